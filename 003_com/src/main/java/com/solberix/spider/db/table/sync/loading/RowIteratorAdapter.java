/*
 * Wraps a model row iterator in the load-side RowIterator interface. next maps to hasNext, getRow
 * maps to next, and an open flag is tracked for isOpen.
 */
package com.solberix.spider.db.table.sync.loading;

import com.solberix.engine.data.writing.RowIterator;
import com.solberix.exception.DSLoadException;
import com.solberix.utils.CloseUtils;

/**
 * Adapts a model row iterator to the cursor style of table loads: call next() before each
 * getRow().
 */
public class RowIteratorAdapter implements RowIterator {

    private final com.solberix.api.model.RowIterator iterator;
    private boolean open = false;

    public RowIteratorAdapter(com.solberix.api.model.RowIterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public void open() throws DSLoadException {
        iterator.open();
        // The flag is set only after the wrapped open returns, so an open that throws leaves
        // isOpen false.
        open = true;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean next() throws DSLoadException {
        // This does not advance. Each getRow call consumes a row, so calling getRow twice after
        // one next reads two rows.
        return iterator.hasNext();
    }

    @Override
    public Object[] getRow() throws DSLoadException {
        return iterator.next();
    }

    @Override
    public void cancel() {
        iterator.cancel();
    }

    @Override
    public void close() throws DSLoadException {
        CloseUtils.closeSafety(iterator);
        // The flag is reset after closing, so isOpen reports false from then on.
        open = false;
    }
}
