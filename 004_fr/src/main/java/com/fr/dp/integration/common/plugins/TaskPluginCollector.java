/*
 * Base for task-level collectors: on top of the PluginCollector counting calls, subclasses must
 * accept dirty records, report a step collector id and register a DirtyRecordCollector.
 */
package com.fr.dp.integration.common.plugins;

import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;

public abstract class TaskPluginCollector implements PluginCollector {
    /**
     * 收集脏数据
     *
     * @param dirtyRecord
     */
    public abstract void collectDirtyRecord(DirtyRecord dirtyRecord);

    /**
     * 返回stepId
     *
     * @return
     */
    public abstract String getStepCollectorId();

    /**
     * 注册收集器
     *
     * @param communication
     */
    public abstract void registerDirtyRecordCollector(DirtyRecordCollector communication);
}
