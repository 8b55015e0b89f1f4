/*
 * Holds one byte array, written as a length-prefixed B value.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppUuid.
 */
public class IppUuid extends IppValue {
    public IppUuid(byte[] data) {
        super(data);
    }

    public byte[] data() {
        return (byte[]) fields[0];
    }
}
