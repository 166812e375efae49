/*
 * Operations that the single-node and cluster recycle-bin pools both provide, for storing,
 * querying, counting and reloading deleted-task records by resource id.
 */
package com.fr.dp.recyclebin.domain.entity;

import java.util.List;
import java.util.Set;

/**
 * @decription 回收站资源操作接口
 **/
public interface RecycleBinResources {

    void put(String resourceId, RecycleBinRecordEntity entity);

    List<RecycleBinRecordEntity> getByCondition(RecycleBinFilterEntity entity);

    void remove(String resourceId);

    List<RecycleBinRecordEntity> getAll();

    List<RecycleBinRecordEntity> batchGet(Set<String> resourceIds);

    RecycleBinRecordEntity getById(String id);

    Set<String> getDeleter();

    Set<String> getCreator();

    int size();

    /**
     * Reloads the whole pool from its source, discarding the current in-memory view.
     */
    void refreshResources();
}
