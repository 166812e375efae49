/*
 * Common contract for node selection filters: each condition reports a type from the nested enum,
 * so code handling a NodeSelector can branch on the kind of filter, while kinds with parameters
 * expose their values through their own classes.
 */
package com.lorbenex.polars.cluster.node;

public interface NodeSelectorCondition {

    NodeSelectorConditionType getConditionType();

    enum NodeSelectorConditionType {
        /**
         * 选择任意node
         */
        Any,

        /**
         * 选择节点id
         */
        Id,

        /**
         * 事务id
         */
        Transaction,

        /**
         * 占用资源
         */
        Resource,

        /**
         * 全部
         */
        All,

        /**
         * 缺失
         */
        Missing,

        /**
         * 最少任务数
         */
        MIN_TASK_NUM,

        /**
         * 未达到最大任务数
         */
        NOT_MAX_TASK_NUM,
        /**
         * 开启数据湖
         */
        DATA_LAKE,
        /**
         * 开启Polars 计算引擎
         */
        NATIVE_ENGINE
    }

}
