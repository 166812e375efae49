package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.bean.Format;
import com.fr.schedule.base.entity.output.BaseOutputActionEntity;
import com.fr.schedule.base.type.RunType;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One way a task delivers its result. The action name tells the kinds apart, in JSON and in the
 * base action row.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "actionName", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = OutputEmail.class, name = "OutputEmail"),
        @JsonSubTypes.Type(value = OutputFtp.class, name = "OutputFtp"),
        @JsonSubTypes.Type(value = OutputSFtp.class, name = "OutputSFtp"),
        @JsonSubTypes.Type(value = OutputClientNotification.class, name = "OutputClientNotification"),
        @JsonSubTypes.Type(value = OutputMount.class, name = "OutputMount"),
        @JsonSubTypes.Type(value = OutputClass.class, name = "OutputClass"),
        @JsonSubTypes.Type(value = OutputPlatformMSG.class, name = "OutputPlatformMSG"),
        @JsonSubTypes.Type(value = OutputPrint.class, name = "OutputPrint"),
        @JsonSubTypes.Type(value = OutputSMS.class, name = "OutputSMS")
})
public abstract class BaseOutputAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String outputId;

    private String resultURL;

    private String actionName;

    /**
     * The task the action belongs to; set by the client when testing a connection.
     */
    private String taskId;

    private String originTaskId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutputId() {
        return outputId;
    }

    public void setOutputId(String outputId) {
        this.outputId = outputId;
    }

    public String getResultURL() {
        return resultURL;
    }

    public void setResultURL(String resultURL) {
        this.resultURL = resultURL;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getOriginTaskId() {
        return originTaskId;
    }

    public void setOriginTaskId(String originTaskId) {
        this.originTaskId = originTaskId;
    }

    public abstract RunType runType();

    /**
     * @return true when the action runs once per user (on that user's result), false when it runs
     * once on the common result
     */
    public abstract boolean willExecuteByUser();

    /**
     * Adjusts the export formats of a template to what this action can deliver; by default all
     * formats are kept.
     */
    public void modifyFormats(String templateName, List<Format> formats) {
    }

    /**
     * @return the base action row
     */
    public BaseOutputActionEntity createEntity() {
        BaseOutputActionEntity entity = new BaseOutputActionEntity();
        fillEntity(entity);
        return entity;
    }

    /**
     * @return the row of this kind's own table, with the same id as the base row
     */
    public abstract BaseOutputActionEntity createOutputActionEntity();

    protected void fillEntity(BaseOutputActionEntity entity) {
        entity.setId(id);
        entity.setOutputId(outputId);
        entity.setResultURL(resultURL);
        entity.setActionName(actionName);
    }
}
