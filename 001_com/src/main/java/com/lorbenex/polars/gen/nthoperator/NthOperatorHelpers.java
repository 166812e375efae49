/*
 * Picks the n-th ranked value of a column, or its top or bottom n rows, for int, long, float,
 * double and string data, and for their nullable forms. The static block maps each data type to a
 * helper class in NthOperatorHelperGenerator. Each helper keeps a heap of at most n values, fed
 * row by row through add(DataColumn). getData then writes one result, a value or a null, into a
 * builder. Nullable helpers also count null rows in nullsCount and use that count with the heap
 * size to place nulls in the ranking: after all values in top mode, before all values in bottom
 * mode. The string helpers also answer genIsTopN with a per-row mask; it is built from a cached
 * array and set, and each add(DataColumn) drops that cache so the next read rebuilds it.
 */
package com.lorbenex.polars.gen.nthoperator;

import com.lorbenex.polars.block.operator.tools.queue.ComparatorUtils;
import com.lorbenex.polars.block.operator.tools.queue.NthOperatorHelper;
import com.lorbenex.polars.block.operator.tools.queue.NthOperatorHelperGenerator;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.doubles.DoubleComparator;
import it.unimi.dsi.fastutil.doubles.DoubleHeapPriorityQueue;
import it.unimi.dsi.fastutil.floats.FloatComparator;
import it.unimi.dsi.fastutil.floats.FloatHeapPriorityQueue;
import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.ints.IntHeapPriorityQueue;
import it.unimi.dsi.fastutil.longs.LongComparator;
import it.unimi.dsi.fastutil.longs.LongHeapPriorityQueue;
import it.unimi.dsi.fastutil.objects.ObjectArraySet;
import it.unimi.dsi.fastutil.objects.ObjectHeapPriorityQueue;

import java.util.Comparator;

/**
 * Holds the type registrations and the per-type helpers. The static block runs when this class is
 * initialized, so the generator has these mappings only after that has happened.
 */
public class NthOperatorHelpers {

    static {
        // Date, time and timestamp share the long helpers, whose add reads rows with getLong and
        // accepts date-time types. Int, float, double and string each have their own helper class.
        NthOperatorHelperGenerator.register(DataTypes.NULLABLE_INT, NullableIntNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.NULLABLE_LONG, NullableLongNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.NULLABLE_DATE, NullableLongNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.NULLABLE_TIME, NullableLongNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.NULLABLE_TIMESTAMP, NullableLongNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.NULLABLE_FLOAT, NullableFloatNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.NULLABLE_DOUBLE, NullableDoubleNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.INT, IntNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.LONG, LongNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.DATE, LongNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.TIME, LongNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.TIMESTAMP, LongNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.FLOAT, FloatNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.DOUBLE, DoubleNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.NULLABLE_STRING, NullableStringNthOperatorHelper.class);
        NthOperatorHelperGenerator.register(DataTypes.STRING, StringNthOperatorHelper.class);
    }

    /**
     * Finds the n-th int of a nullable column, with nulls counted apart from the heap. In top mode
     * nulls rank after every value; in bottom mode they rank before every value.
     */
    public static class NullableIntNthOperatorHelper extends NthOperatorHelper {

        /**
         * Holds at most n values. Once full, its head is the value the comparator ranks lowest
         * among those kept, which is the n-th ranked value.
         */
        private IntHeapPriorityQueue queue;

        private IntComparator intComparator;

        /**
         * Kept values, ordered from the comparator's highest down to the queue head. genArray
         * builds it lazily and add(DataColumn) sets it back to null so the next read rebuilds it.
         */
        private int[] resArray = null;

        /**
         * Byte estimate: 4 per slot of the n-slot queue, plus 4 per array entry once genArray has
         * run.
         */
        private long retainedSize = 0;

        public NullableIntNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.intComparator = isTop ? ComparatorUtils.topIntComparator : ComparatorUtils.bottomIntComparator;
            queue = new IntHeapPriorityQueue(n, intComparator);
            retainedSize = n * 4;
        }

