/*
 * Fixed pairing of a task with the node identity it was registered on, stored by MasterTaskManager
 * for both active and terminated tasks. Both values are checked non-null at construction.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;

public class MasterTaskInfo {

    private final SnapRoleIdentity snapRoleIdentity;

    private final Task task;

    
    public MasterTaskInfo(Task task, SnapRoleIdentity snapRoleIdentity) {
        this.snapRoleIdentity = Preconditions.checkNotNull(snapRoleIdentity);
        this.task = Preconditions.checkNotNull(task);
    }

    
    public SnapRoleIdentity getSnapRoleIdentity() {
        return snapRoleIdentity;
    }

    
    public Task getTask() {
        return task;
    }

    @Override
    public String toString() {
        return "MasterTaskInfo{" +
                "snapRoleIdentity=" + snapRoleIdentity +
                ", task=" + task +
                '}';
    }


}
