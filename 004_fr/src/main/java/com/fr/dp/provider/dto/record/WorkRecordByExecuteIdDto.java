/*
 * Request naming one execution id for WorkRecordProvider.getExecuteRecordInfo.
 */
package com.fr.dp.provider.dto.record;

public class WorkRecordByExecuteIdDto {

    private String executeId;

    public String getExecuteId() {
        return executeId;
    }

    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }
}
