package com.fr.dp.dao;

import com.fr.dp.util.Configuration;

/**
 * 记录器基础接口
 */
public interface DAORecorder {

    /**
     * 获得需要记录所有的数据
     *
     * @return 记录数据
     */
    default Configuration getAllRecords() {
        // Each default returns a fresh default Configuration, so implementers override only the
        // lookups they actually record.
        return Configuration.newDefault();
    }

    /**
     * 获得一个需要初始化的数据
     *
     * @param taskId 任务ID
     * @return 初始化的数据
     */
    default Configuration getInitRecords(String taskId) {
        return Configuration.newDefault();
    }

    /**
     * 获得一个需要初始化的数据
     *
     * @param taskId        任务ID
     * @param tableFullName 表全名
     * @return 初始化的数据
     */
    default Configuration getInitRecords(String taskId, String tableFullName) {
        return Configuration.newDefault();
    }

    /**
     * 保存数据
     *
     * @param records 数据
     */
    void saveRecords(Configuration records) throws SaveRecordException;
}
