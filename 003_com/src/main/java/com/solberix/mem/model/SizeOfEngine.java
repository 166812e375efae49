package com.solberix.mem.model;

/**
 * Measures the memory an object graph retains.
 */
public interface SizeOfEngine {

    /**
     * Deep size in bytes of the object and everything it references.
     */
    long sizeOf(Object obj);
}
