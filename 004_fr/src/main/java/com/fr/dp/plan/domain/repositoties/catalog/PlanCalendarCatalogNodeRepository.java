/*
 * Keeps the plan-calendar folder tree in step with stored catalog records. findRootPackage reads
 * every record through catalogDAO, groups the records by parent id and builds an in-memory tree of
 * package and entity nodes under a root node; in cluster mode that tree is wrapped in a
 * ClusterRootPackageNode. The single-node create, rename, change and delete methods write one
 * record back through the same DAO. The batch methods accept only entity creation and deletion
 * events. The last root returned is kept in a field: findNodeById and getNodeName search it once
 * it exists, and before the first findRootPackage call they read records straight from the DAO.
 */
package com.fr.dp.plan.domain.repositoties.catalog;

import com.fr.dp.catalog.domain.aggregates.ClusterRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.dataobject.SortDO;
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
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.domain.dataobject.catalog.PlanCalendarCatalogDO;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * @Description : 计划日历目录树
 */


@Service
@DependsOn("cacheServiceManager")
public class PlanCalendarCatalogNodeRepository implements NodeRepository {

    /**
     * Replaced on every findRootPackage call. While it is null, lookups go to catalogDAO instead
     * of the tree.
     */
    private IRootPackageNode rootPackageNode;

    @Autowired
    private PlanCalendarCatalogDAO catalogDAO;

    @Autowired
    private CatalogSortDAO sortDAO;

    @Override
    public IRootPackageNode findRootPackage(String namespace, boolean refresh) {
        if (DeployUtil.isClusterMode()) {
            // Here the tree is passed to the wrapper as a lambda instead of being built, so
            // initRootPackageNode runs only when ClusterRootPackageNode invokes it. The refresh
            // flag is passed on only in this branch.
            rootPackageNode = new ClusterRootPackageNode("Plan Calendar", () ->
                    new RootPackageNode(namespace, "Plan Calendar", initRootPackageNode(namespace), "PlanCalendarNameLock",
                            "PlanCalendarFolderNameLock",
                            "FDL_Plan_Calendar_Entity_Name"), "PLAN_CALENDAR_CATALOG_LOCK", refresh);
        } else {
            // Outside cluster mode the tree is rebuilt from storage on every call, whatever the
            // value of refresh.
            rootPackageNode = new RootPackageNode(namespace, "Plan Calendar", initRootPackageNode(namespace), "PlanCalendarNameLock",

                    "PlanCalendarFolderNameLock", "FDL_Plan_Calendar_Entity_Name");
        }
        return rootPackageNode;
    }

    private PackageNode initRootPackageNode(String namespace) {
        List<PlanCalendarCatalogDO> devDetailDOS = catalogDAO.getAll();
        // Records with an empty pid are left out of the map, so they never appear in the tree.
        // Each remaining record is reached only if its pid is the id of a folder that gets built.
        Map<String, List<PlanCalendarCatalogDO>> pidDetailDOMap = devDetailDOS
                .stream().filter(e -> StringUtils.isNotEmpty(e.getPid()))
                .collect(Collectors.groupingBy(PlanCalendarCatalogDO::getPid));

        // The root's id is the namespace, so top-level records must carry the namespace as their
        // pid. For example, with namespace "ns", only records with pid "ns" are attached directly
        // under the root.
        PackageNode rootNode = new PackageNode(DPTime.currentTime(), namespace,
                "", "package_last_node_id",
                InterProviderFactory.getProvider().getLocText("FDL_Plan_Calendar_Root_Name"),
                new DPUser("Administer", "Administer"));
        // Fills the tree depth-first, starting from the root's id and looking up children by
        // parent id in the grouped map.
        buildPackageNode(rootNode, pidDetailDOMap);
        return rootNode;
    }

