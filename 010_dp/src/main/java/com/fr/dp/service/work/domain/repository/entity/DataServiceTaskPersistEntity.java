/*
 * Maps one data-service API task version to a row of the fine_dp_service_task table through JPA
 * annotations, with each field stored in a column of the same name. The table rejects a second row
 * with the same version and requestPath pair, so saving such a duplicate fails at the database.
 * Values go in and out only through the plain getters and setters below. Because the fields use
 * boxed types, any of them except isAuthActive and taskType stays null until it is set.
 */
package com.fr.dp.service.work.domain.repository.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.javax.persistence.UniqueConstraint;

/**
 * The constraint named version_requestPath covers both columns together, so one path may repeat
 * across versions but not within a single version.
 */
@Entity
@Table(name = "fine_dp_service_task", uniqueConstraints = {
        @UniqueConstraint(name = "version_requestPath", columnNames = {"version", "requestPath"})})
public class DataServiceTaskPersistEntity extends BaseEntity {
    // 任务版本
    @Column(name = "version")
    private String version;
    // 关联的任务
    @Column(name = "taskId")
    private String taskId;
    // 请求类型：put/get/post/delete等
    @Column(name = "requestMethod")
    private String requestMethod;
    // 请求内容类型：json/string/binary等
    @Column(name = "requestContentType")
    private String requestContentType;
    // 请求路径，与版本组成唯一约束
    @Column(name = "requestPath")
    private String requestPath;
    // 描述信息
    @Column(name = "description", length = 4000)
    private String description;
    // 创建人
    @Column(name = "creator")
    private String creator;
    // 执行超时时间
    @Column(name = "timeout")
    private Long timeout;
    // 是否为上线状态
    @Column(name = "isOnline")
    private Boolean isOnline;

    /**
     * 是否需要权限验证
     */
    @Column(name = "isAuthActive")
    private Boolean isAuthActive = false;

    /**
     * 节点类型
     */
    @Column(name = "taskType")
    private String taskType = "";

    /**
     * 任务详细配置
     */
    @Column(name = "taskDetail", length = 1024 * 1024 * 16)
    private String taskDetail;

    public String getTaskId() {
        return taskId;
    }

    public String getVersion() {
        return version;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getRequestContentType() {
        return requestContentType;
    }

    public String getDescription() {
        return description;
    }

    public String getCreator() {
        return creator;
    }

    // Boxed Long, so this returns null when no timeout was stored and callers that unbox it must
    // handle that.
    public Long getTimeout() {
        return timeout;
    }

    // Returns the boxed flag as stored, which may be null for a row whose online state was never
    // set, so it is not the same as false.
    public Boolean getOnline() {
        return isOnline;
    }

    // The column is declared with length 1024 * 1024 * 16 = 16,777,216, so it can hold the whole
    // task configuration as one string.
    public String getTaskDetail() {
        return taskDetail;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setRequestContentType(String requestContentType) {
        this.requestContentType = requestContentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    // Writes the isOnline field; the accessor pair is named getOnline and setOnline, while the
    // column and metamodel attribute keep the name isOnline.
    public void setOnline(Boolean online) {
        isOnline = online;
    }

    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }
}
