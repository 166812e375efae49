/*
 * Estimates a column's memory from its JDBC type code and declared precision when no data is
 * available yet. The type codes are grouped into sets by the column class that would hold them,
 * and each estimate reuses that class's calculateMemory with the precision as the value length.
 * The checks run in a fixed order. Boolean and date types get a fixed size even at precision zero,
 * while other types at precision zero, and codes in no set, fall back to AbstractColumn's default
 * size.
 */
package com.fr.dp.datasource.record;

import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

public class MemoryUtil {

    /**
     * Types.BIT is grouped here with the binary types, not with boolean.
     */
    private static final Set<Integer> typeMappedToBytes = new HashSet<Integer>() {
        {
            add(Types.BIT);
            add(Types.BINARY);
            add(Types.VARBINARY);
            add(Types.LONGVARBINARY);
            add(Types.BLOB);
        }
    };

    private static final Set<Integer> typeMappedToLong = new HashSet<Integer>() {
        {
            add(Types.TINYINT);
            add(Types.INTEGER);
            add(Types.SMALLINT);
            add(Types.BIGINT);
        }
    };

    private static final Set<Integer> typeMappedToDouble = new HashSet<Integer>() {
        {
            add(Types.FLOAT);
            add(Types.REAL);
            add(Types.DOUBLE);
            add(Types.NUMERIC);
            add(Types.DECIMAL);
        }
    };

    private static final Set<Integer> typeMappedToString = new HashSet<Integer>() {
        {
            add(Types.CHAR);
            add(Types.VARCHAR);
            add(Types.LONGVARCHAR);
            add(Types.CLOB);
            add(-15);
            add(-9);
            add(-16);
            add(2011);
        }
    };

    private static final Set<Integer> typeMappedToDate = new HashSet<Integer>() {
        {
            add(Types.DATE);
            add(Types.TIME);
            add(Types.TIMESTAMP);
            add(Types.TIMESTAMP_WITH_TIMEZONE);
            add(Types.TIME_WITH_TIMEZONE);
        }
    };

    private static final Set<Integer> typeMappedToBool = new HashSet<Integer>() {
        {
            add(Types.BOOLEAN);
        }
    };


    /**
     * 根据表字段预估字段内存占用，无具体数据，只能预估。
     */
    public static long estimateMemoryByMetadata(int type, int precision) {
        if (typeMappedToBool.contains(type)) {
            // The boolean and date sizes ignore precision, and the date size of 24 equals
            // DateColumn.MEMORY_SIZE.
            return 16;
        }
        if (typeMappedToDate.contains(type)) {
            return 24;
        }
        // This check comes before the long, bytes, double and string lookups, so none of those
        // types is estimated from a zero length.
        if (precision == 0) {
            return AbstractColumn.getDefaultSize();
        }
        if (typeMappedToLong.contains(type)) {
            return LongColumn.calculateMemory(precision);
        }
        if (typeMappedToBytes.contains(type)) {
            return BytesColumn.calculateMemory(precision);
        }
        if (typeMappedToDouble.contains(type)) {
            // Precision stands in for the text length, so DECIMAL with precision 10 becomes
            // DoubleColumn.calculateMemory(10), which is 40 plus 8 times ColumnUtils.ceil(10, 4).
            return DoubleColumn.calculateMemory(precision);
        }
        if (typeMappedToString.contains(type)) {
            return StringColumn.calculateMemory(precision);
        }
        return AbstractColumn.getDefaultSize();
    }
}
