/*
 * Wraps a lazily supplied row iterator in the local RowIterator contract, so the underlying
 * iterator is created only when open runs.
 */
package com.solberix.selector.etl.helper;

import com.solberix.exception.DSLoadException;
import com.solberix.utils.CloseUtils;

import java.util.function.Supplier;

public class SupplierRowIteratorAdapter implements RowIterator {
    private com.solberix.api.model.RowIterator iterator;
    private Supplier<com.solberix.api.model.RowIterator> supplier;
    private boolean open = false;

    public SupplierRowIteratorAdapter(Supplier<com.solberix.api.model.RowIterator> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void open() throws DSLoadException {
        // The supplier runs only here and its reference is then dropped, so open is called once,
        // and before cancel, getRow, next or close.
        iterator = supplier.get();
        supplier = null;
        iterator.open();
        open = true;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void cancel() {
        iterator.cancel();
    }

    @Override
    public Object[] getRow() throws DSLoadException {
        return iterator.next();
    }

    /**
     * next maps to the wrapped hasNext and getRow to the wrapped next, so callers check next
     * before each getRow.
     */
    @Override
    public boolean next() throws DSLoadException {
        return iterator.hasNext();
    }

    @Override
    public void close() throws DSLoadException {
        CloseUtils.closeSafety(iterator);
        open = false;
    }
}
