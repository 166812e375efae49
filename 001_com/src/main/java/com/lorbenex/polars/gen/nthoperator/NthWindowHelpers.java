/*
 * Computes, for each group, the n-th ranked value of a numeric column during window evaluation,
 * and registers one helper class per data type with the generator when the enclosing class is
 * initialized. Each helper keeps one heap priority queue per group id, ordered by a comparator
 * chosen from isTop and holding at most n values. add or distinctAdd stream rows into these heaps
 * and keep only the n values the comparator ranks highest; getData later writes each heap's head
 * as the n-th value, or null. In distinct mode a per-group hash set screens out values already
 * enqueued before they reach the heap, and the nullable helpers also keep a per-group null count
 * that getData uses when isTop is false. All per-group arrays are indexed directly by group id,
 * and only ensureCapacity ever sizes them.
 */
package com.lorbenex.polars.gen.nthoperator;

import com.lorbenex.polars.block.operator.tools.queue.ComparatorUtils;
import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelperGenerator;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import it.unimi.dsi.fastutil.doubles.DoubleComparator;
import it.unimi.dsi.fastutil.doubles.DoubleHeapPriorityQueue;
import it.unimi.dsi.fastutil.doubles.DoubleOpenHashSet;
import it.unimi.dsi.fastutil.floats.FloatComparator;
import it.unimi.dsi.fastutil.floats.FloatHeapPriorityQueue;
import it.unimi.dsi.fastutil.floats.FloatOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.ints.IntHeapPriorityQueue;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongComparator;
import it.unimi.dsi.fastutil.longs.LongHeapPriorityQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

public class NthWindowHelpers {
    static {
        NthWindowHelperGenerator.register(DataTypes.NULLABLE_INT, NullableIntNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.NULLABLE_LONG, NullableLongNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.NULLABLE_DATE, NullableLongNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.NULLABLE_TIME, NullableLongNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.NULLABLE_TIMESTAMP, NullableLongNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.NULLABLE_FLOAT, NullableFloatNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.NULLABLE_DOUBLE, NullableDoubleNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.INT, IntNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.LONG, LongNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.DATE, LongNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.TIME, LongNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.TIMESTAMP, LongNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.FLOAT, FloatNthWindowHelper.class);
        NthWindowHelperGenerator.register(DataTypes.DOUBLE, DoubleNthWindowHelper.class);
    }

    /**
     * Nth-value helper for a nullable int column. Non-null rows feed a bounded heap per group,
     * null rows only raise a per-group counter, and getData combines the two into one value per
     * requested group.
     */
    public static class NullableIntNthWindowHelper extends NthWindowHelper {
        // 记录 TOPN 的结果
        private ObjectBigArray<IntHeapPriorityQueue> queues;
        // distinct 时记录每组已入队的值，用于去重
        private ObjectBigArray<IntOpenHashSet> sets;
        /**
         * Null rows per group. add adds one for every null, while distinctAdd pins it to 1, so in
         * distinct mode it only says whether any null was seen. getData reads it only in the isTop
         * false branch.
         */
        private IntBigArray nullsCount;
        /**
         * Fixed by isTop at construction. The heap order and the eviction test in add and
         * distinctAdd both use this one comparator, so they always agree on which value is the
         * weakest.
         */
        private IntComparator intComparator;

        /**
         * n is both the rank being asked for and the initial capacity of every heap. sets is
         * allocated only when distinct is true, so any code that touches it must run in distinct
         * mode.
         */
        public NullableIntNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            this.intComparator = isTop ? ComparatorUtils.topIntComparator : ComparatorUtils.bottomIntComparator;
            this.queues = new ObjectBigArray<>();
            this.sets = distinct ? new ObjectBigArray<>() : null;
            this.nullsCount = new IntBigArray();
        }


