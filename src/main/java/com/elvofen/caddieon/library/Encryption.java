package com.elvofen.caddieon.library;

import android.util.Base64;
import android.util.Log;

import com.elvofen.caddieon.calibration.CA;
import com.elvofen.caddieon.items.EncryptionItem;
import com.elvofen.caddieon.items.EncryptionKeyItem;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class is responsible for handling things such as generate and verify keys as well as encrypting and decrypting data
 */
public class Encryption {

    private static final String TAG = CA.getString(93645463);

    private static final boolean DEVELOPER_MODE = false;

    //Encryption constants
    private static final int ITERATION_COUNT = CA.getInt(1);
    private static final int KEY_LENGTH = CA.getInt(2);
    private static final int SALT_LENGTH = CA.getInt(3);

    private static final String randomString = CA.getString(93425212);


    /**
     * A method to generate an Key for a SecretKey and predetermined values for {@link #ITERATION_COUNT},e.t.c.
     *
     * @param salt Salt for the key derivation. If null, a random salt is generated
     * @return Returns an EncryptionKeyItem containing the generated key and the Salt.
     * Or returns null if an exception occurred.
     */
    private EncryptionKeyItem generateKey(byte[] salt) {

        long startTime = System.currentTimeMillis();

        SecureRandom random = new SecureRandom();

        if (salt == null) {
            salt = new byte[SALT_LENGTH];
            random.nextBytes(salt);
        }

        KeySpec spec = new PBEKeySpec(randomString.toCharArray(), salt, ITERATION_COUNT, KEY_LENGTH);
        SecretKeyFactory f = null;

        try {
            f = SecretKeyFactory.getInstance(CA.getString(93232145));
        } catch (NoSuchAlgorithmException nsae) {
            Log.e(TAG, "Error while generating encryption key: " + nsae);
        }

        byte[] keyBytes = null;

        if (f != null) {

            try {
                keyBytes = f.generateSecret(spec).getEncoded();
            } catch (InvalidKeySpecException ikse) {
                Log.e(TAG, "Error while generating encryption key secret: " + ikse);
            }

            if (keyBytes != null) {

                SecretKey key = new SecretKeySpec(keyBytes, CA.getString(93235635));

                long finishTime = System.currentTimeMillis() - startTime;

                //Return the EncryptionKeyItem
                return new EncryptionKeyItem(key, salt);
            }
        }

        //Something happened while creating the key
        return null;
    }

    /**
     * A method to Encrypt Data and generate an EncryptionItem for Read/Write operations
     *
     * @param data The bytes which should be encrypted
     * @return A EncryptionItem which will be then read or write, or null on error
     */
    public EncryptionItem generateEncryptedData(byte[] data) {

        long startTime = System.currentTimeMillis();

        //Generate EncryptionKeyItem
        EncryptionKeyItem encryptionKeyItem = generateKey(null);

        SecureRandom random = new SecureRandom();

        Cipher cipher = null;

        //Check for item
        if (encryptionKeyItem != null) {

            //Get instance of cipher
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            } catch (NoSuchAlgorithmException nsae) {
                Log.e(TAG, "Error while generating data");
            } catch (NoSuchPaddingException nspe) {
                Log.e(TAG, "Error while generating data");
            }

            //Iv for cipher
            byte[] iv = null;

            //Continue only if cipher wasn't null
            if (cipher != null) {

                //Reserve a space with same size as the cipher block-size
                iv = new byte[cipher.getBlockSize()];
                random.nextBytes(iv);

                //Provide an IV that is of the same length as first block of cipher.
                IvParameterSpec params = new IvParameterSpec(iv);

                try {
                    cipher.init(Cipher.ENCRYPT_MODE, encryptionKeyItem.getKey(), params);

                    try {
                        byte[] cipherTextAsByteArray = cipher.doFinal(data);

                        long finishTime = System.currentTimeMillis() - startTime;

                        //Return the EncryptionItem
                        return new EncryptionItem(encryptionKeyItem.getSalt(), iv, cipherTextAsByteArray);
                    } catch (IllegalBlockSizeException ibse) {
                        Log.e(TAG, "Error while generating data");
                    } catch (BadPaddingException bpe) {
                        Log.e(TAG, "Error while generating data");
                    }
                } catch (InvalidKeyException ike) {
                    Log.e(TAG, "Error while generating data");
                } catch (InvalidAlgorithmParameterException aape) {
                    Log.e(TAG, "Error while generating data");
                }
            }
        }

