/*
 * Holds one legacy work execution record together with its error text. saveAsWorkExecRecordEntity
 * turns it into a WorkExecRecordEntityDeprecated and persists it through WorkExecRecordDAO. A
 * non-empty error log is written to a separate file through ExecLogFileManager, and only that
 * file's path is kept on the entity.
 */
package com.fr.dp.upgrade.deprecate;

import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.monitor.ExecLogFileManager;
import com.fr.dp.upgrade.deprecate.v4.dao.WorkExecRecordDAO;
import com.fr.dp.upgrade.deprecate.v4.dao.entity.WorkExecRecordEntityDeprecated;
import com.fr.dp.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WorkExeRecordWithErrorLog {
    /**
     * The record's own id. It is also the key under which the error-log file is saved.
     */
    private String id;

    private String taskId;

    private long startTime;

    private long finishTime;

    private ExecuteTaskStatus taskStatus;

    private DPTriggerMethod triggerMethod;

    private String triggerBy;

    /**
     * The raw error text. It is not stored on the entity directly, only through the saved file.
     */
    private String errorLog;

    public WorkExeRecordWithErrorLog(String id, String taskId, long startTime, long finishTime, ExecuteTaskStatus taskStatus, DPTriggerMethod triggerMethod, String triggerBy, String errorLog) {
        this.id = id;
        this.taskId = taskId;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.taskStatus = taskStatus;
        this.triggerMethod = triggerMethod;
        this.triggerBy = triggerBy;
        this.errorLog = errorLog;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public ExecuteTaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(ExecuteTaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public DPTriggerMethod getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(DPTriggerMethod triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public String getTriggerBy() {
        return triggerBy;
    }

    public void setTriggerBy(String triggerBy) {
        this.triggerBy = triggerBy;
    }

    public String getErrorLog() {
        return errorLog;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }

    public void saveAsWorkExecRecordEntity() {
        WorkExecRecordDAO workExecRecordDAO = DAOFactoryManager.getDAO(WorkExecRecordDAO.class);
        // taskId comes before id in this constructor, the reverse of this class's field order. The
        // trigger method also comes before the status.
        WorkExecRecordEntityDeprecated entity = new WorkExecRecordEntityDeprecated(taskId, id, startTime, finishTime, triggerMethod, taskStatus, triggerBy, 0L);
        // A null or empty log writes no file and sets no path on the entity.
        if (StringUtils.isNotEmpty(errorLog)) {
            Map<String, Object> map = new HashMap<>();
            map.put("errorLog", errorLog);
            // The log is wrapped in a map under the key "errorLog" before saving. The returned
            // path links the entity to that file.
            String savePath = ExecLogFileManager.INSTANCE.save(map, id);
            entity.setPath(savePath);
        }
        // saveOrUpdate is used, so calling this again for the same record writes through the DAO
        // again instead of only inserting.
        workExecRecordDAO.saveOrUpdate(entity);
    }

}
