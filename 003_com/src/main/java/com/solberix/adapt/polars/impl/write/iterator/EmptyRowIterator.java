package com.solberix.adapt.polars.impl.write.iterator;

import com.solberix.api.model.RowIterator;

import java.util.NoSuchElementException;

/**
 * A row iterator with no rows, used to write a table that has no data.
 */
public class EmptyRowIterator implements RowIterator {

    @Override
    public void open() {
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object[] next() {
        throw new NoSuchElementException();
    }

    @Override
    public void close() {
    }

    @Override
    public void cancel() {
    }
}