        /**
         * Makes one pass over the rows and sends each one to its group's heap. groupIds must hold
         * a group id for every row index below rowSize, and each id must fall within the capacity
         * given to ensureCapacity.
         */
        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Accepts int types and user-defined types, both read through getInt. distinctAdd
            // below checks for int types only.
            Preconditions.checkArgument(DataTypes.isInt(dataType) || dataType instanceof UserDefineType,
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                if (dataColumn.isNull(i)) {
                    // Each null row adds one, so several nulls in a group each take up a rank,
                    // unlike in distinctAdd.
                    nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                } else {
                    IntHeapPriorityQueue queue = queues.get(groupId);
                    // An empty slot means the group has no non-null value yet. Heaps are created
                    // lazily, so a group that only ever saw nulls never owns one, and getData
                    // writes null for it.
                    if (queue == null) {
                        queue = new IntHeapPriorityQueue(n, intComparator);
                        queues.set(groupId, queue);
                    }
                    int val = dataColumn.getInt(i);
                    // Until the heap holds n values, every value is taken. The head is always the
                    // kept value the comparator ranks lowest.
                    if (queue.size() < n) {
                        queue.enqueue(val);
                    } else {
                        // Once the heap is full, the head is the weakest kept value. A new value
                        // replaces it only if the comparator ranks it strictly above the head, so
                        // a value tied with the head is dropped. Example with n = 2 and a
                        // comparator ranking larger numbers higher: rows 7, 7, 5 give heap {7, 7};
                        // then 5 is not above 7 and is dropped, so the head is 7.
                        int peek = queue.firstInt();
                        if (intComparator.compare(peek, val) < 0) {
                            // Dequeuing before enqueuing keeps the heap at exactly n entries, so
                            // it never grows past the rank being tracked.
                            queue.dequeueInt();
                            queue.enqueue(val);
                        }
                    }
                }
            }
        }

        /**
         * Runs the same bounded-heap pass as add, but a value already enqueued for the group is
         * skipped, so repeated values take only one rank. With n = 2 and a comparator ranking
         * larger numbers higher, rows 7, 7, 5 give heap {5, 7} and head 5, where add gives 7.
         */
        @Override
        public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
            // Fails fast when the helper was built without distinct, because sets is null in that
            // case.
            Preconditions.checkArgument(distinct, "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
            DataType dataType = dataColumn.getDataType();
            // Narrower than add: user-defined types are rejected here.
            Preconditions.checkArgument(DataTypes.isInt(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                // Any number of nulls counts as a single rank in this mode.
                if (dataColumn.isNull(i)) {
                    // 去重情况下，null 只记录一次即可
                    nullsCount.set(groupId, 1);
                } else {
                    IntHeapPriorityQueue queue = queues.get(groupId);
                    IntOpenHashSet set = sets.get(groupId);
                    // The heap and the set are created in the same step, so a group that gets a
                    // heap here also gets a set.
                    if (queue == null) {
                        queue = new IntHeapPriorityQueue(n, intComparator);
                        queues.set(groupId, queue);

                        set = new IntOpenHashSet();
                        sets.set(groupId, set);
                    }
                    int val = dataColumn.getInt(i);
                    // 去重前再 check 一下，看该 groupId 窗口中是不是之前添加的数据
                    if (!set.contains(val)) {
                        if (queue.size() < n) {
                            queue.enqueue(val);
                            set.add(val);
                        } else {
                            // A value evicted from the heap stays in the set and is skipped if it
                            // arrives again. It could not be admitted anyway: once the heap is
                            // full the head only moves up in rank, so every evicted value ranks at
                            // or below the current head.
                            int peek = queue.firstInt();
                            if (intComparator.compare(peek, val) < 0) {
                                queue.dequeueInt();
                                queue.enqueue(val);
                                set.remove(val);
                                set.add(val);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Writes exactly one entry per element of groupIds, in the same order, so the builder
         * grows by groupIds.length rows. The builder type must be nullable because a group with
         * too few values gets null.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType),
                    "Need nullable type, But get type : %s", dataType);
            // With isTop the null count is ignored: the result is the head when the group holds n
            // non-null values, and null otherwise.
            if (isTop) {
                for (int groupId : groupIds) {
                    IntHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        // When size equals n the heap holds the n highest-ranked values, so its
                        // head is the n-th. A smaller size means the group has fewer than n
                        // non-null values, and the result is null.
                        if (size == n) {
                            dataColumnBuilder.writeInt(queue.firstInt());
                        } else {
                            dataColumnBuilder.writeNull();
                        }
                    }
                }
            } else {
                // 由于有可能存在 null 在第二的情况，需要进行额外的计算
                for (int groupId : groupIds) {
                    // A group without a heap has only nulls or no rows at all. Either way the
                    // rules below would also give null, so null is written directly.
                    IntHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        // In this branch nulls rank ahead of every value: positions 1 to nc are
                        // nulls and the kept values follow from best to worst. The n-th position
                        // is therefore a null when nc is at least n, is missing when nc + size is
                        // below n, and is otherwise the (n - nc)-th best value.
                        int nc = nullsCount.get(groupId);
                        int size = queue.size();
                        if (nc >= n) {
                            dataColumnBuilder.writeNull();
                        } else if ((nc + size) <= n) {
                            // When nc + size equals n the n-th position is the last kept value,
                            // which is the heap head. Example: n = 3, nc = 1, size = 2 gives the
                            // weaker of the two values.
                            if ((nc + size) == n) {
                                dataColumnBuilder.writeInt(queue.firstInt());
                            } else {
                                dataColumnBuilder.writeNull();
                            }
                        } else if ((nc + size) > n) {
                            // 需要把前面几个值先 dequeue 掉
                            for (int i = nc + size - n; i > 0; i--) {
                                // This removes nc + size - n of the weakest values, leaving the n
                                // - nc best with the needed one at the head. Example: n = 3, nc =
                                // 1, size = 3 removes one value and writes the second best, which
                                // is the third entry after the single null. These dequeues change
                                // the stored heap, so a later read of the same group, including a
                                // repeated id in groupIds, sees the shortened heap.
                                queue.dequeueInt();
                            }
                            dataColumnBuilder.writeInt(queue.firstInt());
                        }
                    }
                }
            }
        }

        /**
         * Sizes every per-group array for groupCount groups. add, distinctAdd and getData index
         * these arrays by group id and never size them themselves. sets is skipped when distinct
         * is off because it was never allocated.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            nullsCount.ensureCapacity(groupCount);
            if (sets != null) {
                sets.ensureCapacity(groupCount);
            }
        }

        /**
         * Sums the sizes reported by the per-group arrays. sets adds nothing when it is null.
         */
        @Override
        public long getRetainedSize() {
            return queues.getRetainedSize() + nullsCount.getRetainedSize() +
                    (sets == null ? 0 : sets.getRetainedSize());
        }
    }


    /**
     * Same scheme as the nullable int helper over long values. It is registered for nullable long,
     * date, time and timestamp, all of which are read through getLong.
     */
    public static class NullableLongNthWindowHelper extends NthWindowHelper {
        // 记录 TOPN 的结果
        private ObjectBigArray<LongHeapPriorityQueue> queues;
        // distinct 时记录每组已入队的值，用于去重
        private ObjectBigArray<LongOpenHashSet> sets;
        /**
         * Null rows per group, counted on every null by add and pinned to 1 by distinctAdd. Only
         * the isTop false branch of getData consults it.
         */
        private IntBigArray nullsCount;
        private LongComparator longComparator;

        /**
         * Builds the comparator from isTop, then the per-group storage; sets exists only when
         * distinct is on.
         */
        public NullableLongNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            this.longComparator = isTop ? ComparatorUtils.topLongComparator : ComparatorUtils.bottomLongComparator;
            this.queues = new ObjectBigArray<>();
            this.sets = distinct ? new ObjectBigArray<>() : null;
            this.nullsCount = new IntBigArray();
        }


        /**
         * Scans every row once and updates that row's group state. Heaps are created only for
         * groups that receive a non-null value.
         */
        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Accepts long and date-time types in both add and distinctAdd. Unlike the int helper,
            // it has no exception for user-defined types.
            Preconditions.checkArgument(DataTypes.isLong(dataType) || DataTypes.isDateTime(dataType),
                    "Need type : %s, But get type : %s", "Long or dateTime", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                if (dataColumn.isNull(i)) {
                    // Nulls never enter the heap; they show up only through this count at read
                    // time.
                    nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                } else {
                    LongHeapPriorityQueue queue = queues.get(groupId);
                    // Lazy creation keeps groups that only contain nulls without a heap, which
                    // getData maps straight to null.
                    if (queue == null) {
                        queue = new LongHeapPriorityQueue(n, longComparator);
                        queues.set(groupId, queue);
                    }
                    long val = dataColumn.getLong(i);
                    // Any value is kept while fewer than n are stored.
                    if (queue.size() < n) {
                        queue.enqueue(val);
                    } else {
                        long peek = queue.firstLong();
                        // The newcomer must rank strictly above the head to replace it; equal
                        // values leave the heap unchanged.
                        if (longComparator.compare(peek, val) < 0) {
                            queue.dequeueLong();
                            queue.enqueue(val);
                        }
                    }
                }
            }
        }

        /**
         * Keeps at most one heap entry per distinct value in each group, using the group's set.
         * Null handling collapses to a single flag.
         */
        @Override
        public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
            // Guards the use of sets, which is null unless the helper was built with distinct.
            Preconditions.checkArgument(distinct, "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(DataTypes.isLong(dataType) || DataTypes.isDateTime(dataType),
                    "Need type : %s, But get type : %s", "Long or dateTime", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                // Setting the count to 1 rather than adding one makes any number of nulls count as
                // one rank.
                if (dataColumn.isNull(i)) {
                    // 去重情况下，null 只记录一次即可
                    nullsCount.set(groupId, 1);
                } else {
                    LongHeapPriorityQueue queue = queues.get(groupId);
                    LongOpenHashSet set = sets.get(groupId);
                    // The set is created alongside the heap on the group's first non-null value.
                    if (queue == null) {
                        queue = new LongHeapPriorityQueue(n, longComparator);
                        queues.set(groupId, queue);

                        set = new LongOpenHashSet();
                        sets.set(groupId, set);
                    }
                    long val = dataColumn.getLong(i);
                    // 去重前再 check 一下，看该 groupId 窗口中是不是之前添加的数据
                    if (!set.contains(val)) {
                        // Recording the value in the set as it enters the heap is what lets a
                        // later copy of it be skipped.
                        if (queue.size() < n) {
                            queue.enqueue(val);
                            set.add(val);
                        } else {
                            // A full heap admits a new distinct value only by evicting its current
                            // head.
                            long peek = queue.firstLong();
                            if (longComparator.compare(peek, val) < 0) {
                                queue.dequeueLong();
                                queue.enqueue(val);
                                set.remove(val);
                                set.add(val);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Produces one long, or null, per group id. With isTop false the nulls take the first
         * ranks, ahead of every value.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType),
                    "Need nullable type, But get type : %s", dataType);
            // isTop path: the null count is not used, and the head is valid only when exactly n
            // values are held.
            if (isTop) {
                for (int groupId : groupIds) {
                    LongHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        if (size == n) {
                            dataColumnBuilder.writeLong(queue.firstLong());
                        } else {
                            dataColumnBuilder.writeNull();
                        }
                    }
                }
            } else {
                // 由于有可能存在 null 在第二的情况，需要进行额外的计算
                for (int groupId : groupIds) {
                    // A missing heap means no non-null value was seen, so the result is null
                    // whatever the null count.
                    LongHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        // Example with n = 4: nc = 1 and size = 2 give 3 entries, too few, so null
                        // is written; nc = 1 and size = 4 remove one value and write the third
                        // best.
                        int nc = nullsCount.get(groupId);
                        int size = queue.size();
                        // Enough nulls to fill rank n means the n-th entry is itself a null.
                        if (nc >= n) {
                            dataColumnBuilder.writeNull();
                        } else if ((nc + size) <= n) {
                            // Exactly n entries: the n-th is the weakest kept value, the head.
                            if ((nc + size) == n) {
                                dataColumnBuilder.writeLong(queue.firstLong());
                            } else {
                                dataColumnBuilder.writeNull();
                            }
                        } else if ((nc + size) > n) {
                            // 需要把前面几个值先 dequeue 掉
                            for (int i = nc + size - n; i > 0; i--) {
                                // Trims the heap in place so its head becomes the (n - nc)-th
                                // best. The group's stored state changes as a result.
                                queue.dequeueLong();
                            }
                            dataColumnBuilder.writeLong(queue.firstLong());
                        }
                    }
                }
            }
        }

        /**
         * Must cover the highest group id later passed to add, distinctAdd or getData, since those
         * index the arrays directly.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            nullsCount.ensureCapacity(groupCount);
            if (sets != null) {
                sets.ensureCapacity(groupCount);
            }
        }

        /**
         * The null-count array is always counted; sets adds nothing when distinct is off.
         */
        @Override
        public long getRetainedSize() {
            return queues.getRetainedSize() + nullsCount.getRetainedSize() +
                    (sets == null ? 0 : sets.getRetainedSize());
        }
    }


    /**
     * Nullable float version of the same per-group top-n heap with null counting. getData applies
     * the null ranking only when isTop is false.
     */
    public static class NullableFloatNthWindowHelper extends NthWindowHelper {
        // 记录 TOPN 的结果
        private ObjectBigArray<FloatHeapPriorityQueue> queues;
        // distinct 时记录每组已入队的值，用于去重
        private ObjectBigArray<FloatOpenHashSet> sets;
        /**
         * Counts nulls per group: one per null in add, pinned to 1 in distinctAdd.
         */
        private IntBigArray nullsCount;
        /**
         * Chosen once from isTop and shared by heap ordering and eviction.
         */
        private FloatComparator floatComparator;

        /**
         * sets is allocated only for distinct mode; every other structure is always created.
         */
        public NullableFloatNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            this.floatComparator = isTop ? ComparatorUtils.topFloatComparator : ComparatorUtils.bottomFloatComparator;
            this.queues = new ObjectBigArray<>();
            this.sets = distinct ? new ObjectBigArray<>() : null;
            this.nullsCount = new IntBigArray();
        }


        /**
         * Single pass over the rows: nulls raise the count, and values feed the group's bounded
         * heap.
         */
        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Accepts float types and user-defined types, both read through getFloat; distinctAdd
            // accepts float types only.
            Preconditions.checkArgument(DataTypes.isFloat(dataType) || dataType instanceof UserDefineType,
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                if (dataColumn.isNull(i)) {
                    nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                } else {
                    FloatHeapPriorityQueue queue = queues.get(groupId);
                    // First non-null float for the group creates its heap.
                    if (queue == null) {
                        queue = new FloatHeapPriorityQueue(n, floatComparator);
                        queues.set(groupId, queue);
                    }
                    float val = dataColumn.getFloat(i);
                    // Filling phase: values enter unconditionally until n are held.
                    if (queue.size() < n) {
                        queue.enqueue(val);
                    } else {
                        float peek = queue.firstFloat();
                        // Replacement phase: only a value ranked strictly above the head gets in,
                        // and it evicts the head.
                        if (floatComparator.compare(peek, val) < 0) {
                            queue.dequeueFloat();
                            queue.enqueue(val);
                        }
                    }
                }
            }
        }

        /**
         * Like add, but skips a value already recorded in the group's set, so each distinct float
         * fills at most one rank.
         */
        @Override
        public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
            // Throws if distinct was not enabled, because sets would be null.
            Preconditions.checkArgument(distinct, "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(DataTypes.isFloat(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                // In distinct mode a null sets the flag to 1 instead of counting up.
                if (dataColumn.isNull(i)) {
                    // 去重情况下，null 只记录一次即可
                    nullsCount.set(groupId, 1);
                } else {
                    FloatHeapPriorityQueue queue = queues.get(groupId);
                    FloatOpenHashSet set = sets.get(groupId);
                    // Set and heap appear together for a group on its first non-null value.
                    if (queue == null) {
                        queue = new FloatHeapPriorityQueue(n, floatComparator);
                        queues.set(groupId, queue);

                        set = new FloatOpenHashSet();
                        sets.set(groupId, set);
                    }
                    float val = dataColumn.getFloat(i);
                    // 去重前再 check 一下，看该 groupId 窗口中是不是之前添加的数据
                    if (!set.contains(val)) {
                        if (queue.size() < n) {
                            queue.enqueue(val);
                            set.add(val);
                        } else {
                            // An evicted value stays in the set; it cannot outrank the head later
                            // anyway, because the head's rank only rises once the heap is full.
                            float peek = queue.firstFloat();
                            if (floatComparator.compare(peek, val) < 0) {
                                queue.dequeueFloat();
                                queue.enqueue(val);
                                set.remove(val);
                                set.add(val);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Emits one float or null per group id, in the order of groupIds; the builder must accept
         * nulls.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType),
                    "Need nullable type, But get type : %s", dataType);
            // isTop path: the head is written only when the heap is full at n values.
            if (isTop) {
                for (int groupId : groupIds) {
                    FloatHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        if (size == n) {
                            dataColumnBuilder.writeFloat(queue.firstFloat());
                        } else {
                            dataColumnBuilder.writeNull();
                        }
                    }
                }
            } else {
                // 由于有可能存在 null 在第二的情况，需要进行额外的计算
                for (int groupId : groupIds) {
                    // No heap means no non-null float was seen for the group, so null is written.
                    FloatHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        // The count of nulls shifts the values back: the n-th entry is the (n -
                        // nc)-th best value when enough entries exist.
                        int nc = nullsCount.get(groupId);
                        int size = queue.size();
                        // nc of at least n means rank n is taken by a null.
                        if (nc >= n) {
                            dataColumnBuilder.writeNull();
                        } else if ((nc + size) <= n) {
                            // When nc + size equals n, the head itself sits at rank n.
                            if ((nc + size) == n) {
                                dataColumnBuilder.writeFloat(queue.firstFloat());
                            } else {
                                dataColumnBuilder.writeNull();
                            }
                        } else if ((nc + size) > n) {
                            // 需要把前面几个值先 dequeue 掉
                            for (int i = nc + size - n; i > 0; i--) {
                                // Drops nc + size - n of the weakest values; with n = 2, nc = 1
                                // and size = 2 it drops one and writes the best value. This
                                // changes the stored heap for the group.
                                queue.dequeueFloat();
                            }
                            dataColumnBuilder.writeFloat(queue.firstFloat());
                        }
                    }
                }
            }
        }

        /**
         * Sizes the heap, null-count and, in distinct mode, set arrays for groupCount groups.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            nullsCount.ensureCapacity(groupCount);
            if (sets != null) {
                sets.ensureCapacity(groupCount);
            }
        }

        /**
         * Reports the combined size of the per-group arrays; sets adds nothing when it is null.
         */
        @Override
        public long getRetainedSize() {
            return queues.getRetainedSize() + nullsCount.getRetainedSize() +
                    (sets == null ? 0 : sets.getRetainedSize());
        }
    }


    /**
     * Nullable double version: per-group bounded heaps of doubles plus a null count that only the
     * isTop false read path folds into the rank.
     */
    public static class NullableDoubleNthWindowHelper extends NthWindowHelper {
        // 记录 TOPN 的结果
        private ObjectBigArray<DoubleHeapPriorityQueue> queues;
        // distinct 时记录每组已入队的值，用于去重
        private ObjectBigArray<DoubleOpenHashSet> sets;
        /**
         * Per-group null tally, or a 0/1 flag once distinctAdd has run.
         */
        private IntBigArray nullsCount;
        /**
         * Comparator picked by isTop, used for both heap order and the eviction test.
         */
        private DoubleComparator doubleComparator;

        /**
         * The heaps start with capacity n, which is also the most values each heap ever keeps.
         */
        public NullableDoubleNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            this.doubleComparator = isTop ? ComparatorUtils.topDoubleComparator : ComparatorUtils.bottomDoubleComparator;
            this.queues = new ObjectBigArray<>();
            this.sets = distinct ? new ObjectBigArray<>() : null;
            this.nullsCount = new IntBigArray();
        }


        /**
         * Updates group state row by row; a heap is created only when a group receives a non-null
         * double.
         */
        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Accepts double types and user-defined types, both read through getDouble;
            // distinctAdd accepts double types only.
            Preconditions.checkArgument(DataTypes.isDouble(dataType) || dataType instanceof UserDefineType,
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                if (dataColumn.isNull(i)) {
                    // Nulls add to the count and never reach the heap.
                    nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                } else {
                    DoubleHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        queue = new DoubleHeapPriorityQueue(n, doubleComparator);
                        queues.set(groupId, queue);
                    }
                    double val = dataColumn.getDouble(i);
                    // While the heap has room, every value is stored.
                    if (queue.size() < n) {
                        queue.enqueue(val);
                    } else {
                        double peek = queue.firstDouble();
                        // Strict comparison: a value tied with the head does not replace it.
                        if (doubleComparator.compare(peek, val) < 0) {
                            queue.dequeueDouble();
                            queue.enqueue(val);
                        }
                    }
                }
            }
        }

        /**
         * Distinct variant: a value already recorded for the group is ignored, and nulls count at
         * most once.
         */
        @Override
        public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
            // Only valid when the helper was constructed with distinct enabled.
            Preconditions.checkArgument(distinct, "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(DataTypes.isDouble(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                if (dataColumn.isNull(i)) {
                    // 去重情况下，null 只记录一次即可
                    nullsCount.set(groupId, 1);
                } else {
                    DoubleHeapPriorityQueue queue = queues.get(groupId);
                    DoubleOpenHashSet set = sets.get(groupId);
                    // Heap and set are created together on the group's first non-null double.
                    if (queue == null) {
                        queue = new DoubleHeapPriorityQueue(n, doubleComparator);
                        queues.set(groupId, queue);

                        set = new DoubleOpenHashSet();
                        sets.set(groupId, set);
                    }
                    double val = dataColumn.getDouble(i);
                    // 去重前再 check 一下，看该 groupId 窗口中是不是之前添加的数据
                    if (!set.contains(val)) {
                        // A new distinct value is stored and recorded in the set while the heap
                        // has room.
                        if (queue.size() < n) {
                            queue.enqueue(val);
                            set.add(val);
                        } else {
                            // Past n values, the head is the threshold a newcomer must beat.
                            double peek = queue.firstDouble();
                            if (doubleComparator.compare(peek, val) < 0) {
                                queue.dequeueDouble();
                                queue.enqueue(val);
                                set.remove(val);
                                set.add(val);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Writes one value per group id; with isTop false, nulls take the first ranks.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType),
                    "Need nullable type, But get type : %s", dataType);
            // isTop path: a full heap's head, otherwise null.
            if (isTop) {
                for (int groupId : groupIds) {
                    DoubleHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        int size = queue.size();
                        if (size == n) {
                            dataColumnBuilder.writeDouble(queue.firstDouble());
                        } else {
                            dataColumnBuilder.writeNull();
                        }
                    }
                }
            } else {
                // 由于有可能存在 null 在第二的情况，需要进行额外的计算
                for (int groupId : groupIds) {
                    // Groups without a heap produce null, regardless of how many nulls they saw.
                    DoubleHeapPriorityQueue queue = queues.get(groupId);
                    if (queue == null) {
                        dataColumnBuilder.writeNull();
                    } else {
                        // Example: n = 2, nc = 0, size = 2 takes the equality case and writes the
                        // head with no trimming.
                        int nc = nullsCount.get(groupId);
                        int size = queue.size();
                        // Rank n falls on a null entry.
                        if (nc >= n) {
                            dataColumnBuilder.writeNull();
                        } else if ((nc + size) <= n) {
                            // nc + size below n leaves rank n empty, so null; equal puts the head
                            // at rank n.
                            if ((nc + size) == n) {
                                dataColumnBuilder.writeDouble(queue.firstDouble());
                            } else {
                                dataColumnBuilder.writeNull();
                            }
                        } else if ((nc + size) > n) {
                            // 需要把前面几个值先 dequeue 掉
                            for (int i = nc + size - n; i > 0; i--) {
                                // Trimming the weakest values in place exposes the (n - nc)-th
                                // best at the head.
                                queue.dequeueDouble();
                            }
                            dataColumnBuilder.writeDouble(queue.firstDouble());
                        }
                    }
                }
            }
        }

        /**
         * Sizes all per-group arrays; the set array exists only in distinct mode.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            nullsCount.ensureCapacity(groupCount);
            if (sets != null) {
                sets.ensureCapacity(groupCount);
            }
        }

        /**
         * Sum of the sizes the per-group arrays report.
         */
        @Override
        public long getRetainedSize() {
            return queues.getRetainedSize() + nullsCount.getRetainedSize() +
                    (sets == null ? 0 : sets.getRetainedSize());
        }

    }


    /**
     * Non-nullable int helper: every row carries a value, so there is no null count and getData
     * uses a single rule whatever isTop is.
     */
    public static class IntNthWindowHelper extends NthWindowHelper {
        // 记录 TOPN 的结果
        private ObjectBigArray<IntHeapPriorityQueue> queues;
        // distinct 时记录每组已入队的值，用于去重
        private ObjectBigArray<IntOpenHashSet> sets;

        /**
         * Comparator selected by isTop; it orders the heaps and decides eviction.
         */
        private IntComparator intComparator;

        /**
         * Same construction as the nullable variant, minus the null-count array.
         */
        public IntNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            this.intComparator = isTop ? ComparatorUtils.topIntComparator : ComparatorUtils.bottomIntComparator;
            this.queues = new ObjectBigArray<>();
            this.sets = distinct ? new ObjectBigArray<>() : null;
        }


        /**
         * Every row lands in its group's heap or is dropped by the threshold test. groupIds must
         * supply a group id for each row.
         */
        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Nullable columns are rejected because this helper keeps no null bookkeeping and
            // reads every row as a value.
            Preconditions.checkArgument(!DataTypes.isNullable(dataType),
                    "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isInt(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                // Without nulls, a group's first row always creates its heap.
                IntHeapPriorityQueue queue = queues.get(groupId);
                if (queue == null) {
                    queue = new IntHeapPriorityQueue(n, intComparator);
                    queues.set(groupId, queue);
                }
                int val = dataColumn.getInt(i);
                // Values are taken unconditionally until n are held.
                if (queue.size() < n) {
                    queue.enqueue(val);
                } else {
                    int peek = queue.firstInt();
                    // Beyond n, only a value ranked strictly above the current head replaces it.
                    if (intComparator.compare(peek, val) < 0) {
                        queue.dequeueInt();
                        queue.enqueue(val);
                    }
                }
            }
        }

        /**
         * Distinct pass over a non-nullable int column: each group's set lets only unseen values
         * reach the heap.
         */
        @Override
        public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
            // Requires distinct mode, because sets is null otherwise.
            Preconditions.checkArgument(distinct, "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
            DataType dataType = dataColumn.getDataType();
            // Same non-nullable and int checks as add.
            Preconditions.checkArgument(!DataTypes.isNullable(dataType),
                    "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isInt(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                IntHeapPriorityQueue queue = queues.get(groupId);
                IntOpenHashSet set = sets.get(groupId);
                // The group's heap and set are created together on its first row.
                if (queue == null) {
                    queue = new IntHeapPriorityQueue(n, intComparator);
                    queues.set(groupId, queue);

                    set = new IntOpenHashSet();
                    sets.set(groupId, set);
                }
                int val = dataColumn.getInt(i);
                // 去重前再 check 一下，看该 groupId 窗口中是不是之前添加的数据
                if (!set.contains(val)) {
                    if (queue.size() < n) {
                        queue.enqueue(val);
                        set.add(val);
                    } else {
                        // An evicted value stays in the set; it could not win anyway, because the
                        // head's rank never falls once the heap is full.
                        int peek = queue.firstInt();
                        if (intComparator.compare(peek, val) < 0) {
                            queue.dequeueInt();
                            queue.enqueue(val);
                            set.remove(val);
                            set.add(val);
                        }
                    }
                }
            }
        }

        /**
         * Writes one value per group id. The builder must still be nullable, because groups with
         * fewer than n values, or fewer than n distinct values, produce null.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType),
                    "Need nullable type, But get type : %s", dataType);
            // No nulls are tracked here, so the n-th value is simply the head of a full heap.
            for (int groupId : groupIds) {
                IntHeapPriorityQueue queue = queues.get(groupId);
                if (queue == null) {
                    dataColumnBuilder.writeNull();
                } else {
                    int size = queue.size();
                    // Example with n = 3: a group holding only two values writes null, and a full
                    // heap writes its head.
                    if (size == n) {
                        dataColumnBuilder.writeInt(queue.firstInt());
                    } else {
                        dataColumnBuilder.writeNull();
                    }
                }
            }
        }

        /**
         * Sizes the heap array and, in distinct mode, the set array for groupCount groups.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            if (sets != null) {
                sets.ensureCapacity(groupCount);
            }
        }

        /**
         * Only the heap array and the optional set array contribute to the total.
         */
        @Override
        public long getRetainedSize() {
            return queues.getRetainedSize() + (sets == null ? 0 : sets.getRetainedSize());
        }
    }


    /**
     * Non-nullable long helper, also registered for date, time and timestamp, whose values are
     * read through getLong.
     */
    public static class LongNthWindowHelper extends NthWindowHelper {
        // 记录 TOPN 的结果
        private ObjectBigArray<LongHeapPriorityQueue> queues;
        // distinct 时记录每组已入队的值，用于去重
        private ObjectBigArray<LongOpenHashSet> sets;
        /**
         * Comparator chosen by isTop for both heap order and eviction.
         */
        private LongComparator longComparator;

        /**
         * sets stays null unless distinct is requested.
         */
        public LongNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            this.longComparator = isTop ? ComparatorUtils.topLongComparator : ComparatorUtils.bottomLongComparator;
            this.queues = new ObjectBigArray<>();
            this.sets = distinct ? new ObjectBigArray<>() : null;
        }


        /**
         * Routes each row's long value to its group's bounded heap.
         */
        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Nullable inputs are rejected, since every row is read as a value.
            Preconditions.checkArgument(!DataTypes.isNullable(dataType),
                    "Need not nullable type, But get type : %s", dataType);
            // Accepts long and date-time types only.
            Preconditions.checkArgument(DataTypes.isLong(dataType) || DataTypes.isDateTime(dataType),
                    "Need type : %s, But get type : %s", "Long or dateTime", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                LongHeapPriorityQueue queue = queues.get(groupId);
                // A group's first row creates its heap with initial capacity n.
                if (queue == null) {
                    queue = new LongHeapPriorityQueue(n, longComparator);
                    queues.set(groupId, queue);
                }
                long val = dataColumn.getLong(i);
                // Filling phase until n values are held.
                if (queue.size() < n) {
                    queue.enqueue(val);
                } else {
                    long peek = queue.firstLong();
                    // A tie with the head is not enough to displace it.
                    if (longComparator.compare(peek, val) < 0) {
                        queue.dequeueLong();
                        queue.enqueue(val);
                    }
                }
            }
        }

        /**
         * Distinct variant: repeated longs within a group are dropped through the group's set
         * before any heap work.
         */
        @Override
        public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
            // Requires a helper built with distinct.
            Preconditions.checkArgument(distinct, "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(!DataTypes.isNullable(dataType),
                    "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isLong(dataType) || DataTypes.isDateTime(dataType),
                    "Need type : %s, But get type : %s", "Long or dateTime", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                LongHeapPriorityQueue queue = queues.get(groupId);
                LongOpenHashSet set = sets.get(groupId);
                // Heap and set are created together, so both exist after a group's first row.
                if (queue == null) {
                    queue = new LongHeapPriorityQueue(n, longComparator);
                    queues.set(groupId, queue);

                    set = new LongOpenHashSet();
                    sets.set(groupId, set);
                }
                long val = dataColumn.getLong(i);
                // 去重前再 check 一下，看该 groupId 窗口中是不是之前添加的数据
                if (!set.contains(val)) {
                    if (queue.size() < n) {
                        queue.enqueue(val);
                        set.add(val);
                    } else {
                        // Full heap: the head is the bar a new distinct value must clear.
                        long peek = queue.firstLong();
                        if (longComparator.compare(peek, val) < 0) {
                            queue.dequeueLong();
                            queue.enqueue(val);
                            set.remove(val);
                            set.add(val);
                        }
                    }
                }
            }
        }

        /**
         * One long or null per group id, following the order of groupIds.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType),
                    "Need nullable type, But get type : %s", dataType);
            // Same rule for both isTop values: a full heap writes its head, anything less writes
            // null.
            for (int groupId : groupIds) {
                LongHeapPriorityQueue queue = queues.get(groupId);
                if (queue == null) {
                    dataColumnBuilder.writeNull();
                } else {
                    int size = queue.size();
                    // size equal to n is the only case with a valid n-th value.
                    if (size == n) {
                        dataColumnBuilder.writeLong(queue.firstLong());
                    } else {
                        dataColumnBuilder.writeNull();
                    }
                }
            }
        }

        /**
         * Grows the per-group arrays; sets only when it exists.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            if (sets != null) {
                sets.ensureCapacity(groupCount);
            }
        }

        /**
         * Heap array size plus set array size, if any.
         */
        @Override
        public long getRetainedSize() {
            return queues.getRetainedSize() + (sets == null ? 0 : sets.getRetainedSize());
        }
    }


    /**
     * Non-nullable float helper using the same bounded-heap logic as the int and long versions.
     */
    public static class FloatNthWindowHelper extends NthWindowHelper {
        // 记录 TOPN 的结果
        private ObjectBigArray<FloatHeapPriorityQueue> queues;
        // distinct 时记录每组已入队的值，用于去重
        private ObjectBigArray<FloatOpenHashSet> sets;
        /**
         * Comparator fixed at construction from isTop.
         */
        private FloatComparator floatComparator;

        /**
         * Allocates the heap array, and the set array only in distinct mode.
         */
        public FloatNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            this.floatComparator = isTop ? ComparatorUtils.topFloatComparator : ComparatorUtils.bottomFloatComparator;
            this.queues = new ObjectBigArray<>();
            this.sets = distinct ? new ObjectBigArray<>() : null;
        }


        /**
         * Streams float rows into the per-group heaps.
         */
        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Nullable float columns are rejected here.
            Preconditions.checkArgument(!DataTypes.isNullable(dataType),
                    "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isFloat(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                FloatHeapPriorityQueue queue = queues.get(groupId);
                // A heap is made the first time a group id appears.
                if (queue == null) {
                    queue = new FloatHeapPriorityQueue(n, floatComparator);
                    queues.set(groupId, queue);
                }
                float val = dataColumn.getFloat(i);
                // Values are stored freely until the heap holds n.
                if (queue.size() < n) {
                    queue.enqueue(val);
                } else {
                    float peek = queue.firstFloat();
                    // Replace the head only for a value ranked strictly above it.
                    if (floatComparator.compare(peek, val) < 0) {
                        queue.dequeueFloat();
                        queue.enqueue(val);
                    }
                }
            }
        }

        /**
         * Distinct float pass: each value is looked up in the group's set first.
         */
        @Override
        public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
            // Guard against use without distinct mode.
            Preconditions.checkArgument(distinct, "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(!DataTypes.isNullable(dataType),
                    "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isFloat(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                FloatHeapPriorityQueue queue = queues.get(groupId);
                FloatOpenHashSet set = sets.get(groupId);
                // Both per-group structures are created at once.
                if (queue == null) {
                    queue = new FloatHeapPriorityQueue(n, floatComparator);
                    queues.set(groupId, queue);

                    set = new FloatOpenHashSet();
                    sets.set(groupId, set);
                }
                float val = dataColumn.getFloat(i);
                // 去重前再 check 一下，看该 groupId 窗口中是不是之前添加的数据
                if (!set.contains(val)) {
                    // A new distinct value is stored and recorded together while there is room.
                    if (queue.size() < n) {
                        queue.enqueue(val);
                        set.add(val);
                    } else {
                        // Once full, the head is the threshold for admission.
                        float peek = queue.firstFloat();
                        if (floatComparator.compare(peek, val) < 0) {
                            queue.dequeueFloat();
                            queue.enqueue(val);
                            set.remove(val);
                            set.add(val);
                        }
                    }
                }
            }
        }

        /**
         * Emits the n-th float per group, or null when fewer than n values were kept.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType),
                    "Need nullable type, But get type : %s", dataType);
            // No null ranking applies here; the result depends only on the heap's size.
            for (int groupId : groupIds) {
                FloatHeapPriorityQueue queue = queues.get(groupId);
                if (queue == null) {
                    dataColumnBuilder.writeNull();
                } else {
                    int size = queue.size();
                    // With n = 1 any non-empty group writes its single top-ranked value.
                    if (size == n) {
                        dataColumnBuilder.writeFloat(queue.firstFloat());
                    } else {
                        dataColumnBuilder.writeNull();
                    }
                }
            }
        }

        /**
         * Sizes the per-group arrays for groupCount groups.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            if (sets != null) {
                sets.ensureCapacity(groupCount);
            }
        }

        /**
         * Total of the array sizes, with sets counted only when present.
         */
        @Override
        public long getRetainedSize() {
            return queues.getRetainedSize() + (sets == null ? 0 : sets.getRetainedSize());
        }
    }


    /**
     * Non-nullable double helper with the same per-group bounded-heap logic.
     */
    public static class DoubleNthWindowHelper extends NthWindowHelper {
        // 记录 TOPN 的结果
        private ObjectBigArray<DoubleHeapPriorityQueue> queues;
        // distinct 时记录每组已入队的值，用于去重
        private ObjectBigArray<DoubleOpenHashSet> sets;
        /**
         * Comparator fixed by isTop; it drives both heap order and eviction.
         */
        private DoubleComparator doubleComparator;

        /**
         * sets is created only when distinct is true.
         */
        public DoubleNthWindowHelper(int n, boolean isTop, boolean distinct) {
            super(n, isTop, distinct);
            this.doubleComparator = isTop ? ComparatorUtils.topDoubleComparator : ComparatorUtils.bottomDoubleComparator;
            this.queues = new ObjectBigArray<>();
            this.sets = distinct ? new ObjectBigArray<>() : null;
        }


        /**
         * Passes each double row to its group's heap.
         */
        @Override
        public void add(DataColumn dataColumn, int[] groupIds) {
            DataType dataType = dataColumn.getDataType();
            // Rejects nullable double columns.
            Preconditions.checkArgument(!DataTypes.isNullable(dataType),
                    "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isDouble(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                DoubleHeapPriorityQueue queue = queues.get(groupId);
                // Lazy creation of a group's heap on first sight of its id.
                if (queue == null) {
                    queue = new DoubleHeapPriorityQueue(n, doubleComparator);
                    queues.set(groupId, queue);
                }
                double val = dataColumn.getDouble(i);
                // The heap accepts everything until it holds n values.
                if (queue.size() < n) {
                    queue.enqueue(val);
                } else {
                    double peek = queue.firstDouble();
                    // Equal-ranked values leave the heap unchanged; only strictly better ones
                    // evict the head.
                    if (doubleComparator.compare(peek, val) < 0) {
                        queue.dequeueDouble();
                        queue.enqueue(val);
                    }
                }
            }
        }

        /**
         * Distinct double pass: values already recorded in the group's set are skipped.
         */
        @Override
        public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
            // Requires distinct mode, since sets is null otherwise.
            Preconditions.checkArgument(distinct, "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
            DataType dataType = dataColumn.getDataType();
            Preconditions.checkArgument(!DataTypes.isNullable(dataType),
                    "Need not nullable type, But get type : %s", dataType);
            Preconditions.checkArgument(DataTypes.isDouble(dataType),
                    "Need type : %s, But get type : %s", "Int", dataType);
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                DoubleHeapPriorityQueue queue = queues.get(groupId);
                DoubleOpenHashSet set = sets.get(groupId);
                // Heap and set are created together for a new group.
                if (queue == null) {
                    queue = new DoubleHeapPriorityQueue(n, doubleComparator);
                    queues.set(groupId, queue);

                    set = new DoubleOpenHashSet();
                    sets.set(groupId, set);
                }
                double val = dataColumn.getDouble(i);
                // 去重前再 check 一下，看该 groupId 窗口中是不是之前添加的数据
                if (!set.contains(val)) {
                    // Room left: store the value and record it in the set.
                    if (queue.size() < n) {
                        queue.enqueue(val);
                        set.add(val);
                    } else {
                        // No room: admit the value only by evicting the head.
                        double peek = queue.firstDouble();
                        if (doubleComparator.compare(peek, val) < 0) {
                            queue.dequeueDouble();
                            queue.enqueue(val);
                            set.remove(val);
                            set.add(val);
                        }
                    }
                }
            }
        }

        /**
         * One double or null per group id, in the order of groupIds.
         */
        @Override
        public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
            DataType dataType = dataColumnBuilder.getDataType();
            Preconditions.checkArgument(DataTypes.isNullable(dataType),
                    "Need nullable type, But get type : %s", dataType);
            // The head of a full heap is the n-th value; any smaller heap yields null.
            for (int groupId : groupIds) {
                DoubleHeapPriorityQueue queue = queues.get(groupId);
                if (queue == null) {
                    dataColumnBuilder.writeNull();
                } else {
                    int size = queue.size();
                    // Example with n = 2 and kept values {3.5, 9.0}: the head, the weaker one by
                    // the comparator, is written.
                    if (size == n) {
                        dataColumnBuilder.writeDouble(queue.firstDouble());
                    } else {
                        dataColumnBuilder.writeNull();
                    }
                }
            }
        }

        /**
         * Sizes the per-group arrays; the set array is skipped when distinct is off.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            queues.ensureCapacity(groupCount);
            if (sets != null) {
                sets.ensureCapacity(groupCount);
            }
        }

        /**
         * Reported size is the heap array plus the optional set array.
         */
        @Override
        public long getRetainedSize() {
            return queues.getRetainedSize() + (sets == null ? 0 : sets.getRetainedSize());
        }
    }
}
