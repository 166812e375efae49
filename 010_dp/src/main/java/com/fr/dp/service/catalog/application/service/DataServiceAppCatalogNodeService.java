/*
 * Manages the catalog tree of data-service apps on top of the generic catalog node service. Its
 * overridden getters supply the repository, root package, auth, license and recycle-bin services,
 * and the lock. The root package is loaded by the root id at construction and reloaded by
 * refreshRootPackageNode, and the same id serves as the namespace. Deleting an app first asks
 * DataServiceAppService whether the user may delete it, then unregisters it and removes the node
 * from the tree. On a hard delete it also removes the app's API mappings and repository relations.
 * Copying apps is not supported.
 */
package com.fr.dp.service.catalog.application.service;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.TempEntityNode;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.dto.NodeCopyDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.domain.ResourceType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.app.application.service.DataServiceAppService;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@Service
public class DataServiceAppCatalogNodeService extends AbstractDataServiceCatalogNodeService {

    /**
     * Identifies the app catalog root in the repository and is also returned as the namespace.
     */
    private static final String ROOT_NODE_ID = "_APP_ROOT_NODE_";

    /**
     * Marker appended to the pre-delete check result when a selected app still has a bound API.
     */
    private static final String EXIST_BIND_API = "EXIST_BIND_API";

    private final NodeRepository nodeRepository;

    /**
     * Not final because refreshRootPackageNode replaces it with a newly loaded tree; each method
     * reads whichever tree is current when it runs.
     */
    private IRootPackageNode rootPackageNode;

    /**
     * One lock per service instance, handed to the base class through getLock.
     */
    private final Lock lock = new ReentrantLock();

    @Autowired
    @Qualifier("dataServiceAppCatalogAuthService")
    private CatalogAuthService authService;

    @Autowired
    @Qualifier("serviceAppLicenseTaskCapacityService")
    private LicenseTaskCapacityService licenseTaskCapacityService;

    @Autowired
    private ApiAppMappingService mappingService;

    @Autowired
    private DataServiceAppService appService;

    @Autowired
    @Qualifier("dataServiceAppRecycleBinService")
    private RecycleBinService recycleBinService;

    public DataServiceAppCatalogNodeService(@Qualifier("dataServiceAppCatalogNodeRepository") NodeRepository nodeRepository) {
        this.nodeRepository = nodeRepository;
        // The tree is first loaded with the flag false; refreshRootPackageNode later passes true.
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
    protected Lock getLock() {
        return lock;
    }

    /**
     * Creates only a temporary entity under the given parent, with a fresh random UUID as its id,
     * and returns its id, name and the ENTITY type; this method writes nothing to the repository.
     */
    @Override
    public NodeDTO createEntityNode(String userId, NodeCreateDTO nodeCreateDTO) {
        String id = UUID.randomUUID().toString();
        TempEntityNode entityNode = rootPackageNode.createTempEntity(NodePath.of(nodeCreateDTO.getParentPath()),
                nodeCreateDTO.getParentId(), id, new DPUser(userId));
        return new NodeDTO(entityNode.getId(), entityNode.getName(), NodeType.ENTITY.name());
    }

    /**
     * Always throws, so apps cannot be copied through the catalog.
     */
    @Override
    public NodeDTO copyEntityNode(NodeCopyDTO entityCopyDTO, String userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refreshRootPackageNode() {
        this.rootPackageNode = nodeRepository.findRootPackage(ROOT_NODE_ID, true);
    }

    /**
     * Throws APP_REMOVE_ERROR before changing anything when canDelete is false; otherwise the app
     * is unregistered before its node leaves the tree.
     */
    @Override
    protected void doDeleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete) {
        //对数据库的appConfig进行相应的修改
        if (!appService.canDelete(userId, id)) {
            throw FineDPException.asException(DataServiceErrorCode.APP_REMOVE_ERROR, "No permission to delete this APP!");
        }
        appService.unRegister(id);

        // The entity is looked up before the tree deletion so its id and name can still be passed
        // to deleteRelationResource afterwards.
        PackageNode parentNode = rootPackageNode.findPackage(dpPath, parentId);
        EntityNode entityNode = parentNode.findEntityNode(id);
        rootPackageNode.deleteEntity(dpPath, parentId, id);
        // A soft delete keeps the API mappings and repository relations; only a hard delete clears
        // them.
        if (!softDelete) {
            deleteRelationResource(entityNode.getId(), entityNode.getName());
        }
    }

    @Override
    public void deleteRelationResource(String id, String name) {
        // API-app mappings for this app id are removed before the repository relations for the
        // same id.
        mappingService.removeAllByAppId(id);
        nodeRepository.deleteRelationResource(id);
    }

    @Override
    protected ResourceType getResourceType() {
        return ResourceType.DATA_SERVICE_APP;
    }

    @Override
    public String getNamespace() {
        return ROOT_NODE_ID;
    }

    @Override
    public String taskType() {
        return "serviceApp";
    }

    /**
     * Extends the base check. If any id has a bound API, EXIST_BIND_API is appended once and the
     * scan stops. For ids [a, b, c] with only b bound, a and b are checked, one marker is added
     * and c is skipped. The list returned by the base call is changed in place.
     */
    @Override
    public List<String> checkBeforeDelete(String userId, List<String> ids) {
        List<String> checkResult = super.checkBeforeDelete(userId, ids);
        for (String appId : ids) {
            if (appService.hasBindApi(appId)) {
                checkResult.add(EXIST_BIND_API);
                break;
            }
        }
        return checkResult;
    }

    @Override
    public RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }
}