        /**
         * Keeps the n values the comparator ranks highest. The comparison must be strictly below
         * zero, so a value equal to the head does not displace it and duplicates of the n-th value
         * are dropped once the queue is full.
         */
        private void add(int i) {
            if (queue.size() < n) {
                queue.enqueue(i);
            } else {
                int peek = queue.firstInt();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (intComparator.compare(peek, i) < 0) {
                    // Dequeue comes before enqueue, so the queue never holds more than n values.
                    queue.dequeueInt();
                    queue.enqueue(i);
                }
            }
        }


        /**
         * Writes nothing at all when no row, value or null, was ever added. Otherwise it writes
         * exactly one value or null, so the builder must be of a nullable type.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() + nullsCount == 0) {
                return;
            }
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType), "Need nullable type, But get type : %s", dataType);
            if (isTop) {
                processTop(dataColumnBuilder);
            } else {
                processBottom(dataColumnBuilder);
            }
        }

        /**
         * Nulls rank after values here, so the n-th entry is a value only when the queue holds n
         * values, and that value is the head. Example with n = 3: 2 values and 5 nulls give size
         * 2, not 3, so null; 1 value and 1 null give a total of 2, below 3, so null as well.
         */
        private void processTop(DataColumnBuilder dataColumnBuilder) {
            int size = queue.size();
            if (nullsCount + size < n) {
                dataColumnBuilder.writeNull();
            } else if (size == n) {
                dataColumnBuilder.writeInt(queue.firstInt());
            } else {
                dataColumnBuilder.writeNull();
            }
        }

        /**
         * Nulls rank before values here, so the first nullsCount entries of the ranking are nulls.
         */
        private void processBottom(DataColumnBuilder dataColumnBuilder) {
            int size = queue.size();
            if (nullsCount + size < n) {
                // Fewer than n rows in total: the head is written if any value was seen, otherwise
                // null.
                if (size != 0) {
                    dataColumnBuilder.writeInt(queue.firstInt());
                } else {
                    dataColumnBuilder.writeNull();
                }
            } else {
                // When nullsCount is at least n, nulls fill every position up to the n-th.
                if (nullsCount >= n) {
                    dataColumnBuilder.writeNull();
                } else {
                    // The array is reused across getData calls until the next add(DataColumn)
                    // clears it.
                    if (resArray == null) {
                        genArray();
                    }
                    // Index n - nullsCount - 1 skips the nulls that rank ahead of the values. It
                    // lies in 0..size-1, because nullsCount < n and nullsCount + size >= n in this
                    // branch. Example: n = 4, nullsCount = 1 and three kept values give index 2,
                    // the last entry, which is the queue head.
                    dataColumnBuilder.writeInt(resArray[n - nullsCount - 1]);
                }
            }
        }

        /**
         * Dequeues every element and fills the array from its last index down, so the array ends
         * with the head and starts with the value the comparator ranks highest. The second loop
         * puts all values back, so the queue is whole again for later adds and reads.
         */
        private void genArray() {
            resArray = new int[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.dequeueInt();
            }
            for (int i = resArray.length - 1; i >= 0; i--) {
                queue.enqueue(resArray[i]);
            }

            // The estimate is set here, not added to, so rebuilding the array does not make it
            // grow.
            retainedSize = n * 4 + resArray.length * 4;
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }

