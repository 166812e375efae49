/*
 * Spring service that stores the data-development catalog tree and rebuilds it from storage. On
 * load it reads every stored record, groups the records by parent id, and attaches children
 * depth-first under a root package whose id is the namespace. The write methods mostly turn a
 * batch of node events into (operation, record) pairs and pass them to the DAO in one doPut call.
 * For a MODIFY event they read the stored record, clone it and change only its parent and
 * next-node ids. Creating entities can also save a development work file, and deleting entities
 * removes each work-file config entry and the work file for that id.
 */
package com.fr.dp.devwork.catalog.domain.repositories;

import com.fr.dp.catalog.domain.aggregates.ClusterRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.dataobject.SortDO;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.repositories.dao.CatalogSortDAO;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.catalog.error.PackageErrorCode;
import com.fr.dp.config.domain.repositories.dao.DataDevWorkConfDAO;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.devwork.catalog.domain.repositories.dao.DataDevVisibleCatalogDAO;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkFileDAO;
import com.fr.dp.devwork.work.domain.repositories.dao.WorkDeleteRecordDAO;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

@Service
@DependsOn("cacheServiceManager")
public class DataDevCatalogNodeRepository implements NodeRepository {

    @Autowired
    private CatalogSortDAO catalogSortDAO;
    @Autowired
    private DataDevVisibleCatalogDAO dataDevCatalogDAO;
    /**
     * Every DataDevWorkConfDAO bean is injected here; deleteWorkFileAttribute clears a work id
     * from each one.
     */
    @Autowired
    private List<DataDevWorkConfDAO> dataDevWorkConfDAOs;
    @Autowired
    private DataDevWorkFileDAO workFileDAO;

    /**
     * 读业务端外部方法
     */
    @Autowired
    private ExternalDataDevWorkService externalDataDevWorkService;

    @Autowired
    private WorkDeleteRecordDAO workDeleteRecordDAO;

    /**
     * In cluster mode the tree is built lazily by the supplier and guarded by the named cluster
     * lock, with refresh passed through. Outside cluster mode the whole tree is rebuilt from
     * storage on every call and refresh is ignored.
     */
    public IRootPackageNode findRootPackage(String namespace, boolean refresh) {
        if (DeployUtil.isClusterMode()) {
            return new ClusterRootPackageNode("Data develop",
                    () -> new RootPackageNode(namespace, "Data develop", initRootPackageNode(namespace), "WorkFileNameLock", "FolderFileNameLock"),
                    "DATA_DEV_CATALOG_LOCK", refresh);
        }
        return new RootPackageNode(namespace, "Data develop", initRootPackageNode(namespace), "WorkFileNameLock", "FolderFileNameLock");
    }

