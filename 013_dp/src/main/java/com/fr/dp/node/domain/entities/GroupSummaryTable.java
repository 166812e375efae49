/*
 * Query-plan table that GroupSummaryNode.build serializes to JSON. It holds the dimensions, the
 * metrics, a combined measure list and a random temporary table name.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.query.FdlQueryPlanTable;
import com.fr.dp.query.group.FdlMeasure;
import com.fr.dp.query.group.dimension.FdlDimension;
import com.fr.dp.query.group.metric.FdlMetric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupSummaryTable implements FdlQueryPlanTable {

    private final List<FdlDimension> fdlDimensions;
    private final List<FdlMetric> fdlMetrics;
    private final List<FdlMeasure> fdlMeasures;
    private final String tempTableName;

    /**
     * Both lists must be non-null, since addAll throws on null. Measures list the dimensions
     * first, then the metrics: for example, 2 dimensions and 3 metrics give 5 measures, with the
     * dimensions at positions 0 and 1.
     */
    public GroupSummaryTable(List<FdlDimension> fdlDimensions, List<FdlMetric> fdlMetrics) {
        this.fdlDimensions = fdlDimensions;
        this.fdlMetrics = fdlMetrics;
        this.fdlMeasures = new ArrayList<>();
        fdlMeasures.addAll(fdlDimensions);
        fdlMeasures.addAll(fdlMetrics);
        // Removing the four hyphens from a random UUID leaves a 32-character hex name.
        this.tempTableName = UUID.randomUUID().toString().replace("-", "");
    }

    public List<FdlMeasure> getMeasures() {
        return fdlMeasures;
    }

    public List<FdlDimension> getDimensions() {
        return fdlDimensions;
    }

    public List<FdlMetric> getMetrics() {
        return fdlMetrics;
    }

    public String getTableName() {
        return tempTableName;
    }
}
