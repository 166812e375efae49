/*
 * Plain mutable holder of the filters for a call summary, with a no-arg constructor for binding
 * and an all-fields constructor. The time bounds are boxed, so an unset bound stays null.
 */
package com.fr.dp.gateway.service.dto;

import java.util.Set;

/**
 * Time range and api/app filters of a gateway call summary. A null id set means no filter.
 */
public class GatewayMonitorSummaryQueryDTO {

    private Long startTime;

    private Long endTime;

    private Set<String> apiIds;

    private Set<String> appIds;

    public GatewayMonitorSummaryQueryDTO() {
    }

    /**
     * apiIds comes before appIds and both are Set<String>, so swapped arguments compile and
     * silently exchange the filters.
     */
    public GatewayMonitorSummaryQueryDTO(Long startTime, Long endTime, Set<String> apiIds, Set<String> appIds) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.apiIds = apiIds;
        this.appIds = appIds;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Set<String> getApiIds() {
        return apiIds;
    }

    public void setApiIds(Set<String> apiIds) {
        this.apiIds = apiIds;
    }

    public Set<String> getAppIds() {
        return appIds;
    }

    public void setAppIds(Set<String> appIds) {
        this.appIds = appIds;
    }
}
