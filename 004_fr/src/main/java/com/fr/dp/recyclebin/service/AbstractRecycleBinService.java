/*
 * Manages a capacity-limited recycle bin of deleted catalog tasks: adding records, listing them
 * page by page, restoring them into the catalog and deleting them for good. Subclasses supply the
 * repository, catalog service, lock and capacity. Delete, restore, clear, add and query all run
 * while holding that lock. A caller may act on a record only if they are an admin or the record's
 * creator or deleter, as decided by haveAuth. Batch operations collect one NodeOperateResponse per
 * item, so a failure on one record is reported without stopping the rest. When the bin is full,
 * add first evicts the oldest record the deleter may access.
 */
package com.fr.dp.recyclebin.service;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.NodeRestoreDTO;
import com.fr.dp.catalog.interfaces.dto.RestoreResourceDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.domain.entity.RecycleBinFilterEntity;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.entity.RecycleBinResult;
import com.fr.dp.recyclebin.domain.repositories.dao.RecycleBinRepository;
import com.fr.dp.recyclebin.error.RecycleBinError;
import com.fr.dp.recyclebin.interfaces.dto.DefaultRecycleBinCheckDTO;
import com.fr.dp.recyclebin.interfaces.dto.RecycleBinCheckDTO;
import com.fr.dp.recyclebin.interfaces.dto.RecycleBinFilterDTO;
import com.fr.dp.recyclebin.interfaces.dto.RecycleBinRecordDTO;
import com.fr.dp.util.I18nUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

public abstract class AbstractRecycleBinService<T extends RestoreResourceDTO> implements RecycleBinService<T> {

    @Autowired
    protected RecycleBinConfService recycleBinConfService;

    /**
     * Catalog service used for name lookups, id checks, restoring nodes and removing resources
     * tied to a deleted task.
     */
    protected abstract CatalogNodeService getCatalogNodeService();

    protected abstract RecycleBinRepository getRecycleBinRepository();

    /**
     * Lock shared by all the locked operations; the same instance must come back on every call,
     * because lock and unlock are reached through separate calls.
     */
    protected abstract Lock getLock();

    @Override
    public List<NodeOperateResponse> delete(String userId, Set<String> resourceIds) {
        // The lock is taken before the try, so the finally block only ever releases a lock this
        // thread holds.
        getLock().lock();
        List<NodeOperateResponse> result = new ArrayList<>();
        try {
            // Admin status and user name are resolved once and reused for the access check on each
            // id.
            boolean isAdmin = UserService.getInstance().isAdmin(userId);
            String userName = AuthUtils.getUserNameById(userId);
            resourceIds.stream().forEach(id -> {
                RecycleBinRecordEntity entity = getRecycleBinRepository().getById(id);
                if(!haveAuth(isAdmin, userName,entity)) {
                    result.add( NodeOperateResponse.ofFail(id, entity.getTaskName(), RecycleBinError.DELETE_ENTITY_WITH_NO_AUTH.getDescription(), null));
                    // Returning from the lambda skips only this id; the remaining ids are still
                    // processed.
                    return;
                }
                // doDelete records success or failure itself, so an exception on one record does
                // not abort the loop.
                doDelete(entity, result);
            });
        } finally {
            getLock().unlock();
        }

        return result;
    }

    /**
     * Reports which of the given records have a task name already used by a catalog node.
     * restoreData renames such tasks rather than failing, so this list names the tasks that will
     * get a suffixed name. The list is empty, not null, when nothing clashes.
     */
    @Override
    public RecycleBinCheckDTO checkBeforeRestoreData(Set<String> restoreIds) {
        DefaultRecycleBinCheckDTO result = new DefaultRecycleBinCheckDTO();
        List<RecycleBinRecordEntity> entities = getRecycleBinRepository().batchGetEntities(restoreIds);
        List<String> conflictNames = new ArrayList<>();
        entities.forEach(entity -> {
            String taskName = entity.getTaskName();
            if(getCatalogNodeService().findNodeByName(taskName) != null ) {
                conflictNames.add(taskName);
            }
        });
        result.setConflictNames(conflictNames);
        return result;
    }

