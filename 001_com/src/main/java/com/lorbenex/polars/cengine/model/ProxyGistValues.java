/*
 * Returns an Object array, given a length and an ascending flag.
 */
package com.lorbenex.polars.cengine.model;

public interface ProxyGistValues {
    Object[] getGistValues(int length, boolean isAsc);
}
