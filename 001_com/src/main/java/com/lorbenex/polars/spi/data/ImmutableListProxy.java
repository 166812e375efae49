package com.lorbenex.polars.spi.data;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/**
 * A read-only List over the given list. The list is not copied: a subclass may keep changing it
 * through inner, and the view follows.
 */
public abstract class ImmutableListProxy<T> extends AbstractList<T> implements RandomAccess {

    protected final List<T> inner;

    protected ImmutableListProxy(List<T> inner) {
        this.inner = inner;
    }

    @Override
    public T get(int index) {
        return inner.get(index);
    }

    @Override
    public int size() {
        return inner.size();
    }
}
