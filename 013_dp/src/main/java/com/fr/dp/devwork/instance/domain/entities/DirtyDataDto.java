/*
 * Carries one dirty-data category for display: its type key, a description and how many rows fell
 * into it. It is built either from a monitor message count or from explicit values.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.monitor.statistic.DirtyDataMessageCount;

public class DirtyDataDto {
    private String errorTypeKey;
    private String errorDesc;
    private int count;

    public DirtyDataDto(DirtyDataMessageCount message) {
        // The message's raw error type is resolved through DirtyDataErrorType, and only the
        // resolved type's key is kept, not the raw value.
        DirtyDataErrorType dirtyDataErrorType = DirtyDataErrorType.valueOf(message.getErrorType());
        this.errorTypeKey = dirtyDataErrorType.getTypeKey();
        this.errorDesc = message.getMessage();
        this.count = message.getCount();
    }

    /**
     * Used where no monitor message exists, such as the synthetic unknown-error entry that
     * StatisticSyncDto appends.
     */
    public DirtyDataDto(String errorTypeKey, String errorDesc, int count) {
        this.errorTypeKey = errorTypeKey;
        this.errorDesc = errorDesc;
        this.count = count;
    }

    public String getErrorTypeKey() {
        return errorTypeKey;
    }

    public void setErrorTypeKey(String errorTypeKey) {
        this.errorTypeKey = errorTypeKey;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
