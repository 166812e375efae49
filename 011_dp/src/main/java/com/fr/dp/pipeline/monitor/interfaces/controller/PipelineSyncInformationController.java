/*
 * Exposes two GET endpoints under /fdl/pipeline/monitor that return pipeline sync statistics, one
 * for a whole task and one for a single source table within it, over a timestamp range. Each
 * endpoint requires a cookie login check and a pipeline authority check, passes its request
 * parameters straight to the PipelineSyncInformation service, and wraps the result in a success
 * response. Any exception is logged and turned into a failure response carrying an
 * endpoint-specific message key.
 */
package com.fr.dp.pipeline.monitor.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.pipeline.monitor.application.PipelineSyncInformation;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

/**
 * 同步统计信息
 */
@Controller
@RequestMapping(value = "/fdl/pipeline/monitor")
public class PipelineSyncInformationController {

    /**
     * Injected service that does the actual aggregation; the controller holds no other state.
     */
    @Autowired
    private PipelineSyncInformation pipelineSyncInformation;

    /**
     * All three parameters are required; the timestamps are passed on unchecked, so ordering and
     * range handling are left to the service.
     */
    @RequestMapping(value = "/task", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> task(@RequestParam String taskId,
                              @RequestParam long startTimestamp,
                              @RequestParam long endTimestamp) {
        try {
            return ResponseUtils.responseSuccess(pipelineSyncInformation.getTaskInformation(taskId, startTimestamp, endTimestamp));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Sync_Information_Task_Get_Error", e);
        }
    }

    /**
     * Same flow as the task endpoint, with sourceTableId added to narrow the statistics to one
     * table.
     */
    @RequestMapping(value = "/table", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> table(@RequestParam String taskId,
                              @RequestParam String sourceTableId,
                              @RequestParam long startTimestamp,
                              @RequestParam long endTimestamp) {
        try {
            return ResponseUtils.responseSuccess(pipelineSyncInformation.getTableInformation(taskId, sourceTableId, startTimestamp, endTimestamp));
        } catch (Exception e) {
            // The exception is logged before the failure response is built, keeping the stack
            // trace on the server side.
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Sync_Information_Table_Get_Error", e);
        }
    }

}
