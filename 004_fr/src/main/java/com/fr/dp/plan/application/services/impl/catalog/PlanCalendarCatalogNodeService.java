/*
 * Manages the calendar catalog tree, a single in-memory root package loaded from a repository
 * under a fixed namespace id. Create builds a temporary entity in the tree only. Copy and delete
 * change the in-memory tree first and then the repository, holding one lock. Refreshing replaces
 * the cached root with one reloaded from the repository. Capacity info, relation-resource cleanup
 * and edit-status checks are empty for calendars. Resource-type and recycle-bin lookups throw.
 */
package com.fr.dp.plan.application.services.impl.catalog;

import com.fr.dp.catalog.application.services.AbstractCatalogNodeService;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.util.CatalogOperationUtil;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.TempEntityNode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.dto.NodeCopyDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.TaskCapacityInfoBean;
import com.fr.dp.domain.ResourceType;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@Service
public class PlanCalendarCatalogNodeService extends AbstractCatalogNodeService {
    /**
     * This id is both the key for loading the root package and the value returned as the
     * namespace.
     */
    private static final String ROOT_NODE_ID = "_PLAN_CALENDAR_ROOT_NODE_";

    private final NodeRepository nodeRepository;
    /**
     * This field is not final because refreshRootPackageNode swaps in a reloaded tree; callers
     * that hold the old reference keep the stale tree.
     */
    private IRootPackageNode rootPackageNode;

    @Autowired
    @Qualifier("calendarLicenseTaskCapacityService")
    private LicenseTaskCapacityService licenseTaskCapacityService;

    @Autowired
    @Qualifier("planCalendarCatalogAuthService")
    private CatalogAuthService authService;
    /**
     * This is one lock per service instance, shared with the base class through getLock, so copy
     * and delete do not change the tree at the same time.
     */
    private final Lock lock = new ReentrantLock();

    public PlanCalendarCatalogNodeService(@Qualifier("planCalendarCatalogNodeRepository") NodeRepository nodeRepository) {
        this.nodeRepository = nodeRepository;
        // The root is loaded once at construction with the flag false; refreshRootPackageNode
        // passes true for a reload.
        this.rootPackageNode = nodeRepository.findRootPackage(ROOT_NODE_ID, false);
    }

    @Override
    public NodeDTO createEntityNode(String userId, NodeCreateDTO nodeCreateDTO) {
        String id = UUID.randomUUID().toString();
        // The entity gets a fresh random UUID and exists only as a temporary node in the tree.
        // Nothing is written to the repository and the lock is not taken.
        TempEntityNode entityNode = rootPackageNode.createTempEntity(NodePath.of(nodeCreateDTO.getParentPath()), nodeCreateDTO.getParentId(), id, new DPUser(userId));
        return new NodeDTO(entityNode.getId(), entityNode.getName(), NodeType.ENTITY.name());
    }

    @Override
    protected NodeRepository getNodeRepository() {
        return nodeRepository;
    }

    @Override
    protected IRootPackageNode getRootPackageNode() {
        return rootPackageNode;
    }

    @Override
    protected CatalogAuthService getAuthService() {
        return authService;
    }

    @Override
    protected Lock getLock() {
        return lock;
    }

    @Override
    protected LicenseTaskCapacityService getLicenseTaskCapacityService() {
        return licenseTaskCapacityService;
    }

    @Override
    public TaskCapacityInfoBean getTaskCapacityInfo() {
        // Calendars report no task capacity, so callers get null.
        return null;
    }

    /**
     * This does nothing, because calendar entities have no related resources to remove. It is
     * still passed as the callback in doDeleteEntityNode.
     */
    @Override
    public void deleteRelationResource(String id, String name) {
    }

    @Override
    public NodeDTO copyEntityNode(NodeCopyDTO copyDTO, String userId) throws Exception {
        lock.lock();
        try {
            // The copy is made in the tree first, which yields events describing the change.
            List<INodeEvent> copyNodeEvents = rootPackageNode.copyEntity(copyDTO.getId(), NodePath.of(copyDTO.getToPath()), copyDTO.getName(), copyDTO.getToId(), new DPUser(userId));
            // The new node is picked out of the events by its CREATE operation and cast to
            // EntityNode.
            EntityNode copyNode = (EntityNode) CatalogOperationUtil.findOperationNode(copyNodeEvents, CatalogOperation.CREATE);
            try {
                // If saving fails, the copied node is removed from the tree again so that memory
                // and storage agree, and the original exception is rethrown.
                this.getNodeRepository().createEntity(copyDTO.getToId(), copyNode);
            } catch (Exception e) {
                rootPackageNode.deleteEntity(NodePath.of(copyDTO.getToPath()), copyDTO.getToId(), copyNode.getId());
                throw e;
            }
            return new NodeDTO(copyNode.getId(), copyNode.getName(), copyNode.getNodeType().name());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<NodeOperateResponse> deleteEntityNode(String userId, NodeFindDTO entityDeleteDTO) {
        // The path is parsed before locking; only the tree and repository work runs under the
        // lock.
        NodePath dpPath = NodePath.of(entityDeleteDTO.getParentPath());
        lock.lock();
        try {
            PackageNode parentNode = rootPackageNode.findPackage(dpPath, entityDeleteDTO.getParentId());
            // The node is looked up before it is removed from the tree, because after deleteEntity
            // it can no longer be found to pass to the repository.
            EntityNode deletedNode = parentNode.findEntityNode(entityDeleteDTO.getId());
            rootPackageNode.deleteEntity(dpPath, entityDeleteDTO.getParentId(), entityDeleteDTO.getId());
            nodeRepository.deleteEntity(deletedNode);
        } finally {
            lock.unlock();
        }
        // Always returns an empty list, whether or not anything was deleted.
        return new ArrayList<>();
    }

    @Override
    public String getNamespace() {
        return ROOT_NODE_ID;
    }

    @Override
    public void refreshRootPackageNode() {
        // The cached root is replaced with a fresh load, using the flag true.
        this.rootPackageNode = nodeRepository.findRootPackage(ROOT_NODE_ID, true);
    }

    @Override
    protected String taskType() {
        return "plan_calendar";
    }

    @Override
    protected ResourceType getResourceType() {
        // Any base-class path that needs a resource type fails with this exception for calendars.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void checkEditStatus(String userId, String id) {
        // 调度日历不做人员是否正在编辑的校验
    }

    @Override
    protected RecycleBinService getRecycleBinService() {
        // Calendars have no recycle bin, so any path that reaches it fails here.
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete) {
        // This calls the calendar's own delete directly without taking the lock; softDelete is
        // passed through but not used by doDeleteEntityNode.
        doDeleteEntityNode(userId, dpPath, parentId, id, softDelete);
    }

    @Override
    protected void doDeleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete) {
        PackageNode parentNode = rootPackageNode.findPackage(dpPath, parentId);
        // The result is discarded; the lookup runs against the tree before anything is removed.
        parentNode.findEntityNode(id);
        List<INodeEvent> nodeEvents = getRootPackageNode().deleteEntity(dpPath, parentId, id);
        // The repository deletes according to the tree's delete events and calls
        // deleteRelationResource for cleanup, which does nothing here.
        nodeRepository.deleteEntity(nodeEvents, this::deleteRelationResource);
    }
}
