/*
 * Operations of a recycle bin for catalog resources, generic over the restore request type.
 * Record-level results come back as NodeOperateResponse lists with one entry per processed id.
 */
package com.fr.dp.recyclebin.service;

import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.RestoreResourceDTO;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.entity.RecycleBinResult;
import com.fr.dp.recyclebin.interfaces.dto.RecycleBinCheckDTO;
import com.fr.dp.recyclebin.interfaces.dto.RecycleBinFilterDTO;

import java.util.List;
import java.util.Set;

public interface RecycleBinService<T extends RestoreResourceDTO> {

    List<NodeOperateResponse> clearAll(String userId);

    List<NodeOperateResponse> delete(String userId, Set<String> taskIds);

    void add(String deleter, String resourceId, List<String> paths);

    RecycleBinResult query(String userId, RecycleBinFilterDTO recycleBinFilter);

    List<NodeOperateResponse> restoreData(String userId, T recycleBinRestoreDTO);

    RecycleBinCheckDTO checkBeforeRestoreData(Set<String> restoreIds);

    /**
     * AbstractRecycleBinService provides only a protected three-argument variant that also takes
     * an i18n message key, so concrete services supply this form.
     */
    void checkExceedCapacity(String userId, int count);

    /**
     * Unlike checkExceedCapacity, this reports the result instead of throwing.
     */
    boolean isExceedRemainingCapacity(String userId, int count);

    RecycleBinRecordEntity getRecycleBinRecordEntity(String id);

    Set<String> getDeleter();

    Set<String> getCreator();

    int count();

    void refreshResources();
}
