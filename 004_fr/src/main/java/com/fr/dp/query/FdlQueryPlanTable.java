/*
 * Describes one table in a query plan: its table name and the measures, aggregate metrics and
 * dimensions the query uses.
 */
package com.fr.dp.query;

import com.fr.dp.query.group.FdlMeasure;
import com.fr.dp.query.group.dimension.FdlDimension;
import com.fr.dp.query.group.metric.FdlMetric;

import java.util.List;

public interface FdlQueryPlanTable {

    /**
     * 获取查询的度量
     */
    List<FdlMeasure> getMeasures();

    /**
     * 获取查询的聚合指标
     */
    List<FdlMetric> getMetrics();

    /**
     * 获取查询的维度
     */
    List<FdlDimension> getDimensions();

    /**
     * 获取表名
     */
    String getTableName();
}
