package com.solberix.base.gvi;

/**
 * Kinds of GroupValueIndex. The byte values are the type tags of serialized indexes.
 */
public enum GVIType {
    Full((byte) 1), Single((byte) 2), Roaring((byte) 3);

    private final byte value;

    GVIType(byte value) {
        this.value = value;
    }

    public byte toValue() {
        return value;
    }

    public static GVIType fromValue(int i) {
        for (GVIType type : values()) {
            if (type.value == i) {
                return type;
            }
        }
        throw new UnsupportedOperationException("UnSupported gvi type " + i);
    }
}
