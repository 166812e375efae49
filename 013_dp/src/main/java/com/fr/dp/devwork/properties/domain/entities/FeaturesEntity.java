/*
 * Mutable holder for one data development feature switch, the schedule strategy flag, which stays
 * false until it is set.
 */
package com.fr.dp.devwork.properties.domain.entities;

public class FeaturesEntity {

    /**
     * 执行策略功能开关
     */
    private boolean scheduleStrategy;

    public boolean isScheduleStrategy() {
        return scheduleStrategy;
    }

    public void setScheduleStrategy(boolean scheduleStrategy) {
        this.scheduleStrategy = scheduleStrategy;
    }
}
