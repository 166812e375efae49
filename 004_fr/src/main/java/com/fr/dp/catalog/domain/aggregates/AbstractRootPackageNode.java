/*
 * Keeps a catalog tree of package (folder) and entity nodes together with a flat id-to-node index,
 * and answers lookups, listings, name checks and default-name generation from them. Subclasses
 * build the tree, must call initINodeMap with its root before any index-based method runs, and
 * call removeNodeIndex when nodes leave the tree. Tree-shaped queries go through findPackage,
 * which a subclass supplies, while flat queries scan iNodeMap. Default names are chosen while a
 * named lock from DPLockService is held, covering both the read of existing names and the choice
 * of a free one.
 */
package com.fr.dp.catalog.domain.aggregates;

import com.fr.collections.api.FineLock;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.TempEntityNode;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.event.NodeChangeEvent;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TaskNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 目录聚合根基础实现
 */
public abstract class AbstractRootPackageNode implements IRootPackageNode{
    protected final String treeId;
    protected final String treeName;
    /**
     * Lock names used when generating default entity and folder names; callers that share a name
     * are serialised through the same lock.
     */
    private final String fileNameLock;
    private final String folderNameLock;
    /**
     * Locale key used when a default entity name is requested without one; the four-argument
     * constructor supplies a fixed key.
     */
    private final String entityNameKey;

    /**
     * Flat index of every package and entity node in the tree by id; initINodeMap replaces it and
     * removeNodeIndex trims it.
     */
    protected Map<String, INode> iNodeMap;

    public AbstractRootPackageNode(String treeId, String treeName, String fileNameLock, String folderNameLock) {
        this(treeId, treeName, fileNameLock, folderNameLock, "Dec-Plugin_Prep_WORK_DEFAULT_NAME");
    }

    public AbstractRootPackageNode(String treeId, String treeName, String fileNameLock, String folderNameLock, String entityNameKey) {
        this.treeId = treeId;
        this.treeName = treeName;
        this.fileNameLock = fileNameLock;
        this.folderNameLock = folderNameLock;
        this.entityNameKey = entityNameKey;
    }

    /**
     * Fills a fresh ConcurrentHashMap completely and only then assigns the field, so the field
     * never points at a half-filled index.
     */
    protected void initINodeMap(PackageNode packageNode) {
        Map<String, INode> map = new ConcurrentHashMap<>();
        setNodeId(packageNode, map);
        this.iNodeMap = map;
    }

    /**
     * Indexes the package itself, recurses into each child package, and adds child entities
     * directly; when two nodes share an id, the one put last wins.
     */
    private void setNodeId(PackageNode node, Map<String, INode> map) {
        map.put(node.getId(), node);

        List<PackageNode> packageNodes = node.getPackageNodes();
        for (PackageNode childNode : packageNodes) {
            setNodeId(childNode, map);
        }

        List<EntityNode> entityNodes = node.getEntityNodes();
        for (EntityNode childNode : entityNodes) {
            map.put(childNode.getId(), childNode);
        }
    }

    /**
     * 查询文件夹
     */
    @Override
    public List<INode> findPackageList(NodePath parentPath, String parentId) {
        PackageNode parentPackage = findPackage(parentPath, parentId);
        List<PackageNode> packageNodes = parentPackage.getPackageNodes();
        return new ArrayList<>(packageNodes);
    }

    /**
     * 查询文件夹和表
     */
    @Override
    public List<INode> findPackageAndEntityList(NodePath parentPath, String parentId) {
        PackageNode parentPackage = findPackage(parentPath, parentId);
        return parentPackage.getPackageAndEntityNodes();
    }

    /**
     * For a package, removes every descendant first, depth-first, and then the package itself; an
     * id that is not indexed simply results in a removal that changes nothing.
     */
    protected void removeNodeIndex(String nodeId) {
        INode node = iNodeMap.get(nodeId);
        if (node != null && node.getNodeType() == NodeType.PACKAGE) {
            List<INode> nodes = ((PackageNode) node).getPackageAndEntityNodes();
            nodes.forEach(e -> removeNodeIndex(e.getId()));
        }
        iNodeMap.remove(nodeId);
    }


    /**
     * 新建package
     */
    @Override
    public List<INodeEvent> createNewPackage(NodePath parentPath, String parentId, String entityId, String entityName, DPUser user) {

        // The fixed string is passed as the third argument of createPackage, ahead of the caller's
        // entityId and entityName.
        String nextNodeId = "package_last_node_id";
        return createPackage(parentPath, parentId, nextNodeId, entityId, entityName, user);
    }

    @Override
    public String getNewPackageName() {
        return generateDefaultFolderName();
    }

    @Override
    public String getNewEntityName() {
        return generateDefaultEntityName();
    }

    @Override
    public String getNewEntityName(String localeKey) {
        return generateDefaultEntityName(localeKey);
    }

    @Override
    public List<String> getAllPackageNames() {
        return iNodeMap.values().stream().filter(e -> e.getNodeType() == NodeType.PACKAGE).map(INode::getName).collect(Collectors.toList());
    }

