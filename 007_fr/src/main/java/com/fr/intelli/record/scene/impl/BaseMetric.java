/*
 * Gives subclasses grouped aggregation, distinct values and result-set queries by loading all
 * matches through find and working on them in memory. Fields are read reflectively by name: Map
 * rows by key, converter fields as their column value, and Date fields as milliseconds. Subclasses
 * supply find, submit and pretreatment; clean here removes nothing and returns false.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.scene.LogDBInfo;
import com.fr.intelli.record.scene.Metric;
import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.third.javax.persistence.AttributeConverter;
import com.fr.third.javax.persistence.Convert;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 指标收集的基类: 分组统计、去重和带元数据的查询都基于 find 的结果在内存中完成
 */
public abstract class BaseMetric implements Metric {

    @Override
    public <T> ResultSet findWithMetaData(Class<T> entityClass, QueryCondition queryCondition, List<DataColumn> dataColumns) throws MetricException {
        // All matching rows are loaded first and then projected column by column.
        DataList<T> dataList = find(entityClass, queryCondition);
        List<String> columns = new ArrayList<>();
        if (dataColumns != null) {
            for (DataColumn column : dataColumns) {
                columns.add(column.getName());
            }
        }
        List<Object[]> rows = new ArrayList<>();
        if (dataList != null && dataList.getList() != null) {
            for (T item : dataList.getList()) {
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < columns.size(); i++) {
                    // A column that matches no field gives null in that cell.
                    row[i] = readField(item, columns.get(i));
                }
                rows.add(row);
            }
        }
        return MetricResultSets.create(columns, rows);
    }

    @NotNull
    @Override
    public <T> DataList<Map<String, Object>> group(Class<T> entityClass, QueryCondition queryCondition, List<String> columns, List<MetricBean> metricBeans) throws Exception {
        DataList<T> dataList = find(entityClass, queryCondition);
        List<String> groupColumns = columns == null ? Collections.emptyList() : columns;
        List<MetricBean> metrics = metricBeans == null ? Collections.emptyList() : metricBeans;
        // The group key is the list of column values; List equality makes rows with equal values
        // share a group, and LinkedHashMap keeps groups in order of first appearance.
        Map<List<Object>, List<T>> groups = new LinkedHashMap<>();
        if (dataList != null && dataList.getList() != null) {
            for (T item : dataList.getList()) {
                List<Object> key = new ArrayList<>();
                for (String column : groupColumns) {
                    key.add(readField(item, column));
                }
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
            }
        }
        // With no rows, no group columns and at least one metric, one empty group still yields a
        // single row of aggregates, e.g. count 0 and sum 0.0.
        if (groups.isEmpty() && groupColumns.isEmpty() && !metrics.isEmpty()) {
            groups.put(Collections.emptyList(), Collections.emptyList());
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<List<Object>, List<T>> entry : groups.entrySet()) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < groupColumns.size(); i++) {
                row.put(groupColumns.get(i), entry.getKey().get(i));
            }
            for (MetricBean metric : metrics) {
                // Each metric is stored under its own name, so a metric named like a group column
                // replaces that column's value.
                row.put(metric.getName(), compute(metric, entry.getValue()));
            }
            result.add(row);
        }
        // Only the first metric with asc set decides the order; "DESC" in any case sorts
        // descending, and any other value sorts ascending.
        for (MetricBean metric : metrics) {
            if (metric.getAsc() != null) {
                Comparator<Map<String, Object>> comparator = Comparator.comparing(row -> toDouble(row.get(metric.getName())));
                result.sort("DESC".equalsIgnoreCase(metric.getAsc()) ? comparator.reversed() : comparator);
                break;
            }
        }
        // totalCount is the number of groups, not the number of source rows.
        return new DataList<Map<String, Object>>().list(result).totalCount(result.size());
    }

    @NotNull
    @Override
    public <T> List<Object> distinctColumn(Class<T> entityClass, QueryCondition queryCondition, String columnName) throws Exception {
        DataList<T> dataList = find(entityClass, queryCondition);
        // LinkedHashSet keeps values in order of first appearance, and null counts once as a
        // value.
        Set<Object> values = new LinkedHashSet<>();
        if (dataList != null && dataList.getList() != null) {
            for (T item : dataList.getList()) {
                values.add(readField(item, columnName));
            }
        }
        return new ArrayList<>(values);
    }

    @Override
    public <T> boolean clean(Class<T> entityClass, QueryCondition condition) throws Exception {
        // The base implementation removes nothing and reports false.
        return false;
    }

    @Override
    public LogDBInfo dbInfo() {
        return new LogDBInfo(getClass().getSimpleName());
    }

    private static <T> Object compute(MetricBean metric, List<T> items) {
        // A null type counts, and the type is lower-cased, so "SUM" acts as "sum".
        String type = metric.getType() == null ? "count" : metric.getType().toLowerCase();
        List<Object> filter = metric.getFiledFilter();
        long count = 0;
        double sum = 0;
        Double max = null;
        Double min = null;
        for (T item : items) {
            Object value = readField(item, metric.getFiledName());
            // With a filter, only values the filter list contains are used; nulls are always
            // skipped, even when the filter lists null.
            if (filter != null && !filter.contains(value)) {
                continue;
            }
            if (value == null) {
                continue;
            }
            count++;
            // Count needs no numbers; the other types convert each value, e.g. values 2, 5, null
            // and 8 give count 3, sum 15.0 and avg 5.0.
            if (!"count".equals(type)) {
                double d = toDouble(value);
                sum += d;
                max = max == null ? d : Math.max(max, d);
                min = min == null ? d : Math.min(min, d);
            }
        }
        switch (type) {
            case "sum":
                return sum;
            case "avg":
                return count == 0 ? 0D : sum / count;
            case "max":
                // An empty group gives 0.0 for max and min rather than null.
                return max == null ? 0D : max;
            case "min":
                return min == null ? 0D : min;
            default:
                // Unknown types fall back to the count, returned as a Long.
                return count;
        }
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Dates compare by epoch milliseconds; text that does not parse as a number becomes 0.0.
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value == null) {
            return 0D;
        }
        try {
            return Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    /**
     * 按字段名读取实体(含父类)的字段值, 有转换器(@Convert)的字段读出其列值, 时间字段读出毫秒数; 实体为Map时按键读取
     */
    static Object readField(Object item, String name) {
        if (item == null || name == null) {
            return null;
        }
        // Map rows are read by key without any conversion.
        if (item instanceof Map) {
            return ((Map<?, ?>) item).get(name);
        }
        Field field = findField(item.getClass(), name);
        try {
            Object value = field == null ? null : field.get(item);
            AttributeConverter<Object, Object> converter = converter(field);
            // Without a converter, a Date field is read as milliseconds, so it matches the
            // millisecond values that toEntityValues in DefaultMetric turns back into Dates.
            if (converter == null && value instanceof Date) {
                return ((Date) value).getTime();
            }
            return converter == null || value == null ? value : converter.convertToDatabaseColumn(value);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    static Field findField(Class<?> type, String name) {
        // The search walks from the class up to, but not including, Object, so a subclass field
        // hides a same-named superclass field.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Access is opened so private entity fields can be read.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignore) {
                // 继续在父类中找
            }
        }
        return null;
    }

    /**
     * 字段上 @Convert 指定的转换器, 没有时为 null
     */
    @SuppressWarnings("unchecked")
    static AttributeConverter<Object, Object> converter(Field field) {
        Convert convert = field == null ? null : field.getAnnotation(Convert.class);
        // A converter class that does not implement AttributeConverter is treated as no converter.
        if (convert == null || !AttributeConverter.class.isAssignableFrom(convert.converter())) {
            return null;
        }
        try {
            // A new converter is made on every call and needs a no-argument constructor; failure
            // to create it is rethrown unchecked.
            return (AttributeConverter<Object, Object>) convert.converter().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