    /**
     * Restores each id into the catalog at the target given by the restore DTO, producing one
     * NodeOperateResponse per id. Access failures and any Throwable raised during restore become
     * failure entries, so later ids still run.
     */
    @Override
    public List<NodeOperateResponse> restoreData(String userId, T recycleBinRestoreDTO) {
        getLock().lock();
        List<NodeOperateResponse> result = new ArrayList<>();
        try {
            Set<String> resourceIds = recycleBinRestoreDTO.getResourceIds();
            boolean isAdmin = UserService.getInstance().isAdmin(userId);
            String userName = AuthUtils.getUserNameById(userId);
            resourceIds.forEach(id -> {
                RecycleBinRecordEntity recycleBinRecordEntity = getRecycleBinRepository().getById(id);
                if (!haveAuth(isAdmin, userName, recycleBinRecordEntity)) {
                    result.add(NodeOperateResponse.ofFail(id, recycleBinRecordEntity.getTaskName(), RecycleBinError.DELETE_ENTITY_WITH_NO_AUTH.getDescription(), null));
                    return;
                }
                try {
                    // Refuses the restore when the catalog already holds a node with this id; the
                    // resulting CATALOG_EXIST_SAME_ID exception is caught below as a failure for
                    // this id only.
                    checkDupId(id);
                    String taskName = recycleBinRecordEntity.getTaskName();
                    //为了防止重名
                    String newTaskName = rename(getCatalogNodeService(), taskName);
                    doRestoreData(id, newTaskName, recycleBinRestoreDTO.getNodeRestoreDTO());
                    getRecycleBinRepository().delete(id);
                    // The response carries both the old name and the possibly suffixed new name,
                    // so a caller can see that a rename took place.
                    result.add(NodeOperateResponse.ofSuccess(id, recycleBinRecordEntity.getTaskName(), newTaskName));
                } catch (Throwable e) {
                    result.add(NodeOperateResponse.ofFail(id, recycleBinRecordEntity.getTaskName(), e));
                    DPLogger.getLogger().error(e.getMessage(), e);
                }
            });
        } finally {
            getLock().unlock();
        }
        return result;

    }

    private void checkDupId(String id) {
        if(getCatalogNodeService().isValid(id)) {
            throw FineDPException.asException(RecycleBinError.CATALOG_EXIST_SAME_ID);
        }
    }

    /**
     * Finds a free node name by appending _1, _2 and so on until no catalog node has it. For
     * example, with report and report_1 taken, it returns report_2. Each candidate is built from
     * the original name, so suffixes never stack into forms like report_1_2. A name that is
     * already free comes back unchanged.
     */
    protected String rename(CatalogNodeService catalogNodeService,String name) {
        int i = 1;
        String newName = name;
        while(catalogNodeService.findNodeByName(newName) != null) {
            newName = name + "_" + i++;
        }
        return newName;
    }

    /**
     * Builds the catalog node from the stored record under the chosen parent id and name, adds it
     * at the target path, then drops the record from the repository.
     */
    protected void doRestoreData(String id, String taskName, NodeRestoreDTO nodeRestoreDTO) {
        EntityNode entity= getRecycleBinRepository().getEntity(id, nodeRestoreDTO.getToId(), taskName);
        getCatalogNodeService().addEntityNode(nodeRestoreDTO.getToPath(),entity);
        getRecycleBinRepository().delete(id);
    }


    //删除成功的删除，失败的返回失败消息
    @Override
    public List<NodeOperateResponse> clearAll(String userId) {
        getLock().lock();
        List<NodeOperateResponse> result = new ArrayList<>();
        try {
            String userName = AuthUtils.getUserNameById(userId);
            boolean isAdmin = UserService.getInstance().isAdmin(userId);
            // Only records the caller may access are cleared; records belonging to other users
            // stay in the bin.
            List<RecycleBinRecordEntity> allEntities = getAll().stream().filter(e -> haveAuth(isAdmin, userName, e)).collect(Collectors.toList());
            for (RecycleBinRecordEntity entity : allEntities) {
                doDelete(entity, result);
            }
        } finally {
            getLock().unlock();
        }
        return result;
    }

    /**
     * Completely removes one record and then its related catalog resources. The entity is read
     * first because its task name is still needed after the record is gone.
     */
    protected void doDelete(String id) {
        RecycleBinRepository recycleBinRepository = getRecycleBinRepository();
        RecycleBinRecordEntity entity = recycleBinRepository.getById(id);
        recycleBinRepository.completelyDelete(id);
        getCatalogNodeService().deleteRelationResource(id, entity.getTaskName());
    }

