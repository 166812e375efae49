/*
 * Exposes two POST endpoints under /fdl/pipeline/log for searching pipeline logs, one by task and
 * one by table. Both carry a cookie-token login check and a pipeline authority check with
 * targetIndex 0. Both pass the JSON body to the overloaded searchLog of PipelineLogService. Any
 * exception is logged and turned into a failure response with the same message key, so errors
 * never reach the caller as raw exceptions.
 */
package com.fr.dp.pipeline.log.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.pipeline.log.application.services.PipelineLogService;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogTableSearchEntity;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogTaskSearchEntity;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/fdl/pipeline/log")
public class PipelineLogController {

    @Autowired
    private PipelineLogService logService;

    /**
     * Task search: the body is a task search entity, and the service result is wrapped in a
     * success response.
     */
    @RequestMapping(value = "/search/task", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> searchTask(@RequestBody PipelineLogTaskSearchEntity searchRequest) {
        try {
            return ResponseUtils.responseSuccess(logService.searchLog(searchRequest));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Log_Search_Error", e);
        }
    }

    /**
     * Table search: identical handling, but it routes to the searchLog overload that takes a table
     * search entity.
     */
    @RequestMapping(value = "/search/table", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> searchTable(@RequestBody PipelineLogTableSearchEntity searchRequest) {
        try {
            return ResponseUtils.responseSuccess(logService.searchLog(searchRequest));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Log_Search_Error", e);
        }
    }

}
