package com.fr.decision.sync;

/**
 * 同步时用户的来源信息(部门、职位、角色等)与平台已有信息冲突时的处理方式
 */
public enum SourceConflictStrategy {

    /**
     * 以同步的数据覆盖已有信息
     */
    COVER,

    /**
     * 保留已有信息, 忽略同步的数据
     */
    IGNORE,

    /**
     * 清除已有信息
     */
    CLEAR
}
