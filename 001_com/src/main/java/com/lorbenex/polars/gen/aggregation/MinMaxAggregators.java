/*
 * Provides per-group MIN and MAX aggregators for int, long, float and double and for the
 * long-backed time, timestamp and date types. Each type has a nullable form and a plain form, and
 * all 28 classes are registered with Aggregators when this class is initialized. Each aggregator
 * keeps its running extreme in big arrays indexed by group id, plus a flag array marking groups
 * that have received a value. Rows come in through execute, or through the two cumulative methods,
 * which also emit each row's running extreme. merge folds the state into a new instance under
 * remapped group ids, and getOutput or getNullableOutput read the state back as a column. Group id
 * -1 marks a row that belongs to no group, and the nullable forms skip null inputs.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.FloatBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;

import static com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation.MAX;
import static com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation.MIN;
import static com.lorbenex.polars.spi.data.type.DataTypes.DATE;
import static com.lorbenex.polars.spi.data.type.DataTypes.DOUBLE;
import static com.lorbenex.polars.spi.data.type.DataTypes.FLOAT;
import static com.lorbenex.polars.spi.data.type.DataTypes.INT;
import static com.lorbenex.polars.spi.data.type.DataTypes.LONG;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_DATE;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_DOUBLE;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_FLOAT;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_INT;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_LONG;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_TIME;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_TIMESTAMP;
import static com.lorbenex.polars.spi.data.type.DataTypes.TIME;
import static com.lorbenex.polars.spi.data.type.DataTypes.TIMESTAMP;

public class MinMaxAggregators {

    static {
        // Registration runs once, when the JVM initializes MinMaxAggregators, so none of these
        // entries reach Aggregators until something loads this class. Each call names the
        // aggregation kind, passes the same type in both type slots, and gives the class that
        // handles it. Nullable and plain types are bound to separate classes, so a column's
        // nullability decides which implementation runs.
        Aggregators.register(MIN, NULLABLE_INT,NULLABLE_INT,NullableIntMin.class);
        Aggregators.register(MIN, INT,INT,IntMin.class);
        Aggregators.register(MAX, NULLABLE_INT,NULLABLE_INT,NullableIntMax.class);
        Aggregators.register(MAX, INT,INT,IntMax.class);
        Aggregators.register(MIN, NULLABLE_LONG,NULLABLE_LONG,NullableLongMin.class);
        Aggregators.register(MIN, LONG,LONG,LongMin.class);
        Aggregators.register(MAX, NULLABLE_LONG,NULLABLE_LONG,NullableLongMax.class);
        Aggregators.register(MAX, LONG,LONG,LongMax.class);
        Aggregators.register(MIN, NULLABLE_FLOAT,NULLABLE_FLOAT,NullableFloatMin.class);
        Aggregators.register(MIN, FLOAT,FLOAT,FloatMin.class);
        Aggregators.register(MAX, NULLABLE_FLOAT,NULLABLE_FLOAT,NullableFloatMax.class);
        Aggregators.register(MAX, FLOAT,FLOAT,FloatMax.class);
        Aggregators.register(MIN, NULLABLE_TIME,NULLABLE_TIME,NullableTimeMin.class);
        Aggregators.register(MIN, TIME,TIME,TimeMin.class);
        Aggregators.register(MAX, NULLABLE_TIME,NULLABLE_TIME,NullableTimeMax.class);
        Aggregators.register(MAX, TIME,TIME,TimeMax.class);
        Aggregators.register(MIN, NULLABLE_TIMESTAMP,NULLABLE_TIMESTAMP,NullableTimestampMin.class);
        Aggregators.register(MIN, TIMESTAMP,TIMESTAMP,TimestampMin.class);
        Aggregators.register(MAX, NULLABLE_TIMESTAMP,NULLABLE_TIMESTAMP,NullableTimestampMax.class);
        Aggregators.register(MAX, TIMESTAMP,TIMESTAMP,TimestampMax.class);
        Aggregators.register(MIN, NULLABLE_DATE,NULLABLE_DATE,NullableDateMin.class);
        Aggregators.register(MIN, DATE,DATE,DateMin.class);
        Aggregators.register(MAX, NULLABLE_DATE,NULLABLE_DATE,NullableDateMax.class);
        Aggregators.register(MAX, DATE,DATE,DateMax.class);
        Aggregators.register(MIN, NULLABLE_DOUBLE,NULLABLE_DOUBLE,NullableDoubleMin.class);
        Aggregators.register(MIN, DOUBLE,DOUBLE,DoubleMin.class);
        Aggregators.register(MAX, NULLABLE_DOUBLE,NULLABLE_DOUBLE,NullableDoubleMax.class);
        Aggregators.register(MAX, DOUBLE,DOUBLE,DoubleMax.class);
    }

    /**
     * MIN over a nullable int column. Null inputs never change a group, and a group that only ever
     * saw nulls reads back as null. values holds the running minimum. In every method here, added
     * and nulls become true together on the group's first non-null value. getOutput and
     * getNullableOutput read nulls, while the cumulative methods read added.
     */
    public static class NullableIntMin implements Aggregator {
        // IntBigArray 用于存储每个组聚合后的值
        IntBigArray values = new IntBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Emits, for each input row, the group's minimum over all rows visited so far in
         * sortedPositions order, not in row order. The lists are parallel: groupIds.get(b) and
         * valueColumn.get(b) describe the same rows of block b, and one output builder is made per
         * block. The running minimums live in this instance's fields, so they continue from
         * earlier calls and remain for later ones.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                // Each builder is sized from its block's group id column. Rows are later filled
                // with setInt(row, …) rather than written in sequence, because positions arrive
                // out of row order.
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                // Each long position packs a block index and a row. decodeFirst gives the block
                // and decodeSecond the row within it, so one sorted list can walk rows of several
                // blocks interleaved.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // A row outside any group is written as null in its block and leaves the group
                // state untouched.
                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的min值不变
                if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.setInt(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // Reaching here means the value is not null, so the group is marked as holding a
                // real value before the comparison. Example: with 7 stored, a value of 3 stores
                // and writes 3, while a value of 9 keeps 7 and writes 7.
                nulls.set(groupId, true);
                int value = dc.getInt(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setInt(row, values.get(groupId));

            }
            // The builders are built in block order, so entry b of the returned list holds the
            // running minimums for block b of the inputs.
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the same running minimum, but takes rows in row order and writes one value per
         * row in sequence. Example, all rows in group 0: the values null, 5, null, 2 give null, 5,
         * 5, 2. The first null comes before any value, and the later null repeats the stored 5.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeInt(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    int value = dc.getInt(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeInt(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Folds rows into the per-group minimum without producing output. Rows with group id -1 or
         * a null value are skipped entirely, so a group fed only nulls keeps nulls false and later
         * reads back as null. Repeated calls with new batches keep lowering the same stored
         * minimums.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    int value = dc.getInt(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a fresh aggregator whose group i holds the minimum of every old group mapped to
         * i; this instance is only read. rowSize is the number of old groups scanned, and
         * newGroupIds[old] is the target id, or -1 to drop that group. Example: old minimums 4, 9,
         * 1 with new ids 0, 1, 0 give new group 0 = 1 and new group 1 = 9.
         */
        @Override
        public NullableIntMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableIntMin result = new NullableIntMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                // Old groups that never saw a non-null value are skipped, so their unset stored
                // value cannot reach the new group. A new group fed only by such groups stays
                // null.
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    int value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays are indexed by the same group id, so each is grown to the same count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Reads groups from startGroupId inclusive to endGroupId exclusive, in order. A group
         * whose nulls flag is false is written as null, and every other group as its stored
         * minimum.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes one output row per entry of groupIds by looking each id up in the state, so an id
         * may appear several times and in any order.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id gives a null row here, not only -1.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeInt(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * The nullable int type. getNullableOutput wraps it in createNullable once more for its
         * own column.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(INT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Replaces the arrays with new empty ones rather than clearing them, so capacity reserved
         * earlier by ensureCapacity is not carried over.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MIN over a non-nullable int column. Every row whose group id is not -1 is read as an int
     * with no null check, and the result type is the plain int type. values holds each group's
     * minimum, and added marks groups that have taken at least one row.
     */
    public static class IntMin implements Aggregator {
        // IntBigArray 用于存储每个组聚合后的值
        IntBigArray values = new IntBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes a running minimum in the order given by sortedPositions and writes it into each
         * block's builder at the row each position names. State is kept in this instance, so a
         * group's minimum carries across blocks and across calls. Example, one group: values 8, 3,
         * 6 visited in that order write 8, 3, 3.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // A row with group id -1 is skipped before its value is read, so the group state
                // does not change.
                if (groupId == -1) {
                    continue;
                }

                int value = dc.getInt(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setInt(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Emits, in row order, each row's group minimum after that row is folded in. Example:
         * group ids 0, 1, 0 with values 5, 2, 4 write 5, 2, 4, because 4 is below the 5 stored for
         * group 0 and group 1 starts fresh at 2.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    int value = dc.getInt(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeInt(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers each group's stored minimum by every row whose id is not -1. No output is made,
         * and the column's null flags are never read.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    int value = dc.getInt(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Returns a new IntMin that holds, for each new id, the lowest stored minimum among the
         * old groups mapped to it. Old groups mapped to -1 are dropped, and this instance is left
         * as it is. Example: old minimums 6, 2, 7 mapped to 1, 1, 0 give new group 0 = 7 and new
         * group 1 = 2.
         */
        @Override
        public IntMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            IntMin result = new IntMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    int value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Grows both arrays to hold group ids below groupCount. merge calls this on its fresh
         * result before writing any group.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes the stored minimum of each group from startGroupId up to but not including
         * endGroupId, in order, without consulting added.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeInt(values.get(i));
            }
            return ret.build();
        }

        /**
         * Maps each entry of groupIds to a row. A negative id gives null and any other id gives
         * that group's stored minimum, so this column is built nullable even though getResultType
         * is not.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * The plain INT form from createSimplicity, as opposed to the createNullable form that
         * NullableIntMin returns.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(INT);
        }

        /**
         * Sum of the retained sizes reported by the two arrays.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Swaps in new empty arrays, so no minimum, flag or reserved capacity from earlier groups
         * carries into later use.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MAX over a nullable int column. It works like NullableIntMin with the comparison reversed: a
     * value replaces the stored one only when it is strictly greater. Null inputs are skipped, and
     * a group that saw only nulls reads back as null.
     */
    public static class NullableIntMax implements Aggregator {
        // IntBigArray 用于存储每个组聚合后的值
        IntBigArray values = new IntBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Walks sortedPositions once, updating each group's maximum and writing it at the visited
         * row of that row's block. Example, one group: the values 2, null, 9, 4 in that order
         * write 2, 2, 9, 9. Had the null come first, it would have been written as null.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的max值不变
                if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.setInt(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // Past the null check: the group is flagged as holding a value, then seeded on
                // first sight or raised when the new value is larger.
                nulls.set(groupId, true);
                int value = dc.getInt(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setInt(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order counterpart of the method above. Every branch writes exactly one value, so the
         * output has one entry for each of the rowSize rows, in sequence.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                // There are three cases per row. A row with no group gives null. A null input
                // gives the stored maximum, or null if the group has none yet. A value updates the
                // maximum and then writes it.
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeInt(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    int value = dc.getInt(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeInt(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises each group's stored maximum by its non-null rows. Rows without a group or with a
         * null value do not touch the state.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    int value = dc.getInt(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Folds old groups into a new NullableIntMax keyed by newGroupIds, keeping the larger
         * maximum when several old groups share a target. Example: old maximums 3 and 10, both
         * mapped to 0, give 10. An old group with no non-null value contributes nothing.
         */
        @Override
        public NullableIntMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableIntMax result = new NullableIntMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                // Both tests are needed: -1 drops the old group, and nulls.get(oldId) skips old
                // groups whose stored value was never set from real data.
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    int value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * The range runs from startGroupId inclusive to endGroupId exclusive. Groups never given a
         * non-null value come out as null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes one row per requested id. Negative ids and groups without a value give null, and
         * every other id gives its maximum.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeInt(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * The result keeps the nullable int type, because a group may end with no value at all.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(INT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Allocates fresh arrays for all three fields, so every group restarts with no value and
         * with nulls false.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MAX over a non-nullable int column. Each row with a group is read as an int and compared
     * with strict greater-than against the stored maximum. Only values and added hold state.
     */
    public static class IntMax implements Aggregator {
        // IntBigArray 用于存储每个组聚合后的值
        IntBigArray values = new IntBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes a running maximum across blocks in the order sortedPositions gives. Each
         * visited row of a block gets its group's maximum so far through setInt. Example: values
         * 1, 7, 5 visited in that order in one group write 1, 7, 7.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // A position without a group reads no value and changes no state.
                if (groupId == -1) {
                    continue;
                }

                int value = dc.getInt(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setInt(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes a row-order running maximum. Example: group ids 2, 2, 3 with values -4, -1, 0
         * write -4, -1, 0; -1 > -4 replaces the first value, and group 3 starts fresh.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    int value = dc.getInt(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeInt(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Accumulates without output. Every row whose id is not -1 is compared, and isNull is
         * never consulted.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    int value = dc.getInt(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Produces a new IntMax in which each old group with a target id seeds or raises that
         * target's maximum. Example: old maximums 5, 8, 2 with new ids 0, -1, 0 give group 0 = 5,
         * because the 8 is dropped and 2 is smaller.
         */
        @Override
        public IntMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            IntMax result = new IntMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    int value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Keeps both arrays sized for ids below groupCount, since they are always indexed
         * together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Emits the stored maximums for ids startGroupId through endGroupId - 1, in order, with no
         * null rows.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeInt(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column so that negative ids can be written as null. Every other id
         * yields its stored maximum.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain INT from createSimplicity, matching the INT entry this class is registered under.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(INT);
        }

        /**
         * Adds up what the two arrays report as retained.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Drops both arrays in favour of new empty ones, so earlier maximums and flags are gone
         * afterwards.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * MIN over a nullable long column. The logic is that of NullableIntMin, but values are read
     * with getLong and kept in a LongBigArray. nulls marks groups that hold a real minimum and
     * decides null output. added is set at the same moments and decides whether a null input can
     * repeat a stored value.
     */
    public static class NullableLongMin implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Visits positions in the given order, which may jump between blocks, and writes each
         * visited row's running group minimum with setLong. Example across two blocks for one
         * group: (block 1, row 0) with 40, then (block 0, row 2) with 15, write 40 and then 15.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // A row without a group is written as null in its block and skipped.
                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的min值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and does not set nulls.
                    if (added.get(groupId)) {
                        builder.setLong(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // A non-null long has arrived: it seeds the group or lowers it. Example: with 100
                // stored, a value of -5 stores and writes -5, because long comparison is signed
                // and negatives order below positives.
                nulls.set(groupId, true);
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Sequential form: rows 0 to rowSize - 1 each add one output value, in the same order, so
         * row i of the result belongs to input row i.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeLong(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Updates state only, over rows 0 to rowSize - 1. Null values and rows with id -1 are
         * passed over.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Returns a new NullableLongMin. Only old groups that hold a real minimum and are mapped
         * to an id other than -1 contribute. Example: old minimums 12 and 30, both mapped to 0,
         * give 12, while an all-null old group mapped to 1 leaves new group 1 null.
         */
        @Override
        public NullableLongMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableLongMin result = new NullableLongMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Grows values, added and nulls together, because every group id indexes all three.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes the groups in [startGroupId, endGroupId) in order, with null where no non-null
         * value was ever seen.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Looks up each id in groupIds. Negative ids and groups without a value give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable LONG. getNullableOutput wraps it again for its own output column.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(LONG);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are replaced, so every group reverts to having no value.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MIN over a non-nullable long column. Rows are read with getLong without a null check, and
     * values and added track each group's minimum.
     */
    public static class LongMin implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Fills the per-block outputs in sortedPositions order with setLong; a group's minimum
         * carries across blocks. Example: values 9, 11, 2 in that order write 9, 9, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Only rows with a real group reach this read; rows with id -1 have already moved
                // to the next position.
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Writes the updated group minimum for each row with a group, in row order. Example: ids
         * 0, 0, 0 with values 3, 3, 1 write 3, 3, 1; the equal value fails the strict test and
         * leaves the minimum as it is.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the stored minimums by each row whose id is not -1. There is no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    long value = dc.getLong(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Folds the stored minimums into a new LongMin under newGroupIds and leaves this instance
         * unchanged. Example: 7, 4, 9 mapped to 0, 0, 1 give new group 0 = 4 and new group 1 = 9.
         */
        @Override
        public LongMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongMin result = new LongMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized to the same group count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes ids from startGroupId up to endGroupId - 1, each as its stored long, with no
         * nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable output so that a negative id yields null. Other ids map to their
         * stored minimum, and repeated ids are allowed.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain LONG via createSimplicity, matching the LONG registration.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(LONG);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Both arrays are replaced by empty ones, which discards all groups.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MAX over a nullable long column. Nulls are skipped, and a strictly larger long replaces the
     * stored maximum. Groups without any non-null value read back as null.
     */
    public static class NullableLongMax implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes a running maximum in the order of sortedPositions and writes it into one
         * builder per block. Example, one group: values 5, null, 6 in that order write 5, 5, 6.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            // Iteration follows the order the caller supplies, so a row's result depends on which
            // rows of its group come before it in this list, not on row numbers.
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的max值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setLong(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // The group is marked, then seeded or raised. Example: with 20 stored, a value of
                // 25 stores 25, while a value of 18 keeps 20.
                nulls.set(groupId, true);
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Emits one value per row in row order, using the same three cases as the sorted form: no
         * group, a null input, or a value to fold in.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeLong(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Accumulates maximums from non-null rows that have a group. Nothing is written out.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableLongMax keyed by newGroupIds. Only old groups with a real maximum
         * contribute, and when several share a target the largest wins. Example: 3 and 17 mapped
         * into group 0 give 17.
         */
        @Override
        public NullableLongMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableLongMax result = new NullableLongMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Keeps all three per-group arrays at the same size.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes ids startGroupId through endGroupId - 1, with null for groups whose nulls flag is
         * false.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes one row per requested id. An id below zero, or a group with no value, gives null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable LONG, because a group can end with no value.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(LONG);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Resets all three arrays to new empty ones.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MAX over a non-nullable long column. Every row with a group is folded in, with no null
     * check.
     */
    public static class LongMax implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Walks sortedPositions and writes each visited row's running group maximum into its
         * block's builder. Example: 10, 3, 12 in that order write 10, 10, 12.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // A position without a group is skipped without reading its value.
                if (groupId == -1) {
                    continue;
                }

                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes a row-order running maximum. Example: ids 0, 1, 0 with values 2, 9, 6 write 2,
         * 9, 6; group 0 rises from 2 to 6, and group 1 is separate.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums in place. Each row with an id other than -1 takes part.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    long value = dc.getLong(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new LongMax in which each old group with a target raises that target. Example:
         * 4, 11, 6 mapped to 0, 1, 1 give new group 0 = 4 and new group 1 = 11.
         */
        @Override
        public LongMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongMax result = new LongMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are grown to the same group count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes the stored maximums for [startGroupId, endGroupId), with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column: negative ids give null, and others give the stored maximum.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain LONG, matching the LONG registration.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(LONG);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * New arrays discard all groups and their flags.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }



    /**
     * MIN over a nullable float column, using Java's < on floats, which is false whenever either
     * side is NaN. A NaN seen first therefore stays as the minimum, and a later NaN never replaces
     * a number. Null inputs are skipped.
     */
    public static class NullableFloatMin implements Aggregator {
        // FloatBigArray 用于存储每个组聚合后的值
        FloatBigArray values = new FloatBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes a sorted-order running minimum, one builder per block, written with setFloat.
         * Example: values 2.5, -1.0, 0.5 in that order write 2.5, -1.0, -1.0.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的min值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setFloat(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // The value is not null, so the group is marked as having a value before the
                // comparison.
                nulls.set(groupId, true);
                // -0.0f < 0.0f is false, so of the two zeros the one stored first is kept.
                float value = dc.getFloat(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setFloat(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes a row-order running minimum with null handling. Rows with no group give null,
         * and null inputs repeat the stored minimum once one exists.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeFloat(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    float value = dc.getFloat(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeFloat(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Folds non-null floats into the minimums. There is no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    float value = dc.getFloat(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableFloatMin from the minimums of old groups that hold a value.
         * Example: 1.5 and 0.25 mapped into group 0 give 0.25.
         */
        @Override
        public NullableFloatMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableFloatMin result = new NullableFloatMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    float value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays grow together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes the range [startGroupId, endGroupId), with null for groups without a value.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeFloat(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Looks up each id: negative ids and groups without a value give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeFloat(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable FLOAT.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(FLOAT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are replaced, so every group starts empty again.
         */
        @Override
        public void reset() {
            values = new FloatBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MIN over a non-nullable float column. Values are read with getFloat and compared with <, so
     * a NaN never replaces a stored value and nothing replaces a stored NaN.
     */
    public static class FloatMin implements Aggregator {
        // FloatBigArray 用于存储每个组聚合后的值
        FloatBigArray values = new FloatBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes a running minimum in sortedPositions order, per block. Example: 3.0, 3.5, 1.25
         * in that order write 3.0, 3.0, 1.25.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Only rows with a group reach this read.
                float value = dc.getFloat(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setFloat(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Writes each grouped row's updated minimum in row order. Example: ids 0, 0 with values
         * 0.5, -0.5 write 0.5, -0.5.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    float value = dc.getFloat(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeFloat(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the minimums by each grouped row. There is no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    float value = dc.getFloat(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new FloatMin keyed by newGroupIds. Example: 2.0 and 1.0 mapped to 0 and 0 give
         * 1.0.
         */
        @Override
        public FloatMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            FloatMin result = new FloatMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    float value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized to groupCount.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes the stored minimums for [startGroupId, endGroupId), with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeFloat(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column in which negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeFloat(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain FLOAT.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(FLOAT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays; earlier minimums are gone.
         */
        @Override
        public void reset() {
            values = new FloatBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MAX over a nullable float column. A value replaces the stored maximum only when > holds,
     * which is never true against NaN on either side. Null inputs are skipped, and a group without
     * values reads back as null.
     */
    public static class NullableFloatMax implements Aggregator {
        // FloatBigArray 用于存储每个组聚合后的值
        FloatBigArray values = new FloatBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running maximum in the order sortedPositions gives, one builder per block.
         * Example, one group: 0.5, null, 4.0, 1.0 in that order write 0.5, 0.5, 4.0, 4.0.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的max值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setFloat(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // The group is flagged as holding a value as soon as a non-null float arrives.
                nulls.set(groupId, true);
                // 0.0f > -0.0f is false, so whichever zero arrives first remains the maximum.
                float value = dc.getFloat(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setFloat(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the same running maximum in row order, writing exactly one value per row.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeFloat(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    float value = dc.getFloat(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeFloat(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the stored maximums by non-null floats from grouped rows. There is no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    float value = dc.getFloat(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableFloatMax; old groups with values feed their targets, and the
         * largest wins. Example: 2.25 and 8.0 mapped into group 0 give 8.0.
         */
        @Override
        public NullableFloatMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableFloatMax result = new NullableFloatMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    float value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays share the group count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes ids startGroupId through endGroupId - 1, with null for groups that saw no value.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeFloat(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes one row per id: negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeFloat(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable FLOAT.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(FLOAT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Resets all three arrays.
         */
        @Override
        public void reset() {
            values = new FloatBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MAX over a non-nullable float column. Each grouped row is compared with >, so a NaN is never
     * adopted after the first value, and a NaN stored first is never replaced.
     */
    public static class FloatMax implements Aggregator {
        // FloatBigArray 用于存储每个组聚合后的值
        FloatBigArray values = new FloatBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running maximum in sortedPositions order. Example: -2.0, -3.0, 1.5 in that
         * order write -2.0, -2.0, 1.5.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Only grouped rows reach this read.
                float value = dc.getFloat(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setFloat(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Writes the row-order running maximum for grouped rows. Example: ids 0, 0 with 1.0, 0.75
         * write 1.0, 1.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    float value = dc.getFloat(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeFloat(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums by each grouped row, with no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    float value = dc.getFloat(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new FloatMax keyed by newGroupIds. Example: 0.5 and 3.5 mapped to 1 and 1 give
         * 3.5.
         */
        @Override
        public FloatMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            FloatMax result = new FloatMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    float value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes the stored maximums for [startGroupId, endGroupId).
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeFloat(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column so that negative ids can be null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeFloat(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain FLOAT.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(FLOAT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        @Override
        public void reset() {
            values = new FloatBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * MIN over a nullable time column. Time values are read with getLong, stored in a LongBigArray
     * and written back with setLong or writeLong, so the earliest value is the one with the
     * smallest long. Nulls are skipped, and an all-null group reads back as null.
     */
    public static class NullableTimeMin implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running minimum over sortedPositions, per block. Example, one group: longs
         * 500, 300, null in that order write 500, 300, 300.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的min值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setLong(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // A non-null time arrives, so the group is marked as holding a value.
                nulls.set(groupId, true);
                // The time is handled as a raw long, so the min is taken over the numeric values.
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the running minimum in row order, with the same null and no-group handling as
         * the sorted form.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeLong(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the stored minimums by non-null grouped rows; no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableTimeMin from old groups that hold a value. Example: 900 and 120
         * mapped into group 0 give 120.
         */
        @Override
        public NullableTimeMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableTimeMin result = new NullableTimeMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays grow together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes the stored minimums for [startGroupId, endGroupId), with null where a group has
         * no value.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes one row per id: negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable TIME.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are replaced.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MIN over a non-nullable time column, read and stored as longs. Every grouped row is
     * compared, with no null check.
     */
    public static class TimeMin implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the sorted-order running minimum, per block. Example: 40, 60, 10 in that order
         * write 40, 40, 10.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Grouped rows only.
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Writes the row-order running minimum for grouped rows. Example: ids 0, 1, 0 with 7, 3, 5
         * write 7, 3, 5.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the minimums in place, with no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    long value = dc.getLong(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new TimeMin under newGroupIds. Example: 15, 25 mapped to 0, 0 give 15.
         */
        @Override
        public TimeMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            TimeMin result = new TimeMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are grown to the same count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId) as longs, with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column; negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain TIME.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MAX over a nullable time column kept as longs. A larger long replaces the stored maximum,
     * nulls are skipped, and groups with no value read back as null.
     */
    public static class NullableTimeMax implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running maximum in sortedPositions order. Example, one group: 100, null,
         * 250 in that order write 100, 100, 250.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的max值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setLong(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // The group is marked before it is seeded or raised by this long.
                nulls.set(groupId, true);
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running maximum, writing one value per row.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeLong(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums by non-null grouped rows.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableTimeMax from valued old groups. Example: 60 and 45 mapped into
         * group 0 give 60.
         */
        @Override
        public NullableTimeMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableTimeMax result = new NullableTimeMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId), with null for groups without a value.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes one row per id: negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable TIME.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are reset.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MAX over a non-nullable time column, read and compared as longs without a null check.
     */
    public static class TimeMax implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the sorted-order running maximum. Example: 8, 2, 9 in that order write 8, 8, 9.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Grouped rows only.
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running maximum. Example: ids 0, 0 with 5, 5 write 5, 5, since an
         * equal long leaves the stored maximum alone.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums in place.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    long value = dc.getLong(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new TimeMax. Example: 30, 70 mapped to 0, 0 give 70.
         */
        @Override
        public TimeMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            TimeMax result = new TimeMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId) with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column; negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain TIME.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MIN over a nullable timestamp column. Timestamps are read as longs and the smallest long is
     * kept per group; nulls are skipped, and groups with no value read back as null.
     */
    public static class NullableTimestampMin implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running minimum over sortedPositions, per block. Example, one group: 1000,
         * 2000, 500 in that order write 1000, 1000, 500.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的min值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setLong(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // A non-null timestamp arrives; the group is marked before the long comparison.
                nulls.set(groupId, true);
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running minimum with null and no-group handling.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeLong(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the minimums by non-null grouped rows.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableTimestampMin from valued old groups. Example: 70 and 50 mapped into
         * group 0 give 50.
         */
        @Override
        public NullableTimestampMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableTimestampMin result = new NullableTimestampMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId), with null for groups without a value.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes one row per id: negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable TIMESTAMP.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(TIMESTAMP);
        }

        /**
         * Sum of the retained sizes of all three arrays.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MIN over a non-nullable timestamp column, read as longs with no null check.
     */
    public static class TimestampMin implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the sorted-order running minimum. Example: 12, 14, 11 in that order write 12,
         * 12, 11.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Grouped rows only.
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running minimum. Example: ids 1, 1 with 9, 4 write 9, 4.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the minimums in place.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    long value = dc.getLong(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new TimestampMin. Example: 33, 21 mapped to 0, 0 give 21.
         */
        @Override
        public TimestampMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            TimestampMin result = new TimestampMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are grown together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId) with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column; negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain TIMESTAMP.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(TIMESTAMP);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MAX over a nullable timestamp column. The largest long wins, nulls are skipped, and groups
     * with no value read back as null.
     */
    public static class NullableTimestampMax implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running maximum over sortedPositions. Example, one group: null, 40, 30 in
         * that order write null, 40, 40.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的max值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setLong(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // The group is marked, then seeded or raised.
                nulls.set(groupId, true);
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running maximum, one value per row.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeLong(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums by non-null grouped rows.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableTimestampMax. Example: 5 and 9 mapped into group 0 give 9.
         */
        @Override
        public NullableTimestampMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableTimestampMax result = new NullableTimestampMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId), with null for empty groups.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable TIMESTAMP.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(TIMESTAMP);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are reset.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MAX over a non-nullable timestamp column, read as longs without a null check.
     */
    public static class TimestampMax implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the sorted-order running maximum. Example: 3, 7, 6 in that order write 3, 7, 7.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Grouped rows only.
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running maximum. Example: ids 0, 1 with 2, 8 write 2, 8.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums in place.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    long value = dc.getLong(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new TimestampMax. Example: 14, 41 mapped to 0, 0 give 41.
         */
        @Override
        public TimestampMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            TimestampMax result = new TimestampMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId) with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column; negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain TIMESTAMP.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(TIMESTAMP);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MIN over a nullable date column, with dates read and stored as longs. The smallest long per
     * group is kept, nulls are skipped, and groups with no value read back as null.
     */
    public static class NullableDateMin implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running minimum over sortedPositions, per block. Example, one group: 20,
         * 18, 19 in that order write 20, 18, 18.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的min值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setLong(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // A non-null date arrives, so the group is marked.
                nulls.set(groupId, true);
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running minimum with the usual null handling.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeLong(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the minimums by non-null grouped rows.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableDateMin. Example: 6 and 2 mapped into group 0 give 2.
         */
        @Override
        public NullableDateMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDateMin result = new NullableDateMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays grow together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId), with null for empty groups.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable DATE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DATE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are reset.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MIN over a non-nullable date column, read as longs with no null check.
     */
    public static class DateMin implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the sorted-order running minimum. Example: 4, 1, 3 in that order write 4, 1, 1.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Grouped rows only.
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running minimum. Example: ids 0, 0 with 10, 12 write 10, 10.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the minimums in place.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    long value = dc.getLong(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new DateMin. Example: 8, 5 mapped to 0, 0 give 5.
         */
        @Override
        public DateMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DateMin result = new DateMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId) with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column; negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain DATE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DATE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MAX over a nullable date column kept as longs. The largest long per group is kept, nulls are
     * skipped, and empty groups read back as null.
     */
    public static class NullableDateMax implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running maximum over sortedPositions. Example, one group: 3, null, 1 in
         * that order write 3, 3, 3.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的max值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setLong(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // The group is marked, then seeded or raised.
                nulls.set(groupId, true);
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running maximum, one value per row.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeLong(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums by non-null grouped rows.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableDateMax. Example: 11 and 13 mapped into group 0 give 13.
         */
        @Override
        public NullableDateMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDateMax result = new NullableDateMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId), with null for empty groups.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable DATE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DATE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are reset.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MAX over a non-nullable date column, read as longs without a null check.
     */
    public static class DateMax implements Aggregator {
        // LongBigArray 用于存储每个组聚合后的值
        LongBigArray values = new LongBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the sorted-order running maximum. Example: 2, 6, 4 in that order write 2, 6, 6.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Grouped rows only.
                long value = dc.getLong(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setLong(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running maximum. Example: ids 0, 0 with 1, 9 write 1, 9.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = dc.getLong(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeLong(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums in place.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    long value = dc.getLong(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new DateMax. Example: 17, 12 mapped to 0, 0 give 17.
         */
        @Override
        public DateMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DateMax result = new DateMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId) with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column; negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain DATE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DATE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MIN over a nullable double column, compared with <, which is false against NaN on either
     * side. A NaN stored first is never lowered, and a NaN arriving later is never adopted. Null
     * inputs are skipped, and empty groups read back as null.
     */
    public static class NullableDoubleMin implements Aggregator {
        // DoubleBigArray 用于存储每个组聚合后的值
        DoubleBigArray values = new DoubleBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running minimum over sortedPositions, per block, with setDouble. Example,
         * one group: 1.5, 2.5, -0.5 in that order write 1.5, 1.5, -0.5.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的min值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setDouble(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // A non-null double arrives, so the group is marked.
                nulls.set(groupId, true);
                // -0.0 < 0.0 is false, so whichever zero is stored first is kept.
                double value = dc.getDouble(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setDouble(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running minimum with the usual null handling.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeDouble(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    double value = dc.getDouble(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeDouble(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the minimums by non-null grouped rows.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    double value = dc.getDouble(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableDoubleMin from valued old groups. Example: 0.1 and 0.01 mapped into
         * group 0 give 0.01.
         */
        @Override
        public NullableDoubleMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleMin result = new NullableDoubleMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    double value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays grow together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId), with null for empty groups.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeDouble(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable DOUBLE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are reset.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MIN over a non-nullable double column. Reads go through getDouble with no null check, and <
     * never adopts or displaces a NaN after the first value.
     */
    public static class DoubleMin implements Aggregator {
        // DoubleBigArray 用于存储每个组聚合后的值
        DoubleBigArray values = new DoubleBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the sorted-order running minimum. Example: 5.0, 4.5, 6.0 in that order write
         * 5.0, 4.5, 4.5.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Grouped rows only.
                double value = dc.getDouble(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value < values.get(groupId)) {
                    // 如果当前值比已存的值还小（执行 min 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setDouble(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running minimum. Example: ids 0, 1 with 3.0, 2.0 write 3.0, 2.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = dc.getDouble(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeDouble(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Lowers the minimums in place.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    double value = dc.getDouble(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value < values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new DoubleMin. Example: 9.5, 9.25 mapped to 0, 0 give 9.25.
         */
        @Override
        public DoubleMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleMin result = new DoubleMin();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value < result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId) with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column; negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain DOUBLE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new BooleanBigArray();
        }
    }
    /**
     * MAX over a nullable double column, compared with >, which is false against NaN. Nulls are
     * skipped, and empty groups read back as null.
     */
    public static class NullableDoubleMax implements Aggregator {
        // DoubleBigArray 用于存储每个组聚合后的值
        DoubleBigArray values = new DoubleBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        // nulls 为 true 表示对应 group 已有非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the running maximum over sortedPositions, per block. Example, one group: -1.0,
         * null, 3.0 in that order write -1.0, -1.0, 3.0.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    builder.setNull(row);
                    continue;
                }
                // 当前值是null保持之前的max值不变
                if (dc.isNull(row)) {
                    // A null input repeats the stored value, null while the group has none, and leaves nulls unset.
                    if (added.get(groupId)) {
                        builder.setDouble(row, values.get(groupId));
                    } else {
                        builder.setNull(row);
                    }
                    continue;
                }
                // A non-null double arrives, so the group is marked.
                nulls.set(groupId, true);
                // 0.0 > -0.0 is false, so the zero stored first remains the maximum.
                double value = dc.getDouble(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setDouble(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running maximum, one value per row.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    if (added.get(groupId)) {
                        builder.writeDouble(values.get(groupId));
                    } else {
                        builder.writeNull();
                    }
                } else {
                    nulls.set(groupId, true);
                    double value = dc.getDouble(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeDouble(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums by non-null grouped rows.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    double value = dc.getDouble(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new NullableDoubleMax. Example: 2.5 and 7.5 mapped into group 0 give 7.5.
         */
        @Override
        public NullableDoubleMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleMax result = new NullableDoubleMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    double value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * All three arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId), with null for empty groups.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and empty groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeDouble(values.get(groupIds[i]));
                    }
                }
            }
            return ret.build();
        }

        /**
         * Nullable DOUBLE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * All three arrays are reset.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new BooleanBigArray();
            nulls = new BooleanBigArray();
        }
    }


    /**
     * MAX over a non-nullable double column, read with getDouble and no null check.
     */
    public static class DoubleMax implements Aggregator {
        // DoubleBigArray 用于存储每个组聚合后的值
        DoubleBigArray values = new DoubleBigArray();
        // added 用于标记对应 group 是否已经有了值
        BooleanBigArray added = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Computes the sorted-order running maximum. Example: 0.5, 0.25, 2.0 in that order write
         * 0.5, 0.5, 2.0.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(this.getResultType(), groupIds.get(i).rowSize()));
            }
            for (Long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);

                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }

                // Grouped rows only.
                double value = dc.getDouble(row);
                // 第一次进入该分组，内部存放当前值,执行 set(location, value) 功能
                if (!added.get(groupId)) {
                    added.set(groupId, true);
                    values.set(groupId, value);
                } else if (value > values.get(groupId)) {
                    // 如果当前值比已存的值还大（执行 max 聚合），则执行 set(location, value) 功能
                    values.set(groupId, value);
                }
                builder.setDouble(row, values.get(groupId));

            }
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Computes the row-order running maximum. Example: ids 0, 0 with 4.0, 3.0 write 4.0, 4.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = dc.getDouble(row);

                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                    builder.writeDouble(values.get(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Raises the maximums in place.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // 以 groupId 为 location 表示每个分组
                if (groupId != -1) {
                    double value = dc.getDouble(row);
                    if (!added.get(groupId)) {
                        added.set(groupId, true);
                        values.set(groupId, value);
                    } else if (value > values.get(groupId)) {
                        values.set(groupId, value);
                    }
                }
            }
        }

        /**
         * Builds a new DoubleMax. Example: 1.25, 6.5 mapped to 0, 0 give 6.5.
         */
        @Override
        public DoubleMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleMax result = new DoubleMax();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = values.get(oldId);

                    if (!result.added.get(groupId)) {
                        result.added.set(groupId, true);
                        result.values.set(groupId, value);
                    } else if (value > result.values.get(groupId)) {
                        result.values.set(groupId, value);
                    }
                }
            }
            return result;
        }

        /**
         * Both arrays are sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes [startGroupId, endGroupId) with no nulls.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(values.get(i));
            }
            return ret.build();
        }

        /**
         * Builds a nullable column; negative ids give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * Plain DOUBLE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DOUBLE);
        }

        /**
         * Sum of both arrays' retained sizes.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays discard every group.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new BooleanBigArray();
        }
    }
}
