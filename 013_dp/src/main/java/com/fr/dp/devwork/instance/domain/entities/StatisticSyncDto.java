/*
 * Builds a display tree of sync statistics from a StatisticSyncInfo. The base fields come from
 * StatisticDto and the counters and traffic strings are copied across. Dirty messages become
 * DirtyDataDto entries, and child infos are converted recursively into nested StatisticSyncDto
 * nodes. Failures not covered by the dirty-data counts are reported as one extra unknown-error
 * entry that holds the difference.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.monitor.statistic.StatisticSyncInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class StatisticSyncDto extends StatisticDto {
    private String duration;
    private long readCount;
    private long writeCount;
    private long updateCount;
    private long deleteCount;
    private long failCount;
    private String totalTraffic;
    private String speed;
    private String averageTraffic;
    private int loopTimes;
    /**
     * Never null after the converting constructor, since missing dirty messages give an empty
     * list; it is null only after the no-arg constructor.
     */
    private List<DirtyDataDto> dirtyData;
    /**
     * Declared as StatisticDto, but the converting constructor fills it with StatisticSyncDto
     * nodes.
     */
    private List<StatisticDto> children;

    public StatisticSyncDto(StatisticSyncInfo statisticSyncInfo) {
        super(statisticSyncInfo);
        this.duration = statisticSyncInfo.getDuration();
        this.readCount = statisticSyncInfo.getReadCount();
        this.writeCount = statisticSyncInfo.getWriteCount();
        this.updateCount = statisticSyncInfo.getUpdateCount();
        this.deleteCount = statisticSyncInfo.getDeleteCount();
        this.failCount = statisticSyncInfo.getFailCount();
        this.totalTraffic = statisticSyncInfo.getTotalTraffic();
        this.speed = statisticSyncInfo.getSpeed();
        this.averageTraffic = statisticSyncInfo.getAverageTraffic();
        this.loopTimes = statisticSyncInfo.getLoopTimes();
        this.dirtyData = statisticSyncInfo.getDirtyMessages() == null ? new ArrayList<>() :
                statisticSyncInfo.getDirtyMessages().stream().map(DirtyDataDto::new).collect(Collectors.toList());
        // 失败数中未被脏数据统计覆盖的部分记为未知错误
        int unknownError = (int) (failCount - dirtyData.stream().mapToInt(DirtyDataDto::getCount).sum());
        // Only a positive gap adds an entry; if the dirty counts reach or exceed the fail count,
        // say 5 against a failCount of 4, nothing is added.
        if(unknownError > 0) {
            // Fixed strings serve as both type key and description, because this entry has no
            // source message.
            dirtyData.add(new DirtyDataDto("Dec-Fdl_Pipeline_Dirty_Data_Unknown_Error", "Dec-Fdl_Pipeline_Dirty_Data_Unknown_Error_Desc", unknownError));
        }
        // Without child infos, children stays null rather than becoming an empty list.
        if (statisticSyncInfo.getChildInfos() != null) {
            // Each child runs this same constructor, so its unknown-error entry is computed from
            // that node's own counts.
            this.children = statisticSyncInfo.getChildInfos().stream().map(StatisticSyncDto::new).collect(Collectors.toList());
        }
    }

    /**
     * Leaves every field at its default, including null dirtyData and children.
     */
    public StatisticSyncDto() {
        super();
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

    public List<DirtyDataDto> getDirtyData() {
        return dirtyData;
    }

    public void setDirtyData(List<DirtyDataDto> dirtyData) {
        this.dirtyData = dirtyData;
    }

    public List<StatisticDto> getChildren() {
        return children;
    }

    public void setChildren(List<StatisticDto> children) {
        this.children = children;
    }
}
