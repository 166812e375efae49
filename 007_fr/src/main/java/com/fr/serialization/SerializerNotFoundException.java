/*
 * A checked exception whose message names the object's runtime class, or "null" for a null object,
 * for example "No serializer found for java.lang.String.".
 */
package com.fr.serialization;

/**
 * 找不到能处理对象的序列化器
 */
public class SerializerNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public SerializerNotFoundException() {
        super("No serializer found.");
    }

    public SerializerNotFoundException(Object object) {
        super("No serializer found for " + (object == null ? "null" : object.getClass().getName()) + ".");
    }
}
