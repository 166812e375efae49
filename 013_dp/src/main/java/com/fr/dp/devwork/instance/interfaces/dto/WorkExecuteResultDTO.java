/*
 * Returns the id of a started execution, optionally together with its log.
 */
package com.fr.dp.devwork.instance.interfaces.dto;

import com.fr.dp.devwork.instance.domain.entities.LogBean;

public class WorkExecuteResultDTO {

    private String executeId;

    private LogBean log;

    /**
     * Leaves log null, so callers reading getLog must handle a missing log.
     */
    public WorkExecuteResultDTO(String executeId) {
        this.executeId = executeId;
    }

    public WorkExecuteResultDTO(String executeId, LogBean log) {
        this.executeId = executeId;
        this.log = log;
    }

    public String getExecuteId() {
        return executeId;
    }

    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }

    public LogBean getLog() {
        return log;
    }

    public void setLog(LogBean log) {
        this.log = log;
    }
}
