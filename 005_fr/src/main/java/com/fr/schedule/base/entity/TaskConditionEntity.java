package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.TaskCondition;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Embeddable;

import java.io.Serializable;

/**
 * The run condition of a task as stored in the task row; the description column holds the key
 * under which the condition's persistence provider keeps the text.
 */
@Embeddable
public class TaskConditionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "conditionType")
    private int type;

    @Column(name = "conditionDescription", length = 65536)
    private String description;

    public TaskConditionEntity() {
    }

    public TaskConditionEntity(int type, String description) {
        this.type = type;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TaskCondition createBean() {
        return new TaskCondition(type, description);
    }
}
