/*
 * Stores and rebuilds the data pipeline catalog tree, in which folders (packages) and tasks
 * (entities) are flat PipelineDetailDO rows linked by a parent id (pid) and a next-node id.
 * findRootPackage reads every row, groups the rows by pid and attaches children depth-first under
 * a root whose id is the namespace. In cluster mode that root is wrapped in a
 * ClusterRootPackageNode. The batch write methods turn node events into (operation, row) pairs,
 * check that each modified node already exists, and pass the whole list to the catalog DAO in one
 * put call. Deleting a task also removes its related resources: realtime source cleanup, config,
 * table schemas, message topics and dirty data.
 */
package com.fr.dp.catalog.domain.repositories;

import com.fr.data.impl.Connection;
import com.fr.dp.catalog.domain.aggregates.ClusterRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.dataobject.PipelineDetailDO;
import com.fr.dp.catalog.domain.dataobject.SortDO;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.repositories.dao.CatalogSortDAO;
import com.fr.dp.catalog.domain.repositories.dao.PipelineVisibleCatalogDAO;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.catalog.error.PackageErrorCode;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.dao.PipelineTableSchemaDAO;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.service.PipelineConfigService;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.dirty.collector.DPDirtyDataCollector;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.kafka.KafkaUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.mq.MQType;
import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.mq.entity.kafka.KafkaConfigEntity;
import com.fr.dp.savepoint.domain.repoositories.PipelineSavePointService;
import com.fr.dp.service.PipelineMQConfigService;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.PipelinePublicDataUtils;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

@Service
@DependsOn("cacheServiceManager")
public class PipelineCatalogNodeRepository implements NodeRepository {

    @Autowired
    private CatalogSortDAO catalogSortDAO;
    @Autowired
    private PipelineVisibleCatalogDAO pipelineCatalogDAO;
    /**
     * Looked up by task id, which is the same value as the entity node id, to load a task's full
     * configuration before its resources are deleted.
     */
    @Autowired
    private PipelineTaskWholeDAO pipelineTaskWholeDAO;
    @Autowired
    private PipelineTableSchemaDAO tableSchemaDAO;
    @Autowired
    private PipelineMQConfigService pipelineMQConfigService;
    @Autowired
    private PipelineDirtyDataService dirtyDataService;
    @Autowired
    private PipelineConfigService configService;

    /**
     * Both branches build the same RootPackageNode with a fixed display name and two name-lock
     * identifiers. In cluster mode it is passed as a supplier, so the catalog table is read only
     * when ClusterRootPackageNode invokes it, together with a cluster lock name and the refresh
     * flag.
     */
    @Override
    public IRootPackageNode findRootPackage(String namespace, boolean refresh) {
        if (DeployUtil.isClusterMode()) {
            return new ClusterRootPackageNode("Data pipeline", () -> new RootPackageNode(namespace,
                    "Data pipeline",
                    initRootPackageNode(namespace),
                    "PipelineTaskNameLock",
                    "PipelineFolderNameLock"),
                    "DATA_PIPELINE_API_CATALOG_LOCK",
                    refresh);
        }
        return new RootPackageNode(namespace, "Data pipeline",
                initRootPackageNode(namespace),
                "PipelineTaskNameLock",
                "PipelineFolderNameLock");
    }

    /**
     * Rows with an empty pid are dropped before grouping, so they never appear in the tree.
     * Because the root's id is the namespace, only rows whose pid equals the namespace become
     * top-level children. For example, rows A(pid=ns) and B(pid=A) give the map {ns:[A], A:[B]}:
     * root ns receives A, and A receives B. A row whose pid matches no package that gets built is
     * never attached.
     */
    private PackageNode initRootPackageNode(String namespace) {
        List<PipelineDetailDO> devDetailDOS = pipelineCatalogDAO.getAll();
        Map<String, List<PipelineDetailDO>> pidDetailDOMap = devDetailDOS.stream()
                .filter(e -> StringUtils.isNotEmpty(e.getPid()))
                .collect(Collectors.groupingBy(PipelineDetailDO::getPid));

        // Synthetic root with an empty pid, an empty next-node id, a localized display name and a
        // fixed user; it has no stored row of its own.
        PackageNode rootNode = new PackageNode(DPTime.currentTime(), namespace, "",
                "",
                InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Task_List"),
                new DPUser("Administer", "Administer"));
        buildPackageNode(rootNode, pidDetailDOMap);
        // Runs only after the recursive build has attached every descendant.
        rootNode.buildIndexForChildrenNodes(true);
        return rootNode;
    }

