package com.fr.dp.monitor.statistic;

/**
 * Statistics with only the common fields: name, type and start/finish times.
 */
public class SimpleStatisticInfo extends StatisticInfo {

    private static final long serialVersionUID = 1L;

    public SimpleStatisticInfo() {
    }

    public SimpleStatisticInfo(String statisticName, String type, String startTime, String finishTime) {
        super(statisticName, type, startTime, finishTime);
    }
}
