/*
 * Provides the shared set of recycle bin HTTP actions for one kind of resource. Subclasses supply
 * the RecycleBinService that does the work and the type name used in operation logs; no route
 * prefix is declared here. The clear, delete, query and restore handlers read the current user id
 * from the login cookie and pass it to the service. Each result is wrapped in a success
 * DPResponse, and any exception is logged and returned as a failed response with a message key
 * specific to that action.
 */
package com.fr.dp.recyclebin.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.RestoreResourceDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.interfaces.dto.RecycleBinFilterDTO;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RecycleBinController <T extends RestoreResourceDTO> {

    /**
     * The service that does the work for each endpoint; the handlers add only user lookup, logging
     * and response wrapping.
     */
    protected abstract RecycleBinService getRecycleBinService();

    /**
     * Used only by restoreData, as the resource type in the operation log message for each
     * restored node.
     */
    protected abstract String getTypeName();

    @RequestMapping(value = "/clear/all",
            method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> clearAll(HttpServletRequest request, HttpServletResponse response) {
        try {
            // The caller's id from the cookie goes to the service, which decides the scope of the
            // clear; its return value becomes the response data.
            return ResponseUtils.responseSuccess(getRecycleBinService().clearAll(UserService.getInstance().getCurrentUserIdFromCookie(request)));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Clear_All", e);
        }
    }

    @RequestMapping(value = "/delete",
            method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> delete(HttpServletRequest request, HttpServletResponse response, @RequestBody Set<String> resourceIds) {
        try {
            // resourceIds come from the JSON body as a set, so duplicate ids in the request
            // collapse before reaching the service.
            return ResponseUtils.responseSuccess(getRecycleBinService().delete(UserService.getInstance().getCurrentUserIdFromCookie(request), resourceIds));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Delete_Record_Error", e);
        }
    }

    @RequestMapping(value = "/query",
            method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> query(HttpServletRequest request, HttpServletResponse response, @RequestBody RecycleBinFilterDTO recycleBinFilter) {
        try {
            return ResponseUtils.responseSuccess(getRecycleBinService().query(UserService.getInstance().getCurrentUserIdFromCookie(request), recycleBinFilter));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Query_Record_Error", e);
        }
    }

    @RequestMapping(value = "/restore",
            method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> restoreData(HttpServletRequest request, HttpServletResponse response, @RequestBody RestoreResourceDTO recycleRestore) {
        try {
            // Logging happens only after the service returns, so a failed restore records no
            // operations. If submitting a metric throws, the restore has already happened but the
            // response is still a failure.
            List<NodeOperateResponse> result = getRecycleBinService().restoreData(UserService.getInstance().getCurrentUserIdFromCookie(request), recycleRestore);
            // One log entry is written per restored node, each with this controller's type name
            // and the node name; three nodes in the result submit three messages.
            for (NodeOperateResponse operateResponse : result) {
                MetricRegistry.getMetric().submit(OperateMessage.build("FDL_Common_Recycle_Bin_Name", getTypeName(),
                        operateResponse.getName(), "FDL_Common_Recycle_Bin_Restore"));
            }
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Restore_Record_Error", e);
        }
    }

    @RequestMapping(value = "/restore/check",
            method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> checkBeforeRestoreData(HttpServletRequest request, HttpServletResponse response,
                                                @RequestBody Set<String> resourceIds) {
        try {
            // Unlike restore, this takes no user id and passes the ids straight to the service.
            return ResponseUtils.responseSuccess(getRecycleBinService().checkBeforeRestoreData(resourceIds));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Check_Before_Restore_Record_Error", e);
        }
    }

    @RequestMapping(value = "/deleter/get",
            method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getDeleter(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Like getCreator below, this takes no user id from the request and returns the
            // service result as it is.
            return ResponseUtils.responseSuccess(getRecycleBinService().getDeleter());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Get_Deleter_Error", e);
        }
    }

    @RequestMapping(value = "/creator/get",
            method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getCreator(HttpServletRequest request, HttpServletResponse response) {
        try {
            return ResponseUtils.responseSuccess(getRecycleBinService().getCreator());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Get_Creator_Error", e);
        }
    }
}
