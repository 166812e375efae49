/*
 * Models a catalog folder that owns child packages and entity nodes, with a lookup of direct
 * children by id and per-kind name sets that reject sibling duplicates. Siblings are ordered as a
 * doubly linked list of pre/next ids kept in each child's NodeRelation, with "first_node" and
 * "package_last_node_id" marking the ends. Inserting with a target nextNodeId splices a child into
 * that list, deleting relinks its neighbours, and buildIndexForChildrenNodes rebuilds the whole
 * list from stored links that may be broken. sort (other than custom sorting), search and
 * removeEntityNodes return copies, while published and custom sorting rewrite this node's own
 * lists. Most mutations of the children and lookups run under one per-node lock, and setParentNode
 * and end-node updates run after it is released.
 */
package com.fr.dp.catalog.domain.entities;

import com.fr.dp.catalog.domain.aggregates.util.CatalogCustomSortUtil;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeRelation;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.catalog.error.PackageErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class PackageNode extends AbstractNode {

    /**
     * Child packages in their current order; custom sorting replaces this list and published
     * removes from it in place.
     */
    private transient List<PackageNode> packageNodes;

    /**
     * Child entities, including TempEntityNode instances; the public getters strip those out, and
     * custom sorting re-appends them after the ordered entities.
     */
    private transient List<EntityNode> entityNodes;

    /**
     * Direct children (packages and entities) by id, filled only by the add methods. It is also
     * the table that resolves the pre/next ids of the sibling list, so sentinel ids such as
     * "first_node" resolve to null. ConcurrentHashMap rejects null keys, which is why lookups
     * check the id before calling get.
     */
    private final transient Map<String, AbstractNode> id2NodeMap;

    /**
     * Names of direct child packages, checked on add and rename so two sibling packages cannot
     * share a name, though a package and an entity may.
     */
    private final transient Set<String> packageNames;

    /**
     * Names of direct child entities, kept unique among sibling entities the same way.
     */
    private final transient Set<String> entityNames;

    /**
     * Cached child whose next id is "package_last_node_id"; null means unknown, and getEndNode
     * recomputes it on demand.
     */
    private transient AbstractNode endNode;

    /**
     * Guards the child lists and lookup structures; Java monitors are reentrant, so the
     * two-argument add methods can call the one-argument ones while holding it.
     */
    private final transient Object lock = new Object();

    /**
     * Builds a package with no children, fixing the check state to UNKNOWN, the publish state to
     * DEVELOPMENT and the describe text to an empty string; children are attached afterwards
     * through the add methods.
     */
    @JsonCreator
    public PackageNode(@JsonProperty("createTime") DPTime createTime,
                       @JsonProperty("id") String id,
                       @JsonProperty("pid") String pid,
                       @JsonProperty("nextNodeId") String nextNodeId,
                       @JsonProperty("name") String name,
                       @JsonProperty("user") DPUser user) {
        super(createTime, id, pid, nextNodeId, name, "", user, CheckState.UNKNOWN, PublishState.DEVELOPMENT, null);

        this.packageNodes = new ArrayList<>();
        this.entityNodes = new ArrayList<>();
        this.id2NodeMap = new ConcurrentHashMap<>();
        this.packageNames = new HashSet<>();
        this.entityNames = new HashSet<>();
    }

    /**
     * Adopts the given lists directly but starts with an empty id map and name sets, so callers
     * pass empty lists and fill them through the add methods to keep the lookups in step, as both
     * copy methods do.
     */
    private PackageNode(DPTime createTime,
                        String id,
                        String pid,
                        String nextNodeId,
                        String name,
                        DPUser user,
                        List<PackageNode> packageNodes,
                        List<EntityNode> entityNodes) {
        super(createTime, id, pid, nextNodeId, name, "", user, CheckState.UNKNOWN, PublishState.DEVELOPMENT, null);

        this.packageNodes = packageNodes;
        this.entityNodes = entityNodes;
        this.id2NodeMap = new ConcurrentHashMap<>();
        this.packageNames = new HashSet<>();
        this.entityNames = new HashSet<>();
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.PACKAGE;
    }

    @Override
    public PackageNode copyNode() {
        return copyNode(false);
    }

    /**
     * Deep copy. Without force, a node already marked ectype is returned as is, so copying a copy
     * costs nothing. Otherwise children are copied with the same flag and attached through the add
     * methods, which rebuilds id2NodeMap and the name sets and makes the new node their parent.
     * The result is marked ectype, so later copyNode() calls on it return it unchanged.
     */
    @Override
    public PackageNode copyNode(boolean force) {
        if (!force && ectype) {
            return this;
        }

        PackageNode node;
        synchronized (lock) {
            node = new PackageNode(
                    this.detail.getCreateTime(),
                    this.detail.getId(),
                    this.detail.getPid(),
                    getNextNodeId(),
                    this.detail.getName(),
                    this.detail.getUser(),
                    new ArrayList<>(packageNodes.size()),
                    new ArrayList<>(entityNodes.size()));
            packageNodes.forEach(e -> node.addPackageNode(e.copyNode(force)));
            entityNodes.forEach(e -> node.addEntityNode(e.copyNode(force)));
            node.ectype = true;
        }
        return node;
    }

    /**
     * Copies only the package subtree: the entity list starts empty at every level, and the result
     * is not marked ectype.
     */
    private PackageNode copyPackageNode() {
        PackageNode node;
        synchronized (lock) {
            node = new PackageNode(
                    this.detail.getCreateTime(),
                    this.detail.getId(),
                    this.detail.getPid(),
                    getNextNodeId(),
                    this.detail.getName(),
                    this.detail.getUser(),
                    new ArrayList<>(packageNodes.size()),
                    new ArrayList<>());
            packageNodes.forEach(e -> node.addPackageNode(e.copyPackageNode()));
        }
        return node;
    }

    public PackageNode sort(SortType sortType) {
        // Custom sorting rearranges this node in place. The util orders the non-temporary children
        // and receives buildIndexForChildrenNodes(false) as the way to rebuild the sibling index;
        // the result is split back into packages and entities, and child packages are then sorted
        // recursively.
        if (sortType == SortType.CUSTOM_SORTING) {
            CatalogCustomSortUtil.RebuildSortIndexStrategy strategy = () -> buildIndexForChildrenNodes(false);
            synchronized (lock) {
                List<INode> iNodes = CatalogCustomSortUtil.getCustomSortNodes(strategy, this.getPackageAndEntityNodes());
                List<PackageNode> packageNodeList = new ArrayList<>(packageNodes.size());
                List<EntityNode> entityNodeList = new ArrayList<>(entityNodes.size());
                for (INode iNode : iNodes) {
                    if (iNode.getNodeType() == NodeType.PACKAGE) {
                        packageNodeList.add((PackageNode) iNode);
                    } else {
                        entityNodeList.add((EntityNode) iNode);
                    }
                }
                // Temporary entities were left out of the ordering, so they are appended after the
                // ordered entities to keep them in the tree.
                entityNodeList.addAll(getTempEntityNodes());
                this.packageNodes = packageNodeList;
                this.entityNodes = entityNodeList;
                packageNodes.forEach(e -> e.sort(sortType));
            }

            return this;
        } else {
            // Other sort types work on a copy. Children produced by copyNode are marked ectype, so
            // the recursive sort call copies nothing and sorts each child's own lists in place.
            PackageNode thisNode = copyNode();
            thisNode.packageNodes.sort(sortType.getComparator());
            thisNode.entityNodes.sort(sortType.getComparator());
            thisNode.packageNodes.forEach(e -> e.sort(sortType));
            return thisNode;
        }
    }

    /**
     * Returns a filtered copy that keeps entities whose names contain the keyword, ignoring case,
     * together with the packages leading to them; a package whose own name matches is kept whole.
     * An empty keyword returns an unfiltered copy. Example: keyword "Sal" keeps entity
     * "monthly_sales" and its parent chain, and drops a sibling package whose only entity is
     * "costs".
     */
    public PackageNode search(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            return this.copyNode();
        }
        PackageNode thisNode = this.copyNode();
        String lowerCaseKeyword = keyword.toLowerCase();

        // True when an entity or child package directly under the node matches, or when any child
        // package passes the same test recursively; inside test, this refers to the anonymous
        // predicate itself.
        Predicate<PackageNode> predicate = new Predicate<PackageNode>() {
            @Override
            public boolean test(PackageNode node) {
                return node.getEntityNodes().stream().anyMatch(e -> e.getName().toLowerCase().contains(lowerCaseKeyword))
                        || node.packageNodes.stream().anyMatch(e -> e.getName().toLowerCase().contains(lowerCaseKeyword))
                        || node.packageNodes.stream().anyMatch(this);
            }
        };

        filterByKeyword(lowerCaseKeyword, thisNode, predicate);
        return thisNode;
    }

    /**
     * Prunes packageNode in place. Temporary and non-matching entities are dropped at this level.
     * A child package whose name matches is left untouched with all its contents, one with no
     * match anywhere beneath it is removed, and the rest are pruned recursively.
     */
    private void filterByKeyword(String keyword, PackageNode packageNode, Predicate<PackageNode> predicate) {
        if (StringUtils.isEmpty(keyword)) {
            return;
        }

        packageNode.entityNodes = packageNode.entityNodes.stream()
                .filter(n -> !(n instanceof TempEntityNode) && n.getName().toLowerCase().contains(keyword))
                .collect(Collectors.toList());

        Iterator<PackageNode> iterator = packageNode.packageNodes.iterator();
        while (iterator.hasNext()) {
            PackageNode el = iterator.next();
            if (el.getName().toLowerCase().contains(keyword)) {
                continue;
            }
            if (!predicate.test(el)) {
                iterator.remove();
            } else {
                filterByKeyword(keyword, el, predicate);
            }
        }
    }

    /**
     * Prunes this node in place, without copying, down to published entities and to child packages
     * that have a published entity somewhere below; surviving packages are pruned the same way.
     * Temporary entities are dropped because the filter starts from getEntityNodes.
     */
    public PackageNode published() {
        Predicate<PackageNode> predicate = new Predicate<PackageNode>() {
            @Override
            public boolean test(PackageNode node) {
                return node.getEntityNodes().stream().anyMatch(AbstractNode::isPublished)
                        || node.packageNodes.stream().anyMatch(this);
            }
        };

        this.entityNodes = getEntityNodes().stream().filter(AbstractNode::isPublished).collect(Collectors.toList());
        Iterator<PackageNode> iterator = packageNodes.iterator();
        while (iterator.hasNext()) {
            PackageNode packageNode = iterator.next();
            if (!predicate.test(packageNode)) {
                iterator.remove();
            } else {
                packageNode.published();
            }
        }
        return this;
    }


    /**
     * Returns a copy of the package tree with no entities at any level; this node is not changed.
     */
    public PackageNode removeEntityNodes() {
        return copyPackageNode();
    }

    /**
     * Appends without touching sibling links, which the caller must set. Throws
     * PACKAGE_EXIST_ERROR if the id already belongs to any child or the name is taken by a sibling
     * package.
     */
    public void addPackageNode(PackageNode packageNode) {
        synchronized (lock) {
            checkPackageAbsent(packageNode);
            packageNodes.add(packageNode);
            this.id2NodeMap.put(packageNode.getId(), packageNode);
            this.packageNames.add(packageNode.getName());
        }
        packageNode.setParentNode(this);
    }

    /**
     * Splices the package into the sibling list just before nextNodeId, then appends it to the
     * child list. The links are built before the node is added, so the end-node lookup in
     * findPreNode still sees the old tail. The end-node cache is refreshed afterwards if the new
     * node became the tail.
     */
    public void addPackageNode(PackageNode packageNode, String nextNodeId) {
        synchronized (lock) {
            checkPackageAbsent(packageNode);
            buildIndexForNewNode(packageNode, nextNodeId);
            addPackageNode(packageNode);
        }
        checkAndUpdateEndNode(packageNode);
    }

    @JsonIgnore
    public List<EntityNode> getEntityNodes() {
        return entityNodes.stream().filter(e -> !(e instanceof TempEntityNode)).collect(Collectors.toList());
    }

    @JsonIgnore
    public List<EntityNode> getLeafEntityNodes() {
        List<EntityNode> entityNodeList = getEntityNodes();
        synchronized (lock) {
            this.packageNodes.forEach(e -> entityNodeList.addAll(e.getLeafEntityNodes()));
        }
        return entityNodeList;
    }

    @JsonIgnore
    public List<TempEntityNode> getTempEntityNodes() {
        return entityNodes.stream().filter(e -> e instanceof TempEntityNode)
                .map(e -> (TempEntityNode) e).collect(Collectors.toList());
    }

    @JsonIgnore
    public List<PackageNode> getPackageNodes() {
        return new ArrayList<>(packageNodes);
    }

    @JsonIgnore
    public List<INode> getPackageAndEntityNodes() {
        List<EntityNode> entityNodeList = getEntityNodes();
        List<INode> nodes = new ArrayList<>(entityNodeList.size() + packageNodes.size());
        nodes.addAll(entityNodeList);
        nodes.addAll(packageNodes);
        return nodes;
    }

    /**
     * Removes a direct child by id and closes the gap: the former predecessor now points to the
     * removed node's next, and the successor points back to its predecessor. Clearing endNode when
     * the tail is removed lets getEndNode find the new tail, whose next was just set to the
     * sentinel. Throws PACKAGE_NOT_EXIST_ERROR if no child package has the id.
     */
    public PackageNode deletePackageNode(String packageId) {
        synchronized (lock) {
            Iterator<PackageNode> packageNodeIterator = packageNodes.iterator();
            while (packageNodeIterator.hasNext()) {
                PackageNode nextPackageNode = packageNodeIterator.next();
                if (nextPackageNode.getId().equals(packageId)) {
                    packageNodeIterator.remove();
                    updatePreAndNextNodeIndex(nextPackageNode.getPreNodeId(), nextPackageNode.getNextNodeId());
                    this.id2NodeMap.remove(packageId);
                    this.packageNames.remove(nextPackageNode.getName());
                    if (this.endNode == nextPackageNode) {
                        this.endNode = null;
                    }
                    return nextPackageNode;
                }
            }

        }
        throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR,
                String.format("Package id: %s", packageId));
    }

    /**
     * Same contract as the one-argument addPackageNode, but checked against the entity name set
     * and reported as ENTITY_EXIST_ERROR.
     */
    public void addEntityNode(EntityNode entityNode) {
        synchronized (lock) {
            checkEntityAbsent(entityNode);
            entityNodes.add(entityNode);
            this.id2NodeMap.put(entityNode.getId(), entityNode);
            this.entityNames.add(entityNode.getName());
        }
        entityNode.setParentNode(this);
    }

    /**
     * The id check covers all children, entities included, while the name check covers only
     * packages.
     */
    private void checkPackageAbsent(PackageNode packageNode) {
        if (this.id2NodeMap.containsKey(packageNode.getId()) ||
                this.packageNames.contains(packageNode.getName())) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_EXIST_ERROR,
                    String.format("Package name: %s, id: %s", packageNode.getName(), packageNode.getId()));
        }
    }

    private void checkEntityAbsent(EntityNode entityNode) {
        if (this.id2NodeMap.containsKey(entityNode.getId()) ||
                this.entityNames.contains(entityNode.getName())) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_EXIST_ERROR,
                    String.format("Entity name: %s, id: %s", entityNode.getName(), entityNode.getId()));
        }
    }

    /**
     * Entity counterpart of the two-argument addPackageNode, with the same splice, order of steps
     * and end-node update.
     */
    public void addEntityNode(EntityNode entityNode, String nextNodeId) {
        synchronized (lock) {
            checkEntityAbsent(entityNode);
            buildIndexForNewNode(entityNode, nextNodeId);
            addEntityNode(entityNode);
        }
        checkAndUpdateEndNode(entityNode);
    }

    /**
     * Entity counterpart of deletePackageNode; throws ENTITY_NOT_EXIST_ERROR when no direct child
     * entity has the id.
     */
    public EntityNode deleteEntityNode(String entityId) {
        synchronized (lock) {
            Iterator<EntityNode> entityNodeIterator = entityNodes.iterator();
            while (entityNodeIterator.hasNext()) {
                EntityNode nextEntityNode = entityNodeIterator.next();
                if (nextEntityNode.getId().equals(entityId)) {
                    entityNodeIterator.remove();
                    updatePreAndNextNodeIndex(nextEntityNode.getPreNodeId(), nextEntityNode.getNextNodeId());
                    this.id2NodeMap.remove(entityId);
                    this.entityNames.remove(nextEntityNode.getName());
                    if (this.endNode == nextEntityNode) {
                        this.endNode = null;
                    }
                    return nextEntityNode;
                }
            }
        }
        throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR,
                String.format("Entity id: %s", entityId));
    }

    /**
     * Looks only at direct children; an id that exists but belongs to a package also throws
     * ENTITY_NOT_EXIST_ERROR.
     */
    public EntityNode findEntityNode(String entityId) {
        AbstractNode node = this.id2NodeMap.get(entityId);
        if (node != null && node.getNodeType() == NodeType.ENTITY) {
            return (EntityNode) node;
        } else {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NOT_EXIST_ERROR,
                    String.format("Entity id: %s", entityId));
        }
    }

    /**
     * Looks only at direct children; an id that belongs to an entity also throws
     * PACKAGE_NOT_EXIST_ERROR.
     */
    public PackageNode findPackageNode(String packageId) {
        AbstractNode node = this.id2NodeMap.get(packageId);
        if (node != null && node.getNodeType() == NodeType.PACKAGE) {
            return (PackageNode) node;
        } else {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NOT_EXIST_ERROR,
                    String.format("Package id: %s", packageId));
        }
    }

    /**
     * Same lookup as findPackageNode, but returns null instead of throwing.
     */
    public PackageNode findPackageNodeNullable(String packageId) {
        AbstractNode node = this.id2NodeMap.get(packageId);
        if (node != null && node.getNodeType() == NodeType.PACKAGE) {
            return (PackageNode) node;
        } else {
            return null;
        }
    }

    /**
     * Renaming to the current name is allowed; renaming to another sibling entity's name throws. A
     * null describe changes only the name, otherwise both name and describe are updated. The name
     * set is then swapped so later add and rename checks see the new name.
     */
    public EntityNode changeEntityNode(String entityId, String newName, String describe) {
        EntityNode entityNode;
        synchronized (lock) {
            entityNode = findEntityNode(entityId);
            String name = entityNode.getName();
            if (!Objects.equals(name, newName) && this.entityNames.contains(newName)) {
                throw FineDPException.asException(EntityErrorCode.ENTITY_EXIST_ERROR,
                        String.format("Entity name: %s, id: %s", newName, entityId));
            }
            if (describe == null) {
                entityNode.setName(newName);
            } else {
                entityNode.updateNameAndDescribe(newName, describe);
            }
            this.entityNames.remove(name);
            this.entityNames.add(newName);
        }
        return entityNode;
    }

    /**
     * Same rules as changeEntityNode, applied to a direct child package and checked against
     * packageNames.
     */
    public PackageNode renamePackageNode(String packageId, String newName) {
        PackageNode packageNode;
        synchronized (lock) {
            packageNode = findPackageNode(packageId);
            String name = packageNode.getName();
            if (!Objects.equals(name, newName) && this.packageNames.contains(newName)) {
                throw FineDPException.asException(PackageErrorCode.PACKAGE_EXIST_ERROR,
                        String.format("Package name: %s, id: %s", newName, packageId));
            }
            packageNode.setName(newName);
            this.packageNames.remove(name);
            this.packageNames.add(newName);
        }
        return packageNode;
    }

    /**
     * Example: with siblings A→B→C and nextNodeId = B, the predecessor is A and the successor is
     * B, so A.next and B.pre become X and X gets (A, B). With nextNodeId = "package_last_node_id",
     * the predecessor is the tail C and there is no successor, so C.next = X and X gets (C,
     * "package_last_node_id").
     */
    private void buildIndexForNewNode(AbstractNode newNode, String nextNodeId) {
        AbstractNode preNode = findPreNode(nextNodeId);
        AbstractNode nextNode = findNextNode(nextNodeId);
        String preId = "first_node";
        String nextId = "package_last_node_id";
        // The predecessor is null when the target is the first sibling, because its pre id
        // "first_node" is not in the map, or when the list is empty; the new node then starts the
        // list.
        if (preNode != null) {
            preNode.getNodeRelation().setNextNodeId(newNode.getId());
            preId = preNode.getId();
        }
        if (nextNode != null) {
            nextNode.getNodeRelation().setPreNodeId(newNode.getId());
            nextId = nextNode.getId();
        }
        newNode.setRelation(NodeRelation.of(preId, nextId));
    }

    /**
     * Caches the tail lazily. With several candidate tails in damaged data, findEndNode returns
     * whichever it meets first; with none it returns null, nothing is cached, and the scan runs
     * again on the next call.
     */
    @JsonIgnore
    public AbstractNode getEndNode() {
        if (this.endNode == null) {
            this.endNode = findEndNode();
        }
        return this.endNode;
    }

    /**
     * Only ever sets the cache, never clears it; callers that link a node themselves can use it to
     * keep the tail current.
     */
    public void checkAndUpdateEndNode(AbstractNode node) {
        if (StringUtils.equals(node.getNextNodeId(), "package_last_node_id")) {
            this.endNode = node;
        }
    }

    /**
     * Scans the non-temporary entities and the packages for a node whose next id is the tail
     * sentinel.
     */
    private AbstractNode findEndNode() {
        List<AbstractNode> allNodes = new ArrayList<>();
        allNodes.addAll(getEntityNodes());
        allNodes.addAll(getPackageNodes());
        Optional<AbstractNode> nodeOptional = allNodes.stream().filter(node -> Objects.equals("package_last_node_id", node.getNextNodeId())).findAny();
        return nodeOptional.orElse(null);

    }

    /**
     * Three cases. The tail sentinel means append after the current end node. A known sibling id
     * yields that sibling's predecessor, which is null when the sibling is the head. Anything
     * else, including null or an empty string, is logged and treated as an append. The null check
     * comes before get because ConcurrentHashMap.get throws on a null key.
     */
    private AbstractNode findPreNode(String nextNodeId) {
        AbstractNode preNode = null;
        if (StringUtils.equals(nextNodeId, "package_last_node_id")) {
            preNode = getEndNode();
        } else if (nextNodeId != null && id2NodeMap.get(nextNodeId) != null) {
            AbstractNode nextNode = id2NodeMap.get(nextNodeId);
            if (StringUtils.isNotEmpty(nextNode.getPreNodeId())) {
                preNode = id2NodeMap.get(nextNode.getPreNodeId());
            }
        } else {
            DPLogger.getLogger().error("NextNodeId is not existed, set the default position to the end of the queue. nextNodeId:{}", nextNodeId);
            preNode = getEndNode();
        }
        return preNode;
    }

    /**
     * Mirrors findPreNode: the tail sentinel, or an unknown, null or empty id, gives no successor,
     * so the new node becomes the tail; otherwise the sibling with that id is the successor.
     */
    private AbstractNode findNextNode(String nextNodeId) {
        AbstractNode nextNode;
        if (StringUtils.equals(nextNodeId, "package_last_node_id")) {
            nextNode = null;
        } else if (StringUtils.isEmpty(nextNodeId) || id2NodeMap.get(nextNodeId) == null) {
            DPLogger.getLogger().error("NextNodeId is not existed, set the default position to the end of the queue. nextNodeId:{}", nextNodeId);
            nextNode = null;
        } else {
            nextNode = id2NodeMap.get(nextNodeId);
        }
        return nextNode;
    }

    /**
     * Links preId and nextId to each other after the node between them has left. A side that is
     * empty or not a child, such as a sentinel, is skipped, so the other neighbour inherits the
     * sentinel as its pre or next id.
     */
    private void updatePreAndNextNodeIndex(String preId, String nextId) {
        if (StringUtils.isNotEmpty(preId)) {
            INode preNode = id2NodeMap.get(preId);
            if (preNode != null) {
                NodeRelation preNodeRelation = preNode.getNodeRelation();
                preNodeRelation.setNextNodeId(nextId);
            }
        }
        if (StringUtils.isNotEmpty(nextId)) {
            INode nextNode = id2NodeMap.get(nextId);
            if (nextNode != null) {
                NodeRelation nextNodeNodeRelation = nextNode.getNodeRelation();
                nextNodeNodeRelation.setPreNodeId(preId);
            }
        }
    }

    @Override
    public String toString() {
        // Renders as the platform file separator, the name and ".package".
        return File.separator + this.detail.getName() + ".package";
    }

    /**
     * Rewrites the pre/next ids of every non-temporary child so they form a list from "first_node"
     * to "package_last_node_id", keeping runs that the stored links still describe and ordering
     * the rest by name. The cached end node is dropped first because the tail may change. With
     * isRecursive the same is done for every descendant package, while this node's lock stays
     * held.
     */
    public void buildIndexForChildrenNodes(boolean isRecursive) {
        synchronized (lock) {
            this.endNode = null;
            List<INode> allNodes = getPackageAndEntityNodes();
            List<INode> sortByNameNodeList = new ArrayList<>(allNodes.size());
            sortDefaultNodes(sortByNameNodeList, allNodes);
            buildIndexForNodes(sortByNameNodeList, allNodes);
            if (isRecursive) {
                this.packageNodes.forEach(packageNode -> packageNode.buildIndexForChildrenNodes(true));
            }
        }

    }

    /**
     * Produces the order that buildIndexForNodes links. Stored links are followed into chains; a
     * chain that ends at the tail sentinel goes last, and any other chain is represented by its
     * head but placed by its tail's name and type. Unlinked nodes are sorted with them, packages
     * before entities. Example: packages b and d have no next id, and a→c is a chain whose c
     * points to a missing id; if FILE_NAME orders b, c, d, swapping c for its head gives b, a, d.
     */
    private void sortDefaultNodes(List<INode> sortByNameNodeList, List<INode> allNodes) {
        // Every child with a stored next id starts out as a possible chain head.
        Map<String, Boolean> headNodeMap = new HashMap<>();
        allNodes.forEach(node -> {
            if (StringUtils.isNotEmpty(node.getNextNodeId())) {
                headNodeMap.put(node.getId(), true);
            }
        });

        Set<String> traceSet = new HashSet<>();
        List<INode> endNodesList = new ArrayList<>();
        List<INode> packageNodeList = new ArrayList<>();
        List<INode> entityNodeList = new ArrayList<>();

        // 根据历史存在的pre nextId构建方向
        Map<String, String> end2FistRelationMap = buildEnd2FistRelationMap(headNodeMap, traceSet, endNodesList);
        // 无索引、问题数据的节点, 按照字典序排序
        allNodes.forEach(node -> {
            // Nodes not reached from any head, such as those with no next id or those in a loop
            // that has no head.
            if (!traceSet.contains(node.getId())) {
                if (node.getNodeType() == NodeType.PACKAGE) {
                    packageNodeList.add(node);
                } else {
                    entityNodeList.add(node);
                }
            }
        });

        // Each remaining chain is entered under its tail, so the tail's name and type decide where
        // the chain lands.
        for (Map.Entry<String, String> entry : end2FistRelationMap.entrySet()) {
            if (StringUtils.equals(entry.getKey(), "package_last_node_id")) {
                endNodesList.add(this.id2NodeMap.get(entry.getValue()));
                continue;
            }

            INode node = this.id2NodeMap.get(entry.getKey());
            if (node.getNodeType() == NodeType.PACKAGE) {
                packageNodeList.add(node);
            } else {
                entityNodeList.add(node);
            }
        }

        // 按照字典排序, 穿插添加节点
        packageNodeList.sort(SortType.FILE_NAME.getComparator());
        entityNodeList.sort(SortType.FILE_NAME.getComparator());
        // A chain tail is replaced by its head, because buildIndexForNodes rebuilds a chain by
        // walking forward from its head.
        for (INode node : packageNodeList) {
            if (end2FistRelationMap.containsKey(node.getId())) {
                sortByNameNodeList.add(this.id2NodeMap.get(end2FistRelationMap.get(node.getId())));
            } else {
                sortByNameNodeList.add(node);
            }
        }
        for (INode node : entityNodeList) {
            if (end2FistRelationMap.containsKey(node.getId())) {
                sortByNameNodeList.add(this.id2NodeMap.get(end2FistRelationMap.get(node.getId())));
            } else {
                sortByNameNodeList.add(node);
            }
        }

        // Chains that already end at the tail sentinel go after everything else, keeping their
        // place at the end.
        sortByNameNodeList.addAll(endNodesList);
    }

    /**
     * Finds the heads by clearing the flag of every node that another linked node points to, then
     * walks each remaining head along stored next ids, recording visited nodes in traceSet.
     * Example: a→b→c with c.next set to the tail sentinel puts a in endNodeList, while a→b with
     * b.next missing maps b to a.
     */
    private Map<String, String> buildEnd2FistRelationMap(Map<String, Boolean> headNodeMap, Set<String> traceSet, List<INode> endNodeList) {
        Map<String, String> end2FirstRelationMap = new HashMap<>();
        // 过滤尾部节点, 获取组成链表的头结点
        for (Map.Entry<String, Boolean> entry : headNodeMap.entrySet()) {
            INode node = this.id2NodeMap.get(entry.getKey());
            // The key already exists, so put only replaces its value and iterating over the entry
            // set at the same time is allowed.
            if (headNodeMap.containsKey(node.getNextNodeId())) {
                headNodeMap.put(node.getNextNodeId(), false);
            }
        }

        // 获取组成链表的尾结点与头结点的映射关系
        for (Map.Entry<String, Boolean> entry : headNodeMap.entrySet()) {
            if (entry.getValue()) {
                INode firstNode = this.id2NodeMap.get(entry.getKey());
                traceSet.add(firstNode.getId());
                INode node = firstNode;
                // The walk stops at an empty next id, an id that is not a child (sentinels
                // included) or an already visited node, so loops end.
                while (StringUtils.isNotEmpty(node.getNextNodeId()) &&
                        this.id2NodeMap.get(node.getNextNodeId()) != null && !traceSet.contains(node.getNextNodeId())) {
                    node = this.id2NodeMap.get(node.getNextNodeId());
                    traceSet.add(node.getId());
                }

                if (StringUtils.equals(node.getNextNodeId(), "package_last_node_id")) {
                    endNodeList.add(firstNode);
                } else {
                    end2FirstRelationMap.put(node.getId(), firstNode.getId());
                }
            }
        }

        return end2FirstRelationMap;
    }

    /**
     * Writes the final links in list order. An entry with a stored next id is expanded into its
     * chain, and the chain's last node links to the following entry; other entries are linked
     * directly. The first entry's pre is "first_node" and the last entry's next is
     * "package_last_node_id".
     */
    private void buildIndexForNodes(List<INode> sortByNameNodeList, List<INode> allNodes) {
        Set<String> traceSet = new HashSet<>();
        INode preNode = null;
        for (int i = 0; i < sortByNameNodeList.size(); i++) {
            INode currentNode = sortByNameNodeList.get(i);
            String preNodeId = preNode == null ? "first_node" : preNode.getId();
            String nextNodeId = i == sortByNameNodeList.size() - 1 ? "package_last_node_id" : sortByNameNodeList.get(i + 1).getId();

            // 如果原始数据的nextNodeId不为null, 则优先重排历史的索引关系(或有可能是问题数据, 如环表等)
            if (sortByNameNodeList.get(i).getNextNodeId() != null) {
                preNode = buildSortedIndexRelationForNodes(preNodeId, nextNodeId, this.id2NodeMap, currentNode, traceSet);
            } else {
                ((AbstractNode) currentNode).setRelation(new NodeRelation(preNodeId, nextNodeId));
                traceSet.add(currentNode.getId());
                preNode = currentNode;
            }
        }

        // 针对没有被遍历到的脏数据
        List<INode> dirtyDataNode = allNodes.stream().filter(node -> !traceSet.contains(node.getId())).collect(Collectors.toList());
        for (int i = 0; i < dirtyDataNode.size(); i++) {
            INode currentNode = dirtyDataNode.get(i);
            String preNodeId = preNode == null ? "first_node" : preNode.getId();
            String nextNodeId = i == dirtyDataNode.size() - 1 ? "package_last_node_id" : dirtyDataNode.get(i + 1).getId();
            ((AbstractNode) currentNode).setRelation(new NodeRelation(preNodeId, nextNodeId));
            traceSet.add(currentNode.getId());
            preNode = currentNode;
        }
    }

    /**
     * Follows stored next ids from node, giving each visited node the previous one as pre and its
     * stored next as next. The walk ends at a null next id, at the tail sentinel, or at an id that
     * is already placed or not a child; that last case is logged and cuts the chain. Example: for
     * a→c where c.next is missing, a gets (preId, c) and c gets (a, nextId).
     */
    private INode buildSortedIndexRelationForNodes(String preId,
                                                   String nextId,
                                                   Map<String, AbstractNode> id2NodeMap,
                                                   INode node,
                                                   Set<String> traceSet) {
        INode currentNode = node;
        String preNodeId = preId;

        while (currentNode != null && currentNode.getNextNodeId() != null &&
                !StringUtils.equals(currentNode.getNextNodeId(), "package_last_node_id")) {
            String nextNodeId = currentNode.getNextNodeId();
            AbstractNode nextNode = id2NodeMap.get(nextNodeId);
            // 重复数据或不存在的数据, 会造成环表、多表, 可以直接抛弃数据.
            if (traceSet.contains(nextNodeId) || nextNode == null) {
                DPLogger.getLogger().error(String.format("The original nextNodeId of the node is wrong, set the default value: nextNodeId: %s", nextId));
                break;
            }

            ((AbstractNode) currentNode).setRelation(new NodeRelation(preNodeId, nextNodeId));
            traceSet.add(currentNode.getId());
            preNodeId = currentNode.getId();
            currentNode = nextNode;
        }

        // The node where the walk stopped takes the caller's nextId and is returned as the
        // predecessor for the next entry.
        if (currentNode != null) {
            ((AbstractNode) currentNode).setRelation(new NodeRelation(preNodeId, nextId));
            traceSet.add(currentNode.getId());

        }
        return currentNode;
    }
}
