/*
 * Presents a low-cardinality column as an index column of per-row dictionary positions plus a
 * shared dictionary column. Each typed getter reads the row's position from the index and, when it
 * is -1, returns a fixed null value instead of reading the dictionary at that position. Row
 * selection rewrites only the index and reuses the dictionary, the handle creator and any handle
 * already set. The dictionary's group order is exposed either eagerly or through a lazy order
 * column.
 */
package com.lorbenex.spider.column.tabledic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.context.DictionaryHandleCreator;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.solberix.constant.Constants;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class SpiderLowCardDataColumn extends LowCardDataColumn implements DicDataColumn {


    public SpiderLowCardDataColumn(DataColumn index, FieldType fieldType, DataColumn dictionary, DictionaryHandleCreator handleCreator) {
        super(index, fieldType, dictionary, handleCreator);
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // Only the index is filtered; the dictionary is shared, so positions stored in the new
        // index still point at the same values.
        SpiderLowCardDataColumn spiderLowCardDataColumn = new SpiderLowCardDataColumn(this.index.filter(retainedRows), this.fieldType, this.dictionary, this.handleCreator);
        // The handle is carried over only when one has been set, so the new column does not start
        // with a fresh one.
        if (handle != null) {
            spiderLowCardDataColumn.setHandle(handle);
        }
        return spiderLowCardDataColumn;
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Mirrors filter but uses copyRows on the index, so rows may repeat or be reordered.
        SpiderLowCardDataColumn spiderLowCardDataColumn = new SpiderLowCardDataColumn(this.index.copyRows(newRows), this.fieldType, this.dictionary, this.handleCreator);
        if (handle != null) {
            spiderLowCardDataColumn.setHandle(handle);
        }
        return spiderLowCardDataColumn;
    }


    @Override
    public DataColumnEncoding getEncoding() {
        // The wrapping encoding uses the dictionary's own encoding as its inner encoding.
        return new SpiderLowCardDataColumnEncoding(dictionary.getEncoding());
    }

    @Override
    public DataColumn getDictionaryOrder() {
        // Requires the dictionary to be a DicDataColumn; the group order array is wrapped as an
        // int column without copying.
        return new SpiderOrderDataColumn(((DicDataColumn) getDictionary()).getGroupOrderIndex(), ((DicDataColumn) getDictionary()).getGroupSize(), DataTypes.INT);
    }

    @Override
    public DataColumn getDictionaryOrderWithoutInit() {
        // The group size is read now, but getGroupOrderIndex runs only when the returned column is
        // first read.
        return new SpiderLazyOrderDataColumn(()->((DicDataColumn) getDictionary()).getGroupOrderIndex(), ((DicDataColumn) getDictionary()).getGroupSize(), DataTypes.INT);
    }

    @Override
    public boolean isDirect() {
        return true;
    }


    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // The index gets its own optimized load when it supports one, and its returned column is
        // not used here.
        if(this.index instanceof DicDataColumn){
            ((DicDataColumn)this.index).optimizedLoad(rowIndex,fullLoad);
        }
        // A partial load narrows this column to the requested rows; a full load keeps every row
        // and returns this instance.
        if(!fullLoad){
            return this.filter(rowIndex);
        } else {
            return this;
        }
    }

    @Override
    public boolean isNull(int row) {
        // Nullness is decided by the index column alone, without consulting the dictionary.
        return index.isNull(row);
    }

    @Override
    public void shouldCalBaseMemSize() {
        // Both the index and the dictionary are forwarded the call, each only when it is a
        // DicDataColumn.
        if(this.index instanceof DicDataColumn){
            ((DicDataColumn)this.index).shouldCalBaseMemSize();
        }
        if(this.dictionary instanceof DicDataColumn){
            ((DicDataColumn)this.dictionary).shouldCalBaseMemSize();
        }
    }

    @Override
    public boolean getBoolean(int row) {
        int idx = index.getInt(row);
        // A position of -1 marks a null row, which reads as false.
        if (idx == -1) {
            return false;
        }
        return dictionary.getBoolean(idx);

    }

    @Override
    public byte getByte(int row) {
        return super.getByte(row);
    }


    @Override
    public int getInt(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            // Null rows return this fixed sentinel; the other numeric getters below use their own
            // per-type sentinel in the same way.
            return -2147483641;
        }
        return dictionary.getInt(idx);
    }


    @Override
    public double getDouble(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            return -1.7976931348623157E308;
        }
        return dictionary.getDouble(idx);
    }

    @Override
    public long getLong(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            return -9223372036854775801L;
        }
        return dictionary.getLong(idx);
    }


    @Override
    public float getFloat(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            return -3.4028235E38F;
        }
        return dictionary.getFloat(idx);
    }


    @Override
    public String getString(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            return Constants.Null.STRING;
        }
        // Decodes the dictionary's slice as UTF-8 rather than calling the dictionary's getString.
        return UTF8String.fromSlice(dictionary.getSlice(idx)).toString();
    }

    @Override
    public Slice getSlice(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            // Null rows read as an empty slice.
            return Slices.EMPTY_SLICE;
        }
        return dictionary.getSlice(idx);
    }

    @Override
    public Date getDate(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            // Null rows return the shared null constant for each type instead of Java null.
            return Constants.Null.DATE;

        }
        return dictionary.getDate(idx);
    }

    @Override
    public Time getTime(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            return Constants.Null.TIME;
        }
        return dictionary.getTime(idx);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        int idx = index.getInt(row);
        if (idx == -1) {
            return Constants.Null.TIMESTAMP;
        }
        return dictionary.getTimestamp(idx);
    }


}
