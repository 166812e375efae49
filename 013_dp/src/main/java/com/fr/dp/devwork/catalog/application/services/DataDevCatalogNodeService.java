/*
 * Manages the data-development catalog tree, which is held in memory as a root package node loaded
 * from the repository. Mutating operations take one shared lock, change the in-memory tree, get
 * back node events, and persist those events through the repository. If persisting fails, they
 * either reload the tree or undo the in-memory change. Copying a node also duplicates its work
 * file, external configuration and notice, timeout-retry and attribute settings, and deletes the
 * new node if any of that fails. The generic catalog base class reaches the repository, auth,
 * recycle bin, license service and lock through the overridden getters.
 */
package com.fr.dp.devwork.catalog.application.services;

import com.fr.dp.catalog.application.services.AbstractCatalogNodeService;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.util.CatalogOperationUtil;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.interfaces.dto.NodeChangeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCopyDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeImportDTO;
import com.fr.dp.catalog.interfaces.dto.NodeInfoDTO;
import com.fr.dp.catalog.interfaces.dto.TaskCapacityInfoBean;
import com.fr.dp.config.domain.repositories.dao.DataDevWorkConfDAO;
import com.fr.dp.devwork.catalog.domain.repositories.DataDevCatalogNodeRepository;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.devwork.work.domain.entities.WorkDeleteRecordEntity;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkRepository;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkFileDAO;
import com.fr.dp.devwork.work.domain.repositories.dao.WorkDeleteRecordDAO;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.infrastructure.WorkEntityBuilder;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkDTO;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkFileDTO;
import com.fr.dp.devwork.work.interfaces.dto.NoticeDTOv2;
import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkAttributeDTO;
import com.fr.dp.devwork.work.util.WorkIdUtil;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.domain.ResourceType;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;

@Service
@Conditional(StandaloneLoadCondition.class)
public class DataDevCatalogNodeService extends AbstractCatalogNodeService {

    /**
     * Cached in-memory catalog tree. It is not final because refreshRootPackageNode replaces it
     * wholesale after failed writes.
     */
    private IRootPackageNode rootPackageNode;

    private final DataDevCatalogNodeRepository nodeRepository;

    @Autowired
    @Qualifier("dataDevRecycleBinService")
    private RecycleBinService recycleBinService;

    @Autowired
    private ExternalDataDevWorkService externalDataDevWorkService;

    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;

    @Autowired
    @Qualifier("devLicenseTaskCapacityService")
    private LicenseTaskCapacityService licenseTaskCapacityService;

    @Autowired
    private DataDevWorkRepository dataDevWorkRepository;

    @Autowired
    private DataDevWorkService workService;

    @Autowired
    private DataDevWorkFileDAO workFileDAO;

    @Autowired
    private WorkDeleteRecordDAO workDeleteRecordDAO;

    @Autowired
    private List<DataDevWorkConfDAO> dataDevWorkConfDAOs;

    /**
     * The single lock that getLock returns to the base class and that every mutating method here
     * holds, so tree changes and their persistence are serialized.
     */
    private final Lock lock = DPLockService.SERVICE.getLock("DataDevCatalogNodeService");

