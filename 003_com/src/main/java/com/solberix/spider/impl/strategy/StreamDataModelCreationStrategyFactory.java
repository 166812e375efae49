/*
 * Keeps a process-wide list of strategies; create walks it in registration order and returns the
 * stream of the first strategy whose match accepts the criteria. It also supplies projectionNames,
 * which strategies use to pick columns. RowStream is a StreamDataModel over an iterator of row
 * arrays: it keeps only the current row, counts the rows read and runs a close callback.
 */
package com.solberix.spider.impl.strategy;

import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the row streams of stream queries. Strategies are asked in the order they were registered;
 * the first that takes the query's entity makes the stream.
 */
public class StreamDataModelCreationStrategyFactory {

    /**
     * A copy-on-write list, so register can run while create iterates without a
     * ConcurrentModificationException; each loop sees the list as it was when the loop began.
     */
    private static final List<Strategy> STRATEGIES = new CopyOnWriteArrayList<>();

    private StreamDataModelCreationStrategyFactory() {
    }

    public static void register(Strategy strategy) {
        // Nothing checks for duplicates: registering the same strategy twice adds it twice, and
        // the earlier entry still comes first.
        STRATEGIES.add(strategy);
    }

    /**
     * The stream of the first strategy that takes the query, or empty when none does.
     */
    public static java.util.Optional<StreamDataModel> create(StreamCriteria criteria) {
        // When two strategies match the same criteria, only the one registered first is used.
        // create runs only for that strategy, and any exception it throws reaches the caller.
        for (Strategy strategy : STRATEGIES) {
            if (strategy.match(criteria)) {
                return java.util.Optional.of(strategy.create(criteria));
            }
        }
        return java.util.Optional.empty();
    }

    /**
     * Makes the row stream of queries on one kind of entity.
     */
    public interface Strategy {

        boolean match(StreamCriteria criteria);

        StreamDataModel create(StreamCriteria criteria);
    }

    /**
     * Names of the query's projections, in order.
     */
    static String[] projectionNames(StreamCriteria criteria) {
        List<Projection> projections = criteria.getProjections();
        // A null projection list gives an empty array rather than an exception, so the stream has
        // zero columns.
        String[] names = new String[projections == null ? 0 : projections.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = projections.get(i).getName();
        }
        return names;
    }

    /**
     * A forward-only stream over rows; every getter reads the current row, whatever row it is
     * given. The row count is the number of rows read so far.
     */
    public static class RowStream implements StreamDataModel {

        private static final long serialVersionUID = 1L;

        /**
         * Marked transient, so the row source and the close callback are left out when the stream
         * is serialized.
         */
        private final transient Iterator<Object[]> rows;
        private final int columnSize;
        private final transient Runnable onClose;
        private Object[] current;
        /**
         * Counts successful next() calls, so getRowSize is the number of rows read so far, not the
         * total.
         */
        private int rowSize;

        public RowStream(Iterator<Object[]> rows, int columnSize, Runnable onClose) {
            this.rows = rows;
            this.columnSize = columnSize;
            this.onClose = onClose;
        }

        @Override
        public boolean next() {
            // At the end the current row is cleared, so getters after a false next() throw
            // IllegalStateException, while SourceEntityStreamDataModel keeps its last row.
            if (!rows.hasNext()) {
                current = null;
                return false;
            }
            current = rows.next();
            rowSize++;
            return true;
        }

        @Override
        public void close() {
            // The callback may be null, and close then does nothing; otherwise each call to close
            // runs it again.
            if (onClose != null) {
                onClose.run();
            }
        }

        @Override
        public int getColumnSize() {
            return columnSize;
        }

        @Override
        public int getRowSize() {
            return rowSize;
        }

        @Override
        public int compareValue(int column, int row1, int row2) {
            // Only the current row is kept, so any two rows read the same value.
            return CompareUtils.compare(getObject(row1, column), getObject(row2, column));
        }

        @Override
        public Object getObject(int row, int column) {
            // Before the first next() and after the rows run out there is no current row, so every
            // getter fails here; the row argument is never read.
            if (current == null) {
                throw new IllegalStateException("no current row");
            }
            return current[column];
        }

        @Override
        public boolean getBoolean(int row, int column) {
            Object value = getObject(row, column);
            // Booleans are returned as they are, and numbers count as true when non-zero; null or
            // any other type gives false. Example: 0.0 gives false, 2 gives true.
            return value instanceof Boolean ? (Boolean) value : value instanceof Number && ((Number) value).doubleValue() != 0;
        }

        @Override
        public int getInt(int row, int column) {
            // Expects a Number: a null value fails with a NullPointerException and another type
            // with a ClassCastException, as in the other numeric getters.
            return ((Number) getObject(row, column)).intValue();
        }

        @Override
        public long getLong(int row, int column) {
            return ((Number) getObject(row, column)).longValue();
        }

        @Override
        public float getFloat(int row, int column) {
            return ((Number) getObject(row, column)).floatValue();
        }

        @Override
        public double getDouble(int row, int column) {
            return ((Number) getObject(row, column)).doubleValue();
        }

        @Override
        public String getString(int row, int column) {
            Object value = getObject(row, column);
            // Null stays null; any other value becomes text through String.valueOf.
            return value == null ? null : String.valueOf(value);
        }

        @Override
        public Date getDate(int row, int column) {
            Object value = getObject(row, column);
            // Null stays null; a java.util.Date value keeps its epoch milliseconds, and a number
            // is taken as epoch milliseconds. Example: 86400000L gives a date one day after the
            // epoch.
            return value == null ? null : new Date(millis(value));
        }

        @Override
        public Time getTime(int row, int column) {
            Object value = getObject(row, column);
            return value == null ? null : new Time(millis(value));
        }

        @Override
        public Timestamp getTimestamp(int row, int column) {
            Object value = getObject(row, column);
            return value == null ? null : new Timestamp(millis(value));
        }

        private static long millis(Object value) {
            // java.sql Date, Time and Timestamp extend java.util.Date, so values of all three take
            // the getTime branch.
            return value instanceof java.util.Date ? ((java.util.Date) value).getTime() : ((Number) value).longValue();
        }
    }
}
