/*
 * Holds a dictionary-encoded column: each row stores an int index into a dictionary column, and
 * NULL_INDEX (-1) marks a null row. The dictionary is either passed in directly or loaded lazily
 * from a DictionaryHandle, which must be supplied through the constructor or setHandle before any
 * value is read. Typed getters look up the row's index and read that slot of the dictionary; null
 * rows return 0, null or an empty slice. filter and copy operations only rebuild the index and
 * share the same dictionary and handle.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.spi.field.context.DictionaryHandleCreator;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Optional;

import org.openjdk.jol.info.ClassLayout;

public class LowCardDataColumn extends DefaultDataColumn implements LowCardinality {
    public static final int NULL_INDEX = -1;
    /**
     * Shallow object size measured by JOL, used as the fixed part of getRetainedSize.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LowCardDataColumn.class).instanceSize();
    protected final FieldType fieldType;
    protected final DataColumn index;
    /**
     * -1 means not yet computed; getRetainedSize fills it in once and then reuses it.
     */
    private long retainSize = -1L;
    @Deprecated
    protected DataColumn dictionary;
    protected DictionaryHandle handle;
    protected DictionaryHandleCreator handleCreator;

    /**
     * Each public constructor rejects field types whose layout is not a dictionary layout.
     */
    public LowCardDataColumn(DataColumn index, FieldType fieldType, DataColumn dictionary, DictionaryHandle handle) {
        this.index = index;
        this.fieldType = LowCardDataColumnBuilder.checkDictionaryType(fieldType);
        this.dictionary = dictionary;
        this.handle = handle;
    }

    /**
     * A column built only from a creator has neither dictionary nor handle until setHandle is
     * called.
     */
    public LowCardDataColumn(DataColumn index, FieldType fieldType, DictionaryHandleCreator handleCreator) {
        this.index = index;
        this.fieldType = LowCardDataColumnBuilder.checkDictionaryType(fieldType);
        this.handleCreator = handleCreator;
    }

    public LowCardDataColumn(DataColumn index, FieldType fieldType, DataColumn dictionary, DictionaryHandleCreator handleCreator) {
        this.index = index;
        this.fieldType = LowCardDataColumnBuilder.checkDictionaryType(fieldType);
        this.dictionary = dictionary;
        this.handleCreator = handleCreator;
    }

    /**
     * This constructor skips checkDictionaryType and copies all five fields, including
     * handleCreator.
     */
    private LowCardDataColumn(DataColumn index, FieldType fieldType, DataColumn dictionary, DictionaryHandle handle, DictionaryHandleCreator handleCreator) {
        this.index = index;
        this.fieldType = fieldType;
        this.dictionary = dictionary;
        this.handle = handle;
        this.handleCreator = handleCreator;
    }

    @Override
    public DataColumn getDictionary() {
        return dictionary;
    }

    @Override
    public DataColumn getDictionaryOrder() {
        // Requires a handle whose dictionary order is present; otherwise the precondition fails.
        Preconditions.checkArgument(handle.getDictionaryOrder().isPresent());
        return handle.getDictionaryOrder().get();
    }

    @Override
    public boolean isDirect() {
        // Forces the dictionary to load through the handle first, so a handle must already be set.
        if (dictionary == null) {
            loadDictionary();
        }
        return index.isDirect() || dictionary.isDirect();
    }

    @Override
    public boolean isSafe() {
        // Returns true without loading when no dictionary is present yet.
        if (dictionary == null) {
            return true;
        }
        return dictionary.isSafe();
    }

    public DictionaryHandleCreator getHandleCreator() {
        return handleCreator;
    }

    @Override
    public DictionaryHandle getHandle() {
        return handle;
    }

    /**
     * Setting the handle also loads the dictionary if none is held, so value getters work
     * afterwards.
     */
    public void setHandle(DictionaryHandle handle) {
        this.handle = handle;
        if (dictionary == null) {
            loadDictionary();
        }
    }

    private void loadDictionary() {
        Optional<DataColumn> load = handle.getDictionary();
        // Fails the precondition when the handle cannot provide a dictionary.
        Preconditions.checkArgument(load.isPresent());
        this.dictionary = load.get();
    }

    DataColumn getIndex() {
        return index;
    }

    public LowCardDataColumn replaceFieldType(FieldType fieldType) {
        return new LowCardDataColumn(this.index, fieldType, this.dictionary, this.handle, handleCreator);
    }

    @Override
    public int getIndex(int row) {
        return index.getInt(row);
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // Uses the four-argument constructor, so the result keeps the dictionary and handle but
        // not handleCreator.
        return new LowCardDataColumn(index.filter(retainedRows), this.fieldType, this.dictionary, this.handle);
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new LowCardDataColumn(index.copyRows(newRows), this.fieldType, this.dictionary, this.handle);
    }

    @Override
    public DataColumn copyRowsWithNull(int[] newRows) {
        // A -1 entry in newRows becomes a null row. For index {5,7,9} and newRows {2,-1}, the
        // result is {9,-1}.
        int[] newData = new int[newRows.length];

        for (int i = 0; i < newData.length; i++) {
            if (newRows[i] == -1) {
                newData[i] = NULL_INDEX;
            } else {
                newData[i] = index.getInt(newRows[i]);
            }
        }

        return new LowCardDataColumn(new IntArrayDataColumn(newData, newData.length, index.getFieldType(), null),
                this.fieldType, this.dictionary, this.handle);
    }

    @Override
    public int rowSize() {
        return index.rowSize();
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public long getRetainedSize() {
        if (retainSize == -1) {
            // Counts the shell, the field type and the index column, but not the dictionary. The
            // value is cached on the first call.
            retainSize = INSTANCE_SIZE + RamUsageEstimator.sizeOf(fieldType) + index.getRetainedSize();
        }
        return retainSize;
    }

    @Override
    public boolean isNull(int row) {
        // Compares directly with -1, the same value as NULL_INDEX.
        return index.getInt(row) == -1;
    }

    @Override
    public boolean getBoolean(int row) {
        throw new UnsupportedOperationException("There is no need that the BOOL column support low card");
    }

    @Override
    public byte getByte(int row) {
        // The same pattern follows in each numeric getter: a null row yields 0 and never touches
        // the dictionary.
        int idx = index.getInt(row);
        if (idx == NULL_INDEX) {
            return 0;
        }
        return dictionary.getByte(idx);
    }

    @Override
    public int getInt(int row) {
        int idx = index.getInt(row);
        if (idx == NULL_INDEX) {
            return 0;
        }
        return dictionary.getInt(idx);
    }

    @Override
    public double getDouble(int row) {
        int idx = index.getInt(row);
        if (idx == NULL_INDEX) {
            return 0;
        }
        return dictionary.getDouble(idx);
    }


    @Override
    public long getLong(int row) {
        int idx = index.getInt(row);
        if (idx == NULL_INDEX) {
            return 0;
        }

        return dictionary.getLong(idx);
    }

    @Override
    public float getFloat(int row) {
        int idx = index.getInt(row);
        if (idx == NULL_INDEX) {
            return 0;
        }
        return dictionary.getFloat(idx);
    }

    @Override
    public String getString(int row) {
        int idx = index.getInt(row);
        if (idx == NULL_INDEX) {
            return null;
        }
        // Non-null rows are converted from the row's UTF-8 value to a Java String.
        return getUTF8String(row).toString();
    }

    @Override
    public Slice getSlice(int row) {
        int idx = index.getInt(row);
        if (idx == NULL_INDEX) {
            // Null rows return an empty slice, so callers need isNull to tell a null row from an
            // empty value.
            return Slices.EMPTY_SLICE;
        }
        return dictionary.getSlice(idx);
    }

    @Override
    public Date getDate(int row) {
        // These three getters go through getLong, so a null row yields the epoch-0 instant.
        return new Date(getLong(row));
    }

    @Override
    public Time getTime(int row) {
        return new Time(getLong(row));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return new Timestamp(getLong(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Returns a new encoding instance on each call.
        return new LowCardDataColumnEncoding();
    }
}
