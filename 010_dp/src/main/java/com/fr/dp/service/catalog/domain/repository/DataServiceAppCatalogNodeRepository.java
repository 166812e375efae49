/*
 * Keeps the data service app catalog as a tree of package and entity nodes built from flat catalog
 * records, and writes node changes back to those records. findRootPackage loads every record
 * through catalogDAO, groups the records by parent id and attaches children recursively, starting
 * from a root whose id is the namespace. The resulting root is cached in rootPackageNode, which
 * findNodeById and getNodeName read in preference to per-id DAO lookups. The batch methods turn
 * node events into operation/record pairs, validate each event and write the whole list in one
 * catalogDAO.put. Deleting an entity also deletes its app data through appDAO.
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
import com.fr.dp.service.app.domain.repository.dao.DataServiceAppDAO;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceAppCatalogDO;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.dp.service.catalog.domain.repository.dao.DataServiceAppCatalogDAO;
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
 * Spring creates this bean only after the cacheServiceManager bean.
 */
@Repository
@DependsOn("cacheServiceManager")
public class DataServiceAppCatalogNodeRepository implements NodeRepository {

    /**
     * Every catalog read and write in this class goes through this qualified DAO bean.
     */
    @Autowired
    @Qualifier("dataServiceAppVisibleCatalogDAO")
    private DataServiceAppCatalogDAO catalogDAO;

    /**
     * Used only to delete app data stored under the same id as an entity node.
     */
    @Autowired
    private DataServiceAppDAO appDAO;

    /**
     * Creates a new root object on every call and replaces the cached root, so later findNodeById
     * and getNodeName calls use it. In cluster mode the loader is passed in as a supplier, so
     * ClusterRootPackageNode and the refresh flag decide when the DAO is read. Otherwise the tree
     * is loaded at once and refresh has no effect.
     */
    @Override
    public IRootPackageNode findRootPackage(String namespace, boolean refresh) {
        if (DeployUtil.isClusterMode()) {
            rootPackageNode = new ClusterRootPackageNode(
                    "Data Service App",
                    () -> new RootPackageNode(namespace, "Data Service App", initRootPackageNode(namespace),
                            "ServiceAppNameLock", "ServiceAppFolderNameLock", "FDL_DataService_Default_App_Name"), "DATA_SERVICE_API_CATALOG_LOCK", refresh);
        } else {
            rootPackageNode = new RootPackageNode(namespace,
                    "Data Service App", initRootPackageNode(namespace),
                    "ServiceAppNameLock", "ServiceAppFolderNameLock", "FDL_DataService_Default_App_Name");
        }
        return rootPackageNode;
    }

    /**
     * Records with an empty pid are dropped before grouping. The root gets the namespace as its id
     * and empty pid and next-node id, so only records whose parent chain reaches a record with pid
     * equal to the namespace end up in the tree. Example: records A(pid=ns, PACKAGE), B(pid=A,
     * ENTITY) and C(pid empty) give the map {ns:[A], A:[B]}; the tree is root→A→B and C is left
     * out.
     */
    private PackageNode initRootPackageNode(String namespace) {
        List<DataServiceAppCatalogDO> devDetailDOS = catalogDAO.getAll();
        Map<String, List<DataServiceAppCatalogDO>> pidDetailDOMap = devDetailDOS
                .stream().filter(e -> StringUtils.isNotEmpty(e.getPid()))
                .collect(Collectors.groupingBy(DataServiceCatalogDO::getPid));
        PackageNode rootNode = new PackageNode(
                DPTime.currentTime(), namespace, "", "",
                InterProviderFactory.getProvider().getLocText("FDL_DataService_APP_Root_Name"),
                new DPUser("Administer", "Administer")
        );
        buildPackageNode(rootNode, pidDetailDOMap);
        // This runs only after buildPackageNode has attached the complete tree.
        rootNode.buildIndexForChildrenNodes(true);
        return rootNode;

    }

    /**
     * Each child record of type PACKAGE becomes a PackageNode and is filled recursively before the
     * next sibling is handled. Every other type, including a null type, becomes an EntityNode. A
     * node with no entry in the map is a leaf, so the method returns at once. Children are added
     * in the order the DAO returned them, because groupingBy keeps encounter order.
     */
    private void buildPackageNode(
            PackageNode packageNode, Map<String, List<DataServiceAppCatalogDO>> pidDetailDOMap) {
        List<DataServiceAppCatalogDO> childrenCatalogDO = pidDetailDOMap.get(packageNode.getId());
        if (childrenCatalogDO == null) {
            return;
        }
        for (DataServiceAppCatalogDO devDetailDO : childrenCatalogDO) {
            if (devDetailDO.getType() == NodeType.PACKAGE) {
                PackageNode childPackageNode = new PackageNode(
                        new DPTime(devDetailDO.getCreateTime()),
                        devDetailDO.getId(),
                        devDetailDO.getPid(),
                        devDetailDO.getNextNodeId(),
                        devDetailDO.getName(),
                        new DPUser("Administer", "Administer")
                );
                packageNode.addPackageNode(childPackageNode);
                buildPackageNode(childPackageNode, pidDetailDOMap);
                continue;
            }
            packageNode.addEntityNode(new EntityNode(new DPTime(devDetailDO.getCreateTime()),
                    devDetailDO.getId(), devDetailDO.getPid(), devDetailDO.getNextNodeId(), devDetailDO.getName(),
                    new DPUser("Administer", "Administer")));
        }
    }

