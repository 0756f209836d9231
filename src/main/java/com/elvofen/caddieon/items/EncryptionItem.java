/*
 * Packs salt, IV and cipher text for storage or transport by Base64-encoding each one once, with
 * Base64.DEFAULT flags, at construction. The getters return the encoded bytes, not the raw input.
 */
package com.elvofen.caddieon.items;

import android.util.Base64;

public class EncryptionItem {
    private byte[] mSaltBase64;
    private byte[] mIvBase64;
    private byte[] mCipherTextBase64;

    public EncryptionItem(byte[] saltBytes, byte[] ivBytes, byte[] encryptBytes) {
        mSaltBase64 = Base64.encode(saltBytes, Base64.DEFAULT);
        mIvBase64 = Base64.encode(ivBytes, Base64.DEFAULT);
        mCipherTextBase64 = Base64.encode(encryptBytes, Base64.DEFAULT);
    }

    // getters
    public byte[] getSaltBase64() { return mSaltBase64; }
    public byte[] getIvBase64() { return mIvBase64; }
    public byte[] getCipherTextBase64() { return mCipherTextBase64; }
}
