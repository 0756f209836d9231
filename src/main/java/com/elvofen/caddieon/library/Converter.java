package com.elvofen.caddieon.library;

import java.nio.ByteBuffer;

/**
 * Class is responsible for converting and utilizing data
 */
public class Converter {


    /**
     * Converts an byte-array into a hex string
     *
     * @param byteArray The byte-array which should be converted into a string
     * @return Returns a hex string from the given byte array
     */
    public String bytesToHex(byte[] byteArray) {
        char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[byteArray.length * 2];

        for (int i = 0; i < byteArray.length; i++) {
            int v = byteArray[i] & 255;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 15];
        }

        return new String(hexChars);
    }

    /**
     * Returns a byte-array
     *
     * @param s Hex string value
     * @return Returns a byte-array from the given string
     */
    public byte[] hexToBytes(String s) {
        byte[] data = new byte[0];

        if (!s.equals("0")) {

            int len = s.length();
            data = new byte[len / 2];

            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                        .digit(s.charAt(i + 1), 16));
            }
        }
        return data;
    }

    /**
     * Returns a int-value from a little-endian byte-array
     *
     * @param bytes Byte-array
     * @return Integer-value
     */
    public int bytesToInt(byte[] bytes) {

        int i = 0;

        if (bytes.length == 1) {
            i = i | 0xff & bytes[0];
        } else if (bytes.length == 2) {
            i = (short) ((0xff & bytes[0]) | bytes[1] << 8);
        } else if (bytes.length == 4) {
            i = 0xff & bytes[0];
            i |= ((0xffff) & (bytes[1] << 8));
            i |= ((0xffffff) & (bytes[2] << 16));
            i |= ((0xffffffff) & (bytes[3]) << 24);
        }

        return i;
    }

    /**
     * Returns a 1-byte byte-array holding the lowest byte of the integer value
     *
     * @param i Integer-value
     * @return Byte representation of the integer-value
     */
    public byte[] intToBytes(int i) {

        byte data[] = new byte[1];

        data[0] = (byte) (i & 255);
        return data;
    }

    /**
     * Returns a 2-byte byte-array from a integer value, but with a small-end
     *
     * @param i Integer-value
     * @return Byte representation of the integer-value
     */
    public byte[] intTo2bBytes(int i) {

        byte data[] = new byte[2];

        data[0] = (byte) (i & 255);
        data[1] = (byte) ((i >> 8) & 255);
        return data;
    }

    /**
     * Returns a byte-array with a big end
     *
     * @param f Float value
     * @return Byte representation of a float value
     */
    public byte[] floatToBytes(float f) {
        return ByteBuffer.allocate(4).putFloat(f).array();
    }

    public byte[] floatToBytesWithSmallEnd(float f){

        int i = Float.floatToIntBits(f);

        byte bytes[] = new byte[4];

        bytes[3] = (byte) (i >> 24);
        bytes[2] = (byte) (i >> 16);
        bytes[1] = (byte) (i >>  8);
        bytes[0] = (byte) (i      );

        return bytes;
    }

    /**
     * Returns a float value with a big end to the byte-array
     *
     * @param bytes Byte-array
     * @return Float value
     */
    public float bytesToFloat(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return buffer.getFloat();
    }

}
