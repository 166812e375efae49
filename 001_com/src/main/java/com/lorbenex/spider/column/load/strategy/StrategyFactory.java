/*
 * Maps a task type to its load policy; every type except DASHBOARD gets the ETL policy.
 */
package com.lorbenex.spider.column.load.strategy;

public class StrategyFactory {
    public static LoadStrategy create(TaskType taskType){
        switch (taskType){
            case DASHBOARD:
                return new DashboardLoadStrategy();
            default:
                return new ETLLoadStrategy();
        }
    }
}
