/*
 * Holds the metric names and help strings for the task gauges that PolarsResourceExporter emits.
 * Name and Help are split into two groups whose constants pair up by prefix, giving each gauge its
 * name and description.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl.polars;

public interface PolarsResourceExporterConstaints {

    public interface Name {
        String RUNNING_TASK_COUNT = "running_task_count";

        String QUEUING_TASK_COUNT = "queuing_task_count";

        String DONE_TASK_COUNT = "done_task_count";

    }

    public interface Help {
        String RUNNING_TASK_COUNT_HELP = "Current count of the running tasks";

        String QUEUING_TASK_COUNT_HELP = "Current count of tasks waiting to be executed";

        String DONE_TASK_COUNT_HELP = "Current count of tasks done";


    }
}
