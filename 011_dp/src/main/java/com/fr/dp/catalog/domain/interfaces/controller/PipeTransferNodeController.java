/*
 * Serves HTTP endpoints under /fdl/pipeline/transfer for exporting and importing pipeline tasks,
 * each delegating to the NodeTransferService bean qualified as pipelineNodeTransferService. Export
 * writes straight into the servlet response. The upload, check, cancel and import endpoints wrap
 * the service result with ResponseUtils and turn any exception into a logged failure carrying an
 * endpoint-specific message key. The check and cancel endpoints work on an attachId path value.
 * Import also enforces the task capacity through PipelineCatalogNodeService unless the request
 * asks to overwrite, and maps a capacity shortfall to a popup instead of a failure.
 */
package com.fr.dp.catalog.domain.interfaces.controller;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.catalog.application.services.NodeTransferService;
import com.fr.dp.catalog.application.services.PipelineCatalogNodeService;
import com.fr.dp.catalog.domain.interfaces.controller.dto.PipepleTaskNodeTransferImportDTO;
import com.fr.dp.catalog.error.TransferErrorCode;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.web.bind.annotation.GetMapping;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@RestController
@RequestMapping(value = "/fdl/pipeline/transfer")
@LoginStatusChecker(tokenResource = TokenResource.COOKIE)
@VisitRefer(refer = "DP_PIPELINE_MANAGEMENT")
public class PipeTransferNodeController {
    /**
     * Injected by qualifier so that the pipeline implementation of NodeTransferService is used.
     */
    @Autowired
    @Qualifier("pipelineNodeTransferService")
    private NodeTransferService nodeTransferService;

    /**
     * Used only by importTask, for the task-capacity check.
     */
    @Autowired
    private PipelineCatalogNodeService catalogNodeService;

    /**
     * 导出任务
     *
     * @param workId 任务id
     */
    @GetMapping(value = "/export/{workId}")
    @PipelineAuthorityEntry(targetIndex = 0)
    public void exportTask(@PathVariable String workId, HttpServletRequest request, HttpServletResponse response) {
        // The export is written straight into the response. A failure is logged and, if the response
        // is not yet committed, reported with an error status; no error body is produced here.
        try {
            // The user is read from the cookie, the same token source the class-level login
            // checker uses.
            String userId = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class).getCurrentUserIdFromCookie(request);
            nodeTransferService.exportNode(userId, workId, response);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            if (!response.isCommitted()) {
                // reset discards headers and buffered content written before the failure, so only
                // the 500 status reaches the client.
                response.reset();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }

    /**
     * 检查版本号
     */
    @GetMapping(value = "/check/version/{attachId}")
    public DPResponse<?> checkVersion(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(nodeTransferService.checkVersion(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Each check endpoint returns the service result unchanged on success and a failure
            // with its own message key, so the caller can tell which check failed.
            return ResponseUtils.responseFail("FDL_Pipeline_Transfer_Check_Version_Error", e);
        }
    }

    /**
     * 检查重名
     */
    @GetMapping(value = "/check/name/{attachId}")
    public DPResponse<?> checkName(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(nodeTransferService.checkName(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Pipeline_Transfer_Check_Name_Error", e);
        }
    }

    /**
     * 检查连接
     */
    @GetMapping(value = "/check/connection/{attachId}")
    public DPResponse<?> checkConnection(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(nodeTransferService.checkConnection(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Pipeline_Transfer_Check_Connection_Error", e);
        }
    }

    /**
     * 取消导入
     */
    @PostMapping(value = "/cancel/import/{attachId}")
    public DPResponse<?> cancelImport(@PathVariable String attachId) {
        try {
            // cancelImport returns nothing, so success carries no payload.
            nodeTransferService.cancelImport(attachId);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Pipeline_Transfer_Cancel_Import_Error", e);
        }
    }

    /**
     * 上传文件
     *
     * @param request  http请求
     * @param fileName 文件名
     */
    @PostMapping(value = "/upload")
    @PipelineAuthorityEntry(targetIndex = 2)
    public DPResponse<?> uploadAttach(HttpServletRequest request, @RequestParam String fileName, @RequestParam String packageId) {
        // targetIndex 2 counts parameters from zero (request 0, fileName 1), selecting packageId,
        // just as 0 selects workId in exportTask.
        try {
            // The service takes packageId before fileName, the reverse of the request-parameter
            // order.
            return ResponseUtils.responseSuccess(nodeTransferService.uploadNode(request, packageId, fileName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Pipeline_Transfer_Upload_Task_Error", e);
        }
    }

    /**
     * 实际导入
     *
     * @param request HTTP请求
     */
    @PostMapping(value = "/import")
    @PipelineAuthorityEntry(targetIndex = 1)
    public DPResponse<?> importTask(HttpServletRequest request, @RequestBody PipepleTaskNodeTransferImportDTO pipepleTaskNodeTransferImportDTO) {
        // Declared before the try so the capacity handler below can still pass it to isAdmin.
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);
            // The capacity check runs only when the DTO does not ask to overwrite; an overwriting
            // import goes straight to importNode.
            if (!pipepleTaskNodeTransferImportDTO.isOverwrite()) {
                catalogNodeService.checkTaskLimit();
            }
            return ResponseUtils.responseSuccess(nodeTransferService.importNode(userId, pipepleTaskNodeTransferImportDTO));
        } catch (NoTaskCapacityException e) {
            // Admins get a popup whose content is filled with the capacity figure; other users get
            // different title and content keys and no figure.
            if (UserService.getInstance().isAdmin(userId)) {
                return ResponseUtils.responsePopup("FDL_Pipeline_Import_Task_Capacity_Error_Title_Admin_User",
                    "FDL_Pipeline_Task_Capacity_Error_Content_Admin_User", String.valueOf(e.getTaskCapacity()));
            } else {
                return ResponseUtils.responsePopup("FDL_Pipeline_Import_Task_Capacity_Error_Title_Normal_User",
                    "FDL_Pipeline_Task_Capacity_Error_Content_Normal_User");
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Only the NO_AUTH_OVERRIDE_TASK_ERROR code gets its own message, filled with the
            // DTO's name; every other failure, including other FineDPException codes, falls
            // through to the generic import error below.
            if (e instanceof FineDPException && ((FineDPException) e).getErrorCode() == TransferErrorCode.NO_AUTH_OVERRIDE_TASK_ERROR) {
                return ResponseUtils.responseFail("FDL_Common_Transfer_No_Task_Auth_Error", e, pipepleTaskNodeTransferImportDTO.getName());
            }
            return ResponseUtils.responseFail("FDL_Pipeline_Transfer_Import_Task_Error", e);
        }
    }
}
