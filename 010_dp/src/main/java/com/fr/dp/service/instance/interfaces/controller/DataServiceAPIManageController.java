/*
 * Exposes POST endpoints under /fdl/service/manage that return API and app summaries and item
 * lists. Each handler needs a cookie login, takes the current user id from the request cookie and
 * passes it, with the posted search DTO, to APIManageService. It then wraps the result in a
 * success response. Any exception is logged with its message and turned into a fail response
 * carrying fixed text, so exceptions from the lookup or the service reach the caller as a
 * DPResponse instead of propagating.
 */
package com.fr.dp.service.instance.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.instance.application.service.APIManageService;
import com.fr.dp.service.instance.interfaces.dto.DataServiceManageSearchDTO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/service/manage")
public class DataServiceAPIManageController {

    /**
     * Injected by Spring; every handler delegates to it, so none of the four endpoints works
     * without it.
     */
    @Autowired
    private APIManageService manageService;

    @RequestMapping(value = "/api/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getApiSummary(HttpServletRequest request, HttpServletResponse response, @RequestBody DataServiceManageSearchDTO searchDTO) {
        // The user id is resolved inside the try, so if reading it from the cookie throws, that
        // also ends in the fail response.
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(manageService.apiSummary(userId, searchDTO));
        } catch (Exception e) {
            // Logs the exception's own message, while the caller gets the fixed text below plus
            // whatever responseFail takes from the exception.
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("get api manage summary error", e);
        }

    }

    /**
     * Same flow as the API summary, but calls appSummary instead.
     */
    @RequestMapping(value = "/app/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAppSummary(HttpServletRequest request, HttpServletResponse response, @RequestBody DataServiceManageSearchDTO searchDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(manageService.appSummary(userId, searchDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("get app manage summary error", e);
        }
    }

    /**
     * Lists items with the same DTO type the summaries use, so one search body shape serves all
     * four endpoints.
     */
    @RequestMapping(value = "/api/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getApiItemList(HttpServletRequest request, HttpServletResponse response, @RequestBody DataServiceManageSearchDTO searchBean) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(manageService.apiQueryItemList(userId, searchBean));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("get api manage list error", e);
        }
    }

    /**
     * Only the fail text and the service method differ from the API list handler.
     */
    @RequestMapping(value = "/app/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAppItemList(HttpServletRequest request, HttpServletResponse response, @RequestBody DataServiceManageSearchDTO searchBean) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(manageService.appQueryItemList(userId, searchBean));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("get app manage list error", e);
        }
    }
}