        /**
         * Accepts any int column. Each row is checked with isNull; null rows only raise nullsCount
         * and never enter the queue.
         */
        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(DataTypes.isInt(dataType), "Need type : %s, But get type : %s", "Int", dataType);
            // Cleared before rows are read, because new values can change which values the array
            // would hold.
            resArray = null;
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    add(dataColumn.getInt(i));
                }
            }
        }
    }

    /**
     * Same scheme as the nullable int helper, over longs, at 8 bytes per slot in the size
     * estimate. It also serves the nullable date, time and timestamp types.
     */
    public static class NullableLongNthOperatorHelper extends NthOperatorHelper {

        private LongHeapPriorityQueue queue;

        private LongComparator longComparator;

        private long[] resArray = null;

        private long retainedSize = 0;

        public NullableLongNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.longComparator = isTop ? ComparatorUtils.topLongComparator : ComparatorUtils.bottomLongComparator;
            queue = new LongHeapPriorityQueue(n, longComparator);
            retainedSize = n * 8;
        }

        private void add(long i) {
            if (queue.size() < n) {
                queue.enqueue(i);
            } else {
                long peek = queue.firstLong();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (longComparator.compare(peek, i) < 0) {
                    queue.dequeueLong();
                    queue.enqueue(i);
                }
            }
        }


        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() + nullsCount == 0) {
                return;
            }
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType), "Need nullable type, But get type : %s", dataType);
            if (isTop) {
                processTop(dataColumnBuilder);
            } else {
                processBottom(dataColumnBuilder);
            }
        }

        private void processTop(DataColumnBuilder dataColumnBuilder) {
            int size = queue.size();
            if (nullsCount + size < n) {
                dataColumnBuilder.writeNull();
            } else if (size == n) {
                dataColumnBuilder.writeLong(queue.firstLong());
            } else {
                dataColumnBuilder.writeNull();
            }
        }

        private void processBottom(DataColumnBuilder dataColumnBuilder) {
            int size = queue.size();
            if (nullsCount + size < n) {
                if (size != 0) {
                    dataColumnBuilder.writeLong(queue.firstLong());
                } else {
                    dataColumnBuilder.writeNull();
                }
            } else {
                if (nullsCount >= n) {
                    dataColumnBuilder.writeNull();
                } else {
                    if (resArray == null) {
                        genArray();
                    }
                    // Example: n = 2, nullsCount = 0 and a full queue give index 1, the head,
                    // which is the second-ranked value.
                    dataColumnBuilder.writeLong(resArray[n - nullsCount - 1]);
                }
            }
        }

        private void genArray() {
            resArray = new long[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.dequeueLong();
            }
            for (int i = resArray.length - 1; i >= 0; i--) {
                queue.enqueue(resArray[i]);
            }

            retainedSize = n * 8 + resArray.length * 8;
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }

        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            // Date-time columns pass this check, and their rows are read as longs below.
            Preconditions.checkArgument(DataTypes.isLong(dataType) || DataTypes.isDateTime(dataType), "Need type : %s, But get type : %s", "Long or dateTime", dataType);
            resArray = null;
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    add(dataColumn.getLong(i));
                }
            }
        }
    }

    /**
     * Float form of the same scheme. How equal or special floats such as NaN are ordered is
     * decided by the ComparatorUtils float comparator, not here.
     */
    public static class NullableFloatNthOperatorHelper extends NthOperatorHelper {

        private FloatHeapPriorityQueue queue;

        private FloatComparator floatComparator;

        private float[] resArray = null;

        private long retainedSize = 0;

        public NullableFloatNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.floatComparator = isTop ? ComparatorUtils.topFloatComparator : ComparatorUtils.bottomFloatComparator;
            queue = new FloatHeapPriorityQueue(n, floatComparator);
            retainedSize = n * 4;
        }

        private void add(float i) {
            if (queue.size() < n) {
                queue.enqueue(i);
            } else {
                float peek = queue.firstFloat();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (floatComparator.compare(peek, i) < 0) {
                    queue.dequeueFloat();
                    queue.enqueue(i);
                }
            }
        }


        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() + nullsCount == 0) {
                return;
            }
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType), "Need nullable type, But get type : %s", dataType);
            if (isTop) {
                processTop(dataColumnBuilder);
            } else {
                processBottom(dataColumnBuilder);
            }
        }

        private void processTop(DataColumnBuilder dataColumnBuilder) {
            int size = queue.size();
            if (nullsCount + size < n) {
                dataColumnBuilder.writeNull();
            } else if (size == n) {
                dataColumnBuilder.writeFloat(queue.firstFloat());
            } else {
                dataColumnBuilder.writeNull();
            }
        }

        private void processBottom(DataColumnBuilder dataColumnBuilder) {
            int size = queue.size();
            if (nullsCount + size < n) {
                if (size != 0) {
                    dataColumnBuilder.writeFloat(queue.firstFloat());
                } else {
                    dataColumnBuilder.writeNull();
                }
            } else {
                if (nullsCount >= n) {
                    dataColumnBuilder.writeNull();
                } else {
                    if (resArray == null) {
                        genArray();
                    }
                    // With nullsCount = 0 and a full queue this is resArray[n - 1], the head; each
                    // null moves the index one step toward the highest-ranked value.
                    dataColumnBuilder.writeFloat(resArray[n - nullsCount - 1]);
                }
            }
        }

        private void genArray() {
            resArray = new float[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.dequeueFloat();
            }
            for (int i = resArray.length - 1; i >= 0; i--) {
                queue.enqueue(resArray[i]);
            }

            retainedSize = n * 4 + resArray.length * 4;
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }

        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(DataTypes.isFloat(dataType), "Need type : %s, But get type : %s", "Float", dataType);
            resArray = null;
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    add(dataColumn.getFloat(i));
                }
            }
        }
    }

    /**
     * Double form of the same scheme, at 8 bytes per queue slot and per array entry in the size
     * estimate.
     */
    public static class NullableDoubleNthOperatorHelper extends NthOperatorHelper {

        private DoubleHeapPriorityQueue queue;

        private DoubleComparator doubleComparator;

        private double[] resArray = null;

        private long retainedSize = 0;

        public NullableDoubleNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.doubleComparator = isTop ? ComparatorUtils.topDoubleComparator : ComparatorUtils.bottomDoubleComparator;
            queue = new DoubleHeapPriorityQueue(n, doubleComparator);
            retainedSize = n * 8;
        }

        private void add(double i) {
            if (queue.size() < n) {
                queue.enqueue(i);
            } else {
                double peek = queue.firstDouble();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (doubleComparator.compare(peek, i) < 0) {
                    queue.dequeueDouble();
                    queue.enqueue(i);
                }
            }
        }


        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() + nullsCount == 0) {
                return;
            }
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType), "Need nullable type, But get type : %s", dataType);
            if (isTop) {
                processTop(dataColumnBuilder);
            } else {
                processBottom(dataColumnBuilder);
            }
        }

        private void processTop(DataColumnBuilder dataColumnBuilder) {
            int size = queue.size();
            if (nullsCount + size < n) {
                dataColumnBuilder.writeNull();
            } else if (size == n) {
                dataColumnBuilder.writeDouble(queue.firstDouble());
            } else {
                dataColumnBuilder.writeNull();
            }
        }

        private void processBottom(DataColumnBuilder dataColumnBuilder) {
            int size = queue.size();
            if (nullsCount + size < n) {
                if (size != 0) {
                    dataColumnBuilder.writeDouble(queue.firstDouble());
                } else {
                    dataColumnBuilder.writeNull();
                }
            } else {
                if (nullsCount >= n) {
                    dataColumnBuilder.writeNull();
                } else {
                    if (resArray == null) {
                        genArray();
                    }
                    // Valid because this branch has nullsCount < n and nullsCount + size >= n,
                    // which puts the index in 0..size-1.
                    dataColumnBuilder.writeDouble(resArray[n - nullsCount - 1]);
                }
            }
        }

        private void genArray() {
            resArray = new double[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.dequeueDouble();
            }
            for (int i = resArray.length - 1; i >= 0; i--) {
                queue.enqueue(resArray[i]);
            }

            retainedSize = n * 8 + resArray.length * 8;
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }

        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(DataTypes.isDouble(dataType), "Need type : %s, But get type : %s", "Double", dataType);
            resArray = null;
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    add(dataColumn.getDouble(i));
                }
            }
        }
    }

    /**
     * Non-null int form: only the bounded heap, with no null count and no array cache.
     */
    public static class IntNthOperatorHelper extends NthOperatorHelper {

        private IntHeapPriorityQueue queue;

        private IntComparator intComparator;

        private long retainedSize = 0;

        public IntNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.intComparator = isTop ? ComparatorUtils.topIntComparator : ComparatorUtils.bottomIntComparator;
            queue = new IntHeapPriorityQueue(n, intComparator);
            retainedSize = n * 4;
        }

        private void add(int i) {
            if (queue.size() < n) {
                queue.enqueue(i);
            } else {
                int peek = queue.firstInt();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (intComparator.compare(peek, i) < 0) {
                    queue.dequeueInt();
                    queue.enqueue(i);
                }
            }
        }


        /**
         * Writes the head whenever at least one value was added, even when fewer than n were seen.
         * For example, n = 5 with three values writes the lowest-ranked of those three. With no
         * values it writes nothing.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() == 0) {
                return;
            }
            dataColumnBuilder.writeInt(queue.firstInt());
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }

        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            // The nullability check runs first, so a nullable int column fails with this message
            // rather than the type message.
            Preconditions.checkArgument(!DataTypes.isNullable(dataType), "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isInt(dataType), "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                // Rows are read without an isNull check; the check above limits input to
                // non-nullable types.
                add(dataColumn.getInt(i));
            }
        }

    }

    /**
     * Non-null long form, also used for non-null date, time and timestamp columns.
     */
    public static class LongNthOperatorHelper extends NthOperatorHelper {

        private LongHeapPriorityQueue queue;

        private LongComparator longComparator;

        private long retainedSize = 0;

        public LongNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.longComparator = isTop ? ComparatorUtils.topLongComparator : ComparatorUtils.bottomLongComparator;
            queue = new LongHeapPriorityQueue(n, longComparator);
            retainedSize = n * 8;
        }

        private void add(long i) {
            if (queue.size() < n) {
                queue.enqueue(i);
            } else {
                long peek = queue.firstLong();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (longComparator.compare(peek, i) < 0) {
                    queue.dequeueLong();
                    queue.enqueue(i);
                }
            }
        }


        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() == 0) {
                return;
            }
            // With fewer than n values seen, the head is simply the lowest-ranked value so far.
            dataColumnBuilder.writeLong(queue.firstLong());
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }

        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(!DataTypes.isNullable(dataType), "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isLong(dataType) || DataTypes.isDateTime(dataType), "Need type : %s, But get type : %s", "Long or dateTime", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                add(dataColumn.getLong(i));
            }
        }
    }

    /**
     * Non-null float form of the same bounded heap.
     */
    public static class FloatNthOperatorHelper extends NthOperatorHelper {

        private FloatHeapPriorityQueue queue;

        private FloatComparator floatComparator;

        private long retainedSize = 0;

        public FloatNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.floatComparator = isTop ? ComparatorUtils.topFloatComparator : ComparatorUtils.bottomFloatComparator;
            queue = new FloatHeapPriorityQueue(n, floatComparator);
            retainedSize = n * 4;
        }

        private void add(float i) {
            if (queue.size() < n) {
                queue.enqueue(i);
            } else {
                float peek = queue.firstFloat();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (floatComparator.compare(peek, i) < 0) {
                    queue.dequeueFloat();
                    queue.enqueue(i);
                }
            }
        }


        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() == 0) {
                return;
            }
            dataColumnBuilder.writeFloat(queue.firstFloat());
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }

        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(!DataTypes.isNullable(dataType), "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isFloat(dataType), "Need type : %s, But get type : %s", "Float", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                add(dataColumn.getFloat(i));
            }
        }
    }

    /**
     * Non-null double form of the same bounded heap.
     */
    public static class DoubleNthOperatorHelper extends NthOperatorHelper {

        private DoubleHeapPriorityQueue queue;

        private DoubleComparator doubleComparator;

        private long retainedSize = 0;

        public DoubleNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.doubleComparator = isTop ? ComparatorUtils.topDoubleComparator : ComparatorUtils.bottomDoubleComparator;
            queue = new DoubleHeapPriorityQueue(n, doubleComparator);
            retainedSize = n * 8;
        }

        private void add(double i) {
            if (queue.size() < n) {
                queue.enqueue(i);
            } else {
                double peek = queue.firstDouble();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (doubleComparator.compare(peek, i) < 0) {
                    queue.dequeueDouble();
                    queue.enqueue(i);
                }
            }
        }


        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() == 0) {
                return;
            }
            // Writes one value per call and reads the head without removing it, so repeated calls
            // write the same value.
            dataColumnBuilder.writeDouble(queue.firstDouble());
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }

        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(!DataTypes.isNullable(dataType), "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isDouble(dataType), "Need type : %s, But get type : %s", "Double", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                add(dataColumn.getDouble(i));
            }
        }
    }

    /**
     * Nullable string helper. Besides getData, it answers genIsTopN with a per-row mask drawn from
     * a cached array and set of the selected strings.
     */
    public static class NullableStringNthOperatorHelper extends NthOperatorHelper {

        private ObjectHeapPriorityQueue<UTF8String> queue;

        private Comparator stringComparator;

        /**
         * The selected strings for genIsTopN. It stays null until genSet builds it and is reset by
         * add(DataColumn).
         */
        private ObjectArraySet<UTF8String> stringSet;

        private UTF8String[] resArray = null;

        /**
         * Starts at 0 rather than a per-slot figure because string sizes vary. It is the sum of
         * getRetainedSize over the strings in the queue, doubled once by genSet when genSet builds
         * the array.
         */
        private long retainedSize = 0;

        public NullableStringNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.stringComparator = isTop ? ComparatorUtils.topStringComparator : ComparatorUtils.bottomStringComparator;
            queue = new ObjectHeapPriorityQueue<>(n, stringComparator);
        }

        /**
         * Public entry for single strings. It does not clear resArray or stringSet, so strings
         * added this way after a read are not in the cached array or set until add(DataColumn)
         * runs.
         */
        public void add(UTF8String i) {
            if (queue.size() < n) {
                queue.enqueue(i);
                retainedSize += i.getRetainedSize();
            } else {
                UTF8String peek = queue.first();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (stringComparator.compare(peek, i) < 0) {
                    UTF8String old = queue.dequeue();
                    queue.enqueue(i);
                    // The evicted string's size is taken out and the new one's put in, so the
                    // estimate follows the queue's contents.
                    retainedSize -= old.getRetainedSize();
                    retainedSize += i.getRetainedSize();
                }
            }
        }

        /**
         * Marks each row whose string is one of the selected values. The set is built on the first
         * call and reused until the next add.
         */
        @Override
        public boolean[] genIsTopN(DataColumn dataColumn) {
            int rowSize = dataColumn.rowSize();
            boolean[] res = new boolean[rowSize];
            if (stringSet == null) {
                genSet();
            }
            // Only NullableDataColumn instances take the null-aware path; any other column is read
            // with no isNull check.
            if (dataColumn instanceof NullableDataColumn) {
                processContainNull(res, dataColumn);
            } else {
                for (int i = 0; i < rowSize; i++) {
                    res[i] = stringSet.contains(dataColumn.getUTF8String(i));
                }
            }
            return res;
        }

        /**
         * No nullable check is made on the builder type here. Top mode writes null whenever fewer
         * than n strings are kept, whatever nullsCount is; for example, n = 3 with 2 strings and 4
         * nulls writes null.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() + nullsCount == 0) {
                return;
            }
            if (isTop) {
                if (n > queue.size()) {
                    dataColumnBuilder.writeNull();
                } else {
                    dataColumnBuilder.writeUTF8String(queue.first());
                }
            } else {
                // In bottom mode nulls fill the first n positions once nullsCount reaches n.
                if (nullsCount >= n) {
                    dataColumnBuilder.writeNull();
                } else {
                    processContainNull(dataColumnBuilder);
                }
            }
        }

        /**
         * In top mode null rows stay false, since nulls rank after values there. In bottom mode
         * every null row is true, even when nullsCount exceeds n. Non-null rows are true when
         * their string is in stringSet; ObjectArraySet finds it by a linear scan with equals, so
         * each lookup costs up to n comparisons.
         */
        private void processContainNull(boolean[] res, DataColumn dataColumn) {
            int rowSize = dataColumn.rowSize();
            if (isTop) {
                for (int i = 0; i < rowSize; i++) {
                    if (!dataColumn.isNull(i)) {
                        res[i] = stringSet.contains(dataColumn.getUTF8String(i));
                    }
                }
            } else {
                for (int i = 0; i < rowSize; i++) {
                    if (dataColumn.isNull(i)) {
                        res[i] = true;
                    } else {
                        res[i] = stringSet.contains(dataColumn.getUTF8String(i));
                    }
                }
            }
        }

        /**
         * Bottom-mode read, reached only after getData has found nullsCount < n.
         */
        private void processContainNull(DataColumnBuilder dataColumnBuilder) {
            if (nullsCount + queue.size() < n) {
                if (queue.size() != 0) {
                    dataColumnBuilder.writeUTF8String(queue.first());
                } else {
                    dataColumnBuilder.writeNull();
                }
            } else {
                // Builds the same array as genArray but inline, and leaves retainedSize unchanged,
                // so a later genSet that finds this array skips its doubling.
                if (resArray == null) {
                    resArray = new UTF8String[queue.size()];
                    for (int i = queue.size() - 1; i >= 0; i--) {
                        resArray[i] = queue.dequeue();
                    }
                    for (int i = resArray.length - 1; i >= 0; i--) {
                        queue.enqueue(resArray[i]);
                    }
                }
                // Example: n = 3, nullsCount = 1 and two or more kept strings give resArray[1],
                // the second-ranked string, which is third overall after the null.
                dataColumnBuilder.writeUTF8String(resArray[n - nullsCount - 1]);
            }
        }

        /**
         * Top mode puts every kept string in the set, even when fewer than n were kept. Bottom
         * mode takes the first n - nullsCount entries; for example, n = 3 and nullsCount = 1 add
         * resArray[0] and resArray[1]. When nullsCount + size < n, bottom mode leaves the set
         * empty, so only null rows can be marked. When nullsCount >= n, the loop runs zero times.
         */
        private void genSet() {
            if (resArray == null) {
                genArray();
                // Doubling happens only when this method built the array itself.
                this.retainedSize *= 2;
            }
            // Sized for every kept string, which in bottom mode can be more than the number of
            // strings actually added.
            stringSet = new ObjectArraySet<>(resArray.length);
            if (isTop) {
                for (UTF8String i : resArray) {
                    stringSet.add(i);
                }
            } else {
                if (nullsCount + queue.size() >= n) {
                    for (int i = 0; i <= n - nullsCount - 1; i++) {
                        stringSet.add(resArray[i]);
                    }
                }
            }

        }

        private void genArray() {
            resArray = new UTF8String[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.dequeue();
            }
            for (int i = resArray.length - 1; i >= 0; i--) {
                queue.enqueue(resArray[i]);
            }
        }

        /**
         * Requires a column that is both string and nullable. Null rows raise nullsCount and never
         * reach the queue.
         */
        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(DataTypes.isString(dataType) && DataTypes.isNullable(dataType), "Need type : %s,but get : %s", "Nullable(String)", dataType);
            // New values can change the ranking, so the cached array and set are dropped.
            resArray = null;
            stringSet = null;
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    add(dataColumn.getUTF8String(i));
                }

            }
        }

        @Override
        public long getRetainedSize() {
            return retainedSize;
        }
    }

    /**
     * Non-null string helper with the same heap, array and set logic. Its add(DataColumn) reads
     * every row with getUTF8String and counts no nulls.
     */
    public static class StringNthOperatorHelper extends NthOperatorHelper {

        private ObjectHeapPriorityQueue<UTF8String> queue;

        private Comparator stringComparator;

        private ObjectArraySet<UTF8String> stringSet;

        private UTF8String[] resArray = null;

        private long retainedSize = 0;

        public StringNthOperatorHelper(int n, boolean isTop) {
            super(n, isTop);
            this.stringComparator = isTop ? ComparatorUtils.topStringComparator : ComparatorUtils.bottomStringComparator;
            queue = new ObjectHeapPriorityQueue<>(n, stringComparator);
        }

        /**
         * Public entry for single strings. Like the nullable form, it leaves the cached array and
         * set in place.
         */
        public void add(UTF8String i) {
            if (queue.size() < n) {
                queue.enqueue(i);
                retainedSize += i.getRetainedSize();
            } else {
                UTF8String peek = queue.first();
                // {@code add(1,2,3,4,5) -> topN(3) = {5, 4, 3}}
                // if smaller than the last element, skip it
                if (stringComparator.compare(peek, i) < 0) {
                    UTF8String old = queue.dequeue();
                    queue.enqueue(i);
                    retainedSize -= old.getRetainedSize();
                    retainedSize += i.getRetainedSize();
                }
            }
        }

        /**
         * Marks each row whose string is one of the selected values; null rows are always false.
         * The set is built on the first call and reused until the next add.
         */
        @Override
        public boolean[] genIsTopN(DataColumn dataColumn) {
            int rowSize = dataColumn.rowSize();
            boolean[] res = new boolean[rowSize];
            if (stringSet == null) {
                genSet();
            }
            if (dataColumn instanceof NullableDataColumn) {
                for (int i = 0; i < rowSize; i++) {
                    if (dataColumn.isNull(i)) {
                        res[i] = false;
                    } else {
                        res[i] = stringSet.contains(dataColumn.getUTF8String(i));
                    }
                }
            } else {
                for (int i = 0; i < rowSize; i++) {
                    res[i] = stringSet.contains(dataColumn.getUTF8String(i));
                }
            }
            return res;
        }

        /**
         * Writes the head whenever any string was added, even when fewer than n were seen, and
         * writes nothing when none were.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder) {
            if (queue.size() == 0) {
                return;
            }
            dataColumnBuilder.writeUTF8String(queue.first());
        }

        /**
         * Same selection as the nullable helper. If nullsCount is zero, bottom mode takes all n
         * entries of a full queue and leaves the set empty when fewer than n strings were seen,
         * while top mode takes every kept string either way.
         */
        private void genSet() {
            if (resArray == null) {
                genArray();
                // The estimate is doubled only on the path where the array is built here.
                this.retainedSize *= 2;
            }
            stringSet = new ObjectArraySet<>(resArray.length);
            if (isTop) {
                for (UTF8String i : resArray) {
                    stringSet.add(i);
                }
            } else {
                if (nullsCount + queue.size() >= n) {
                    for (int i = 0; i <= n - nullsCount - 1; i++) {
                        stringSet.add(resArray[i]);
                    }
                }
            }
        }

        private void genArray() {
            resArray = new UTF8String[queue.size()];
            for (int i = queue.size() - 1; i >= 0; i--) {
                resArray[i] = queue.dequeue();
            }
            for (int i = resArray.length - 1; i >= 0; i--) {
                queue.enqueue(resArray[i]);
            }
        }

        @Override
        public void add(DataColumn dataColumn) {
            DataType dataType = dataColumn.getDataType();
            // Only the string type is checked; no nullability check is made, and rows below are
            // read without isNull.
            Preconditions.checkArgument(DataTypes.isString(dataType), "Need type : %s,but get : %s", "String", dataType);
            // New values can change the ranking, so the cached array and set are dropped.
            resArray = null;
            stringSet = null;
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                add(dataColumn.getUTF8String(i));
            }
        }

        /**
         * Reports the running figure from add(UTF8String), including any doubling applied by
         * genSet.
         */
        @Override
        public long getRetainedSize() {
            return retainedSize;
        }
    }
}
