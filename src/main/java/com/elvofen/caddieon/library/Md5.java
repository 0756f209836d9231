/*
 * Computes MD5 digests of strings, as hex or Base64 text, and compares them with expected values.
 */
package com.elvofen.caddieon.library;

import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
	// Static constants
    private static final String TAG = "Md5";
    private static final boolean DEVELOPER_MODE = false;

    public String calculateMd5(String data) {
		String md5 = "";

		try {
			MessageDigest md5Enc = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest depends on it for
			// non-ASCII text.
			md5Enc.update(data.getBytes(), 0, data.getBytes().length);

			// The BigInteger hex form drops leading zeros, so a digest starting with byte 0x0f
			// gives 31 characters rather than 32; checkMd5 matches only that form.
			md5 = new BigInteger(1,md5Enc.digest()).toString(16);
		}catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "Error while calculating MD5 Checksum: " + e);
		}

		return md5;
	}

    public String calculateMd5Base64(String data) {
		String md5 = "";

		try {
			MessageDigest md5Enc = MessageDigest.getInstance("MD5");
			md5Enc.update(data.getBytes(), 0, data.getBytes().length);

			md5 = Base64.encodeToString(md5Enc.digest(), Base64.NO_WRAP);
		}catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "Error while calculating MD5 Checksum: " + e);
		}

		return md5;
	}

    public Boolean checkMd5(String md5Server, String data) {
    	String md5ReceivedData = this.calculateMd5(data);

		if(md5Server.equals(md5ReceivedData)) {
			return true;
		}else {
			return false;
		}
    }

    /**
     * Compares the two strings directly without hashing, so the caller must pass an already
     * computed digest such as the output of calculateMd5Base64.
     */
    public Boolean checkMd5Base64(String md5Base64Server, String md5Base64ReceivedData) {
		if(md5Base64Server.equals(md5Base64ReceivedData)) {
			return true;
		}else {
			return false;
		}
	}
}
