/*
 * Wraps another IRootPackageNode and forwards almost every catalog tree operation to it unchanged,
 * adding ordering only to some read methods. The mutable sortType field drives that ordering.
 * findPackageList sorts by its comparator. getRootPackage and findPackage by path and id pass it
 * to PackageNode.sort. findPackageAndEntityList reorders only under CUSTOM_SORTING, by following
 * the nodes' pre/next links through CatalogCustomSortUtil. switchSortType replaces the field, so
 * later reads use the new order, while writes go to the wrapped tree whatever the sort type.
 */
package com.fr.dp.catalog.domain.aggregates;

import com.fr.dp.catalog.domain.aggregates.util.CatalogCustomSortUtil;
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
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.catalog.domain.valueobject.event.NodeChangeEvent;
import com.fr.dp.catalog.error.SortTypeErrorCode;
import com.fr.dp.catalog.interfaces.dto.NodeImportDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.exception.FineDPException;

import java.util.List;
import java.util.Set;

/**
 * 已排序的 package 数根节点
 * 区别于原始树,该节点支持排序操作
 *
 */
public class SortedRootPackageNode implements IRootPackageNode {

    /**
     * The wrapped tree that holds all data and does every write; this class adds no copy of its
     * own.
     */
    private final IRootPackageNode rootPackageNode;
    /**
     * Not final because switchSortType replaces it, and each sorting read takes its value at call
     * time.
     */
    private SortType sortType;
    /**
     * Kept only for getUser; forwarded create and copy calls use the user passed to each call, not
     * this field.
     */
    private final DPUser user;


    /**
     * No argument is checked for null here, so a null sortType fails later in the sorting reads,
     * and a null tree fails on the first forwarded call.
     */
    public SortedRootPackageNode(IRootPackageNode rootPackageNode, SortType sortType, DPUser user) {
        this.rootPackageNode = rootPackageNode;
        this.sortType = sortType;
        this.user = user;
    }

    public SortType getSortType() {
        return this.sortType;
    }

    public DPUser getUser() {
        return this.user;
    }

    public void switchSortType(SortType sortType) {
        // Switching to the sort type already in use is an error rather than a no-op, so callers
        // must compare first if they want a silent switch.
        if (this.sortType == sortType) {
            throw FineDPException.asException(SortTypeErrorCode.SWITCH_SAME_SORT_TYPE);
        }
        this.sortType = sortType;
    }

    /**
     * Creates, moves and deletes are passed through as-is; any sibling order given by nextNodeId
     * is kept by the wrapped tree, not by this class.
     */
    @Override
    public List<INodeEvent> createPackage(NodePath parentPath, String parentId, String packageId, String packageName, String nextNodeId, DPUser user) {
        return rootPackageNode.createPackage(parentPath, parentId, packageId, packageName,nextNodeId, user);
    }

    @Override
    public PackageNode movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String packageId) {
        return rootPackageNode.movePackage(fromPath, fromId, toPath, toId, packageId);
    }

    @Override
    public List<INodeEvent> movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String nextNodeId, String packageId) {
        return rootPackageNode.movePackage(fromPath, fromId, toPath, toId,nextNodeId, packageId);
    }

    @Override
    public PackageNode deletePackage(NodePath parentPath, String parentId, String packageId) {
        return rootPackageNode.deletePackage(parentPath, parentId, packageId);
    }

    @Override
    public List<INode> findPackageList(NodePath parentPath, String parentId) {
        // The comparator sorts the returned list in place, so the list object handed back by the
        // wrapped tree is the one reordered and returned.
        List<INode> packageList = rootPackageNode.findPackageList(parentPath, parentId);
        packageList.sort(sortType.getComparator());
        return packageList;
    }

    @Override
    public List<INode> findPackageAndEntityList(NodePath parentPath, String parentId) {
        // Unlike findPackageList, no comparator is applied here; outside CUSTOM_SORTING the list
        // keeps the order the wrapped tree gave it.
        final List<INode> allNodes = rootPackageNode.findPackageAndEntityList(parentPath, parentId);
        if (sortType == SortType.CUSTOM_SORTING) {
            // The rebuild step is bound to the same parent path and id, so a broken pre/next chain
            // causes rebuilds of only this parent's sort indexes before the walk is retried.
            CatalogCustomSortUtil.RebuildSortIndexStrategy strategy = () ->  rootPackageNode.rebuildPackageSortIndex(parentPath, parentId);
            // May trigger several rebuilds on the wrapped tree and throws once the retry limit in
            // CatalogCustomSortUtil is passed, so this read can modify stored order.
            return CatalogCustomSortUtil.getCustomSortNodes(strategy, allNodes);
        }
        return allNodes;
    }

    @Override
    public List<INodeEvent> createEntity(NodePath parentPath, String parentId, String nextNodeId, String entityId, String entityName, String describe, DPUser user, CheckState checkState, PublishState publishState, DPTime createTime, List<PublishInfo> versions) {
        return rootPackageNode.createEntity(parentPath, parentId,nextNodeId, entityId, entityName, describe, user, checkState, publishState, createTime, versions);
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
    public List<INodeEvent> copyEntity(String id, NodePath toPath, String name, String toId, DPUser  dpUser) {
        return rootPackageNode.copyEntity(id, toPath, name, toId, dpUser);
    }

    @Override
    public void merge(NodeChangeEvent eventProvider) {

    }

    @Override
    public boolean entityNameExist(String id, String name) {
        return rootPackageNode.entityNameExist(id, name);
    }

    @Override
    public List<TempEntityNode> getFlatTempEntityNodes() {
        return rootPackageNode.getFlatTempEntityNodes();
    }

    @Override
    public PackageNode getRootPackage() {
        // Reads through getSortType, which gives the same field value as the direct use in
        // findPackage.
        return rootPackageNode.getRootPackage().sort(getSortType());
    }

    @Override
    public PackageNode findPackage(NodePath packagePath, String packageId) {
        // The sort is called on the result without a null check, so a lookup that returns null
        // fails here.
        return rootPackageNode.findPackage(packagePath, packageId).sort(sortType);
    }

    @Override
    public PackageNode findPackage(List<String> paths) {
        // Unlike the path-and-id overload, this lookup returns the wrapped tree's result without
        // applying the current sort type.
        return rootPackageNode.findPackage(paths);
    }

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
        return rootPackageNode.isContainsEntityInPackage(parentPath, parentId, packageId);
    }

    @Override
    public INode findNodeById(String id) {
        return rootPackageNode.findNodeById(id);
    }

    @Override
    public INode findNodeByName(String name) {
        return rootPackageNode.findNodeByName(name);
    }

    @Override
    public List<EntityNode> getFlatEntityNodes() {
        return rootPackageNode.getFlatEntityNodes();
    }

    @Override
    public List<PackageNode> getFlatPackageNodes() {
        return rootPackageNode.getFlatPackageNodes();
    }

    @Override
    public Set<String> getAllEntityIds() {
        return rootPackageNode.getAllEntityIds();
    }

    @Override
    public void rebuildPackageSortIndex(NodePath parentPath, String parentId) {
        // Plain forward; findPackageAndEntityList calls the wrapped tree's method directly through
        // its lambda rather than through this one.
        rootPackageNode.rebuildPackageSortIndex(parentPath, parentId);
    }
}
