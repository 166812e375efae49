/*
 * Array growth helpers that return an array of at least min elements. The boolean and long
 * versions use fastutil's grow, which keeps every existing entry.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.tools.ints.IntArrays;

import it.unimi.dsi.fastutil.booleans.BooleanArrays;
import it.unimi.dsi.fastutil.longs.LongArrays;

/**
 * 编译器中的一些辅助方法
 */
public class Utils {
    /**
     * The current length is passed as the count of entries to preserve.
     */
    public int[] grow(int[] arr, int min) {
        return IntArrays.grow(arr, min, arr.length);
    }

    public boolean[] grow(boolean[] arr, int min) {
        return BooleanArrays.grow(arr, min, arr.length);
    }

    public long[] grow(long[] arr, int min) {
        return LongArrays.grow(arr, min, arr.length);
    }
}
