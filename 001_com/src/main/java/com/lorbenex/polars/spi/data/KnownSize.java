/*
 * Object that reports its retained memory size; by default it passes that size to the context's
 * reportSize.
 */
package com.lorbenex.polars.spi.data;

public interface KnownSize {
    long getRetainedSize();

    default void setKnownSizeContext(KnownSizeContext context) {
        context.reportSize(getRetainedSize());
    }
}
