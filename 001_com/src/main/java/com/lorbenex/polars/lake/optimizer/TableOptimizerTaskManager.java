/*
 * Registers named optimizer tasks against a cluster node; failure or completion calls end each
 * registration.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

public interface TableOptimizerTaskManager {


    boolean registerTask(String name, OptimizerTaskInfo optimizerTaskInfo, SnapRoleIdentity snapRoleIdentity);

    void failedTask(String name);

    void completeTask(String name);
}
