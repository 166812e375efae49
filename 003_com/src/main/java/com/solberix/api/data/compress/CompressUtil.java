/*
 * Turns columns whose rows all hold one value into constant columns of the same size. The array
 * method walks the columns with their types. The private overload then switches on the type to one
 * of four compress methods. Each of those first asks isConstant, which compares every row with row
 * 0 using Objects.equals, and only then reads row 0 through the typed getter.
 */
package com.solberix.api.data.compress;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.constant.Type;
import com.solberix.impl.data.columnar.ConstantBoolColumnar;
import com.solberix.impl.data.columnar.ConstantDateColumnar;
import com.solberix.impl.data.columnar.ConstantStringColumnar;
import com.solberix.impl.data.columnar.ConstantTimeColumnar;
import com.solberix.impl.data.columnar.ConstantTimeStampColumnar;
import com.solberix.impl.data.columnar.TimestampColumnar;

import java.util.Objects;

/**
 * Compresses columns whose rows all hold the same value into a constant column of that value.
 * Other columns, empty ones and number columns are kept as they are.
 */
public class CompressUtil {

    private CompressUtil() {
    }

    /**
     * Compresses each column by its type; types[i] is the type of columnars[i].
     */
    public static BaseColumnar[] compress(BaseColumnar[] columnars, Type[] types) {
        // A null array gives null. types must be at least as long as columnars, or the loop throws
        // ArrayIndexOutOfBoundsException; a null entry in types makes the switch throw
        // NullPointerException.
        if (columnars == null) {
            return null;
        }
        // The input array is not changed, and entries that are not compressed are the same objects
        // as in the input.
        BaseColumnar[] result = new BaseColumnar[columnars.length];
        for (int i = 0; i < columnars.length; i++) {
            result[i] = compress(columnars[i], types[i]);
        }
        return result;
    }

    private static BaseColumnar compress(BaseColumnar columnar, Type type) {
        switch (type) {
            case Bool:
                return compressBoolean(columnar);
            case String:
                return compressString(columnar);
            case Date:
                return compressDate(columnar);
            case Time:
            case Timestamp:
                return compressTime(columnar);
            // Number columns and any other types are returned unchanged, even when every row holds
            // the same value.
            default:
                return columnar;
        }
    }

    public static BaseColumnar compressBoolean(BaseColumnar columnar) {
        if (!isConstant(columnar)) {
            return columnar;
        }
        // Example: a column of size 5 whose rows are all true becomes a constant column of true
        // with size 5, so the row count is kept.
        return ConstantBoolColumnar.create(columnar.getBoolean(0), columnar.size());
    }

    public static BaseColumnar compressString(BaseColumnar columnar) {
        if (!isConstant(columnar)) {
            return columnar;
        }
        return ConstantStringColumnar.create(columnar.getString(0), columnar.size());
    }

    public static BaseColumnar compressDate(BaseColumnar columnar) {
        if (!isConstant(columnar)) {
            return columnar;
        }
        return ConstantDateColumnar.create(columnar.getDate(0), columnar.size());
    }

    /**
     * Takes time and time stamp columns; a time stamp column stays one.
     */
    public static BaseColumnar compressTime(BaseColumnar columnar) {
        if (!isConstant(columnar)) {
            return columnar;
        }
        // Both time and time stamp columns reach this method. A TimestampColumnar instance is read
        // with getTimestamp, and any other column is read with getTime.
        if (columnar instanceof TimestampColumnar) {
            return ConstantTimeStampColumnar.create(columnar.getTimestamp(0), columnar.size());
        }
        return ConstantTimeColumnar.create(columnar.getTime(0), columnar.size());
    }

    private static boolean isConstant(BaseColumnar columnar) {
        // A null or empty column counts as not constant, so no caller reads row 0 of an empty
        // column. A one-row column skips the loop and counts as constant. A column of all nulls
        // also passes, since Objects.equals treats two nulls as equal: rows [null, null, null]
        // give true, and row 0 is then read through the typed getter.
        if (columnar == null || columnar.size() == 0) {
            return false;
        }
        Object first = columnar.getObject(0);
        for (int i = 1; i < columnar.size(); i++) {
            if (!Objects.equals(first, columnar.getObject(i))) {
                return false;
            }
        }
        return true;
    }
}
