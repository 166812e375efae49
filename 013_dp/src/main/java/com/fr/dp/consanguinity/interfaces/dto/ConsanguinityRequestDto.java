/*
 * Request body for the lineage endpoint, carrying the task id, the lineage map type and the
 * relation level as plain ints that the controller maps to enums.
 */
package com.fr.dp.consanguinity.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

/**
 * 血缘分析接口传入数据
 *
 */
public class ConsanguinityRequestDto implements AuthEntity {

    String taskId;
    int consanguinityType;
    /**
     * If the JSON omits this field, relationLevel stays 0, which RelationType maps to BOTH.
     */
    int relationLevel;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getConsanguinityType() {
        return consanguinityType;
    }

    public void setConsanguinityType(int consanguinityType) {
        this.consanguinityType = consanguinityType;
    }

    public int getRelationLevel() {
        return relationLevel;
    }

    public void setRelationLevel(int relationLevel) {
        this.relationLevel = relationLevel;
    }

    @Override
    public String getAuthId() {
        return taskId;
    }
}
