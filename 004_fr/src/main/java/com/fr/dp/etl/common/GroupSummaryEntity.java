/*
 * Describes a grouped summary as a query plan table: a table name, its grouping dimensions, its
 * metrics, and a combined measures list that holds every dimension followed by every metric.
 */
package com.fr.dp.etl.common;

import com.fr.dp.query.FdlQueryPlanTable;
import com.fr.dp.query.group.FdlMeasure;
import com.fr.dp.query.group.dimension.FdlDimension;
import com.fr.dp.query.group.metric.FdlMetric;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组汇总实体
 */
public class GroupSummaryEntity implements FdlQueryPlanTable {
    private final String tableName;
    private final List<FdlDimension> dimensions;
    private final List<FdlMetric> metrics;
    private final List<FdlMeasure> measures;

    public GroupSummaryEntity(List<FdlDimension> dimensions, List<FdlMetric> metrics,
                              String tableName) {
        this.dimensions = dimensions;
        this.metrics = metrics;
        this.tableName = tableName;
        // The measures list is a snapshot taken at construction. A null list adds nothing, and
        // later changes to the passed lists do not reach it. getDimensions and getMetrics return
        // the passed lists themselves, which may be null.
        this.measures = new ArrayList<>();
        if (dimensions != null) {
            this.measures.addAll(dimensions);
        }
        if (metrics != null) {
            this.measures.addAll(metrics);
        }
    }

    @Override
    public List<FdlMeasure> getMeasures() {
        return measures;
    }

    @Override
    public List<FdlMetric> getMetrics() {
        return metrics;
    }

    @Override
    public List<FdlDimension> getDimensions() {
        return dimensions;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
