/*
 * Result page for loop logs: a count plus the statistic entries. The count is set apart from the
 * list and is not derived from its size, so nothing here keeps the two in step.
 */
package com.fr.dp.devwork.instance.domain.entities;

import java.util.List;

public class LoopLogResultBean {
    private int count;
    private List<StatisticSyncDto> statisticInfos;

    public LoopLogResultBean(int count, List<StatisticSyncDto> statisticInfos) {
        this.count = count;
        this.statisticInfos = statisticInfos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<StatisticSyncDto> getStatisticInfos() {
        return statisticInfos;
    }

    public void setStatisticInfos(List<StatisticSyncDto> statisticInfos) {
        this.statisticInfos = statisticInfos;
    }
}
