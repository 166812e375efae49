package com.lorbenex.polars.mpp.spi;

/**
 * Error codes of the MPP engine.
 */
public enum StandardErrorCode {
    EXCEEDED_CPU_LIMIT
}
