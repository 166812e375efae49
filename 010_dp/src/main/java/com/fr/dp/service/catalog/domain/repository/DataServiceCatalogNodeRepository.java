/*
 * Maps the data service API catalog between flat records held by a catalog DAO and an in-memory
 * tree of package and entity nodes. findRootPackage loads every record, groups them by parent id
 * and builds the tree recursively from a root whose id is the namespace. It keeps the result in a
 * field that the two lookup methods then prefer over the DAO. The write methods turn single nodes
 * or lists of node events into records. The list forms check that MODIFY targets exist and write
 * everything in one batched put at the end, so an exception in the loop skips that put. Entity
 * deletion also removes task relations through a second DAO.
 */
package com.fr.dp.service.catalog.domain.repository;

import com.fr.dp.catalog.domain.aggregates.ClusterRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.catalog.error.PackageErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceSortDO;
import com.fr.dp.service.catalog.domain.repository.dao.DataServiceCatalogDAO;
import com.fr.dp.service.catalog.domain.repository.dao.DataServiceSortDAO;
import com.fr.dp.service.work.domain.repository.dao.DataServiceWorkDAO;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Spring repository implementing NodeRepository; DependsOn makes the container create the
 * cacheServiceManager bean before this one.
 */
@Repository
@DependsOn("cacheServiceManager")
public class DataServiceCatalogNodeRepository implements NodeRepository {

    /**
     * Last tree built by findRootPackage. While it is null, findNodeById and getNodeName read the
     * DAO directly, and none of the write methods in this class update it.
     */
    private IRootPackageNode rootPackageNode;

    /**
     * The qualifier picks the catalog DAO bean named dataServiceVisibleCatalogDAO; every catalog
     * read and write in this class goes through it.
     */
    @Autowired
    @Qualifier("dataServiceVisibleCatalogDAO")
    private DataServiceCatalogDAO catalogDAO;

    /**
     * Written by saveSortType only; getOrDefaultSortType does not read it.
     */
    @Autowired
    private DataServiceSortDAO sortDAO;
    /**
     * Used only to delete task relations keyed by an entity id.
     */
    @Autowired
    private DataServiceWorkDAO taskDAO;
  
    @Override
    public IRootPackageNode findRootPackage(String namespace, boolean refresh) {
        // In cluster mode the tree is wrapped together with a lock name and the refresh flag, and
        // is built through a supplier that ClusterRootPackageNode calls. Otherwise it is built
        // here at once. Both paths create the same RootPackageNode with the same two lock names.
        if (DeployUtil.isClusterMode()) {
            rootPackageNode = new ClusterRootPackageNode("Data Service Api", () -> {
                return new RootPackageNode(namespace, "Data Service Api", initRootPackageNode(namespace), "ServiceNameLock", "ServiceFolderNameLock");
            }, "DATA_SERVICE_API_CATALOG_LOCK", refresh);
        } else {
            rootPackageNode = new RootPackageNode(namespace, "Data Service Api", initRootPackageNode(namespace), "ServiceNameLock", "ServiceFolderNameLock");
        }
        // Each call replaces the field, so later lookups use the most recent tree.
        return rootPackageNode;
    }

    private PackageNode initRootPackageNode(String namespace) {
        // Loads the full record set in one call. Records whose pid fails StringUtils.isNotEmpty
        // are dropped before grouping, so they never reach the tree. For example, records
        // A(pid=ns) and B(pid=A) group into {ns:[A], A:[B]}.
        List<DataServiceCatalogDO> devDetailDOS = catalogDAO.getAll();
        // 将List转换为Map
        Map<String, List<DataServiceCatalogDO>> pidDetailDOMap = devDetailDOS.stream().filter(e -> StringUtils.isNotEmpty(e.getPid()))
                .collect(Collectors.groupingBy(DataServiceCatalogDO::getPid));
        // 构造RootPackageNode
        PackageNode rootNode = new PackageNode(DPTime.currentTime(), namespace, "", "",
                InterProviderFactory.getProvider().getLocText("FDL_DataService_Root_Name"), new DPUser("Administer", "Administer"));
        // The root's id is the namespace and its pid and next node id are empty. Only records
        // whose parent chain reaches a record with pid equal to the namespace get attached; any
        // other records stay out of the tree.
        buildPackageNode(rootNode, pidDetailDOMap);
        // Indexing runs once, after every child is attached, so buildPackageNode does not have to
        // maintain it.
        rootNode.buildIndexForChildrenNodes(true);
        return rootNode;
    }

