package com.solberix.update.core.api.bo;

import com.solberix.update.schedule.taskinfo.TableTaskInfo;

import java.io.Serializable;

/**
 * An update task as the update core handles it: the table task it was made from.
 */
public class TaskInfoBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final TableTaskInfo tableTaskInfo;

    public TaskInfoBO(TableTaskInfo tableTaskInfo) {
        this.tableTaskInfo = tableTaskInfo;
    }

    public String getTableId() {
        return tableTaskInfo.getTableId();
    }

    @Override
    public String toString() {
        return "TaskInfoBO{" + tableTaskInfo + '}';
    }
}
