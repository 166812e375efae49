/*
 * Aggregates per-step extraction counters for progress reporting. A caller can sum one named
 * metric across all steps, or build a multi-line log report whose per-step speeds are deltas
 * between a new snapshot and an old one. collectToDP groups counters by step id, merges each group
 * through mergeStepCounter, and hands it to a listener only when the whole group has finished.
 * Step names and types come from the static BindService lookups.
 */
package com.fr.dp.integration.core.job.scheduler;

import com.fr.dp.bind.BindService;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.statistic.StepExtractCounter;
import com.fr.dp.util.StrUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StepCounterUtils {

    /**
     * The request string picks one getter, which is summed over every counter in the map; an empty
     * map gives 0, and an unknown name gives 0 rather than an error. For example, read counts of
     * 10 and 5 give 15 for "readSucceedRecords".
     */
    public static long countAllSteps(final Map<String, StepExtractCounter> newMap, final String request) {
        switch (request) {
            case "readSucceedRecords":
                return newMap.values().stream().mapToLong(StepExtractCounter::getReadCount).sum();
            case "insertSucceedRecords":
                return newMap.values().stream().mapToLong(StepExtractCounter::getInsertCount).sum();
            case "updateSucceedRecords":
                return newMap.values().stream().mapToLong(StepExtractCounter::getUpdateCount).sum();
            case "deleteSucceedRecords":
                return newMap.values().stream().mapToLong(StepExtractCounter::getDeleteCount).sum();
            case "readSucceedBytes":
                return newMap.values().stream().mapToLong(StepExtractCounter::getReadByte).sum();
            case "insertSucceedBytes":
                return newMap.values().stream().mapToLong(StepExtractCounter::getInsertByte).sum();
            case "updateSucceedBytes":
                return newMap.values().stream().mapToLong(StepExtractCounter::getUpdateByte).sum();
            case "deleteSucceedBytes":
                return newMap.values().stream().mapToLong(StepExtractCounter::getDeleteByte).sum();
            case "writeFailedRecords":
                return newMap.values().stream().mapToLong(StepExtractCounter::getFailCount).sum();
            default:
                return 0L;
        }
    }

    /**
     * The first line prints the totals exactly as the caller passes them in. Each later line
     * covers one step, and its speed is (new snapshot − old snapshot) / sec, using whole-number
     * division.
     */
    public static String reportToLog(long total, long totalByte, String byteSpeed, long recordSpeed, long failCounts,
                                      Map<String, StepExtractCounter> newMap, Map<String, StepExtractCounter> oldMap, long sec) {
        StringBuilder sb = new StringBuilder();
        StringBuilder totalBuilder = sb
            .append("\n")
            .append(" TotalWrite ").append(total).append(" records, ").append(totalByte).append(" bytes ").append("|")
            .append(" Speed ").append(byteSpeed).append(" /s, ").append(recordSpeed).append(" records/s ").append("|")
            .append(" Error ").append(failCounts).append(" records ");

        // Null counters are skipped, and the rest are sorted by start time, so the
        // earliest-started step is listed first.
        List<StepExtractCounter> counterList = newMap.values().stream().filter(counter -> counter != null)
            .sorted(Comparator.comparingLong(StepExtractCounter::getStartTime)).collect(Collectors.toList());
        for( StepExtractCounter counter: counterList){
            String stepId = counter.getStepId();
            String collectId = counter.getStepCollectorId();
            String stepName = BindService.STEP_NAME.get(collectId);
            // The old snapshot is looked up by collector id; when there is none, a freshly built
            // counter with the same ids serves as the baseline.
            StepExtractCounter oldCounter = oldMap.getOrDefault(collectId, new StepExtractCounter(stepId, collectId));


            long stepTotalCount = getRecords(counter);
            long stepTotalByte = getBytes(counter);
            // Example: 1500 records now and 900 before, with sec = 10, gives 600 / 10 = 60 rec/s
            // on this line.
            long records = stepTotalCount - getRecords(oldCounter);
            long bytes = stepTotalByte - getBytes(oldCounter);

            // The wait time is divided by 1000.0 and printed with two decimals, so 2500 prints as
            // "2.50".
            totalBuilder.append("\n")
                .append("      [StepName] ").append(stepName).append(" ").append("|")
                .append(" Records ").append(stepTotalCount).append(" rec, ").append(stepTotalByte).append(" bytes ").append("|")
                .append(" Speed ").append(StrUtil.stringify(bytes / sec)).append(" /s, ").append(records / sec).append(" rec/s ").append("|")
                .append(" Error ").append(counter.getFailCount()).append(" rec")
                .append("|").append(" WaitTime ")
                .append(String.format("%.2f", counter.getWaitTime() / 1000.0)).append(" s");
        }

        return totalBuilder.toString();
    }

    /**
     * Adds the read, insert, update and delete counts into one figure, so 3 reads plus 2 inserts
     * give 5.
     */
    private static long getRecords(StepExtractCounter counter) {
        return counter.getReadCount() + counter.getInsertCount() + counter.getUpdateCount() + counter.getDeleteCount();
    }

    private static long getBytes(StepExtractCounter counter) {
        return counter.getReadByte() + counter.getInsertByte() + counter.getUpdateByte() + counter.getDeleteByte();
    }

    /**
     * A single-element list is returned as is, with no wrapper. Otherwise a new parent, whose step
     * id and collector id both equal stepId, merges in each child's figures and also keeps the
     * child itself.
     */
    public static StepExtractCounter mergeStepCounter(String stepId, List<StepExtractCounter> counterList) {
        if (counterList.size() == 1) {
            return counterList.get(0);
        }

        StepExtractCounter parentCounter = new StepExtractCounter(stepId, stepId);
        for (StepExtractCounter child : counterList) {
            parentCounter.merge(child);
            parentCounter.addChildCounter(child);
        }

        return parentCounter;
    }

    /**
     * Does nothing without a listener. A step is reported only once every counter sharing its step
     * id is finished, and steps whose bound type is "transform" are never reported.
     */
    public static void collectToDP(Map<String, StepExtractCounter> counterMap, LogChangeListener logChangeListener) {
        if (logChangeListener == null) {
            return;
        }
        Map<String, List<StepExtractCounter>> map = counterMap.values().stream().collect(Collectors.groupingBy(StepExtractCounter::getStepId));
        map.forEach((k, v) -> {
                    boolean finish = v.stream().allMatch(StepExtractCounter::isFinish);
                    //transform不统计
                    boolean isTransformType = BindService.STEP_TYPE.get(k).equals("transform");
                    if (finish && !isTransformType) {
                        StepExtractCounter counter = mergeStepCounter(k, v);
                        logChangeListener.statisticLog(counter);
                    }
                }
        );
    }
}
