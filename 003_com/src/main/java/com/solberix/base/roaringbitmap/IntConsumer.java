package com.solberix.base.roaringbitmap;

/**
 * Receives the values of a bitmap one at a time.
 */
public interface IntConsumer extends org.roaringbitmap.IntConsumer {
}
