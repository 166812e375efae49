/*
 * Publishes three gauges that count the master tasks held in memory by state: running, queuing and
 * done. collect asks the PolarsCenter's common service manager for the master task manager and
 * walks each in-memory task once, adding to the three tallies. It then turns the tallies into
 * gauge families, using the names and help text from PolarsResourceExporterConstaints. When no
 * master task manager is present, it returns an empty list, so a scrape shows no task metrics
 * rather than zeros.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl.polars;

import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.prometheus.tmpbi.AbsPrometheusExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.CustomGaugeMetricFamily;
import com.lorbenex.polars.core.prometheus.tmpbi.impl.polars.PolarsResourceExporterConstaints.Help;
import com.lorbenex.polars.core.prometheus.tmpbi.impl.polars.PolarsResourceExporterConstaints.Name;
import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.job.MasterTaskInfo;
import com.lorbenex.polars.execution.job.MasterTaskManager;

import io.prometheus.client.Collector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 *
 * polars资源监控
 */
public class PolarsResourceExporter extends AbsPrometheusExporter {

    private final PolarsCenter polarsCenter;

    public PolarsResourceExporter(PolarsCenter polarsCenter) {
        this.polarsCenter = polarsCenter;
    }

    @Override
    public String name() {
        return "PolarsResourceExporter";
    }

    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> metrics = new ArrayList<>();

        Optional<MasterTaskManager> masterTaskManager = polarsCenter.getCommonServiceManager().getMasterTaskManager();
        // An absent manager skips all three gauges rather than reporting 0.
        if (masterTaskManager.isPresent()) {
            List<MasterTaskInfo> allMemTasks = masterTaskManager.get().getAllMemTasks();
            double runningTaskCount = 0;
            double queuingTaskCount = 0;
            double doneTaskCount = 0;
            for (MasterTaskInfo taskInfo : allMemTasks) {
                TaskState taskState = taskInfo.getTask().getTaskState();
                // Any state whose enum ordinal is below RUNNING counts as queuing, so this split
                // depends on the order in which TaskState declares its constants. A state after
                // RUNNING that is not done lands in neither the running nor the queuing tally.
                if (taskState == TaskState.RUNNING) {
                    runningTaskCount += 1;
                } else if (taskState.ordinal() < TaskState.RUNNING.ordinal()) {
                    queuingTaskCount += 1;
                }

                // This check is independent of the branch above, so the done tally comes from
                // isDone alone and does not depend on ordinals.
                if (taskState.isDone()) {
                    doneTaskCount += 1;
                }
            }

            metrics.add(CustomGaugeMetricFamily.build(Name.RUNNING_TASK_COUNT, Help.RUNNING_TASK_COUNT_HELP, runningTaskCount));
            metrics.add(CustomGaugeMetricFamily.build(Name.QUEUING_TASK_COUNT, Help.QUEUING_TASK_COUNT_HELP, queuingTaskCount));
            metrics.add(CustomGaugeMetricFamily.build(Name.DONE_TASK_COUNT, Help.DONE_TASK_COUNT_HELP, doneTaskCount));
        }

        return metrics;
    }


}
