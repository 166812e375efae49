/*
 * Deletes data-development tasks and task folders for a user, adding one NodeOperateResponse per
 * node rather than stopping at the first failure. batchDeleteTask deletes the listed entities,
 * then removes lineage for the ids that were deleted. deleteTaskFolder walks a package
 * depth-first: first the entities the user may edit, then its subpackages recursively, and the
 * package itself last. Each entity deletion checks the edit lock and whether the task or its
 * development version is running, deletes the node, detaches it from plans only on hard delete,
 * and checks event schedule task groups. Both public entry points pass softDelete true.
 */
package com.fr.dp.devwork.resource.application.services;

import com.fr.dp.auth.AuthUtils;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.error.EntityErrorCode;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.lineage.application.services.DataDevLineageService;
import com.fr.dp.devwork.work.exception.DataDevErrorCode;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.domain.ResourceType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.I18nErrorMessage;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.resource.application.service.TaskResourceService;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.services.ItemLockService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Service
public class DataDevTaskResourceService implements TaskResourceService {

    @Autowired
    private DataDevCatalogNodeService catalogNodeService;

    @Autowired
    private DataDevInstanceService dataDevInstanceService;

    @Autowired
    private PlanService planService;

    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;

    @Autowired
    private ItemLockService lockService;

    @Autowired
    private DataDevLineageService lineageService;

    /**
     * 批量删除entity， 删除package（部分失败）
     *
     * @param userId            userId
     * @param packageDeleteDTO  要删除的包
     */
    @Override
    public List<NodeOperateResponse> deleteTaskFolder(String userId, NodeFindDTO packageDeleteDTO) {
        // Results are gathered in one shared list across the whole recursive walk, so children's
        // responses come before their parent package's.
        List<NodeOperateResponse> result = new ArrayList<>();
        deleteFolder(userId, packageDeleteDTO, result, true);
        return result;
    }

    @Override
    public List<NodeOperateResponse> batchDeleteTask(String userId, List<NodeFindDTO> entityDeleteDTOs) {
        List<NodeOperateResponse> result = new ArrayList<>();
        // Lineage is removed only for the ids whose entity node was actually deleted.
        List<String> deletedIds = new ArrayList<>();
        // Soft delete is used here too, so plan references to these tasks are kept.
        batchDeleteEntity(userId, entityDeleteDTOs, result, true, deletedIds);
        // 删除血缘任务
        lineageService.removeLineage(deletedIds);

        return result;
    }

    /**
     * The parent path is copied, so every DTO owns its own list.
     */
    private NodeFindDTO convertToNodeFindDTO(String id, String parentId, List<String> parentPath){
        NodeFindDTO nodeFindDTO = new NodeFindDTO();
        nodeFindDTO.setId(id);
        nodeFindDTO.setParentId(parentId);
        nodeFindDTO.setParentPath(new ArrayList<>(parentPath));
        return nodeFindDTO;
    }

