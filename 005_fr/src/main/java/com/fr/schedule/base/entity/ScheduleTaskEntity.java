/*
 * Holds one scheduled task as a flat row: its name, template, state, owner, fire times and several
 * long text columns. An embedded run condition adds its type and description columns to this same
 * table. The entity does no parsing of its own; createBean hands the whole entity to
 * ScheduleTask.fromEntity, which builds the bean from these getters. Setters store values as
 * given, with no checks or conversion.
 */
package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Embedded;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * A row of the schedule task table; the output and the extend are rows of their own, linked by id.
 */
@Entity
@Table(name = "fine_schedule_task")
public class ScheduleTaskEntity extends AbstractScheduleEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "taskName")
    private String taskName;

    /**
     * The 1000-character column length applies here and also to templatePath and backupFilePath.
     */
    @Column(name = "taskDescription", length = 1000)
    private String taskDescription;

    @Column(name = "templatePath", length = 1000)
    private String templatePath;

    /**
     * Task state, show type and task type are kept as plain ints. This class puts no range on
     * them, and what each value means is decided where ScheduleTask.fromEntity reads them.
     */
    @Column(name = "taskState")
    private int taskState;

    @Column(name = "creator")
    private String creator;

    @Column(name = "showType")
    private int showType;

    @Column(name = "editable")
    private boolean editable;

    @Column(name = "backupFilePath", length = 1000)
    private String backupFilePath;

    @Column(name = "sendBackupFile")
    private boolean sendBackupFile;

    @Column(name = "taskType")
    private int taskType;

    /**
     * Next and previous fire times are stored as java.util.Date. On a new entity either one stays
     * null until something sets it.
     */
    @Column(name = "nextFireTime")
    private Date nextFireTime;

    @Column(name = "preFireTime")
    private Date preFireTime;

    /**
     * outputStr allows 65536 characters. scheduleOutput gives no length and so gets the JPA
     * default column length of 255.
     */
    @Column(name = "outputStr", length = 65536)
    private String outputStr;

    @Column(name = "scheduleOutput")
    private String scheduleOutput;

    @Column(name = "originTaskId")
    private String originTaskId;

    /**
     * fileClearCount and repeatTimes start at 0 on a new entity, as do the other int columns.
     */
    @Column(name = "fileClearCount")
    private int fileClearCount;

    @Column(name = "repeatTimes")
    private int repeatTimes;

    /**
     * User group, trigger group and task parameters are long text columns of up to 65536
     * characters, and the entity keeps them as raw strings.
     */
    @Column(name = "userGroup", length = 65536)
    private String userGroup;

    @Column(name = "triggerGroup", length = 65536)
    private String triggerGroup;

    @Column(name = "taskParameters", length = 65536)
    private String taskParameters;

    /**
     * Embedded, so the condition's type and description are columns of this task's own table
     * rather than a separate row.
     */
    @Embedded
    private TaskConditionEntity taskCondition;

    public ScheduleTaskEntity() {
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getBackupFilePath() {
        return backupFilePath;
    }

    public void setBackupFilePath(String backupFilePath) {
        this.backupFilePath = backupFilePath;
    }

    public boolean isSendBackupFile() {
        return sendBackupFile;
    }

    public void setSendBackupFile(boolean sendBackupFile) {
        this.sendBackupFile = sendBackupFile;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public Date getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(Date nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    public Date getPreFireTime() {
        return preFireTime;
    }

    public void setPreFireTime(Date preFireTime) {
        this.preFireTime = preFireTime;
    }

    public String getOutputStr() {
        return outputStr;
    }

    public void setOutputStr(String outputStr) {
        this.outputStr = outputStr;
    }

    public String getScheduleOutput() {
        return scheduleOutput;
    }

    public void setScheduleOutput(String scheduleOutput) {
        this.scheduleOutput = scheduleOutput;
    }

    public String getOriginTaskId() {
        return originTaskId;
    }

    public void setOriginTaskId(String originTaskId) {
        this.originTaskId = originTaskId;
    }

    public int getFileClearCount() {
        return fileClearCount;
    }

    public void setFileClearCount(int fileClearCount) {
        this.fileClearCount = fileClearCount;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public String getTriggerGroup() {
        return triggerGroup;
    }

    public void setTriggerGroup(String triggerGroup) {
        this.triggerGroup = triggerGroup;
    }

    public String getTaskParameters() {
        return taskParameters;
    }

    public void setTaskParameters(String taskParameters) {
        this.taskParameters = taskParameters;
    }

    /**
     * Delegates to ScheduleTask.fromEntity, so a new column needs a getter here and handling there
     * before it reaches the bean.
     */
    @Override
    public ScheduleTask createBean() {
        return ScheduleTask.fromEntity(this);
    }

    public TaskConditionEntity getTaskCondition() {
        return taskCondition;
    }

    public void setTaskCondition(TaskConditionEntity taskCondition) {
        this.taskCondition = taskCondition;
    }
}
