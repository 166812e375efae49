package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.MetricOperator;

public class JoinMetric {

    private final MetricOperator metricOperator;

    public JoinMetric(MetricOperator metricOperator) {
        this.metricOperator = metricOperator;
    }

    /**
     * Records the argument as a decimal string under the extra-info key buildSideGroupCount of the
     * wrapped metric operator.
     */
    public void reportBuildSideGroupCount(int rowSize) {
        metricOperator.putExtraInfo("buildSideGroupCount", String.valueOf(rowSize));
    }

}
