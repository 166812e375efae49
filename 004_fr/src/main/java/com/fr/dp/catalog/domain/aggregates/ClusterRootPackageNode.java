/*
 * Keeps a catalog tree consistent across instances by wrapping a delegate tree built by an init
 * function and versioning it with a counter stored in a shared cache under the tree name. Most
 * mutating methods take a named lock, resync the delegate if the shared counter differs from the
 * local one, run the change on the delegate, bump the counter, and publish an event carrying the
 * counter value before and after. Instances subscribed to the same tree name receive those events
 * through a nested visitor. They either replay an event on their own delegate or rebuild it when
 * they have fallen behind, and a refresh event forces a rebuild. Most reads also take the lock and
 * resync before delegating.
 */
package com.fr.dp.catalog.domain.aggregates;

import com.fr.collections.api.FineLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.valueobject.FDLCacheNotifyEvent;
import com.fr.dp.cache.infrastructure.notification.impl.DPCacheSubscriberImpl;
import com.fr.dp.cache.infrastructure.notification.visit.DefaultFDLCacheEventVisitor;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.catalog.domain.aggregates.util.CatalogOperationUtil;
import com.fr.dp.catalog.domain.aggregates.util.RootPackageNodeInitFunction;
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
import com.fr.dp.catalog.domain.valueobject.event.CatalogRefreshEvent;
import com.fr.dp.catalog.domain.valueobject.event.EntityChangeEvent;
import com.fr.dp.catalog.domain.valueobject.event.EntityCreateEvent;
import com.fr.dp.catalog.domain.valueobject.event.EntityDeleteEvent;
import com.fr.dp.catalog.domain.valueobject.event.EntityMoveEvent;
import com.fr.dp.catalog.domain.valueobject.event.EntitySoftDeleteEvent;
import com.fr.dp.catalog.domain.valueobject.event.EntityStateEvent;
import com.fr.dp.catalog.domain.valueobject.event.NodeChangeEvent;
import com.fr.dp.catalog.domain.valueobject.event.PackageCreateEvent;
import com.fr.dp.catalog.domain.valueobject.event.PackageDeleteEvent;
import com.fr.dp.catalog.domain.valueobject.event.PackageMoveEvent;
import com.fr.dp.catalog.domain.valueobject.event.PackageRenameEvent;
import com.fr.dp.catalog.domain.valueobject.event.TempEntityCreateEvent;
import com.fr.dp.catalog.domain.valueobject.event.TempEntityRatifyEvent;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.catalog.error.PackageErrorCode;
import com.fr.dp.catalog.interfaces.dto.NodeImportDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.mq.api.FineMessage;
import com.fr.mq.impl.DefaultMessage;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Delegates every catalog operation to proxy, adding locking, change counting and event publishing
 * around it. The local changeState is meant to equal the shared cache value whenever proxy
 * reflects every published change.
 */
public class ClusterRootPackageNode implements IRootPackageNode {

    /**
     * Serves both as the key of this tree's counter in stateCache and as the publish/subscribe
     * channel, so instances built with the same name share one version sequence.
     */
    protected final String treeName;
    /**
     * Looked up by name from DPLockService, so instances passing the same lock name contend on the
     * same lock for writes, resyncs and merges.
     */
    private final FineLock lock;
    /**
     * The tree that actually stores nodes; replaced wholesale on every rebuild and changed in
     * place when merge replays an event.
     */
    private IRootPackageNode proxy;

    /**
     * Holds one Long per tree name: the latest change counter any instance has written for that
     * tree.
     */
    private final FDLCache<String, Long> stateCache;
    /**
     * The counter value the current proxy reflects; starts at 0 and is compared with the shared
     * value to decide whether proxy is stale.
     */
    private final AtomicLong changeState = new AtomicLong(0L);
    /**
     * Builds a complete new tree; called on each rebuild, so its cost is paid whenever this
     * instance falls out of step.
     */
    private final RootPackageNodeInitFunction initFunction;

