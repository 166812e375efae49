/*
 * Flattens one row whose array columns may have different lengths into several rows, for use as a
 * Spark flatMap function. call first swaps an all-null row for one-element null arrays. preHandle
 * then counts how many output rows are needed, either from the longest array or from the product
 * of array lengths per origin field, and collects field names in schema order. Finally each output
 * row takes element i modulo its length from every flattened array and copies every other column
 * unchanged.
 */
package com.fr.dp.etl.spark.udf;

import com.fr.stable.collections.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.spark.api.java.function.FlatMapFunction;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.ArrayType;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;

import scala.collection.mutable.WrappedArray;

/**
 * 用于一行中数组个数不一致的情况，比如{"rate": [0.8], "rank": [70, 30]}，flat成2行
 */
public class FlatFunction implements FlatMapFunction<Row, Row> {

    /**
     * Keys are the field names flattened by call; values are origin field names, which group array
     * fields so each group counts once in the cross-join row count.
     */
    private final Map<String, String> pathInfo;
    /**
     * Chooses between the product of array sizes and the maximum array size in preHandle; the
     * one-argument constructor sets it to false.
     */
    private final boolean needCrossJoin;

    public FlatFunction(Map<String, String> pathInfo) {
        this.pathInfo = pathInfo;
        needCrossJoin = false;
    }

    public FlatFunction(Map<String, String> pathInfo, boolean needCrossJoin) {
        this.pathInfo = pathInfo;
        this.needCrossJoin = needCrossJoin;
    }

    @Override
    public Iterator<Row> call(Row row) {
        // The schema is read before processNullRow, so field names and types always come from the
        // input row, even when that row is replaced.
        StructType schema = row.schema();
        row = processNullRow(row);
        List<Row> rows = new ArrayList<>();

        Pair<Integer, List<String>> pair = preHandle(row, schema);
        Integer rowCount = pair.getLeft();
        List<String> filedNames = pair.getRight();

        // Example without cross join: rate [0.8] and rank [70, 30] give rowCount 2, and i % size
        // picks rate index 0 twice and rank indexes 0 and 1, producing (0.8, 70) and (0.8, 30).
        for (int i = 0; i < rowCount; i++) {
            List<Object> data = new ArrayList<>();

            for (int j = 0; j < filedNames.size(); j++) {
                if (pathInfo.containsKey(filedNames.get(j))) {
                    List<Object> list = row.getList(j);
                    // A null or empty array yields null in every output row instead of failing on
                    // the modulo by zero size.
                    if (list == null || list.isEmpty()) {
                        data.add(null);
                    } else {
                        int size = list.size();
                        data.add(list.get(i % size));
                    }
                } else {
                    // Columns not in pathInfo are repeated unchanged in each output row.
                    data.add(row.get(j));
                }
            }
            // Values are placed in the same order as the input schema's fields.
            Row row1 = RowFactory.create(data.toArray());
            rows.add(row1);
        }

        return rows.iterator();
    }

    private Pair<Integer, List<String>> preHandle(Row row, StructType schema) {
        List<String> filedNames = new ArrayList<>();
        int rowCount = 1;
        StructField[] fields = schema.fields();
        Set<String> visitedOriginFieldNames = new HashSet<>();
        for (int i = 0; i < fields.length; i++) {
            StructField field = fields[i];
            // Only fields whose data type is exactly ArrayType affect the row count; other columns
            // leave it at 1.
            if (field.dataType().getClass().equals(ArrayType.class)) {
                if (needCrossJoin) {
                    // With cross join, the first array seen for each origin field name decides
                    // that group's size and the sizes multiply. For example, groups of sizes 2 and
                    // 3 give 6 rows, and a null or empty array counts as 1.
                    String originFieldName = pathInfo.get(field.name());
                    if (!visitedOriginFieldNames.contains(originFieldName)) {
                        List<Object> list = row.getList(i);
                        int size = CollectionUtils.isEmpty(list) ? 1 : list.size();
                        rowCount *= size;
                        visitedOriginFieldNames.add(originFieldName);
                    }
                } else {
                    // Without cross join, the longest array column sets the row count. Null or
                    // empty arrays count as 1.
                    List<Object> list = row.getList(i);
                    int size = CollectionUtils.isEmpty(list) ? 1 : list.size();
                    rowCount = Math.max(rowCount, size);
                }
            }
            filedNames.add(field.name());
        }
        return Pair.of(rowCount, filedNames);
    }

    /**
     * Returns the input as soon as any column is non-null. Only an all-null row is rebuilt, with
     * each column set to a one-element array holding null. This makes preHandle count 1 and call
     * emit one row of nulls.
     */
    private Row processNullRow(Row row) {
        Object[] r = new Object[row.size()];
        for (int i = 0; i < row.size(); i++) {
            if (!row.isNullAt(i)) {
                return row;
            } else {
                r[i] = new WrappedArray.ofRef(new String[]{null});
            }
        }
        return RowFactory.create(r);
    }
}
