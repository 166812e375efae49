package com.fr.dp.integration.core.serialization;

/**
 * How a record value is encoded in the transport; the code goes with every message so a reader
 * can choose the decoder.
 */
public enum SerializationFormat {

    /**
     * Java object serialization.
     */
    JAVA((byte) 1),

    /**
     * Java object serialization, gzip-compressed.
     */
    JAVA_GZIP((byte) 2);

    private final byte code;

    SerializationFormat(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static SerializationFormat ofCode(byte code) {
        for (SerializationFormat format : values()) {
            if (format.code == code) {
                return format;
            }
        }
        throw new IllegalArgumentException("unknown serialization format code " + code);
    }
}
