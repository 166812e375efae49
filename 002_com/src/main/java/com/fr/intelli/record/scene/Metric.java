/*
 * Contract for storing and querying log records by entity class. Records are submitted one at a
 * time or in lists and read back with a QueryCondition as a DataList or a raw ResultSet. They can
 * be grouped or deduplicated by column and deleted by condition.
 */
package com.fr.intelli.record.scene;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

/**
 * 指标(日志记录)的收集与查询
 */
public interface Metric {

    <T> DataList<T> find(Class<T> entityClass, QueryCondition queryCondition) throws MetricException;

    <T> ResultSet findWithMetaData(Class<T> entityClass, QueryCondition queryCondition, List<DataColumn> dataColumns) throws MetricException;

    /**
     * 按列分组统计
     *
     * @param columns     分组列
     * @param metricBeans 统计项
     * @return 每组一行, 键为分组列名和统计项名
     */
    @NotNull
    <T> DataList<Map<String, Object>> group(Class<T> entityClass, QueryCondition queryCondition, List<String> columns, List<MetricBean> metricBeans) throws Exception;

    /**
     * Annotated not null, so callers can iterate the result without a null check.
     */
    @NotNull
    <T> List<Object> distinctColumn(Class<T> entityClass, QueryCondition queryCondition, String columnName) throws Exception;

    /**
     * Takes any object; which classes are storable is decided by each implementation.
     */
    void submit(Object data);

    void submit(List<Object> dataList);

    /**
     * Takes the entity classes to prepare before they are used, and may throw on failure.
     */
    void pretreatment(List<Class> entityClass) throws Exception;

    /**
     * Deletes by condition alone; the overload below also names an entity class and returns a
     * boolean.
     */
    void clean(QueryCondition condition) throws Exception;

    <T> boolean clean(Class<T> entityClass, QueryCondition condition) throws Exception;

    /**
     * Reports which log store implementation is in use.
     */
    LogDBInfo dbInfo();
}
