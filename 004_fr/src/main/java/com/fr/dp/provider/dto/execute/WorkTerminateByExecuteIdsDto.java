/*
 * Holds the list of execution ids to stop, passed as the request to
 * WorkExecuteProvider.terminateWork.
 */
package com.fr.dp.provider.dto.execute;

import java.util.List;

public class WorkTerminateByExecuteIdsDto {

    private List<String> executeIds;

    public List<String> getExecuteIds() {
        return executeIds;
    }

    public void setExecuteIds(List<String> executeIds) {
        this.executeIds = executeIds;
    }

}
