/*
 * Response carrying the execute ids returned by WorkRecordProvider.getWorkRecordIds; the field is
 * package-visible.
 */
package com.fr.dp.provider.dto.record;

import java.util.List;

public class WorkRecordResultByWorkDto {

    List<String> executeIds;

    public List<String> getExecuteIds() {
        return executeIds;
    }

    public void setExecuteIds(List<String> executeIds) {
        this.executeIds = executeIds;
    }
}
