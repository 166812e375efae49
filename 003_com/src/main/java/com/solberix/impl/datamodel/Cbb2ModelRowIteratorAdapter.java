/*
 * Wraps another RowIterator of the same interface and forwards open, hasNext, next and close to it
 * unchanged.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.model.RowIterator;

public class Cbb2ModelRowIteratorAdapter implements RowIterator {

    private final com.solberix.api.model.RowIterator rowIterator;

    public Cbb2ModelRowIteratorAdapter(com.solberix.api.model.RowIterator rowIterator) {
        this.rowIterator = rowIterator;
    }

    @Override
    public void open() {
        rowIterator.open();
    }

    @Override
    public boolean hasNext() {
        return rowIterator.hasNext();
    }

    @Override
    public Object[] next() {
        return rowIterator.next();
    }

    @Override
    public void close() {
        rowIterator.close();
    }

    @Override
    public void cancel() {
        // Cancel is forwarded as close, so cancelling ends the wrapped iteration the same way
        // closing does.
        rowIterator.close();
    }
}
