/*
 * Web endpoints under /fdl/authority, each requiring a cookie login token. Two endpoints read and
 * update the grade authority setting, and a third returns the home-page authority for the current
 * user. Each call is passed to CommonAuthService, and any exception is logged and turned into a
 * failure DPResponse carrying a locale key, so clients get a structured reply rather than a raw
 * error.
 */
package com.fr.dp.auth.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.interfaces.dto.GradeAuthorityDTO;
import com.fr.dp.auth.service.CommonAuthService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/fdl/authority")
public class FDLAuthorityController {

    @Autowired
    private CommonAuthService commonAuthService;

    @RequestMapping(value = "/global/config/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getGlobalAuthoritySetting(HttpServletRequest request,
                                                   HttpServletResponse response) {
        try {
            // The grade authority setting from the service is wrapped as the success payload.
            return ResponseUtils.responseSuccess(commonAuthService.getGradeAuthority());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // The failure key names the get operation, distinct from the update key, so the client
            // can tell which request failed.
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Get_Global_Setting_Error", e);
        }
    }

    @RequestMapping(value = "/global/config/update", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> updateGlobalAuthoritySetting(HttpServletRequest request,
                                                      HttpServletResponse response,
                                                      @RequestBody GradeAuthorityDTO gradeAuthorityDTO) {
        try {
            // The update runs before the success response is built; if it throws, the failure
            // branch returns instead and no success is sent.
            commonAuthService.updateGradeAuthority(gradeAuthorityDTO);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Update_Global_Setting_Error", e);
        }
    }

    @RequestMapping(value = "/home/page/auth/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getHomePageBean(HttpServletRequest request,
                                                   HttpServletResponse response) {
        try {
            // The user id comes from the request's login state, not from a client parameter, so
            // the result is for the logged-in user.
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(commonAuthService.getAuthorizeAuthority(userId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Uses its own locale key, separate from the global-setting errors, so the client can
            // tell which request failed.
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Get_HomePage_Auth_Access", e);
        }
    }
}