        //Something happened while generating the item
        return null;
    }

    /**
     * A method to decrypt a EncryptedItem
     *
     * @param encryptedDataToRead A string which was read out from an encrypted EncryptedItem
     * @return Returns a byte array which contains decoded(read) data, or null on error
     */
    public byte[] decryptEncryptedData(String encryptedDataToRead) {

        long startTime = System.currentTimeMillis();

        //salt | iv | cipherText
        String[] details = encryptedDataToRead.split("]");

        //salt, iv, cipherText
        byte[] base64EncodedSaltAsBytes = Base64.decode(details[0], Base64.DEFAULT);
        byte[] base64EncodedIvAsBytes = Base64.decode(details[1], Base64.DEFAULT);
        byte[] base64EncodedCipherTextAsBytes = Base64.decode(details[2], Base64.DEFAULT);

        //Generate EncryptionKeyItem Key
        EncryptionKeyItem encryptionKeyItem = generateKey(base64EncodedSaltAsBytes);

        //Check that the key was generated right
        if (encryptionKeyItem != null) {

            Cipher cipher = null;

            //Get instance of cipher
            try {
                cipher = Cipher.getInstance(CA.getString(93213548));
            } catch (NoSuchAlgorithmException nsae) {
                Log.e(TAG, "Error while generating data");
            } catch (NoSuchPaddingException nspe) {
                Log.e(TAG, "Error while generating data");
            }

            //Continue only if cipher wasn't null
            if (cipher != null) {

                //Provide an IV that is of the same length as first block of cipher.
                IvParameterSpec params = new IvParameterSpec(base64EncodedIvAsBytes);

                try {
                    cipher.init(Cipher.DECRYPT_MODE, encryptionKeyItem.getKey(), params);

                    try {
                        byte[] plainText = cipher.doFinal(base64EncodedCipherTextAsBytes);

                        long finishTime = System.currentTimeMillis() - startTime;

                        //return the decoded plain text
                        return plainText;
                    } catch (IllegalBlockSizeException ibse) {
                        Log.e(TAG, "Error while reading data");
                    } catch (BadPaddingException bpe) {
                        Log.e(TAG, "Error while reading data");
                    }
                } catch (InvalidKeyException ike) {
                    Log.e(TAG, "Error while reading data");
                } catch (InvalidAlgorithmParameterException aape) {
                    Log.e(TAG, "Error while reading data");
                }
            }
        }

        //Something went wrong
        return null;
    }

    /**
     * A method which takes a String, encrypts it and returns salt, iv and cipher text
     * (Base64, each followed by a delimeter) as one byte array
     *
     * @param valueToWrite The string to encrypt
     * @return The writable bytes, or null on error
     */
    public byte[] getWritableEncryptionBytes(String valueToWrite) {

        byte[] valueToWriteAsByte = null;

        try {
            valueToWriteAsByte = valueToWrite.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            android.util.Log.e(TAG, "Error while generating data");
        }

        return getWritableEncryptionBytes(valueToWriteAsByte);
    }

    /**
     * A method which takes a byte[], encrypts it and returns salt, iv and cipher text
     * (Base64, each followed by a delimeter) as one byte array
     *
     * @param valueToWriteAsByte The bytes to encrypt
     * @return The writable bytes, or null on error
     */
    public byte[] getWritableEncryptionBytes(byte[] valueToWriteAsByte) {

        if (valueToWriteAsByte != null) {

            //encrypt the value first
            EncryptionItem encryptedItem = generateEncryptedData(valueToWriteAsByte);

            //check it wasn't null
            if (encryptedItem != null) {

                //Create a delimeter beteen elements
                byte[] delimeter = CA.getString(93432564).getBytes();

                //Vars for indexing the output byte-array
                int indexWhereToCopy;

                //Create a byte-array for the result
                byte[] finalByteArray = new byte[encryptedItem.getSaltBase64().length + encryptedItem.getIvBase64().length +
                        encryptedItem.getCipherTextBase64().length + delimeter.length * 3];

                indexWhereToCopy = 0;

                //Copy salt into the array
                System.arraycopy(encryptedItem.getSaltBase64(), 0, finalByteArray, indexWhereToCopy, encryptedItem.getSaltBase64().length);
                indexWhereToCopy += encryptedItem.getSaltBase64().length;

                //Copy delimeter into the array
                System.arraycopy(delimeter, 0, finalByteArray, indexWhereToCopy, delimeter.length);
                indexWhereToCopy += delimeter.length;

                //Copy iv into the array
                System.arraycopy(encryptedItem.getIvBase64(), 0, finalByteArray, indexWhereToCopy, encryptedItem.getIvBase64().length);
                indexWhereToCopy += encryptedItem.getIvBase64().length;

                //Copy delimeter into the array
                System.arraycopy(delimeter, 0, finalByteArray, indexWhereToCopy, delimeter.length);
                indexWhereToCopy += delimeter.length;

                //Copy the cipherText into the array
                System.arraycopy(encryptedItem.getCipherTextBase64(), 0, finalByteArray, indexWhereToCopy, encryptedItem.getCipherTextBase64().length);
                indexWhereToCopy += encryptedItem.getCipherTextBase64().length;

                //Copy delimeter into the array
                System.arraycopy(delimeter, 0, finalByteArray, indexWhereToCopy, delimeter.length);
                indexWhereToCopy += delimeter.length;

                return finalByteArray;

            } else {
                Log.e(TAG, "Item was null");
            }
        }

        return null;
    }
}
