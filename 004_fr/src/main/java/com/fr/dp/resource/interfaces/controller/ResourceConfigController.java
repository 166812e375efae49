/*
 * Exposes the resource settings over HTTP as a GET and a PUT on /fdl/dev/log/config/param. Both
 * require a cookie-token login and the dataDevEntryAuthorityService authority check. Each handler
 * delegates to DPResourceConfigService and wraps the outcome in a DPResponse, turning any
 * exception into a failure response that carries an error key.
 */
package com.fr.dp.resource.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.config.domain.entities.DPNodesResourceConfigBean;
import com.fr.dp.config.domain.entities.DPResourceConfigBean;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.resource.application.services.DPResourceConfigService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/log")
public class ResourceConfigController {

    @Autowired
    private DPResourceConfigService resourceConfigService;

    @RequestMapping(value = "/config/param", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getResourceConfig(HttpServletRequest request, HttpServletResponse response) {
        // A failure while listing workers or parsing their properties is reported here under the
        // get-config error key instead of propagating.
        try {
            DPNodesResourceConfigBean config = resourceConfigService.getDPNodesResourceConfig();
            return ResponseUtils.responseSuccess(config);
        } catch (Exception e) {
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Resource_Config_Error", e);
        }
    }

    @RequestMapping(value = "/config/param", method = RequestMethod.PUT)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> setResourceConfig(HttpServletRequest req, HttpServletResponse res,@RequestBody DPResourceConfigBean dpResourceConfig) {
        // A FineDPException from validation is returned as a failure under the put-config error
        // key. On success the response carries no data.
        try {
            resourceConfigService.updateDPResourceConfig(dpResourceConfig);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Put_Resource_Config_Error", e);
        }
    }

}
