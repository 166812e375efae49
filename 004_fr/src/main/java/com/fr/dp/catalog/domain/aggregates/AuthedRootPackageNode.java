/*
 * Wraps another IRootPackageNode and hides the nodes that an authority tree does not grant. Read
 * methods that return tree nodes, flat node lists or entity ids filter their results through
 * nodeHasAuth. Create, move, delete, rename, name-generation and name-listing calls pass straight
 * through to the wrapped node. A node counts as visible when its own authority value is ACCEPT or
 * when any descendant in the authority tree is visible, so folders leading to a permitted item
 * stay reachable. The authority map is read once in the constructor and used for every check.
 */
package com.fr.dp.catalog.domain.aggregates;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.TempEntityNode;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.domain.valueobject.event.NodeChangeEvent;
import com.fr.dp.catalog.interfaces.dto.NodeImportDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 通过原始的聚合根上实现权限过滤
 *
 */
public class AuthedRootPackageNode implements IRootPackageNode {



    /**
     * Receives every delegated call; this class holds no tree of its own.
     */
    private final IRootPackageNode rootPackageNode;

    /**
     * Authority nodes keyed by the same ids as the catalog nodes, taken from the authority tree in
     * the constructor.
     */
    private final Map<String, AuthorityTreeNode> nodeAuthMap;

    public AuthedRootPackageNode(IRootPackageNode rootPackageNode, AuthorityTreeNode authorityNode) {
        this.rootPackageNode = rootPackageNode;
        this.nodeAuthMap = authorityNode.getAllNodeMapWithCache();
    }

    /**
     * Applies a recursive rule. A leaf is visible only with ACCEPT. A node with children is
     * visible with ACCEPT, or when any child is visible under the same rule. Example: a folder
     * whose own value is not ACCEPT but which holds a child entity with ACCEPT is visible, so the
     * path to that entity still shows.
     */
    private boolean nodeHasAuth(String nodeId) {
        AuthorityTreeNode node = nodeAuthMap.get(nodeId);
        List<AuthorityTreeNode> children = node.getChildren();
        return CollectionUtils.isNotEmpty(children) ?
                (node.getValue() == AuthorityValue.ACCEPT || children.stream().anyMatch(c -> nodeHasAuth(c.getId()))) :
                node.getValue() == AuthorityValue.ACCEPT;
    }

    @Override
    public List<INode> findPackageList(NodePath parentPath, String parentId) {
        // Only the direct children returned by the wrapped node are checked, but each check may
        // walk down the authority tree.
        return rootPackageNode.findPackageList(parentPath, parentId).stream().filter(p -> nodeHasAuth(p.getId())).collect(Collectors.toList());
    }

    @Override
    public List<INode> findPackageAndEntityList(NodePath parentPath, String parentId) {
        return rootPackageNode.findPackageAndEntityList(parentPath, parentId).stream().filter(p -> nodeHasAuth(p.getId())).collect(Collectors.toList());
    }


    @Override
    public List<INodeEvent> createPackage(NodePath parentPath, String parentId, String packageId, String packageName, String nextNodeId, DPUser user) {
        // Write operations are delegated without any permission check in this class.
        return rootPackageNode.createPackage(parentPath, parentId, packageId, packageName, nextNodeId, user);
    }