    @Override
    public List<String> getAllEntityNames() {
        return iNodeMap.values().stream().filter(e -> e.getNodeType() == NodeType.ENTITY).map(INode::getName).collect(Collectors.toList());
    }

    /**
     * 检查文件夹下是否存在表
     */
    @Override
    public boolean isContainsEntityInPackage(NodePath parentPath, String parentId, String packageId) {

        // Resolves the target package under its parent and scans its direct children, returning
        // true at the first entity. For each child package it recurses with the target as the new
        // parent, so an entity at any depth counts. Example: folder A holds only folder B, and B
        // holds entity E; the scan of A finds no entity, and the recursive call on B returns true.
        PackageNode parentPackage = findPackage(parentPath, parentId);
        PackageNode packageNode = parentPackage.findPackageNode(packageId);
        List<INode> nodeList = findPackageAndEntityList(NodePath.of(packageNode.getCatalogPath()), packageId);
        if (nodeList.size() == 0) {
            return false;
        }
        for (INode node : nodeList) {
            if (node.getNodeType() == NodeType.ENTITY) {
                return true;
            } else if (isContainsEntityInPackage(parentPath.concat(packageNode.getName()), packageId, node.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public INode findNodeById(String id) {
        return iNodeMap.get(id);
    }

    @Override
    public INode findNodeByName(String name) {
        // Temporary entities are skipped, and null is returned when nothing matches; when several
        // nodes share the name, the result depends on ConcurrentHashMap iteration order, which is
        // not fixed.
        return iNodeMap.values().stream().filter(e -> name.equals(e.getName()) && (!(e instanceof TempEntityNode)))
                .findFirst().orElse(null);
    }

    @Override
    public List<EntityNode> getFlatEntityNodes() {
        // Temporary entities are excluded here; getFlatTempEntityNodes returns them separately.
        return iNodeMap.values().stream().filter(e -> e.getNodeType() == NodeType.ENTITY && (!(e instanceof TempEntityNode))).map(e ->
                (EntityNode) e).collect(Collectors.toList());
    }

    @Override
    public List<PackageNode> getFlatPackageNodes() {
        return iNodeMap.values().stream().filter(e -> e.getNodeType() == NodeType.PACKAGE).map(e -> (PackageNode) e)
                .collect(Collectors.toList());
    }

    protected String generateDefaultEntityName() {
        return generateDefaultEntityName(this.entityNameKey);
    }

    protected String generateDefaultEntityName(String localeKey) {
        // The existing entity names are read and a free name is chosen while the lock is held, and
        // the lock is released in finally even if the name utility throws.
        FineLock fineLock = DPLockService.SERVICE.getLock(this.fileNameLock);
        fineLock.lock();
        try {
            List<String> existedFileNames = iNodeMap.values().stream().filter(f -> f.getNodeType() == NodeType.ENTITY)
                    .map(INode::getName).collect(Collectors.toList());
            return TaskNameUtils.newAvailableTaskName(localeKey, existedFileNames);
        } finally {
            fineLock.forceUnlock();
        }

    }

    protected String generateDefaultFolderName() {
        FineLock fineLock = DPLockService.SERVICE.getLock(this.folderNameLock);
        fineLock.lock();
        try {
            List<String> existedFolderNames = iNodeMap.values().stream().filter(f -> f.getNodeType() == NodeType.PACKAGE)
                    .map(INode::getName).collect(Collectors.toList());
            return TaskNameUtils.newAvailableFolderName(existedFolderNames);
        } finally {
            fineLock.forceUnlock();
        }
    }

    @Override
    public EntityNode updateWorkState(String id, NodeUpdateDTO nodeUpdateDTO) {
        // The cast requires that the id names an entity node in the index.
        EntityNode node = (EntityNode) findNodeById(id);
        node.update(nodeUpdateDTO);
        return node;
    }

    @Override
    public void merge(NodeChangeEvent eventProvider) {
        // 空实现
    }

    @Override
    public boolean entityNameExist(String id, String name) {
        // True when any entity other than the one with this id already uses the name, temporary
        // entities included. Example: keeping entity X's own current name gives false, while
        // another entity already holding that name gives true.
        return iNodeMap.values().stream().filter(e -> e.getNodeType() == NodeType.ENTITY).anyMatch(e -> !StringUtils.equals(e.getId(), id) && StringUtils.equals(e.getName(), name));
    }

    @Override
    public List<TempEntityNode> getFlatTempEntityNodes() {
        return iNodeMap.values().stream().filter(e -> e.getNodeType() == NodeType.ENTITY && (e instanceof TempEntityNode)).map(e -> (TempEntityNode)e).collect(Collectors.toList());
    }

    @Override
    public Set<String> getAllEntityIds() {
        // A snapshot of the ids of entity nodes in the index; package ids are left out.
        return iNodeMap.values().stream().filter(e -> e.getNodeType() == NodeType.ENTITY).map(INode::getId)
                .collect(Collectors.toSet());
    }
}
