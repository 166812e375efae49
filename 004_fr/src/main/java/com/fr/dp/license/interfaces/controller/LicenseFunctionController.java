/*
 * Serves license function information as JSON over GET /fdl/license/point/get: the handler asks
 * the injected LicenseFunctionService for its license bean and wraps it in a success DPResponse.
 * The endpoint carries a login status check that reads the token from the cookie.
 */
package com.fr.dp.license.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.license.application.service.LicenseFunctionService;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/fdl/license")
public class LicenseFunctionController {

    @Autowired
    private LicenseFunctionService licenseFunctionService;


    @RequestMapping(value = "/point/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getLicenseFunctionPoint(HttpServletRequest request, HttpServletResponse response) {
        // Any exception, checked or unchecked, is logged with its stack trace and answered with a
        // failure response under a fixed message key instead of propagating to the servlet layer.
        try {
            return ResponseUtils.responseSuccess(licenseFunctionService.getLicenseBean());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Get_License_Function_Error", e);
        }
    }
}
