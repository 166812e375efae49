/*
 * Manages the pipeline task catalog tree: reserving, saving, copying, deleting and listing task
 * nodes under one root package, on top of the shared catalog logic in the abstract base. A new
 * task first exists only as a parked creation request in a named cache, keyed by a random ID.
 * saveEntityNode later turns that request into a real tree node and renames it. Each cache access
 * stamps a last-access time in a second cache, and dealCacheExpires trims both caches by count and
 * by age. Saving and copying run under a shared named lock, deletion takes a per-task lock
 * instead, and a copy undoes its tree change if persistence or task-config creation fails.
 */
package com.fr.dp.catalog.application.services;

import com.fr.collections.api.FineLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheService;
import com.fr.dp.catalog.application.dto.PipelineNodeListDTO;
import com.fr.dp.catalog.application.dto.PipelineTaskNodeDTO;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.util.CatalogOperationUtil;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.dto.NodeCopyDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeRenameDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.conf.service.PipelineConfigService;
import com.fr.dp.domain.ResourceType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.I18nErrorMessage;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.lineage.application.services.PipelineLineageService;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.function.Function;
import java.util.stream.Collectors;

@Service
public class PipelineCatalogNodeService extends AbstractCatalogNodeService {

    /**
     * Namespace ID of the pipeline catalog root; it is used both to load the root package and as
     * the value of getNamespace.
     */
    private static final String ROOT_NODE_ID = "_PIPELINE_ROOT_CATALOG_";
    // 暂存FDLCache里面的实体目录的数量
    private static final int TEMP_ENTITY_MAX_COUNT = 100;

    @Autowired
    @Qualifier("pipelineCatalogAuthService")
    private CatalogAuthService authService;
    @Autowired
    @Qualifier("pipelineLicenseTaskCapacityService")
    private LicenseTaskCapacityService licenseTaskCapacityService;
    @Autowired
    private PipelineTaskDAO pipelineTaskDAO;
    @Autowired
    private PipelineTaskWholeDAO pipelineTaskWholeDAO;
    @Autowired
    private PipelineExecuteRecordService recordService;
    @Autowired
    private PipelineConfigService configService;
    @Autowired
    @Qualifier("pipelineRecycleBinService")
    private RecycleBinService recycleBinService;
    @Autowired
    private PipelineLineageService lineageService;

    /**
     * Root of the catalog tree, held in memory; all node lookups and edits go through it, and
     * refreshRootPackageNode replaces it with a freshly loaded one.
     */
    private IRootPackageNode rootPackageNode;

    private final NodeRepository nodeRepository;
    // 存储的key是实体目录ID
    private final FDLCache<String, NodeCreateDTO> tempEntityCache;
    // 记录每个临时实体目录最近一次访问的时间,只作为一个过期时间的兜底策略
    private final FDLCache<String, Long> tempEntityExpiresMap;
    /**
     * Monitor that lets only one thread at a time in this instance scan and trim the caches in
     * dealCacheExpires.
     */
    private final Object expiresCheckLock = new Object();
    // 上一次检查过期key的时间
    private volatile long lastExpiresCheckTime;

    /**
     * The constructor loads the root with the flag false, while refreshRootPackageNode passes
     * true; both caches are looked up by fixed names, and the TypeReference arguments type their
     * values as NodeCreateDTO and Long.
     */
    public PipelineCatalogNodeService(@Qualifier("pipelineCatalogNodeRepository") NodeRepository nodeRepository,
                                      FDLCacheService cacheService) {
        this.rootPackageNode = nodeRepository.findRootPackage(ROOT_NODE_ID, false);
        this.nodeRepository = nodeRepository;
        this.tempEntityCache = cacheService.getCache("FDL_PIPELINE_TEMP_ENTITY",
                new TypeReference<NodeCreateDTO>() {
                });
        this.tempEntityExpiresMap = cacheService.getCache("FDL_PIPELINE_TEMP_ENTITY_EXPIRES",
                new TypeReference<Long>() {
                });
        // Starting the clock at construction means the periodic sweep first runs one day later,
        // unless a new temp entity triggers one sooner.
        this.lastExpiresCheckTime = System.currentTimeMillis();
    }

    @Override
    protected NodeRepository getNodeRepository() {
        return nodeRepository;
    }

    @Override
    protected IRootPackageNode getRootPackageNode() {
        return rootPackageNode;
    }

    @Override
    protected CatalogAuthService getAuthService() {
        return authService;
    }

    @Override
    protected RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    @Override
    protected LicenseTaskCapacityService getLicenseTaskCapacityService() {
        return licenseTaskCapacityService;
    }

