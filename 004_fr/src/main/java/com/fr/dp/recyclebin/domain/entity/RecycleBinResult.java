/*
 * Holds one page of recycle-bin records together with a total count for the caller.
 */
package com.fr.dp.recyclebin.domain.entity;

import com.fr.dp.recyclebin.interfaces.dto.RecycleBinRecordDTO;

import java.util.List;

public class RecycleBinResult {
    private List<RecycleBinRecordDTO> records;
    private long totalCount;

    public List<RecycleBinRecordDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecycleBinRecordDTO> records) {
        this.records = records;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The int count is widened to long and stored exactly as given, separately from the size of
     * records, so it can count more entries than this page holds.
     */
    public static RecycleBinResult of(List<RecycleBinRecordDTO> records, int totalCount) {
        RecycleBinResult recycleBinResult = new RecycleBinResult();
        recycleBinResult.setRecords(records);
        recycleBinResult.setTotalCount(totalCount);
        return recycleBinResult;
    }
}
