/*
 * Exposes the platform log level over HTTP at /fdl/platform/log/config: GET returns the current
 * LogConfigBean from the injected FDLPlatformLogService, and PUT hands a request-body bean to it
 * to store. Both handlers are annotated to check login status using the cookie token. Both catch
 * every exception from the service, log it with its stack trace, and return a failure response
 * instead of letting it propagate.
 */
package com.fr.dp.log.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.log.application.services.FDLPlatformLogService;
import com.fr.dp.log.domain.LogConfigBean;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/fdl/platform/log")
public class FDLPlatformLogController {

    @Autowired
    private FDLPlatformLogService fdlPlatformLogService;

    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPlatformLogConfig() {
        try {
            return ResponseUtils.responseSuccess(fdlPlatformLogService.getLogConfig());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // The failure response carries an empty message string together with the exception
            // itself.
            return ResponseUtils.responseFail("", e);
        }
    }

    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPlatformLogConfig(@RequestBody LogConfigBean logConfigBean) {
        try {
            fdlPlatformLogService.setLogConfig(logConfigBean);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("", e);
        }
    }

}
