/*
 * Persistent row for a workflow in fine_workflow_process, holding only plain columns with no
 * conversion logic.
 */
package com.fr.decision.workflow.bean.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 报表处理流程表; nodes 为以逗号分隔的节点id
 */
@Entity
@Table(name = "fine_workflow_process")
public class WorkflowEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "name")
    private String name;

    @Column(name = "creatorId")
    private String creatorId;

    /**
     * No default here, unlike Workflow, whose createTime starts at construction; null until set.
     */
    @Column(name = "createTime")
    private Date createTime;

    /**
     * Length 65536 leaves room for long id lists; the Workflow bean keeps the same ids as an array
     * instead of one string.
     */
    @Column(name = "nodes", length = 65536)
    private String nodes;

    /**
     * Long text column; may be null.
     */
    @Column(name = "description", length = 65536)
    private String description;

    /**
     * No-argument constructor needed by the persistence layer.
     */
    public WorkflowEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getNodes() {
        return nodes;
    }

    public void setNodes(String nodes) {
        this.nodes = nodes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
