/*
 * Keeps a catalog tree of packages and entities in memory and persists changes to it through a
 * node repository. Every write takes the shared lock from getLock(), changes the tree held by
 * getRootPackageNode(), and then persists the node events that change returns. If persistence
 * fails, the tree is refreshed or rolled back before the exception is rethrown. Reads wrap the
 * same root in a per-user sorted view and trim it through the auth service. Deletes collect one
 * success or fail response per node instead of stopping at the first error, and soft deletes also
 * register the entity with the recycle bin. Subclasses supply the collaborators, the resource and
 * task type, and the actual entity removal.
 */
package com.fr.dp.catalog.application.services;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.SortedRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.util.CatalogOperationUtil;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.TempEntityNode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.catalog.error.PackageErrorCode;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.AuthTreeNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeMoveDTO;
import com.fr.dp.catalog.interfaces.dto.NodeNameDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.NodeRenameDTO;
import com.fr.dp.catalog.interfaces.dto.NodeSearchDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.catalog.interfaces.dto.SortTypeDTO;
import com.fr.dp.catalog.interfaces.dto.TaskCapacityInfoBean;
import com.fr.dp.catalog.interfaces.dto.TreeNodeDTO;
import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.domain.ResourceType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.I18nErrorMessage;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.services.ItemLockService;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Shared base for catalog services, each differing only in the collaborators and hooks its
 * subclass supplies.
 */
public abstract class AbstractCatalogNodeService implements CatalogNodeService {
    /**
     * Used only by checkEditStatus, to ask whether an entity is currently locked for editing
     * before a batch or package delete removes it.
     */
    @Autowired
    private ItemLockService lockService;

    /**
     * The abstract getters are called again at every use instead of being cached here, so each
     * must keep returning the same backing object.
     */
    protected abstract NodeRepository getNodeRepository();

    /**
     * The single in-memory tree that every read and write in this class works on. Write paths
     * change it before the repository call, so it can briefly run ahead of storage until the write
     * succeeds or is undone.
     */
    protected abstract IRootPackageNode getRootPackageNode();

    protected abstract CatalogAuthService getAuthService();

    protected abstract RecycleBinService getRecycleBinService();

    /**
     * lock() and unlock() are reached through separate getLock() calls, so this must return the
     * same Lock instance every time. Several methods also take it again while already holding it,
     * through getEntityChildren, renameEntity or getUniqueName, so the lock must be reentrant.
     */
    protected abstract Lock getLock();

    protected abstract LicenseTaskCapacityService getLicenseTaskCapacityService();

    @Override
    public SortedRootPackageNode getSortedRootPackageNode(String userId) {
        // Builds a fresh sorted wrapper around the shared root on each call, using the user's
        // stored sort type, or the repository's default when the user has none.
        SortType sortType = getNodeRepository().getOrDefaultSortType(userId);
        return new SortedRootPackageNode(getRootPackageNode(), sortType, new DPUser(userId));
    }

    @Override
    public SortTypeDTO getSortType(String userId) {
        SortType sortType = getNodeRepository().getOrDefaultSortType(userId);
        return new SortTypeDTO(sortType);
    }

    @Override
    public void switchSortType(String userId, SortType switchedSortType) {
        SortType sortType = getNodeRepository().getOrDefaultSortType(userId);
        // Writes only when the requested order differs from the current one, so choosing the order
        // already in use costs no repository write.
        if (sortType != switchedSortType) {
            getNodeRepository().saveSortType(userId, switchedSortType);
        }
    }

    @Override
    public List<NodeDTO> getSortedPackageList(String userId, ParentPackageDTO parentPackageDTO) {
        // The user's sorted tree is first trimmed to nodes the user may manage, and then the
        // children of the parent named by path and id are listed.
        IRootPackageNode sortedAuthRootPackageNode = getAuthService().filterManageAuth(userId, getSortedRootPackageNode(userId));
        List<INode> packageList = sortedAuthRootPackageNode.findPackageList(NodePath.of(parentPackageDTO.getParentPath()), parentPackageDTO.getParentId());
        // Only id, name and type are copied here. The other list methods use the NodeDTO(INode)
        // constructor instead.
        return packageList.stream()
                .map(pNode -> new NodeDTO(pNode.getId(), pNode.getName(), pNode.getNodeType().name()))
                .collect(Collectors.toList());
    }

    @Override
    public List<NodeDTO> getPackageList(ParentPackageDTO parentPackageDTO) {
        // Unsorted and unfiltered: reads the shared root directly, with no user context.
        List<INode> packageList = getRootPackageNode().findPackageList(NodePath.of(parentPackageDTO.getParentPath()), parentPackageDTO.getParentId());
        return packageList.stream().map(NodeDTO::new).collect(Collectors.toList());
    }

    @Override
    public List<NodeDTO> getPackageAndEntityList(ParentPackageDTO parentPackageDTO) {
        return getRootPackageNode().findPackageAndEntityList(
                NodePath.of(parentPackageDTO.getParentPath()),
                parentPackageDTO.getParentId()
        ).stream().map(NodeDTO::new).collect(Collectors.toList());
    }

    @Override
    public List<NodeDTO> getSortedPackageAndEntityList(String userId, ParentPackageDTO parentPackageDTO) {
        IRootPackageNode sortedAuthRootPackageNode = getAuthService().filterManageAuth(userId, getSortedRootPackageNode(userId));
        List<INode> packageAndEntityList = sortedAuthRootPackageNode.findPackageAndEntityList(
                NodePath.of(parentPackageDTO.getParentPath()),
                parentPackageDTO.getParentId());

        return packageAndEntityList.stream().map(NodeDTO::new).collect(Collectors.toList());
    }