    /**
     * Children are looked up by the package's own id, so the recursion stops at packages that have
     * no entry in the map. Any node type other than PACKAGE is treated as an entity. Children are
     * added in the order the DAO returned them, and each child carries its stored next-node id.
     */
    private void buildPackageNode(PackageNode packageNode, Map<String, List<PipelineDetailDO>> pidDetailDOMap) {
        List<PipelineDetailDO> childrenDetailDO = pidDetailDOMap.get(packageNode.getId());
        if (childrenDetailDO == null) {
            return;
        }
        for (PipelineDetailDO devDetailDO : childrenDetailDO) {
            if (devDetailDO.getType() == NodeType.PACKAGE) {
                PackageNode childPackageNode = new PackageNode(new DPTime(devDetailDO.getCreateTime()), devDetailDO.getId(),
                        devDetailDO.getPid(),
                        devDetailDO.getNextNodeId(),
                        devDetailDO.getName(),
                        new DPUser("Administer", "Administer"));
                // If adding a child package fails, the error is only logged, and that package's
                // whole subtree is skipped while its siblings are still built.
                try {
                    packageNode.addPackageNode(childPackageNode);
                    buildPackageNode(childPackageNode, pidDetailDOMap);
                } catch (Exception e) {
                    DPLogger.getLogger().error("pipeline catalog build error.", e);
                }
            } else {
                // A failed entity add is logged and only that entity is left out of the tree.
                try {
                    packageNode.addEntityNode(new EntityNode(new DPTime(devDetailDO.getCreateTime()), devDetailDO.getId(),
                            devDetailDO.getPid(),
                            devDetailDO.getNextNodeId(),
                            devDetailDO.getName(),
                            new DPUser("Administer", "Administer")));
                } catch (Exception e) {
                    DPLogger.getLogger().error("pipeline catalog build error.", e);
                }
            }
        }
    }

    /**
     * Returns CUSTOM_SORTING for every user; the userId and any value stored by saveSortType are
     * not consulted here.
     */
    public SortType getOrDefaultSortType(String userId) {
        return SortType.CUSTOM_SORTING;
    }

    /**
     * The sort type is stored by its enum name, keyed by user id.
     */
    public void saveSortType(String userId, SortType sortType) {
        SortDO switchedSortDO = new SortDO(userId, sortType.name());
        catalogSortDAO.put(switchedSortDO);
    }

    /**
     * Writes a single row through doPut. The pid comes from the argument, not from the node, and
     * the creator comes from packageNode.creatorId().
     */
    public void createPackage(String pid, PackageNode packageNode) {
        PipelineDetailDO dataDevDetailDO = new PipelineDetailDO(packageNode.getId(), pid, packageNode.getNextNodeId(), packageNode.getName(),
                packageNode.creatorId(), packageNode.getCreateTime().getTimestamp(), packageNode.getNodeType());
        pipelineCatalogDAO.doPut(dataDevDetailDO);
    }

