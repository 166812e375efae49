/*
 * Chooses the job metric format from Constants.METRIC_FORMAT, ignoring case: "simple" gives
 * SimpleJobOperatorMetric and "json" gives JsonJobOperatorMetric.
 */
package com.lorbenex.polars.metric;

import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.utils.Constants;

public class JobOperatorMetricFactory {
    private JobOperatorMetric jobOperatorMetric;

    public JobOperatorMetric create(Job task) {
        if (Constants.METRIC_FORMAT.toLowerCase().equals("simple")) {
            jobOperatorMetric = new SimpleJobOperatorMetric(task);
        } else if (Constants.METRIC_FORMAT.toLowerCase().equals("json")) {
            jobOperatorMetric = new JsonJobOperatorMetric(task);
        }
        // The result is also kept in the field, so this factory keeps a reference to the last
        // instance it created.
        return jobOperatorMetric;
    }
}
