/*
 * Turns a column into a dictionary column in two passes. The first pass gives each distinct value
 * a position in order of first appearance and records each row's position. The second copies the
 * distinct values into an array of the column's type and pairs it with the row positions.
 */
package com.solberix.spider.common.compress;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.exception.DSIllegalTypeException;
import com.solberix.spider.common.struct.columnar.BoolDicColumnar;
import com.solberix.spider.common.struct.columnar.DateDicColumnar;
import com.solberix.spider.common.struct.columnar.DoubleDicColumnar;
import com.solberix.spider.common.struct.columnar.FloatDicColumnar;
import com.solberix.spider.common.struct.columnar.IntDicColumnar;
import com.solberix.spider.common.struct.columnar.LongDicColumnar;
import com.solberix.spider.common.struct.columnar.StringDicColumnar;
import com.solberix.spider.common.struct.columnar.TimeDicColumnar;
import com.solberix.spider.common.struct.columnar.TimestampDicColumnar;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compression of in-memory columns.
 */
public class CompressUtils {

    /**
     * The column as a dictionary column: its distinct values, in order of first appearance, and
     * for each row the index of its value.
     */
    public static Columnar dicCompress(Columnar columnar) {
        int size = columnar.getSize();
        int[] index = new int[size];
        List<Object> keys = new ArrayList<>();
        // Equal values share one position; null is an allowed key, so nulls get a dictionary entry
        // of their own.
        Map<Object, Integer> positions = new HashMap<>();
        for (int row = 0; row < size; row++) {
            Object value = columnar.getObject(row);
            Integer position = positions.get(value);
            if (position == null) {
                position = keys.size();
                positions.put(value, position);
                keys.add(value);
            }
            // For example, rows [b, a, b, null] give keys [b, a, null] and index [0, 1, 0, 2].
            index[row] = position;
        }
        switch (columnar.getMeta().getType()) {
            case Bool: {
                boolean[] k = new boolean[keys.size()];
                for (int i = 0; i < k.length; i++) {
                    // A null key becomes false, so the dictionary can then hold false twice.
                    k[i] = keys.get(i) != null && (Boolean) keys.get(i);
                }
                return BoolDicColumnar.create(k, index);
            }
            case Int: {
                int[] k = new int[keys.size()];
                for (int i = 0; i < k.length; i++) {
                    k[i] = CastUtils.toInt(keys.get(i));
                }
                return IntDicColumnar.create(k, index);
            }
            case Float: {
                float[] k = new float[keys.size()];
                for (int i = 0; i < k.length; i++) {
                    k[i] = CastUtils.toFloat(keys.get(i));
                }
                return FloatDicColumnar.create(k, index);
            }
            case Long: {
                long[] k = new long[keys.size()];
                for (int i = 0; i < k.length; i++) {
                    k[i] = CastUtils.toLong(keys.get(i));
                }
                return LongDicColumnar.create(k, index);
            }
            case Double: {
                double[] k = new double[keys.size()];
                for (int i = 0; i < k.length; i++) {
                    k[i] = CastUtils.toDouble(keys.get(i));
                }
                return DoubleDicColumnar.create(k, index);
            }
            case String:
                // toArray throws ArrayStoreException if a value is not of the array's class.
                return StringDicColumnar.create(keys.toArray(new String[0]), index);
            case Date:
                return DateDicColumnar.create(keys.toArray(new Date[0]), index);
            case Time:
                return TimeDicColumnar.create(keys.toArray(new Time[0]), index);
            case Timestamp:
                return TimestampDicColumnar.create(keys.toArray(new Timestamp[0]), index);
            // Any other column type throws here, after the first pass has already run.
            default:
                throw new DSIllegalTypeException(columnar.getMeta().getType());
        }
    }
}
