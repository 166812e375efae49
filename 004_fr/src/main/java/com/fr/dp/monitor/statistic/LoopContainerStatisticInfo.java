/*
 * Collects step statistics of a loop container round by round. putStatisticInfo stamps each entry
 * with the current loop count and files it by step id in the open round;
 * arrangeSortedStatisticInfo closes the round by appending its sorted entries to the full history
 * and opening an empty map. getSortedStatisticInfo returns the history plus the sorted open round,
 * and all three lock the instance so a round is never swapped while it is being read or written.
 */
package com.fr.dp.monitor.statistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以循环容器中的某一段为单位的统计
 */
public class LoopContainerStatisticInfo extends StatisticInfo {

    //存储循环容器中的节点的统计结果,存储为上一次循环的数据
    private Map<String, StatisticSyncInfo> loopStatisticInfo;
    //统计结果按顺序存储，存储为所有循环的数据
    private List<StatisticSyncInfo> sortedStatisticInfo;
    //循环次数
    private AtomicInteger loopTimes;
    //容器对应的节点id
    private String nodeId;


    /**
     * The counter is kept by reference, so increments made by its owner show in getLoopTimes and
     * in new entries; finishTime starts empty.
     */
    public static LoopContainerStatisticInfo of(String nodeId, String statisticName, String type, String startTime, AtomicInteger loopTimes) {
        return new LoopContainerStatisticInfo(nodeId, statisticName, type, startTime, "", loopTimes);
    }

    /**
     * Leaves both collections null; sortedStatisticInfo must be set before getSortedStatisticInfo,
     * while a null open round is skipped there.
     */
    public LoopContainerStatisticInfo() {
        this.loopTimes = new AtomicInteger();
    }

    protected LoopContainerStatisticInfo(String nodeId, String statisticName, String type, String startTime, String finishTime, AtomicInteger loopTimes) {
        super(statisticName, type, startTime, finishTime);
        this.nodeId = nodeId;
        this.loopTimes = loopTimes;
        this.loopStatisticInfo = new ConcurrentHashMap<>();
        this.sortedStatisticInfo = new ArrayList<>();
    }

    public void setSortedStatisticInfo(List<StatisticSyncInfo> sortedStatisticInfo) {
        this.sortedStatisticInfo = sortedStatisticInfo;
    }

    public int getLoopTimes() {
        return this.loopTimes.get();
    }

    public void setLoopTimes(int times) {
        this.loopTimes.set(times);
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * 完成本轮循环的节点统计
     */
    public synchronized void arrangeSortedStatisticInfo() {
        sortedStatisticInfo.addAll(StatisticInfoUtils.sortStatisticInfo(loopStatisticInfo.values()));
        loopStatisticInfo = new ConcurrentHashMap<>();
    }

    public synchronized void putStatisticInfo(String stepId, StatisticSyncInfo statisticInfo) {
        statisticInfo.setLoopTimes(getLoopTimes());
        // A second entry for the same step in one round replaces the first.
        loopStatisticInfo.put(stepId, statisticInfo);
    }

    /**
     * 返回所有内容。sort起来
     */
    public synchronized List<StatisticSyncInfo> getSortedStatisticInfo() {
        List<StatisticSyncInfo> result = new ArrayList<>(sortedStatisticInfo);
        if (loopStatisticInfo != null) {
            result.addAll(StatisticInfoUtils.sortStatisticInfo(loopStatisticInfo.values()));
        }
        return result;
    }
}
