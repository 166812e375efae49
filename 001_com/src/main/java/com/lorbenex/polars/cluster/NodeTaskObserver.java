/*
 * Lists the tasks on a given worker snapshot that have not yet terminated.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.job.Task;

import java.util.List;

public interface NodeTaskObserver {

    List<Task> getAllNotTerminatedTasks(SnapRoleIdentity identity);
}
