/*
 * Registers, for the errable nullable int, date, time, timestamp, long, double and boolean types,
 * a helper class that computes the NTH window function, and declares each type's NTH signature as
 * returning its own input type. Each helper takes columns through add, keeps at most n entries in
 * a bounded priority queue and counts nulls separately; getData then writes the n-th ranked entry,
 * an error or null to a builder. Plain values rank in natural order, every error ranks above every
 * value, and errors rank among themselves by code. Top mode keeps the n greatest entries and ranks
 * nulls after them; bottom mode keeps the n least and ranks nulls first, reading its answer from a
 * cached sorted array that each add discards.
 */
package com.lorbenex.polars.hihidata.gen.nthoperator;

import com.lorbenex.polars.block.operator.tools.queue.NthOperatorHelper;
import com.lorbenex.polars.block.operator.tools.queue.NthOperatorHelperGenerator;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Comparator;
import java.util.PriorityQueue;

public class NthOperatorHelpers {

    static {
        // handle err
        // int
        {
            DataType dataType = HiDataTypes.ERRABLE_NULLABLE_INT;
            NthOperatorHelperGenerator.register(dataType, SupportErrorIntNthOperatorHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, dataType, dataType);
        }

        // date|time|timestamp|long
        {
            DataType dataType = HiDataTypes.ERRABLE_NULLABLE_DATE;
            // Date, time, timestamp and long all share the long helper, whose add accepts long or
            // date-time columns.
            NthOperatorHelperGenerator.register(dataType, SupportErrorLongNthOperatorHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, dataType, dataType);

            dataType = HiDataTypes.ERRABLE_NULLABLE_TIME;
            NthOperatorHelperGenerator.register(dataType, SupportErrorLongNthOperatorHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, dataType, dataType);

            dataType = HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP;
            NthOperatorHelperGenerator.register(dataType, SupportErrorLongNthOperatorHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, dataType, dataType);

            dataType = HiDataTypes.ERRABLE_NULLABLE_LONG;
            NthOperatorHelperGenerator.register(dataType, SupportErrorLongNthOperatorHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, dataType, dataType);


        }

        // double
        {
            DataType dataType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
            NthOperatorHelperGenerator.register(dataType, SupportErrorDoubleNthOperatorHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, dataType, dataType);
        }

        // boolean
        {
            DataType dataType = HiDataTypes.ERRABLE_NULLABLE_BOOL;
            NthOperatorHelperGenerator.register(dataType, SupportErrorBoolNthOperatorHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, dataType, dataType);
        }

    }

    /**
     * A queue entry: an errorCode of 0 marks a plain value in val, while a nonzero code marks an
     * error and leaves val at 0.
     */
    private static final class IntValue {
        private int val;

        private byte errorCode;

        public IntValue(int val) {
            this.val = val;
        }

        public IntValue(byte errorCode) {
            this.errorCode = errorCode;
        }
    }

    public static class SupportErrorIntNthOperatorHelper extends NthOperatorHelper {

        /**
         * Holds at most n entries. As a min-heap under the comparator, its head is the
         * lowest-ranked of the kept set, so it is the first entry to be evicted.
         */
        PriorityQueue<IntValue> queue;

        private final Comparator<IntValue> intComparator;
        /**
         * Ascending copy of the queue used by bottom mode; null means it must be rebuilt before it
         * is read.
         */
        private IntValue[] resArray = null;

        /**
         * Estimated bytes held. The constructor sets it and genArray recomputes it.
         */
        private long retainedSize = 0;

