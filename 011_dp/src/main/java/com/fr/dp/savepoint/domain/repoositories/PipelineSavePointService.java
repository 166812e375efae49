package com.fr.dp.savepoint.domain.repoositories;

import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.json.JSONObject;
import com.fr.stable.db.dao.DAOContext;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Reads and writes savepoints per task. A savepoint is either task-level, stored with no table id,
 * or table-level, bound to one table entity. The type's level decides which result shape applies.
 * Overloads that take a DAOContext use the PipelineSavePointBaseDAO obtained from that context
 * instead of the injected DAO, so the read or write goes through the caller's context. Getters
 * return empty results rather than null when no rows exist.
 */
public interface PipelineSavePointService {

    /**
     * 根据taskID 存储对应类型的savePoint
     *
     * @param taskId    任务ID
     * @param type      savePoint类型
     * @param savePoint savePoint信息
     */
    void save(String taskId, SavePointType type, SavePoint savePoint);

    /**
     * 根据taskID 存储对应类型的savePoint和tableId
     *
     * @param taskId         任务ID
     * @param tableFullName  存储tableId
     * @param type           savePoint类型
     * @param savePoint      savePoint信息
     */
    void save(String taskId, String tableFullName, SavePointType type, SavePoint savePoint);

    /**
     * 根据taskID 存储对应类型的savePoint和tableId
     *
     * @param taskId         任务ID
     * @param tableId        存储tableId
     * @param type           savePoint类型
     * @param savePoint      savePoint信息
     */
    void save(String taskId, String tableId, SavePointType type, SavePoint savePoint, DAOContext daoContext);

    /**
     * 根据taskID 获取task下对应类型的savePoint
     * 根据type具体可能查询出数据库table+savepoint点和task+savepoint点
     * 这两种点使用不同的属性去封装
     *
     * @param taskId 任务ID
     * @param type   savePoint类型
     * @param <T>    savePoint类
     * @return savePoint实例
     */
    <T extends SavePoint> SavePointInfo<T> getByTaskIdAndType(String taskId, SavePointType type, Class<T> tClass);

    /**
     * 根据taskID 获取task下对应类型的savePoint
     * 根据type具体可能查询出数据库table+savepoint点和task+savepoint点
     * 这两种点使用不同的属性去封装
     *
     * @param taskId 任务ID
     * @param type   savePoint类型
     * @param <T>    savePoint类
     * @return savePoint实例
     */
    <T extends SavePoint> SavePointInfo<T> getByTaskIdAndType(String taskId, SavePointType type, Class<T> tClass, DAOContext daoContext);

    /**
     * 根据taskID和tableId 获取task下对应类型的savePoint
     *
     * @param taskId  任务ID
     * @param tableId 表ID
     * @param type    savePoint类型
     * @param <T>     savePoint类
     * @return savePoint实例
     */
    <T extends SavePoint> Optional<T> getByTaskIdAndTableIdAndType(String taskId, String tableId, SavePointType type, Class<T> tClass);

    <T extends SavePoint> Optional<T> getByTaskIdAndTableIdAndType(String taskId, String tableId, SavePointType type, Class<T> tClass, DAOContext daoContext);

    /**
     * 根据一个task id获取其下的任务级别savepoint和源表级别savepoint
     * <p>
     * left 是任务级别savepoint json，可能为null
     * right 的key是源表，value是表级别savepoint json，可能为null
     *
     * @param taskId              任务ID
     * @param sourceTableEntities 任务的源表
     * @return 任务级别和表级别savepoint
     */
    Pair<JSONObject, Map<DBTable, JSONObject>> getTaskAndSourceTableSavePoints(String taskId, List<PipelineSourceTableEntity> sourceTableEntities);

}
