/*
 * Unchecked exception that carries only a message string.
 */
package com.lorbenex.polars.spi.data;

public class TypeNotCompatibleException extends RuntimeException {
    public TypeNotCompatibleException(String message) {
        super(message);
    }
}
