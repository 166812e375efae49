/*
 * Pairs one monitor log entry with the statistics gathered for it; the no-arg constructor leaves
 * both null until the setters run.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.monitor.log.MonitorLogInfo;

import java.util.List;

public class LogBean {

    MonitorLogInfo log;
    List<StatisticDto> statistic;

    public LogBean() {
    }

    public MonitorLogInfo getLog() {
        return log;
    }

    public void setLog(MonitorLogInfo log) {
        this.log = log;
    }

    public List<StatisticDto> getStatistic() {
        return statistic;
    }

    public void setStatistic(List<StatisticDto> statistic) {
        this.statistic = statistic;
    }
}
