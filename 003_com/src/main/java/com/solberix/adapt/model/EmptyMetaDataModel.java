/*
 * Stands in for a model with no rows. It reports zero rows and a given column count, and every
 * getter returns a fixed placeholder whatever the row and column. Floating types return
 * -Float.MAX_VALUE and -Double.MAX_VALUE, the same values DataCuringDataModel stores for rejected
 * numbers; object types return Constants.Null values.
 */
package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.api.meta.MetaData;
import com.solberix.constant.Constants;
import com.fr.stable.AssistUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 空的元数据model，用在一些数据缺失的情况下
 */
public class EmptyMetaDataModel implements MetaDataModel {
    private int columnSize;
    private MetaData metaData;

    private EmptyMetaDataModel(int columnSize, BlockMeta blockMeta) {
        this.columnSize = columnSize;
        this.metaData = MetaDataTransformer.transform(blockMeta);
    }

    private EmptyMetaDataModel() {

    }

    /**
     * Zero columns, with metadata built from a block meta that has no variables.
     */
    public static MetaDataModel create() {
        return new EmptyMetaDataModel(0, BlockMeta.create(new Variable[0]));
    }

    public static MetaDataModel create(int columnSize, BlockMeta blockMeta) {
        return new EmptyMetaDataModel(columnSize, blockMeta);
    }

    @Override
    public int getColumnSize() {
        return columnSize;
    }

    @Override
    public int getRowSize() {
        return 0;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Any two rows compare as equal.
        return 0;
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return false;
    }

    @Override
    public int getInt(int row, int column) {
        return -2147483641;
    }

    @Override
    public long getLong(int row, int column) {
        return -9223372036854775801L;
    }

    @Override
    public float getFloat(int row, int column) {
        return -Float.MAX_VALUE;
    }

    @Override
    public double getDouble(int row, int column) {
        return -Double.MAX_VALUE;
    }

    @Override
    public String getString(int row, int column) {
        return Constants.Null.STRING;
    }

    @Override
    public Date getDate(int row, int column) {
        return Constants.Null.DATE;
    }

    @Override
    public Time getTime(int row, int column) {
        return Constants.Null.TIME;
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return Constants.Null.TIMESTAMP;
    }

    @Override
    public Object getObject(int row, int column) {
        return Constants.Null.OBJECT;
    }

    @Override
    public boolean equals(Object o) {
        // Rejects null and any other class, because instanceof is false for both.
        if (!(o instanceof EmptyMetaDataModel)) {
            return false;
        }
        EmptyMetaDataModel that = (EmptyMetaDataModel) o;

        // Equality and hashCode depend only on columnSize. metaData is ignored, so two instances
        // with different block meta but the same column count are equal.
        return AssistUtils.equals(columnSize, that.columnSize);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(columnSize);
    }

    @Override
    public MetaData getMetaData() {
        return this.metaData;
    }
}
