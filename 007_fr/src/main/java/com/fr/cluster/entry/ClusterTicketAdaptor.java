package com.fr.cluster.entry;

/**
 * 集群票据: 节点加入和离开集群时的回调, 默认什么都不做, 子类按需覆盖
 */
public abstract class ClusterTicketAdaptor {

    /**
     * 加入集群前
     */
    public void beforeJoin() {
    }

    /**
     * 加入集群时, 用工具构建集群内的对象
     *
     * @param kit 集群工具
     */
    public void approach(ClusterToolKit kit) {
    }

    /**
     * 加入集群后
     */
    public void afterJoin() {
    }

    /**
     * 离开集群后
     */
    public void onLeft() {
    }
}
