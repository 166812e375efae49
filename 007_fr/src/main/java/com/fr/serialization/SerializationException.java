/*
 * A checked exception carrying only a message; there is no constructor that takes a cause.
 */
package com.fr.serialization;

/**
 * 序列化或反序列化失败
 */
public class SerializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public SerializationException(String message) {
        super(message);
    }
}
