/*
 * Serializable extra data that a node publishes, tagged with a Type naming its kind.
 */
package com.fr.cluster.core;

import java.io.Serializable;

/**
 * 节点特征：节点随成员信息一起发布的附加数据
 */
public interface NodeTrait extends Serializable {

    enum Type {
        /**
         * 一致性检测的结果
         */
        CONSISTENCE
    }

    Type getType();

    Object get();
}