    /**
     * Records with a null or empty pid are filtered out before grouping, so they never appear in
     * the tree. Example: records A(pid=ns) and B(pid=A) give the map {ns:[A], A:[B]}, so the root
     * ns gets A and A gets B.
     */
    private PackageNode initRootPackageNode(String namespace) {
        List<DataDevDetailDO> devDetailDOS = dataDevCatalogDAO.getAll();
        Map<String /* pid */, List<DataDevDetailDO>> pidDetailDOMap = devDetailDOS.stream().filter(e -> StringUtils.isNotEmpty(e.getPid())).collect(Collectors.groupingBy(DataDevDetailDO::getPid));

        PackageNode rootNode = new PackageNode(DPTime.currentTime(), namespace, "", "", InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Task_List"), new DPUser("Administer", "Administer"));
        buildPackageNode(rootNode, pidDetailDOMap);
        // Runs only after the whole subtree has been attached, so the index covers every node.
        rootNode.buildIndexForChildrenNodes(true);
        return rootNode;
    }

    /**
     * Recursion stops at a package that has no entry in the map. Records whose pid matches no
     * package reached from the root are never attached. A failure to add a child is logged and
     * that child is skipped. Because the recursive call sits inside the same try, a package that
     * fails to attach also loses its whole subtree.
     */
    private void buildPackageNode(PackageNode packageNode, Map<String, List<DataDevDetailDO>> pidDetailDOMap) {
        List<DataDevDetailDO> childrenDetailDO = pidDetailDOMap.get(packageNode.getId());
        if (childrenDetailDO == null) {
            return;
        }
        for (DataDevDetailDO devDetailDO : childrenDetailDO) {
            if (devDetailDO.getType() == NodeType.PACKAGE) {
                PackageNode childPackageNode = new PackageNode(new DPTime(devDetailDO.getCreateTime()), devDetailDO.getId(), devDetailDO.getPid(), devDetailDO.getNextNodeId(),
                        devDetailDO.getName(), DPUser.of(devDetailDO.getCreatorId()));
                try {
                    packageNode.addPackageNode(childPackageNode);
                    buildPackageNode(childPackageNode, pidDetailDOMap);
                } catch (Exception e) {
                    DPLogger.getLogger().error("data dev catalog build error.", e);
                }
            } else {
                // Every type other than PACKAGE is built as an EntityNode.
                try {
                    packageNode.addEntityNode(new EntityNode(new DPTime(devDetailDO.getCreateTime()), devDetailDO.getId(), devDetailDO.getPid(), devDetailDO.getNextNodeId(),
                            devDetailDO.getName(), devDetailDO.getDescribe(), DPUser.of(devDetailDO.getCreatorId()), devDetailDO.getCheckState(), devDetailDO.getPublishState(),
                            devDetailDO.getVersions()));
                } catch (Exception e) {
                    DPLogger.getLogger().error("data dev catalog build error.", e);
                }
            }

        }
    }

    /**
     * Ignores userId and any value stored by saveSortType, and always returns CUSTOM_SORTING.
     */
    public SortType getOrDefaultSortType(String userId) {
        return SortType.CUSTOM_SORTING;
    }

    /**
     * Writes the user's choice through catalogSortDAO, but getOrDefaultSortType does not read it
     * back.
     */
    public void saveSortType(String userId, SortType sortType) {
        SortDO switchedSortDO = new SortDO(userId, sortType.name());
        catalogSortDAO.put(switchedSortDO);
    }

    /**
     * The parent comes from the pid argument, not from the node.
     */
    public void createPackage(String pid, PackageNode packageNode) {
        DataDevDetailDO dataDevDetailDO = DataDevDetailDO.createPackage(packageNode.getId(), pid, packageNode.getNextNodeId(), packageNode.getName(),
                packageNode.getCreateTime().getTimestamp(), packageNode.creatorId());
        dataDevCatalogDAO.put(dataDevDetailDO);
    }

    /**
     * Events must be CREATE or MODIFY. Any other operation throws before doPut, so nothing from
     * the batch is written by this method. A CREATE node must be an AbstractNode for the creator
     * cast to succeed.
     */
    public void createPackage(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, DataDevDetailDO>> detailDOS = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode iNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case CREATE:
                    DataDevDetailDO newDO = DataDevDetailDO.createPackage(iNode.getId(), iNode.getPid(), iNode.getNextNodeId(), iNode.getName(),
                            iNode.getCreateTime().getTimestamp(), ((AbstractNode) iNode).creatorId());
                    detailDOS.add(Pair.of(CatalogOperation.CREATE, newDO));
                    break;
                case MODIFY:
                    DataDevDetailDO modifyOriginDO = dataDevCatalogDAO.get(iNode.getId());
                    if (modifyOriginDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    // Only the position changes. A name in the event is not applied, and the
                    // stored name and other fields are kept.
                    DataDevDetailDO modifyDO = modifyOriginDO.clone();
                    modifyDO.setNextNodeId(iNode.getNextNodeId());
                    modifyDO.setPid(iNode.getPid());
                    detailDOS.add(Pair.of(CatalogOperation.MODIFY, modifyDO));
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR, String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }

        dataDevCatalogDAO.doPut(detailDOS);
    }

    /**
     * Every event's node must already be stored. Unlike the other batch methods, each event's own
     * operation is passed through to doPut.
     */
    public void moveNodes(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, DataDevDetailDO>> detailDOS = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode node = nodeEvent.getNode();
            DataDevDetailDO dataDevDetailDO = dataDevCatalogDAO.get(node.getId());
            if (dataDevDetailDO == null) {
                throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
            }
            DataDevDetailDO devDetailDO;
            // Packages are rebuilt with package defaults and take their name from the event node.
            // Entities are cloned, so they keep their stored name, states and versions.
            if (dataDevDetailDO.getType() == NodeType.PACKAGE) {
                devDetailDO = DataDevDetailDO.createPackage(dataDevDetailDO.getId(), node.getPid(), node.getNextNodeId(), node.getName(), dataDevDetailDO.getCreateTime(), dataDevDetailDO.getCreatorId());
            } else {
                devDetailDO = dataDevDetailDO.clone();
                devDetailDO.setPid(node.getPid());
                devDetailDO.setNextNodeId(node.getNextNodeId());
            }
            detailDOS.add(Pair.of(nodeEvent.getOperation(), devDetailDO));
        }
        dataDevCatalogDAO.doPut(detailDOS);
    }

