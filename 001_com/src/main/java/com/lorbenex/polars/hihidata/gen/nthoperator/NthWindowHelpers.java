/*
 * Registers nth-window helpers for seven error-capable nullable types and implements four helpers,
 * for int, long, double and boolean values, that find the value at rank n in each group, counted
 * from the top or from the bottom. Each helper keeps two things per group id: a priority queue
 * bounded to n entries, and a separate count of null rows. add streams rows into them, and getData
 * reads each group's answer from the queue head. Error rows enter the queue carrying their error
 * code and rank above every plain value. Nulls never enter the queue; top mode ranks them lowest
 * and bottom mode ranks them first. In bottom mode getData also removes entries from the queues it
 * reads.
 */
package com.lorbenex.polars.hihidata.gen.nthoperator;

import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelperGenerator;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * The static initializer runs once, when this class is loaded, so the registrations below exist
 * only after something has touched NthWindowHelpers.
 */
public class NthWindowHelpers {
    static {
        {
            // For each type, the helper class is registered with the generator, and NTH gets a
            // signature whose result type equals its argument type, so the nth value keeps the
            // column's type.
            DataType type = HiDataTypes.ERRABLE_NULLABLE_INT;
            NthWindowHelperGenerator.register(type, SupportErrorIntNthWindowHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, type, type);
            // DATE, TIME, TIMESTAMP and LONG all share the long helper, so their values are read
            // with getLong and written with writeLong.
            type = HiDataTypes.ERRABLE_NULLABLE_DATE;
            NthWindowHelperGenerator.register(type, SupportErrorLongNthWindowHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, type, type);
            type = HiDataTypes.ERRABLE_NULLABLE_TIME;
            NthWindowHelperGenerator.register(type, SupportErrorLongNthWindowHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, type, type);
            type = HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP;
            NthWindowHelperGenerator.register(type, SupportErrorLongNthWindowHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, type, type);
            type = HiDataTypes.ERRABLE_NULLABLE_LONG;
            NthWindowHelperGenerator.register(type, SupportErrorLongNthWindowHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, type, type);
            // DOUBLE and BOOL each get their own helper class.
            type = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
            NthWindowHelperGenerator.register(type, SupportErrorDoubleNthWindowHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, type, type);
            type = HiDataTypes.ERRABLE_NULLABLE_BOOL;
            NthWindowHelperGenerator.register(type, SupportErrorBoolNthWindowHelper.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.NTH, type, type);
        }
    }

    /**
     * One queue entry: errorCode 0 marks a plain value, so the value constructor leaves it 0, and
     * the error constructor leaves val at 0.
     */
    private final static class IntValue {
        private int val;
        private byte errorCode;

        public IntValue(int val) {
            this.val = val;
        }

        public IntValue(byte errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Nth helper for int columns; one instance holds state for all groups, indexed by group id.
     */
    public static class SupportErrorIntNthWindowHelper extends NthWindowHelper {
        // 存放每个组的前n个值
        private ObjectBigArray<PriorityQueue<IntValue>> queues;
        /**
         * Per-group count of null rows. Nulls are kept out of the queue so they never take one of
         * its n slots.
         */
        private IntBigArray nullsCount;

        /**
         * Holds one of the two orders built in the constructor; both the queue ordering and the
         * replacement test in add depend on it.
         */
        private final Comparator<IntValue> intComparator;

        public SupportErrorIntNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            // Top order: plain values compare ascending, any plain value sorts before any error,
            // and errors compare by code. The queue is a min-heap under this order, so it keeps
            // the n largest entries, with errors counting as largest, and its head is the nth
            // largest.
            intComparator = isTop
                    ? (o1, o2) -> {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Integer.compare(o1.val, o2.val);
                } else if (code1 == 0) {
                    return -1;
                } else if (code2 == 0) {
                    return 1;
                }
                return Byte.compare(code1, code2);
            }
                    : (o1, o2) -> {
                // Bottom order is the exact reverse of the top order, so the queue keeps the n
                // smallest plain values, with errors only after all values, and its head is the
                // largest of those kept, that is the nth smallest.
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Integer.compare(o2.val, o1.val);
                } else if (code1 == 0) {
                    return 1;
                } else if (code2 == 0) {
                    return -1;
                }
                return Byte.compare(code2, code1);
            };
            // Both arrays start empty; ensureCapacity must be called with a group count above
            // every group id before add or getData index them.
            this.queues = new ObjectBigArray<PriorityQueue<IntValue>>();
            this.nullsCount = new IntBigArray();
        }

