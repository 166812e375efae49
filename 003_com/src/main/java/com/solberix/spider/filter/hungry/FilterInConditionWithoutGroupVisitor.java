/*
 * Builds a row index for an IN filter by testing every row's detail value rather than group
 * values. Each visit method converts the IN values to a matching type. With at most
 * HASH_MAP_CONTAINER_LIMIT values, it loads them into a HashMap and tests each row once. With more
 * values, it scans all rows once per value and compares with CompareUtils. Matching row numbers
 * are gathered into one IntList, which createGVI turns into a GroupValueIndex; rows are visited
 * through the inherited forEachRow.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.TypeVisitor;
import com.solberix.spider.api.TaskContext;
import com.solberix.utils.ByteUtils;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
class FilterInConditionWithoutGroupVisitor extends InterruptedConditionVisitor implements TypeVisitor<GroupValueIndex> {

    /**
     * Read once at class load; above this many values, the per-value row scans replace the hash
     * lookup.
     */
    public static int HASH_MAP_CONTAINER_LIMIT = ClientConfig.INSTANCE.getInt(ClientPropertyKey.SPIDER_IN_CONDITION_VALUE_LIMIT);
    private final Object[] values;

    FilterInConditionWithoutGroupVisitor(ColReadService colReadService, TaskContext taskContext, Object[] values) {
        super(colReadService, taskContext);
        this.values = values;
    }

    @Override
    public GroupValueIndex visitBool() {
        boolean[] valueTarget = CastUtils.toBoolean(values);
        // Filled by the lambda passed to forEachRow, which appends each matching row number.
        IntList intList = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Boolean, Object> container = new HashMap<>(valueTarget.length);
            for (boolean value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                if (container.containsKey(colReadService.getBoolDetailValue(row))) {
                    intList.add(row);
                }
            });
        } else {
            // Fallback: one full pass over the rows per value. For distinct values a row equals at
            // most one of them, so rows come out grouped by value rather than in ascending order.
            for (boolean value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(colReadService.getBoolDetailValue(row), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitInt() {
        // Int columns are matched as doubles: the targets become doubles and each row int is
        // widened. A target of 3.0 matches rows holding 3, while 3.5 matches none.
        double[] valueTarget = CastUtils.toDouble(values);
        IntList intList = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Double, Object> container = new HashMap<>(valueTarget.length);
            for (double value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                // The cast makes the int box to a Double; a boxed Integer would never equal a
                // Double key.
                if (container.containsKey((double) colReadService.getIntDetailValue(row))) {
                    intList.add(row);
                }
            });
        } else {
            for (double value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(CastUtils.toDouble(colReadService.getIntDetailValue(row)), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitFloat() {
        float[] valueTarget = CastUtils.toFloat(values);
        IntList intList = new IntList();
        if (checkCapacity(valueTarget.length)) {
            // Boxed Float keys use Float.equals, so NaN matches NaN and 0.0f does not match -0.0f
            // on this path.
            Map<Float, Object> container = new HashMap<>(valueTarget.length);
            for (float value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                if (container.containsKey(colReadService.getFloatDetailValue(row))) {
                    intList.add(row);
                }
            });
        } else {
            for (float value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(colReadService.getFloatDetailValue(row), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitLong() {
        // Long targets are compared directly with the long detail values, without a detour through
        // double.
        long[] valueTarget = CastUtils.toLong(values);
        IntList intList = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Long, Object> container = new HashMap<>(valueTarget.length);
            for (long value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                if (container.containsKey(colReadService.getLongDetailValue(row))) {
                    intList.add(row);
                }
            });
        } else {
            for (long value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(colReadService.getLongDetailValue(row), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitDouble() {
        double[] valueTarget = CastUtils.toDouble(values);
        IntList intList = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Double, Object> container = new HashMap<>(valueTarget.length);
            for (double value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                if (container.containsKey(colReadService.getDoubleDetailValue(row))) {
                    intList.add(row);
                }
            });
        } else {
            for (double value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(colReadService.getDoubleDetailValue(row), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return createGVI(intList);
    }

    /**
     * Hash path: compares byte content through ByteArrayKey.create, so no String is built per row.
     * Fallback: compares converted row strings, as findByString does. Fills and returns the passed
     * list.
     */
    private IntList findByStringBytes(boolean checkCapacity, String[] valueTarget, IntList intList) {
        if (checkCapacity) {
            Map<ByteArrayKey, Object> container = new HashMap<>(valueTarget.length);
            for (String value : valueTarget) {
                container.put(ByteArrayKey.create(ByteUtils.toBytes(value)), null);
            }
            forEachRow(row -> {
                if (container.containsKey(ByteArrayKey.create(colReadService.getDetailStringBytes(row)))) {
                    intList.add(row);
                }
            });
        } else {
            for (String value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(CastUtils.toString(colReadService.getDetailValue(row)), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return intList;
    }

    /**
     * Used when the reader cannot read string bytes; both branches convert each row with
     * CastUtils.toString before matching.
     */
    private IntList findByString(boolean checkCapacity, String[] valueTarget, IntList intList) {
        if (checkCapacity) {
            Map<String, Object> container = new HashMap<>(valueTarget.length);
            for (String value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                if (container.containsKey(CastUtils.toString(colReadService.getDetailValue(row)))) {
                    intList.add(row);
                }
            });
        } else {
            for (String value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(CastUtils.toString(colReadService.getDetailValue(row)), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return intList;
    }

    @Override
    public GroupValueIndex visitString() {
        String[] valueTarget = CastUtils.toString(values);
        IntList intList = new IntList();
        // Computed once and passed to whichever string helper runs; the helpers fill intList in
        // place, so their return values are not needed here.
        boolean checkCapacity = checkCapacity(valueTarget.length);
        if (colReadService.supportReadStringBytes()) {
            findByStringBytes(checkCapacity, valueTarget, intList);
        } else {
            findByString(checkCapacity, valueTarget, intList);
        }
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitDate() {
        Date[] valueTarget = CastUtils.toDate(values);
        IntList intList = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Date, Object> container = new HashMap<>(valueTarget.length);
            for (Date value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                // Date rows are stored as longs, and each is converted to Date before the lookup
                // so that equality is between Date objects.
                if (container.containsKey(CastUtils.toDate(colReadService.getLongDetailValue(row)))) {
                    intList.add(row);
                }
            });
        } else {
            for (Date value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(CastUtils.toDate(colReadService.getLongDetailValue(row)), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitTime() {
        Time[] valueTarget = CastUtils.toTime(values);
        IntList intList = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Time, Object> container = new HashMap<>(valueTarget.length);
            for (Time value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                // Time rows are converted from their long value in the same way before the lookup.
                if (container.containsKey(CastUtils.toTime(colReadService.getLongDetailValue(row)))) {
                    intList.add(row);
                }
            });
        } else {
            for (Time value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(CastUtils.toTime(colReadService.getLongDetailValue(row)), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitTimestamp() {
        Timestamp[] valueTarget = CastUtils.toTimestamp(values);
        IntList intList = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Timestamp, Object> container = new HashMap<>(valueTarget.length);
            for (Timestamp value : valueTarget) {
                container.put(value, null);
            }
            forEachRow(row -> {
                // Timestamp rows are converted from their long value, so the map and the
                // comparison both see Timestamp objects.
                if (container.containsKey(CastUtils.toTimestamp(colReadService.getLongDetailValue(row)))) {
                    intList.add(row);
                }
            });
        } else {
            for (Timestamp value : valueTarget) {
                forEachRow(row -> {
                    if (CompareUtils.compare(CastUtils.toTimestamp(colReadService.getLongDetailValue(row)), value) == 0) {
                        intList.add(row);
                    }
                });
            }
        }
        return createGVI(intList);
    }

    private GroupValueIndex createGVI(IntList intList) {
        // A list as long as the row count becomes a full index. This relies on no row being listed
        // twice, which only the hash path guarantees.
        if (checkCapacity(values.length) && intList.size() == colReadService.getRowCount()) {
            return GVIFactory.createFull(colReadService.getRowCount());
        }
        return GVIFactory.create(intList);
    }

    /**
     * Only the value count decides the strategy. For example, with a limit of 100, 80 values take
     * one hashed pass over the rows, while 150 values take 150 full passes.
     */
    boolean checkCapacity(int size) {
        return size <= HASH_MAP_CONTAINER_LIMIT;
    }
}
