/*
 * Carries a work item's schedules, notice settings and timeout-retry settings in one mutable
 * object identified by workId. It is filled either through the four-argument constructor or
 * through the no-argument constructor and the setters. Neither path copies or checks its
 * arguments.
 */
package com.fr.dp.upgrade.deprecate.v3;

import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;

import java.util.List;

@Deprecated
public class WorkDeprecatedControlDTO {

    private String workId;

    /**
     * 计划
     */
    private List<PlanScheduleDTO> schedules;

    /**
     * 通知
     */
    private NoticeDTO notice;

    /**
     * 超时重试
     */
    private TimeoutRetryDTO retry;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public WorkDeprecatedControlDTO() {
    }

    public WorkDeprecatedControlDTO(String workId,
                                    List<PlanScheduleDTO> schedules,
                                    NoticeDTO notice,
                                    TimeoutRetryDTO retry) {
        this.workId = workId;
        // The schedules list is stored as given, so later changes to the caller's list show up
        // here.
        this.schedules = schedules;
        this.notice = notice;
        this.retry = retry;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public NoticeDTO getNotice() {
        return notice;
    }

    public void setNotice(NoticeDTO notice) {
        this.notice = notice;
    }

    public List<PlanScheduleDTO> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<PlanScheduleDTO> schedules) {
        this.schedules = schedules;
    }

    public TimeoutRetryDTO getRetry() {
        return retry;
    }

    public void setRetry(TimeoutRetryDTO retry) {
        this.retry = retry;
    }
}
