/*
 * Outcome of a start attempt: a status plus a message, with the status exposed to callers as its
 * integer code.
 */
package com.fr.dp.work.domain.dto;

import com.fr.dp.work.domain.valueobject.PipelineStartStatus;

public class PipelineStartInfoBean {

    /**
     * Shared success result with an empty message, returned by getSuccess.
     */
    private static final PipelineStartInfoBean SUCCESS = new PipelineStartInfoBean(PipelineStartStatus.START_SUCCESS, "");

    private PipelineStartStatus startStatus;
    private String message;


    private PipelineStartInfoBean() {
    }

    public PipelineStartInfoBean(PipelineStartStatus startStatus, String message) {
        this.startStatus = startStatus;
        this.message = message;
    }

    /**
     * Returns the enum's code rather than the enum, so serialized output carries a number.
     */
    public int getStartStatus() {
        return startStatus.getCode();
    }

    public String getMessage() {
        return message;
    }

    public static PipelineStartInfoBean getSuccess() {
        return SUCCESS;
    }
}
