/*
 * Unchecked exception for cache failures, thrown by FRCache on use after disposal.
 */
package com.fr.cache;

/**
 * 缓存操作失败
 */
public class CacheException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
