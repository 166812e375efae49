/*
 * Exposes one GET endpoint under /fdl/dev/work that returns the external module keys supplied by
 * ExternalDataDevWorkService, wrapped in a DPResponse. The login check reads the token from a
 * cookie.
 */
package com.fr.dp.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.log.DPLogger;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description: 外部接口入口
 */
@Controller
@RequestMapping(value = "/fdl/dev/work")
public class ExternalDataDevWorkController {

    @Autowired
    private ExternalDataDevWorkService externalDataDevWorkService;

    /**
     * Returns whatever getExternalModuleKeys yields as success data.
     */
    @RequestMapping(value = "/discovery/external", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> isBIAvailable() {
        try {
            return ResponseUtils.responseSuccess(externalDataDevWorkService.getExternalModuleKeys());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-FDL_BI_Discovery_Error", e);
        }
    }
}