    /**
     * Ignores userId and returns CUSTOM_SORTING for every user.
     */
    public SortType getOrDefaultSortType(final String userId) {
        return SortType.CUSTOM_SORTING;
    }

    public void saveSortType(final String userId, final SortType sortType) {
    }

    /**
     * Writes one record using the pid argument rather than the node's own pid, without checking
     * for an existing record.
     */
    public void createPackage(String pid, PackageNode packageNode) {
        DataServiceAppCatalogDO catalogDO = new DataServiceAppCatalogDO(packageNode.getId(), pid,
                packageNode.getNextNodeId(), packageNode.getName(),
                packageNode.getCreateTime().getTimestamp(), packageNode.getNodeType());
        catalogDAO.put(catalogDO);
    }

    /**
     * CREATE events become new records without a lookup. A MODIFY event needs an existing record,
     * or it raises EVENT_NODE_NOT_EXIST_ERROR, and is then written with all of the event node's
     * current values. Any other operation fails with PACKAGE_SAVE_ERROR. Because the write happens
     * after the loop, an exception leaves the whole batch unwritten.
     */
    public void createPackage(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, DataServiceAppCatalogDO>> serviceCatalogDO = new ArrayList<>(nodeEvents.size());

        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case CREATE:
                    DataServiceAppCatalogDO newDO = new DataServiceAppCatalogDO(
                            eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType()
                    );
                    serviceCatalogDO.add(Pair.of(CatalogOperation.CREATE, newDO));
                    break;
                case MODIFY:
                    DataServiceAppCatalogDO originCatalogDO = catalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    DataServiceAppCatalogDO catalogDO = new DataServiceAppCatalogDO(
                            eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType()
                    );
                    serviceCatalogDO.add(Pair.of(CatalogOperation.MODIFY, catalogDO));
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR,
                            String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        catalogDAO.put(serviceCatalogDO);
    }