    /**
     * 递归构造树
     */
    private void buildPackageNode(PackageNode packageNode, Map<String, List<DataServiceCatalogDO>> pidDetailDOMap) {
        // Children are looked up by this node's id. A null entry means no record names it as
        // parent, which ends the recursion on that branch.
        List<DataServiceCatalogDO> childrenCatalogDO  = pidDetailDOMap.get(packageNode.getId());
        if (childrenCatalogDO == null) {
            return;
        }
        for (DataServiceCatalogDO devDetailDO : childrenCatalogDO) {
            // Any type other than PACKAGE becomes an entity leaf. Every node gets the fixed user
            // DPUser("Administer", "Administer").
            if (devDetailDO.getType() == NodeType.PACKAGE) {
                PackageNode childPackageNode = new PackageNode(new DPTime(devDetailDO.getCreateTime()), devDetailDO.getId(), devDetailDO.getPid(),
                        devDetailDO.getNextNodeId(), devDetailDO.getName(), new DPUser("Administer", "Administer"));
                // A failure while adding or descending is logged, and only this child with its
                // subtree is skipped; its siblings are still processed.
                try {
                    packageNode.addPackageNode(childPackageNode);
                    buildPackageNode(childPackageNode, pidDetailDOMap);
                } catch (Exception e) {
                    DPLogger.getLogger().error("data service catalog build error.", e);
                }
            } else {
                // Entity failures are likewise logged, and the loop continues with the next
                // sibling.
                try {
                    packageNode.addEntityNode(new EntityNode(new DPTime(devDetailDO.getCreateTime()), devDetailDO.getId(), devDetailDO.getPid(),
                            devDetailDO.getNextNodeId(), devDetailDO.getName(), new DPUser("Administer", "Administer")));
                } catch (Exception e) {
                    DPLogger.getLogger().error("data service catalog build error.", e);
                }
            }
        }
    }

    /**
     * Returns CUSTOM_SORTING for every user id without reading sortDAO.
     */
    public SortType getOrDefaultSortType(String userId) {
        return SortType.CUSTOM_SORTING;
    }

    public void saveSortType(String userId, SortType sortType) {
        // Stores the enum constant's name string keyed by user id.
        sortDAO.put(new DataServiceSortDO(userId, sortType.name()));
    }

    public void createPackage(String pid, PackageNode packageNode) {
        // The stored pid is the argument, not packageNode's own pid. The other fields come from
        // the node, with the creation time stored as its timestamp.
        DataServiceCatalogDO catalogDO = new DataServiceCatalogDO(packageNode.getId(),
                pid, packageNode.getNextNodeId(), packageNode.getName(), packageNode.getCreateTime().getTimestamp(), packageNode.getNodeType());
        catalogDAO.put(catalogDO);
    }

    public void createPackage(List<INodeEvent> nodeEvents) {
        // Records are collected with their operation and written in one batch at the end, so any
        // exception thrown in the loop means put is never called.
        List<Pair<CatalogOperation, DataServiceCatalogDO>> serviceCatalogDO = new ArrayList<>(nodeEvents.size());

        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case CREATE: {
                    DataServiceCatalogDO newDO = new DataServiceCatalogDO(eventNode.getId(),
                            eventNode.getPid(), eventNode.getNextNodeId(), eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    serviceCatalogDO.add(Pair.of(CatalogOperation.CREATE, newDO));
                    break;
                }
                case MODIFY: {
                    // The stored record is read only to confirm it exists. The record written is
                    // built entirely from the event node, including its pid and creation time.
                    DataServiceCatalogDO originCatalogDO = catalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }

                    // 更新数据对象
                    DataServiceCatalogDO catalogDO = new DataServiceCatalogDO(eventNode.getId(),
                            eventNode.getPid(), eventNode.getNextNodeId(), eventNode.getName(),
                            eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    serviceCatalogDO.add(Pair.of(CatalogOperation.MODIFY, catalogDO));
                    break;
                }
                default:
                    // Any other operation, such as DELETE, aborts the whole batch.
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR, String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }

        catalogDAO.put(serviceCatalogDO);
    }

