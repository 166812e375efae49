/*
 * Lists the column index kinds with the byte each is serialized as; only BitMap, byte 1, exists,
 * and any other byte throws on decode.
 */
package com.lorbenex.polars.spi.data.index;

public enum IndexType {
    BitMap((byte) 1);
    byte value;

    IndexType(byte v) {
        this.value = v;
    }

    public byte toValue() {
        return value;
    }

    public static IndexType fromValue(int i) {
        switch (i) {
            case 1:
                return BitMap;
            default:
                throw new UnsupportedOperationException("UnSupported IndexType " + i);
        }
    }
}