    private void buildPackageNode(PackageNode folderNode, Map<String, List<PlanCalendarCatalogDO>> pidDetailDOMap) {
        List<PlanCalendarCatalogDO> childrenCatalogDO = pidDetailDOMap.get(folderNode.getId());
        // A folder with no records naming it as parent stays empty, which ends the recursion on
        // that branch.
        if (childrenCatalogDO == null) {
            return;
        }

        for (PlanCalendarCatalogDO devDetailDO : childrenCatalogDO) {
            // Every type other than PACKAGE is built as an entity leaf.
            if (devDetailDO.getType() == NodeType.PACKAGE) {
                PackageNode childFolderNode = new PackageNode(
                        new DPTime(devDetailDO.getCreateTime()),
                        devDetailDO.getId(), devDetailDO.getPid(), null,
                        devDetailDO.getName(),
                        new DPUser("Administer", "Administer"));
                // If a folder cannot be added, the error is logged and that folder's whole subtree
                // is skipped, while its siblings are still processed.
                try {
                    folderNode.addPackageNode(childFolderNode);
                    buildPackageNode(childFolderNode, pidDetailDOMap);
                } catch (Exception e) {
                    DPLogger.getLogger().error("Plan calendar catalog build error.", e);
                }
            } else {
                // A rejected entity is logged and left out of the tree, and the loop goes on.
                try {
                    folderNode.addEntityNode(new EntityNode(new DPTime(devDetailDO.getCreateTime())
                            , devDetailDO.getId(), devDetailDO.getPid(), null, devDetailDO.getName(), new DPUser
                            ("Administer", "Administer")));
                } catch (Exception e) {
                    DPLogger.getLogger().error("Plan calendar catalog build error.", e);
                }
            }
        }
    }

    /**
     * Returns CREATE_TIME for every user without reading sortDAO or looking at userId.
     */
    @Override
    public SortType getOrDefaultSortType(String userId) {
        // 默认用创建时间排序
        return SortType.CREATE_TIME;
    }

    @Override
    public void saveSortType(String userId, SortType sortType) {
        // Stores the enum constant's name string against the user id.
        sortDAO.put(new SortDO(userId, sortType.name()));
    }

    @Override
    public void createPackage(String pid, PackageNode packageNode) {
        // The parent id comes from the pid argument, not from packageNode, and the record's type
        // comes from the node.
        PlanCalendarCatalogDO catalogDO = new PlanCalendarCatalogDO(packageNode.getId(), pid, packageNode.getName(),
                packageNode.getCreateTime().getTimestamp(), packageNode.getNodeType());
        catalogDAO.put(catalogDO);
    }

    @Override
    public void createPackage(List<INodeEvent> nodeEvents) {
        // 方法不支持
        throw new UnsupportedOperationException();
    }

    @Override
    public void moveNodes(List<INodeEvent> nodeEvents) {
        // 方法不支持
        throw new UnsupportedOperationException();
    }

