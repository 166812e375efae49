/*
 * A mutable, reusable hash key holding one object per group column, whose hash is cached by
 * resetAndHash rather than computed on each hashCode call.
 */
package com.solberix.spider.algorithm.function;

import java.util.Objects;

public final class ObjectGroupKey {
    public Object[] values;
    private int putCursor;

    private int hash;
    private int length;

    public ObjectGroupKey(int size) {
        this.values = new Object[size];
        this.length = size;
        this.putCursor = this.length - 1;
    }

    /**
     * Must be called after the last put and before any lookup, or hashCode returns a stale value.
     */
    public final void resetAndHash() {
        this.putCursor = this.length - 1;
        this.hash = hash0();
    }

    /**
     * Fills from the last slot backwards: with size 2, put(a) then put(b) gives values {b, a}, and
     * get(0) returns a, the first value put.
     */
    public final void put(Object value) {
        values[putCursor--] = value;
    }

    public final Object get(int i) {
        return values[length - i - 1];
    }

    @Override
    public boolean equals(Object o) {
        ObjectGroupKey k = (ObjectGroupKey) o;
        for (int i = 0; i < length; i++) {
            if (!Objects.equals(this.values[i], k.values[i])) {
                return false;
            }
        }
        return true;
    }


    @Override
    public int hashCode() {
        return this.hash;
    }


    private int hash0() {
        int result = 17;
        for (Object element : values) {
            result = 31 * result + (element == null ? 0 : element.hashCode());
        }
        return result;
    }


}
