package com.solberix.mem.model;

/**
 * Implemented by objects that estimate their own memory size, so no graph walk is needed.
 */
public interface KnownSizeEstimation {

    long estimatedSize();
}
