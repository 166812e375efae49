/*
 * Turns grouped-query state into output columns. getGroupServices picks the read service of each
 * group-by column from the select list; getGroupColumnar then turns the dictionary indexes of one
 * group column into either a dictionary-encoded column or a plain per-row column, choosing by the
 * rows-per-key ratio against RATIO. getSummaryColumn gathers one aggregate position from a series
 * of SummarySets into a column, and the ObjectGroupKey overload does the same for one position of
 * composite keys. The only shared state is RATIO, read from client config when the class loads;
 * String columns are built under a memory restriction that a finally block releases.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.DSIllegalTypeException;
import com.solberix.mem.MemoryManagerRestriction;
import com.solberix.mem.MemoryManagerRestrictionFactory;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.context.Group;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.common.struct.columnar.BoolColumnar;
import com.solberix.spider.common.struct.columnar.BoolDicColumnar;
import com.solberix.spider.common.struct.columnar.DateColumnar;
import com.solberix.spider.common.struct.columnar.DateDicColumnar;
import com.solberix.spider.common.struct.columnar.DoubleColumnar;
import com.solberix.spider.common.struct.columnar.DoubleDicColumnar;
import com.solberix.spider.common.struct.columnar.FloatColumnar;
import com.solberix.spider.common.struct.columnar.FloatDicColumnar;
import com.solberix.spider.common.struct.columnar.IntColumnar;
import com.solberix.spider.common.struct.columnar.IntDicColumnar;
import com.solberix.spider.common.struct.columnar.LongColumnar;
import com.solberix.spider.common.struct.columnar.LongDicColumnar;
import com.solberix.spider.common.struct.columnar.StringColumnar;
import com.solberix.spider.common.struct.columnar.StringDicColumnar;
import com.solberix.spider.common.struct.columnar.TimeColumnar;
import com.solberix.spider.common.struct.columnar.TimeDicColumnar;
import com.solberix.spider.common.struct.columnar.TimestampColumnar;
import com.solberix.spider.common.struct.columnar.TimestampDicColumnar;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.spider.utils.ColumnarSortUtils;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.function.Consumer;

public class GroupFunctionUtils {
    /**
     * Threshold of rows per distinct key at or above which getGroupColumnar builds a dictionary
     * column; it is copied from ClientConfig once in the static initializer, so config changes
     * made after class loading do not reach it.
     */
    private static double RATIO = ClientConfig.INSTANCE.getDouble(ClientPropertyKey.REDUCE_ROW_KEY_RATIO);

    /**
     * The array has one slot per group-by column in group order: slot i holds the select entry at
     * position group().groupCol(i), so callers index it by group position rather than by select
     * position.
     */
    public static ColReadService[] getGroupServices(FunctionContext context) {
        ColReadService[] groupServices = new ColReadService[context.group().groupSize()];
        for (int i = 0; i < context.group().groupSize(); i++) {
            groupServices[i] = context.select().get(context.group().groupCol(i));
        }
        return groupServices;
    }

    /**
     * The empty column comes from the group, then each non-null set in array order contributes its
     * value at this position, so the result has as many rows as there are non-null sets. Int,
     * Float and Long are read through getDouble and narrowed with CastUtils, so for an Int column
     * a set holding 3.0 adds the result of toInt(3.0). A type outside the listed cases throws
     * DSIllegalTypeException before anything is added.
     */
    public static Columnar getSummaryColumn(Group group, SummarySet[] sets, int index) {
        Columnar columnar = group.createEmptyColumnar(index);
        // A MultiColumnar takes the raw object from get(index) and skips the per-type switch, so
        // the column kind chosen by createEmptyColumnar decides which path runs.
        if (columnar instanceof MultiColumnar) {
            traversalSummarySet(sets, summarySet -> ((MultiColumnar) columnar).add(summarySet.get(index)));
        } else {
            switch (group.getType(index)) {
                case Bool:
                    traversalSummarySet(sets, summarySet -> columnar.addBool(summarySet.getBool(index)));
                    break;
                case Int:
                    traversalSummarySet(sets, summarySet -> columnar.addInt(CastUtils.toInt(summarySet.getDouble(index))));
                    break;
                case Float:
                    traversalSummarySet(sets, summarySet -> columnar.addFloat(CastUtils.toFloat(summarySet.getDouble(index))));
                    break;
                case Long:
                    traversalSummarySet(sets, summarySet -> columnar.addLong(CastUtils.toLong(summarySet.getDouble(index))));
                    break;
                case Double:
                    traversalSummarySet(sets, summarySet -> columnar.addDouble(summarySet.getDouble(index)));
                    break;
                case String:
                    traversalSummarySet(sets, summarySet -> columnar.addString(summarySet.getString(index)));
                    break;
                case Date:
                    traversalSummarySet(sets, summarySet -> columnar.addDate(summarySet.getDate(index)));
                    break;
                case Time:
                    traversalSummarySet(sets, summarySet -> columnar.addTime(summarySet.getTime(index)));
                    break;
                case Timestamp:
                    traversalSummarySet(sets, summarySet -> columnar.addTimestamp(summarySet.getTimestamp(index)));
                    break;
                default:
                    throw new DSIllegalTypeException(group.getType(index));
            }
        }
        return columnar;
    }

    /**
     * Applies the consumer to each set in array order and skips null slots, so a sparse array
     * yields rows only for its filled slots.
     */
    private static void traversalSummarySet(SummarySet[] sets, Consumer<SummarySet> summarySetConsumer) {
        for (SummarySet set : sets) {
            if (set != null) {
                summarySetConsumer.accept(set);
            }
        }
    }

    /**
     * keySize is the number of distinct group values and rowSize the number of rows to emit; the
     * double cast keeps the fraction, so 5 rows over 2 keys compare as 2.5 rather than 2. With
     * RATIO 4, 1000 rows over 10 keys gives 100 and takes the dictionary path, while 20 rows over
     * 10 keys gives 2 and takes the sequential path. Zero keys with some rows gives Infinity and
     * the dictionary path; zero keys and zero rows gives NaN, the comparison fails and the
     * sequential path returns an empty column.
     */
    public static Columnar getGroupColumnar(ColReadService service, int[] dicIndexs) {
        int keySize = service.groupSize();
        int rowSize = dicIndexs.length;
        if ((double) rowSize / keySize >= RATIO) {
            // When the service does not report its group values as sorted, the dictionary column
            // is passed through ColumnarSortUtils.sortDic before being returned; a sorted service
            // skips that step.
            if (!service.sorted()) {
                return ColumnarSortUtils.sortDic(getDicColumnar(service, dicIndexs));
            }
            return getDicColumnar(service, dicIndexs);
        }
        return getSeqColumnar(service, dicIndexs);
    }

    /**
     * The dictionary holds every group value from 0 to groupSize - 1 in service order, including
     * values no row refers to, paired with one group index per row from getGroupIndexArray.
     * Numeric and Bool types use typed accessors, while String, Date, Time and Timestamp cast the
     * Object returned by getGroupValue. Any other type throws DSIllegalTypeException.
     */
    private static Columnar getDicColumnar(ColReadService service, int[] dicIndexs) {
        switch (service.getType()) {
            case Bool:
                boolean[] keys = new boolean[service.groupSize()];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = service.getBoolGroupValue(i);
                }
                return BoolDicColumnar.create(keys, getGroupIndexArray(service, dicIndexs));
            case Int:
                int[] keys1 = new int[service.groupSize()];
                for (int i = 0; i < keys1.length; i++) {
                    keys1[i] = service.getIntGroupValue(i);
                }
                return IntDicColumnar.create(keys1, getGroupIndexArray(service, dicIndexs));
            case Float:
                float[] keys2 = new float[service.groupSize()];
                for (int i = 0; i < keys2.length; i++) {
                    keys2[i] = service.getFloatGroupValue(i);
                }
                return FloatDicColumnar.create(keys2, getGroupIndexArray(service, dicIndexs));
            case Long:
                long[] keys3 = new long[service.groupSize()];
                for (int i = 0; i < keys3.length; i++) {
                    keys3[i] = service.getLongGroupValue(i);
                }
                return LongDicColumnar.create(keys3, getGroupIndexArray(service, dicIndexs));
            case Double:
                double[] keys4 = new double[service.groupSize()];
                for (int i = 0; i < keys4.length; i++) {
                    keys4[i] = service.getDoubleGroupValue(i);
                }
                return DoubleDicColumnar.create(keys4, getGroupIndexArray(service, dicIndexs));
            case String:
                // Each String key is checked against the memory restriction right after it is
                // stored, passing the partly filled array; the finally block releases the
                // restriction whether the method returns or a lookup or check throws.
                MemoryManagerRestriction restriction = MemoryManagerRestrictionFactory.createMemoryRestriction();
                try {
                    String[] keys5 = new String[service.groupSize()];
                    for (int i = 0; i < keys5.length; i++) {
                        keys5[i] = (String) service.getGroupValue(i);
                        restriction.restrictiveWithFrequencyAndException(keys5);
                    }
                    return StringDicColumnar.create(keys5, getGroupIndexArray(service, dicIndexs));
                } finally {
                    restriction.release();
                }
            case Date:
                Date[] keys6 = new Date[service.groupSize()];
                for (int i = 0; i < keys6.length; i++) {
                    keys6[i] = (Date) service.getGroupValue(i);
                }
                return DateDicColumnar.create(keys6, getGroupIndexArray(service, dicIndexs));
            case Time:
                Time[] keys7 = new Time[service.groupSize()];
                for (int i = 0; i < keys7.length; i++) {
                    keys7[i] = (Time) service.getGroupValue(i);
                }
                return TimeDicColumnar.create(keys7, getGroupIndexArray(service, dicIndexs));
            case Timestamp:
                Timestamp[] keys8 = new Timestamp[service.groupSize()];
                for (int i = 0; i < keys8.length; i++) {
                    keys8[i] = (Timestamp) service.getGroupValue(i);
                }
                return TimestampDicColumnar.create(keys8, getGroupIndexArray(service, dicIndexs));
            default:
                throw new DSIllegalTypeException(service.getType());
        }
    }

    /**
     * Maps each row's dictionary index to its group index through the service, keeping row order
     * and length, so duplicates in dicIndexs give duplicate group indexes.
     */
    private static int[] getGroupIndexArray(ColReadService service, int[] dicIndexs) {
        int[] groupIndexArray = new int[dicIndexs.length];
        for (int i = 0; i < dicIndexs.length; i++) {
            groupIndexArray[i] = service.getGroupIndexByDicIndex(dicIndexs[i]);
        }
        return groupIndexArray;
    }

    /**
     * Emits one value per entry of dicIndexs, looked up directly by dictionary index, so a key
     * used by many rows is stored once per row; an empty dicIndexs gives an empty column for any
     * supported type.
     */
    private static Columnar getSeqColumnar(ColReadService service, int[] dicIndexs) {
        switch (service.getType()) {
            case Bool:
                BoolColumnar columnar = BoolColumnar.empty();
                for (int i : dicIndexs) {
                    columnar.addBool(service.getBoolGroupValueByDicIndex(i));
                }
                return columnar;
            case Int:
                IntColumnar columnar1 = IntColumnar.empty();
                for (int i : dicIndexs) {
                    columnar1.addInt(service.getIntGroupValueByDicIndex(i));
                }
                return columnar1;
            case Float:
                FloatColumnar columnar2 = FloatColumnar.empty();
                for (int i : dicIndexs) {
                    columnar2.addFloat(service.getFloatGroupValueByDicIndex(i));
                }
                return columnar2;
            case Long:
                LongColumnar columnar3 = LongColumnar.empty();
                for (int i : dicIndexs) {
                    columnar3.addLong(service.getLongGroupValueByDicIndex(i));
                }
                return columnar3;
            case Double:
                DoubleColumnar columnar4 = DoubleColumnar.empty();
                for (int i : dicIndexs) {
                    columnar4.addDouble(service.getDoubleGroupValueByDicIndex(i));
                }
                return columnar4;
            case String:
                // As in the dictionary path, the growing String column is checked against the
                // memory restriction after every append, and the restriction is released in
                // finally on both return and exception.
                MemoryManagerRestriction restriction = MemoryManagerRestrictionFactory.createMemoryRestriction();
                try {
                    StringColumnar columnar5 = StringColumnar.empty();
                    for (int i : dicIndexs) {
                        columnar5.addString((String) service.getGroupValueByDicIndex(i));
                        restriction.restrictiveWithFrequencyAndException(columnar5);
                    }
                    return columnar5;
                } finally {
                    restriction.release();
                }
            case Date:
                DateColumnar columnar6 = DateColumnar.empty();
                for (int i : dicIndexs) {
                    columnar6.addDate((Date) service.getGroupValueByDicIndex(i));
                }
                return columnar6;
            case Time:
                TimeColumnar columnar7 = TimeColumnar.empty();
                for (int i : dicIndexs) {
                    columnar7.addTime((Time) service.getGroupValueByDicIndex(i));
                }
                return columnar7;
            case Timestamp:
                TimestampColumnar columnar8 = TimestampColumnar.empty();
                for (int i : dicIndexs) {
                    columnar8.addTimestamp((Timestamp) service.getGroupValueByDicIndex(i));
                }
                return columnar8;
            default:
                throw new DSIllegalTypeException(service.getType());
        }
    }

    /**
     * The column type comes from services[index], and each key in array order supplies
     * key.get(index) converted with the matching CastUtils method, so the result has one row per
     * key. Any other type throws DSIllegalTypeException.
     */
    public static Columnar getGroupColumnar(ColReadService[] services, ObjectGroupKey[] keys, int index) {
        switch (services[index].getType()) {
            case Bool:
                BoolColumnar columnar = BoolColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar.addBool(CastUtils.toBoolean(key.get(index)));
                }
                return columnar;
            case Int:
                IntColumnar columnar1 = IntColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar1.addInt(CastUtils.toInt(key.get(index)));
                }
                return columnar1;
            case Float:
                FloatColumnar columnar2 = FloatColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar2.addFloat(CastUtils.toFloat(key.get(index)));
                }
                return columnar2;
            case Long:
                LongColumnar columnar3 = LongColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar3.addLong(CastUtils.toLong(key.get(index)));
                }
                return columnar3;
            case Double:
                DoubleColumnar columnar4 = DoubleColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar4.addDouble(CastUtils.toDouble(key.get(index)));
                }
                return columnar4;
            case String:
                StringColumnar columnar5 = StringColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar5.addString(CastUtils.toString(key.get(index)));
                }
                return columnar5;
            case Date:
                DateColumnar columnar6 = DateColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar6.addDate(CastUtils.toDate(key.get(index)));
                }
                return columnar6;
            case Time:
                TimeColumnar columnar7 = TimeColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar7.addTime(CastUtils.toTime(key.get(index)));
                }
                return columnar7;
            case Timestamp:
                TimestampColumnar columnar8 = TimestampColumnar.empty();
                for (ObjectGroupKey key : keys) {
                    columnar8.addTimestamp(CastUtils.toTimestamp(key.get(index)));
                }
                return columnar8;
            default:
                throw new DSIllegalTypeException(services[index].getType());
        }
    }
}
