/*
 * Serializable pairing of a cluster node with the external port map taken from JChannelFactory
 * when the object is built; either can be replaced later through the setters.
 */
package com.fr.cluster.engine.member.beat;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.engine.core.jchannel.JChannelFactory;
import com.fr.cluster.engine.member.persistence.FineClusterNode;

import java.io.Serializable;
import java.util.Map;

/**
 * 自定义的集群顶点信息
 */
public class FineNodeItems implements Serializable {

    private static final long serialVersionUID = -178851330995372866L;

    /**
     * 顶点数据
     */
    private ClusterNode node;

    /**
     * 外部id对应的地址
     */
    private Map<String, String> externalPortMap;

    public FineNodeItems(ClusterNode node){
        this.node = node;
        // The map is read once at construction, so later factory changes are not seen unless
        // setExternalPortMap is called.
        externalPortMap = JChannelFactory.getExternalPortMap();
    }

    /**
     * 获取节点的本地特征
     *
     * @return 本地特征
     */
    public NodeTrait[] getTraits() {
        // Casts to FineClusterNode, so any other ClusterNode passed in through the constructor or
        // setNode throws ClassCastException here.
        return ((FineClusterNode) node).getLocalTraits();
    }

    public ClusterNode getNode() {
        return this.node;
    }
    public void setNode(ClusterNode node) {
        this.node = node;
    }
    public Map<String, String> getExternalPortMap() {
        return this.externalPortMap;
    }
    public void setExternalPortMap(Map<String, String> map) {
        this.externalPortMap = map;
    }

}
