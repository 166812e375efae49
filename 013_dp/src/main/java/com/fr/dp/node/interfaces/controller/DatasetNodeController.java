/*
 * Lists server dataset types, and the server datasets of one type, through two GET endpoints that
 * delegate to DatasetNodeService. Both log failures with the same text and return the same error
 * key. Only the type listing carries the dataDevEntryAuthorityService authority entry; the
 * per-type listing needs just a cookie login.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.application.services.DatasetNodeService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

/**
 * server datasets
 */
@Controller
@RequestMapping("/fdl/dev/serverdataset")
public class DatasetNodeController {
    @Autowired
    private DatasetNodeService datasetNodeService;

    @RequestMapping(value = "/types/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getServerDatasetTypes(HttpServletRequest request) {
        try {
            return ResponseUtils.responseSuccess(datasetNodeService.getServerDatasetTypes());
        } catch (Exception e) {
            DPLogger.getLogger().error("get preview data failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Data_Preview_Error", e);
        }
    }

    /**
     * The {type} path segment binds to the type parameter by name, so renaming either one breaks
     * the binding.
     */
    @RequestMapping(value = "/{type}/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getServerDatasets(HttpServletRequest request, @PathVariable String type) {
        try {
            // The current user id is taken from the request through UserService and passed along
            // with the path type; e.g. GET /fdl/dev/serverdataset/abc/get calls
            // getServerDatasetByType("abc", userId).
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(datasetNodeService.getServerDatasetByType(type, userId));
        } catch (Exception e) {
            DPLogger.getLogger().error("get preview data failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Datasource_Data_Preview_Error", e);
        }
    }

}
