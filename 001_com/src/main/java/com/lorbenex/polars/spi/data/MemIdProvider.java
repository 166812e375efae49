/*
 * Exposes a single long identifier through getId.
 */
package com.lorbenex.polars.spi.data;

public interface MemIdProvider {
    long getId();
}