    @Override
    public List<AuthNodeDTO> getEditAuthSortedPackageAndEntityList(String userId, ParentPackageDTO parentPackageDTO) {
        List<NodeDTO> sortedPackageAndEntityList = getSortedPackageAndEntityList(userId, parentPackageDTO);
        // Node ids map to the user's edit permission. A node missing from the map passes null to
        // AuthNodeDTO.getAuthNode, because Map.get returns null for absent keys.
        Map<String, Boolean> entityAuth = getAuthService().getEntityAuth(userId, sortedPackageAndEntityList.stream().map(NodeDTO::getId));
        return sortedPackageAndEntityList.stream().map(e -> AuthNodeDTO.getAuthNode(e, entityAuth.get(e.getId()))).collect(Collectors.toList());
    }

    @Override
    public List<NodeDTO> getAuthorizeSortedPackageAndEntityList(String userId, ParentPackageDTO parentPackageDTO) {
        // Uses the authorize filter rather than the manage filter. The DTOs also carry the
        // description and the check and publish state names.
        IRootPackageNode sortedAuthRootPackageNode = getAuthService().filterAuthorizeAuth(userId, getSortedRootPackageNode(userId));
        List<INode> packageAndEntityList = sortedAuthRootPackageNode.findPackageAndEntityList(
                NodePath.of(parentPackageDTO.getParentPath()),
                parentPackageDTO.getParentId());

        return packageAndEntityList.stream().map(peNode ->
                new NodeDTO(peNode.getId(), peNode.getName(), peNode.getNodeType().name(), peNode.getDescribe(),
                        peNode.getCheckState().name(), peNode.getPublishState().name())).collect(Collectors.toList());
    }

    @Override
    public AuthTreeNodeDTO getSortedSearchTreeNode(String userId, NodeSearchDTO nodeSearchDTO) {
        IRootPackageNode sortedAuthRootPackageNode = getAuthService().filterManageAuth(userId, getSortedRootPackageNode(userId));
        PackageNode packageNode;
        // An empty or missing keyword returns the whole filtered root. Otherwise the root
        // package's search result, itself a PackageNode, becomes the tree to return.
        if (StringUtils.isEmpty(nodeSearchDTO.getKeyword())) {
            packageNode = sortedAuthRootPackageNode.getRootPackage();
        } else {
            packageNode = sortedAuthRootPackageNode.getRootPackage().search(nodeSearchDTO.getKeyword());
        }

        // Permissions are requested only for the ids of the package nodes in the result tree. Any
        // id not in the answer, including ids never requested, reads as false through
        // getOrDefault.
        Map<String, Boolean> entityAuth = getAuthService().getEntityAuth(userId, getPackageNodes(packageNode).stream().map(AbstractNode::getId));
        return AuthTreeNodeDTO.of(packageNode, authorityId -> entityAuth.getOrDefault(authorityId, false));
    }

    @Override
    public AuthTreeNodeDTO getAuthSortedSearchTreeNode(String userId, NodeSearchDTO nodeSearchDTO) {
        // Same flow as the manage-filtered search above, except the tree is trimmed with the
        // authorize filter.
        IRootPackageNode sortedAuthRootPackageNode = getAuthService().filterAuthorizeAuth(userId, getSortedRootPackageNode(userId));
        PackageNode packageNode;
        if (StringUtils.isEmpty(nodeSearchDTO.getKeyword())) {
            packageNode = sortedAuthRootPackageNode.getRootPackage();
        } else {
            packageNode = sortedAuthRootPackageNode.getRootPackage().search(nodeSearchDTO.getKeyword());
        }

        Map<String, Boolean> entityAuth = getAuthService().getEntityAuth(userId, getPackageNodes(packageNode).stream().map(AbstractNode::getId));
        return AuthTreeNodeDTO.of(packageNode, authorityId -> entityAuth.getOrDefault(authorityId, false));
    }

    @Override
    public AuthTreeNodeDTO getSortedPublishTreeNode(String userId) {
        IRootPackageNode sortedAuthRootPackageNode = getAuthService().filterManageAuth(userId, getSortedRootPackageNode(userId));
        // published() narrows the manage-filtered root to its published part before permissions
        // are gathered for its packages.
        PackageNode packageNode = sortedAuthRootPackageNode.getRootPackage().published();
        Map<String, Boolean> entityAuth = getAuthService().getEntityAuth(userId, getPackageNodes(packageNode).stream().map(AbstractNode::getId));
        return AuthTreeNodeDTO.of(packageNode, authorityId -> entityAuth.getOrDefault(authorityId, false));
    }

    /**
     * Collects packages in preorder: each package comes before the packages of its subtree. For
     * root R with children A (holding B) and C, the result is [R, A, B, C]. Entity nodes are never
     * included.
     */
    private List<PackageNode> getPackageNodes(PackageNode root) {
        List<PackageNode> packageNodes = new ArrayList<>();
        packageNodes.add(root);
        packageNodes.addAll(root.getPackageNodes().stream().flatMap(packageNode -> getPackageNodes(packageNode).stream()).collect(Collectors.toList()));
        return packageNodes;
    }

    @Override
    public TreeNodeDTO getAuthSortedTreeNode(String userId) {
        // Returns the authorize-filtered tree as a plain TreeNodeDTO, without any per-node
        // permission flags.
        IRootPackageNode sortedAuthRootPackageNode = getAuthService().filterAuthorizeAuth(userId, getSortedRootPackageNode(userId));
        return TreeNodeDTO.of(sortedAuthRootPackageNode.getRootPackage());
    }

