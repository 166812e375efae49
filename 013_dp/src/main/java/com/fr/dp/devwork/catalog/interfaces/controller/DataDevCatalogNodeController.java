/*
 * Serves the data-development catalog endpoints under /fdl/dev/catalog. It plugs data-development
 * beans into CatalogNodeController through the three getter overrides. Each endpoint gets the user
 * from the request, calls the node, task-resource or schedule services, and wraps the result in a
 * DPResponse. Each one catches any exception, logs it and returns a fail response, mostly under an
 * endpoint-specific message key. Creates and deletes submit an operation record to MetricRegistry
 * labelled by getModuleName and getTypeName. Both delete paths check recycle-bin capacity before
 * TaskResourceService deletes anything. Both delete checks add schedule-group links to the catalog
 * service's own findings.
 */
package com.fr.dp.devwork.catalog.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.aspect.annotation.DataDevAuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.interfaces.controller.CatalogNodeController;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeChangeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCopyDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.resource.application.service.TaskResourceService;
import com.fr.dp.schedule.event.TaskCallCyclicChecker;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.StringUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/catalog")
public class DataDevCatalogNodeController extends CatalogNodeController {

    /**
     * Data-development node service, used both through getCatalogNodeService and directly for
     * names, entity info, changes and call trees.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private DataDevCatalogNodeService catalogNodeService;
    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;
    /**
     * Carries out the actual task deletions for single files and folders; the catalog node service
     * is not called to delete here.
     */
    @Autowired
    private TaskResourceService taskResourceService;
    /**
     * Used only to look up the task group of a work id when checking deletions.
     */
    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;
    @Autowired
    @Qualifier("dataDevRecycleBinService")
    private RecycleBinService recycleBinService;

    /**
     * These three overrides give the base controller's shared logic the qualified data-development
     * beans instead of the generic ones.
     */
    @Override
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    @Override
    protected CatalogAuthService getCatalogAuthService() {
        return authService;
    }

    @Override
    protected RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    /**
     * 获取任务名
     */
    @RequestMapping(value = "/{workId}/name/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getWorkName(@PathVariable String workId) {

        // targetIndex 0 points the authority annotation at the workId path variable, the first
        // argument.
        try {
            return ResponseUtils.responseSuccess(catalogNodeService.getNameById(workId));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Task_Names_Error", ex);
        }
    }

    /**
     * 批量获取任务名
     */
    @RequestMapping(value = "batch/work/name/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getWorkNames(@RequestBody Set<String> workIds) {

        // Unlike the single-name endpoint, this one carries only the login check and no
        // DataDevAuthorityEntry.
        try {
            return ResponseUtils.responseSuccess(catalogNodeService.getNamesByIds(workIds));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Task_Names_Error", ex);
        }
    }