        /**
         * Bounded insert: with n=2 in top mode, adding 4, 8 and then 6 replaces head 4, leaving
         * {6, 8}; a later 3 compares below head 6 and is dropped.
         */
        private void add(IntValue i, PriorityQueue<IntValue> queue) {
            if (queue.size() < n) {
                queue.offer(i);
            } else {
                IntValue peek = queue.peek();
                // 如果大于n，只保留n个元素
                if (intComparator.compare(peek, i) < 0) {
                    // The new entry ranks strictly above the head, so the head is evicted; an
                    // entry that compares equal to the head is dropped instead.
                    queue.poll();
                    queue.offer(i);
                }
            }
        }

        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Accepts int or user-defined column types; anything else fails here before any row is
            // read.
            Preconditions.checkArgument(DataTypes.isInt(dataType) || dataType.isUserDefine(), "error dataType " + dataType);
            // 把每组的前n个值放到每一组里
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                // groupIds is parallel to the rows: groupIds[i] is the group of row i, so it needs
                // at least rowSize entries.
                int groupId = groupIds[i];
                PriorityQueue<IntValue> queue = queues.get(groupId);
                // The queue is created on a group's first row, even when that row is null, so a
                // missing queue in getData means the group received no rows at all.
                if (queue == null) {
                    queue = new PriorityQueue<IntValue>(n, intComparator);
                    queues.set(groupId, queue);
                }

