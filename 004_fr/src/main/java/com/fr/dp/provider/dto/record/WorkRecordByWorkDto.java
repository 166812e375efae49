/*
 * Abstract request holding optional start and finish times, a status name, a trigger method name
 * and a latest flag. toRecordFilterDTO copies the times and flag as is, maps the names to enum
 * values, and fixes the sort to startTime, newest first.
 */
package com.fr.dp.provider.dto.record;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.interfaces.dto.RecordFilterDTO;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class WorkRecordByWorkDto {

    private boolean latest;

    private String startTime;

    private String finishTime;

    private String taskStatus;

    private String triggerMethod;

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(String triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public RecordFilterDTO toRecordFilterDTO() {
        RecordFilterDTO recordFilterDTO = new RecordFilterDTO();
        recordFilterDTO.setStartTime(getStartTime());
        recordFilterDTO.setFinishTime(getFinishTime());
        List<ExecuteTaskStatus> taskStatusList = new ArrayList<ExecuteTaskStatus>();
        // The lists are attached before being filled and are never null; a null or empty status
        // leaves the status list empty, and the same holds for the trigger method.
        recordFilterDTO.setStatus(taskStatusList);
        if (StringUtils.isNotEmpty(getTaskStatus())) {
            // valueOf needs the exact enum constant name and throws IllegalArgumentException for
            // any other text, such as a misspelled or lower-case status.
            taskStatusList.add(ExecuteTaskStatus.valueOf(getTaskStatus()));
        }
        List<DPTriggerMethod> triggerMethods = new ArrayList<DPTriggerMethod>();
        recordFilterDTO.setTriggerMethods(triggerMethods);
        if (StringUtils.isNotEmpty(getTriggerMethod())) {
            triggerMethods.add(DPTriggerMethod.valueOf(getTriggerMethod()));
        }
        recordFilterDTO.setLatest(isLatest());
        // Results are always sorted by startTime in descending order, whatever the request holds.
        recordFilterDTO.setSortColumn("startTime");
        recordFilterDTO.setDesc(true);
        return recordFilterDTO;
    }

}
