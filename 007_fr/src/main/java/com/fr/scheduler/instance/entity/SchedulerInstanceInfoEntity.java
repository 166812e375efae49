/*
 * JPA entity for the table fine_scheduler_instance_info. Each row records where a scheduler
 * instance runs, its thread counts and when it last scheduled. The fields are plain columns whose
 * setters store values as given.
 */
package com.fr.scheduler.instance.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 调度器实例（每个调度线程）最近一次取触发器的情况；id为“机器名@线程名”
 */
@Entity
@Table(name = "fine_scheduler_instance_info")
public class SchedulerInstanceInfoEntity extends BaseEntity {

    private static final long serialVersionUID = 1581263401852217339L;

    @Column(name = "ip")
    private String ip;

    /**
     * Set to 1000 characters, above the JPA default of 255 that the other string columns use, so
     * long paths fit.
     */
    @Column(name = "webInfPath", length = 1000)
    private String webInfPath;

    @Column(name = "appointId")
    private String appointId;

    /**
     * Stored as a string, unlike lastScheduleTimestamp; no format is enforced here.
     */
    @Column(name = "schedulerStartTime")
    private String schedulerStartTime;

    /**
     * Wrapper types let the thread-count columns hold null when never set. Nothing checks that the
     * available count stays within the total.
     */
    @Column(name = "availableThreadCount")
    private Integer availableThreadCount;

    @Column(name = "totalThreadCount")
    private Integer totalThreadCount;

    /**
     * Text form of the last schedule time. lastScheduleTimestamp is a separate numeric column, and
     * nothing here keeps the two in step.
     */
    @Column(name = "lastScheduleTime")
    private String lastScheduleTime;

    @Column(name = "clusterId")
    private String clusterId;

    @Column(name = "lastScheduleTimestamp")
    private Long lastScheduleTimestamp;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getWebInfPath() {
        return webInfPath;
    }

    public void setWebInfPath(String webInfPath) {
        this.webInfPath = webInfPath;
    }

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public String getSchedulerStartTime() {
        return schedulerStartTime;
    }

    public void setSchedulerStartTime(String schedulerStartTime) {
        this.schedulerStartTime = schedulerStartTime;
    }

    public Integer getAvailableThreadCount() {
        return availableThreadCount;
    }

    public void setAvailableThreadCount(Integer availableThreadCount) {
        this.availableThreadCount = availableThreadCount;
    }

    public Integer getTotalThreadCount() {
        return totalThreadCount;
    }

    public void setTotalThreadCount(Integer totalThreadCount) {
        this.totalThreadCount = totalThreadCount;
    }

    public String getLastScheduleTime() {
        return lastScheduleTime;
    }

    public void setLastScheduleTime(String lastScheduleTime) {
        this.lastScheduleTime = lastScheduleTime;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public Long getLastScheduleTimestamp() {
        return lastScheduleTimestamp;
    }

    public void setLastScheduleTimestamp(Long lastScheduleTimestamp) {
        this.lastScheduleTimestamp = lastScheduleTimestamp;
    }
}
