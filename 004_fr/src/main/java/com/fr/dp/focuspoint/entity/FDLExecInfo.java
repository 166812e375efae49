package com.fr.dp.focuspoint.entity;

import com.fr.dp.util.JsonUtil;
import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Map;

/**
 * Usage record of one execution of a task, node or step: which run (targetId), what ran (id),
 * its record category and type, times, duration in seconds, status and extra details as JSON.
 */
@Entity
@Table(name = "fine_record_fdl_exec")
public class FDLExecInfo extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    @Column(name = "targetId")
    private String targetId;

    @Column(name = "id")
    private String id;

    @Column(name = "beginTime")
    private Long beginTime;

    @Column(name = "endTime")
    private Long endTime;

    @Column(name = "category")
    private Integer category;

    @Column(name = "type")
    private String type;

    @Column(name = "lasting")
    private Double lasting;

    @Column(name = "status")
    private String status;

    @Column(name = "extraInfo", length = 65536)
    private String extraInfo;

    public FDLExecInfo() {
    }

    /**
     * @param targetId execution id
     * @param id       id of the task, node or step
     * @param category record category (see FDLRecordType)
     * @param type     type name
     * @param lasting  duration in seconds
     */
    public static FDLExecInfo create(String targetId, String id, int category, String type,
                                     long beginTime, long endTime, String status, double lasting) {
        FDLExecInfo info = new FDLExecInfo();
        info.targetId = targetId;
        info.id = id;
        info.category = category;
        info.type = type;
        info.beginTime = beginTime;
        info.endTime = endTime;
        info.status = status;
        info.lasting = lasting;
        return info;
    }

    /**
     * Stores the map as JSON in extraInfo.
     */
    public void setBody(Map<String, ?> body) {
        this.extraInfo = body == null ? null : JsonUtil.toJsonString(body);
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getLasting() {
        return lasting;
    }

    public void setLasting(double lasting) {
        this.lasting = lasting;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
