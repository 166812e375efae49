/*
 * Base for dictionary columns. A subclass supplies the distinct keys and their Type, and this
 * class keeps the key index of each row. Each typed row read looks up index[row] and passes it to
 * the matching key getter. Key getters and date/time reads that a subclass does not override throw
 * IncorrectTypeException, so a subclass opts in to a read type by overriding it. getString and the
 * default compare go through getObject.
 */
package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Protocol;
import com.solberix.constant.Type;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.impl.data.columnar.ColumnMetaImpl;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Dictionary stored column: the keys hold the distinct values, and each row stores the index of
 * its key. Row reads go through the key of the row.
 */
public abstract class DicColumnar extends AbstractColumnar {

    /**
     * Each entry must be a key index between 0 and getKeySize() - 1. For example, keys {7, 9} with
     * index {1, 1, 0} give the rows 9, 9, 7.
     */
    protected final int[] index;

    protected DicColumnar(int[] index) {
        this.index = index;
    }

    protected abstract Type getType();

    public abstract int getKeySize();

    public abstract Object getObjectKey(int keyIndex);

    /**
     * Default key getters throw; a subclass overrides only the ones its key type converts to.
     */
    public boolean getBoolKey(int keyIndex) {
        throw new IncorrectTypeException();
    }

    public int getIntKey(int keyIndex) {
        throw new IncorrectTypeException();
    }

    public float getFloatKey(int keyIndex) {
        throw new IncorrectTypeException();
    }

    public long getLongKey(int keyIndex) {
        throw new IncorrectTypeException();
    }

    public double getDoubleKey(int keyIndex) {
        throw new IncorrectTypeException();
    }

    /**
     * The key index of the row.
     */
    public int getIndex(int row) {
        // Public so that a subclass's unionForNew can shift a source's row indexes by that
        // source's key offset.
        return index[row];
    }

    @Override
    public ColumnMeta getMeta() {
        // Row and key counts differ in general: index {1, 1, 0} over two keys reports 3 rows and 2
        // keys.
        return new ColumnMetaImpl(getType(), Protocol.DICTIONARY, getSize(), getKeySize());
    }

    @Override
    public boolean getBool(int row) {
        return getBoolKey(index[row]);
    }

    @Override
    public int getInt(int row) {
        return getIntKey(index[row]);
    }

    @Override
    public double getDouble(int row) {
        return getDoubleKey(index[row]);
    }

    @Override
    public long getLong(int row) {
        return getLongKey(index[row]);
    }

    @Override
    public float getFloat(int row) {
        return getFloatKey(index[row]);
    }

    @Override
    public String getString(int row) {
        // Goes through getObject, so any subclass that implements getObjectKey gets string reads
        // without more code.
        return CastUtils.toString(getObject(row));
    }

    @Override
    public Date getDate(int row) {
        // Date and time reads throw by default; a date-keyed subclass overrides them to read its
        // keys directly.
        throw new IncorrectTypeException();
    }

    @Override
    public Time getTime(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public Timestamp getTimestamp(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public Object getObject(int row) {
        return getObjectKey(index[row]);
    }

    @Override
    public int getSize() {
        // The row count is the length of the index array, not the number of keys.
        return index.length;
    }

    @Override
    public int compare(int row1, int row2) {
        // Compares boxed row values; subclasses with primitive keys override this to compare
        // keys[index[row]] directly.
        return CompareUtils.compare(getObject(row1), getObject(row2));
    }
}