    public DataDevCatalogNodeService(@Qualifier("dataDevCatalogNodeRepository") DataDevCatalogNodeRepository nodeRepository) {
        this.nodeRepository = nodeRepository;
        // Loads the tree eagerly under the same key that getNamespace returns;
        // refreshRootPackageNode reloads it with the flag set to true instead of false.
        rootPackageNode = nodeRepository.findRootPackage("_DP_ROOT_CATALOG_", false);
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
    protected RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    @Override
    protected LicenseTaskCapacityService getLicenseTaskCapacityService() {
        return licenseTaskCapacityService;
    }

    @Override
    protected ResourceType getResourceType() {
        return ResourceType.DEV;
    }

    @Override
    protected Lock getLock() {
        return lock;
    }


    /**
     * 复制脚本节点
     * @param entityCopyDTO 资源复制DTO
     * @param userId 用户id
     * @throws Exception
     */
    @Override
    public NodeDTO copyEntityNode(final NodeCopyDTO entityCopyDTO, String userId) throws Exception {
        // The target path is parsed before locking, so a malformed path fails without taking the
        // lock.
        NodePath dpPath = NodePath.of(entityCopyDTO.getToPath());
        lock.lock();
        try {
            // This changes only the in-memory tree; the new node is found among the returned
            // events by its CREATE operation.
            List<INodeEvent> copyNodeEvents = rootPackageNode.copyEntity(entityCopyDTO.getId(),
                    dpPath,
                    entityCopyDTO.getName(),
                    entityCopyDTO.getToId(),
                    new DPUser(userId));
            INode copyNode = CatalogOperationUtil.findOperationNode(copyNodeEvents, CatalogOperation.CREATE);
            String copyNodeId = copyNode.getId();
            try {
                nodeRepository.createEntity(copyNodeEvents);
            } catch (Exception e) {
                // The tree already contains the copy, so it is reloaded from the repository to
                // drop the node that was never stored.
                refreshRootPackageNode();
                throw e;
            }
            try {
                INode nodeById = rootPackageNode.findNodeById(entityCopyDTO.getId());
                //get the origin work
                String version = WorkVersionUtil.getPriorityVersion(nodeById);
                WorkFileEntity workFileEntity = dataDevWorkRepository.getWorkFileEntity(entityCopyDTO.getId(), version);
                Map<String, Object> externalConf = externalDataDevWorkService.getExternalConf(entityCopyDTO.getId(), version);

                //replace workId
                DataDevWorkFileDTO workBook = DataDevWorkFileDTO.from(workFileEntity);
                // The copied workbook takes the new node's id and name before being rebuilt, so it
                // does not collide with the source work.
                workBook.setId(copyNodeId);
                workBook.setName(copyNode.getName());
                workFileEntity = WorkFileEntity.of(workBook);

                DPWorkBook dpWorkBook = new WorkBookBuilder(workFileEntity).build();
                // Rewrites the node ids inside the workbook and the external configuration; the
                // workbook is then turned back into an entity and a DTO for saving.
                WorkIdUtil.changeNodeIds(dpWorkBook, externalConf);

                WorkFileEntity newWorkFileEntity = new WorkEntityBuilder(dpWorkBook).build();
                DataDevWorkFileDTO newWorkBook = DataDevWorkFileDTO.from(newWorkFileEntity);
                DataDevWorkDTO work = new DataDevWorkDTO(copyNodeId, nodeById.getCheckState(), newWorkBook, externalConf);
                //save work
                workService.saveWork(userId, work);
                // A copy of a published source is marked SUCCESS; otherwise it keeps the source
                // node's check state.
                workService.updateWorkState(work.getWorkId(), nodeById.isPublished() ? CheckState.SUCCESS : work.getCheckState());

                // 复制并保存notice与timeoutRetry信息
                copyAndSaveWorkAttribute(entityCopyDTO.getId(), copyNodeId, WorkVersion.DEVELOPMENT.getName());
            } catch (Exception e) {
                // Rollback for a failed work copy: the new node is removed from the tree and the
                // repository, its related resources are cleared through deleteRelationResource,
                // and the tree is then reloaded.
                List<INodeEvent> deleteEvents = rootPackageNode.deleteEntity(dpPath, entityCopyDTO.getToId(), copyNode.getId());
                nodeRepository.deleteEntity(deleteEvents, this::deleteRelationResource);
                refreshRootPackageNode();
                throw  e;
            }
            // The result is built from the in-memory copy node, so its states are those the tree
            // assigned, not the ones written by updateWorkState.
            return new NodeDTO(copyNodeId, copyNode.getName(), copyNode.getNodeType().name(), copyNode.getDescribe(), copyNode.getCheckState().name(), copyNode.getPublishState().name());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies each of the three settings only when the source has one, and sets the new work id on
     * it first. It takes no lock of its own and is called while copyEntityNode holds the lock.
     */
    private void copyAndSaveWorkAttribute(String oldWorkId, String newWorkId, String workVersion) {
        NoticeDTOv2 notice = workService.getNotifyConfig(oldWorkId, workVersion);
        if (notice != null) {
            notice.setId(newWorkId);
            workService.saveNotifyConfig(newWorkId, notice, workVersion);
        }

        TimeoutRetryDTO timeoutRetry = workService.getTimeoutRetryConfig(oldWorkId, workVersion);
        if (timeoutRetry != null) {
            timeoutRetry.setId(newWorkId);
            workService.saveTimeoutRetryConfig(newWorkId, timeoutRetry, workVersion);
        }
        WorkAttributeDTO workAttribute = workService.getWorkAttribute(oldWorkId, workVersion);
        if (workAttribute != null) {
            workAttribute.setId(newWorkId);
            workService.saveWorkAttribute(newWorkId, workAttribute, workVersion);
        }
    }

    @Override
    protected void doDeleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete) {
        getLock().lock();
        try {
            PackageNode parentNode = rootPackageNode.findPackage(dpPath, parentId);
            // The result is discarded; the lookup runs before any delete event is produced.
            parentNode.findEntityNode(id);
            // softDelete picks the event source; in both cases the repository runs
            // deleteRelationResource as its per-node callback.
            List<INodeEvent> nodeEvents = softDelete ? getRootPackageNode().softDeleteEntity(dpPath, parentId, id) : getRootPackageNode().deleteEntity(dpPath, parentId, id);
            nodeRepository.deleteEntity(nodeEvents, this::deleteRelationResource);
        } finally {
            getLock().unlock();
        }
    }


    public void changeEntity(NodeChangeDTO nodeChangeDTO) {
        NodePath dpPath = NodePath.of(nodeChangeDTO.getParentPath());
        getLock().lock();
        try {
            // The duplicate-name check runs before the lookup and the no-change test, so a
            // conflicting name fails even when nothing else differs.
            checkEntityDuplicateName(nodeChangeDTO.getId(), nodeChangeDTO.getNodeName());
            EntityNode entityNode = getRootPackageNode().findPackage(dpPath, nodeChangeDTO.getParentId())
                    .findEntityNode(nodeChangeDTO.getId());
            // For example, if the stored name and describe equal the requested ones, the method
            // returns without writing anything.
            if (StringUtils.equals(entityNode.getName(), nodeChangeDTO.getNodeName()) &&
                    StringUtils.equals(entityNode.getDescribe(), nodeChangeDTO.getDescribe())) {
                //未做修改直接返回
                return;
            }
            // The repository is updated first with a new node that copies every field except name
            // and describe. The in-memory tree changes only if that write does not throw.
            this.getNodeRepository().changeNode(new EntityNode(entityNode.getCreateTime(), entityNode.getId(),
                    entityNode.getPid(), entityNode.getNextNodeId(), nodeChangeDTO.getNodeName(), nodeChangeDTO.getDescribe(),
                    entityNode.getUser(), entityNode.getCheckState(), entityNode.getPublishState()));
            this.getRootPackageNode().changeEntity(dpPath, nodeChangeDTO.getParentId(), nodeChangeDTO.getId(), nodeChangeDTO.getNodeName(),
                    nodeChangeDTO.getDescribe());
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Reads the tree without the lock. A node with no user reports the unknown user's name, and
     * publish time is set only for a published node that has last-publish info.
     */
    public NodeInfoDTO getEntityInfo(String id) {
        INode node = this.getRootPackageNode().findNodeById(id);
        NodeInfoDTO nodeInfoDTO = new NodeInfoDTO(node.getId(), node.getName(), node.getDescribe(),
                node.getEnvPathWithRoot(), Optional.ofNullable(node.getUser()).orElse(DPUser.getUnknownUser()).getUserName(),
                node.getPublishState().name());
        if (node.isPublished()) {
            PublishInfo lastPublishInfo = node.getLastPublishInfo();
            if (lastPublishInfo != null) {
                nodeInfoDTO.setPublishTime(lastPublishInfo.getPublishTime());
            }

        }
        return nodeInfoDTO;
    }

    @Override
    public String getNamespace() {
        return "_DP_ROOT_CATALOG_";
    }

    @Override
    public void refreshRootPackageNode() {
        // Replaces the cached tree. Callers use it after a failed repository write to throw away
        // in-memory changes.
        rootPackageNode = this.nodeRepository.findRootPackage("_DP_ROOT_CATALOG_", true);
    }

    @Override
    public void checkTaskLimit() throws NoTaskCapacityException {
        // The current usage is the number of published entity nodes in the flattened tree; the
        // overload below also passes the number about to be added.
        getLicenseTaskCapacityService().checkTaskLimit(getPublishedFlatEntityNodes().size());
    }


    @Override
    public void checkTaskLimit(int incrementSize) throws NoTaskCapacityException {
        getLicenseTaskCapacityService().checkTaskLimit(getPublishedFlatEntityNodes().size(), incrementSize);
    }

    @Override
    public TaskCapacityInfoBean getTaskCapacityInfo() {
        // Reports used capacity as the count of published entity nodes, next to the license
        // capacity and the dev task type.
        return new TaskCapacityInfoBean(getPublishedFlatEntityNodes().size(), getLicenseTaskCapacityService().taskCapacity(), taskType());
    }

    public void importEntityNode(String userId, NodeImportDTO importDTO) {
        NodePath parentPath = NodePath.of(importDTO.getParentPath());
        this.getLock().lock();
        try {
            String nodeName = importDTO.getNodeName();
            // An empty name is replaced with one generated by the tree; only a name that was
            // supplied is checked for duplicates.
            if (StringUtils.isNotEmpty(nodeName)) {
                checkEntityDuplicateName(importDTO.getId(), nodeName);
            } else {
                importDTO.setNodeName(this.getRootPackageNode().getNewEntityName());
            }
            List<INodeEvent> iNodeEvents = getRootPackageNode().importEntityNode(parentPath, new DPUser(userId), importDTO);
            try {
                this.nodeRepository.importEntity(iNodeEvents);
            } catch (Exception e) {
                // Reloads the tree so the imported node, which was never stored, disappears from
                // memory.
                this.refreshRootPackageNode();
                throw e;
            }
        } finally {
            getLock().unlock();
        }
    }

    @Override
    public void addEntityNode(List<String> parentPath, EntityNode entityNode) {
        NodePath parentNodePath = NodePath.of(parentPath);
        this.getLock().lock();
        try {
            // The license limit is checked under the lock before the tree changes, so a rejected
            // add leaves nothing to undo.
            checkTaskLimit();
            String nodeName = entityNode.getName();
            checkEntityDuplicateName(entityNode.getId(), nodeName);
            List<INodeEvent> newEntityEvents = this.getRootPackageNode().createEntity(parentNodePath, entityNode);
            try {
                this.nodeRepository.importEntity(newEntityEvents);
            } catch (Exception e) {
                //如果数据库操作失败,回滚
                this.getRootPackageNode().deleteEntity(parentNodePath, entityNode.getPid(), entityNode.getId());
                throw e;
            }
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public String taskType() {
        return "dev";
    }

    /**
     * Callback that the repository runs for each removed node. It clears the node's relation
     * resources and external configuration, then saves or updates a delete record holding the
     * node's id and name.
     */
    public void deleteRelationResource(String id, String name) {
        this.getNodeRepository().deleteRelationResource(id);
        externalDataDevWorkService.deleteExternalConf(id);
        workDeleteRecordDAO.saveOrUpdate(new WorkDeleteRecordEntity(id, name));
    }

}
