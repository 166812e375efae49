/*
 * Exposes HTTP endpoints under /fdl/service/app for data-service apps. They read an app, save one,
 * check whether it can be deleted, check whether it has bound APIs, get the default app, list apps
 * by id, and return the published API base URL. Each handler gets the current user from the
 * request where it needs one and delegates to DataServiceAppService or ShowPubApiUrlConfig. It
 * wraps the result with ResponseUtils.responseSuccess. Every handler catches any exception, logs
 * it and returns a failure response carrying a message key, so errors reach the client as a
 * response body instead of propagating.
 */
package com.fr.dp.service.app.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.DataServiceAppAuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.app.application.service.DataServiceAppService;
import com.fr.dp.service.app.config.ShowPubApiUrlConfig;
import com.fr.dp.service.app.interfaces.dto.DataServiceAuthAppDTO;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * app config controller
 */
@Controller
@RequestMapping("/fdl/service/app")
public class DataServiceAppController {

    /**
     * Performs every app lookup, save and check made by the handlers below.
     */
    @Autowired
    private DataServiceAppService appService;

    @Autowired
    @Qualifier("dataServiceAppCatalogAuthService")
    private CatalogAuthService appAuthService;

    /**
     * Returns one app's details as seen by the calling user; targetIndex = 1 on the authority
     * annotation matches the position of appId as the second parameter.
     */
    @RequestMapping(value = "/get/{appId}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataServiceAppAuthorityEntry(targetIndex = 1)
    public DPResponse<?> getWork(HttpServletRequest request,
                                 @PathVariable String appId) {
        try {
            // The user id is read with getCurrentUserId here and in getDefaultWork, while the
            // save, delete-check and list handlers use getCurrentUserIdFromCookie.
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(appService.get(userId, appId));
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("get app[appId:%s] failed!", appId), e);
            // The same failure key is returned by getDefaultWork and getAppList.
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error", e);
        }
    }

    /**
     * Saves the posted app for the cookie user and returns the DTO handed back by the service
     * rather than the request body; unlike the other handlers that work on a single app, it
     * carries no app authority annotation.
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> saveWork(HttpServletRequest request,
                                  @RequestBody DataServiceAuthAppDTO appDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            DataServiceAuthAppDTO save = appService.save(userId, appDTO);
            // 埋点
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "FDL_DataService_Module_Name",
                    "FDL_DataService_App_Name",
                    save.getName(),
                    "FDL_Common_Update"));
            // The metric event is submitted only after save returns, using the name from the saved
            // DTO; an exception from the metric call is caught below in the same way as a save
            // failure.
            return ResponseUtils.responseSuccess(save);
        } catch (Exception e) {
            DPLogger.getLogger().error("save task failed", e);
            // A duplicate-name error gets its own message key; any other exception falls through
            // to the generic save error, including a FineDPException with a different code.
            if (e instanceof FineDPException && ((FineDPException) e).getErrorCode() == DataServiceErrorCode.DUPLICATE_NAME_ERROR) {
                return ResponseUtils.responseFail("FDL_DataService_Duplicate_Task_Name_Error", e);
            }
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Task_Save_Error", e);
        }
    }

    /**
     * Only reports the answer from canDelete for the cookie user; nothing is removed here.
     */
    @RequestMapping(value = "/canDelete/{appId}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataServiceAppAuthorityEntry(targetIndex = 1)
    public DPResponse<?> isDeletable(HttpServletRequest request, @PathVariable String appId) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(appService.canDelete(userId, appId));
        } catch (Exception e) {
            DPLogger.getLogger().error("delete app failed", e);
            return ResponseUtils.responseFail("FDL_DataService_APP_Delete_Error", e);
        }
    }

    /**
     * Reports whether any API is bound to the app; it resolves no user and passes only the id to
     * the service.
     */
    @RequestMapping(value = "/hasBindApi/{appId}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataServiceAppAuthorityEntry(targetIndex = 1)
    public DPResponse<?> hasBindApi(HttpServletRequest req, @PathVariable String appId) {
        try {
            return ResponseUtils.responseSuccess(appService.hasBindApi(appId));
        } catch (Exception e) {
            DPLogger.getLogger().error("get has bind api error", e);
            return ResponseUtils.responseFail("get has bind api error", e);
        }
    }

    /**
     * Returns the default app config for the current user; it takes no app id and carries no app
     * authority annotation.
     */
    @RequestMapping(value = "/default", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getDefaultWork(HttpServletRequest request) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(appService.getDefaultApp(userId));
        } catch (Exception e) {
            DPLogger.getLogger().error("get default app config failed!", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error", e);
        }
    }

    /**
     * Takes a JSON array of app ids in the body and returns their details for the cookie user;
     * here targetIndex = 1 points at that list rather than at a single id.
     */
    @RequestMapping(value = "/list/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataServiceAppAuthorityEntry(targetIndex = 1)
    public DPResponse<?> getAppList(HttpServletRequest request, @RequestBody List<String> appIdList) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(appService.getAppDetailList(userId, appIdList));
        } catch (Exception e) {
            DPLogger.getLogger().error("get api list failed!", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error", e);
        }
    }

    /**
     * Returns the container URL from the ShowPubApiUrlConfig instance; it needs neither request
     * nor user, and only the login check applies.
     */
    @RequestMapping(value = "/apiUrl/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getBaseUrl() {
        try {
            return ResponseUtils.responseSuccess(ShowPubApiUrlConfig.getInstance().getContainerUrl());
        } catch (Exception e) {
            DPLogger.getLogger().error("get base url failed!", e);
            return ResponseUtils.responseFail("get base url failed!", e);
        }
    }
}