        public SupportErrorIntNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            // Top order: values ascending, any value below any error, errors ascending by code,
            // e.g. 3 < 7 < err 1 < err 2. The head is then the smallest of the n kept, which is
            // the n-th greatest.
            intComparator = isTop ? (o1, o2) ->
            {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Integer.compare(o1.val, o2.val);
                } else if (code1 == 0) {
                    return -1;
                } else if (code2 == 0) {
                    return 1;
                } else {
                    return Byte.compare(code1, code2);
                }
            } : (o1, o2) ->
            {
                // The exact reverse of the top order, so the head is the greatest kept entry and
                // the queue retains the n least, with errors evicted before any value.
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Integer.compare(o2.val, o1.val);
                } else if (code1 == 0) {
                    return 1;
                } else if (code2 == 0) {
                    return -1;
                } else {
                    return Byte.compare(code2, code1);
                }
            };
            // The n passed here is only the initial capacity. add is what holds the size at n.
            queue = new PriorityQueue<>(n, intComparator);
            // Five bytes per slot: a 4-byte int plus the error code byte.
            retainedSize += n * 5;
        }

        /**
         * Bounded insert: with n = 2, kept {5, 8} and head 5, adding 9 evicts 5, while adding 3 is
         * dropped. The strict < 0 means an entry that ties with the head does not replace it.
         */
        private void add(IntValue i) {
            if (queue.size() < n) {
                queue.offer(i);
            } else {
                IntValue peek = queue.peek();
                if (intComparator.compare(peek, i) < 0) {
                    queue.poll();
                    queue.offer(i);
                }
            }
        }

        /**
         * Writes exactly one row for the entries seen so far; it can be called repeatedly between
         * adds.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
           if(isTop){
               this.processTop(dataColumnBuilder);
           }else {
               this.processBottom(dataColumnBuilder);
           }
        }

        /**
         * The ranking is greatest first with nulls after every non-null entry, e.g. n = 3, values
         * {5, 7}, one null gives 7, 5, null, so the answer is null.
         */
        private void processTop(DataColumnBuilder dataColumnBuilder) {
            final int size = queue.size();
            // Fewer than n rows in total, so there is no n-th entry.
            if (nullsCount + size < n) {
                dataColumnBuilder.writeNull();
                return;
            }

            // When size < n here, nulls fill the n-th slot. The cast requires the caller's builder
            // to be a DataColumnSupportErrorBuilder, otherwise ClassCastException.
            if (size == n) {
                writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
            } else {
                dataColumnBuilder.writeNull();
            }
        }

        /**
         * Errors are written as their code and everything else as the plain value. Callers never
         * pass null.
         */
        private void writeValue(DataColumnSupportErrorBuilder dataColumnBuilder, IntValue value) {
            assert value != null;
            if (value.errorCode != 0) {
                dataColumnBuilder.writeErr(value.errorCode);
            } else {
                dataColumnBuilder.writeInt(value.val);
            }
        }

        /**
         * The ranking is nulls first, then entries ascending, with errors last.
         */
        private void processBottom(DataColumnBuilder dataColumnBuilder) {
            final int size = queue.size();
            // With fewer than n rows, the queue holds every non-null entry and its head is the
            // greatest of them, so that entry is written. Null is written only when all rows were
            // null.
            if (nullsCount + size < n) {
                if (size != 0) {
                    writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                } else {
                    dataColumnBuilder.writeNull();
                }
                return;
            }

            // Nulls occupy the first n slots, so the n-th is null.
            if (nullsCount >= n) {
                dataColumnBuilder.writeNull();
                return;
            }

            // Reuses the sorted array across getData calls as long as no add has happened in
            // between.
            if (resArray == null) {
                genArray();
            }

            // Skips the nullsCount leading nulls: n = 3, one null, kept {2, 4, 8} gives index 1,
            // so 4 (the ranking is null, 2, 4). The index stays below size because size >= n -
            // nullsCount.
            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, resArray[n - nullsCount - 1]);

        }

        /**
         * Polling yields the greatest entry first and fills from the last index, so resArray ends
         * up ascending. The entries are then re-offered because later add calls still need the
         * full heap.
         */
        private void genArray() {
            resArray = new IntValue[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.poll();
            }

            for (int i = resArray.length - 1; i >=0; i--){
                queue.offer(resArray[i]);
            }

            // This sets the estimate to the heap's footprint plus the current array's, so a rebuilt
            // array replaces the old one in the count.
            retainedSize = n * 5 + resArray.length * 5;

        }

        /**
         * Folds one column into the kept set. Rows may arrive over many calls, and only n entries
         * plus the null count survive.
         */
        @Override
        public void add(DataColumn dataColumn) {

            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(DataTypes.isInt(dataType), "error dataType " + dataType);

            // The queue may change below, so the sorted copy is stale.
            resArray = null;

            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                // isError is tested before isNull, so a row reporting both is kept as an error
                // rather than counted as a null.
                if (dataColumn.isError(i)) {
                    byte errorCode = dataColumn.getErrorType(i);
                    add(new IntValue(errorCode));
                } else if (dataColumn.isNull(i)) {
                    // nullsCount is inherited state that never enters the queue. The two getData
                    // paths read it to place nulls last or first.
                    nullsCount++;
                } else {
                    add(new IntValue(dataColumn.getInt(i)));
                }
            }
        }

        /**
         * Returns the constructor's estimate until bottom mode builds the array.
         */
        @Override
        public long getRetainedSize() {
            return retainedSize;
        }
    }

    // long
    private static final class LongValue {
        private long val;

        private byte errorCode;

        public LongValue(long val) {
            this.val = val;
        }

        public LongValue(byte errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Same algorithm as the int helper over long values. This one class serves long, date, time
     * and timestamp columns.
     */
    public static class SupportErrorLongNthOperatorHelper extends NthOperatorHelper {

        PriorityQueue<LongValue> queue;

        private final Comparator<LongValue> longComparator;
        private LongValue[] resArray = null;

        private long retainedSize = 0;

        public SupportErrorLongNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            // Values ascending below errors, and errors ascending by code. Long.compare keeps
            // large magnitudes from overflowing the comparison.
            longComparator = isTop ? (o1, o2) ->
            {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Long.compare(o1.val, o2.val);
                } else if (code1 == 0) {
                    return -1;
                } else if (code2 == 0) {
                    return 1;
                } else {
                    return Byte.compare(code1, code2);
                }
            } : (o1, o2) ->
            {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Long.compare(o2.val, o1.val);
                } else if (code1 == 0) {
                    return 1;
                } else if (code2 == 0) {
                    return -1;
                } else {
                    return Byte.compare(code2, code1);
                }
            };
            queue = new PriorityQueue<>(n, longComparator);
            // Nine bytes per slot: an 8-byte long plus the error code byte.
            retainedSize += n * 9;
        }

        /**
         * Keeps the n best entries for the mode; a new entry replaces the head only when it ranks
         * strictly above it.
         */
        private void add(LongValue i) {
            if (queue.size() < n) {
                queue.offer(i);
            } else {
                LongValue peek = queue.peek();
                if (longComparator.compare(peek, i) < 0) {
                    queue.poll();
                    queue.offer(i);
                }
            }
        }

        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if(isTop){
                this.processTop(dataColumnBuilder);
            }else {
                this.processBottom(dataColumnBuilder);
            }
        }

        private void processTop(DataColumnBuilder dataColumnBuilder) {
            final int size = queue.size();
            // Top mode ranks nulls after all non-null entries, so too few rows, or nulls reaching
            // the n-th slot, yield null.
            if (nullsCount + size < n) {
                dataColumnBuilder.writeNull();
                return;
            }

            if (size == n) {
                writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
            } else {
                dataColumnBuilder.writeNull();
            }
        }

        private void writeValue(DataColumnSupportErrorBuilder dataColumnBuilder, LongValue value) {
            assert value != null;
            if (value.errorCode != 0) {
                dataColumnBuilder.writeErr(value.errorCode);
            } else {
                dataColumnBuilder.writeLong(value.val);
            }

        }

        private void processBottom(DataColumnBuilder dataColumnBuilder) {
            final int size = queue.size();
            // With fewer than n rows, writes the greatest non-null entry, or null when there is
            // none.
            if (nullsCount + size < n) {
                if (size != 0) {
                    writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                } else {
                    dataColumnBuilder.writeNull();
                }
                return;
            }

            if (nullsCount >= n) {
                dataColumnBuilder.writeNull();
                return;
            }

            if (resArray == null) {
                genArray();
            }

            // The (n - nullsCount)-th smallest non-null entry, read from the ascending cache.
            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, resArray[n - nullsCount - 1]);

        }

        /**
         * Drains the heap into ascending order and then restores it, so the queue keeps working
         * for later adds.
         */
        private void genArray() {
            resArray = new LongValue[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.poll();
            }

            for (int i = resArray.length - 1; i >=0; i--){
                queue.offer(resArray[i]);
            }

            retainedSize = n * 9 + resArray.length * 9;
        }

        @Override
        public void add(DataColumn dataColumn) {

            DataType dataType = dataColumn.getDataType();
            // Accepts long or date-time columns, matching the registrations for date, time,
            // timestamp and long.
            Preconditions.checkArgument(DataTypes.isLong(dataType) || DataTypes.isDateTime(dataType), "error dataType " + dataType);

            // Drops the cached order because new rows may change the kept set.
            resArray = null;

            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isError(i)) {
                    byte errorCode = dataColumn.getErrorType(i);
                    add(new LongValue(errorCode));
                } else if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    add(new LongValue(dataColumn.getLong(i)));
                }
            }
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }
    }

    private static final class DoubleValue {
        private double val;
        private byte errorCode;

        public DoubleValue(double val) {
            this.val = val;
        }

        public DoubleValue(byte errorCode) {
            this.errorCode = errorCode;
        }
    }


    /**
     * Same algorithm as the int helper over double values.
     */
    public static class SupportErrorDoubleNthOperatorHelper extends NthOperatorHelper {

        PriorityQueue<DoubleValue> queue;

        private final Comparator<DoubleValue> doubleComparator;
        private DoubleValue[] resArray = null;

        private long retainedSize = 0;

        public SupportErrorDoubleNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            doubleComparator = isTop ? (o1, o2) ->
            {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    // Double.compare places -0.0 below 0.0 and NaN above every other double, so a
                    // NaN outranks infinity but still ranks below any error.
                    return Double.compare(o1.val, o2.val);
                } else if (code1 == 0) {
                    return -1;
                } else if (code2 == 0) {
                    return 1;
                } else {
                    return Byte.compare(code1, code2);
                }
            } : (o1, o2) ->
            {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                // Reversed order for bottom mode, so NaN entries are evicted before ordinary
                // values but after errors.
                if (code1 == 0 && code2 == 0) {
                    return Double.compare(o2.val, o1.val);
                } else if (code1 == 0) {
                    return 1;
                } else if (code2 == 0) {
                    return -1;
                } else {
                    return Byte.compare(code2, code1);
                }
            };
            queue = new PriorityQueue<>(n, doubleComparator);
            // Nine bytes per slot: an 8-byte double plus the error code byte.
            retainedSize += n * 9;
        }

        /**
         * A new entry displaces the head only if it ranks strictly higher, so the queue never
         * exceeds n entries.
         */
        private void add(DoubleValue i) {
            if (queue.size() < n) {
                queue.offer(i);
            } else {
                DoubleValue peek = queue.peek();
                if (doubleComparator.compare(peek, i) < 0) {
                    queue.poll();
                    queue.offer(i);
                }
            }
        }

        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if(isTop){
                this.processTop(dataColumnBuilder);
            }else {
                this.processBottom(dataColumnBuilder);
            }
        }

        private void processTop(DataColumnBuilder dataColumnBuilder) {
            final int size = queue.size();
            // Too few rows for an n-th entry under a nulls-last ranking.
            if (nullsCount + size < n) {
                dataColumnBuilder.writeNull();
                return;
            }

            if (size == n) {
                writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
            } else {
                dataColumnBuilder.writeNull();
            }
        }
        private void writeValue(DataColumnSupportErrorBuilder dataColumnBuilder, DoubleValue value) {
            assert value != null;
            if (value.errorCode != 0) {
                dataColumnBuilder.writeErr(value.errorCode);
            } else {
                dataColumnBuilder.writeDouble(value.val);
            }
        }

        private void processBottom(DataColumnBuilder dataColumnBuilder) {
            final int size = queue.size();
            // Fewer than n rows: the head, the greatest non-null entry, is written, or null if the
            // column held only nulls.
            if (nullsCount + size < n) {
                if (size != 0) {
                    writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                } else {
                    dataColumnBuilder.writeNull();
                }
                return;
            }

            if (nullsCount >= n) {
                dataColumnBuilder.writeNull();
                return;
            }

            if (resArray == null) {
                genArray();
            }

            // The cache is ascending, so leading nulls shift the wanted index down by nullsCount.
            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, resArray[n - nullsCount - 1]);

        }

        /**
         * Rebuilds the ascending cache without losing heap contents and refreshes the size
         * estimate.
         */
        private void genArray() {
            resArray = new DoubleValue[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.poll();
            }

            for (int i = resArray.length - 1; i >=0; i--){
                queue.offer(resArray[i]);
            }

            retainedSize = n * 9 + resArray.length * 9;
        }

        @Override
        public void add(DataColumn dataColumn) {

            DataType dataType = dataColumn.getDataType();
            // Any non-double column fails here before any row is read.
            Preconditions.checkArgument(DataTypes.isDouble(dataType), "error dataType " + dataType);

            resArray = null;

            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isError(i)) {
                    byte errorCode = dataColumn.getErrorType(i);
                    add(new DoubleValue(errorCode));
                } else if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    add(new DoubleValue(dataColumn.getDouble(i)));
                }
            }
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }
    }

    /**
     * Boolean entry; errorCode 0 marks a plain value.
     */
    private static final class BoolValue {
        private boolean val;
        private byte errorCode;

        public BoolValue(boolean val) {
            this.val = val;
        }

        public BoolValue(byte errorCode) {
            this.errorCode = errorCode;
        }

    }


    /**
     * Same algorithm as the int helper over boolean values.
     */
    public static class SupportErrorBoolNthOperatorHelper extends NthOperatorHelper {

        PriorityQueue<BoolValue> queue;

        private final Comparator<BoolValue> booleanComparator;
        private BoolValue[] resArray = null;

        private long retainedSize = 0;

        public SupportErrorBoolNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            booleanComparator = isTop ? (o1, o2) ->
            {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    // Boolean.compare ranks false below true, so with n = 1 top mode yields true
                    // if any true was seen, and false if only falses were seen.
                    return Boolean.compare(o1.val, o2.val);
                } else if (code1 == 0) {
                    return -1;
                } else if (code2 == 0) {
                    return 1;
                } else {
                    return Byte.compare(code1, code2);
                }
            } : (o1, o2) ->
            {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Boolean.compare(o2.val, o1.val);
                } else if (code1 == 0) {
                    return 1;
                } else if (code2 == 0) {
                    return -1;
                } else {
                    return Byte.compare(code2, code1);
                }
            };
            queue = new PriorityQueue<>(n, booleanComparator);
            // Two bytes per slot: one for the value and one for the error code.
            retainedSize += n * 1 * 2;
        }

        /**
         * Replaces the head only when the new entry ranks strictly higher; with booleans, equal
         * values never cause churn.
         */
        private void add(BoolValue i) {
            if (queue.size() < n) {
                queue.offer(i);
            } else {
                BoolValue peek = queue.peek();
                if (booleanComparator.compare(peek, i) < 0) {
                    queue.poll();
                    queue.offer(i);
                }
            }
        }

        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if(isTop){
                this.processTop(dataColumnBuilder);
            }else {
                this.processBottom(dataColumnBuilder);
            }
        }

        private void processTop(DataColumnBuilder dataColumnBuilder) {
            final int size = queue.size();
            // Nulls rank last in top mode, so too few rows means null.
            if (nullsCount + size < n) {
                dataColumnBuilder.writeNull();
                return;
            }

            if (size == n) {
                writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
            } else {
                dataColumnBuilder.writeNull();
            }
        }
        private void writeValue(DataColumnSupportErrorBuilder dataColumnBuilder, BoolValue value) {
            assert value != null;
            if (value.errorCode != 0) {
                dataColumnBuilder.writeErr(value.errorCode);
            } else {
                dataColumnBuilder.writeBool(value.val);
            }
        }

        private void processBottom(DataColumnBuilder dataColumnBuilder) {
            final int size = queue.size();
            // Fewer than n rows: writes the greatest non-null entry, or null when all rows were
            // null.
            if (nullsCount + size < n) {
                if (size != 0) {
                    writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                } else {
                    dataColumnBuilder.writeNull();
                }
                return;
            }

            if (nullsCount >= n) {
                dataColumnBuilder.writeNull();
                return;
            }

            if (resArray == null) {
                genArray();
            }

            // Picks the entry just after the leading nulls in ascending order, e.g. n = 2, one
            // null, kept {false, true} gives index 0, so false.
            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, resArray[n - nullsCount - 1]);

        }

        /**
         * Sorts ascending into the cache, then restores the heap for later adds.
         */
        private void genArray() {
            resArray = new BoolValue[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.poll();
            }

            for (int i = resArray.length - 1; i >=0; i--){
                queue.offer(resArray[i]);
            }

            retainedSize = n * 1 * 2 + resArray.length * 1 * 2;
        }

        @Override
        public void add(DataColumn dataColumn) {

            DataType dataType = dataColumn.getDataType();
            // Only boolean columns are accepted.
            Preconditions.checkArgument(DataTypes.isBool(dataType), "error dataType " + dataType);

            // Clears the cache because new rows may change the kept set.
            resArray = null;

            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isError(i)) {
                    byte errorCode = dataColumn.getErrorType(i);
                    add(new BoolValue(errorCode));
                } else if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    // Non-null, non-error rows go through the bounded insert, and only the n best
                    // survive.
                    add(new BoolValue(dataColumn.getBoolean(i)));
                }
            }
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }
    }

}
