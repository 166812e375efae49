/*
 * A view of one node: its URI, role, config string, total memory, CPU figure and size of any named
 * queue.
 */
package com.lorbenex.polars.core.lb;

import com.lorbenex.polars.cluster.role.RoleInfo;

import java.net.URI;

/**
 * @Title: NodeStatusInfoView
 * @Description: worker节点实例信息
 */
public interface NodeStatusInfoView {

    URI getNodeLocation();

    RoleInfo getRoleInfo();

    String getConfig();

    long getAllMemory();

    long getCPU();

    int getQueueSize(String queueName);

}
