/*
 * Minimal primitive int iterator that also reports a total size.
 */
package com.lorbenex.polars.tools.array;

public interface IntIterator {
    int nextInt();
    boolean hasNext();
    int size();
}