    @PostMapping("/entity/create")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> createEntity(HttpServletRequest request, HttpServletResponse response, @RequestBody NodeCreateDTO nodeCreateDTO) {

        String userId = null;
        try {

            userId = UserService.getInstance().getCurrentUserId(request);
            // Rights are checked against the parent folder the node will be created in, because
            // the new node has no id yet.
            checkAuth(userId, nodeCreateDTO.getParentId());
            NodeDTO entityNode = getCatalogNodeService().createEntityNode(userId, nodeCreateDTO);
            // The operation record is submitted only after creation succeeds and uses the name of
            // the node actually created.
            MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(), getTypeName(), entityNode.getName(), "FDL_Common_Create"));
            return ResponseUtils.responseSuccess(AuthNodeDTO.getAuthNode(entityNode, true));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            // Fails without a message key or exception, unlike the other endpoints.
            return ResponseUtils.responseFail();
        }
    }

    @RequestMapping(value = "/entity/change", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> renameEntity(HttpServletRequest request, @RequestBody NodeChangeDTO nodeChangeDTO) {

        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // Rights are checked on the node being changed; this endpoint records no operation
            // metric.
            checkAuth(userId, nodeChangeDTO.getId());
            catalogNodeService.changeEntity(nodeChangeDTO);
            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_DataDev_Change_File_Attribute_Error", ex);
        }
    }

    /**
     * 获取实体详情
     */
    @RequestMapping(value = "/entity/info", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1, errorCode = DPConstants.ResponseCode.UNAUTHORIZED)
    public DPResponse<?> entityInfo(HttpServletRequest request, @RequestParam String workId) {

        try {
            // With the request as argument 0, targetIndex 1 aims the authority annotation at
            // workId, and a denial uses the UNAUTHORIZED response code.
            return ResponseUtils.responseSuccess(catalogNodeService.getEntityInfo(workId));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_DataDev_Get_File_Info_Error", ex);
        }
    }

    @SuppressWarnings("Duplicates")
    private void doDeleteEntity(String userId, NodeFindDTO entityDeleteDTO, String nameById) {

        // Checks rights on the node itself, deletes it through the catalog service, then records
        // the caller-supplied name, since the node is gone once the delete has run.
        checkAuth(userId, entityDeleteDTO.getId());
        getCatalogNodeService().deleteEntityNode(userId, entityDeleteDTO);
        MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(), getTypeName(), nameById, "FDL_Common_Delete"));
    }

    /**
     * Module and type keys label every operation record this class submits; being protected, a
     * subclass override changes all of them at once.
     */
    protected String getModuleName() {
        return "FDL_DataDev_Module_Name";
    }

    protected String getTypeName() {
        return "FDL_DataDev_Etl_Work_Name";
    }

    /**
     * 复制逻辑
     */
    @PostMapping("/entity/copy")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> copyEntity(HttpServletRequest request, @RequestBody NodeCopyDTO entityCopyDTO) {

        String userId = null;
        try {

            userId = UserService.getInstance().getCurrentUserId(request);
            // Only the new node's id is sent back, not the full node.
            return ResponseUtils.responseSuccess(getCatalogNodeService().copyEntityNode(entityCopyDTO, userId).getId());
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Copy_File_Error", ex);
        }
    }

    /**
     * 判断数据开发类型的节点是否可以删除, 并返回关联信息
     */
    @RequestMapping(value = "/entity/delete/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> checkBeforeDeleteEntity(HttpServletRequest request, @RequestBody List<String> workIds) {

        try {
            String userId = AuthUtils.getUserIdFromRequest(request);
            // Returns the catalog service findings plus EXIST_RELATED when any listed work belongs
            // to a schedule task group.
            return ResponseUtils.responseSuccess(checkBeforeDelete(userId, workIds));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Catalog_Check_Before_Delete_File", e);
        }
    }

    /**
     * 删除文件逻辑
     */
    @PostMapping("/entity/delete")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> batchDeleteEntity(HttpServletRequest request, @RequestBody List<NodeFindDTO> entityDeleteDTOs) {

        try {
            String userId = AuthUtils.getUserIdFromRequest(request);
            // Capacity is checked against the number of requested entries before any deletion
            // runs, so a refused batch deletes nothing here.
            getRecycleBinService().checkExceedCapacity(userId, entityDeleteDTOs.size());
            List<NodeOperateResponse> nodeOperateResponses = taskResourceService.batchDeleteTask(userId, entityDeleteDTOs);
            for (NodeOperateResponse response : nodeOperateResponses) {
                // One delete record per response returned by the task service, each labelled with
                // that response's name.
                MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(), getTypeName(), response.getName(), "FDL_Common_Delete"));
            }
            return ResponseUtils.responseSuccess(nodeOperateResponses);
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Delete_File_Error", ex);
        }
    }

    /**
     * 检查文件夹的（所有）删除权限
     */
    @RequestMapping(value = "/package/delete/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> checkBeforeDeletePackage(HttpServletRequest request, @RequestBody NodeFindDTO nodeFindDTO) {

        try {
            String userId = AuthUtils.getUserIdFromRequest(request);
            List<INode> nodeChildren = getCatalogNodeService().getNodeChildren(userId, nodeFindDTO);
            // Runs the same check as for single files over the ids of the folder's children as
            // returned by getNodeChildren.
            List<String> result = checkBeforeDelete(userId, nodeChildren.stream().map(INode::getId).collect(Collectors.toList()));
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Catalog_Check_Before_Delete_Folder", e);
        }
    }

    /**
     * 删除文件夹逻辑
     */
    @PostMapping("/package/delete")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> deletePackage(HttpServletRequest request, @RequestBody NodeFindDTO packageDeleteDTO) {

        try {
            String userId = AuthUtils.getUserIdFromRequest(request);
            // Capacity is counted from the folder's children, not the folder itself: a folder with
            // three children calls checkExceedCapacity(userId, 3).
            getRecycleBinService().checkExceedCapacity(userId, getCatalogNodeService().getNodeChildren(userId, packageDeleteDTO).size());
            // The whole folder delete is handed to the task service, which returns the responses
            // used for the records below.
            List<NodeOperateResponse> nodeOperateResponses = taskResourceService.deleteTaskFolder(userId, packageDeleteDTO);
            for (NodeOperateResponse response : nodeOperateResponses) {
                MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(), getTypeName(), response.getName(), "FDL_Common_Delete"));
            }
            return ResponseUtils.responseSuccess(nodeOperateResponses);
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Delete_Folder_Error", ex);
        }
    }


    /**
     * 判断数据开发类型的节点是否可以删除, 并返回关联信息
     */
    private List<String> checkBeforeDelete(String userId, List<String> workIds) {
        // The list returned by the catalog service must be mutable, because EXIST_RELATED is
        // appended to it below.
        List<String> result = getCatalogNodeService().checkBeforeDelete(userId, workIds);
        // Stops at the first work with a task group, so the marker is added at most once: for ids
        // a, b, c where only b has a group, a and b are looked up and c is not.
        for (String workId : workIds) {
            String taskGroupId = eventSchedulePlanService.getTaskGroupIdByTaskId(workId);

            // isNotEmpty treats both null and an empty string as having no task group.
            if (StringUtils.isNotEmpty(taskGroupId)) {
                result.add("EXIST_RELATED");
                break;
            }
        }
        return result;
    }

    @RequestMapping(value = "/call/tasks", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> getCallTasks(HttpServletRequest request, @RequestParam String workId) throws Exception {

        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // The empty set goes to the cycle checker, and whatever it holds afterwards becomes
            // the filter for the returned tree.
            Set<String> callWorkIds = new HashSet<>();
            if (TaskCallCyclicChecker.isDependentCyclic(workId, callWorkIds)) {
                // A call cycle throws here and is caught below, so the caller gets the same fail
                // key as for any other error.
                throw FineDPException.asException(PlanErrorCode.WORK_CALL_EXIST_CIRCLE_ERROR);
            }
            // The tree keeps only nodes whose id is in the collected set of called works.
            return ResponseUtils.responseSuccess(catalogNodeService.getTreeNodeWithWorks(userId, callWorkIds, (ids, node) -> ids.contains(node.getId())));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Verify_Entity_Delete", e);
        }
    }
}
