/*
 * Iterates a DataModel row by row with a cursor that hasNext advances. Each put method copies
 * column col of the current row into the same slot of a values array using the matching typed
 * getter. The types array is stored on the inherited field.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.model.DataModel;
import com.solberix.selector.etl.helper.AbstractDataRowIterator;
import com.solberix.constant.Type;
import com.fr.log.FineLoggerFactory;

public class DirectDataModelRowIterator extends AbstractDataRowIterator {
    private DataModel dataModel;
    /**
     * -1 means before the first row; open resets it so the iterator can be walked again.
     */
    private int row = -1;

    public DirectDataModelRowIterator(DataModel dataModel, Type[] types) {
        this.dataModel = dataModel;
        this.types = types;
    }

    @Override
    public void open() {
        row = -1;
    }

    @Override
    public boolean hasNext() {
        // hasNext itself advances the cursor: with 2 rows, successive calls see rows 0 and 1 and
        // return true, then see 2 and return false.
        row++;
        return row < dataModel.getRowSize();
    }

    @Override
    protected Object[] getExceptionValues(Exception e) {
        FineLoggerFactory.getLogger().error(e.getMessage(), e);
        // A failure is logged and yields an empty array instead of propagating.
        return new Object[0];
    }

    @Override
    protected void putBool(Object[] values, int col) throws Exception {
        values[col] = dataModel.getBoolean(row, col);
    }

    @Override
    protected void putInt(Object[] values, int col) throws Exception {
        values[col] = dataModel.getInt(row, col);
    }

    @Override
    protected void putFloat(Object[] values, int col) throws Exception {
        values[col] = dataModel.getFloat(row, col);
    }

    @Override
    protected void putLong(Object[] values, int col) throws Exception {
        values[col] = dataModel.getLong(row, col);
    }

    @Override
    protected void putDouble(Object[] values, int col) throws Exception {
        values[col] = dataModel.getDouble(row, col);
    }

    @Override
    protected void putString(Object[] values, int col) throws Exception {
        values[col] = dataModel.getString(row, col);
    }

    @Override
    protected void putDate(Object[] values, int col) throws Exception {
        values[col] = dataModel.getDate(row, col);
    }

    @Override
    protected void putTime(Object[] values, int col) throws Exception {
        values[col] = dataModel.getTime(row, col);
    }

    @Override
    protected void putTimestamp(Object[] values, int col) throws Exception {
        values[col] = dataModel.getTimestamp(row, col);
    }

    /**
     * Neither close nor cancel has any state here to release or stop.
     */
    @Override
    public void close() {

    }

    @Override
    public void cancel() {

    }
}
