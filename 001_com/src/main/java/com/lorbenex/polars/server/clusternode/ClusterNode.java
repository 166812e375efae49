package com.lorbenex.polars.server.clusternode;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.node.ServerStatus;

/**
 * 集群节点接口
 */
public interface ClusterNode {
    /**
     * 开启节点
     */
    void start() throws Exception;

    /**
     * 关闭节点
     *
     * @param timeout 等待超时时间
     * @return 是否正常关闭
     */
    boolean stop(long timeout);

    /**
     * 销毁节点
     */
    void destroy() throws Exception;

    /**
     * 获取节点状态
     *
     * @return 节点状态
     */
    ServerStatus getStatus();

    /**
     * 获取集群节点角色类型
     */
    ClusterNodeRoleType getClusterNodeRoleType();

    /**
     * 获取角色信息
     */
    RoleInfo getRoleInfo();
}
