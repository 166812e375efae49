package com.fr.dp.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.email.EmailService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/dev/decision")
public class FineDPDecisionController {

    /**
     * 获取邮件账号信息
     *
     * @param request  请求
     * @param response 响应
     * @return 邮件账号信息
     */
    @RequestMapping(value = "/email/account/all", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getEmailAccount(HttpServletRequest request, HttpServletResponse response) {
        try {
            // The list from the platform service is returned as the success payload without
            // change.
            return ResponseUtils.responseSuccess(EmailService.getInstance().getAllAccount());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // This message key differs from the default-account endpoint's key, so the front end
            // can tell which lookup failed.
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Decision_Email_Account_Error", e);
        }
    }

    /**
     * 获取默认的邮箱，用于前端界面默认填充
     *
     * @param request  请求
     * @param response 响应
     * @return 默认邮箱
     */
    @RequestMapping(value = "/email/account/default", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getDefaultEmailAccount(HttpServletRequest request, HttpServletResponse response) {
        try {
            // The platform's default account is passed through as the payload so the front end can
            // prefill its email field.
            return ResponseUtils.responseSuccess(EmailService.getInstance().getDefaultAccount());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Decision_Email_Account_Default_Error", e);
        }
    }

}
