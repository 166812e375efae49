/*
 * Mutable holder that collects per-day count maps in the order they are added, plus one map of
 * month totals.
 */
package com.fr.intelli.webservice.log.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统访问统计: 当月每天一项, 及当月的汇总
 */
public class SystemLogEntity {

    private List<Map<String, Integer>> dayData = new ArrayList<Map<String, Integer>>();
    private Map<String, Integer> monthData = new HashMap<String, Integer>();

    /**
     * Appends without checks, so the order of calls decides which day each entry stands for, and
     * getDayData returns this same list.
     */
    public void addDayData(Map<String, Integer> data) {
        dayData.add(data);
    }

    public List<Map<String, Integer>> getDayData() {
        return dayData;
    }

    public Map<String, Integer> getMonthData() {
        return monthData;
    }

    public void setMonthData(Map<String, Integer> monthData) {
        this.monthData = monthData;
    }
}
