/*
 * Serves the import and export endpoints of data development work nodes under /fdl/dev/transfer,
 * for clients whose login is checked through the token cookie. Each handler passes its inputs to
 * DataDevTransferService and wraps the outcome in a DPResponse. When the call returns, the
 * response carries the service result or an empty success; otherwise it is a logged failure with a
 * message key of its own. The export handler writes straight into the servlet response, the upload
 * handler hands the whole request to the service, and the four check handlers and the cancel
 * handler each work on one attachment named by its id in the path.
 */
package com.fr.dp.transfer.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.DataDevAuthorityEntry;
import com.fr.dp.catalog.error.TransferErrorCode;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.exception.DataDevTransferErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.transfer.application.services.DataDevTransferService;
import com.fr.dp.transfer.interfaces.dto.DataDevNodeTransferImportDTO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.web.bind.annotation.GetMapping;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导入导出Controller
 */
@RestController
@RequestMapping("/fdl/dev/transfer")
@LoginStatusChecker(tokenResource = TokenResource.COOKIE)
public class DataDevTransferController {

    @Autowired
    private DataDevTransferService transferService;
    @Autowired
    private DataDevCatalogNodeService catalogNodeService;

    /**
     * Looks up the caller from the cookie and lets the service write the exported node into the
     * response; workId sits at zero-based parameter position 2, the index given to
     * DataDevAuthorityEntry. On success the body carries no data.
     */
    @GetMapping(value = "/export/{workId}")
    @DataDevAuthorityEntry(targetIndex = 2)
    public DPResponse<?> exportEntity(HttpServletRequest request, HttpServletResponse response, @PathVariable String workId) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            transferService.exportNode(userId, workId, response);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            // Any failure, from the user lookup or from the export, is logged with its stack trace
            // and answered with the export error key instead of being rethrown.
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Export_Task_Error", e);
        }
    }

    @PostMapping(value = "/import")
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> importEntity(HttpServletRequest request, @RequestBody DataDevNodeTransferImportDTO nodeTransferImportDTO) {
        String userId = null;
        try {
            // Unlike export, the user here comes from getCurrentUserId on the request, and
            // whatever importNode returns becomes the response data.
            userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(transferService.importNode(userId, nodeTransferImportDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Two service error codes get their own message keys, with the imported node's name as
            // an extra argument: a running-task error and a missing right to overwrite a task.
            // Codes are compared by identity, and any other exception, including ones that are not
            // FineDPException, falls through to the generic import error.
            if (e instanceof FineDPException && ((FineDPException) e).getErrorCode() == DataDevTransferErrorCode.TRANSFER_RUNNING_TASK_ERROR) {
                return ResponseUtils.responseFail("FDL_DataDev_Transfer_Running_Task_Error", e, nodeTransferImportDTO.getName());
            } else if (e instanceof FineDPException && ((FineDPException) e).getErrorCode() == TransferErrorCode.NO_AUTH_OVERRIDE_TASK_ERROR) {
                return ResponseUtils.responseFail("FDL_Common_Transfer_No_Task_Auth_Error", e, nodeTransferImportDTO.getName());
            }
            return ResponseUtils.responseFail("FDL_DataDev_Import_Task_Error", e);
        }
    }

    @PostMapping(value = "/upload")
    @DataDevAuthorityEntry(targetIndex = 2)
    public DPResponse<?> uploadAttach(HttpServletRequest request, @RequestParam String fileName, @RequestParam String packageId) {
        try {
            return ResponseUtils.responseSuccess(transferService.uploadNode(request, packageId, fileName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Upload_Task_Error", e);
        }
    }

    /**
     * The version, name, connection and sub-work checks follow one pattern: the service result for
     * the attachment is returned as data, and any exception is logged and mapped to that check's
     * own error key.
     */
    @GetMapping(value = "/check/version/{attachId}")
    public DPResponse<?> checkVersion(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(transferService.checkVersion(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Check_Version_Error", e);
        }
    }

    @GetMapping(value = "/check/name/{attachId}")
    public DPResponse<?> checkName(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(transferService.checkName(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Check_Name_Error", e);
        }
    }

    @GetMapping(value = "/check/connection/{attachId}")
    public DPResponse<?> checkConnection(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(transferService.checkConnection(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Check_Connection_Error", e);
        }
    }

    @GetMapping(value = "/check/subwork/{attachId}")
    public DPResponse<?> checkSubWorks(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(transferService.checkSubWorks(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Check_SubWork_Error", e);
        }
    }

    @PostMapping(value = "/cancel/import/{attachId}")
    public DPResponse<?> cancelImport(@PathVariable String attachId) {
        try {
            // Cancelling returns an empty success once the service call completes without
            // throwing.
            transferService.cancelImport(attachId);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Cancel_Import_Error", e);
        }
    }

}
