/*
 * Manages the catalog tree of data-service APIs, built on the generic catalog node service with
 * its own repository, root package, auth, license and recycle-bin services, and its own lock.
 * Moving, renaming and deleting are refused while DataServiceWorkService reports the API as
 * online. Copying an API duplicates the node in the tree, persists it, then clones the source
 * API's work definition under the new id. The whole copy runs under the service lock and undoes
 * the earlier steps if a later one fails. Deleting unregisters the work and removes the node; on a
 * hard delete it also clears the API-app mappings and repository relations.
 */
package com.fr.dp.service.catalog.application.service;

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
import com.fr.dp.catalog.interfaces.dto.NodeMoveDTO;
import com.fr.dp.catalog.interfaces.dto.NodeRenameDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.domain.ResourceType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.I18nErrorMessage;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.instance.interfaces.dto.DataServiceNodeCopyDTO;
import com.fr.dp.service.lineage.application.service.DataServiceLineageService;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.services.ItemLockService;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据服务Api目录操作服务(含缓存)
 *
 */
@Service
public class DataServiceCatalogNodeService extends AbstractDataServiceCatalogNodeService {

    /**
     * Identifies the API catalog root in the repository and is also returned as the namespace.
     */
    private static final String ROOT_NODE_ID = "_API_ROOT_NODE_";

    /**
     * Marker appended to the pre-delete check result when a selected API is bound to an app.
     */
    private static final String EXIST_BIND_APP = "EXIST_BIND_APP";

    private final NodeRepository nodeRepository;

    /**
     * Replaced by refreshRootPackageNode, so each method reads the tree that is current when it
     * runs.
     */
    private IRootPackageNode rootPackageNode;

    /**
     * Shared with the base class through getLock and also taken directly by copyEntityNode.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Entries expire fifteen days after their last read or write.
     */
    private final Cache<String, ParentPackageDTO> tempEntityCache = CacheBuilder.newBuilder()
            .expireAfterAccess(15, TimeUnit.DAYS)
            .build();

    @Autowired
    @Qualifier("dataServiceCatalogAuthService")
    private CatalogAuthService authService;

    @Autowired
    @Qualifier("dataServiceApiRecycleBinService")
    private RecycleBinService recycleBinService;

    @Autowired
    @Qualifier("serviceApiLicenseTaskCapacityService")
    private LicenseTaskCapacityService licenseTaskCapacityService;

    @Autowired
    private ApiAppMappingService mappingService;

    @Autowired
    private DataServiceWorkService workService;

    @Autowired
    private ItemLockService lockService;

    @Autowired
    private DataServiceLineageService dataServiceLineageService;

    public DataServiceCatalogNodeService(@Qualifier("dataServiceCatalogNodeRepository") NodeRepository nodeRepository) {
        this.nodeRepository = nodeRepository;
        this.rootPackageNode = nodeRepository.findRootPackage(ROOT_NODE_ID, false);
    }

    @Override
    protected NodeRepository getNodeRepository() {
        return this.nodeRepository;
    }

    @Override
    protected IRootPackageNode getRootPackageNode() {
        return this.rootPackageNode;
    }

    @Override
    protected CatalogAuthService getAuthService() {
        return authService;
    }

    @Override
    protected LicenseTaskCapacityService getLicenseTaskCapacityService() {
        return licenseTaskCapacityService;
    }

    @Override
    protected ResourceType getResourceType() {
        return ResourceType.DATA_SERVICE;
    }

    @Override
    protected Lock getLock() {
        return lock;
    }

    /**
     * Adds only a temporary entity under the given parent, with a random UUID as its id; this
     * method writes nothing to the repository.
     */
    @Override
    public NodeDTO createEntityNode(String userId, NodeCreateDTO nodeCreateDTO) {
        String id  = UUID.randomUUID().toString();
        TempEntityNode entityNode = rootPackageNode.createTempEntity(NodePath.of(nodeCreateDTO.getParentPath()),
                            nodeCreateDTO.getParentId(), id, new DPUser(userId));
        return new NodeDTO(entityNode.getId(), entityNode.getName(), NodeType.ENTITY.name());
    }

    /**
     * An online API cannot be moved; the check throws EDIT_ONLINE_TASK_ERROR before the base move
     * runs.
     */
    @Override
    public void moveEntityNode(NodeMoveDTO entityMoveDTO) {
        if (workService.isOnline(entityMoveDTO.getId())) {
            throw FineDPException.asException(DataServiceErrorCode.EDIT_ONLINE_TASK_ERROR);
        }
        super.moveEntityNode(entityMoveDTO);
    }