    @Override
    public void renamePackage(PackageNode packageNode) {
        PlanCalendarCatalogDO catalogDO = catalogDAO.get(packageNode.getId());
        if (catalogDO == null) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR);
        }
        // Only the name is taken from the node. The id, pid, creation time and type are copied
        // from the stored record, so a rename cannot move a folder or change its type.
        catalogDAO.put(new PlanCalendarCatalogDO(catalogDO.getId(), catalogDO.getPid(), packageNode.getName(),
                catalogDO.getCreateTime(), catalogDO.getType()));
    }

    @Override
    public void deletePackage(PackageNode packageNode) {
        catalogDAO.remove(packageNode.getId());
    }

    @Override
    public void createEntity(String pid, EntityNode entityNode) {
        PlanCalendarCatalogDO catalogDO = new PlanCalendarCatalogDO(entityNode.getId(), pid, entityNode.getName(),
                entityNode.getCreateTime().getTimestamp(), entityNode.getNodeType());
        catalogDAO.put(catalogDO);
    }

    @Override
    public void createEntity(List<INodeEvent> nodeEvents) {
        // Events whose operation is not CREATE are skipped without error.
        for (INodeEvent nodeEvent : nodeEvents) {
            INode eventNode = nodeEvent.getNode();
            if (nodeEvent.getOperation() == CatalogOperation.CREATE) {
                // 只允许创建实体节点
                if (eventNode.getNodeType() != NodeType.ENTITY) {
                    // Throwing here stops the loop, but records saved for earlier events in the
                    // list stay saved.
                    throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE);
                }

                PlanCalendarCatalogDO catalogDO = new PlanCalendarCatalogDO(eventNode.getId(), eventNode.getPid(),
                        eventNode.getName(), eventNode.getCreateTime().getTimestamp(), eventNode.getNodeType());
                catalogDAO.put(catalogDO);
            }
        }
    }

    @Override
    public void changeNode(INode entityNode) {
        PlanCalendarCatalogDO catalogDO = catalogDAO.get(entityNode.getId());
        if (catalogDO == null) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
        }

        // Same copy-and-rename as renamePackage, for any node type, but a missing record raises
        // ENTITY_NOT_EXIST_ERROR instead.
        catalogDAO.put(new PlanCalendarCatalogDO(catalogDO.getId(), catalogDO.getPid(), entityNode.getName(),
                catalogDO.getCreateTime(), catalogDO.getType()));
    }

    @Override
    public void deleteEntity(EntityNode entityNode) {
        catalogDAO.remove(entityNode.getId());
    }

    @Override
    public void deleteEntity(List<INodeEvent> nodeEvents, BiConsumer<String, String> deleter) {
        // DELETE removes entity records and MODIFY is accepted with no action. Any other operation
        // aborts the loop with PACKAGE_SAVE_ERROR, and removals done for earlier events are not
        // undone.
        for (INodeEvent nodeEvent : nodeEvents) {
            INode node = nodeEvent.getNode();
            switch (nodeEvent.getOperation()) {
                case DELETE:
                    if (node.getNodeType() != NodeType.ENTITY) {
                        throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE,
                                "File type mismatch when adding a file");
                    }
                    catalogDAO.remove(node.getId());
                    break;
                case MODIFY:
                    break;
                default:
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR,
                            String.format("Operation type not allowed, operation: %s",
                                    nodeEvent.getOperation()));
            }
        }
    }

    @Override
    public void deleteRelationResource(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public INode findNodeById(String id) {
        // Once the tree is loaded, the lookup uses only the tree and never falls back to the DAO.
        if (rootPackageNode != null) {
            return rootPackageNode.findNodeById(id);
        }

        PlanCalendarCatalogDO catalogDO = catalogDAO.get(id);
        if (catalogDO == null) {
            return null;
        }

        if (catalogDO.getType() == NodeType.ENTITY) {
            // Without a tree, a standalone node is built from the record, with no creator and no
            // third id argument; any type other than ENTITY becomes a PackageNode.
            return new EntityNode(new DPTime(catalogDO.getCreateTime()), catalogDO.getId(), catalogDO.getPid(),
                    null, catalogDO.getName(), null);
        } else {
            return new PackageNode(new DPTime(catalogDO.getCreateTime()), catalogDO.getId(), catalogDO.getPid(),
                    null, catalogDO.getName(), null);
        }
    }

    @Override
    public String getNodeName(String id) {
        // Same order as findNodeById: tree first, then the stored record only if no tree has been
        // built.
        if (rootPackageNode != null) {
            INode nodeById = rootPackageNode.findNodeById(id);
            if (nodeById == null) {
                return null;
            }

            return nodeById.getName();
        }

        // 目录树未加载时直接从存储读取
        PlanCalendarCatalogDO catalogDO = catalogDAO.get(id);
        if (catalogDO == null) {
            return null;
        }

        return catalogDO.getName();
    }
}
