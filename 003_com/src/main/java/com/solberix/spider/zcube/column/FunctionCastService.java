/*
 * Wraps a column reader and derives a long from each row's time, then serves the derived values
 * and their groups through the column-read interface. init computes everything on the first call
 * of any value or group method and keeps it in arrays; getRowCount, hasGroup, getType and hasGVI
 * answer without it. Group indexes follow the sorted order of the distinct derived values, and
 * null rows get the index after the last value.
 */
package com.solberix.spider.zcube.column;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.spider.db.table.function.Function;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Reads a date column through a date function, like the stored accessory columns: YEAR and MONTH
 * give the year and the month number (1 to 12), YEAR_MONTH and DATE give the time cut to the
 * first of the month and to the start of the day. The groups are the distinct results in
 * ascending order, null last; they are worked out on first use.
 */
public class FunctionCastService extends AbstractColReadService<Long> {

    private final ColReadService service;
    private final Function function;

    /**
     * values and nulls are indexed by row; values holds 0 for null rows.
     */
    private long[] values;
    private boolean[] nulls;
    /**
     * groupValues holds the sorted distinct derived values, and nullGroup tells whether a null
     * group follows them. groupIndexes is assigned last in init and serves as the computed flag.
     */
    private long[] groupValues;
    private boolean nullGroup;
    private int[] groupIndexes;

    public FunctionCastService(ColReadService service, Function function) {
        this.service = service;
        this.function = function;
    }

    private long apply(long time) {
        // Uses the JVM's default time zone and locale, so year, month and day boundaries depend on
        // them.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        switch (function) {
            case YEAR:
                return calendar.get(Calendar.YEAR);
            case MONTH:
                return calendar.get(Calendar.MONTH) + 1;
            case YEAR_MONTH:
                // Setting day 1 and then clearing the time gives the first instant of the month in
                // milliseconds.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                return startOfDay(calendar);
            case DATE:
                return startOfDay(calendar);
            default:
                // Any other function value fails on first use, inside init.
                throw new IllegalStateException(String.valueOf(function));
        }
    }

    private static long startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Synchronized and checked against groupIndexes, so concurrent first callers compute only
     * once.
     */
    private synchronized void init() {
        if (groupIndexes != null) {
            return;
        }
        int rowCount = service.getRowCount();
        long[] rowValues = new long[rowCount];
        boolean[] rowNulls = new boolean[rowCount];
        // Sized for the case where every row is non-null and distinct; only the first size entries
        // are used.
        long[] distinct = new long[rowCount];
        int size = 0;
        boolean hasNull = false;
        for (int row = 0; row < rowCount; row++) {
            if (service.isDetailValueNull(row)) {
                rowNulls[row] = true;
                hasNull = true;
            } else {
                rowValues[row] = apply(service.getLongDetailValue(row));
                distinct[size++] = rowValues[row];
            }
        }
        // Sorting, then keeping each value that differs from the last kept one, removes duplicates
        // in place; e.g. derived values 3, 1, 3, 2 sort to 1, 2, 3, 3 and leave keys 1, 2, 3.
        Arrays.sort(distinct, 0, size);
        int groups = 0;
        for (int i = 0; i < size; i++) {
            if (groups == 0 || distinct[groups - 1] != distinct[i]) {
                distinct[groups++] = distinct[i];
            }
        }
        long[] keys = Arrays.copyOf(distinct, groups);
        int[] indexes = new int[rowCount];
        for (int row = 0; row < rowCount; row++) {
            // binarySearch finds each value's position in keys, which is its group index; null
            // rows get groups, one past the last key. E.g. keys 1, 2, 3 with a null row give that
            // row index 3 and groupSize 4.
            indexes[row] = rowNulls[row] ? groups : Arrays.binarySearch(keys, rowValues[row]);
        }
        values = rowValues;
        nulls = rowNulls;
        groupValues = keys;
        nullGroup = hasNull;
        groupIndexes = indexes;
    }

    @Override
    public Long getDetailValue(int row) {
        init();
        return nulls[row] ? null : values[row];
    }

    @Override
    public boolean isDetailValueNull(int row) {
        init();
        return nulls[row];
    }

    @Override
    public long getLongDetailValue(int row) {
        init();
        return values[row];
    }

    @Override
    public int getGroupIndexByRow(int row) {
        init();
        return groupIndexes[row];
    }

    @Override
    public int groupSize() {
        init();
        // The null group adds one when any row is null.
        return groupValues.length + (nullGroup ? 1 : 0);
    }

    @Override
    public Long getGroupValue(int groupIndex) {
        init();
        // An index past the value groups is the null group and gives null.
        return groupIndex < groupValues.length ? groupValues[groupIndex] : null;
    }

    @Override
    public long getLongGroupValue(int groupIndex) {
        init();
        // Has no null branch, so it accepts only indexes of value groups.
        return groupValues[groupIndex];
    }

    @Override
    public boolean hasNullGroup() {
        init();
        return nullGroup;
    }

    @Override
    public int getRowCount() {
        return service.getRowCount();
    }

    @Override
    public boolean hasGroup() {
        return true;
    }

    /**
     * Year and month are numbers; the cut times keep the type of the date column.
     */
    @Override
    public Type getType() {
        return function == Function.YEAR || function == Function.MONTH ? Type.Long : service.getType();
    }

    @Override
    public boolean hasGVI() {
        return false;
    }

    @Override
    public int compare(int row1, int row2) {
        // Nulls sort after all values, since their group index is the largest.
        return Integer.compare(getGroupIndexByRow(row1), getGroupIndexByRow(row2));
    }

    @Override
    public void close() throws IOException {
        service.close();
    }
}
