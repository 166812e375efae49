/*
 * Exposes the message queue configuration under /fdl/pipeline/mq through three POST/GET handlers:
 * read, save and test. Each handler needs a cookie login and an authority entry backed by
 * adminAuthorityEntityService. Reading and saving go through PipelineMQConfigService. Testing
 * converts the submitted bean with the config service and hands the result to PipelineMQService.
 * Every handler catches Throwable, logs it and answers with a numbered failure key from 01 to 03.
 */
package com.fr.dp.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.log.DPLogger;
import com.fr.dp.mq.bean.MQConfigBean;
import com.fr.dp.service.PipelineMQConfigService;
import com.fr.dp.service.PipelineMQService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/fdl/pipeline/mq")
public class FineDPPipelineMQController {

    @Autowired
    private PipelineMQConfigService mqConfigService;
    @Autowired
    private PipelineMQService mqService;


    /**
     * The current configuration is returned exactly as the config service builds it for the false
     * flag.
     */
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "adminAuthorityEntityService")
    public DPResponse<?> getMQBean(HttpServletRequest request, HttpServletResponse response) {
        try {
            return ResponseUtils.responseSuccess(mqConfigService.getMQBean(false));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_MQ-01", e);
        }
    }

    /**
     * The request body carries the full configuration bean to be stored.
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "adminAuthorityEntityService")
    public DPResponse<?> setMQConfig(HttpServletRequest request, HttpServletResponse response,
                                         @RequestBody MQConfigBean bean) {
        try {
            mqConfigService.setMQConfig(bean);
            // A successful save returns an empty success response with no data.
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_MQ-02", e);
        }
    }

    /**
     * Tests the configuration in the request body, which may differ from the stored one.
     */
    @RequestMapping(value = "/test", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "adminAuthorityEntityService")
    public DPResponse<?> testMQ(HttpServletRequest request, HttpServletResponse response,
                                    @RequestBody MQConfigBean bean) {
        try {
            // The bean is first turned into an entity by the config service. The test counts as
            // passed when connectionTest returns without throwing.
            mqService.connectionTest(mqConfigService.getMQEntityFromBean(bean));
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // A failed conversion and a failed connection both end here with the same failure key.
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_MQ-03", e);
        }
    }




}
