/*
 * Describes a scheduled task and maps it to and from a ScheduleTaskEntity. createEntity copies the
 * plain fields, writes the user group, trigger group and parameter list through ScheduleBeanJson,
 * turns the condition into a TaskConditionEntity and keeps only the output's id. fromEntity
 * reverses this for every field the entity carries. Neither direction handles the extend settings
 * or labels, and fromEntity does not rebuild the output object, so a loaded task has these at
 * their defaults until a caller sets them. Collections start empty rather than null, and the
 * setters store whatever reference they are given.
 */
package com.fr.schedule.base.bean;

import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.schedule.base.entity.TaskConditionEntity;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.user.UserGroup;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A scheduled task: what it runs (template, parameters), when (trigger group), for whom (user
 * group), under which condition, and where the results go (output).
 */
public class ScheduleTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String taskName;
    private String taskDescription;
    private String templatePath;
    /**
     * A new task starts in the normal state, and createEntity also writes the normal value when
     * this field has been set to null.
     */
    private TaskState taskState = TaskState.STATE_NORMAL;
    private String creator;
    private int showType;
    /**
     * New tasks are editable unless set otherwise.
     */
    private boolean editable = true;
    private String backupFilePath;
    private boolean sendBackupFile;
    private int taskType;
    private Date nextFireTime;
    private Date preFireTime;
    /**
     * The task this one was copied from, empty when it was not copied.
     */
    private String originTaskId;
    /**
     * How many result files are kept; negative keeps all.
     */
    private int fileClearCount = -1;
    /**
     * How many times a failed run is tried again.
     */
    private int repeatTimes;
    private UserGroup userGroup;
    private TriggerGroup triggerGroup;
    /**
     * Empty list by default; fromEntity keeps this default when the stored text reads back as
     * null, so code can iterate a loaded task's parameters without a null check.
     */
    private List<TaskParameter> taskParameters = new ArrayList<TaskParameter>();
    private TaskCondition taskCondition;
    /**
     * createEntity stores only getId() of this object, and fromEntity never sets it, so a loaded
     * task has it null.
     */
    private ScheduleOutput scheduleOutput;
    /**
     * Neither createEntity nor fromEntity touches this field.
     */
    private ScheduleTaskExtend scheduleTaskExtend;
    /**
     * Labels are not written by createEntity, and fromEntity leaves a loaded task with an empty
     * list.
     */
    private List<String> labels = new ArrayList<String>();
    /**
     * The run types of the output actions, each followed by a comma, e.g. "1,3,".
     */
    private String outputStr;

    public ScheduleTask() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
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

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public TriggerGroup getTriggerGroup() {
        return triggerGroup;
    }

    public void setTriggerGroup(TriggerGroup triggerGroup) {
        this.triggerGroup = triggerGroup;
    }

    public List<TaskParameter> getTaskParameters() {
        return taskParameters;
    }

    public void setTaskParameters(List<TaskParameter> taskParameters) {
        this.taskParameters = taskParameters;
    }

    public TaskCondition getTaskCondition() {
        return taskCondition;
    }

    public void setTaskCondition(TaskCondition taskCondition) {
        this.taskCondition = taskCondition;
    }

    public ScheduleOutput getScheduleOutput() {
        return scheduleOutput;
    }

    public void setScheduleOutput(ScheduleOutput scheduleOutput) {
        this.scheduleOutput = scheduleOutput;
    }

    public ScheduleTaskExtend getScheduleTaskExtend() {
        return scheduleTaskExtend;
    }

    public void setScheduleTaskExtend(ScheduleTaskExtend scheduleTaskExtend) {
        this.scheduleTaskExtend = scheduleTaskExtend;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getOutputStr() {
        return outputStr;
    }

    public void setOutputStr(String outputStr) {
        this.outputStr = outputStr;
    }

    /**
     * Fluent form of setOutputStr that returns this task, so it can be chained, e.g. new
     * ScheduleTask().outputStr("1,3,").
     */
    public ScheduleTask outputStr(String outputStr) {
        this.outputStr = outputStr;
        return this;
    }

    /**
     * The task row; the output and extend are stored as rows of their own, linked by id.
     */
    public ScheduleTaskEntity createEntity() {
        ScheduleTaskEntity entity = new ScheduleTaskEntity();
        entity.setId(id);
        entity.setTaskName(taskName);
        entity.setTaskDescription(taskDescription);
        entity.setTemplatePath(templatePath);
        // A null state is written as the normal state's value, so the entity always receives a
        // state value.
        entity.setTaskState(taskState == null ? TaskState.STATE_NORMAL.getValue() : taskState.getValue());
        entity.setCreator(creator);
        entity.setShowType(showType);
        entity.setEditable(editable);
        entity.setBackupFilePath(backupFilePath);
        entity.setSendBackupFile(sendBackupFile);
        entity.setTaskType(taskType);
        entity.setNextFireTime(nextFireTime);
        entity.setPreFireTime(preFireTime);
        entity.setOriginTaskId(originTaskId);
        entity.setFileClearCount(fileClearCount);
        entity.setRepeatTimes(repeatTimes);
        entity.setOutputStr(outputStr);
        // The three structured fields become text through ScheduleBeanJson; fromEntity reads them
        // back with matching target types, so changing a field's type here means changing the read
        // side too.
        entity.setUserGroup(ScheduleBeanJson.write(userGroup));
        entity.setTriggerGroup(ScheduleBeanJson.write(triggerGroup));
        entity.setTaskParameters(ScheduleBeanJson.write(taskParameters));
        // Only type and description go into the entity, so the detail text is dropped; a null
        // condition leaves the entity's condition unset.
        if (taskCondition != null) {
            entity.setTaskCondition(new TaskConditionEntity(taskCondition.getType(), taskCondition.getDescription()));
        }
        // A null output leaves the entity's output reference unset instead of failing on getId().
        if (scheduleOutput != null) {
            entity.setScheduleOutput(scheduleOutput.getId());
        }
        return entity;
    }

    /**
     * Fills the stored fields from a task row.
     */
    public static ScheduleTask fromEntity(ScheduleTaskEntity entity) {
        // Expects a non-null entity, because every getter is called on it directly.
        ScheduleTask task = new ScheduleTask();
        task.setId(entity.getId());
        task.setTaskName(entity.getTaskName());
        task.setTaskDescription(entity.getTaskDescription());
        task.setTemplatePath(entity.getTemplatePath());
        // The stored integer is mapped back to a TaskState by TaskState.fromInteger, the
        // counterpart of getValue() in createEntity.
        task.setTaskState(TaskState.fromInteger(entity.getTaskState()));
        task.setCreator(entity.getCreator());
        task.setShowType(entity.getShowType());
        task.setEditable(entity.isEditable());
        task.setBackupFilePath(entity.getBackupFilePath());
        task.setSendBackupFile(entity.isSendBackupFile());
        task.setTaskType(entity.getTaskType());
        task.setNextFireTime(entity.getNextFireTime());
        task.setPreFireTime(entity.getPreFireTime());
        task.setOriginTaskId(entity.getOriginTaskId());
        task.setFileClearCount(entity.getFileClearCount());
        task.setRepeatTimes(entity.getRepeatTimes());
        task.setOutputStr(entity.getOutputStr());
        // User and trigger groups are read with plain class targets, and whatever read returns,
        // null included, is stored as it is.
        task.setUserGroup(ScheduleBeanJson.read(entity.getUserGroup(), UserGroup.class));
        task.setTriggerGroup(ScheduleBeanJson.read(entity.getTriggerGroup(), TriggerGroup.class));
        // The anonymous TypeReference subclass keeps the generic element type at run time, so the
        // list can be read as TaskParameter objects instead of plain maps.
        List<TaskParameter> parameters = ScheduleBeanJson.read(entity.getTaskParameters(), new TypeReference<List<TaskParameter>>() {
        });
        // A null result is replaced by a fresh empty list, matching the default of a new task.
        task.setTaskParameters(parameters == null ? new ArrayList<TaskParameter>() : parameters);
        // The condition is rebuilt only when the entity has one; otherwise it stays null, as in a
        // new task.
        if (entity.getTaskCondition() != null) {
            task.setTaskCondition(entity.getTaskCondition().createBean());
        }
        return task;
    }
}
