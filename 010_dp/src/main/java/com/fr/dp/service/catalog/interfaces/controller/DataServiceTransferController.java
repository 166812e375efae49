/*
 * Handles transfer of data-service tasks under /fdl/service/transfer, and the class-level login
 * check applies to every endpoint. Export writes a task into the HTTP response. Upload hands the
 * raw request to the service together with a package id and file name. The check and cancel
 * endpoints each take an attach id. Import takes a DTO and is the only endpoint that checks task
 * capacity. Every handler delegates to DataServiceTransferService and turns exceptions into
 * failures with its own message key.
 */
package com.fr.dp.service.catalog.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.DataServiceAuthorityEntry;
import com.fr.dp.catalog.error.TransferErrorCode;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.catalog.application.service.DataServiceCatalogNodeService;
import com.fr.dp.service.catalog.application.service.DataServiceTransferService;
import com.fr.dp.service.catalog.interfaces.dto.DataServiceTransferImportDTO;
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
 * Data service transfer controller
 */
@RestController
@RequestMapping("/fdl/service/transfer")
@LoginStatusChecker(tokenResource = TokenResource.COOKIE)
public class DataServiceTransferController {
    /**
     * This service does the export, upload, check, import and cancel work behind every endpoint
     * here.
     */
    @Autowired
    private DataServiceTransferService transferService;

    /**
     * This service is used here only for checkTaskLimit before a non-overwriting import.
     */
    @Autowired
    private DataServiceCatalogNodeService catalogNodeService;


    /**
     * targetIndex = 2 matches the zero-based position of workId among the three parameters.
     */
    @GetMapping(value = "/export/{workId}")
    @DataServiceAuthorityEntry(targetIndex = 2)
    public DPResponse<?> exportEntity(HttpServletRequest request, HttpServletResponse response, @PathVariable String workId) {
        try {
            // Unlike import, which calls getCurrentUserId, this handler reads the user id through
            // getCurrentUserIdFromCookie.
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            // The service writes the export into the response, and the success DPResponse is
            // returned after exportNode has returned.
            transferService.exportNode(userId, workId, response);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataService_Export_Task_Error", e);
        }
    }


    @PostMapping(value = "/import")
    @DataServiceAuthorityEntry(targetIndex = 1)
    public DPResponse<?> importEntity(HttpServletRequest request, @RequestBody DataServiceTransferImportDTO nodeTransferImportDTO) {
        String userId = null;
        try {
            userId = UserService.getInstance().getCurrentUserId(request);
            // Capacity is checked only when the import does not overwrite. Overwrite imports go
            // straight to importNode without the check.
            if (!nodeTransferImportDTO.isOverwrite()) {
                // 保存前先校验任务容量
                catalogNodeService.checkTaskLimit();
            }
            return ResponseUtils.responseSuccess(transferService.importNode(userId, nodeTransferImportDTO));
        } catch (FineDPException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // A missing right to override an existing task gets its own message, with the import's
            // name as the argument. Every other FineDPException maps to the general import error
            // key.
            if (e.getErrorCode() == TransferErrorCode.NO_AUTH_OVERRIDE_TASK_ERROR) {
                return ResponseUtils.responseFail("FDL_Common_Transfer_No_Task_Auth_Error", e, nodeTransferImportDTO.getName());
            }
            return ResponseUtils.responseFail("FDL_DataService_Import_Task_Error", e);
        } catch (NoTaskCapacityException e) {
            // This uses the same admin and non-admin popup split as the catalog controllers, with
            // import-specific title keys.
            if (UserService.getInstance().isAdmin(userId)) {
                return ResponseUtils.responsePopup("FDL_DataService_Api_Import_Task_Capacity_Error_Title_Admin_User",
                        "FDL_DataService_Api_Task_Capacity_Error_Content_Admin_User", new String[]{String.valueOf(e.getTaskCapacity())});
            }
            return ResponseUtils.responsePopup("FDL_DataService_Api_Import_Task_Capacity_Error_Title_Normal_User",
                    "FDL_DataService_Api_Task_Capacity_Error_Content_Normal_User", new String[]{});
        } catch (Exception e) {
            // Any other exception shares the general import error key with the non-auth
            // FineDPException case.
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataService_Import_Task_Error", e);
        }
    }


    /**
     * targetIndex = 2 matches the zero-based position of packageId among the three parameters.
     */
    @PostMapping(value = "/upload")
    @DataServiceAuthorityEntry(targetIndex = 2)
    public DPResponse<?> uploadAttach(HttpServletRequest request, @RequestParam String fileName, @RequestParam String packageId) {
        try {
            // The raw request goes to uploadNode, so reading the uploaded body is left to the
            // service. Its return value becomes the success payload.
            return ResponseUtils.responseSuccess(transferService.uploadNode(request, packageId, fileName));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataService_Upload_Task_Error", e);
        }
    }


    /**
     * The check endpoints only pass an attach id to the service and return its answer. None of
     * these endpoints reads a user id or checks task capacity.
     */
    @GetMapping(value = "/check/version/{attachId}")
    public DPResponse<?> checkVersion(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(transferService.checkVersion(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataService_Check_Version_Error", e);
        }
    }


    @GetMapping(value = "/check/name/{attachId}")
    public DPResponse<?> checkName(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(transferService.checkName(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataService_Check_Name_Error", e);
        }
    }

    @GetMapping(value = "/check/connection/{attachId}")
    public DPResponse<?> checkConnection(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(transferService.checkConnection(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataService_Check_Connection_Error", e);
        }
    }

    @GetMapping(value = "/check/path/{attachId}")
    public DPResponse<?> checkPath(@PathVariable String attachId) {
        try {
            return ResponseUtils.responseSuccess(transferService.checkPath(attachId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataService_Check_API_Path_Error", e);
        }
    }


    /**
     * Cancelling returns a bare success once cancelImport has returned.
     */
    @PostMapping(value = "/cancel/import/{attachId}")
    public DPResponse<?> cancelImport(@PathVariable String attachId) {
        try {
            transferService.cancelImport(attachId);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataService_Cancel_Import_Error", e);
        }
    }
}
