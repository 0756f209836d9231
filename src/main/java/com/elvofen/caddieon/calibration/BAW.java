/*
 * Holds a byte array that starts null and hands it out only as a clone.
 */
package com.elvofen.caddieon.calibration;

public class BAW {

    private byte[] bytes = null;

    public byte[] getBytes() {
        return this.bytes.clone();
    }
}