    /**
     * Order matters: the tree is built before the subscription exists, so no incoming event can
     * reach merge while proxy is still unset.
     */
    public ClusterRootPackageNode(String treeName, RootPackageNodeInitFunction initFunction, String clusterCatalogLock, boolean refresh) {
        this.initFunction = initFunction;
        this.treeName = treeName;
        this.lock = DPLockService.SERVICE.getLock(clusterCatalogLock);
        this.stateCache = FDLCacheServiceManager.getInstance().getCacheService().getCache("FDL_CATALOG_CHANGE_STATE", new TypeReference<Long>() {
        });
        this.initRootPackageNode();
        // 开启发布功能
        stateCache.enablePublish(this.treeName);
        // Incoming notifications on this tree's channel go to NodeEventVisitor, which routes them
        // to forceInit or merge.
        stateCache.subscribe(new DPCacheSubscriberImpl<String, NodeChangeEvent>(new NodeEventVisitor(ClusterRootPackageNode.this)), this.treeName);
        // When refresh is set, broadcasts a CatalogRefreshEvent on the channel; visitors handle it
        // with forceInit instead of merge.
        if (refresh) {
            stateCache.publish((FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new CatalogRefreshEvent())), this.treeName);
        }
    }

    /**
     * 获取 proxy
     */
    private void initRootPackageNode() {
        // Resyncs proxy with the shared counter. Examples: cache 7, local 7 keeps proxy as is;
        // cache 9, local 7 rebuilds and sets local to 9; cache empty rebuilds and then writes
        // local + 1 (0 becomes 1 on a fresh start) into the cache.
        lock.lock();
        try {
            // 获取缓存中的changeState
            Long state = stateCache.get(treeName);
            // 判断changeState是否一致，如果一致，则直接返回，否则重新初始化
            if (state != null && state.equals(changeState.get())) {
                return;
            }
            // The rebuild runs before the counter is touched, so if init throws, local and shared
            // values stay as they were and the next call tries again.
            proxy = initFunction.init();
            if (state == null) {
                // 升级变化状态
                upgradeChangeState();
            } else {
                // Adopting the shared value marks the freshly built tree as current, so later
                // calls return early until someone writes a newer counter.
                changeState.set(state);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlike most reads, goes straight to proxy without the lock or a counter check, so it returns
     * whatever the local tree holds at that moment.
     */
    @Override
    public List<INode> findPackageList(NodePath parentPath, String parentId) {
        return proxy.findPackageList(parentPath, parentId);
    }

    @Override
    public List<INode> findPackageAndEntityList(NodePath parentPath, String parentId) {
        return proxy.findPackageAndEntityList(parentPath, parentId);
    }

    @Override
    public List<INodeEvent> createPackage(NodePath parentPath, String parentId, String packageId, String packageName, String nextNodeId, DPUser user) {
        // Rejects an empty name before taking the lock, so invalid requests never contend with
        // other instances.
        if (StringUtils.isEmpty(packageName)) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_NAME_INVALID_ERROR);
        }
        try {
            lock.lock();
            initRootPackageNode();
            // Captured after the resync, so it equals the shared counter; receivers compare it
            // with their own counter to decide whether they can replay the event.
            Long preState = changeState.get();
            List<INodeEvent> newPackage = proxy.createPackage(parentPath, parentId, packageId, packageName, nextNodeId, user);
            // Bumped before publishing so the event carries the new value as its current state.
            upgradeChangeState();
            // 获取创建报表包事件
            PackageNode packageNode = (PackageNode) CatalogOperationUtil.findOperationNode(newPackage, CatalogOperation.CREATE);
            // 发布变化消息
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new PackageCreateEvent(parentPath, packageNode, preState, changeState.get()))),
                    treeName);
            return newPackage;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackageNode movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String packageId) {
        // Moving a package into itself (target id equal to package id) is refused before any
        // locking.
        if (StringUtils.equals(packageId, toId)) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_MOVE_ERROR);
        }
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // 挪动目录
            PackageNode movingPackageNode = proxy.movePackage(fromPath, fromId, toPath, toId, packageId);
            upgradeChangeState();
            // This overload has no next-node argument, so the event carries the fixed id
            // "package_last_node_id", the same literal the createNew and import methods pass.
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new PackageMoveEvent(fromPath, toPath, fromId, toId, "package_last_node_id", packageId,
                            preState, changeState.get()))), treeName);
            return movingPackageNode;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String nextNodeId, String packageId) {
        if (StringUtils.equals(packageId, toId)) {
            throw FineDPException.asException(PackageErrorCode.PACKAGE_MOVE_ERROR);
        }
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // 挪动目录
            List<INodeEvent> nodeEvents = proxy.movePackage(fromPath, fromId, toPath, toId, nextNodeId, packageId);
            upgradeChangeState();
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new PackageMoveEvent(fromPath, toPath, fromId, toId, nextNodeId, packageId,
                            preState, changeState.get()))), treeName);
            return nodeEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackageNode deletePackage(NodePath parentPath, String parentId, String packageId) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // No argument checks here; any validation of the ids is left to proxy.
            PackageNode packageNode = proxy.deletePackage(parentPath, parentId, packageId);
            upgradeChangeState();
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new PackageDeleteEvent(parentPath, parentId, packageId, preState, changeState.get()))), treeName);
            return packageNode;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> createEntity(NodePath parentPath, String parentId, String nextNodeId, String entityId, String entityName, String describe,
                                         DPUser user, CheckState checkState, PublishState publishState, DPTime createTime, List<PublishInfo> versions) {
        if (StringUtils.isEmpty(entityName)) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_NAME_INVALID_ERROR);
        }
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // The full-argument create; createNewEntity and importEntityNode both end up here with
            // their own defaults.
            List<INodeEvent> nodeEvents = proxy.createEntity(parentPath, parentId, nextNodeId, entityId, entityName, describe, user, checkState, publishState, createTime,
                    versions);
            upgradeChangeState();
            EntityNode newEntity = (EntityNode) CatalogOperationUtil.findOperationNode(nodeEvents, CatalogOperation.CREATE);
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntityCreateEvent(parentPath, newEntity, preState, changeState.get()))), treeName);
            return nodeEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> createEntity(NodePath parentPath, EntityNode node) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // Takes a ready-built node; the published node is still the one found in the returned
            // events, not necessarily the instance passed in.
            List<INodeEvent> nodeEvents = proxy.createEntity(parentPath, node);
            upgradeChangeState();
            EntityNode newEntity = (EntityNode) CatalogOperationUtil.findOperationNode(nodeEvents, CatalogOperation.CREATE);
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntityCreateEvent(parentPath, newEntity, preState, changeState.get()))), treeName);
            return nodeEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public TempEntityNode createTempEntity(NodePath parentPath, String parentId, String entityId, DPUser user) {
        try {
            lock.lock();
            initRootPackageNode();
            // The name is generated from proxy under the same lock, then the five-argument
            // overload takes the lock again while it is already held here and resyncs a second
            // time.
            return createTempEntity(parentPath, parentId, entityId, this.getNewEntityName(), user);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public TempEntityNode createTempEntity(NodePath parentPath, String parentId, String entityId, String entityName, DPUser user) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            TempEntityNode newEntity = proxy.createTempEntity(parentPath, parentId, entityId, entityName, user);
            upgradeChangeState();
            // Publishes the temporary node itself so receivers can add the same node.
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new TempEntityCreateEvent(parentPath, newEntity, preState, changeState.get()))), treeName);
            return newEntity;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> ratifyTempEntity(String entityId, String entityName, DPUser user) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // The event carries the id, name and user rather than a node, so receivers repeat the
            // ratification on their own tree.
            List<INodeEvent> events = proxy.ratifyTempEntity(entityId, entityName, user);
            upgradeChangeState();
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new TempEntityRatifyEvent(entityId, entityName, user, preState, changeState.get()))), treeName);
            return events;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> createNewEntity(NodePath parentPath, String parentId, String entityId, String entityName, String describe, DPUser user) {
        try {
            lock.lock();
            // Fills in defaults for a brand-new entity: check state FAILED, publish state
            // DEVELOPMENT, the current time and no versions, placed with the fixed next-node id.
            String nextNodeId = "package_last_node_id";
            return this.createEntity(parentPath, parentId, nextNodeId, entityId, entityName, describe, user, CheckState.FAILED, PublishState.DEVELOPMENT, DPTime.currentTime(), new ArrayList<PublishInfo>());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> importEntityNode(NodePath parentPath, DPUser user, NodeImportDTO importDTO) {
        try {
            lock.lock();
            String nextNodeId = "package_last_node_id";
            // Copies id, name, description, states, creation time and versions from the import
            // DTO, so an imported node keeps them instead of getting the createNewEntity defaults.
            return this.createEntity(parentPath, importDTO.getParentId(), nextNodeId, importDTO.getId(), importDTO.getNodeName(),
                    importDTO.getDescribe(), user, importDTO.getCheckState(), importDTO.getPublishState(),
                    importDTO.getCreateTime(), importDTO.getVersions());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> createNewPackage(NodePath parentPath, String parentId, String entityId, String entityName, DPUser user) {
        try {
            lock.lock();
            String nextNodeId = "package_last_node_id";
            // Passes entityId and entityName on as the package id and name; the empty-name check
            // and the event publishing happen in createPackage.
            return this.createPackage(parentPath, parentId, entityId, entityName, nextNodeId, user);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public EntityNode moveEntity(NodePath fromPath, String fromId, NodePath toPath, String toId, String entityId) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            EntityNode movingEntityNode = proxy.moveEntity(fromPath, fromId, toPath, toId, entityId);
            upgradeChangeState();
            // Like the package move overload without a next-node argument, this one publishes with
            // the fixed id "package_last_node_id".
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntityMoveEvent(fromPath, toPath, fromId, toId
                            , "package_last_node_id", entityId, preState, changeState.get()))), treeName);
            return movingEntityNode;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> moveEntity(NodePath fromPath, String fromId, NodePath toPath, String toId, String toNextNodeId, String entityId) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            List<INodeEvent> movingEntityNodeEvents = proxy.moveEntity(fromPath, fromId, toPath, toId, toNextNodeId, entityId);
            upgradeChangeState();
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntityMoveEvent(fromPath, toPath, fromId, toId
                            , toNextNodeId, entityId, preState, changeState.get()))), treeName);
            return movingEntityNodeEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public EntityNode updateWorkState(String id, NodeUpdateDTO nodeUpdateDTO) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // The event carries the id and the update DTO, so receivers apply the same update
            // instead of copying the resulting node.
            EntityNode entityNode = proxy.updateWorkState(id, nodeUpdateDTO);
            upgradeChangeState();
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntityStateEvent(id, nodeUpdateDTO, preState, changeState.get()))), treeName);
            return entityNode;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> softDeleteEntity(NodePath parentPath, String parentId, String entityId) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            List<INodeEvent> entityNodeEvents = proxy.softDeleteEntity(parentPath, parentId, entityId);
            upgradeChangeState();
            // Looks the node up by SOFT_DELETE, not DELETE, since that is the operation tag the
            // soft delete produces.
            EntityNode entityNode = (EntityNode) CatalogOperationUtil.findOperationNode(entityNodeEvents, CatalogOperation.SOFT_DELETE);
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntitySoftDeleteEvent(parentPath, entityNode, preState, changeState.get()))), treeName);
            return entityNodeEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> deleteEntity(NodePath parentPath, String parentId, String entityId) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            List<INodeEvent> entityNodeEvents = proxy.deleteEntity(parentPath, parentId, entityId);
            upgradeChangeState();
            // The removed node is taken from events tagged DELETE and sent with the parent path so
            // receivers can drop it.
            EntityNode entityNode = (EntityNode) CatalogOperationUtil.findOperationNode(entityNodeEvents, CatalogOperation.DELETE);
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntityDeleteEvent(parentPath, entityNode, preState, changeState.get()))), treeName);
            return entityNodeEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<INodeEvent> copyEntity(String id, NodePath toPath, String name, String toId, DPUser dpUser) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            List<INodeEvent> entityNodeEvents = proxy.copyEntity(id, toPath, name, toId, dpUser);
            // The copy is published as a plain EntityCreateEvent at the target path, so receivers
            // replay it as an ordinary create.
            EntityNode entityNode = (EntityNode) CatalogOperationUtil.findOperationNode(entityNodeEvents, CatalogOperation.CREATE);
            upgradeChangeState();
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntityCreateEvent(toPath, entityNode, preState, changeState.get()))), treeName);
            return entityNodeEvents;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackageNode getRootPackage() {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.getRootPackage();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<String> getAllPackageNames() {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.getAllPackageNames();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<String> getAllEntityNames() {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.getAllEntityNames();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackageNode renamePackage(NodePath parentPath, String parentId, String packageId, String newName) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // The event carries the new name and ids, not the node, so receivers rename in place.
            PackageNode packageNode = proxy.renamePackage(parentPath, parentId, packageId, newName);
            upgradeChangeState();
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new PackageRenameEvent(parentPath, parentId, packageId, newName, preState, changeState.get()))),
                    treeName);
            return packageNode;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public EntityNode changeEntity(NodePath parentPath, String parentId, String entityId, String newName, String describe) {
        try {
            lock.lock();
            initRootPackageNode();
            Long preState = changeState.get();
            // Receivers get the new name and description and apply the same change.
            EntityNode entityNode = proxy.changeEntity(parentPath, parentId, entityId, newName, describe);
            upgradeChangeState();
            this.stateCache.publish(
                    (FineMessage) new DefaultMessage(new FDLCacheNotifyEvent(new EntityChangeEvent(parentPath, parentId, entityId, newName, describe, preState, changeState.get()))),
                    treeName);
            return entityNode;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isContainsEntityInPackage(NodePath parentPath, String parentId, String packageId) {
        try {
            lock.lock();
            initRootPackageNode();
            // Reads after a resync, so the answer reflects every change written to the shared
            // counter before the lock was taken.
            return proxy.isContainsEntityInPackage(parentPath, parentId, packageId);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Advances local and shared counters together. Example: local 4 becomes 5 and 5 is written to
     * the cache. If the write throws, local is set back to 4 and the error logged without
     * rethrowing; callers still publish, and their event then carries 4 as both before and after
     * values.
     */
    private void upgradeChangeState() {
        try {
            stateCache.set(treeName, changeState.incrementAndGet());
        } catch (Exception e) {
            changeState.decrementAndGet();
            DPLogger.getLogger().error("Upgrade change state failed!", e);
        }
    }

    /**
     * Handles a refresh: always rebuilds, unlike initRootPackageNode. It adopts the shared counter
     * when one exists; when the cache is empty it keeps the local counter and writes nothing to
     * the cache.
     */
    public void forceInit() {
        lock.lock();
        try {
            // 获取缓存中的changeState
            Long state = stateCache.get(treeName);
            if (state != null) {
                // 设置本地ChangeState
                changeState.set(state);
            }
            this.proxy = initFunction.init();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public INode findNodeById(String id) {
        try {
            lock.lock();
            initRootPackageNode();
            // Runs on the resynced tree, so a node written by another instance is found here even
            // if its event has not been merged yet.
            return proxy.findNodeById(id);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public INode findNodeByName(String name) {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.findNodeByName(name);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<EntityNode> getFlatEntityNodes() {
        try {
            lock.lock();
            initRootPackageNode();
            // Delegates after a resync, so the list covers every change published before the lock
            // was taken.
            return proxy.getFlatEntityNodes();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<PackageNode> getFlatPackageNodes() {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.getFlatPackageNodes();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void merge(NodeChangeEvent nodeChangeEvent) {
        // A null event is logged and dropped without taking the lock.
        if (nodeChangeEvent == null) {
            DPLogger.getLogger().warn("NodeChangeEvent should not be null!");
            return;
        }
        // Both values are unboxed in the comparisons below; a null preState makes the comparison
        // throw, which the catch block logs.
        Long preState = nodeChangeEvent.getPreState();
        Long currentState = nodeChangeEvent.getCurrentState();
        try {
            lock.lock();
            // 跨集群通知
            if (preState > changeState.get()) {
                // 当前的changeState状态已经落后
                // 需要重新初始化,并将changeState更新为最新状态
                this.initRootPackageNode();
                // After the resync, local holds the shared value, which can already be past this
                // event if more writes followed it; that mismatch is only logged.
                if (currentState != changeState.get()) {
                    DPLogger.getLogger().warn(String.format("Something wrong with the merge process, expectedly: %s, actually: %s", currentState, changeState.get()));
                }
            } else if (preState == changeState.get()) {
                // 本地更新
                nodeChangeEvent.apply(this.proxy);
                // Set only after apply returns. If apply throws, local stays 3, so the next event
                // (4 to 5) takes the behind branch and triggers a full rebuild.
                changeState.set(currentState);
            } else {
                // Reached when local is already past preState. Example: local 5, event 4 to 5, as
                // when an event this instance published itself is delivered back to it; it is
                // logged and ignored.
                DPLogger.getLogger().warn(String.format("%s has fallen behind", nodeChangeEvent));
            }
        } catch (Exception e) {
            // Failures, including those from apply, are logged and swallowed, so one bad event
            // does not stop the subscriber.
            DPLogger.getLogger().error(String.format("%s merge failed!", nodeChangeEvent), e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean entityNameExist(String id, String name) {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.entityNameExist(id, name);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<TempEntityNode> getFlatTempEntityNodes() {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.getFlatTempEntityNodes();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Set<String> getAllEntityIds() {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.getAllEntityIds();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void rebuildPackageSortIndex(NodePath parentPath, String parentId) {
        try {
            lock.lock();
            initRootPackageNode();
            // Runs on proxy under the lock but neither bumps the counter nor publishes, so other
            // instances do not receive this change as an event.
            proxy.rebuildPackageSortIndex(parentPath, parentId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackageNode findPackage(NodePath packagePath, String id) {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.findPackage(packagePath, id);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackageNode findPackage(List<String> paths) {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.findPackage(paths);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The generated name comes from the resynced tree, so it takes into account packages created
     * by other instances.
     */
    @Override
    public String getNewPackageName() {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.getNewPackageName();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getNewEntityName(String localeKey) {
        try {
            lock.lock();
            initRootPackageNode();
            // The locale key is passed through unchanged; naming rules live in proxy.
            return proxy.getNewEntityName(localeKey);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getNewEntityName() {
        try {
            lock.lock();
            initRootPackageNode();
            return proxy.getNewEntityName();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Bridges cache notifications to the owning root node; holds a strong reference to it for as
     * long as the subscription exists.
     */
    private static class NodeEventVisitor extends DefaultFDLCacheEventVisitor<String, NodeChangeEvent> {
        private final ClusterRootPackageNode rootPackageNode;

        NodeEventVisitor(ClusterRootPackageNode rootPackageNode) {
            this.rootPackageNode = rootPackageNode;
        }

        @Override
        public void visit(FDLCacheNotifyEvent<NodeChangeEvent> event) {
            // A refresh event is checked first and never reaches merge, because it carries no
            // counter values to compare.
            if (event.getValue() instanceof CatalogRefreshEvent) {
                rootPackageNode.forceInit();
                return;
            }
            // Every other notification value is treated as a NodeChangeEvent and merged, which
            // decides between replaying, rebuilding and ignoring it.
            rootPackageNode.merge(event.getValue());
        }
    }
}
