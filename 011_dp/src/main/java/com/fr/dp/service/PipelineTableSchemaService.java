/*
 * Declares persistence of table schema entities for pipeline tasks: reading by task, saving a
 * list, saving a single entity in a given DAOContext, and deleting by table or by whole task.
 */
package com.fr.dp.service;

import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.stable.db.dao.DAOContext;

import java.util.List;

/**
 * @Title: PipelineTableSchemaService
 * @Description: 表schema相关
 **/
public interface PipelineTableSchemaService {

    List<PipelineTableSchemaEntity> getByTaskId(String taskId);


    /**
     * 保存表schema的详细信息
     *
     * @param tableSchemas
     */
    void saveOrUpdateTableSchemas(List<PipelineTableSchemaEntity> tableSchemas);

    void saveOrUpdateTableSchema(PipelineTableSchemaEntity entity, DAOContext context);

    /**
     * 删除某个表schema的详情
     *
     * @param tableId
     */
    void delete(String tableId);

    /**
     * 删除任务中所有表
     *
     * @param taskId
     */
    void deleteTask(String taskId);
}
