/*
 * HTTP endpoints under /fdl/datacenter/script to list, save, delete and execute SQL scripts. Each
 * endpoint requires a cookie login, passes an authority check through
 * dataCenterDBManagementAuthorityService, and a connection authority check on the argument at
 * targetIndex. Listing, saving and deleting go to SQLScriptService, while execution goes to
 * DataCenterDBToolService after a license check. Every handler catches Throwable, logs it and
 * returns a fail response with its own message key instead of letting the error escape.
 */
package com.fr.dp.datacenter.scripts.interfaces.controller;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.ConnectionAuthorityEntry;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.ExecuteDBAction;
import com.fr.dp.datacenter.dbtool.application.services.DataCenterDBToolService;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datacenter.dbtool.interfaces.dto.DBActionDTO;
import com.fr.dp.datacenter.scripts.application.services.SQLScriptService;
import com.fr.dp.datacenter.scripts.interfaces.dto.SQLScriptDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping(value = "/fdl/datacenter/script")
public class SQLScriptController {

    /**
     * Runs the database actions for the execute endpoint.
     */
    @Autowired
    private DataCenterDBToolService dbToolService;
    /**
     * Handles the stored-script list, save and delete operations.
     */
    @Autowired
    private SQLScriptService sqlScriptService;

    /**
     * targetIndex 0 points the connection check at the connection request parameter.
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getScripts(
            @RequestParam(name = "connection") String connection,
            @RequestParam(name = "asc", defaultValue = "false") boolean asc) {
        try {
            return ResponseUtils.responseSuccess(sqlScriptService.getScriptsByConnection(connection, asc));
        } catch (Throwable e) {
            // The connection is added to the log message only when it is non-empty, so a blank
            // value gives just "Get scripts error".
            DPLogger.getLogger().error("Get scripts error" + (StringUtils.isNotEmpty(connection) ? " for connection: " + connection : ""), e);
            return ResponseUtils.responseFail("FDL_DataCenter_DBM_Script_Get_Failed", e);
        }
    }

    /**
     * targetIndex is 1 here because the HttpServletRequest takes index 0 and the script body is
     * the second argument.
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 1)
    public DPResponse<?> saveScript(HttpServletRequest request, @RequestBody SQLScriptDTO script) {
        try {
            // The saving user's name is looked up from the request before the save, so a failed
            // lookup ends in the save-failed response without touching the script.
            String username = DecisionServiceManager.getInstance()
                    .getService(DecisionUserServiceProvider.class).getUserByRequest(request).getUserName();
            sqlScriptService.saveScript(username, script);
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error("Save script error: " + script, e);
            return ResponseUtils.responseFail("FDL_DataCenter_DBM_Script_Save_Failed", e);
        }
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> deleteScript(@RequestBody SQLScriptDTO script) {
        try {
            sqlScriptService.deleteScript(script);
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error("Delete script error: " + script, e);
            return ResponseUtils.responseFail("FDL_DataCenter_DBM_Script_Delete_Failed", e);
        }
    }

    @RequestMapping(value = "/execute", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataCenterDBManagementAuthorityService")
    @ConnectionAuthorityEntry(targetIndex = 0)
    public DPResponse<?> executeScript(@RequestBody DBActionDTO dbAction) {
        try {
            // The license check runs first, so an unsupported license fails the request before any
            // action is built or run.
            LicenseStateService licenseStateService = DPServiceFactory.getService("datacenterLicenseStateService", LicenseStateService.class);
            licenseStateService.checkSupport();
            AbstractDBAction action = dbAction.createAction();
            // only plain execution actions are allowed through this endpoint
            if (action instanceof ExecuteDBAction) {
                // The action's result is returned to the client inside the success response.
                return ResponseUtils.responseSuccess(dbToolService.executeDBAction(action));
            }
            // Any other action type raises an authority error, which the catch below turns into
            // the execute-failed response.
            throw FineDPException.asException(DataCenterDBToolErrorCode.AUTHORITY_ERROR);
        } catch (Throwable e) {
            DPLogger.getLogger().error("Execute script error", e);
            return ResponseUtils.responseFail("FDL_DataCenter_DBM_Script_Execute_Failed", e);
        }
    }
}
