/*
 * Generic response wrapper that holds a total count, a list of records and an optional map of
 * named counts. The two static factories fill it in one call, and the factory without a map leaves
 * overviews null.
 */
package com.fr.dp.service.work.interfaces.dto;

import java.util.List;
import java.util.Map;

public class DataServiceManageResponseDTO<T> {

    /**
     * Named counts keyed by string; stays null when built by the two-argument factory.
     */
    private Map<String, Long> overviews;

    /**
     * Set separately from records, so it need not equal records.size().
     */
    private long totalCount;

    private List<T> records;

    public static <T> DataServiceManageResponseDTO<T> of(long totalCount, List<T> records) {
        DataServiceManageResponseDTO<T> responseBean = new DataServiceManageResponseDTO<>();
        responseBean.setTotalCount(totalCount);
        responseBean.setRecords(records);
        return responseBean;
    }

    public static <T> DataServiceManageResponseDTO<T> of(Map<String, Long> overviews, long totalCount, List<T> records){
        DataServiceManageResponseDTO<T> responseBean = new DataServiceManageResponseDTO<>();
        responseBean.setOverviews(overviews);
        responseBean.setTotalCount(totalCount);
        responseBean.setRecords(records);
        return responseBean;
    }


    public Map<String, Long> getOverviews() {
        return overviews;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setOverviews(Map<String, Long> overviews) {
        this.overviews = overviews;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }
}