    @Override
    public NodeDTO createPackageNode(String userId, NodeCreateDTO nodeCreateDTO) {
        // The id is generated before the checks so the duplicate-name check can exclude it. A new
        // UUID matches no existing sibling, so any sibling already holding the name causes a
        // failure.
        NodePath dpPath = NodePath.of(nodeCreateDTO.getParentPath());
        String packageId = UUID.randomUUID().toString();

        getLock().lock();
        try {
            String nodeName = nodeCreateDTO.getNodeName();
            // Only a caller-supplied name is checked against its siblings. A name produced by
            // getNewPackageName is used without a sibling check here.
            if (StringUtils.isNotEmpty(nodeName)) {
                PackageNode parentNode = getRootPackageNode().findPackage(dpPath, nodeCreateDTO.getParentId());
                checkPackageDuplicateName(parentNode, packageId, nodeName);
            } else {
                nodeName = getRootPackageNode().getNewPackageName();
            }

            // createNewPackage changes the shared tree right away and returns the node events that
            // the repository then stores.
            List<INodeEvent> nodeEvents = getRootPackageNode().createNewPackage(
                    dpPath,
                    nodeCreateDTO.getParentId(),
                    packageId,
                    nodeName,
                    new DPUser(userId)
            );

            try {
                // The tree already holds the new package. If storage fails, refreshRootPackageNode
                // is called before rethrowing so the tree is not left ahead of what was stored.
                getNodeRepository().createPackage(nodeEvents);
            } catch (Exception e) {
                refreshRootPackageNode();
                throw e;
            }

            // The node to return is the one in the event list whose operation is CREATE. Other
            // events in that list are persisted but not returned.
            INode node = CatalogOperationUtil.findOperationNode(nodeEvents, CatalogOperation.CREATE);
            return new NodeDTO(node.getId(), node.getName(), node.getNodeType().name());
        } finally {
            // Released in finally, so a duplicate-name error or a repository failure never leaves
            // the catalog locked.
            getLock().unlock();
        }
    }

    @Override
    public void movePackageNode(NodeMoveDTO packageMoveDTO) {
        NodePath fromDpPath = NodePath.of(packageMoveDTO.getFromPath());
        NodePath toDpPath = NodePath.of(packageMoveDTO.getToPath());

        String toNextNodeId = packageMoveDTO.getNextNodeId();

        getLock().lock();
        try {
            // The tree move happens first and yields events for the affected nodes. Those same
            // events are what moveNodes persists.
            List<INodeEvent> iNodeEvents = getRootPackageNode().movePackage(
                    fromDpPath, packageMoveDTO.getFromId(),
                    toDpPath, packageMoveDTO.getToId(),
                    toNextNodeId, packageMoveDTO.getId()
            );
            try {
                getNodeRepository().moveNodes(iNodeEvents);
            } catch (Exception e) {
                refreshRootPackageNode();
                throw e;
            }
        } finally {
            getLock().unlock();
        }

    }

    @Override
    public List<NodeOperateResponse> deleteEntityNode(String userId, NodeFindDTO entityDeleteDTO) {
        // The node is looked up before the lock is taken, so its name can go into either the
        // success or the fail response.
        INode node = findNodeById(entityDeleteDTO.getId());
        List<NodeOperateResponse> deleteNodeMessages = new ArrayList<>();
        getLock().lock();
        try {
            deleteEntityNode(userId, NodePath.of(entityDeleteDTO.getParentPath()), entityDeleteDTO.getParentId(), entityDeleteDTO.getId(), true);
            deleteNodeMessages.add(NodeOperateResponse.ofSuccess(entityDeleteDTO.getId(), node.getName()));
        } catch (Exception e) {
            refreshRootPackageNode();
            DPLogger.getLogger().error(e.getMessage(), e);
            deleteNodeMessages.add(NodeOperateResponse.ofFail(node.getId(), node.getName(), e));
            return deleteNodeMessages;
        } finally {
            getLock().unlock();
        }
        return deleteNodeMessages;
    }

    @Override
    public List<NodeOperateResponse> batchDeleteEntityNode(String userId, List<NodeFindDTO> entityDeleteDTOs) {
        // One lock spans the whole batch. The six-argument overload turns each entity's failure
        // into a fail response, so later entities in the list are still attempted.
        getLock().lock();
        List<NodeOperateResponse> result = new ArrayList<>();
        try {
            for (NodeFindDTO entity : entityDeleteDTOs) {
                deleteEntityNode(
                        userId,
                        NodePath.of(entity.getParentPath()),
                        entity.getParentId(),
                        entity.getId(),
                        result,
                        true);
            }
        } finally {
            getLock().unlock();
        }
        return result;
    }

    @Override
    public List<NodeOperateResponse> deletePackageNode(String userId, NodeFindDTO packageDeleteDTO) {
        NodePath dpPath = NodePath.of(packageDeleteDTO.getParentPath());

        getLock().lock();
        try {
            // The package to delete is resolved as a child of the given parent. The recursive
            // overload then soft-deletes its contents and itself.
            PackageNode parentNode = getRootPackageNode().findPackage(dpPath, packageDeleteDTO.getParentId());
            PackageNode deletedNode = parentNode.findPackageNode(packageDeleteDTO.getId());

            List<NodeOperateResponse> result = new ArrayList<>();
            deletePackageNode(userId, deletedNode, result, true);
            return result;
        } finally {
            getLock().unlock();
        }

    }

    /**
     * Deletes bottom-up: the package's own entities first, then each child package recursively,
     * then the package itself. The final empty check can pass only if every child was removed.
     * Children the user fails checkAuth on are skipped, so their parent stays non-empty and gets a
     * package-fail response. The filtered lists are new copies, so the loops do not iterate over
     * lists the deletions change.
     */
    protected void deletePackageNode(String userId, PackageNode packageNode, List<NodeOperateResponse> deleteNodeMessages, boolean softDelete) {
        CatalogAuthService authService = getAuthService();
        List<EntityNode> entityNodes = packageNode.getEntityNodes().stream().filter(e -> authService.checkAuth(userId, e.getId())).collect(Collectors.toList());
        List<PackageNode> packageNodes = packageNode.getPackageNodes().stream().filter(e -> authService.checkAuth(userId, e.getId())).collect(Collectors.toList());
        entityNodes.forEach(entityNode ->
                deleteEntityNode(
                        userId,
                        NodePath.of(getParentPath(entityNode)),
                        entityNode.getPid(),
                        entityNode.getId(),
                        deleteNodeMessages,
                        softDelete
                )
        );
        packageNodes.forEach(node -> deletePackageNode(userId, node, deleteNodeMessages, softDelete));
        // The package is removed last, after its children. It is located by its ancestor names
        // from getParentPath and its parent id.
        deletePackageNode(packageNode, NodePath.of(getParentPath(packageNode)), packageNode.getPid(), deleteNodeMessages);
    }

