/*
 * Keeps a catalog tree of package (directory) nodes and entity nodes under one root, alongside the
 * id-to-node index iNodeMap that the parent class builds from that root. Every mutating method
 * takes one shared ReentrantLock, finds the parent by walking package names from the root and
 * checking the id, changes the child lists of the PackageNode objects, and then updates iNodeMap.
 * Most mutations return INodeEvent lists: the operation on the node itself plus MODIFY events for
 * neighbours whose ordering links changed. Moves detach the node first and put it back under the
 * source package if any later step throws.
 */
package com.fr.dp.catalog.domain.aggregates;

import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.TempEntityNode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.catalog.error.PackageErrorCode;
import com.fr.dp.catalog.interfaces.dto.NodeImportDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class RootPackageNode extends AbstractRootPackageNode {
    /**
     * The live root of the tree; every path lookup starts here, while getRootPackage hands out
     * copyNode(false) rather than this reference.
     */
    private final PackageNode rootPackage;

    /**
     * One lock guards all mutations. It is reentrant, so delegating methods such as
     * createNewEntity, which holds it while calling createEntity, can take it again on the same
     * thread without deadlocking.
     */
    private final Lock lock = new ReentrantLock();


    /**
     * initINodeMap runs on the finished root, so the tree must already be fully built when passed
     * in.
     */
    public RootPackageNode(String id, String treeName, PackageNode rootPackage, String fileNameLock, String folderNameLock) {
        super(id, treeName, fileNameLock, folderNameLock);
        this.rootPackage = rootPackage;
        initINodeMap(this.rootPackage);
    }

    /**
     * Same as the other constructor, but also hands entityNameKey to the parent class.
     */
    public RootPackageNode(String id, String treeName, PackageNode rootPackage, String fileNameLock, String folderNameLock, String entityNameKey) {
        super(id, treeName, fileNameLock, folderNameLock, entityNameKey);
        this.rootPackage = rootPackage;
        initINodeMap(this.rootPackage);
    }

    @Override
    public List<INodeEvent> createPackage(NodePath parentPath,
                                          String parentId,
                                          String packageId,
                                          String packageName,
                                          String afterPackageId,
                                          DPUser dpUser) {
        // The empty-name check runs before the lock is taken; the duplicate check further down is
        // per parent and ignores case.
        if (StringUtils.isEmpty(packageName)) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NAME_INVALID_ERROR);
        }
        PackageNode newPackage = new PackageNode(DPTime.currentTime(), packageId, parentId, afterPackageId, packageName, dpUser);
        try {
            lock.lock();
            PackageNode parentPackage = findPackage(parentPath, parentId);
            // Lower-cased names of the direct child packages only, with empty names skipped; for
            // example, a sibling "sales" makes "Sales" a duplicate.
            Set<String> existNames = parentPackage.getPackageNodes().stream().map(AbstractNode::getName)
                    .filter(StringUtils::isNotEmpty).map(String::toLowerCase).collect(Collectors.toSet());
            if (existNames.contains(packageName.toLowerCase())) {
                throw FineDPException.asException(PackageErrorCode.PACKAGE_NAME_DUPLICATE_ERROR);
            }
            // The node is put into iNodeMap only after it is attached, so if attaching throws, the
            // index never holds a node that is not in the tree.
            List<INodeEvent> addNodeEvents = addNodeAndChangeRelatedIndex(parentPackage, newPackage, afterPackageId, CatalogOperation.CREATE);
            iNodeMap.put(newPackage.getId(), newPackage);
            return addNodeEvents;
        } finally {
            lock.unlock();
        }

    }

    /**
     * Event-free move: detach, check for a cycle, attach at the default position, and on any
     * failure reattach under the source package.
     */
    @Override
    public PackageNode movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String packageId) {
        // This only stops a package being moved into itself by id; deeper cycles are caught by
        // containsPackage below.
        if (StringUtils.equals(packageId, toId)) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_MOVE_ERROR);
        }
        try {
            lock.lock();
            PackageNode fromPackage = findPackage(fromPath, fromId);
            PackageNode toPackage = findPackage(toPath, toId);
            PackageNode movingPackageNode = fromPackage.deletePackageNode(packageId);
            try {
                // True when the target is the moving package or any package below it; attaching
                // there would hang the subtree under itself.
                if (containsPackage(movingPackageNode, toPackage)) {
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_MOVE_ERROR);
                }
                toPackage.addPackageNode(movingPackageNode);
                return movingPackageNode;
            } catch (Exception e) {
                // Puts the node back under the source before rethrowing the original exception, so
                // a failed move leaves the package where it was.
                fromPackage.addPackageNode(movingPackageNode);
                throw e;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Event-producing move to a given position; same detach, check and reattach flow as the other
     * overload.
     */
    @Override
    public List<INodeEvent> movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String afterNodeId, String packageId) {
        if (StringUtils.equals(packageId, toId)) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_MOVE_ERROR);
        }
        try {
            lock.lock();
            List<INodeEvent> nodeEvents = new ArrayList<>();
            PackageNode fromPackage = findPackage(fromPath, fromId);
            PackageNode toPackage = findPackage(toPath, toId);
            PackageNode movingPackageNode = fromPackage.deletePackageNode(packageId);
            // Captured before any re-linking so the rollback can put the package back just before
            // its old next node.
            String originNextId = movingPackageNode.getNextNodeId();
            // recordPreNodeChange is called once after detaching and once after attaching, so the
            // list can carry a MODIFY for the pre-node seen at each point; if both ids name the
            // same node it appears twice.
            recordPreNodeChange(movingPackageNode, nodeEvents);
            try {
                if (containsPackage(movingPackageNode, toPackage)) {
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_MOVE_ERROR);
                }
                String movingName = movingPackageNode.getName();
                // Case-insensitive name clash among the target's child packages. The moving node
                // is already detached, so a reorder within the same parent does not clash with
                // itself.
                if (StringUtils.isNotEmpty(movingName) && toPackage.getPackageNodes().stream()
                        .anyMatch(p -> StringUtils.isNotEmpty(p.getName()) && p.getName().toLowerCase().equals(movingName.toLowerCase()))) {
                    throw FineDPException.asException(PackageErrorCode.PACKAGE_NAME_DUPLICATE_ERROR);
                }
                toPackage.addPackageNode(movingPackageNode, afterNodeId);
                recordPreNodeChange(movingPackageNode, nodeEvents);
                // Ends the list with a MODIFY for the moved package as stored in iNodeMap; nothing
                // is added if the id is not indexed.
                recordNodeChange(movingPackageNode, nodeEvents);
                return nodeEvents;
            } catch (Exception e) {
                // Rollback puts the node back before originNextId and rethrows; events collected
                // so far are discarded along with the list.
                fromPackage.addPackageNode(movingPackageNode, originNextId);
                throw e;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackageNode deletePackage(NodePath parentPath, String parentId, String packageId) {
        try {
            lock.lock();
            PackageNode parentPackage = findPackage(parentPath, parentId);
            // The package is detached before its index entries are dropped. This variant returns the
            // removed node and produces no events.
            PackageNode packageNode = parentPackage.deletePackageNode(packageId);
            removeNodeIndex(packageId);
            return packageNode;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds the EntityNode from its parts and delegates. Name checks, locking and indexing all
     * happen in the other overload.
     */
    @Override
    public List<INodeEvent> createEntity(NodePath parentPath,
                                         String parentId,
                                         String afterNodeId,
                                         String entityId,
                                         String entityName,
                                         String desc,
                                         DPUser dpUser,
                                         CheckState checkState,
                                         PublishState publishState,
                                         DPTime createTime,
                                         List<PublishInfo> versions) {
        EntityNode newEntity = new EntityNode(createTime, entityId, parentId, afterNodeId, entityName, desc, dpUser, checkState, publishState, versions);
        return createEntity(parentPath, newEntity);
    }

    @Override
    public List<INodeEvent> createEntity(NodePath parentPath, EntityNode newEntity) {
        String entityName = newEntity.getName();
        // Unlike packages, entity names must be unique across the whole tree, and the match is
        // exact: "Orders" and "orders" can both exist.
        if (StringUtils.isEmpty(entityName)) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NAME_INVALID_ERROR);
        }
        String parentId = newEntity.getPid();
        try {
            lock.lock();
            // findPackage throws unless the path resolves to a package with exactly parentId, so a
            // wrong parent fails before the duplicate check.
            PackageNode parentPackage = findPackage(parentPath, parentId);
            if (getAllEntityNames().contains(entityName)) {
                throw FineDPException.asException(EntityErrorCode.ENTITY_NAME_DUPLICATE_ERROR);
            }
            // The insert position is taken from the node's own next-node id.
            List<INodeEvent> addEntityEvents = addNodeAndChangeRelatedIndex(parentPackage, newEntity, newEntity.getNextNodeId(), CatalogOperation.CREATE);
            iNodeMap.put(newEntity.getId(), newEntity);
            return addEntityEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public TempEntityNode createTempEntity(NodePath parentPath, String parentId, String entityId, DPUser mainUser) {
        try {
            lock.lock();
            // Holding the lock across name generation and insertion keeps another locked call from
            // taking the generated name in between.
            return createTempEntity(parentPath, parentId, entityId, getNewEntityName(), mainUser);
        } finally {
            lock.unlock();
        }
    }
    @Override
    public TempEntityNode createTempEntity(NodePath parentPath, String parentId, String entityId, String entityName, DPUser user) {
        try {
            lock.lock();
            PackageNode parentPackage = findPackage(parentPath, parentId);
            List<TempEntityNode> entityNodes = parentPackage.getTempEntityNodes();
            // A user has at most one temp entity per package; if one exists it is returned as it
            // is, and entityId and entityName are ignored.
            TempEntityNode tempEntityNode = entityNodes.stream().filter(e -> StringUtils.equals(user.getUserId(), e.getUser().getUserId())).findFirst().orElse(null);
            if (tempEntityNode != null) {
                return tempEntityNode;
            }
            tempEntityNode = new TempEntityNode(DPTime.currentTime(), entityId, parentId, "package_last_node_id", entityName, user);
            // The duplicate check runs after construction but before attaching, so a rejected name
            // leaves the tree and the index unchanged. No events are produced for temp entities.
            if (getAllEntityNames().contains(entityName)) {
                throw FineDPException.asException(EntityErrorCode.ENTITY_NAME_DUPLICATE_ERROR);
            }
            parentPackage.addEntityNode(tempEntityNode);
            iNodeMap.put(tempEntityNode.getId(), tempEntityNode);
            return tempEntityNode;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> ratifyTempEntity(String entityId, String entityName, DPUser user) {
        try {
            lock.lock();
            INode entityINode = findNodeById(entityId);
            if (!(entityINode instanceof TempEntityNode)) {
                throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR);
            }
            INode packageINode = findNodeById(entityINode.getPid());
            if (!(packageINode instanceof PackageNode)) {
                throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR);
            }
            if (entityNameExist(entityId, entityName)) {
                throw FineDPException.asException(EntityErrorCode.ENTITY_NAME_DUPLICATE_ERROR);
            }
            PackageNode packageNode = (PackageNode) packageINode;
            // Converting before deleting means a failing toEntityNode leaves the temp node in
            // place.
            EntityNode entityNode = ((TempEntityNode)entityINode).toEntityNode(entityName);
            packageNode.deleteEntityNode(entityId);
            List<INodeEvent> nodeEvents = new ArrayList<>();
            packageNode.addEntityNode(entityNode, "package_last_node_id");
            nodeEvents.add(INodeEvent.of(CatalogOperation.CREATE, entityNode));
            // Events are a CREATE for the new node, then a MODIFY for its pre-node when that id is
            // set and indexed.
            if (StringUtils.isNotEmpty(entityNode.getPreNodeId()) && iNodeMap.get(entityNode.getPreNodeId()) != null) {
                nodeEvents.add(INodeEvent.of(CatalogOperation.MODIFY, iNodeMap.get(entityNode.getPreNodeId())));
            }
            // Overwrites the temp node's map entry, because the ratified node keeps the same id.
            iNodeMap.put(entityId, entityNode);
            return nodeEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> createNewEntity(NodePath parentPath, String parentId, String entityId, String entityName, String desc, DPUser dpUser) {
        try {
            lock.lock();
            String afterNodeId = "package_last_node_id";
            // New entities start with CheckState.FAILED, PublishState.DEVELOPMENT, the current
            // time, no versions, and the same append position used by the other create helpers
            // here.
            return createEntity(parentPath, parentId, afterNodeId, entityId, entityName, desc, dpUser, CheckState.FAILED, PublishState.DEVELOPMENT, DPTime.currentTime(), new ArrayList<>());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> importEntityNode(NodePath parentPath, DPUser dpUser, NodeImportDTO importDTO) {
        try {
            lock.lock();
            String afterNodeId = "package_last_node_id";
            // Everything except the user comes from the DTO, and createEntity still rejects a name
            // already present anywhere in the tree.
            return createEntity(parentPath, importDTO.getParentId(), afterNodeId, importDTO.getId(), importDTO.getNodeName(),
                importDTO.getDescribe(), dpUser, importDTO.getCheckState(), importDTO.getPublishState(), importDTO.getCreateTime(), importDTO.getVersions());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> createNewPackage(NodePath parentPath, String parentId, String packageId, String packageName, DPUser dpUser) {
        try {
            lock.lock();
            String afterNodeId = "package_last_node_id";
            return createPackage(parentPath, parentId, packageId, packageName, afterNodeId, dpUser);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Event-free entity move: no name or cycle check is needed; on failure the node is added back
     * to the source at its default position.
     */
    @Override
    public EntityNode moveEntity(NodePath fromPath, String fromId, NodePath toPath, String toId, String movedNodeId) {
        try {
            lock.lock();
            PackageNode fromPackage = findPackage(fromPath, fromId);
            PackageNode toPackage = findPackage(toPath, toId);
            EntityNode movingEntityNode = fromPackage.deleteEntityNode(movedNodeId);
            try {
                toPackage.addEntityNode(movingEntityNode);
                return movingEntityNode;
            } catch (Exception e) {
                fromPackage.addEntityNode(movingEntityNode);
                throw e;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> moveEntity(NodePath fromPath, String fromId, NodePath toPath,
                                       String toId, String toNextNodeId, String entityId) {
        try {
            lock.lock();
            List<INodeEvent> nodeEvents = new ArrayList<>();
            PackageNode fromPackage = findPackage(fromPath, fromId);
            PackageNode toPackage = findPackage(toPath, toId);
            EntityNode entityNode = fromPackage.deleteEntityNode(entityId);
            // Kept so the rollback can restore the entity before its original next node.
            String originNextId = entityNode.getNextNodeId();
            recordPreNodeChange(entityNode, nodeEvents);
            try {
                // Events follow the same pattern as the package move: pre-node after detaching,
                // pre-node after attaching, then the moved node itself.
                toPackage.addEntityNode(entityNode, toNextNodeId);
                recordPreNodeChange(entityNode, nodeEvents);
                recordNodeChange(entityNode, nodeEvents);
                return nodeEvents;
            } catch (Exception e) {
                fromPackage.addEntityNode(entityNode, originNextId);
                throw e;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Dispatches on node type; any type other than ENTITY or PACKAGE throws UNEXPECTED_NODE_TYPE.
     * It never touches iNodeMap, so callers must index the node themselves.
     */
    public List<INodeEvent> addNodeAndChangeRelatedIndex(PackageNode parentPackage, @NotNull AbstractNode node, String afterNodeId, CatalogOperation operation) {
        List<INodeEvent> nodeEvents = new ArrayList<>();
        switch (node.getNodeType()) {
            case ENTITY:
                EntityNode entityNode = (EntityNode) node;
                parentPackage.addEntityNode(entityNode, afterNodeId);
                nodeEvents.add(INodeEvent.of(operation, entityNode));
                break;

            case PACKAGE:
                PackageNode packageNode = (PackageNode) node;
                parentPackage.addPackageNode(packageNode, afterNodeId);
                nodeEvents.add(INodeEvent.of(operation, packageNode));
                break;
            default:
                throw FineDPException.asException(NodeOperationErrorCode.UNEXPECTED_NODE_TYPE);
        }
        // Read after attaching, so the pre-node id reflects the new position; the list is
        // therefore the node's own event followed by at most one MODIFY.
        recordPreNodeChange(node, nodeEvents);
        return nodeEvents;
    }

    @Override
    public List<INodeEvent> copyEntity(String id, NodePath toPath, String name, String parentId, DPUser dpUser) {
        try {
            lock.lock();
            // Copies only the description and check state; the copy gets a random UUID id,
            // DEVELOPMENT state, the current time and empty versions. The given name must not
            // already exist in the tree, or createEntity throws.
            EntityNode node = (EntityNode) findNodeById(id);
            String newId = UUID.randomUUID().toString();
            String afterNodeId = "package_last_node_id";
            return createEntity(toPath, parentId, afterNodeId, newId, name, node.getDescribe(), dpUser,
                node.getCheckState(), PublishState.DEVELOPMENT, DPTime.currentTime(), new ArrayList<>());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void rebuildPackageSortIndex(NodePath packagePath, String packageId) {
        try {
            lock.lock();
            String parentId = packageId;
            // packageId is used both as the id to check in findPackage and as the package whose
            // children are re-indexed.
            PackageNode parentPackage = findPackage(packagePath, parentId);
            parentPackage.buildIndexForChildrenNodes(false);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> deleteEntity(NodePath parentPath, String parentId, String entityId) {
        return doDeleteEntity(parentPath, parentId, entityId, CatalogOperation.DELETE);
    }

    /**
     * Shared by hard and soft delete: both detach the node and drop it from iNodeMap, and differ
     * only in the operation on the first event.
     */
    private List<INodeEvent> doDeleteEntity(NodePath parentPath, String parentId, String entityId,
        CatalogOperation operation) {
        try {
            lock.lock();
            List<INodeEvent> nodeEvents = new ArrayList<>();
            PackageNode parentPackage = findPackage(parentPath, parentId);
            EntityNode entityNode = parentPackage.deleteEntityNode(entityId);
            iNodeMap.remove(entityId);
            nodeEvents.add(INodeEvent.of(operation, entityNode));
            // The pre-node is looked up by the removed node's preNodeId, which still exists in the
            // map after the entity itself is removed.
            recordPreNodeChange(entityNode, nodeEvents);
            return nodeEvents;
        } finally {
            lock.unlock();
        }


    }

    @Override
    public List<INodeEvent> softDeleteEntity(NodePath parentPath, String parentId, String entityId) {
        return doDeleteEntity(parentPath, parentId, entityId, CatalogOperation.SOFT_DELETE);
    }

    @Override
    public PackageNode getRootPackage() {
        // Callers get copyNode(false) instead of the live root field.
        return rootPackage.copyNode(false);
    }

    @Override
    public PackageNode renamePackage(NodePath parentPath, String parentId, String packageId, String name) {
        try {
            lock.lock();
            PackageNode parentPackage = findPackage(parentPath, parentId);
            // Exact, case-sensitive clash check among sibling packages, skipping the package being
            // renamed; it raises the entity duplicate error code.
            if (parentPackage.getPackageNodes().stream().anyMatch(e -> !StringUtils.equals(e.getId(), packageId) && StringUtils.equals(e.getName(), name))) {
                throw FineDPException.asException(EntityErrorCode.ENTITY_NAME_DUPLICATE_ERROR);
            }
           return parentPackage.renamePackageNode(packageId, name);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public EntityNode changeEntity(NodePath parentPath,
                                   String parentId,
                                   String entityId,
                                   String name,
                                   String newDescribe) {
        try {
            lock.lock();
            // Checked before the parent is located, so a name clash fails even if the path is
            // wrong. renameEntity reaches here with a null description.
            if(entityNameExist(entityId, name)) {
                throw FineDPException.asException(EntityErrorCode.ENTITY_NAME_DUPLICATE_ERROR);
            }
            PackageNode parentPackage = findPackage(parentPath, parentId);
            return parentPackage.changeEntityNode(entityId, name, newDescribe);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackageNode findPackage(NodePath packagePath, String id) {
        // Two failure cases: an unresolved path gives an error whose detail is the id and path
        // joined with four underscores, and a resolved package with a different id gives an error
        // with no detail.
        PackageNode curPackage = findPackage(packagePath.getPaths());
        if (curPackage == null) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR, id + "____" + packagePath);
        }
        if (!curPackage.getId().equals(id)) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR);
        }
        return curPackage;
    }

    @Override
    public PackageNode findPackage(List<String> paths) {
        // Each path segment must exactly equal a child package's name. The first miss returns
        // null, and an empty list returns the root itself; for example, ["a","b"] gives the child
        // "b" of the root's child "a".
        PackageNode curPackage = this.rootPackage;
        for (String path : paths) {
            curPackage = curPackage.getPackageNodes().stream().filter(pNode -> pNode.getName().equals(path)).findAny().orElse(null);
            if (curPackage == null) {
                break;
            }
        }
        return curPackage;
    }

    private void recordPreNodeChange(INode node, List<INodeEvent> nodeEvents) {
        // Adds nothing when preNodeId is empty or names a node missing from iNodeMap.
        if (StringUtils.isNotEmpty(node.getPreNodeId())) {
            INode preNode = iNodeMap.get(node.getPreNodeId());
            if (preNode != null) {
                nodeEvents.add(INodeEvent.of(CatalogOperation.MODIFY, preNode));
            }
        }
    }

    private void recordNodeChange(INode node, List<INodeEvent> nodeEvents) {
        INode currentNode = iNodeMap.get(node.getId());
        if (currentNode != null) {
            nodeEvents.add(INodeEvent.of(CatalogOperation.MODIFY, currentNode));
        }
    }

    private boolean containsPackage(PackageNode ancestor, PackageNode target) {
        // Identity comparison followed by a depth-first search of child packages, so the result is
        // true only when the target is the ancestor or lies beneath it.
        if (ancestor == target) {
            return true;
        }
        for (PackageNode child : ancestor.getPackageNodes()) {
            if (containsPackage(child, target)) {
                return true;
            }
        }
        return false;
    }

}