    public void moveNodes(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, DataServiceCatalogDO>> catalogDOS = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();

            // 校验节点是否存在
            DataServiceCatalogDO catalogDO = catalogDAO.get(eventNode.getId());
            if (catalogDO == null) {
                throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
            }

            // 添加到集合中
            DataServiceCatalogDO serviceCatalogDO = new DataServiceCatalogDO(eventNode.getId(),
                    eventNode.getPid(), eventNode.getNextNodeId(), eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
            // Unlike the create paths, each event's own operation is passed through unchanged and
            // not checked.
            catalogDOS.add(Pair.of(nodeEvent.getOperation(), serviceCatalogDO));
        }

        catalogDAO.put(catalogDOS);
    }

    public void renamePackage(PackageNode packageNode) {
        // Only the name comes from packageNode. Pid, next node id, creation time and type are
        // copied from the stored record, so this call leaves the record's position unchanged.
        DataServiceCatalogDO catalogDO = catalogDAO.get(packageNode.getId());
        if (catalogDO == null) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR);
        }

        // 更新数据对象
        catalogDAO.put(new DataServiceCatalogDO(catalogDO.getId(), catalogDO.getPid(), catalogDO.getNextNodeId(),
                packageNode.getName(), catalogDO.getCreateTime(), catalogDO.getType()));

    }

    public void deletePackage(PackageNode packageNode) {
        // Removes only this package's own record; child records are not touched here.
        catalogDAO.remove(packageNode.getId());
    }

    @Override
    public void createEntity(String pid, EntityNode entityNode) {
        // Same mapping as the single createPackage, with the caller's pid.
        DataServiceCatalogDO catalogDO = new DataServiceCatalogDO(entityNode.getId(),
                pid, entityNode.getNextNodeId(), entityNode.getName(), entityNode.getCreateTime().getTimestamp(), entityNode.getNodeType());
        catalogDAO.put(catalogDO);
    }

    public void createEntity(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, DataServiceCatalogDO>> updateServiceDOList = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case CREATE: {
                    // CREATE accepts only entity nodes; any other node type aborts the batch.
                    if (eventNode.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE, "File type mismatch when adding a file");
                    }

                    // 添加数据对象
                    DataServiceCatalogDO newEntityDO = new DataServiceCatalogDO(
                            eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(), eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    updateServiceDOList.add(Pair.of(CatalogOperation.CREATE, newEntityDO));
                    break;
                }
                case MODIFY: {
                    // As in createPackage(List), the stored record is checked for presence only,
                    // and the new record comes from the event node.
                    DataServiceCatalogDO originCatalogDO = catalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }

                    DataServiceCatalogDO modifyCatalogDO = new DataServiceCatalogDO(eventNode.getId(),
                            eventNode.getPid(), eventNode.getNextNodeId(), eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                    updateServiceDOList.add(Pair.of(CatalogOperation.MODIFY, modifyCatalogDO));
                    break;
                }
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR, String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        catalogDAO.put(updateServiceDOList);
    }

    public void changeNode(INode entityNode) {
        // Any node type is accepted, but a missing record raises the entity-not-exist error. Pid,
        // creation time and type are kept from the stored record, while next node id and name come
        // from the node. A reorder or rename is therefore stored, but a parent change is not.
        DataServiceCatalogDO catalogDO = catalogDAO.get(entityNode.getId());
        if (catalogDO == null) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
        }

        // 更新数据对象
        catalogDAO.put(new DataServiceCatalogDO(catalogDO.getId(), catalogDO.getPid(), entityNode.getNextNodeId(), entityNode.getName(), catalogDO.getCreateTime(), catalogDO.getType()));
    }

    @Override
    public void deleteEntity(EntityNode entityNode) {
        // The catalog record is removed first, then the task relations, both keyed by the entity
        // id.
        catalogDAO.remove(entityNode.getId());
        // 删除任务流关联关系
        taskDAO.delete(entityNode.getId());
    }

    @Override
    public void deleteRelationResource(String id) {
        // Deletes only the task relations for the id; the catalog record stays.
        taskDAO.delete(id);
    }

    public void deleteEntity(List<INodeEvent> nodeEvents, BiConsumer<String, String> deleter) {
        List<Pair<CatalogOperation, DataServiceCatalogDO>> serviceCatalogDOList = new ArrayList<>(nodeEvents.size());
        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                // MODIFY events are validated and mapped exactly as in the create batches.
                case MODIFY: {
                    DataServiceCatalogDO originCatalogDO = catalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }

                    DataServiceCatalogDO modifyCatalogDO = new DataServiceCatalogDO(eventNode.getId(), eventNode.getPid(),
                            eventNode.getNextNodeId(), eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());

                    serviceCatalogDOList.add(Pair.of(CatalogOperation.MODIFY, modifyCatalogDO));
                    break;
                }
                // Soft deletes produce no record and no deleter call.
                case SOFT_DELETE:
                    break;
                case DELETE:
                    // Hard deletes accept only entity nodes.
                    if (eventNode.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE, "File type mismatch when adding a file");
                    }
                    // The deleter callback receives the id and name inside the loop, before the
                    // batch put. If a later event throws, the related resources of earlier DELETE
                    // events are already handed to the deleter, while no catalog record is
                    // written.
                    DataServiceCatalogDO deleteNode = new DataServiceCatalogDO(eventNode.getId(), eventNode.getPid(),
                            eventNode.getNextNodeId(), eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());

                    // 添加需要更新的记录
                    serviceCatalogDOList.add(Pair.of(CatalogOperation.DELETE, deleteNode));
                    // 关联资源删除
                    deleter.accept(deleteNode.getId(), deleteNode.getName());
                    break;
                default:
                    // Any other operation, such as CREATE, aborts the batch.
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR, String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        catalogDAO.put(serviceCatalogDOList);
    }

    public INode findNodeById(String id) {
        // Once a tree exists it is used exclusively. A miss there returns whatever the tree
        // returns, without falling back to the DAO.
        if (rootPackageNode != null) {
            return rootPackageNode.findNodeById(id);
        } else {
            DataServiceCatalogDO catalogDO = catalogDAO.get(id);
            if (catalogDO == null) {
                return null;
            }
            // Without a tree, ENTITY records become an EntityNode and every other type a
            // PackageNode, both with a null user and no children attached.
            if (catalogDO.getType() == NodeType.ENTITY) {
                return new EntityNode(new DPTime(catalogDO.getCreateTime()), catalogDO.getId(), catalogDO.getPid(), catalogDO.getNextNodeId(), catalogDO.getName(), null);
            }
            return new PackageNode(new DPTime(catalogDO.getCreateTime()), catalogDO.getId(), catalogDO.getPid(), catalogDO.getNextNodeId(), catalogDO.getName(), null);
        }
    }

    public String getNodeName(String id) {
        // Same preference as findNodeById. Null is returned when the chosen source has no node for
        // the id.
        if (rootPackageNode != null) {
            INode nodeById = rootPackageNode.findNodeById(id);
            return nodeById == null ? null : nodeById.getName();
        } else {
            DataServiceCatalogDO catalogDO = catalogDAO.get(id);
            if (catalogDO == null) {
                return null;
            }
            return catalogDO.getName();
        }
    }
}
