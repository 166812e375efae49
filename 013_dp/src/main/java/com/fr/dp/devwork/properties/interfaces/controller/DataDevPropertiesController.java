/*
 * Serves GET /fdl/dev/properties and returns the data development properties wrapped in a
 * DPResponse. The annotations require a login token read from the cookie and a pass of the
 * dataDevEntryAuthorityService authority check before the method runs.
 */
package com.fr.dp.devwork.properties.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.properties.application.services.DataDevPropertiesService;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/fdl/dev/properties")
public class DataDevPropertiesController {

    @Autowired
    private DataDevPropertiesService propertiesService;

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getProperties() {
        // Any exception from the service is logged with its stack trace and turned into a failure
        // response under the FDL_DataDev_Properties_Get_Error key, so errors are reported in the
        // response body instead of being thrown.
        try {
            return ResponseUtils.responseSuccess(propertiesService.getProperties());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail(
                    "FDL_DataDev_Properties_Get_Error", e);
        }
    }

}
