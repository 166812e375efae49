package com.lorbenex.polars.rocks;

/**
 * The value cached under a key is still held, so it cannot be replaced.
 */
public class CacheKeyValueNotFreeException extends Exception {

    public CacheKeyValueNotFreeException(String message) {
        super(message);
    }
}
