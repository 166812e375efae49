/*
 * Converts the current row of a typed source into an Object array with one slot per column,
 * dispatching on each column's declared Type to a subclass-provided put method. Subclasses supply
 * types, open, hasNext, the nine put methods, close, and the fallback used when filling a row
 * fails.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.datamodel.TypedRowIterator;
import com.solberix.constant.Type;
import com.solberix.exception.IncorrectTypeException;

import java.util.Calendar;

public abstract class AbstractDataRowIterator implements TypedRowIterator {
    /**
     * Created once per iterator with the default time zone and locale. Calendar instances are
     * mutable, so this one belongs to a single iterator.
     */
    protected final Calendar calendar = Calendar.getInstance();
    /**
     * Must be assigned by the subclass before next is called. Its length sets the row width, and
     * each entry picks the put method for that column.
     */
    protected Type[] types;

    @Override
    public Type[] getTypes() {
        return types;
    }

    @Override
    public abstract void open();

    @Override
    public abstract boolean hasNext();

    private int getColumnSize() {
        return types.length;
    }

    @Override
    public Object[] next() {
        // Evaluated before the try block, so a null types array surfaces as a NullPointerException
        // instead of reaching getExceptionValues.
        int columnSize = getColumnSize();
        try {
            // A new array is allocated for every row, so rows returned earlier are not
            // overwritten.
            Object[] values = new Object[columnSize];
            for (int col = 0; col < columnSize; col++) {
                switch (types[col]) {
                    case Bool:
                        putBool(values, col);
                        break;
                    case Int:
                        putInt(values, col);
                        break;
                    case Float:
                        putFloat(values, col);
                        break;
                    case Long:
                        putLong(values, col);
                        break;
                    case Double:
                        putDouble(values, col);
                        break;
                    case String:
                        putString(values, col);
                        break;
                    case Date:
                        putDate(values, col);
                        break;
                    case Time:
                        putTime(values, col);
                        break;
                    case Timestamp:
                        putTimestamp(values, col);
                        break;
                    default:
                        // Any Type outside these nine cases throws IncorrectTypeException, which
                        // the catch below hands to getExceptionValues like any put failure.
                        throw new IncorrectTypeException(types[col].toString());
                }
            }
            return values;
        } catch (Exception e) {
            // Whatever getExceptionValues returns is used as this row; an implementation may throw
            // instead to stop iteration.
            return getExceptionValues(e);
        }
    }

    protected abstract Object[] getExceptionValues(Exception e);

    protected abstract void putBool(Object[] values, int col) throws Exception;

    protected abstract void putInt(Object[] values, int col) throws Exception;

    protected abstract void putFloat(Object[] values, int col) throws Exception;

    protected abstract void putLong(Object[] values, int col) throws Exception;

    protected abstract void putDouble(Object[] values, int col) throws Exception;

    protected abstract void putString(Object[] values, int col) throws Exception;

    protected abstract void putDate(Object[] values, int col) throws Exception;

    protected abstract void putTime(Object[] values, int col) throws Exception;

    protected abstract void putTimestamp(Object[] values, int col) throws Exception;

    @Override
    public abstract void close();
}
