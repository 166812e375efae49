/*
 * Declares access to the stage operator metric manager of an implementing object.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.metric.StageOperatorMetric;

public interface MetricSupport {
    StageOperatorMetric getStageOperatorMetric();
}
