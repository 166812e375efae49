/*
 * Unchecked error whose message names the cache, e.g. "cache users expired".
 */
package com.solberix.exception;

public class CacheExpiredException extends RuntimeException {
    public CacheExpiredException(String cacheName) {
        super(String.format("cache %s expired", cacheName));
    }
}
