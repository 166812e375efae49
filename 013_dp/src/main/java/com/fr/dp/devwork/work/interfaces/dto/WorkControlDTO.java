/*
 * Groups per-work sub-DTOs under a workId; each part is held by reference and may be null, since
 * nothing here builds defaults for them.
 */
package com.fr.dp.devwork.work.interfaces.dto;

/**
 * 任务控制的dto封装，包括任务描述，任务重试，任务通知，以及任务其他设置
 */
public class WorkControlDTO {
    private String workId;
    private NoticeDTOv2 notice;
    /**
     * TimeoutRetryDTO.ofTimeoutRetryDTO returns null when no setting exists, so a retry filled
     * from it may be null.
     */
    private TimeoutRetryDTO retry;
    private WorkAttributeDTO workAttribute;
    private String describe;

    public WorkControlDTO() {
    }

    /**
     * The constructor leaves describe null; it is set only through setDescribe.
     */
    public WorkControlDTO(String workId, NoticeDTOv2 notice, TimeoutRetryDTO retry, WorkAttributeDTO workAttribute) {
        this.workId = workId;
        this.notice = notice;
        this.retry = retry;
        this.workAttribute = workAttribute;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public NoticeDTOv2 getNotice() {
        return notice;
    }

    public void setNotice(NoticeDTOv2 notice) {
        this.notice = notice;
    }

    public TimeoutRetryDTO getRetry() {
        return retry;
    }

    public void setRetry(TimeoutRetryDTO retry) {
        this.retry = retry;
    }

    public WorkAttributeDTO getWorkAttribute() {
        return workAttribute;
    }

    public void setWorkAttribute(WorkAttributeDTO workAttribute) {
        this.workAttribute = workAttribute;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
