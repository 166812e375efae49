/*
 * Finds which group positions of a column match any of a list of IN values, and returns group
 * indices rather than row numbers. Each visit method first converts the raw values to the column's
 * element type. checkCapacity then picks one of two strategies. One loads the values into a
 * HashMap and tests every group value against it; the other looks each value up with
 * SearchUtils.search and keeps the index of each match. String columns also choose between
 * byte-based and String-based matching, depending on whether the reader supports reading string
 * bytes.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.TypeVisitor;
import com.solberix.utils.ByteUtils;
import com.solberix.utils.CastUtils;
import com.solberix.utils.MatchAndIndex;
import com.solberix.utils.SearchUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

class FilterInConditionVisitor implements TypeVisitor<IntList> {
    /**
     * Read once when the class loads; it caps how many IN values may use the hash-map strategy,
     * whatever the cost estimate in checkCapacity says.
     */
    public static int HASH_MAP_CONTAINER_LIMIT = ClientConfig.INSTANCE.getInt(ClientPropertyKey.SPIDER_IN_CONDITION_VALUE_LIMIT);
    private final ColReadService colReadService;
    /**
     * The raw IN operands; each visit method converts them with CastUtils before any matching.
     */
    private final Object[] values;

    FilterInConditionVisitor(ColReadService colReadService, Object[] values) {
        this.colReadService = colReadService;
        this.values = values;
    }

    @Override
    public IntList visitBool() {
        boolean[] valueTarget = CastUtils.toBoolean(values);
        IntList results = new IntList();
        // Hash path: a single pass over all groups, adding group indices in ascending order and
        // each index at most once.
        if (checkCapacity(valueTarget.length)) {
            Map<Boolean, Object> container = new HashMap<>(valueTarget.length);
            for (boolean value : valueTarget) {
                container.put(value, null);
            }
            for (int i = 0; i < colReadService.groupSize(); i++) {
                boolean groupValue = colReadService.getBoolGroupValue(i);
                if (container.containsKey(groupValue)) {
                    results.add(i);
                }
            }
        } else {
            // Search path: one lookup per value, so indices follow the order of the values, and a
            // repeated value adds the same index again.
            for (boolean value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    @Override
    public IntList visitInt() {
        // Same two strategies as visitBool, with int targets read through the int group accessor.
        int[] valueTarget = CastUtils.toInt(values);
        IntList results = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Integer, Object> container = new HashMap<>(valueTarget.length);
            for (int value : valueTarget) {
                container.put(value, null);
            }
            for (int i = 0; i < colReadService.groupSize(); i++) {
                int groupValue = colReadService.getIntGroupValue(i);
                if (container.containsKey(groupValue)) {
                    results.add(i);
                }
            }
        } else {
            for (int value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    @Override
    public IntList visitFloat() {
        float[] valueTarget = CastUtils.toFloat(values);
        IntList results = new IntList();
        if (checkCapacity(valueTarget.length)) {
            // Boxed Float keys compare with Float.equals, so a NaN target matches a NaN group
            // value and 0.0f does not match -0.0f.
            Map<Float, Object> container = new HashMap<>(valueTarget.length);
            for (float value : valueTarget) {
                container.put(value, null);
            }
            for (int i = 0; i < colReadService.groupSize(); i++) {
                float groupValue = colReadService.getFloatGroupValue(i);
                if (container.containsKey(groupValue)) {
                    results.add(i);
                }
            }
        } else {
            for (float value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    @Override
    public IntList visitLong() {
        // Same pattern with long targets and the long group accessor.
        long[] valueTarget = CastUtils.toLong(values);
        IntList results = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Long, Object> container = new HashMap<>(valueTarget.length);
            for (long value : valueTarget) {
                container.put(value, null);
            }
            for (int i = 0; i < colReadService.groupSize(); i++) {
                long groupValue = colReadService.getLongGroupValue(i);
                if (container.containsKey(groupValue)) {
                    results.add(i);
                }
            }
        } else {
            for (long value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    @Override
    public IntList visitDouble() {
        double[] valueTarget = CastUtils.toDouble(values);
        IntList results = new IntList();
        if (checkCapacity(valueTarget.length)) {
            // Double keys follow Double.equals, so the same NaN and signed-zero rules apply as for
            // floats.
            Map<Double, Object> container = new HashMap<>(valueTarget.length);
            for (double value : valueTarget) {
                container.put(value, null);
            }
            for (int i = 0; i < colReadService.groupSize(); i++) {
                double groupValue = colReadService.getDoubleGroupValue(i);
                if (container.containsKey(groupValue)) {
                    results.add(i);
                }
            }
        } else {
            for (double value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    /**
     * Hash path for string columns whose reader exposes bytes: each target and each group string
     * is wrapped in ByteArrayKey to serve as a map key, which skips building a String for every
     * group. It appends to and returns the passed list.
     */
    private IntList findByStringBytes(String[] valueTarget, IntList results) {
        Map<ByteArrayKey, Object> container = new HashMap<>(valueTarget.length);
        for (String value : valueTarget) {
            container.put(new ByteArrayKey(ByteUtils.toBytes(value)), null);
        }
        for (int i = 0; i < colReadService.groupSize(); i++) {
            ByteArrayKey byteArrayKey = new ByteArrayKey(colReadService.getGroupStringBytes(i));
            if (container.containsKey(byteArrayKey)) {
                results.add(i);
            }
        }
        return results;
    }

    /**
     * Used when the reader cannot expose bytes: each group value is converted with
     * CastUtils.toString and looked up among the target strings.
     */
    private IntList findByString(String[] valueTarget, IntList results) {
        Map<String, Object> container = new HashMap<>(valueTarget.length);
        for (String value : valueTarget) {
            container.put(value, null);
        }
        for (int i = 0; i < colReadService.groupSize(); i++) {
            String groupValue = CastUtils.toString(colReadService.getGroupValue(i));
            if (container.containsKey(groupValue)) {
                results.add(i);
            }
        }
        return results;
    }


    @Override
    public IntList visitString() {
        String[] valueTarget = CastUtils.toString(values);
        IntList results = new IntList();
        if (checkCapacity(valueTarget.length)) {
            // Only the hash path depends on byte support; the search path always passes String
            // values to SearchUtils.
            if (colReadService.supportReadStringBytes()) {
                return findByStringBytes(valueTarget, results);
            } else {
                return findByString(valueTarget, results);
            }
        } else {
            for (String value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    @Override
    public IntList visitDate() {
        Date[] valueTarget = CastUtils.toDate(values);
        IntList results = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Date, Object> container = new HashMap<>(valueTarget.length);
            for (Date value : valueTarget) {
                container.put(value, null);
            }
            for (int i = 0; i < colReadService.groupSize(); i++) {
                // Date groups are read as longs and converted to Date, so the lookup compares Date
                // objects with the converted targets.
                Date groupValue = CastUtils.toDate(colReadService.getLongGroupValue(i));
                if (container.containsKey(groupValue)) {
                    results.add(i);
                }
            }
        } else {
            for (Date value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    @Override
    public IntList visitTime() {
        Time[] valueTarget = CastUtils.toTime(values);
        IntList results = new IntList();
        if (checkCapacity(valueTarget.length)) {
            Map<Time, Object> container = new HashMap<>(valueTarget.length);
            for (Time value : valueTarget) {
                container.put(value, null);
            }
            for (int i = 0; i < colReadService.groupSize(); i++) {
                // Time groups are stored as longs as well, and are converted to Time before the
                // lookup.
                Time groupValue = CastUtils.toTime(colReadService.getLongGroupValue(i));
                if (container.containsKey(groupValue)) {
                    results.add(i);
                }
            }
        } else {
            for (Time value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    @Override
    public IntList visitTimestamp() {
        Timestamp[] valueTarget = CastUtils.toTimestamp(values);
        IntList results = new IntList();

        if (checkCapacity(valueTarget.length)) {
            Map<Timestamp, Object> container = new HashMap<>(valueTarget.length);
            for (Timestamp value : valueTarget) {
                container.put(value, null);
            }
            for (int i = 0; i < colReadService.groupSize(); i++) {
                // Timestamp groups are converted from their long value in the same way, so
                // equality is between Timestamp objects.
                Timestamp groupValue = CastUtils.toTimestamp(colReadService.getLongGroupValue(i));
                if (container.containsKey(groupValue)) {
                    results.add(i);
                }
            }
        } else {
            for (Timestamp value : valueTarget) {
                MatchAndIndex searchResult = SearchUtils.search(colReadService, value);
                if (searchResult.isMatch()) {
                    results.add(searchResult.getIndex());
                }
            }
        }
        return results;
    }

    /**
     * Estimates which strategy is cheaper. Separate searches cost about size times log2(groupSize)
     * steps, while a full scan costs groupSize lookups. For example, with 1024 groups log2 is 10:
     * 103 values give 1030, which is at least 1024, so the hash scan is chosen; 50 values give
     * 500, so the searches win. The hash path also requires size to be no more than
     * HASH_MAP_CONTAINER_LIMIT.
     */
    boolean checkCapacity(int size) {
        int groupSize = colReadService.groupSize();
        // With 0 groups the log is negative infinity, so the product is negative infinity, or NaN
        // for 0 values, and the test fails. With 1 group log2 is 0, and 0 is below 1. Both cases
        // use the search path.
        double avgCounts = Math.log(groupSize) / Math.log(2);
        return size * avgCounts >= groupSize && size <= HASH_MAP_CONTAINER_LIMIT;
    }

}
