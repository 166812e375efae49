package com.fr.dp.recyclebin.domain.repositories.dao;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.recyclebin.domain.entity.RecycleBinFilterEntity;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;

/**
 * 回收站数据存储库
 */
@Repository
public interface RecycleBinRepository {

    /**
     * 彻底删除记录
     *
     * @param resourceId 被删除资源的id
     */
    void completelyDelete(String resourceId);

    /**
     * 删除记录
     *
     * @param resourceId 被删除资源的id
     */
    void delete(String resourceId);

    /**
     * 添加删除记录
     *
     * @param deleterId  删除者ID
     * @param resourceId 被删除资源的id
     * @param records    删除资源所在目录信息
     */
    void add(String deleterId, String resourceId, List<String> records);

    /**
     * 根据筛选条件  获取资源回收站数据
     *
     * @param entity 筛选条件
     * @return 回收站数据集合
     */
    List<RecycleBinRecordEntity> getByCondition(RecycleBinFilterEntity entity);

    /**
     * 根据id获取回收站中的资源
     *
     * @param resourceId 资源id
     * @return 回收站数据
     */
    RecycleBinRecordEntity getById(String resourceId);

    /**
     * 获取所有资源
     *
     * @return 回收站数据集合
     */
    List<RecycleBinRecordEntity> getAll();

    /**
     * 批量获取资源
     * @param resourceIds 资源id集合
     * @return 回收站数据集合
     */
    List<RecycleBinRecordEntity> batchGetEntities(Set<String> resourceIds);

    /**
     * 获取删除者用户Id
     * @return 删除者用户Id集合
     */
    Set<String> getDeleter();

    /**
     * 获取创建者用户Id
     * @return 创建者用户Id集合
     */
    Set<String> getCreator();

    /**
     * Returns the catalog node for the record identified by resourceId; resourceType and nodeId
     * are passed through to the implementation. AbstractRecycleBinRepository leaves this, add,
     * delete and completelyDelete to each concrete repository.
     */
    EntityNode getEntity(String resourceId, String resourceType, String nodeId);

    /**
     * 获取回收站数据总量
     * @return 回收站数据总量
     */
    int count();

    /**
     * 刷新资源缓存
     */
    void refreshResources();
}
