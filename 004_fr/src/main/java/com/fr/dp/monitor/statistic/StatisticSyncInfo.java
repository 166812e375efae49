/*
 * Carries the figures of one data-sync step: counts of read, written, updated, deleted and failed
 * records, duration, traffic and speed kept as text, dirty-data counts, an optional list of child
 * results and the loop round it belongs to. Instances come from of, which forwards every argument
 * to the protected constructor, or from the no-arg constructor plus setters.
 * LoopContainerStatisticInfo overwrites loopTimes when it files an entry.
 */
package com.fr.dp.monitor.statistic;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 数据同步过程中生成的统计结果
 */
public class StatisticSyncInfo extends StatisticInfo {
    //总耗时
    private String duration;

    //读取记录数
    private long readCount;

    //写入记录数
    private long writeCount;

    //更新记录数
    private long updateCount;

    //删除记录数
    private long deleteCount;

    //失败记录数
    private long failCount;

    //总流量
    private String totalTraffic;

    //传输速率
    private String speed;

    //平均流量
    private String averageTraffic;

    /**
     * Loop round in which the entry was recorded; the full constructor sets 0, and
     * LoopContainerStatisticInfo.putStatisticInfo replaces it with the container's current count.
     */
    private int loopTimes;

    /**
     * Neither constructor sets this, so it stays null until setChildInfos is called.
     */
    private List<StatisticSyncInfo> childInfos;

    /**
     * One DirtyDataMessageCount per map entry, pairing the message with the Integer stored for it.
     */
    private List<DirtyDataMessageCount> dirtyMessages;

    /**
     * Takes the arguments in the same order as the constructor; dirtyMessages must be a non-null
     * map, because its entries are read straight away.
     */
    public static StatisticSyncInfo of(String statisticName, String type, String startTime, String finishTime, String duration
            , long readCount, long writeCount, long updateCount, long deleteCount, long failCount
            , String totalTraffic, String speed, String averageTraffic, Map<DirtyDataMessage, Integer> dirtyMessages) {
        return new StatisticSyncInfo(statisticName, type, startTime, finishTime, duration, readCount, writeCount
                , updateCount, deleteCount, failCount, totalTraffic, speed, averageTraffic, dirtyMessages);
    }

    /**
     * Leaves every count at 0 and every text field, the child list and the dirty-message list
     * null.
     */
    public StatisticSyncInfo() {
    }

    protected StatisticSyncInfo(String statisticName, String type, String startTime, String finishTime, String duration
            , long readCount, long writeCount, long updateCount, long deleteCount, long failCount
            , String totalTraffic, String speed, String averageTraffic, Map<DirtyDataMessage, Integer> dirtyMessages) {
        super(statisticName, type, startTime, finishTime);
        this.duration = duration;
        this.readCount = readCount;
        this.writeCount = writeCount;
        this.updateCount = updateCount;
        this.deleteCount = deleteCount;
        this.failCount = failCount;
        this.totalTraffic = totalTraffic;
        this.speed = speed;
        this.averageTraffic = averageTraffic;
        this.loopTimes = 0;
        // The map becomes a list with one DirtyDataMessageCount per entry, in the map's iteration
        // order; an empty map gives an empty list.
        this.dirtyMessages = dirtyMessages.entrySet().stream()
                .map(entry -> new DirtyDataMessageCount(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getReadCount() {
        return readCount;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public long getWriteCount() {
        return writeCount;
    }

    public void setWriteCount(long writeCount) {
        this.writeCount = writeCount;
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

    public String getTotalTraffic() {
        return totalTraffic;
    }

    public void setTotalTraffic(String totalTraffic) {
        this.totalTraffic = totalTraffic;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAverageTraffic() {
        return averageTraffic;
    }

    public void setAverageTraffic(String averageTraffic) {
        this.averageTraffic = averageTraffic;
    }

    public int getLoopTimes() {
        return loopTimes;
    }

    public void setLoopTimes(int loopTimes) {
        this.loopTimes = loopTimes;
    }

    public List<DirtyDataMessageCount> getDirtyMessages() {
        return dirtyMessages;
    }

    public void setDirtyMessages(List<DirtyDataMessageCount> dirtyMessages) {
        this.dirtyMessages = dirtyMessages;
    }

    public List<StatisticSyncInfo> getChildInfos() {
        return childInfos;
    }

    public void setChildInfos(List<StatisticSyncInfo> childInfos) {
        this.childInfos = childInfos;
    }
}