    /**
     * The same online guard as for moving, applied before the base rename.
     */
    @Override
    public void renameEntity(NodeRenameDTO nodeRenameDTO) {
        if (workService.isOnline(nodeRenameDTO.getId())) {
            throw FineDPException.asException(DataServiceErrorCode.EDIT_ONLINE_TASK_ERROR);
        }
        super.renameEntity(nodeRenameDTO);
    }

    /**
     * Requires a DataServiceNodeCopyDTO, because the argument is cast to it first and any other
     * NodeCopyDTO type throws ClassCastException. The copy runs entirely under the service lock,
     * which the finally block releases on success or failure.
     */
    @Override
    public NodeDTO copyEntityNode(NodeCopyDTO entityCopyDTO, String userId) {
        DataServiceNodeCopyDTO copyDTO = (DataServiceNodeCopyDTO) entityCopyDTO;
        lock.lock();
        try {
            List<INodeEvent> copyNodeEvents = rootPackageNode.copyEntity(copyDTO.getId(), NodePath.of(copyDTO.getToPath()),
                    copyDTO.getName(), copyDTO.getToId(), new DPUser(userId));
            // The copied node is taken from the CREATE event among those that copyEntity returns.
            EntityNode copyNode = (EntityNode) CatalogOperationUtil.findOperationNode(copyNodeEvents, CatalogOperation.CREATE);
            try {
                getNodeRepository().createEntity(copyDTO.getToId(), copyNode);
            } catch (Exception e) {
                // If persisting fails, the node is removed from the tree again so the tree and the
                // repository match, and the original exception is rethrown.
                rootPackageNode.deleteEntity(NodePath.of(copyDTO.getToPath()), copyDTO.getToId(), copyNode.getId());
                throw e;
            }
            try {
                // The copy's work starts as the source API's work, with id, name, request path and
                // create time replaced, so the copy carries the caller's request path instead of
                // the source's.
                DataServiceWorkDTO work = workService.getWork(copyDTO.getId());
                work.setId(copyNode.getId());
                work.setName(copyDTO.getName());
                work.getApiInfo().setRequestPath(copyDTO.getRequestPath());
                work.getApiInfo().setCreateTime(System.currentTimeMillis());
                workService.save(userId, work);
            } catch (Exception e) {
                // A failure while saving the work undoes both earlier steps before rethrowing:
                // first the repository entity, then the tree node.
                getNodeRepository().deleteEntity(copyNode);
                rootPackageNode.deleteEntity(NodePath.of(copyDTO.getToPath()), copyDTO.getToId(), copyNode.getId());
                throw e;
            }
            return new NodeDTO(copyNode.getId(), copyNode.getName(), copyNode.getNodeType().name());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void refreshRootPackageNode() {
        this.rootPackageNode = nodeRepository.findRootPackage(ROOT_NODE_ID, true);
    }

    @Override
    public String getNamespace() {
        return ROOT_NODE_ID;
    }

    @Override
    public String taskType() {
        return "serviceApi";
    }

    /**
     * Works like the app service's check. EXIST_BIND_APP is appended once, at the first id bound
     * to an app, and the loop stops. With ids [x, y] both bound, only x is checked and one marker
     * is added. The base result list is changed in place.
     */
    @Override
    public List<String> checkBeforeDelete(String userId, List<String> ids) {
        List<String> checkResult = super.checkBeforeDelete(userId, ids);
        for(String apiId : ids) {
            if(workService.isBoundToApp(apiId)) {
                checkResult.add(EXIST_BIND_APP);
                break;
            }
        }
        return checkResult;
    }

    /**
     * Throws API_ALREADY_ONLINE_ERROR for an online API before anything changes. Otherwise the
     * work is unregistered first, and the entity is captured before the tree deletion so its id
     * and name reach the hard-delete cleanup.
     */
    @Override
    protected void doDeleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete) {
        if (workService.isOnline(id)) {
            throw  FineDPException.asException(DataServiceErrorCode.API_ALREADY_ONLINE_ERROR, new I18nErrorMessage("FDL_DataService_Is_Online"));
        }

        workService.unRegister(id);

        PackageNode parentNode = rootPackageNode.findPackage(dpPath, parentId);
        EntityNode entityNode = parentNode.findEntityNode(id);
        rootPackageNode.deleteEntity(dpPath, parentId, id);
        // A soft delete keeps the API-app mappings and repository relations; only a hard delete
        // clears them.
        if (!softDelete) {
            deleteRelationResource(entityNode.getId(), entityNode.getName());
        }
    }

    @Override
    public void deleteRelationResource(String id, String name) {
        // Mappings are removed by API id, the counterpart of the app service's removal by app id,
        // before the repository relations are deleted.
        mappingService.removeAllByApiId(id);
        nodeRepository.deleteRelationResource(id);
    }

    @Override
    protected RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }
}
