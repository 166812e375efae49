/*
 * Handles the recycle bin for data-service APIs. It supplies its own repository, catalog node
 * service, lock and capacity to AbstractRecycleBinService. checkBeforeRestoreData reports two
 * kinds of clash for the records to be restored: a name that already has a catalog node, and a
 * request path that is already used or shared. restoreData takes a map from record id to chosen
 * request path. For each record it re-adds the catalog node under a possibly new name, sets that
 * path, and deletes the record from the bin.
 */
package com.fr.dp.service.recyclebin.application.service;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.interfaces.dto.ApiRestoreResourceDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.NodeRestoreDTO;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.repositories.dao.RecycleBinRepository;
import com.fr.dp.recyclebin.interfaces.dto.RecycleBinCheckDTO;
import com.fr.dp.recyclebin.service.AbstractRecycleBinService;
import com.fr.dp.service.recyclebin.interfaces.dto.ApiRecycleBinCheckDTO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.util.CollectionUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

/**
 * @description: 数据服务api回收站服务
 */
@Service
public class DataServiceApiRecycleBinService extends AbstractRecycleBinService<ApiRestoreResourceDTO> {

    /**
     * The qualifiers pick the API-specific repository and catalog service from among several beans
     * of the same type.
     */
    @Autowired
    @Qualifier("dataServiceApiRecycleBinRepository")
    private RecycleBinRepository recycleBinRepository;
    @Autowired
    @Qualifier("dataServiceCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    @Autowired
    private DataServiceWorkService apiService;
    
    /**
     * The lock is looked up by this class's simple name, so every holder of that name shares it.
     * getLock exposes it to the base class.
     */
    private final Lock lock = DPLockService.SERVICE.getLock(DataServiceApiRecycleBinService.class.getSimpleName());

    
    @Override
    public List<NodeOperateResponse> restoreData(String userId, ApiRestoreResourceDTO apiRestoreResourceDTO) {
        // The lock is taken before the try, so finally only unlocks a lock that is held. The whole
        // batch runs under the lock.
        getLock().lock();
        List<NodeOperateResponse> result = new ArrayList<>();
        try {
            // The map's keys are record ids and its values are the request paths to set on the
            // restored APIs.
            Map<String, String> restoreResource = apiRestoreResourceDTO.getRestoreResource();
            NodeRestoreDTO nodeRestoreDTO = apiRestoreResourceDTO.getNodeRestoreDTO();
            for (String id : restoreResource.keySet()) {
                RecycleBinRecordEntity restoreEntity = recycleBinRepository.getById(id);
                // A failure on one record is logged and reported as a fail entry, and the loop
                // goes on with the next id. Steps already done for that record are not undone.
                try {
                    String taskName = restoreEntity.getTaskName();
                    // rename receives the catalog service and the stored name. The name it returns
                    // is used for the new node and is reported next to the old one.
                    String newTaskName = rename(getCatalogNodeService(), taskName);
                    EntityNode entity = getRecycleBinRepository().getEntity(id, nodeRestoreDTO.getToId(), newTaskName);
                    catalogNodeService.addEntityNode(nodeRestoreDTO.getToPath(), entity);
                    apiService.updateRequestPath(id, restoreResource.get(id));
                    // The record is deleted only after the node is added and the path is updated,
                    // so a record that fails earlier stays in the bin.
                    recycleBinRepository.delete(id);
                    result.add(NodeOperateResponse.ofSuccess(id, taskName, newTaskName));
                } catch (Exception e) {
                    DPLogger.getLogger().error(e.getMessage(), e);
                    result.add(NodeOperateResponse.ofFail(id, restoreEntity.getTaskName(), e));
                }
            }
        } finally {
            getLock().unlock();
        }
        return result;
    }

    @Override
    public RecycleBinCheckDTO checkBeforeRestoreData(Set<String> resourceIds) {
        List<RecycleBinRecordEntity> entities = recycleBinRepository.batchGetEntities(resourceIds);
        ApiRecycleBinCheckDTO result = new ApiRecycleBinCheckDTO();
        List<String> conflictNames = new ArrayList<>();
        Map<String, String> conflictApiPaths = new HashMap<>();
        // 所有服务的请求路径
        Set<String> allRequestPaths = apiService.getAllWorks().stream().map(e -> e.getApiInfo().getRequestPath()).collect(Collectors.toSet());
        // 检查是否有重名和路径冲突
        entities.forEach(e -> {
            if (catalogNodeService.findNodeByName(e.getTaskName()) != null) {
                conflictNames.add(e.getTaskName());
            }
            if (allRequestPaths.contains(e.getApiPath())) {
                conflictApiPaths.put(e.getTaskId(), e.getApiPath());
            }
        });
        // 检查还原服务之间的请求路径是否有冲突
        Map<String, Set<String>> apiPathToTaskIds = entities.stream()
                .collect(Collectors.groupingBy(e -> e.getApiPath(), Collectors.mapping(e -> e.getTaskId(), Collectors.toSet())));
        for (Map.Entry<String, Set<String>> apiPathToTaskId : apiPathToTaskIds.entrySet()) {
            String apiPath = apiPathToTaskId.getKey();
            Set<String> taskIds = apiPathToTaskId.getValue();
            // Only paths held by two or more task ids count. Every task in such a group is
            // reported, overwriting any entry already made for that task with the same path.
            if (CollectionUtil.isNotEmpty(taskIds) && taskIds.size() > 1) {
                taskIds.forEach(taskId -> {conflictApiPaths.put(taskId, apiPath);});
            }
        }
        result.setConflictNames(conflictNames);
        result.setConflictApiPaths(conflictApiPaths);
        return result;
    }

    @Override
    public void checkExceedCapacity(String userId, int count) {
        // Passes the API-specific message key to the base capacity check.
        checkExceedCapacity(userId, count, "FDL_DataService_Api_Recycle_Bin_Exceed_Max_Limit");
    }

    @Override
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    @Override
    protected RecycleBinRepository getRecycleBinRepository() {
        return recycleBinRepository;
    }

    @Override
    protected Lock getLock() {
        return lock;
    }

    @Override
    protected int getCapacity() {
        // The capacity is read from the inherited config service on each call, not cached.
        return recycleBinConfService.getDataServiceApiCapacity();
    }
}
