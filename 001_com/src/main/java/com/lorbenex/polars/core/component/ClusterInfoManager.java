/*
 * Contract for asking which role the current node plays and for reaching its role object when it
 * is a worker or master; it is closeable so the role can be released.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.XCloseable;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleMaster;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.cluster.role.RoleWorker;

import java.util.Optional;

public interface ClusterInfoManager extends XCloseable {
    /**
     * 判断是否是集群
     *
     * @return 返回true表示是集群，false表示单机模式
     */
    boolean isCluster();

    /**
     * 判断Master或Worker
     *
     * @return 返回true表示是Master，false表示Worker
     */
    boolean isMaster();

    /**
     * Both this and isMaster return false in standalone mode, so neither result implies the other.
     */
    boolean isWorker();

    Optional<RoleWorker> getSelfWorker();

    Optional<RoleMaster> getRoleMaster();

    /**
     * 获取单机和集群中当前节点的信息
     *
     * @return 当前节点的角色信息
     */
    RoleInfo getNodeInfo();

    /**
     * 获取当前节点在集群中的角色类型
     *
     * @return 返回单机、Master或Worker
     */
    RoleType getRoleType();
}
