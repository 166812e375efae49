/*
 * Presents a data-pipeline block iterator as a forward-only stream model. The constructor derives
 * metadata and the column count from the handler's block meta, then opens a PolarsStreamIterator
 * over it. Each next() call advances that iterator, and the typed getters read the iterator's
 * current row by column, ignoring the row argument. Row counts, cross-row comparison, origin
 * objects and array columns are refused with UnsupportedOperationException. The iterator is opened
 * during construction, and close() closes it.
 */
package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.solberix.adapt.model.api.MetaStreamDataModel;
import com.solberix.adapt.source.impl.iterator.DataPipelineBlockIteratorHandler;
import com.solberix.api.meta.MetaData;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DataPipelineStreamDataModel implements MetaStreamDataModel {
    private MetaData metaData;

    private PolarsStreamIterator iterator;


    private int colSize;

    private DataPipelineStreamDataModel() {
    }


    public DataPipelineStreamDataModel(DataPipelineBlockIteratorHandler iteratorHandler) {
        // When the handler has no block meta, an empty block meta with zero variables is used,
        // which gives metadata with no columns and a colSize of 0.
        BlockMeta blockMeta = iteratorHandler.getBlockMeta().isPresent() ? iteratorHandler.getBlockMeta().get() : BlockMeta.create(new Variable[0]);
        this.metaData = MetaDataTransformer.transform(blockMeta);
        this.colSize = this.metaData.getColumnMetas().size();
        this.iterator = new PolarsStreamIterator(iteratorHandler, blockMeta);
        // The iterator is opened here, so a constructed instance already holds open iteration
        // state until close() is called.
        this.iterator.open();
    }

    @Override
    public void close() {
        this.iterator.close();
    }

    @Override
    public boolean next() {
        return iterator.next();
    }

    @Override
    public int getColumnSize() {
        return colSize;
    }

    //不允许获取,流式不支持
    @Override
    public int getRowSize() {
        throw new UnsupportedOperationException("DataPipelineStreamDataModel not support get rowsSize");
    }

    //不允许比较,流式不支持,流不保证取出的数据是全部
    @Override
    public int compareValue(int row, int col, int col1) {
        throw new UnsupportedOperationException("DataPipelineStreamDataModel not support compare diff rows");
    }

    @Override
    public boolean getBoolean(int row, int col) {
        // Every typed getter reads column col from iterator.getRow(); the row argument plays no
        // part.
        return iterator.getRow().getBoolean(col);
    }

    @Override
    public int getInt(int row, int col) {
        return iterator.getRow().getInt(col);
    }

    @Override
    public long getLong(int row, int col) {
        return iterator.getRow().getLong(col);
    }

    @Override
    public float getFloat(int row, int col) {
        return iterator.getRow().getFloat(col);
    }

    @Override
    public double getDouble(int row, int col) {

        return iterator.getRow().getDouble(col);
    }

    @Override
    public String getString(int row, int col) {
        return iterator.getRow().getString(col);
    }

    @Override
    public Date getDate(int row, int col) {
        return iterator.getRow().getDate(col);
    }

    @Override
    public Time getTime(int row, int col) {
        return iterator.getRow().getTime(col);
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        return iterator.getRow().getTimestamp(col);
    }

    @Override
    public Object getObject(int row, int col) {
        return iterator.getRow().getObject(col);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        throw new UnsupportedOperationException("streamDataModel Unsupported");
    }

    @Override
    public DataColumn getArray(int row, int column) {
        throw new UnsupportedOperationException("streamDataModel Unsupported");
    }

    @Override
    public MetaData getMetaData() {
        return this.metaData;
    }
}
