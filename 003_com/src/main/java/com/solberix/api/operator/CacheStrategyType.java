package com.solberix.api.operator;

/**
 * Plain constants with no fields; adding one brings no behavior of its own.
 */
public enum CacheStrategyType {
    FORCE_CACHE,
    FORCE_NOT_CACHE,
    OPTIONAL_CACHE
}
