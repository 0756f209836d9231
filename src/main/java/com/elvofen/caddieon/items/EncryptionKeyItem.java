/*
 * Pairs a SecretKey with its salt bytes, both stored as given and returned unchanged.
 */
package com.elvofen.caddieon.items;

import javax.crypto.SecretKey;

public class EncryptionKeyItem {
    private SecretKey mKey;
    private byte[] mSalt;

    public EncryptionKeyItem(SecretKey key, byte[] salt) {
        mKey = key;
        mSalt = salt;
    }

    public SecretKey getKey() { return mKey; }
    public byte[] getSalt() { return mSalt; }
}
