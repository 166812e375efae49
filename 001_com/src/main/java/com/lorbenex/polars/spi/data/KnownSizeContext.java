package com.lorbenex.polars.spi.data;

/**
 * Collects the retained sizes that objects report to it.
 */
public interface KnownSizeContext {

    void reportSize(long size);
}