    /**
     * Every event must refer to an existing record, whatever its operation. The operation is
     * passed through unchanged, paired with a record built from the node's new pid, next-node id
     * and other current values.
     */
    public void moveNodes(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, DataServiceAppCatalogDO>> catalogDOS = new ArrayList<>(nodeEvents.size());

        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            DataServiceAppCatalogDO catalogDO = catalogDAO.get(eventNode.getId());
            if (catalogDO == null) {
                throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
            }
            DataServiceAppCatalogDO serviceCatalogDO = new DataServiceAppCatalogDO(
                    eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                    eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType()
            );
            catalogDOS.add(Pair.of(nodeEvent.getOperation(), serviceCatalogDO));
        }
        catalogDAO.put(catalogDOS);
    }

    /**
     * Only the name comes from the node; pid, next-node id, creation time and type are kept from
     * the stored record.
     */
    public void renamePackage(PackageNode packageNode) {
        DataServiceAppCatalogDO catalogDO = catalogDAO.get(packageNode.getId());
        if (catalogDO == null) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR);
        }
        catalogDAO.put(new DataServiceAppCatalogDO(
                catalogDO.getId(), catalogDO.getPid(), catalogDO.getNextNodeId(),
                packageNode.getName(), catalogDO.getCreateTime(), catalogDO.getType()
        ));
    }

    /**
     * Issues a single remove for the package id; no child records are visited here.
     */
    public void deletePackage(PackageNode packageNode) {
        catalogDAO.remove(packageNode.getId());
    }

    /**
     * Like createPackage, this stores the pid argument instead of the node's own pid.
     */
    @Override
    public void createEntity(String pid, EntityNode entityNode) {
        DataServiceAppCatalogDO catalogDO = new DataServiceAppCatalogDO(entityNode.getId(), pid,
                entityNode.getNextNodeId(), entityNode.getName(),
                entityNode.getCreateTime().getTimestamp(), entityNode.getNodeType());
        catalogDAO.put(catalogDO);
    }

    /**
     * Follows the same flow as the package batch, except that a CREATE event must carry an ENTITY
     * node, or it raises UNEXPECTED_NODE_TYPE. MODIFY events are not type-checked.
     */
    public void createEntity(List<INodeEvent> nodeEvents) {
        List<Pair<CatalogOperation, DataServiceAppCatalogDO>> updateServiceDOList = new ArrayList<>(nodeEvents.size());

        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();

            switch (nodeEvent.getOperation()) {
                case CREATE:
                    if (eventNode.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE, "File type mismatch when adding a file");
                    }
                    DataServiceAppCatalogDO newEntityDO = new DataServiceAppCatalogDO(
                            eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType()
                    );
                    updateServiceDOList.add(Pair.of(CatalogOperation.CREATE, newEntityDO));
                    break;
                case MODIFY:
                    DataServiceAppCatalogDO originCatalogDO = catalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    DataServiceAppCatalogDO modifyCatalogDO = new DataServiceAppCatalogDO(
                            eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType()
                    );
                    updateServiceDOList.add(Pair.of(CatalogOperation.MODIFY, modifyCatalogDO));
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR,
                            String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        catalogDAO.put(updateServiceDOList);
    }

    /**
     * Renames a node of any type: only the name comes from the node, the other fields stay as
     * stored, and a missing record raises ENTITY_NOT_EXIST_ERROR.
     */
    public void changeNode(INode entityNode) {
        DataServiceAppCatalogDO catalogDO = catalogDAO.get(entityNode.getId());
        if (catalogDO == null) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
        }
        catalogDAO.put(new DataServiceAppCatalogDO(
                catalogDO.getId(), catalogDO.getPid(), catalogDO.getNextNodeId(),
                entityNode.getName(), catalogDO.getCreateTime(), catalogDO.getType()
        ));
    }

    /**
     * The catalog record is removed first, then the app data with the same id.
     */
    @Override
    public void deleteEntity(EntityNode entityNode) {
        catalogDAO.remove(entityNode.getId());
        appDAO.delete(entityNode.getId());
    }

    /**
     * Deletes the app data for the id and leaves the catalog record in place.
     */
    @Override
    public void deleteRelationResource(String id) {
        appDAO.delete(id);
    }

    /**
     * A MODIFY event needs an existing record and is written with the node's values. SOFT_DELETE
     * events are skipped and produce no write. A DELETE event must carry an ENTITY node and queues
     * a DELETE record. Any other operation throws PACKAGE_SAVE_ERROR.
     */
    public void deleteEntity(List<INodeEvent> nodeEvents, BiConsumer<String, String> deleter) {
        List<Pair<CatalogOperation, DataServiceAppCatalogDO>> serviceCatalogDOList = new ArrayList<>(nodeEvents.size());

        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case MODIFY:
                    DataServiceCatalogDO originCatalogDO = catalogDAO.get(eventNode.getId());
                    if (originCatalogDO == null) {
                        throw FineDPException.asException(NodeOperationErrorCode.EVENT_NODE_NOT_EXIST_ERROR);
                    }
                    DataServiceAppCatalogDO modifyCatalogDO = new DataServiceAppCatalogDO(
                            eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType()
                    );
                    serviceCatalogDOList.add(Pair.of(CatalogOperation.MODIFY, modifyCatalogDO));
                    break;
                case SOFT_DELETE:
                    break;
                case DELETE:
                    if (eventNode.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE, "File type mismatch when adding a file");
                    }
                    DataServiceAppCatalogDO deleteNode = new DataServiceAppCatalogDO(
                            eventNode.getId(), eventNode.getPid(), eventNode.getNextNodeId(),
                            eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType()
                    );
                    serviceCatalogDOList.add(Pair.of(CatalogOperation.DELETE, deleteNode));
                    // The deleter receives the id and name inside the loop, before catalogDAO.put,
                    // so if a later event throws, the callbacks for earlier DELETE events have
                    // already run.
                    deleter.accept(deleteNode.getId(), deleteNode.getName());
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR,
                            String.format("Operation type not allowed, operation: %s", nodeEvent.getOperation()));
            }
        }
        catalogDAO.put(serviceCatalogDOList);
    }

    /**
     * When a tree is cached, the lookup is answered from that tree and never from the DAO. Without
     * a cached tree, the record is read and wrapped as an EntityNode when its type is ENTITY and
     * as a PackageNode otherwise, with a null user in both cases.
     */
    public INode findNodeById(String id) {
        if (rootPackageNode != null) {
            return rootPackageNode.findNodeById(id);
        } else {
            DataServiceAppCatalogDO catalogDO = catalogDAO.get(id);
            if (catalogDO == null) {
                return null;
            }
            if (catalogDO.getType() == NodeType.ENTITY) {
                return new EntityNode(new DPTime(catalogDO.getCreateTime()),
                        catalogDO.getId(), catalogDO.getPid(), catalogDO.getNextNodeId(), catalogDO.getName(), null);
            } else {
                return new PackageNode(new DPTime(catalogDO.getCreateTime()),
                        catalogDO.getId(), catalogDO.getPid(), catalogDO.getNextNodeId(), catalogDO.getName(), null);
            }
        }
    }

    /**
     * Chooses between the cached tree and the DAO in the same way as findNodeById, and returns
     * null when the chosen source does not know the id.
     */
    public String getNodeName(String id) {
        if (rootPackageNode != null) {
            INode nodeById = rootPackageNode.findNodeById(id);
            if (nodeById == null) {
                return null;
            } else {
                return nodeById.getName();
            }
        } else {
            DataServiceAppCatalogDO catalogDO = catalogDAO.get(id);
            if (catalogDO == null) {
                return null;
            } else {
                return catalogDO.getName();
            }
        }
    }

    /**
     * Null until the first findRootPackage call and overwritten by each later call; every method
     * that reads it sees the latest root.
     */
    private IRootPackageNode rootPackageNode;
}