    /**
     * If the id does not resolve to a PackageNode, including a null lookup, the exception is not
     * caught here and aborts the whole walk, even from a recursive call, leaving earlier deletions
     * in place.
     */
    private void deleteFolder(String userId, NodeFindDTO parentPackage, List<NodeOperateResponse> nodeOperateResponses, boolean softDelete) {
        INode deleteNode = catalogNodeService.findNodeById(parentPackage.getId());
        if (!(deleteNode instanceof PackageNode)) {
            throw FineDPException.asException(EntityErrorCode.NOT_PACKAGE_ERROR);
        }
        // The children's parent path is this package's path plus its own name, e.g. [a] with
        // package b gives [a, b].
        List<String> parentPath = new ArrayList<>(parentPackage.getParentPath());
        parentPath.add(deleteNode.getName());
        PackageNode deletePackageNode = (PackageNode)deleteNode;
        //得到权限范围内该层下的所有子节点及本身
        List<AuthNodeDTO> nodes = catalogNodeService.getEditAuthSortedPackageAndEntityList(userId, new ParentPackageDTO(parentPackage.getId(), parentPath));

        //删除该包下的entity
        List<NodeFindDTO> nodeFindDTOs = nodes.stream().filter(e -> NodeType.ENTITY.name().equals(e.getType()))
                .map(e -> convertToNodeFindDTO(e.getId(), parentPackage.getId(), parentPath)
                ).collect(Collectors.toList());
        // Entities go first and subpackages next so the package can be empty when it is deleted
        // below.
        batchDeleteEntity(userId, nodeFindDTOs, nodeOperateResponses, softDelete, new ArrayList<>());
        //递归处理子包
        List<NodeFindDTO> packages = nodes.stream().filter(e -> NodeType.PACKAGE.name().equals(e.getType()))
                .map(e -> convertToNodeFindDTO(e.getId(), parentPackage.getId(), parentPath)
                ).collect(Collectors.toList());
        packages.forEach(e -> deleteFolder(userId, e, nodeOperateResponses, softDelete));
        //删除包
        try {
            // Any failure is logged and recorded as a package failure instead of being thrown,
            // which keeps sibling deletions going.
            catalogNodeService.deleteEmptyPackageNode(deletePackageNode);
            // The response carries the path of the package's parent, without its own name.
            nodeOperateResponses.add(NodeOperateResponse.ofPackageSuccess(deleteNode.getId(), deleteNode.getName(), deleteNode.getPid(), parentPackage.getParentPath()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            nodeOperateResponses.add(NodeOperateResponse.ofPackageFail(deleteNode.getId(), deleteNode.getName(), deleteNode.getPid(), parentPackage.getParentPath(), e));
        }
    }


    /**
     * Each entity is handled in its own try block, so one failure only adds a fail response. Ids
     * are added to deletedIds right after the node is deleted, so a later exception from plan or
     * event checks still leaves the id there while the response reports failure.
     */
    private void batchDeleteEntity(String userId, List<NodeFindDTO> nodeFindDTOs, List<NodeOperateResponse> result, boolean softDelete, List<String> deletedIds) {
        String username = AuthUtils.getUserNameById(userId);

        nodeFindDTOs.forEach(nodeFindDTO -> {
            // The lookup sits outside the try, and the catch branch allows entity to be null when
            // building the fail response.
            INode entity = catalogNodeService.findNodeById(nodeFindDTO.getId());
            try {
                checkEditStatus(username, nodeFindDTO.getId());
                // A run of either the task id or its development-version id, built by
                // WorkVersionUtil, blocks deletion.
                if (dataDevInstanceService.isJobRunning(nodeFindDTO.getId()) || dataDevInstanceService.isJobRunning(WorkVersionUtil.concatWorkVersion(nodeFindDTO.getId(), WorkVersion.DEVELOPMENT.getName()))) {
                    throw FineDPException.asException(DataDevErrorCode.DELETE_RUNNING_TASK_ERROR, new I18nErrorMessage("FDL_DataDev_Delete_Running_Task_Error", new String[0]));
                }
                catalogNodeService.deleteEntityNode(userId, NodePath.of(nodeFindDTO.getParentPath()), nodeFindDTO.getParentId(), nodeFindDTO.getId(), softDelete);
                deletedIds.add(nodeFindDTO.getId());
                //逻辑删除时不删除计划所关联的entity
                if (!softDelete) {
                    planService.deleteWorkIdInPlan(nodeFindDTO.getId());
                }
                // Runs for both soft and hard delete, after the node is gone.
                eventSchedulePlanService.checkEmptyTaskGroupWithContainTaskId(nodeFindDTO.getId());
                result.add(NodeOperateResponse.ofSuccess(nodeFindDTO.getId(), entity.getName()));
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                result.add(NodeOperateResponse.ofFail(nodeFindDTO.getId(), entity == null ? null : entity.getName(), e));
            }
        });
    }

    /**
     * Asks the lock service about this task under the DEV resource type for the given user and
     * throws, naming the current lock holder, when it is locked.
     */
    protected void checkEditStatus(String username, String id) {
        ItemLockStatusRequestEntity dev = new ItemLockStatusRequestEntity("", id, ResourceType.DEV.getName(), username);
        ItemLockStatusEntity lockStatus = lockService.getLockStatus(dev);
        if (lockStatus.isLocked()) {
            throw FineDPException.asException(EntityErrorCode.ENTITY_BEING_EDITED_ERROR, new I18nErrorMessage("FDL_Common_Resource_Task_Is_Being_Edited", new String[]{lockStatus.getLockedBy()}));
        }
    }


}
