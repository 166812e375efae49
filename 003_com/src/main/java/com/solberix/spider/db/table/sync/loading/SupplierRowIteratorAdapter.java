/*
 * Works like RowIteratorAdapter, except that the model iterator is built from a supplier when open
 * runs rather than when the adapter is constructed. Until open has run, next and getRow have no
 * iterator to use.
 */
package com.solberix.spider.db.table.sync.loading;

import com.solberix.engine.data.writing.RowIterator;
import com.solberix.exception.DSLoadException;
import com.solberix.utils.CloseUtils;

import java.util.function.Supplier;

/**
 * Adapts a model row iterator that is created only on open() to the cursor style of table loads.
 */
public class SupplierRowIteratorAdapter implements RowIterator {

    private com.solberix.api.model.RowIterator iterator;
    /**
     * Cleared after its first use in open, so open must be called only once per adapter.
     */
    private Supplier<com.solberix.api.model.RowIterator> supplier;
    private boolean open = false;

    public SupplierRowIteratorAdapter(Supplier<com.solberix.api.model.RowIterator> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void open() throws DSLoadException {
        iterator = supplier.get();
        // Dropping the supplier releases whatever it captured once the iterator exists.
        supplier = null;
        iterator.open();
        open = true;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean next() throws DSLoadException {
        // Needs a prior open, since iterator stays null until then.
        return iterator.hasNext();
    }

    @Override
    public Object[] getRow() throws DSLoadException {
        return iterator.next();
    }

    @Override
    public void cancel() {
        // cancel can arrive before open, when no iterator exists yet; then there is nothing to
        // cancel.
        if (iterator != null) {
            iterator.cancel();
        }
    }

    @Override
    public void close() throws DSLoadException {
        CloseUtils.closeSafety(iterator);
        open = false;
    }
}