    protected void deleteEntityNode(String userId, NodePath dpPath, String parentId, String id, List<NodeOperateResponse> deleteNodeMessages, boolean softDelete) {
        // The name is read before deletion, since the node is gone afterwards. It is null when the
        // id is not in the tree.
        INode node = findNodeById(id);
        String name = node == null ? null : node.getName();
        try {
            // The edit-lock check comes before the delete. An entity locked for editing is
            // reported as a failure and left in place, and its siblings are still processed.
            checkEditStatus(userId, id);
            deleteEntityNode(userId, dpPath, parentId, id, softDelete);
            deleteNodeMessages.add(NodeOperateResponse.ofEntitySuccess(id, name, parentId, dpPath.getPaths()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            deleteNodeMessages.add(NodeOperateResponse.ofEntityFail(id, name, parentId, dpPath.getPaths(), e));
        }
    }

    protected void checkEditStatus(String userId, String id) throws Exception {
        // Builds a lock-status request from the user's username, the entity id and this service's
        // resource type name. If the entity is locked, the thrown error includes who holds the
        // lock.
        String username = UserService.getInstance().getUser(userId).getUsername();
        ItemLockStatusRequestEntity dev = new ItemLockStatusRequestEntity("", id, this.getResourceType().getName(), username);
        ItemLockStatusEntity lockStatus = lockService.getLockStatus(dev);
        if (lockStatus.isLocked()) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_BEING_EDITED_ERROR, new I18nErrorMessage("FDL_Common_Resource_Task_Is_Being_Edited", lockStatus.getLockedBy()));
        }
    }

    protected abstract ResourceType getResourceType();