    /**
     * The lock is fetched by the same name on each call rather than kept in a field;
     * saveEntityNode and copyEntityNode lock and unlock through this method.
     */
    @Override
    public Lock getLock() {
        return DPLockService.SERVICE.getLock("PipelineCatalogNodeServiceLock");
    }

    /**
     * Only reserves a task: the ID is random, the name is the root's next default entity name, and
     * nothing is added to the tree. The request stays parked in the temp cache until
     * saveEntityNode uses it, and userId is not used here.
     */
    public NodeDTO createEntityNode(String userId, NodeCreateDTO nodeCreateDTO) {
        String id = UUID.randomUUID().toString();
        String name = rootPackageNode.getNewEntityName();
        // 保存到缓存里面
        tempEntityCache.set(id, nodeCreateDTO);
        // With add=true the new ID is stamped and a sweep is forced, which trims the stamp cache
        // to at most TEMP_ENTITY_MAX_COUNT entries.
        dealCacheExpires(id, true);
        return new NodeDTO(id, name, NodeType.ENTITY.name());
    }

    public boolean hasTempEntity(String entityId) {
        // A check also counts as an access, so the timestamp is refreshed before the existence
        // test, even when the ID is absent from the temp cache.
        dealCacheExpires(entityId, false);
        return tempEntityCache.exists(entityId);
    }

    public void invalidateTempEntity(String entityId) {
        // Removes both the request and its timestamp; because Throwable is caught and only logged,
        // a cache error never reaches the caller.
        try {
            tempEntityCache.del(entityId);
            tempEntityExpiresMap.del(entityId);
        } catch (Throwable e) {
            DPLogger.getLogger().warn("invalidate temp entity failed", e);
        }
    }

    public void saveEntityNode(String userId, String entityId, String entityName) {
        getLock().lock();
        try {
            // The entity may already be in the tree, for example on a second save; in that case
            // creation is skipped and only the rename below runs.
            if (rootPackageNode.findNodeById(entityId) == null) {
                dealCacheExpires(entityId, false);
                // Null here means the ID was never reserved, or it was evicted by the count rule
                // or the 15-day rule.
                NodeCreateDTO nodeCreateDTO = tempEntityCache.get(entityId);
                if (nodeCreateDTO == null) {
                    throw FineDPException.asException(PipelineTaskErrorCode.CREATE_PIPELINE_TASK_FAILED,
                            "Unknown parent package info");
                }
                // Duplicate names are rejected against getAllEntityNames before any node is
                // created.
                if (getAllEntityNames().contains(entityName)) {
                    throw FineDPException.asException(PipelineTaskErrorCode.DUPLICATE_TASK_NAME);
                }
                // Builds the real tree node from the parked request, keeping the reserved ID as
                // the node's ID.
                createEntityNode(userId, entityId, nodeCreateDTO);
            }
            // The node is read again, since it now exists on both paths, to find its parent,
            // because the rename is addressed by parent ID and catalog path.
            INode parent = rootPackageNode.findNodeById(rootPackageNode.findNodeById(entityId).getPid());
            // The rename gives the node entityName in both cases, including when it was just
            // created.
            renameEntity(new NodeRenameDTO(entityId, entityName, parent.getId(), parent.getCatalogPath()));
        } finally {
            getLock().unlock();
        }
    }

    @Override
    public NodeDTO copyEntityNode(NodeCopyDTO copyDTO, String userId) {
        getLock().lock();
        try {
            // The tree is edited first, which produces events. The copied node is then picked out
            // of them as the node of the CREATE operation.
            List<INodeEvent> copyNodeEvent = rootPackageNode.copyEntity(copyDTO.getId(),
                    NodePath.of(copyDTO.getToPath()), copyDTO.getName(), copyDTO.getToId(), new DPUser(userId));
            EntityNode copyNode = (EntityNode) CatalogOperationUtil.findOperationNode(copyNodeEvent,
                    CatalogOperation.CREATE);
            try {
                getNodeRepository().createEntity(copyNodeEvent);
            } catch (Exception e) {
                // Persisting failed, so only the in-memory tree change is undone before the
                // exception is rethrown.
                rootPackageNode.deleteEntity(NodePath.of(copyDTO.getToPath()), copyDTO.getToId(), copyNode.getId());
                throw e;
            }
            try {
                // The source task's full configuration is loaded by the source ID. It is reset to
                // belong to the new node's ID and saved as a new task.
                Optional<PipelineTaskWholeEntity> wholeDAOById = pipelineTaskWholeDAO.findById(copyDTO.getId());
                PipelineTaskWholeEntity pipelineTaskInfo = wholeDAOById.orElseThrow(() ->
                        FineDPException.asException(
                                PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED,
                                "Unknown pipeline task info"));
                PipelineTaskUtils.reset(pipelineTaskInfo, copyNode.getId());
                configService.createTaskByEntity(pipelineTaskInfo);
            } catch (Exception e) {
                // At this point the copy node is already persisted, so the rollback removes it
                // from both the tree and the repository, including related resources through
                // deleteRelationResource.
                List<INodeEvent> nodeEvents = rootPackageNode.deleteEntity(NodePath.of(copyDTO.getToPath()),
                        copyDTO.getToId(), copyNode.getId());
                getNodeRepository().deleteEntity(nodeEvents, this::deleteRelationResource);
                throw e;
            }
            return new NodeDTO(copyNode.getId(), copyNode.getName(), copyNode.getNodeType().name());
        } finally {
            getLock().unlock();
        }
    }