                // The error check comes before the null check, so an error row always becomes a
                // ranked queue entry and is never counted as a null.
                if (dataColumn.isError(i)) {
                    byte errorCode = dataColumn.getErrorType(i);
                    add(new IntValue(errorCode), queue);
                } else if (dataColumn.isNull(i)) {
                    // Only the counter grows; the queue is untouched, so nulls never displace
                    // values.
                    nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                } else {
                    add(new IntValue(dataColumn.getInt(i)), queue);
                }
            }
        }

        /**
         * Picks writeErr or writeInt from errorCode; the caller must pass a builder that supports
         * errors.
         */
        private void writeValue(DataColumnSupportErrorBuilder dataColumnBuilder, IntValue value) {
            assert value != null;
            if (value.errorCode != 0) {
                dataColumnBuilder.writeErr(value.errorCode);
            } else {
                dataColumnBuilder.writeInt(value.val);
            }
        }

        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            // Top mode: nulls rank below all values, so a result exists only when n non-null
            // entries are held. For example, with n=3, rows 5, 9, null, 2 and 7 leave {5, 7, 9}
            // and one null, so the result is 5.
            if (isTop) {
                for (int groupId : groupIds) {
                    PriorityQueue<IntValue> queue = this.queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        int nc = this.nullsCount.get(groupId);
                        // Fewer than n rows in total, counting nulls, so rank n does not exist.
                        if (nc + size < n) {
                            dataColumnBuilder.writeNull();
                        } else if (size == n) {
                            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                        } else {
                            // There are at least n rows but fewer than n non-null ones, so rank n
                            // falls on a null. With n=3, rows 5, null and null give size 1 and a
                            // null count of 2.
                            dataColumnBuilder.writeNull();
                        }
                    }
                }

            } else {
                // Bottom mode: nulls rank first, followed by the queued values in ascending order.
                for (int groupId : groupIds) {
                    PriorityQueue<IntValue> queue = this.queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        int nc = this.nullsCount.get(groupId);
                        // The first n ranks are all nulls.
                        if (nc >= n) {
                            dataColumnBuilder.writeNull();
                        } else if (nc + size <= n) {
                            // Nulls plus queued entries reach exactly rank n, so the largest
                            // queued entry, the head, is the answer; below n there is no such
                            // rank.
                            if (nc + size == n) {
                                writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                            } else {
                                dataColumnBuilder.writeNull();
                            }
                        } else if (nc + size > n) {
                            // Drops the nc+size-n largest queued entries. For example, with n=3,
                            // one null and values 4, 8, 6, 1, the queue holds {1, 4, 6}; one poll
                            // removes 6 and leaves head 4. This changes the group's queue, and a
                            // repeated group id would be polled again.
                            for (int i = nc + size - n; i > 0; i--) {
                                queue.poll();
                            }
                            // Because nc < n here, fewer than size entries were polled, so the
                            // head is non-null.
                            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                        }
                    }
                }
            }
        }

        @Override
        public long getRetainedSize() {
            // Sums the retained sizes reported by the two per-group arrays.
            return queues.getRetainedSize() + nullsCount.getRetainedSize();
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Grows both arrays together so every group id below groupCount is valid in both.
            queues.ensureCapacity(groupCount);
            nullsCount.ensureCapacity(groupCount);
        }

    }

    /**
     * Long counterpart of IntValue: errorCode 0 means the entry is a plain value.
     */
    private final static class LongValue {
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
     * Same algorithm as the int helper, used for long, date, time and timestamp columns, with
     * values held as long.
     */
    public static class SupportErrorLongNthWindowHelper extends NthWindowHelper {
        // 存放每个组的前n个值
        private ObjectBigArray<PriorityQueue<LongValue>> queues;
        private IntBigArray nullsCount;

        private final Comparator<LongValue> longComparator;

        public SupportErrorLongNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            // Top order: ascending longs first, then errors by code, so the min-heap keeps the n
            // largest entries. The bottom order below reverses every comparison.
            longComparator = isTop
                    ? (o1, o2) -> {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Long.compare(o1.val, o2.val);
                } else if (code1 == 0) {
                    return -1;
                } else if (code2 == 0) {
                    return 1;
                }
                return Byte.compare(code1, code2);
            }
                    : (o1, o2) -> {
                // Reversed order: with n=2 and values 10, 3 and 7, the queue keeps {3, 7}, and its
                // head 7 is the second smallest.
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Long.compare(o2.val, o1.val);
                } else if (code1 == 0) {
                    return 1;
                } else if (code2 == 0) {
                    return -1;
                }
                return Byte.compare(code2, code1);
            };
            this.queues = new ObjectBigArray<PriorityQueue<LongValue>>();
            this.nullsCount = new IntBigArray();
        }

        /**
         * Keeps at most n entries, replacing the head only when the new entry ranks strictly above
         * it.
         */
        private void add(LongValue i, PriorityQueue<LongValue> queue) {
            if (queue.size() < n) {
                queue.offer(i);
            } else {
                LongValue peek = queue.peek();
                // 如果大于n，只保留n个元素
                if (longComparator.compare(peek, i) < 0) {
                    queue.poll();
                    queue.offer(i);
                }
            }
        }

        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Unlike the other helpers, this one accepts no user-defined types: only long or
            // date-time columns pass.
            Preconditions.checkArgument(DataTypes.isLong(dataType) || DataTypes.isDateTime(dataType), "error dataType " + dataType);
            // 把每组的前n个值放到每一组里
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                PriorityQueue<LongValue> queue = queues.get(groupId);
                if (queue == null) {
                    queue = new PriorityQueue<LongValue>(n, longComparator);
                    queues.set(groupId, queue);
                }

                // Errors are tested first, so an error row becomes a queue entry rather than being
                // counted as a null.
                if (dataColumn.isError(i)) {
                    byte errorCode = dataColumn.getErrorType(i);
                    add(new LongValue(errorCode), queue);
                } else if (dataColumn.isNull(i)) {
                    nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                } else {
                    add(new LongValue(dataColumn.getLong(i)), queue);
                }
            }
        }

        /**
         * Writes either the error code or the raw long; for date and time types the long is
         * written back unchanged.
         */
        private void writeValue(DataColumnSupportErrorBuilder dataColumnBuilder, LongValue value) {
            assert value != null;
            if (value.errorCode != 0) {
                dataColumnBuilder.writeErr(value.errorCode);
            } else {
                dataColumnBuilder.writeLong(value.val);
            }
        }

        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            // Top mode: the head is written only when the queue is full; otherwise missing rows or
            // nulls fill rank n and null is written.
            if (isTop) {
                for (int groupId : groupIds) {
                    PriorityQueue<LongValue> queue = this.queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        int nc = this.nullsCount.get(groupId);
                        if (nc + size < n) {
                            dataColumnBuilder.writeNull();
                        } else if (size == n) {
                            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                        } else {
                            dataColumnBuilder.writeNull();
                        }
                    }
                }

            } else {
                for (int groupId : groupIds) {
                    PriorityQueue<LongValue> queue = this.queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        int nc = this.nullsCount.get(groupId);
                        // At least n nulls are present, and they occupy ranks 1 through n.
                        if (nc >= n) {
                            dataColumnBuilder.writeNull();
                        } else if (nc + size <= n) {
                            if (nc + size == n) {
                                writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                            } else {
                                dataColumnBuilder.writeNull();
                            }
                        } else if (nc + size > n) {
                            // Polls away the queued entries ranked beyond n once nulls are counted
                            // in front; this removes them from the group's queue.
                            for (int i = nc + size - n; i > 0; i--) {
                                queue.poll();
                            }
                            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                        }
                    }
                }
            }
        }

        @Override
        public long getRetainedSize() {
            // Retained size of the queue array plus the null-count array.
            return queues.getRetainedSize() + nullsCount.getRetainedSize();
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Both arrays must cover the same group ids.
            queues.ensureCapacity(groupCount);
            nullsCount.ensureCapacity(groupCount);
        }

    }


    /**
     * Double counterpart of the entry type; errorCode 0 means a plain value.
     */
    private final static class DoubleValue {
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
     * Nth helper for double columns, with the same per-group queue and null-count layout as the
     * int helper.
     */
    public static class SupportErrorDoubleNthWindowHelper extends NthWindowHelper {
        // 存放每个组的前n个值
        private ObjectBigArray<PriorityQueue<DoubleValue>> queues;
        private IntBigArray nullsCount;

        private final Comparator<DoubleValue> doubleComparator;

        public SupportErrorDoubleNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            // Double.compare orders NaN above every other double and -0.0 below 0.0. In top mode a
            // NaN therefore outranks positive infinity but still ranks below any error.
            doubleComparator = isTop
                    ? (o1, o2) -> {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Double.compare(o1.val, o2.val);
                } else if (code1 == 0) {
                    return -1;
                } else if (code2 == 0) {
                    return 1;
                }
                return Byte.compare(code1, code2);
            }
                    : (o1, o2) -> {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Double.compare(o2.val, o1.val);
                } else if (code1 == 0) {
                    return 1;
                } else if (code2 == 0) {
                    return -1;
                }
                return Byte.compare(code2, code1);
            };
            this.queues = new ObjectBigArray<PriorityQueue<DoubleValue>>();
            this.nullsCount = new IntBigArray();
        }

        /**
         * Bounded insert under doubleComparator; an entry equal to the head, including a NaN equal
         * to a NaN, is dropped.
         */
        private void add(DoubleValue i, PriorityQueue<DoubleValue> queue) {
            if (queue.size() < n) {
                queue.offer(i);
            } else {
                DoubleValue peek = queue.peek();
                // 如果大于n，只保留n个元素
                if (doubleComparator.compare(peek, i) < 0) {
                    queue.poll();
                    queue.offer(i);
                }
            }
        }

        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Accepts double or user-defined column types only.
            Preconditions.checkArgument(DataTypes.isDouble(dataType) || dataType.isUserDefine(), "error dataType " + dataType);
            // 把每组的前n个值放到每一组里
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                PriorityQueue<DoubleValue> queue = queues.get(groupId);
                if (queue == null) {
                    queue = new PriorityQueue<DoubleValue>(n, doubleComparator);
                    queues.set(groupId, queue);
                }

                // An error row goes into the queue with its code; a null row only bumps the
                // counter; any other row is read with getDouble.
                if (dataColumn.isError(i)) {
                    byte errorCode = dataColumn.getErrorType(i);
                    add(new DoubleValue(errorCode), queue);
                } else if (dataColumn.isNull(i)) {
                    nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                } else {
                    add(new DoubleValue(dataColumn.getDouble(i)), queue);
                }
            }
        }

        /**
         * Writes the error code when set, otherwise the double value.
         */
        private void writeValue(DataColumnSupportErrorBuilder dataColumnBuilder, DoubleValue value) {
            assert value != null;
            if (value.errorCode != 0) {
                dataColumnBuilder.writeErr(value.errorCode);
            } else {
                dataColumnBuilder.writeDouble(value.val);
            }
        }

        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            // Top mode: a full queue yields its head. A group with fewer than n non-null entries
            // yields null, whether it lacks rows or has nulls filling rank n.
            if (isTop) {
                for (int groupId : groupIds) {
                    PriorityQueue<DoubleValue> queue = this.queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        int nc = this.nullsCount.get(groupId);
                        // Fewer than n rows, nulls included, so there is no rank n.
                        if (nc + size < n) {
                            dataColumnBuilder.writeNull();
                        } else if (size == n) {
                            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                        } else {
                            dataColumnBuilder.writeNull();
                        }
                    }
                }

            } else {
                for (int groupId : groupIds) {
                    PriorityQueue<DoubleValue> queue = this.queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        int nc = this.nullsCount.get(groupId);
                        // Bottom mode: nulls fill the lowest ranks, so n or more nulls give null.
                        if (nc >= n) {
                            dataColumnBuilder.writeNull();
                        } else if (nc + size <= n) {
                            if (nc + size == n) {
                                writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                            } else {
                                dataColumnBuilder.writeNull();
                            }
                        } else if (nc + size > n) {
                            // With n=2, two nulls would already have returned null; with one null
                            // and queue {1.5, 2.5}, one poll leaves 1.5 as the second-ranked row.
                            for (int i = nc + size - n; i > 0; i--) {
                                queue.poll();
                            }
                            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                        }
                    }
                }
            }
        }

        @Override
        public long getRetainedSize() {
            // Sums the retained sizes of both per-group arrays.
            return queues.getRetainedSize() + nullsCount.getRetainedSize();
        }

        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            nullsCount.ensureCapacity(groupCount);
        }

    }

    /**
     * Boolean counterpart of the entry type; errorCode 0 means a plain value.
     */
    private final static class BoolValue {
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
     * Nth helper for boolean columns; it works like the other helpers, with false ranking below
     * true.
     */
    public static class SupportErrorBoolNthWindowHelper extends NthWindowHelper {
        // 存放每个组的前n个值
        private ObjectBigArray<PriorityQueue<BoolValue>> queues;
        private IntBigArray nullsCount;

        private final Comparator<BoolValue> booleanComparator;

        public SupportErrorBoolNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            // Boolean.compare puts false before true. In top mode with n=2 and values true, false,
            // true, the queue keeps {true, true} and the head true is the second largest.
            booleanComparator = isTop
                    ? (o1, o2) -> {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Boolean.compare(o1.val, o2.val);
                } else if (code1 == 0) {
                    return -1;
                } else if (code2 == 0) {
                    return 1;
                }
                return Byte.compare(code1, code2);
            }
                    : (o1, o2) -> {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0) {
                    return Boolean.compare(o2.val, o1.val);
                } else if (code1 == 0) {
                    return 1;
                } else if (code2 == 0) {
                    return -1;
                }
                return Byte.compare(code2, code1);
            };
            this.queues = new ObjectBigArray<PriorityQueue<BoolValue>>();
            this.nullsCount = new IntBigArray();
        }

        /**
         * Keeps at most n entries, so a group's queue never holds more than n booleans or errors.
         */
        private void add(BoolValue i, PriorityQueue<BoolValue> queue) {
            if (queue.size() < n) {
                queue.offer(i);
            } else {
                BoolValue peek = queue.peek();
                // 如果大于n，只保留n个元素
                if (booleanComparator.compare(peek, i) < 0) {
                    queue.poll();
                    queue.offer(i);
                }
            }
        }

        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Accepts bool or user-defined column types only.
            Preconditions.checkArgument(DataTypes.isBool(dataType) || dataType.isUserDefine(), "error dataType " + dataType);
            // 把每组的前n个值放到每一组里
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                PriorityQueue<BoolValue> queue = queues.get(groupId);
                if (queue == null) {
                    queue = new PriorityQueue<BoolValue>(n, booleanComparator);
                    queues.set(groupId, queue);
                }

                if (dataColumn.isError(i)) {
                    byte errorCode = dataColumn.getErrorType(i);
                    add(new BoolValue(errorCode), queue);
                } else if (dataColumn.isNull(i)) {
                    // Nulls are only counted here; they take no queue slot.
                    nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                } else {
                    add(new BoolValue(dataColumn.getBoolean(i)), queue);
                }
            }
        }

        /**
         * Writes the error code if one is set, otherwise the boolean.
         */
        private void writeValue(DataColumnSupportErrorBuilder dataColumnBuilder, BoolValue value) {
            assert value != null;
            if (value.errorCode != 0) {
                dataColumnBuilder.writeErr(value.errorCode);
            } else {
                dataColumnBuilder.writeBool(value.val);
            }
        }

        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            // Top mode: a full queue writes its head; otherwise null is written.
            if (isTop) {
                for (int groupId : groupIds) {
                    PriorityQueue<BoolValue> queue = this.queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        int nc = this.nullsCount.get(groupId);
                        if (nc + size < n) {
                            dataColumnBuilder.writeNull();
                        } else if (size == n) {
                            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                        } else {
                            dataColumnBuilder.writeNull();
                        }
                    }
                }

            } else {
                for (int groupId : groupIds) {
                    PriorityQueue<BoolValue> queue = this.queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        int nc = this.nullsCount.get(groupId);
                        // n or more nulls fill every rank up to n.
                        if (nc >= n) {
                            dataColumnBuilder.writeNull();
                        } else if (nc + size <= n) {
                            if (nc + size == n) {
                                writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                            } else {
                                dataColumnBuilder.writeNull();
                            }
                        } else if (nc + size > n) {
                            // In bottom mode with n=2, one null and queue {false, true}, one poll
                            // removes true and leaves false as the answer.
                            for (int i = nc + size - n; i > 0; i--) {
                                queue.poll();
                            }
                            writeValue((DataColumnSupportErrorBuilder) dataColumnBuilder, queue.peek());
                        }
                    }
                }
            }
        }

        @Override
        public long getRetainedSize() {
            // Retained size is the sum of the queue array and the null-count array.
            return queues.getRetainedSize() + nullsCount.getRetainedSize();
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Grows both per-group arrays to the same group count.
            queues.ensureCapacity(groupCount);
            nullsCount.ensureCapacity(groupCount);
        }

    }
}