    @Override
    public PackageNode movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String packageId) {
        return rootPackageNode.movePackage(fromPath, fromId, toPath, toId, packageId);
    }

    @Override
    public List<INodeEvent> movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String nextNodeId, String packageId) {
        return rootPackageNode.movePackage(fromPath, fromId, toPath, toId, nextNodeId, packageId);
    }

    @Override
    public PackageNode deletePackage(NodePath parentPath, String parentId, String packageId) {
        return rootPackageNode.deletePackage(parentPath, parentId, packageId);
    }


    @Override
    public List<INodeEvent> createEntity(NodePath parentPath, String parentId, String nextNodeId, String entityId, String entityName,
                                         String describe, DPUser user, CheckState checkState, PublishState publishState, DPTime createTime, List<PublishInfo> versions) {
        return rootPackageNode.createEntity(parentPath, parentId, nextNodeId, entityId, entityName, describe, user, checkState, publishState, createTime, versions);
    }

    @Override
    public List<INodeEvent> createEntity(NodePath parentPath, EntityNode node) {
        return rootPackageNode.createEntity(parentPath, node);
    }

    @Override
    public TempEntityNode createTempEntity(NodePath parentPath, String parentId, String entityId, DPUser user) {
        return rootPackageNode.createTempEntity(parentPath, parentId, entityId, user);
    }

    @Override
    public TempEntityNode createTempEntity(NodePath parentPath, String parentId, String entityId, String entityName, DPUser user) {
        return rootPackageNode.createTempEntity(parentPath, parentId, entityId, entityName, user);
    }

    @Override
    public List<INodeEvent> ratifyTempEntity(String entityId, String entityName, DPUser user) {
        return rootPackageNode.ratifyTempEntity(entityId, entityName, user);
    }

    @Override
    public List<INodeEvent> createNewEntity(NodePath parentPath, String parentId, String entityId, String entityName, String describe, DPUser user) {
        return rootPackageNode.createNewEntity(parentPath, parentId, entityId, entityName, describe, user);
    }

    @Override
    public List<INodeEvent> importEntityNode(NodePath parentPath, DPUser user, NodeImportDTO importDTO) {
        return rootPackageNode.importEntityNode(parentPath, user, importDTO);
    }

    @Override
    public List<INodeEvent> createNewPackage(NodePath parentPath, String parentId, String entityId, String entityName, DPUser user) {
        return rootPackageNode.createNewPackage(parentPath, parentId, entityId, entityName, user);
    }

    @Override
    public EntityNode moveEntity(NodePath fromPath, String fromId, NodePath toPath, String toId, String entityId) {
        return rootPackageNode.moveEntity(fromPath, fromId, toPath, toId, entityId);
    }

    @Override
    public List<INodeEvent> moveEntity(NodePath fromPath, String fromId, NodePath toPath, String toId, String toNextNodeId, String entityId) {
        return rootPackageNode.moveEntity(fromPath, fromId, toPath, toId, toNextNodeId, entityId);
    }


    @Override
    public List<INodeEvent> deleteEntity(NodePath parentPath, String parentId, String entityId) {
        return rootPackageNode.deleteEntity(parentPath, parentId, entityId);
    }


    @Override
    public List<INodeEvent> softDeleteEntity(NodePath parentPath, String parentId, String entityId) {
        return rootPackageNode.softDeleteEntity(parentPath, parentId, entityId);
    }

    @Override
    public EntityNode updateWorkState(String id, NodeUpdateDTO nodeUpdateDTO) {
        return rootPackageNode.updateWorkState(id, nodeUpdateDTO);
    }

    @Override
    public List<INodeEvent> copyEntity(String id, NodePath toPath, String name, String toId, DPUser dpUser) {
        return rootPackageNode.copyEntity(id, toPath, name, toId, dpUser);
    }


    @Override
    public void merge(NodeChangeEvent nodeChangeEvent) {
        // Change events are passed on to the wrapped node unchanged.
        rootPackageNode.merge(nodeChangeEvent);
    }

    @Override
    public boolean entityNameExist(String id, String name) {
        // The name clash check covers all entities, whether or not they are visible here.
        return rootPackageNode.entityNameExist(id, name);
    }

    @Override
    public List<TempEntityNode> getFlatTempEntityNodes() {
        // Temporary entities are returned without permission filtering.
        return rootPackageNode.getFlatTempEntityNodes();
    }

    @Override
    public PackageNode getRootPackage() {
        // Prunes branches without permission from the package returned by the wrapped node,
        // working in place on that object, before handing it back.
        PackageNode rootPackage = rootPackageNode.getRootPackage();
        filterPackageNode(rootPackage);
        return rootPackage;
    }

    /**
     * Removes child packages without permission, then child entities without permission, and then
     * recurses into the child packages that remain. The subtree is pruned top-down, and a package
     * removed at one level is not visited further.
     */
    private void filterPackageNode(PackageNode packageNode) {
        packageNode.getPackageNodes().stream()
                .filter(p -> !nodeHasAuth(p.getId()))
                .forEach(p -> packageNode.deletePackageNode(p.getId()));
        packageNode.getEntityNodes().stream()
                .filter(e -> !nodeHasAuth(e.getId()))
                .forEach(e -> packageNode.deleteEntityNode(e.getId()));
        packageNode.getPackageNodes().forEach(this::filterPackageNode);
    }

    @Override
    public PackageNode findPackage(NodePath packagePath, String packageId) {
        // Applies the same pruning as getRootPackage, starting at the requested package.
        PackageNode packageNode = rootPackageNode.findPackage(packagePath, packageId);
        filterPackageNode(packageNode);
        return packageNode;
    }

    @Override
    public PackageNode findPackage(List<String> paths) {
        // Unlike the other findPackage, this lookup by a list of path segments is returned
        // unfiltered.
        return rootPackageNode.findPackage(paths);
    }

    /**
     * Name generation and the name listings below are delegated unfiltered, so they reflect nodes
     * that this authority tree hides.
     */
    @Override
    public String getNewPackageName() {
        return rootPackageNode.getNewPackageName();
    }

    @Override
    public String getNewEntityName(String localeKey) {
        return rootPackageNode.getNewEntityName(localeKey);
    }

    @Override
    public String getNewEntityName() {
        return rootPackageNode.getNewEntityName();
    }

    @Override
    public List<String> getAllPackageNames() {
        return rootPackageNode.getAllPackageNames();
    }

    @Override
    public List<String> getAllEntityNames() {
        return rootPackageNode.getAllEntityNames();
    }

    @Override
    public PackageNode renamePackage(NodePath parentPath, String parentId, String packageId, String newName) {
        return rootPackageNode.renamePackage(parentPath, parentId, packageId, newName);
    }

    @Override
    public EntityNode changeEntity(NodePath parentPath, String parentId, String entityId, String newName, String describe) {
        return rootPackageNode.changeEntity(parentPath, parentId, entityId, newName, describe);
    }

    @Override
    public boolean isContainsEntityInPackage(NodePath parentPath, String parentId, String packageId) {
        // Delegated without filtering, so an entity hidden by permission still makes this true.
        return rootPackageNode.isContainsEntityInPackage(parentPath, parentId, packageId);
    }

    @Override
    public INode findNodeById(String id) {
        INode nodeById = rootPackageNode.findNodeById(id);
        // Returns null when the node exists but is not visible under this authority tree.
        return nodeHasAuth(nodeById.getId()) ? nodeById : null;
    }

    @Override
    public INode findNodeByName(String name) {
        INode nodeByName = rootPackageNode.findNodeByName(name);
        // Uses the same visibility rule as findNodeById, applied to the first name match.
        return nodeHasAuth(nodeByName.getId()) ? nodeByName : null;
    }

    @Override
    public List<PackageNode> getFlatPackageNodes() {
        return rootPackageNode.getFlatPackageNodes()
                .stream()
                .filter(e -> nodeHasAuth(e.getId()))
                .collect(Collectors.toList());
    }

    @Override
    public List<EntityNode> getFlatEntityNodes() {
        return rootPackageNode.getFlatEntityNodes()
                .stream()
                .filter(e -> nodeHasAuth(e.getId()))
                .collect(Collectors.toList());
    }

    @Override
    public Set<String> getAllEntityIds() {
        // The ids are the authority map keys, so the set is filtered directly without loading
        // nodes.
        return rootPackageNode.getAllEntityIds()
                .stream()
                .filter(this::nodeHasAuth)
                .collect(Collectors.toSet());
    }

    @Override
    public void rebuildPackageSortIndex(NodePath parentPath, String parentId) {
        // Sort-index rebuilding is delegated to the wrapped catalog unchanged.
        rootPackageNode.rebuildPackageSortIndex(parentPath, parentId);
    }
}
