/*
 * Wraps an int array for use as a hash key. Equality compares array contents, and the hash is
 * computed from the contents once, at construction. The array is stored by reference and is not
 * copied, so later changes to it are not reflected in the cached hash. createNoHash skips hashing
 * and leaves the cached hash at its default of zero.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.spi.data.KnownSize;

import java.util.Arrays;

public class IntsHolder implements KnownSize {
    private int[] data;
    private int hashCode;

    private IntsHolder(int[] data) {
        this.data = data;
        this.hashCode = Arrays.hashCode(data);
    }

    private IntsHolder() {
    }

    public static IntsHolder createAndHash(int[] data) {
        return new IntsHolder(data);
    }

    public static IntsHolder createEmpty() {

        return new IntsHolder(new int[0]);

    }

    public static IntsHolder createNoHash(int[] data) {
        IntsHolder r = new IntsHolder();
        r.data = data;
        return r;
    }

    @Override
    public long getRetainedSize(){
        return  data.length;
    }
    public int[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IntsHolder that = (IntsHolder) o;
        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
