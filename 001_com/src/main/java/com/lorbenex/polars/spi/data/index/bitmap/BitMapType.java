/*
 * Lists the three bitmap variants with the byte each writes as the first byte of its serialized
 * form.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

public enum BitMapType {

    Full((byte) 1), Single((byte) 2), Roaring((byte) 3);

    private byte value;

    BitMapType(byte value) {
        this.value = value;
    }

    public byte toValue() {
        return value;
    }

    /**
     * Reverse of toValue; any other value, including -1 from a stream at its end, throws.
     */
    public static BitMapType fromValue(int i) {
        switch (i) {
            case 1:
                return Full;
            case 2:
                return Single;
            case 3:
                return Roaring;
            default:
                throw new UnsupportedOperationException("UnSupported bitmap type " + i);
        }
    }

}