    /**
     * Wraps the id-based delete so a failure is logged and turned into a failure response instead
     * of propagating; callers inspect the list to learn the outcome.
     */
    private void doDelete(RecycleBinRecordEntity entity, List<NodeOperateResponse> result) {
        try {
            doDelete(entity.getTaskId());
            result.add(NodeOperateResponse.ofSuccess(entity.getTaskId(), entity.getTaskName()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            result.add(NodeOperateResponse.ofFail(entity.getTaskId(), entity.getTaskName(), e));
        }
    }

    protected boolean existPath(List<String> paths) {
        return getCatalogNodeService().existPackagePath(paths);
    }

    /**
     * Maps each task id to whether its stored package path still exists in the catalog.
     */
    protected Map<String, Boolean> getExistParentPath(Map<String, List<String>> id2Paths) {
        Map<String, Boolean> result = new HashMap<>();
        id2Paths.keySet().forEach(id -> {
            if (!result.containsKey(id)) {
                result.put(id, existPath(id2Paths.get(id)));
            }
        });
        return result;
    }

    /**
     * Filters by repository condition, then by access, then pages in memory. The count is the
     * number of accessible records before paging, so it gives the total number of results rather
     * than the page size.
     */
    @Override
    public RecycleBinResult query(String userId, RecycleBinFilterDTO recycleBinFilter) {
        getLock().lock();
        try {
            String userName = AuthUtils.getUserNameById(userId);
            RecycleBinFilterEntity recycleBinFilterEntity = RecycleBinFilterEntity.of(recycleBinFilter);
            List<RecycleBinRecordEntity> entities = getRecycleBinRepository().getByCondition(recycleBinFilterEntity);
            boolean isAdmin = UserService.getInstance().isAdmin(userId);
            List<RecycleBinRecordDTO> records = entities.stream().filter(e -> haveAuth(isAdmin, userName, e))
                    .map(this::ofRecycleBinRecordDTO).collect(Collectors.toList());
            int count = records.size();
            records = records.stream().skip(recycleBinFilterEntity.skip()).limit(recycleBinFilterEntity.getNumPerPage()).collect(Collectors.toList());
            // Only records on the current page are checked against the catalog. Collectors.toMap
            // throws IllegalStateException if two records share a task id, and
            // NullPointerException on a null paths value.
            Map<String, Boolean> existParentPaths = getExistParentPath(records.stream().collect(Collectors.toMap(RecycleBinRecordDTO::getTaskId, RecycleBinRecordDTO::getPaths)));
            // The fresh catalog check overrides the existTaskPath value copied from the entity.
            records.forEach(e -> e.setExistTaskPath(existParentPaths.get(e.getTaskId())));
            return RecycleBinResult.of(records, count);
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Admins may act on every record; other users only on records they created or deleted, matched
     * by user name.
     */
    protected boolean haveAuth(boolean isAdmin, String userName, RecycleBinRecordEntity record) {
        return isAdmin || userName.equals(record.getCreator()) || userName.equals(record.getDeleter());
    }

    protected List<RecycleBinRecordEntity> getAll() {
        return getRecycleBinRepository().getAll();
    }

    /**
     * Deleter and creator sets come straight from the repository across all records, with no
     * access filtering.
     */
    @Override
    public Set<String> getDeleter() {
        return getRecycleBinRepository().getDeleter();
    }

    @Override
    public Set<String> getCreator() {
        return getRecycleBinRepository().getCreator();
    }

    /**
     * Stores a new record, evicting the oldest accessible record first when no free slot remains.
     * If the deleter can access no record, nothing is evicted and the add still goes ahead. If
     * eviction fails, the exception from removeOldest aborts the add.
     */
    @Override
    public void add(String deleter, String resourceId, List<String> paths) {
        getLock().lock();
        try {
            if (existFreeCapacity()) {
                getRecycleBinRepository().add(deleter, resourceId, paths);
                return;
            }
            removeOldest(deleter);
            getRecycleBinRepository().add(deleter, resourceId, paths);
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Throws a RuntimeException whose localized message, looked up by i18nKey, is filled with the
     * available capacity. For example, with 70 slots available, count 80 fails and count 70
     * passes.
     */
    protected void checkExceedCapacity(String userId, int count, String i18nKey) {
        int availableCapacity = getAvailableCapacity(userId);
        if (count > availableCapacity) {
            throw new RuntimeException(I18nUtil.getLocText(i18nKey, String.valueOf(availableCapacity)));
        }
    }

    /**
     * Admins get the full capacity. Other users get the capacity minus the records they cannot
     * access; for example, a capacity of 100 with 30 records owned by others leaves 70.
     */
    private int getAvailableCapacity(String userId) {
        int recycleBinCapacity = getCapacity();
        if (UserService.getInstance().isAdmin(userId)) {
            return recycleBinCapacity;
        }
        String userName = AuthUtils.getUserNameById(userId);
        List<RecycleBinRecordEntity> all = getRecycleBinRepository().getAll();
        boolean isAdmin = UserService.getInstance().isAdmin(userId);
        long usedCapacityWithNoAuth = all.stream().filter(e -> !haveAuth(isAdmin, userName, e)).count();
        return (int) (recycleBinCapacity - usedCapacityWithNoAuth);
    }

    /**
     * Compares count with the free slots of the whole bin, counting every record regardless of
     * owner. For example, a capacity of 50 with 48 stored makes a count of 3 exceed and a count of
     * 2 fit.
     */
    @Override
    public boolean isExceedRemainingCapacity(String userId, int count) {
        return count > getCapacity() - getRecycleBinRepository().getAll().size();
    }

    @Override
    public RecycleBinRecordEntity getRecycleBinRecordEntity(String id) {
        return getRecycleBinRepository().getById(id);
    }

    /**
     * Total number of records the bin holds before add starts evicting.
     */
    protected abstract int getCapacity();

    /**
     * True while there are fewer stored records than the capacity; a capacity of zero or less
     * means every add evicts first.
     */
    protected boolean existFreeCapacity() {
        return getCapacity() - getRecycleBinRepository().getAll().size() > 0;
    }


    /**
     * Sorts all records by delete time, oldest first, and deletes the earliest one the user may
     * access. A failed deletion is only reported through the response list, so it is rethrown here
     * as COMPLETELY_DELETE_ERROR.
     */
    private void removeOldest(String userId) {
        String userName = AuthUtils.getUserNameById(userId);
        List<RecycleBinRecordEntity> all = getRecycleBinRepository().getAll();
        boolean isAdmin = UserService.getInstance().isAdmin(userId);
        Optional<RecycleBinRecordEntity> first = all.stream().sorted(Comparator.comparingLong(RecycleBinRecordEntity::getDeleteTime))
                .filter(e -> haveAuth(isAdmin, userName, e)).findFirst();
        if (first.isPresent()) {
            List<NodeOperateResponse> result = new ArrayList<>();
            doDelete(first.get(), result);
            for (NodeOperateResponse message : result) {
                if (!message.isSuccess()) {
                    throw FineDPException.asException(RecycleBinError.COMPLETELY_DELETE_ERROR);
                }
            }
        }
    }

    /**
     * Copies the entity fields one to one into the DTO that query returns.
     */
    private RecycleBinRecordDTO ofRecycleBinRecordDTO(RecycleBinRecordEntity recycleBinRecordEntity) {
        RecycleBinRecordDTO recycleBinRecordDTO = new RecycleBinRecordDTO();
        recycleBinRecordDTO.setTaskId(recycleBinRecordEntity.getTaskId());
        recycleBinRecordDTO.setTaskName(recycleBinRecordEntity.getTaskName());
        recycleBinRecordDTO.setCreator(recycleBinRecordEntity.getCreator());
        recycleBinRecordDTO.setDeleteTime(recycleBinRecordEntity.getDeleteTime());
        recycleBinRecordDTO.setPaths(recycleBinRecordEntity.getPaths());
        recycleBinRecordDTO.setApiPath(recycleBinRecordEntity.getApiPath());
        recycleBinRecordDTO.setDeleter(recycleBinRecordEntity.getDeleter());
        recycleBinRecordDTO.setExistTaskPath(recycleBinRecordEntity.isExistTaskPath());
        return recycleBinRecordDTO;
    }

    /**
     * count and refreshResources delegate straight to the repository without taking the lock.
     */
    @Override
    public int count() {
        return getRecycleBinRepository().count();
    }

    @Override
    public void refreshResources() {
        getRecycleBinRepository().refreshResources();
    }

}
