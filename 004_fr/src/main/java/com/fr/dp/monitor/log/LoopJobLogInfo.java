/*
 * Keeps the logs of a loop job as one list of JobLogInfo per iteration, keyed by iteration number
 * in containerLogs. Entries gather in runningLog, and resetRunningLog files them under the next
 * iteration number and starts a fresh list. getLoopTimes and getRunningLog both read the highest
 * key. Per-inner-job summaries are kept separately in innerJobInfos, one per job id.
 */
package com.fr.dp.monitor.log;

import com.fr.dp.cache.FIFOCache;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoopJobLogInfo extends JobLogInfo {
    private static final int MAX_LOOP_LOG = 5;

    private List<JobLogInfo> runningLog;
    private Map<String, LoopInnerJobInfo> innerJobInfos = new HashMap<>();
    /**
     * Created with MAX_LOOP_LOG as its size argument; setContainerLogs rebuilds it the same way
     * before copying entries in.
     */
    private Map<Integer, List<JobLogInfo>> containerLogs = new FIFOCache<>(MAX_LOOP_LOG);

    public Map<Integer, List<JobLogInfo>> getContainerLogs() {
        return containerLogs;
    }

    public void setContainerLogs(Map<Integer, List<JobLogInfo>> containerLogs) {
        this.containerLogs = new FIFOCache<>(MAX_LOOP_LOG);
        this.containerLogs.putAll(containerLogs);
    }

    public void setRunningLog(List<JobLogInfo> runningLog) {
        if (!runningLog.isEmpty()) {
            this.runningLog = runningLog;
        }
    }

    @JsonIgnore
    public List<JobLogInfo> getRunningLog() {
        // Returns the most recently filed iteration, not the list still being filled; on an empty
        // map Collections.max throws NoSuchElementException.
        return containerLogs.get(Collections.max(containerLogs.keySet()));
    }

    public void resetRunningLog() {
        // 其实每次这个debug信息就是一次指令执行中的日志信息
        containerLogs.put(getLoopTimes() + 1, runningLog);
        runningLog = new ArrayList<>();
    }

    public int getLoopTimes() {
        return containerLogs.isEmpty() ? 0 : Collections.max(containerLogs.keySet());
    }

    @Override
    public String getType() {
        return "loop";
    }

    public void updateInnerJobInfos(JobLogInfo jobLogInfo) {
        if (!innerJobInfos.containsKey(jobLogInfo.getJobId())) {
            // The first log seen for a job id creates its entry, and every call, including that
            // first one, then passes status and times to it.
            innerJobInfos.put(jobLogInfo.getJobId(), new LoopInnerJobInfo(jobLogInfo));
        }
        LoopInnerJobInfo loopInnerJobInfo = innerJobInfos.get(jobLogInfo.getJobId());
        loopInnerJobInfo.updateJobStatus(jobLogInfo.getJobStatus());
        loopInnerJobInfo.updateStartTime(jobLogInfo.getStartTime());
        loopInnerJobInfo.updateFinishTime(jobLogInfo.getFinishTime());
    }

    @JsonIgnore
    public Map<String, LoopInnerJobInfo> getInnerJobInfos() {
        return innerJobInfos;
    }
}
