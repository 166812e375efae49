/*
 * Exposes POST endpoints under /fdl/service/record that return API and app summaries and item
 * lists from RequestRecordService. Each handler requires a cookie login, resolves the current user
 * id from the request cookie and passes it, with the posted DataServiceRecordSearchDTO, to the
 * service. It wraps the result as a success. Exceptions are logged with a fixed message naming the
 * endpoint and returned as a fail response, so nothing from the lookup or the service propagates.
 */
package com.fr.dp.service.instance.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.instance.application.service.RequestRecordService;
import com.fr.dp.service.instance.interfaces.dto.DataServiceRecordSearchDTO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/service/record")
public class DataServiceRequestRecordController{

    /**
     * Injected by Spring and shared by all four handlers; the class holds no other state, so
     * concurrent requests share only this service.
     */
    @Autowired
    private RequestRecordService recordService;

    @RequestMapping(value = "/api/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAPISummary(HttpServletRequest request, HttpServletResponse response, @RequestBody DataServiceRecordSearchDTO searchBean){
        // Both the cookie lookup and the service call sit inside the try, so if resolving the user
        // id throws, that also becomes a fail response.
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(recordService.apiSummary(userId, searchBean));
        }catch (Exception e){
            // Unlike the manage controller, this logs fixed text rather than the exception
            // message, though the exception itself still goes to the logger.
            DPLogger.getLogger().error("get api monitor summary error", e);
            return ResponseUtils.responseFail("get api monitor summary error", e);
        }
    }

    /**
     * Same pattern as the summary, calling apiQueryItemList with the same search DTO, so summary
     * and list filters share one body shape.
     */
    @RequestMapping(value = "/api/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAPIList(HttpServletRequest request, HttpServletResponse response, @RequestBody DataServiceRecordSearchDTO searchBean){
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(recordService.apiQueryItemList(userId, searchBean));
        }catch (Exception e){
            DPLogger.getLogger().error("get api monitor list error", e);
            return ResponseUtils.responseFail("get api monitor list error", e);
        }
    }

    /**
     * App-level summary; the log text names the app summary, while the text sent back is the more
     * general one below.
     */
    @RequestMapping(value = "/app/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAPPSummary(HttpServletRequest request, HttpServletResponse response, @RequestBody DataServiceRecordSearchDTO searchBean){
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(recordService.appSummary(userId, searchBean));
        }catch (Exception e){
            DPLogger.getLogger().error("get app monitor summary error", e);
            return ResponseUtils.responseFail("get monitor summary error", e);
        }
    }
    /**
     * App list counterpart of getAPIList; only the service method and the messages differ.
     */
    @RequestMapping(value = "/app/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAPPList(HttpServletRequest request, HttpServletResponse response, @RequestBody DataServiceRecordSearchDTO searchBean){
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(recordService.appQueryItemList(userId, searchBean));
        }catch (Exception e){
            DPLogger.getLogger().error("get app monitor list error", e);
            return ResponseUtils.responseFail("get monitor list error", e);
        }
    }
}
