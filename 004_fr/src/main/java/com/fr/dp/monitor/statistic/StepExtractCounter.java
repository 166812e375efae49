/*
 * Accumulates statistics for one extraction step (row counts and byte sizes for read, insert,
 * update, delete and failed records, plus wait time and a tally per dirty-data message) and turns
 * them into a StatisticSyncInfo for display. While a step runs, callers feed it through the
 * increase methods. They fold parallel counters together with merge, snapshot a counter with copy,
 * and may nest child counters whose reports are built recursively. toStatisticInfo reads step
 * labels from BindService maps and the leaf start mark from the record statistic service, all
 * keyed by stepCollectorId. It then derives duration, row speed and KB traffic from the counter's
 * own tallies.
 */
package com.fr.dp.monitor.statistic;

import com.fr.dp.bind.BindService;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.util.StrUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StepExtractCounter {
    private String stepId;
    // 步骤采集项id
    private String stepCollectorId;
    /**
     * Read and written only through isFinish and setFinish; toStatisticInfo does not consult it.
     */
    private boolean finish;
    /**
     * Stored and copied, but toStatisticInfo ignores it and takes a leaf's start time from the
     * service's start mark instead.
     */
    private long startTime;
    /**
     * Zero means the step has not ended, which makes a leaf report an empty end time and a zero
     * raw duration.
     */
    private long endTime;
    private long readCount;
    private long insertCount;
    private long updateCount;
    private long deleteCount;
    /**
     * Failed rows; their bytes go to failByte only and are never added to byteSize.
     */
    private long failCount;
    /**
     * Counts how many times each distinct dirty-data message was reported, kept in first-seen
     * order.
     */
    private DirtyDataMessageMap dirtyMessageCount = new DirtyDataMessageMap();
    private long failByte;
    private long readByte;
    private long insertByte;
    private long updateByte;
    private long deleteByte;
    /**
     * Running total of read, insert, update and delete bytes; each increase*Byte method adds to
     * both its own field and this one.
     */
    private long byteSize;
    /**
     * Child counters that are reported as nested infos; the two-argument constructor starts it as
     * an empty list.
     */
    private List<StepExtractCounter> children;
    /**
     * Milliseconds subtracted from the end-minus-start span when computing duration.
     */
    private long waitTime;


    public StepExtractCounter() {
    }

    public StepExtractCounter(
            String stepId,
            String stepCollectorId,
            boolean finish, long startTime,
            long endTime,
            long readCount,
            long insertCount,
            long updateCount,
            long deleteCount,
            long failCount,
            long failByte,
            long readByte,
            long insertByte,
            long updateByte,
            long deleteByte,
            long byteSize,
            long waitTime,
            List<StepExtractCounter> children) {
        this.stepId = stepId;
        this.stepCollectorId = stepCollectorId;
        this.finish = finish;
        this.startTime = startTime;
        this.endTime = endTime;
        this.readCount = readCount;
        this.insertCount = insertCount;
        this.updateCount = updateCount;
        this.deleteCount = deleteCount;
        this.failCount = failCount;
        this.failByte = failByte;
        this.readByte = readByte;
        this.insertByte = insertByte;
        this.updateByte = updateByte;
        this.deleteByte = deleteByte;
        this.byteSize = byteSize;
        this.waitTime = waitTime;
        this.children = children;
    }

    /**
     * Starts a fresh counter: every tally zero, not finished, no children, and start and end times
     * left at zero until set.
     */
    public StepExtractCounter(String stepId, String stepCollectorId) {
        this.stepId = stepId;
        this.stepCollectorId = stepCollectorId;
        this.readCount = 0L;
        this.insertCount = 0L;
        this.updateCount = 0L;
        this.deleteCount = 0L;
        this.failCount = 0L;
        this.byteSize = 0L;
        this.readByte = 0L;
        this.insertByte = 0L;
        this.updateByte = 0L;
        this.deleteByte = 0L;
        this.failByte = 0L;
        this.waitTime = 0L;
        this.finish = false;
        this.children = new ArrayList<>();
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /**
     * Each increase method adds its delta to the running total, so a negative delta subtracts and
     * a sum past Long.MAX_VALUE wraps silently.
     */
    public void increaseReadCount(long readCount) {
        this.readCount = readCount + this.readCount;
    }

    public void increaseInsertCount(long insertCount) {
        this.insertCount = insertCount + this.insertCount;
    }

    public void increaseUpdateCount(long updateCount) {
        this.updateCount = updateCount + this.updateCount;
    }

    public void increaseDeleteCount(long deleteCount) {
        this.deleteCount += deleteCount;
    }

    /**
     * Adds failCount rows and byteSize bytes but records the message only once per call; for
     * example, increaseFail(5, 200, m) raises failCount by 5, failByte by 200 and m's tally by 1.
     */
    public void increaseFail(long failCount, long byteSize, DirtyDataMessage message) {
        this.failCount += failCount;
        this.failByte += byteSize;
        dirtyMessageCount.increase(message);
    }

    public void increaseReadByte(long byteSize) {
        this.readByte = byteSize + this.readByte;
        this.byteSize = byteSize + this.byteSize;
    }

    public void increaseInsertByte(long byteSize) {
        this.insertByte = byteSize + this.insertByte;
        this.byteSize = byteSize + this.byteSize;
    }

    public void increaseUpdateByte(long byteSize) {
        this.updateByte = byteSize + this.updateByte;
        this.byteSize = byteSize + this.byteSize;
    }

    public void increaseDeleteByte(long byteSize) {
        this.deleteByte += byteSize;
        this.byteSize += byteSize;
    }

    public void increaseWaitTime(long waitTime) {
        this.waitTime = waitTime + this.waitTime;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getReadCount() {
        return readCount;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public long getInsertCount() {
        return insertCount;
    }

    public void setInsertCount(long insertCount) {
        this.insertCount = insertCount;
    }

    public long getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(long updateCount) {
        this.updateCount = updateCount;
    }

    public long getDeleteCount() {
        return deleteCount;
    }

    public void setDeleteCount(long deleteCount) {
        this.deleteCount = deleteCount;
    }

    public long getFailCount() {
        return failCount;
    }

    public void setFailCount(long failCount) {
        this.failCount = failCount;
    }

    public long getByteSize() {
        return byteSize;
    }

    public void setByteSize(long byteSize) {
        this.byteSize = byteSize;
    }

    public long getReadByte() {
        return readByte;
    }

    public void setReadByte(long readByte) {
        this.readByte = readByte;
    }

    public long getInsertByte() {
        return insertByte;
    }

    public void setInsertByte(long insertByte) {
        this.insertByte = insertByte;
    }

    public long getUpdateByte() {
        return updateByte;
    }

    public void setUpdateByte(long updateByte) {
        this.updateByte = updateByte;
    }

    public long getDeleteByte() {
        return deleteByte;
    }

    public void setDeleteByte(long deleteByte) {
        this.deleteByte = deleteByte;
    }

    public long getFailByte() {
        return failByte;
    }

    public void setFailByte(long failByte) {
        this.failByte = failByte;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public String getStepCollectorId() {
        return stepCollectorId;
    }

    public void setStepCollectorId(String stepCollectorId) {
        this.stepCollectorId = stepCollectorId;
    }

    /**
     * Appends without deduplication, so adding the same counter twice makes it appear twice in the
     * report.
     */
    public void addChildCounter(StepExtractCounter counter) {
        this.children.add(counter);
    }

    /**
     * Snapshots every scalar tally and gives the copy its own dirty-message map, so later increase
     * calls on the original do not change the copy's message counts.
     */
    public StepExtractCounter copy() {
        StepExtractCounter stepExtractCounter =
                new StepExtractCounter(stepId, stepCollectorId, finish, startTime, endTime, readCount, insertCount,
                        updateCount, deleteCount, failCount, failByte, readByte, insertByte, updateByte, deleteByte,
                        byteSize, waitTime, children);
        stepExtractCounter.dirtyMessageCount = dirtyMessageCount.copy();
        return stepExtractCounter;
    }

    /**
     * Child infos are built first because, when children exist, the reported start and end are the
     * earliest child start and the latest child finish. Row and byte figures always come from this
     * counter's own fields, never summed from the children.
     */
    public StatisticInfo toStatisticInfo() {
        RecordStatisticServiceImpl service = RecordStatisticService.SERVICE;
        // Both labels are looked up by stepCollectorId; time uses the id with "statistic"
        // appended.
        String time = BindService.STEP_NAME.get(getStepCollectorId() + "statistic");
        String stepName = BindService.STEP_TYPE.get(getStepCollectorId());
        List<StatisticSyncInfo> childInfo = new ArrayList<>();
        if (!children.isEmpty()) {
            for (StepExtractCounter child : children) {
                // Recurses down the tree; the cast holds because this method always returns a
                // StatisticSyncInfo.
                childInfo.add((StatisticSyncInfo) child.toStatisticInfo());
            }
        }
        String startTime;
        String endTime;
        //有子节点时，开始时间和结束时间取子节点中最早的开始时间和最晚的结束时间
        if (!childInfo.isEmpty()) {
            // min and max compare the formatted strings, so an unfinished child's empty finish
            // time sorts lowest and is chosen only when every child's finish time is empty.
            startTime = childInfo.stream().min(Comparator.comparing(StatisticInfo::getStartTime)).get().getStartTime();
            endTime = childInfo.stream().max(Comparator.comparing(StatisticInfo::getFinishTime)).get().getFinishTime();
        } else {
            // A leaf takes its start from the service's start mark for this collector id, not from
            // the startTime field.
            startTime = TimeUtil.format(service.getStartTimeMark(getStepCollectorId()));

            if (this.getEndTime() == 0) {
                endTime = "";
            } else {
                endTime = TimeUtil.format(this.getEndTime());
            }
        }
        // Elapsed seconds exclude waitTime; for example, an end 5000 ms after the start with
        // waitTime 2000 gives (5000 - 2000) / 1000 = 3.0. An empty end time yields 0.
        double durationSeconds = StringUtils
                .isEmpty(endTime) ? 0 : (double) (TimeUtil.getTimestamp(endTime) - TimeUtil.getTimestamp(startTime) -
                this.getWaitTime()) / 1000;

        // The one-second floor keeps speed and traffic finite and covers unfinished steps,
        // sub-second runs and wait times longer than the elapsed span.
        durationSeconds = durationSeconds < 1.0 ? 1.0 : durationSeconds;
        // Speed and traffic divide by this rounded string parsed back, so 2.96 s becomes 3.0
        // before dividing.
        String duration = String.format("%.1f", durationSeconds);
        long insertCount = this.getInsertCount();
        long updateCount = this.getUpdateCount();
        long deleteCount = this.getDeleteCount();
        long readCount = this.getReadCount();
        // Rows per second over all four operations; for example, 600 rows in 3.0 s gives "200".
        String speed = String
                .format("%.0f", (double) (readCount + insertCount + updateCount + deleteCount) / Double.parseDouble
                        (duration));

        // The total excludes failed bytes, and the returned string must parse as a double for the
        // traffic division below.
        String totalKB = StrUtil.byteToKB(this.getByteSize());

        // KB per second to three decimals; for example, 1.5 KB over 3.0 s gives "0.500".
        String averageTraffic = String.format("%.3f", Double.parseDouble(totalKB) / Double.parseDouble(duration));

        StatisticSyncInfo statisticInfo = StatisticSyncInfo
                .of(time, stepName, startTime, endTime, duration,
                        readCount, insertCount, updateCount,
                        deleteCount, this.getFailCount(), totalKB, speed,
                        averageTraffic, this.dirtyMessageCount.toMap());
        // The info carries stepCollectorId as its step id, not stepId.
        statisticInfo.setStepId(this.getStepCollectorId());
        // setChildInfos is called only for counters with children, so leaves never set child
        // infos.
        if (!children.isEmpty()) {
            statisticInfo.setChildInfos(childInfo);
        }
        return statisticInfo;
    }

    /**
     * Adds every row and byte tally of mergeCounter into this counter and merges the dirty-message
     * tallies. waitTime is set to zero rather than summed. Times, the finish flag, the ids and the
     * children are left unchanged, and mergeCounter itself is not modified.
     */
    public void merge(StepExtractCounter mergeCounter) {
        this.readCount += mergeCounter.readCount;
        this.insertCount += mergeCounter.insertCount;
        this.updateCount += mergeCounter.updateCount;
        this.deleteCount += mergeCounter.deleteCount;
        this.failCount += mergeCounter.failCount;
        this.failByte += mergeCounter.failByte;
        this.readByte += mergeCounter.readByte;
        this.insertByte += mergeCounter.insertByte;
        this.updateByte += mergeCounter.updateByte;
        this.deleteByte += mergeCounter.deleteByte;
        this.byteSize += mergeCounter.byteSize;
        this.waitTime = 0L;
        this.dirtyMessageCount.merge(mergeCounter.dirtyMessageCount);
    }

    /**
     * Occurrence tally per message. Every public method synchronizes on the instance, and reads
     * hand out fresh LinkedHashMap snapshots so callers never iterate the live map. Repeated
     * messages share one entry only when DirtyDataMessage equality treats them as equal.
     */
    class DirtyDataMessageMap {
        private LinkedHashMap<DirtyDataMessage, Integer> map = new LinkedHashMap<>();

        public DirtyDataMessageMap() {
        }

        public synchronized DirtyDataMessageMap copy() {
            DirtyDataMessageMap result = new StepExtractCounter.DirtyDataMessageMap();
            result.map = copyMap();
            return result;
        }

        public synchronized Map<DirtyDataMessage, Integer> toMap() {
            return copyMap();
        }

        public synchronized void increase(DirtyDataMessage message) {
            // The first occurrence stores 1; each repeat adds 1.
            map.put(message, map.getOrDefault(message, 0) + 1);
        }

        public synchronized void merge(DirtyDataMessageMap mergeMap) {
            // Reads a snapshot of mergeMap under that map's lock, then adds each count here. For
            // example, {a:2} merged with {a:1, b:3} becomes {a:3, b:3}, and new messages are
            // appended in mergeMap's order.
            for (Map.Entry<DirtyDataMessage, Integer> entry : mergeMap.toMap().entrySet()) {
                map.put(entry.getKey(), map.getOrDefault(entry.getKey(), 0) + entry.getValue());
            }
        }

        /**
         * Shallow copy: the message keys are shared and only the map structure is new.
         */
        private LinkedHashMap<DirtyDataMessage, Integer> copyMap() {
            return new LinkedHashMap<>(map);
        }
    }
}