    /**
     * Keeps the stored id, parent, create time and creator, and takes only the name and next-node
     * id from the node. Any other stored fields are reset to package defaults by createPackage.
     */
    public void renamePackage(PackageNode packageNode) {
        DataDevDetailDO dataDevDetailDO = dataDevCatalogDAO.get(packageNode.getId());
        if (dataDevDetailDO == null) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR);
        }
        dataDevCatalogDAO.put(DataDevDetailDO.createPackage(dataDevDetailDO.getId(), dataDevDetailDO.getPid(), packageNode.getNextNodeId(), packageNode.getName(),
                dataDevDetailDO.getCreateTime(), dataDevDetailDO.getCreatorId()));
    }

    /**
     * Removes only this package's own record; its children are not touched here.
     */
    public void deletePackage(PackageNode packageNode) {
        dataDevCatalogDAO.doRemove(packageNode.getId());
    }

    /**
     * The development work file is saved before the catalog record is written.
     */
    public void createEntity(String toPid, EntityNode entityNode) {
        DataDevDetailDO dataDevDetailDO = DataDevDetailDO.createEntity(entityNode, toPid);
        WorkFileEntity workFileEntity = new WorkFileEntity();
        workFileEntity.setId(dataDevDetailDO.getId());
        workFileEntity.setName(entityNode.getName());
        workFileDAO.save(WorkFileDO.of(workFileEntity), WorkVersion.DEVELOPMENT.getName());
        dataDevCatalogDAO.put(dataDevDetailDO);
    }

    /**
     * Import goes through the same path but does not save work files.
     */
    public void importEntity(List<INodeEvent> nodeEvents) {
        createEntity(nodeEvents,false);
    }

    public void createEntity(List<INodeEvent> nodeEvents) {
        createEntity(nodeEvents,true);
    }

    /**
     * In the CREATE case the work file is saved as each event is reached, while catalog records
     * are written only by the final doPut. If a later event throws, work files from earlier events
     * have already been saved and no catalog record from the batch is written.
     */
    private void createEntity(List<INodeEvent> nodeEvents, boolean createWorkFile) {
        // 构建待持久化的数据+对应的操作类型
        List<Pair<CatalogOperation, DataDevDetailDO>> detailDOS = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode node = nodeEvent.getNode();

            switch (nodeEvent.getOperation()) {
                case CREATE:
                    // 类型转换
                    if (node.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE, "File type mismatch when adding a file");
                    }
                    // Unlike the single-entity overload, the parent is taken from the node itself.
                    DataDevDetailDO newEntityDO = DataDevDetailDO.createEntity((EntityNode) node, node.getPid());
                    // 记录持久化操作
                    detailDOS.add(Pair.of(CatalogOperation.CREATE, newEntityDO));

                    if (createWorkFile) {
                        WorkFileEntity workFileEntity = new WorkFileEntity();
                        workFileEntity.setId(newEntityDO.getId());
                        workFileEntity.setName(newEntityDO.getName());
                        workFileDAO.save(WorkFileDO.of(workFileEntity), WorkVersion.DEVELOPMENT.getName());
                    }
                    break;
                case MODIFY:
                    // 获取原数据
                    DataDevDetailDO modifyOriginDO = dataDevCatalogDAO.get(node.getId());
                    if (modifyOriginDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    // 拷贝修改，需要注意对应属性
                    DataDevDetailDO modifyDO = modifyOriginDO.clone();
                    modifyDO.setNextNodeId(node.getNextNodeId());
                    modifyDO.setPid(node.getPid());
                    // 记录持久化操作
                    detailDOS.add(Pair.of(CatalogOperation.MODIFY, modifyDO));
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR, String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }

        // 具体持久化交给持久化类
        dataDevCatalogDAO.doPut(detailDOS);
    }

    /**
     * Changes only the name, description and next-node id. The parent and states are kept, and the
     * description is overwritten even when the node's description is null.
     */
    @Override
    public void changeNode(INode node) {
        // 获取已有的entity
        DataDevDetailDO dataDevDetailDO = dataDevCatalogDAO.get(node.getId());
        if (dataDevDetailDO == null) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
        }

        // 深拷贝一份entity，修改数据，然后写入数据库
        DataDevDetailDO clone = dataDevDetailDO.clone();
        // 必填字段无需判空
        clone.setName(node.getName());
        clone.setDescribe(node.getDescribe());
        clone.setNextNodeId(node.getNextNodeId());
        dataDevCatalogDAO.update(clone);
    }

    /**
     * Overwrites the check state, publish state, create time and versions from the node. The
     * versions list is stored by reference.
     */
    public void updateEntityState(EntityNode entityNode) {
        DataDevDetailDO dataDevDetailDO = dataDevCatalogDAO.get(entityNode.getId());
        if (dataDevDetailDO == null) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
        }
        DataDevDetailDO clone = dataDevDetailDO.clone();
        // 描述为空时保留原描述
        if (entityNode.getDescribe() != null) {
            clone.setDescribe(entityNode.getDescribe());
        }
        clone.setCheckState(entityNode.getCheckState());
        clone.setPublishState(entityNode.getPublishState());
        clone.setCreateTime(entityNode.getCreateTime().getTimestamp());
        clone.setVersions(entityNode.getVersions());
        dataDevCatalogDAO.update(clone);
    }

    /**
     * Removes the catalog record first, then the config entries, then the work file.
     */
    public void deleteEntity(EntityNode entityNode) {
        dataDevCatalogDAO.doRemove(entityNode.getId());
        deleteWorkFileAttribute(entityNode.getId());
        workFileDAO.removeFile(entityNode.getId());
    }

    /**
     * Handles MODIFY, SOFT_DELETE and DELETE events, and any other operation throws. SOFT_DELETE
     * adds nothing to the batch. For DELETE the node must be an entity; the deleter is called with
     * its id and name right away, before doPut writes the batch.
     */
    public void deleteEntity(List<INodeEvent> nodeEvents, BiConsumer<String, String> deleter) {
        // 构建待持久化的数据+对应的操作类型
        List<Pair<CatalogOperation, DataDevDetailDO>> detailDOS = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode node = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case MODIFY:
                    // 获取原数据
                    DataDevDetailDO modifyOriginDO = dataDevCatalogDAO.get(node.getId());
                    if (modifyOriginDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    // 拷贝修改，需要注意对应属性
                    DataDevDetailDO modifyDO = modifyOriginDO.clone();
                    modifyDO.setNextNodeId(node.getNextNodeId());
                    modifyDO.setPid(node.getPid());
                    // 记录持久化操作
                    detailDOS.add(Pair.of(CatalogOperation.MODIFY, modifyDO));
                    break;
                case SOFT_DELETE:
                    // 软删除时不做处理
                    break;
                case DELETE:
                    // 类型转换
                    if (node.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE, "File type mismatch when adding a file");
                    }
                    DataDevDetailDO newEntityDO = DataDevDetailDO.createEntity((EntityNode) node, node.getPid());
                    detailDOS.add(Pair.of(CatalogOperation.DELETE, newEntityDO));
                    WorkFileEntity workFileEntity = new WorkFileEntity();
                    workFileEntity.setId(newEntityDO.getId());
                    deleter.accept(node.getId(), node.getName());
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR, String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        // 具体持久化交给持久化类
        dataDevCatalogDAO.doPut(detailDOS);
    }

    /**
     * Does the same clean-up as deleteEntity but leaves the catalog record in place.
     */
    @Override
    public void deleteRelationResource(String id) {
        deleteWorkFileAttribute(id);
        workFileDAO.removeFile(id);
    }


    /**
     * Calls removeByWorkId on every injected config DAO, in list order.
     */
    private void deleteWorkFileAttribute(String workId) {
        dataDevWorkConfDAOs.forEach(e -> e.removeByWorkId(workId));
    }

    /**
     * Returns null when no record exists. An ENTITY record becomes an EntityNode, and any other
     * type becomes a PackageNode. The creator is always null on the returned node.
     */
    @Deprecated
    public INode findNodeById(String id) {
        DataDevDetailDO dataDevDetailDO = dataDevCatalogDAO.get(id);
        if (dataDevDetailDO == null) {
            return null;
        }
        if (dataDevDetailDO.getType() == NodeType.ENTITY) {
            return new EntityNode(new DPTime(dataDevDetailDO.getCreateTime()), dataDevDetailDO.getId(), dataDevDetailDO.getPid(), dataDevDetailDO.getNextNodeId(),
                    dataDevDetailDO.getName(), dataDevDetailDO.getDescribe(), null, dataDevDetailDO.getCheckState(),
                    dataDevDetailDO.getPublishState(), dataDevDetailDO.getVersions());
        }

        return new PackageNode(new DPTime(dataDevDetailDO.getCreateTime()), dataDevDetailDO.getId(), dataDevDetailDO.getPid(), dataDevDetailDO.getNextNodeId(),
                dataDevDetailDO.getName(), null);
    }

    /**
     * Returns null when no record exists for the id.
     */
    public String getNodeName(String id) {
        DataDevDetailDO dataDevDetailDO = dataDevCatalogDAO.get(id);
        if (dataDevDetailDO == null) {
            return null;
        }
        return dataDevDetailDO.getName();
    }
}
