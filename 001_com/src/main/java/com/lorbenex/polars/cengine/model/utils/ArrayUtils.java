/*
 * Holds a shared zero-length boolean array constant for reuse.
 */
package com.lorbenex.polars.cengine.model.utils;

public class ArrayUtils {

    public static final boolean[] EMPTY_BOOLEAN_ARRAY = new boolean[0];

}