    @Override
    public void deleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete) {
        // The subclass removes the entity first. A recycle-bin entry, with the entity's ancestor
        // path, is added only for soft deletes, and only after that removal returned without
        // throwing.
        doDeleteEntityNode(userId, dpPath, parentId, id, softDelete);

        if (softDelete) {
            getRecycleBinService().add(userId, id, dpPath.getPaths());
        }
    }

    protected abstract void doDeleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete);

    @Override
    public void deleteEmptyPackageNode(PackageNode packageNode) {
        // Goes ahead only when the package has neither entities nor child packages. Otherwise it
        // throws PACKAGE_DELETE_ERROR without touching the tree.
        if (!CollectionUtil.isNotEmpty(packageNode.getEntityNodes()) && !CollectionUtil.isNotEmpty(packageNode.getPackageNodes())) {
            // The tree is changed before the repository call, which is why a storage failure
            // triggers a refresh before rethrowing.
            getRootPackageNode().deletePackage(NodePath.of(getParentPath(packageNode)), packageNode.getPid(), packageNode.getId());
            try {
                getNodeRepository().deletePackage(packageNode);
            } catch (Exception e) {
                refreshRootPackageNode();
                throw e;
            }

            // After the removal, the node whose id is stored as this package's preNodeId is saved
            // again through changeNode, when it still exists in the tree.
            if (StringUtils.isNotEmpty(packageNode.getPreNodeId())) {
                INode preNode = findNodeById(packageNode.getPreNodeId());
                if (preNode != null) {
                    try {
                        getNodeRepository().changeNode(preNode);
                    } catch (Exception e) {
                        refreshRootPackageNode();
                        throw e;
                    }
                }
            }
        } else {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_DELETE_ERROR, "At least one entity exists in the package.");
        }

    }

    /**
     * Wraps deleteEmptyPackageNode and turns its outcome into a package success or fail response,
     * so callers building a result list never see an exception.
     */
    private void deletePackageNode(PackageNode packageNode, NodePath dpPath, String parentId, List<NodeOperateResponse> deleteNodeMessages) {
        try {
            deleteEmptyPackageNode(packageNode);
            deleteNodeMessages.add(NodeOperateResponse.ofPackageSuccess(packageNode.getId(), packageNode.getName(), parentId, dpPath.getPaths()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            deleteNodeMessages.add(NodeOperateResponse.ofPackageFail(packageNode.getId(), packageNode.getName(), parentId, dpPath.getPaths(), e));
        }
    }

    /**
     * Returns the names of the node's ancestors, starting below the root and ending at its direct
     * parent, in root-first order. For root > A > B > node, the loop collects [B, A], which is
     * then reversed to [A, B]. A node directly under the root, or one with no parent, gets an
     * empty list.
     */
    protected List<String> getParentPath(AbstractNode packageNode) {
        List<String> parentPath = new ArrayList<>();
        packageNode = packageNode.getParentNode();
        if (packageNode == null) {
            return parentPath;
        }
        while (packageNode.getParentNode() != null) {
            parentPath.add(packageNode.getName());
            packageNode = packageNode.getParentNode();
        }
        Collections.reverse(parentPath);
        return parentPath;
    }

    @Override
    public void addEntityNode(List<String> parentPath, EntityNode entityNode) {
        NodePath parentNodePath = NodePath.of(parentPath);
        getLock().lock();
        try {
            // The license capacity is checked against the current entity count before anything
            // changes, so an over-limit add fails with the tree untouched.
            checkTaskLimit();
            String nodeName = entityNode.getName();
            // Entity names are checked across the whole catalog, not only among siblings. The
            // entity's own id is excluded from the check.
            checkEntityDuplicateName(entityNode.getId(), nodeName);

            List<INodeEvent> newEntityEvents = getRootPackageNode().createEntity(parentNodePath, entityNode);

            try {
                getNodeRepository().createEntity(newEntityEvents);
            } catch (Exception e) {
                // Undone differently from the other write paths. The entity just added is deleted
                // from the tree, using the node's own pid, instead of refreshing the whole root.
                getRootPackageNode().deleteEntity(parentNodePath, entityNode.getPid(), entityNode.getId());
                throw e;
            }
        } finally {
            getLock().unlock();
        }
    }

    private void deletePackageNode(PackageNode parentNode) {
        List<PackageNode> packageNodes = parentNode.getPackageNodes();
        for (PackageNode node : packageNodes) {
            deletePackageNode(node);
        }

        List<EntityNode> entityNodes = parentNode.getEntityNodes();
        if (!entityNodes.isEmpty()) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_DELETE_ERROR, "At least one entity exists in the package.");
        }

        getNodeRepository().deletePackage(parentNode);
    }

    @Override
    public NodeDTO createEntityNode(String userId, NodeCreateDTO nodeCreateDTO) {
        // Generates a random id and passes it to the overload below, which also uses it to keep
        // the entity from clashing with itself in the name check.
        return createEntityNode(userId, UUID.randomUUID().toString(), nodeCreateDTO);
    }

    @Override
    public NodeDTO createEntityNode(String userId, String entityId, NodeCreateDTO nodeCreateDTO) {
        NodePath parentPath = NodePath.of(nodeCreateDTO.getParentPath());
        getLock().lock();
        try {
            String nodeName = nodeCreateDTO.getNodeName();
            // A caller-supplied name must be unique across all entities in the catalog. A name
            // from getNewEntityName is used without that check.
            if (StringUtils.isNotEmpty(nodeName)) {
                checkEntityDuplicateName(entityId, nodeName);
            } else {
                nodeName = getRootPackageNode().getNewEntityName();
            }
            // The tree changes here, and the CREATE event's node is later returned as the new
            // entity.
            List<INodeEvent> newEntityEvents = getRootPackageNode().createNewEntity(
                    parentPath,
                    nodeCreateDTO.getParentId(),
                    entityId,
                    nodeName,
                    nodeCreateDTO.getDescribe(), new DPUser(userId)
            );
            try {
                getNodeRepository().createEntity(newEntityEvents);
            } catch (Exception e) {
                refreshRootPackageNode();
                throw e;
            }

            INode newEntity = CatalogOperationUtil.findOperationNode(newEntityEvents, CatalogOperation.CREATE);
            return new NodeDTO(newEntity);
        } finally {
            getLock().unlock();
        }

    }

    @Override
    public void moveEntityNode(NodeMoveDTO entityMoveDTO) {
        NodePath fromDpPath = NodePath.of(entityMoveDTO.getFromPath());
        NodePath toDpPath = NodePath.of(entityMoveDTO.getToPath());
        String toNextNodeId = entityMoveDTO.getNextNodeId();
        getLock().lock();
        try {
            // Same order as the package move: the tree is changed first, the affected-node events
            // are stored, and any storage failure refreshes the tree.
            List<INodeEvent> affectedNodes = getRootPackageNode().moveEntity(
                    fromDpPath, entityMoveDTO.getFromId(),
                    toDpPath, entityMoveDTO.getToId(),
                    toNextNodeId,
                    entityMoveDTO.getId()
            );

            try {
                getNodeRepository().moveNodes(affectedNodes);
            } catch (Exception e) {
                refreshRootPackageNode();
                throw e;
            }
        } finally {
            getLock().unlock();
        }
    }

    @Override
    public AuthTreeNodeDTO getSortedPackageTreeNode(String userId) {
        IRootPackageNode sortedAuthRootPackageNode = getAuthService().filterManageAuth(userId, getSortedRootPackageNode(userId));

        // removeEntityNodes yields a package-only version of the manage-filtered root. Permission
        // flags are then computed for its packages.
        PackageNode packageNode = sortedAuthRootPackageNode.getRootPackage().removeEntityNodes();
        Map<String, Boolean> entityAuth = getAuthService().getEntityAuth(userId, getPackageNodes(packageNode).stream().map(AbstractNode::getId));
        return AuthTreeNodeDTO.of(packageNode, authorityId -> entityAuth.getOrDefault(authorityId, false));
    }

    @Override
    public boolean isContainsEntityInPackage(NodeFindDTO nodeFindDTO) {
        return getRootPackageNode().isContainsEntityInPackage(NodePath.of(nodeFindDTO.getParentPath()), nodeFindDTO.getParentId(), nodeFindDTO.getId());
    }

    @Override
    public List<String> getAllPackageNames() {
        return getRootPackageNode().getAllPackageNames();
    }

    @Override
    public List<String> getAllEntityNames() {
        return getRootPackageNode().getAllEntityNames();
    }

    @Override
    public void renamePackage(NodeRenameDTO nodeRenameDTO) {
        NodePath dpPath = NodePath.of(nodeRenameDTO.getParentPath());
        getLock().lock();
        try {
            PackageNode parentNode = getRootPackageNode().findPackage(dpPath, nodeRenameDTO.getParentId());
            // The renamed node itself is excluded from the sibling check. Renaming to the current
            // name therefore passes and reaches the early return below without any write.
            checkPackageDuplicateName(parentNode, nodeRenameDTO.getId(), nodeRenameDTO.getNewName());
            PackageNode renameNode = parentNode.findPackageNode(nodeRenameDTO.getId());
            if (StringUtils.equals(renameNode.getName(), nodeRenameDTO.getNewName())) {
                return;
            }
            // Stores a copy of the node with only the name changed. The in-memory rename happens
            // after this call succeeds, so a failed write leaves the tree as it was and needs no
            // refresh.
            getNodeRepository().renamePackage(new PackageNode(
                    renameNode.getCreateTime(),
                    renameNode.getId(),
                    renameNode.getPid(),
                    renameNode.getNextNodeId(),
                    nodeRenameDTO.getNewName(),
                    renameNode.getUser()));
            getRootPackageNode().renamePackage(dpPath, nodeRenameDTO.getParentId(), nodeRenameDTO.getId(), nodeRenameDTO.getNewName());
        } finally {
            getLock().unlock();
        }

    }

    @Override
    public void renameEntity(NodeRenameDTO nodeRenameDTO) {
        NodePath dpPath = NodePath.of(nodeRenameDTO.getParentPath());

        getLock().lock();
        try {
            // Checked catalog-wide before the node is located, with the entity's own id excluded,
            // so keeping the current name never fails here.
            checkEntityDuplicateName(nodeRenameDTO.getId(), nodeRenameDTO.getNewName());
            PackageNode parentNode = getRootPackageNode().findPackage(dpPath, nodeRenameDTO.getParentId());
            EntityNode renameNode = parentNode.findEntityNode(nodeRenameDTO.getId());

            if (StringUtils.equals(renameNode.getName(), nodeRenameDTO.getNewName())) {
                return;
            }
            // Persists a copy with the new name that keeps every other field, including check and
            // publish state. The tree is renamed only after this call succeeds.
            getNodeRepository().changeNode(new EntityNode(
                    renameNode.getCreateTime(),
                    renameNode.getId(),
                    renameNode.getPid(),
                    renameNode.getNextNodeId(),
                    nodeRenameDTO.getNewName(),
                    renameNode.getDescribe(),
                    renameNode.getUser(),
                    renameNode.getCheckState(),
                    renameNode.getPublishState())
            );
            getRootPackageNode().renameEntity(dpPath, nodeRenameDTO.getParentId(), nodeRenameDTO.getId(), nodeRenameDTO.getNewName());
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Looks only at direct child packages of the parent and ignores the one whose id matches. With
     * siblings A and B, renaming B to "A" throws, while renaming A to "A" passes.
     */
    private void checkPackageDuplicateName(PackageNode parentNode, String packageId, String packageName) {
        List<PackageNode> packageNodes = parentNode.getPackageNodes();

        if (packageNodes.stream().anyMatch(e -> !StringUtils.equals(e.getId(), packageId) && StringUtils.equals(e.getName(), packageName))) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NAME_DUPLICATE_ERROR);
        }
    }

    protected void checkEntityDuplicateName(String entityId, String entityName) {
        if (getRootPackageNode().entityNameExist(entityId, entityName)) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NAME_DUPLICATE_ERROR);
        }
    }

    @Override
    public INode findNodeById(String id) {
        return getRootPackageNode().findNodeById(id);
    }

    @Override
    public INode findNodeByName(String name) {
        return getRootPackageNode().findNodeByName(name);
    }

    @Override
    public List<EntityNode> getFlatEntityNodes() {
        return getRootPackageNode().getFlatEntityNodes();
    }

    @Override
    public List<EntityNode> getPublishedFlatEntityNodes() {
        // Filters the full flat entity list down to the nodes whose isPublished() is true.
        return getRootPackageNode().getFlatEntityNodes().stream().filter(AbstractNode::isPublished).collect(Collectors.toList());
    }


    @Override
    public List<PackageNode> getFlatPackageNodes() {
        return getRootPackageNode().getFlatPackageNodes();
    }

    @Override
    public List<INode> getNodeChildren(NodeFindDTO nodeFindDTO) {
        // No user filter: returns every entity below the target, or the entity itself when the id
        // is not a package.
        return getEntityChildren(nodeFindDTO, NodeType.ENTITY);
    }

    @Override
    public List<INode> getNodeChildren(String userId, NodeFindDTO nodeFindDTO) {
        try {
            getLock().lock();
            // Here the manage filter takes the namespace node and returns a set of permitted ids.
            // The children are then kept only when their id is in that set.
            Set<String> authIds = getAuthService().filterManageAuth(userId, getRootPackageNode().findNodeById(getNamespace()));
            return getEntityChildren(nodeFindDTO, NodeType.ENTITY).stream()
                    .filter(c -> authIds.contains(c.getId()))
                    .collect(Collectors.toList());
        } finally {
            getLock().unlock();
        }
    }

    @Override
    public List<INode> getNodePackageChildren(String userId, NodeFindDTO nodeFindDTO) {
        try {
            getLock().lock();
            Set<String> authIds = getAuthService().filterManageAuth(userId, getRootPackageNode().findNodeById(getNamespace()));
            // Same as the user overload above, but collects descendant packages instead of
            // entities.
            return getEntityChildren(nodeFindDTO, NodeType.PACKAGE).stream()
                    .filter(c -> authIds.contains(c.getId()))
                    .collect(Collectors.toList());
        } finally {
            getLock().unlock();
        }
    }

    private List<INode> getEntityChildren(NodeFindDTO nodeFindDTO, NodeType nodeType) {
        // A null request is reported as ENTITY_NOT_EXIST_ERROR rather than a NullPointerException.
        if (nodeFindDTO == null) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
        }
        NodePath dpPath = NodePath.of(nodeFindDTO.getParentPath());
        String pid = nodeFindDTO.getParentId();

        getLock().lock();
        try {
            List<INode> children = new ArrayList<>();
            // An empty parent id means start from the namespace node, and then path and id are not
            // used. Otherwise the id is first tried as a child package of the given parent.
            if (StringUtils.isEmpty(pid)) {
                if (nodeType == NodeType.ENTITY) {
                    getEntityChildren(children, getRootPackageNode().findNodeById(getNamespace()));
                } else {
                    getPackageChildren(children, getRootPackageNode().findNodeById(getNamespace()));
                }
            } else {
                PackageNode parentNode = getRootPackageNode().findPackage(dpPath, pid);
                PackageNode packageNode = parentNode.findPackageNodeNullable(nodeFindDTO.getId());
                if (packageNode != null) {
                    if (nodeType == NodeType.ENTITY) {
                        getEntityChildren(children, packageNode);
                    } else {
                        getPackageChildren(children, packageNode);
                    }
                } else {
                    // When the id is not a child package, it is resolved as an entity of the
                    // parent, and that entity alone is returned, whichever node type was asked
                    // for.
                    children.add(parentNode.findEntityNode(nodeFindDTO.getId()));
                }
            }
            return children;
        } finally {
            getLock().unlock();
        }

    }

    @Override
    public AuthNodeDTO getRootNodeAuth(String userId) {
        // The root's permission is checked against the namespace id. The returned DTO uses that
        // id, an empty name and the PACKAGE type.
        boolean rootAuth = getAuthService().checkAuth(userId, getNamespace());
        return AuthNodeDTO.getAuthNode(new NodeDTO(getNamespace(), "", NodeType.PACKAGE.name()), rootAuth);
    }

    @Override
    public String getNameById(String id) {
        INode node = getRootPackageNode().findNodeById(id);
        // Unknown ids raise ENTITY_NOT_EXIST_ERROR here. getNamesByIds instead maps them to null.
        if (node == null) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
        }
        return node.getName();
    }

    @Override
    public String getRootNodeName() {
        return getRootPackageNode().getRootPackage().getName();
    }

    @Override
    public String getCopyName(NodeNameDTO nodeNameDTO) {
        INode node = getRootPackageNode().findNodeById(nodeNameDTO.getId());

        // The copy name is derived from the source node's current name through getUniqueName.
        return getUniqueName(node.getName());
    }

    @Override
    public AuthTreeNodeDTO getTreeNodePath(String userId, String id) {
        Set<String> ids = new HashSet<>();
        TreeNodeDTO rootTreeNodeDTO = getAuthSortedTreeNode(userId);
        INode node;
        // Follows pid links upward from the given node until a node with an empty pid is reached.
        // The ids collected are the node and every ancestor on the way.
        for (String nodeId = id; StringUtils.isNotEmpty(nodeId); nodeId = node.getPid()) {
            node = getRootPackageNode().findNodeById(nodeId);
            ids.add(node.getId());
        }
        // Prunes the authorize-filtered tree so only packages on that chain keep their children.
        // Their siblings stay visible but shown empty.
        filterNodeTree(rootTreeNodeDTO, ids);
        // Each node's permission flag comes from a separate checkAuth call for its id, not from a
        // batched map.
        return AuthTreeNodeDTO.of(rootTreeNodeDTO, authorityId -> getAuthService().checkAuth(userId, authorityId));
    }

    /**
     * Walks only TreeNodeDTO children. Nodes whose id is in the set keep their children and are
     * visited in turn. Every other tree child has its children replaced by an empty list. Non-tree
     * children are left untouched.
     */
    protected void filterNodeTree(TreeNodeDTO treeNodeDTO, Set<String> ids) {
        List<NodeDTO> children = treeNodeDTO.getChildren();
        for (NodeDTO nodeDTO : children) {
            if (!(nodeDTO instanceof TreeNodeDTO)) {
                continue;
            }

            if (ids.contains(nodeDTO.getId())) {
                filterNodeTree((TreeNodeDTO) nodeDTO, ids);
                continue;
            }
            ((TreeNodeDTO) nodeDTO).setChildren(new ArrayList<>());
        }
    }

    /**
     * Depth-first: a package's own entities are added before descending into each child package.
     * An entity passed as the parent adds nothing.
     */
    protected void getEntityChildren(List<INode> children, INode parentNode) {
        if (parentNode.getNodeType() == NodeType.PACKAGE) {
            List<EntityNode> entityNodes = ((PackageNode) parentNode).getEntityNodes();
            children.addAll(entityNodes);
            List<PackageNode> packageNodes = ((PackageNode) parentNode).getPackageNodes();
            packageNodes.forEach(e -> getEntityChildren(children, e));
        }
    }

    /**
     * Adds all direct child packages first, then recurses into each of them. For A holding B
     * (which holds D) and C, the order is [B, C, D]. An entity passed as the parent adds nothing.
     */
    private void getPackageChildren(List<INode> children, INode parentNode) {
        if (parentNode.getNodeType() == NodeType.PACKAGE) {
            List<PackageNode> packageNodes = ((PackageNode) parentNode).getPackageNodes();
            children.addAll(packageNodes);
            packageNodes.forEach(e -> getPackageChildren(children, e));
        }

    }

    protected String getUniqueName(String baseName) {
        getLock().lock();
        // The base name plus the localized copy suffix is tried first. If taken, counters are
        // appended to the suffixed name: for base Job with suffix S, the order is JobS, then
        // JobS1, then JobS2. Only entity names count as collisions.
        String name = baseName + InterProviderFactory.getProvider().getLocText("FDL_DataDev_Work_Copy_Suffix");
        String uniqueName = name;
        try {
            List<String> entityNames = getAllEntityNames();
            int i = 1;
            while (entityNames.contains(uniqueName)) {
                uniqueName = name + i++;
            }
            return uniqueName;
        } finally {
            getLock().unlock();
        }
    }

    @Override
    public TreeNodeDTO getTreeNodeWithWorks(String userId, Collection<String> workIds, BiFunction<Set<String>, NodeDTO, Boolean> pruneCondition) {
        // Copied into a HashSet so the prune condition can look up membership quickly for each
        // entity.
        HashSet<String> workIdsSet = new HashSet<>(workIds);
        // Starts from the user's manage-filtered sorted tree, which the pruning then changes in
        // place.
        TreeNodeDTO rootTreeNode = getManageSortedTreeNode(userId);

        prune(rootTreeNode, workIdsSet, pruneCondition);

        return rootTreeNode;
    }

    /**
     * Prunes post-order and returns whether the parent should drop this node. An entity is dropped
     * when pruneCondition returns true. A package is dropped when none of its children survive,
     * including one that started empty. The root is never dropped, only emptied. Non-entity nodes
     * are cast to TreeNodeDTO.
     */
    private boolean prune(NodeDTO node, Set<String> workIds, BiFunction<Set<String>, NodeDTO, Boolean> pruneCondition) {
        if (node.getType().equals(NodeType.ENTITY.name())) {
            return pruneCondition.apply(workIds, node);
        }

        List<NodeDTO> children = ((TreeNodeDTO) node).getChildren();
        List<NodeDTO> deleteNode = children.stream().filter(n -> prune(n, workIds, pruneCondition)).collect(Collectors.toList());
        children.removeAll(deleteNode);

        return children.isEmpty();
    }

    @Override
    public boolean existNode(String nodeId) {
        return getRootPackageNode().findNodeById(nodeId) != null;
    }

    @Override
    public void updateWorkState(String id, NodeUpdateDTO nodeUpdateDTO) {
        getLock().lock();
        try {
            // The license limit is checked only when the node is not yet published and the
            // requested publish state is not development.
            if (!findNodeById(id).isPublished() && !nodeUpdateDTO.getPublishState().isDevelopment()) {
                checkTaskLimit();
            }
            // The tree's state change happens before storage. The returned entity is what
            // updateEntityState persists.
            EntityNode entityNode = getRootPackageNode().updateWorkState(id, nodeUpdateDTO);

            try {
                getNodeRepository().updateEntityState(entityNode);
            } catch (Exception e) {
                refreshRootPackageNode();
                throw e;
            }
        } finally {
            getLock().unlock();
        }
    }

    @Override
    public TreeNodeDTO getManageSortedTreeNode(String userId) {
        return TreeNodeDTO.of(filterManageAuth(userId).getRootPackage());
    }

    @Override
    public List<EntityNode> getAllManageNodeEntities(String userId) {
        return filterManageAuth(userId).getFlatEntityNodes();
    }

    protected IRootPackageNode filterManageAuth(String userId) {
        // Combines the user's sort order with the manage filter. The read methods below build on
        // this single view.
        return getAuthService().filterManageAuth(userId, getSortedRootPackageNode(userId));
    }

    @Override
    public Map<String, String> getNamesByIds(Set<String> ids) {
        IRootPackageNode rootPackageNode = getRootPackageNode();
        // Every requested id appears as a key, and ids not found in the tree map to a null name
        // instead of being left out.
        Map<String, String> result = new HashMap<>(ids.size());
        ids.forEach(id -> {
            INode node = rootPackageNode.findNodeById(id);
            result.put(id, node == null ? null : node.getName());
        });
        return result;
    }

    @Override
    public List<EntityNode> getLeafEntityNodes(String userId, ParentPackageDTO parentPackageDTO) {
        // The package is resolved inside the manage-filtered tree. getLeafEntityNodes is then
        // asked of that filtered package.
        PackageNode packageNode = filterManageAuth(userId).findPackage(NodePath.of(parentPackageDTO.getParentPath()), parentPackageDTO.getParentId());
        return packageNode.getLeafEntityNodes();
    }

    @Override
    public void checkTaskLimit() throws NoTaskCapacityException {
        // The current usage passed to the license service is the size of the full flat entity
        // list.
        getLicenseTaskCapacityService().checkTaskLimit(getFlatEntityNodes().size());
    }

    @Override
    public void checkTaskLimit(int incrementSize) throws NoTaskCapacityException {
        // For adds of several entities, the planned increment is passed along with the current
        // count.
        getLicenseTaskCapacityService().checkTaskLimit(getFlatEntityNodes().size(), incrementSize);
    }

    @Override
    public TaskCapacityInfoBean getTaskCapacityInfo() {
        // Reports the current entity count, the licensed capacity and this subclass's task type
        // together.
        return new TaskCapacityInfoBean(getFlatEntityNodes().size(), getLicenseTaskCapacityService().taskCapacity(), taskType());
    }

    protected abstract String taskType();

    @Override
    public Set<String> getAllEntityIds() {
        return getRootPackageNode().getAllEntityIds();
    }

    @Override
    public void saveEntityNode(String userId, String entityId, String entityName) {
        getLock().lock();
        try {
            INode iNode = getRootPackageNode().findNodeById(entityId);
            if (iNode == null) {
                throw FineDPException.asException(PackageErrorCode.PACKAGE_SAVE_ERROR, "Entity node not exist!");
            }
            // A temporary entity is made permanent by ratifyTempEntity, which also applies the
            // given name, and its events are stored as a creation. A failed write refreshes the
            // tree.
            if (iNode instanceof TempEntityNode) {
                List<INodeEvent> events = getRootPackageNode().ratifyTempEntity(entityId, entityName, new DPUser(userId));
                try {
                    getNodeRepository().createEntity(events);
                } catch (Exception e) {
                    refreshRootPackageNode();
                    throw e;
                }
            } else {
                // The parent is found through the entity's pid. The rename is delegated to
                // renameEntity, which takes the lock again while it is still held here.
                INode parent = getRootPackageNode().findNodeById(getRootPackageNode().findNodeById(entityId).getPid());
                // An unchanged name needs no rename, so an existing non-temporary entity is left
                // as it is.
                if (!StringUtils.equals(entityName, iNode.getName())) {
                    renameEntity(new NodeRenameDTO(
                            entityId
                            , entityName
                            , parent.getId()
                            , parent.getCatalogPath()));
                }
            }
        } finally {
            getLock().unlock();
        }
    }

    /**
     * 验证当前节点id是否存在
     */
    @Override
    public boolean isValid(String id) {
        return findNodeById(id) != null;
    }

    /**
     * 验证目录路径是否存在
     */
    @Override
    public boolean existPackagePath(List<String> paths) {
        // A path is reported as existing only when findPackage returns a non-null package for it.
        return getRootPackageNode().findPackage(paths) != null;
    }

    @Override
    public List<String> checkBeforeDelete(String userId, List<String> ids) {
        List<String> checkResult = new ArrayList<>();
        // An empty list means the deletion may go ahead. OVER_CAPACITY is added when the user's
        // recycle bin cannot take ids.size() more entries.
        if (this.getRecycleBinService().isExceedRemainingCapacity(userId, ids.size())) {
            checkResult.add("OVER_CAPACITY");
        }
        return checkResult;
    }

}