    /**
     * Accepts only CREATE and MODIFY events; any other operation throws PACKAGE_SAVE_ERROR. Unlike
     * createEntity, CREATE does not check the node type here.
     */
    public void createPackage(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, PipelineDetailDO>> serviceCatalogDO = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case CREATE:
                    PipelineDetailDO newDO = new PipelineDetailDO(eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(), eventNode.getName(),
                            eventNode.getUser().getUserId(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    serviceCatalogDO.add(Pair.of(CatalogOperation.CREATE, newDO));
                    break;
                case MODIFY:
                    // The stored row only proves that the node exists. The replacement row is
                    // built entirely from the event node, including its creator and create time.
                    PipelineDetailDO originCatalogDO = pipelineCatalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    PipelineDetailDO catalogDO = new PipelineDetailDO(eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getUser().getUserId(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    serviceCatalogDO.add(Pair.of(CatalogOperation.MODIFY, catalogDO));
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR,
                            String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        // The DAO is called only after every event has been validated, so one bad event aborts the
        // whole batch before anything is written.
        pipelineCatalogDAO.put(serviceCatalogDO);
    }

    /**
     * Every event must refer to an existing row, or EVENT_NODE_NOT_EXIST_ERROR is thrown before
     * any write. Unlike the other batch methods, the event's operation is passed to the DAO
     * unchanged rather than restricted to a fixed set.
     */
    public void moveNodes(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, PipelineDetailDO>> catalogDOS = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            PipelineDetailDO catalogDO = pipelineCatalogDAO.get(eventNode.getId());
            if (catalogDO == null) {
                throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
            }
            PipelineDetailDO pipelineDetailDO = new PipelineDetailDO(eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                    eventNode.getName(), eventNode.getUser().getUserId(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
            catalogDOS.add(Pair.of(nodeEvent.getOperation(), pipelineDetailDO));
        }
        pipelineCatalogDAO.put(catalogDOS);
    }

    /**
     * Keeps the stored id, pid, creator, create time and type, and takes only the next-node id and
     * name from the node. A missing row throws PACKAGE_NOT_EXIST_ERROR.
     */
    public void renamePackage(PackageNode packageNode) {
        PipelineDetailDO dataDevDetailDO = pipelineCatalogDAO.get(packageNode.getId());
        if (dataDevDetailDO == null) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR);
        }
        pipelineCatalogDAO.doPut(new PipelineDetailDO(dataDevDetailDO.getId(), dataDevDetailDO.getPid(), packageNode.getNextNodeId(),
                packageNode.getName(), dataDevDetailDO.getCreatorId(), dataDevDetailDO.getCreateTime(), dataDevDetailDO.getType()));
    }

    /**
     * Removes only this package's own row; rows of its children are not touched here.
     */
    public void deletePackage(PackageNode packageNode) {
        pipelineCatalogDAO.doRemove(packageNode.getId());
    }

    /**
     * Same as the single-row createPackage, but the creator is read from getUser().getUserId().
     */
    public void createEntity(String pid, EntityNode entityNode) {
        PipelineDetailDO dataDevDetailDO = new PipelineDetailDO(entityNode.getId(), pid, entityNode.getNextNodeId(), entityNode.getName(),
                entityNode.getUser().getUserId(), entityNode.getCreateTime().getTimestamp(), entityNode.getNodeType());
        pipelineCatalogDAO.doPut(dataDevDetailDO);
    }

    /**
     * Same event handling as the batch createPackage, except that CREATE events must carry ENTITY
     * nodes, otherwise UNEXPECTED_NODE_TYPE is thrown.
     */
    @Override
    public void createEntity(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, PipelineDetailDO>> updateServiceDOList = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case CREATE:
                    if (eventNode.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE, "File type mismatch when adding a file");
                    }
                    PipelineDetailDO newEntityDO = new PipelineDetailDO(eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(), eventNode.getName(),
                            eventNode.getUser().getUserId(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    updateServiceDOList.add(Pair.of(CatalogOperation.CREATE, newEntityDO));
                    break;
                case MODIFY:
                    PipelineDetailDO originCatalogDO = pipelineCatalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    PipelineDetailDO modifyCatalogDO = new PipelineDetailDO(eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getUser().getUserId(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    updateServiceDOList.add(Pair.of(CatalogOperation.MODIFY, modifyCatalogDO));
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR,
                            String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        pipelineCatalogDAO.put(updateServiceDOList);
    }

    /**
     * Same field-preserving rewrite as renamePackage, but it goes through the DAO's update call
     * and reports a missing row as ENTITY_NOT_EXIST_ERROR.
     */
    public void changeNode(INode entityNode) {
        PipelineDetailDO dataDevDetailDO = pipelineCatalogDAO.get(entityNode.getId());
        if (dataDevDetailDO == null) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
        }
        pipelineCatalogDAO.update(new PipelineDetailDO(dataDevDetailDO.getId(), dataDevDetailDO.getPid(), entityNode.getNextNodeId(),
                entityNode.getName(), dataDevDetailDO.getCreatorId(), dataDevDetailDO.getCreateTime(), dataDevDetailDO.getType()));
    }

    /**
     * The entity id doubles as the task id. Realtime cleanup runs first and rethrows on failure,
     * so a failed cleanup leaves both the config and the catalog row in place. A node with no task
     * record still has its catalog row removed.
     */
    public void deleteEntity(EntityNode entityNode) {
        String taskId = entityNode.getId();
        final Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = pipelineTaskWholeDAO.findById(taskId);
        if (taskWholeEntityOptional.isPresent()) {
            PipelineTaskWholeEntity wholeEntity = taskWholeEntityOptional.get();
            removeRealtimeConfigFromDatabase(wholeEntity);
            deletePipelineConfig(wholeEntity);
        }
        pipelineCatalogDAO.doRemove(entityNode.getId());
    }

    /**
     * MODIFY rewrites an existing row from the event node, SOFT_DELETE writes nothing, and DELETE
     * must target an ENTITY node. Any other operation throws PACKAGE_SAVE_ERROR.
     */
    @Override
    public void deleteEntity(List<INodeEvent> nodeEvents, BiConsumer<String, String> deleter) {
        List<Pair<CatalogOperation, PipelineDetailDO>> serviceCatalogDOList = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case MODIFY:
                    PipelineDetailDO originCatalogDO = pipelineCatalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    PipelineDetailDO modifyCatalogDO = new PipelineDetailDO(eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getUser().getUserId(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    serviceCatalogDOList.add(Pair.of(CatalogOperation.MODIFY, modifyCatalogDO));
                    break;
                // A soft delete adds no row to the batch and does not call the deleter.
                case SOFT_DELETE:

                    break;
                case DELETE:
                    if (eventNode.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE,
                                "File type mismatch when adding a file");
                    }
                    PipelineDetailDO deleteNode = new PipelineDetailDO(eventNode.getId(), eventNode.getPid(),
                            eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getUser().getUserId(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    serviceCatalogDOList.add(Pair.of(CatalogOperation.DELETE, deleteNode));
                    // The deleter runs during the loop, before the batch put. If a later event
                    // throws, deleter calls already made for earlier DELETE events are not undone,
                    // while no catalog rows are written.
                    deleter.accept(deleteNode.getId(), deleteNode.getName());
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR,
                            String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        pipelineCatalogDAO.put(serviceCatalogDOList);
    }

    /**
     * Leaves the catalog row alone and removes only the task's external resources. It first calls
     * trySwitchToDBTable with the task status, the target connection name and the target table
     * list, then performs the same cleanup and config deletion as deleteEntity. It does nothing
     * when no task record exists.
     */
    @Override
    public void deleteRelationResource(String id) {
        final Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = pipelineTaskWholeDAO.findById(id);
        if (taskWholeEntityOptional.isPresent()) {
            PipelineTaskWholeEntity wholeEntity = taskWholeEntityOptional.get();
            PipelinePublicDataUtils.trySwitchToDBTable(wholeEntity.getPipelineTaskEntity().getStatus(),
                    wholeEntity.getConfigEntity().getTargetConfig().getConnectionName(),
                    wholeEntity.getTargetTableEntities().stream()
                            .map(PipelineTargetTableEntity::getTable)
                            .collect(Collectors.toList()));
            removeRealtimeConfigFromDatabase(wholeEntity);
            deletePipelineConfig(wholeEntity);
        }
    }

    /**
     * Deletes the task config and table schemas, then the message topics: one per source table
     * plus the task's dirty-data topic. Topics are deleted only when an MQ config exists and its
     * type is KAFKA; the task's dirty data is removed in every case.
     */
    private void deletePipelineConfig(PipelineTaskWholeEntity wholeEntity) {
        String taskId = wholeEntity.getPipelineTaskEntity().getId();
        configService.delete(taskId);
        tableSchemaDAO.deleteByTaskId(taskId);
        List<String> topicsToRemove = wholeEntity.getSourceTableEntities().stream().map(PipelineSourceTableEntity::getTopic)
                .collect(Collectors.toList());
        topicsToRemove.add(DPDirtyDataCollector.getTopicString(taskId));
        MQConfigEntity mqEntity = pipelineMQConfigService.getMQEntity();
        if (mqEntity != null && mqEntity.getType() == MQType.KAFKA) {
            KafkaUtils.deleteTopicsSilently(((KafkaConfigEntity) mqEntity).getProperties(), topicsToRemove);
        }
        dirtyDataService.removeTaskDirtyData(taskId);
    }

    /**
     * Nothing is cleaned up when the task has no source config or when the source connection name
     * does not resolve to a connection. Otherwise a Configuration carrying the connection name,
     * read mode and task id is passed to the datasource, together with the task-level savepoint
     * and the per-source-table savepoints.
     */
    private void removeRealtimeConfigFromDatabase(PipelineTaskWholeEntity wholeEntity) {
        PipelineTaskEntity pipelineTaskEntity = wholeEntity.getPipelineTaskEntity();
        String taskId = pipelineTaskEntity.getId();
        try {
            Configuration configuration = Configuration.newDefault();
            SourceConfigBean sourceConfig = wholeEntity.getConfigEntity().getSourceConfig();
            if (sourceConfig == null) {
                return;
            }
            String sourceConnName = sourceConfig.getConnectionName();
            Connection connection = ConnectionConfig.getInstance().getConnection(sourceConnName);
            if (connection != null) {
                configuration.set("connectionName", sourceConnName);
                configuration.set("readMode", sourceConfig.getReadMode());
                configuration.set("taskId", wholeEntity.getPipelineTaskEntity().getId());

                PipelineSavePointService pipelineSavePointService = DPServiceFactory.getService(PipelineSavePointService.class);
                Pair<JSONObject, Map<DBTable, JSONObject>> taskAndSourceTableSavePoints =
                        pipelineSavePointService.getTaskAndSourceTableSavePoints(taskId, wholeEntity.getSourceTableEntities());
                // The datasource lookup has its own try, so a lookup failure only logs a warning
                // and skips cleanup instead of failing the deletion.
                DPDatasource datasource = null;
                try {
                    datasource = DatasourceService.INSTANCE.getDatasourceByDbName(sourceConnName);
                } catch (Exception e) {
                    DPLogger.getLogger().warn(e.getMessage(), e);
                }
                if (datasource != null) {
                    datasource.realTimeConfigurationCleanUp(configuration, taskAndSourceTableSavePoints);
                }
            }
        } catch (Exception e) {
            // Any other failure is written to the task's own pipeline log and then rethrown, which
            // stops the caller's deletion steps that follow.
            PipelineLogger.getLogger(taskId).getTask()
                    .error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_DPPipeline_RealTime_Config_Cleanup_Failed"), e.getMessage());
            throw e;
        }
    }

    /**
     * Rebuilds a detached node from its stored row with a null user; every non-ENTITY type becomes
     * a PackageNode. A missing row throws EVENT_NODE_NOT_EXIST_ERROR.
     */
    public INode findNodeById(String id) {
        PipelineDetailDO dataDevDetailDO = pipelineCatalogDAO.get(id);
        if (dataDevDetailDO == null) {
            throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
        }
        if (dataDevDetailDO.getType() == NodeType.ENTITY) {
            return new EntityNode(new DPTime(dataDevDetailDO.getCreateTime()), dataDevDetailDO.getId(), dataDevDetailDO.getPid(),
                    dataDevDetailDO.getNextNodeId(), dataDevDetailDO.getName(), null);
        } else {
            return new PackageNode(new DPTime(dataDevDetailDO.getCreateTime()), dataDevDetailDO.getId(), dataDevDetailDO.getPid(),
                    dataDevDetailDO.getNextNodeId(), dataDevDetailDO.getName(), null);
        }
    }

    /**
     * Returns null for an unknown id, whereas findNodeById throws in that case.
     */
    public String getNodeName(String id) {
        PipelineDetailDO dataDevDetailDO = pipelineCatalogDAO.get(id);
        if (dataDevDetailDO != null) {
            return dataDevDetailDO.getName();
        }
        return null;
    }
}