    @Override
    public void deleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete) {
        // This runs outside getLock. The recycle-bin and lineage steps happen only after the
        // deletion succeeds, because any exception from doDeleteEntityNode skips them.
        doDeleteEntityNode(userId, dpPath, parentId, id, softDelete);
        //如果是软删除，则把实体添加到回收站中
        if (softDelete) {
            getRecycleBinService().add(userId, id, dpPath.getPaths());
            // 移除血缘数据
            lineageService.removeLineage(id);
        }
    }

    protected void doDeleteEntityNode(String userId, NodePath dpPath, String parentId, String id,
                                      boolean softDelete) {
        // The per-task lock is keyed by the task ID. tryLock fails fast with
        // TASK_OPERATION_LOCK_FAILED instead of waiting while another operation holds the task.
        FineLock taskLock = DPLockService.SERVICE.getLock(id);
        boolean taskLocked = taskLock.tryLock();
        if (!taskLocked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        try {
            // A task with no stored config (null) can still be deleted; only a RUNNING task is
            // refused.
            PipelineTaskEntity entity = pipelineTaskDAO.get(id);
            if (entity != null && entity.getStatus() == PipelineTaskStatus.RUNNING) {
                throw FineDPException.asException(PipelineTaskErrorCode.DELETE_TASK_NOT_ALLOWED_WHEN_TASK_RUNNING,
                        new I18nErrorMessage("FDL_Pipeline_Pipeline_Task_Running"));
            }
            // The softDelete flag chooses the tree operation, and both kinds of event list are
            // persisted the same way.
            List<INodeEvent> nodeEvents = softDelete ? rootPackageNode.softDeleteEntity(dpPath, parentId, id)
                    : rootPackageNode.deleteEntity(dpPath, parentId, id);
            nodeRepository.deleteEntity(nodeEvents, this::deleteRelationResource);
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * Callback handed to the repository on delete; the name argument is ignored and only the ID is
     * used.
     */
    public void deleteRelationResource(String id, String name) {
        nodeRepository.deleteRelationResource(id);
    }

    @Override
    public String getNamespace() {
        return ROOT_NODE_ID;
    }

    @Override
    public void refreshRootPackageNode() {
        // Reloads the root with the flag true and swaps it in, so later calls work on the new
        // tree.
        this.rootPackageNode = nodeRepository.findRootPackage(ROOT_NODE_ID, true);
    }

    /**
     * Splits the sorted catalog listing into task rows and package rows, and each list keeps the
     * sorted order. Configs and execution records are fetched in one batch each for all entity
     * IDs. Collectors.toMap throws IllegalStateException if either batch returns the same ID
     * twice.
     */
    public PipelineNodeListDTO getTaskList(String userId, ParentPackageDTO parentPackageDTO) {
        List<PipelineTaskNodeDTO> entityList = new ArrayList<>();
        List<NodeDTO> packageList = new ArrayList<>();
        List<NodeDTO> packageAndEntityList = getSortedPackageAndEntityList(userId, parentPackageDTO);
        Set<String> idSet = packageAndEntityList.stream().filter(entity ->
                        NodeType.ENTITY.name().equalsIgnoreCase(entity.getType()))
                .map(NodeDTO::getId).collect(Collectors.toSet());
        Map<String, PipelineTaskEntity> pipelineTaskEntityMap =
                pipelineTaskDAO.getEntities(idSet).stream().collect(
                        Collectors.toMap(PipelineTaskEntity::getId, Function.identity()));
        Map<String, PipelineExecuteRecordEntity> recordEntityMap =
                recordService.getPipelineTasks(idSet).stream().collect(
                        Collectors.toMap(PipelineExecuteRecordEntity::getTaskId, Function.identity()));

        for (NodeDTO nodeDTO : packageAndEntityList) {
            if (NodeType.ENTITY.name().equalsIgnoreCase(nodeDTO.getType())) {
                PipelineTaskEntity pipelineTaskEntity = pipelineTaskEntityMap.get(nodeDTO.getId());
                PipelineExecuteRecordEntity recordEntity = recordEntityMap.get(nodeDTO.getId());
                // lastWriteTime stays 0 when the task has no execution record or no tables.
                // Otherwise it is the largest getLastMassageWriteTime over the task's tables; for
                // example, tables at 1000 and 2500 give 2500.
                long lastWriteTime = 0L;
                if (recordEntity != null) {
                    List<PipelineExecuteRecordEntity> pipelineTables =
                            recordService.getPipelineTables(nodeDTO.getId());
                    lastWriteTime = pipelineTables.stream()
                            .mapToLong(PipelineExecuteRecordEntity::getLastMassageWriteTime)
                            .max().orElse(0L);
                }
                // A task node with no config is logged and left out instead of failing the whole
                // listing; its table lookup above has already run.
                if (pipelineTaskEntity == null) {
                    DPLogger.getLogger().error(String.format("task[%s-%s] config not found", nodeDTO.getId(),
                            nodeDTO.getName()));
                    continue;
                }
                entityList.add(new PipelineTaskNodeDTO(nodeDTO.getId(),
                        nodeDTO.getName(), nodeDTO.getType(),
                        pipelineTaskEntity.getSourceConnectionName(),
                        pipelineTaskEntity.getSourceType(),
                        pipelineTaskEntity.getTargetConnectionName(),
                        pipelineTaskEntity.getTargetType(),
                        pipelineTaskEntity.getStatus().name(),
                        lastWriteTime));
            } else {
                // Non-entity nodes are copied into new NodeDTOs that carry only ID, name and type.
                packageList.add(new NodeDTO(nodeDTO.getId(), nodeDTO.getName(), nodeDTO.getType()));
            }
        }
        return new PipelineNodeListDTO(entityList, packageList);
    }

    /**
     * 每次新增/访问记录的时候,都把当前时间存储到过期Map里面;
     * 新增时或距上次检查超过一天时,清理超出数量上限或超过15天未访问的key
     *
     * @param key 缓存key
     * @param add true代表新增一个key, false代表访问一个key
     */
    private void dealCacheExpires(String key, boolean add) {
        long now = System.currentTimeMillis();
        // The stamp is written before the sweep, so on add the new key is the newest entry and
        // counts toward the limit.
        tempEntityExpiresMap.set(key, now);
        // 只有新增或者是一天检查一次过期key
        synchronized (expiresCheckLock) {
            // A sweep runs on every add and otherwise at most once a day. The check time is reset
            // inside the monitor, so concurrent callers do not repeat the sweep.
            if (add || (now - lastExpiresCheckTime > TimeUnit.DAYS.toMillis(1))) {
                lastExpiresCheckTime = now;
                // 检查哪些KEY过期了?
                List<Map.Entry<String, Long>> entryList = new ArrayList<>(tempEntityExpiresMap.getAll().entrySet());
                // Entries are sorted oldest first. A missing timestamp counts as 0, so it sorts
                // first and falls under the 15-day rule.
                entryList.sort(Comparator.comparingLong(e -> e.getValue() != null ? e.getValue() : 0));
                // This is negative when there are 100 or fewer entries, so only age removes keys;
                // 103 entries give 3.
                int numToExpire = entryList.size() - TEMP_ENTITY_MAX_COUNT;
                for (int i = 0; i < entryList.size(); i++) {
                    Map.Entry<String, Long> en = entryList.get(i);
                    long t = en.getValue() != null ? en.getValue() : 0;
                    // With 103 entries, indexes 0 to 2 go by count, and later entries go only
                    // while they are more than 15 days old.
                    if (i < numToExpire || (now - t > TimeUnit.DAYS.toMillis(15))) {
                        // Both caches lose the key together, so a reserved entity can disappear
                        // between createEntityNode and saveEntityNode.
                        tempEntityExpiresMap.del(en.getKey());
                        tempEntityCache.del(en.getKey());
                    } else {
                        // 走到这里就不用再遍历了,因为时间是排过序的
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String taskType() {
        // Fixed type label for the tasks this service handles.
        return "pipeline";
    }

    @Override
    protected ResourceType getResourceType() {
        return ResourceType.PIPELINE;
    }
}
