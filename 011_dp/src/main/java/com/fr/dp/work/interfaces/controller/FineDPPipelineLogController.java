/*
 * Serves pipeline task monitoring endpoints under /fdl/pipeline/log, backed by
 * PipelineTaskDevOpsService and PipelineStatisticService. Handlers that summarise or list tasks
 * first resolve the current user id from the request and pass it on, while getTask looks one task
 * up by its path id and carries PipelineAuthorityEntry. getSummaryStatistics joins both services
 * into one map: four task-state counts from the root catalog summary and a per-date task count.
 * Every handler logs any Exception through DPLogger and returns ResponseUtils.responseFail.
 */
package com.fr.dp.work.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.develop.ri.entity.PipelineTaskOpsSearchRequest;
import com.fr.dp.develop.ri.entity.PipelineTaskSummaryBean;
import com.fr.dp.develop.service.PipelineTaskDevOpsService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.statistic.domain.entities.TaskIdsOfDateBean;
import com.fr.dp.work.domain.application.service.PipelineStatisticService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/pipeline/log")
@VisitRefer(refer = "DP_PIPELINE_MANAGEMENT")
public class FineDPPipelineLogController {

    /**
     * Supplies task summaries and task attributes, including the state counts used by
     * getSummaryStatistics.
     */
    @Autowired
    private PipelineTaskDevOpsService devOpsService;

    /**
     * Supplies the per-date task ids used for the weekly count.
     */
    @Autowired
    private PipelineStatisticService pipelineStatisticService;

    @RequestMapping(value = "/tasks/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTaskSummary(HttpServletRequest request, @RequestBody NodeFindDTO nodeFindDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(devOpsService.getTaskSummary(userId, nodeFindDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Get pipeline task summary error,", e);
        }
    }

    @RequestMapping(value = "/task/{taskId}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getTask(
            @PathVariable("taskId") String taskId
    ) {
        try {
            return ResponseUtils.responseSuccess(devOpsService.getTaskAttribute(taskId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Get pipeline task list error,", e);
        }
    }

    @RequestMapping(value = "/tasks", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTasks(
            HttpServletRequest request,
            HttpServletResponse response,
            @RequestBody PipelineTaskOpsSearchRequest searchRequest
    ) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(devOpsService.getTaskAttributes(userId, searchRequest));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Get pipeline task list error,", e);
        }
    }

    @RequestMapping(value = "/stat", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getSummaryStatistics(
            HttpServletRequest request, HttpServletResponse response
    ) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // 7 is passed as the span of dates to fetch; each returned bean gives a date through
            // getDate and a collection through getTaskIds.
            List<TaskIdsOfDateBean> taskInfos = pipelineStatisticService.getTaskInfos(userId, 7);
            List<Map<String, Object>> lastWeekTaskAmount = new ArrayList<>();
            // Each date becomes a map with "date" and "value", where value is the number of task
            // ids, so a bean with three ids yields value 3; the list keeps the service's order and
            // is empty if no beans come back.
            for (TaskIdsOfDateBean taskInfo : taskInfos) {
                Map<String, Object> map = new HashMap<>();
                map.put("date", taskInfo.getDate());
                map.put("value", taskInfo.getTaskIds().size());
                lastWeekTaskAmount.add(map);
            }

            Map<String, Object> pipelineSummary = new HashMap<>();

            // The state counts come from the same getTaskSummary used by /tasks/summary, called
            // for the node "_PIPELINE_ROOT_CATALOG_" with an empty string and an empty list as the
            // other arguments.
            PipelineTaskSummaryBean taskSummary = devOpsService.getTaskSummary(userId, new NodeFindDTO(
                    "_PIPELINE_ROOT_CATALOG_", "", Collections.emptyList()));
            // Only the idle, running, error and paused counts are copied from the bean; with
            // lastWeekTaskAmount the response map holds five keys.
            pipelineSummary.put("idleAmount", taskSummary.getIdleAmount());
            pipelineSummary.put("runningAmount", taskSummary.getRunningAmount());
            pipelineSummary.put("errorAmount", taskSummary.getErrorAmount());
            pipelineSummary.put("pausedAmount", taskSummary.getPausedAmount());
            pipelineSummary.put("lastWeekTaskAmount", lastWeekTaskAmount);
            return ResponseUtils.responseSuccess(pipelineSummary);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Get stat error,", e);
        }
    }

}
