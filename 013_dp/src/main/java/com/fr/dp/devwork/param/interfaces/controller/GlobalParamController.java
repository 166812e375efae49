/*
 * Exposes HTTP endpoints under fdl/dev/param/global to save, list and delete global parameters.
 * Each handler requires a cookie-token login and the dataDevEntryAuthorityService authority check,
 * then delegates to GlobalParamService. The save endpoints first resolve the current user's name
 * and pass it to the service. Every handler catches any exception, logs it and returns a failure
 * response keyed by an error code, so clients always get a DPResponse rather than an exception.
 */
package com.fr.dp.devwork.param.interfaces.controller;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;
import com.fr.dp.devwork.work.param.services.GlobalParamService;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.GetMapping;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 全局参数管理控制器
 */
@Controller
@RequestMapping("fdl/dev/param/global")
public class GlobalParamController {

    /**
     * Field-injected and shared by all handlers, and this controller keeps no other state.
     */
    @Autowired
    private GlobalParamService globalParamService;

    /**
     * 保存全局参数
     */
    @PostMapping(value = "/save")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> save(HttpServletRequest request, @RequestBody GlobalParamBean globalParamBean) {
        try {
            // The user name is resolved from the request before saving so the service receives who
            // made the change. A failure here ends in the same error response as a failed save.
            String username = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request).getUserName();
            // The response carries the bean the service returns, not the request body as sent.
            globalParamBean = globalParamService.save(username, globalParamBean);
            return ResponseUtils.responseSuccess(globalParamBean);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Global_Param_Save_ERROR");
        }
    }

    @PostMapping(value = "/save/dynamic")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> saveDynamic(HttpServletRequest request, @RequestBody List<GlobalParamBean> globalParamBeanList) {
        try {
            String username = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request).getUserName();
            List<GlobalParamBean> paramList = new ArrayList<>();
            for (GlobalParamBean p : globalParamBeanList) {
                paramList.add(globalParamService.save(username, p));
            }
            return ResponseUtils.responseSuccess(paramList);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Unlike save, this failure response also includes the exception message.
            return ResponseUtils.responseFail("FDL_DataDev_Global_Param_Save_ERROR", e.getMessage());
        }
    }

    /**
     * 查询所有全局参数
     */
    @GetMapping(value = "/query")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> query() {
        try {
            // The service's list is returned unchanged as the success payload.
            List<GlobalParamBean> globalParamBeanList = globalParamService.getAll();
            return ResponseUtils.responseSuccess(globalParamBeanList);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Global_Param_Query_ERROR");
        }
    }

    /**
     * 根据id删除全局参数
     */
    @GetMapping(value = "/delete/{paramId}")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> delete(@PathVariable String paramId) {
        try {
            globalParamService.delete(paramId);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Global_Param_Delete_ERROR");
        }
    }

}
