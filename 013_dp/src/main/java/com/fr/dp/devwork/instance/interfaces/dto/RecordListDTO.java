/*
 * Wraps one batch of execution records together with a total count for a list response. totalCount
 * is set separately from recordData, so it need not equal the list's size, and neither value is
 * checked.
 */
package com.fr.dp.devwork.instance.interfaces.dto;

import com.fr.dp.devwork.instance.domain.entities.LogRecordBean;

import java.util.List;

/*
*
* 记录包装为详情list
* */
public class RecordListDTO {
    private long totalCount;
    private List<LogRecordBean> recordData;

    public RecordListDTO() {
    }

    public RecordListDTO(long totalCount, List<LogRecordBean> recordData) {
        this.totalCount = totalCount;
        this.recordData = recordData;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<LogRecordBean> getRecordData() {
        return recordData;
    }

    public void setRecordData(List<LogRecordBean> recordData) {
        this.recordData = recordData;
    }
}
