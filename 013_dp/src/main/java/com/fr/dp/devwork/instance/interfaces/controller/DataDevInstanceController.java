/*
 * Exposes the HTTP endpoints under /fdl/dev/instance for starting, retrying and terminating
 * data-development works and jobs, and for reading their execution records, loop logs, summaries
 * and log files. Each execute endpoint builds a lambda that maps a username to a new execute id.
 * The lambda is passed into one shared executeWork flow, which first refuses a busy or unknown
 * work, then resolves the user from the cookie, runs the lambda, builds the result and submits an
 * operation metric. The query endpoints delegate to DataDevInstanceService. Where no authority
 * annotation covers the work id, they first load the record to learn its task id and then call
 * CatalogAuthService.checkAuth. Most handlers log failures and turn them into failure responses
 * with message keys, but the statistics and record-detail handlers let exceptions propagate.
 */
package com.fr.dp.devwork.instance.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.DataDevAuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.OperateResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.domain.entities.JobExecuteConf;
import com.fr.dp.devwork.instance.domain.entities.LogBean;
import com.fr.dp.devwork.instance.domain.entities.LogRecordBean;
import com.fr.dp.devwork.instance.domain.entities.LoopLogBean;
import com.fr.dp.devwork.instance.domain.entities.RecordLoopLogBean;
import com.fr.dp.devwork.instance.domain.entities.TaskSummaryEntity;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.interfaces.dto.RecordFilterDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordOverviewWithPlanDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordTimeFilterDTO;
import com.fr.dp.devwork.instance.interfaces.dto.WorkExecuteDTO;
import com.fr.dp.devwork.instance.interfaces.dto.WorkExecuteResultDTO;
import com.fr.dp.devwork.instance.interfaces.dto.WorkExecuteRetryDTO;
import com.fr.dp.devwork.instance.interfaces.dto.WorkTerminateDTO;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.statistic.domain.entities.TaskIdsOfDateBean;
import com.fr.dp.util.StringUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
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
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds no per-request fields. Every handler reads its data from the servlet request, the path
 * variables or the JSON body, and passes it to the injected services.
 */
@Controller
@RequestMapping("/fdl/dev/instance")
public class DataDevInstanceController {
    /**
     * Main collaborator: the endpoints delegate running, termination, running checks and record
     * queries to this service.
     */
    @Autowired
    private DataDevInstanceService instanceService;
    @Autowired
    private DataDevWorkService workService;
    /**
     * The Qualifier selects the dataDevCatalogNodeService bean. It is used to confirm that a work
     * node exists, to read a work's display name for operation metrics, and to fetch the namespace
     * root node for statistics.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    /**
     * The Qualifier selects the dataDevCatalogAuthService bean. checkAuth guards endpoints that
     * only learn the work id at runtime, and filterManageAuth supplies the id set for statistics.
     */
    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;
    @Autowired
    private PlanService planService;

    /**
     * Runs a whole work manually with an empty parameter map. targetIndex 1 matches the position
     * of the JSON body, because the servlet request is argument 0. The lambda runs only after the
     * shared checks pass, and its return value becomes the execute id in the response.
     */
    @RequestMapping(value = "/execute", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeWork(HttpServletRequest request, @RequestBody WorkExecuteDTO workExecuteDTO) {
        return executeWork(request, workExecuteDTO, username -> instanceService.runWorkBook(workExecuteDTO.getWorkId(), workExecuteDTO.getWorkVersion(), username, DPTriggerMethod.MANUAL, Collections.emptyMap()));
    }

    /**
     * Reruns a work from the earlier execution named by sourceExecuteId, using the caller's
     * params. It goes through executeWorkRetry, so the success body holds only the new execute id
     * and no work info.
     */
    @RequestMapping(value = "/execute/retry", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeWorkRetry(HttpServletRequest request, @RequestBody WorkExecuteRetryDTO workExecuteDTO) {
        return executeWorkRetry(request, workExecuteDTO, username -> instanceService.runWorkBookRetry(workExecuteDTO.getWorkId(), username,
                workExecuteDTO.getSourceExecuteId(), workExecuteDTO.getParams()));
    }

    /**
     * Runs one job of a work. The busy check in executeWork still uses the work id plus version
     * key, the same key a whole-work run checks, so this call is refused while that key is
     * reported running.
     */
    @RequestMapping(value = "/single/execute", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeSingleJob(HttpServletRequest request, @RequestBody WorkExecuteDTO workExecuteDTO) {
        return executeWork(request, workExecuteDTO, username -> {

            JobExecuteConf conf = new JobExecuteConf.JobExecuteConfBuilder(workExecuteDTO.getWorkId(), workExecuteDTO.getJobId(), username)
                    .workVersion(workExecuteDTO.getWorkVersion())
                    .executeType("singleJob")
                    .triggerMethod(DPTriggerMethod.MANUAL)
                    .build();
            return instanceService.runJobs(conf);
        });
    }

    /**
     * The retry config sets no workVersion, only the retry trigger, the source execution and the
     * params. The busy check in executeWork still falls back to the published version when the
     * body has none.
     */
    @RequestMapping(value = "/single/execute/retry", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeSingleJobRetry(HttpServletRequest request, @RequestBody WorkExecuteRetryDTO workExecuteDTO) {
        return executeWorkRetry(request, workExecuteDTO, username -> {

            JobExecuteConf conf = new JobExecuteConf.JobExecuteConfBuilder(workExecuteDTO.getWorkId(), workExecuteDTO.getJobId(), username)
                    .executeType("singleJob")
                    .triggerMethod(DPTriggerMethod.MANUAL_RETRY)
                    .sourceExecuteId(workExecuteDTO.getSourceExecuteId())
                    .params(workExecuteDTO.getParams())
                    .build();
            return instanceService.runJobsRetry(conf);
        });
    }

    /**
     * The only difference from executeSingleJob is executeType multiJobs with multiJobType down.
     * These literal strings go to the builder unchanged, so they must match what runJobs expects.
     */
    @RequestMapping(value = "/multi/execute/down", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeJobDownStream(HttpServletRequest request, @RequestBody WorkExecuteDTO workExecuteDTO) {
        return executeWork(request, workExecuteDTO, username -> {
            JobExecuteConf conf = new JobExecuteConf.JobExecuteConfBuilder(workExecuteDTO.getWorkId(), workExecuteDTO.getJobId(), username)
                    .workVersion(workExecuteDTO.getWorkVersion())
                    .executeType("multiJobs")
                    .multiJobType("down")
                    .triggerMethod(DPTriggerMethod.MANUAL)
                    .build();
            return instanceService.runJobs(conf);
        });
    }

    /**
     * Mirror of executeJobDownStream, with multiJobType up as the single difference.
     */
    @RequestMapping(value = "/multi/execute/up", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeJobUpStream(HttpServletRequest request,  @RequestBody WorkExecuteDTO workExecuteDTO) {
        return executeWork(request, workExecuteDTO, username -> {
            JobExecuteConf conf = new JobExecuteConf.JobExecuteConfBuilder(workExecuteDTO.getWorkId(), workExecuteDTO.getJobId(), username)
                    .workVersion(workExecuteDTO.getWorkVersion())
                    .executeType("multiJobs")
                    .multiJobType("up")
                    .triggerMethod(DPTriggerMethod.MANUAL)
                    .build();
            return instanceService.runJobs(conf);
        });
    }

    /**
     * Combines the multi-job down settings with the retry fields and calls runJobsRetry. Like the
     * other retry configs, it leaves workVersion unset.
     */
    @RequestMapping(value = "/multi/execute/down/retry", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeMultiJobsDownRetry(HttpServletRequest request, @RequestBody WorkExecuteRetryDTO workExecuteDTO) {
        return executeWorkRetry(request, workExecuteDTO, username -> {
            JobExecuteConf conf = new JobExecuteConf.JobExecuteConfBuilder(workExecuteDTO.getWorkId(), workExecuteDTO.getJobId(), username)
                    .executeType("multiJobs")
                    .multiJobType("down")
                    .triggerMethod(DPTriggerMethod.MANUAL_RETRY)
                    .sourceExecuteId(workExecuteDTO.getSourceExecuteId())
                    .params(workExecuteDTO.getParams())
                    .build();
            return instanceService.runJobsRetry(conf);
        });
    }

    /**
     * Same as the down retry except for multiJobType up.
     */
    @RequestMapping(value = "/multi/execute/up/retry", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeMultiJobsUpRetry(HttpServletRequest request, @RequestBody WorkExecuteRetryDTO workExecuteDTO) {
        return executeWorkRetry(request, workExecuteDTO, username -> {
            JobExecuteConf conf = new JobExecuteConf.JobExecuteConfBuilder(workExecuteDTO.getWorkId(), workExecuteDTO.getJobId(), username)
                    .executeType("multiJobs")
                    .multiJobType("up")
                    .triggerMethod(DPTriggerMethod.MANUAL_RETRY)
                    .sourceExecuteId(workExecuteDTO.getSourceExecuteId())
                    .params(workExecuteDTO.getParams())
                    .build();
            return instanceService.runJobsRetry(conf);
        });
    }

    /**
     * Retry entry into the shared flow. Passing false makes the success body carry only the
     * execute id. Because the parameter type is WorkExecuteDTO, the retry DTOs reach this method
     * as that supertype.
     */
    private DPResponse<?> executeWorkRetry(HttpServletRequest request, WorkExecuteDTO workExecuteDTO, Function<String,String> executor){
        return executeWork(request, workExecuteDTO, executor, false);
    }

    /**
     * Non-retry entry into the shared flow. Passing true makes the success body also carry
     * getWorkInfo for the work id and the resolved version.
     */
    private DPResponse<?> executeWork(HttpServletRequest request, WorkExecuteDTO workExecuteDTO, Function<String,String> executor){
        return executeWork(request, workExecuteDTO, executor, true);
    }


    /**
     * The order of steps matters. The busy check and the node lookup return a failure before the
     * executor is applied, so no run starts for a busy or unknown work. Only the steps from user
     * lookup onward are inside the try, so their exceptions become the execute-error response,
     * while the two earlier failures keep their own message keys.
     */
    private DPResponse<?> executeWork(HttpServletRequest request, WorkExecuteDTO workExecuteDTO, Function<String,String> executor, boolean needLog){
        // A null version falls back to the published version name. A request without workVersion
        // is therefore checked, and described in the result, as the published version.
        String workVersion = Optional.ofNullable(workExecuteDTO.getWorkVersion()).orElse(WorkVersion.PUBLISHED.getName());
        // The busy key joins the work id with the version through WorkVersionUtil. For example,
        // work w1 sent without a version is checked under the key built from w1 and the published
        // name.
        if (instanceService.isJobRunning(WorkVersionUtil.concatWorkVersion(workExecuteDTO.getWorkId(), workVersion))) {
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Task_Is_Running");
        }
        // The lookup happens before the try, so node is known to be non-null when the catch block
        // reads its name for the failure message.
        INode node = catalogNodeService.findNodeById(workExecuteDTO.getWorkId());
        if (node == null) {
            DPLogger.getLogger().error(String.format("Get workBook %s error.", workExecuteDTO.getWorkId()));
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error");
        }
        try {
            // The user id comes from the cookie, matching the cookie token checked by
            // LoginStatusChecker. The executor receives the username, not the id.
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            String username = UserService.getInstance().getUser(userId).getUsername();
            // The executor starts the run and returns its execute id. If it throws, the metric is
            // skipped and control lands in the catch.
            String executeId = executor.apply(username);
            WorkExecuteResultDTO workExecuteResultDTO;
            // getWorkInfo is called after the run has been started, so its result reflects the
            // state right after submission.
            if(needLog){
                workExecuteResultDTO = new WorkExecuteResultDTO(executeId, instanceService.getWorkInfo(workExecuteDTO.getWorkId(), workVersion));
            }else{
                workExecuteResultDTO = new WorkExecuteResultDTO(executeId);
            }
            // The operation metric is submitted only after the executor has returned, so failed
            // starts are not recorded as runs.
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name", "FDL_DataDev_Etl_Work_Name", node.getName(), "FDL_Common_Run"));
            return ResponseUtils.responseSuccess(workExecuteResultDTO);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Task_Execute_Error", e, node.getName());
        }
    }

    /**
     * targetIndex 0 points at the JSON body, the only argument.
     */
    @RequestMapping(value = "/terminate", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> cancelWork(@RequestBody WorkTerminateDTO workTerminateDTO) {
        try {
            // Without an execute id, termination is by work id and version. With one, only that
            // session is terminated, passed as a one-element list.
            if (StringUtils.isEmpty(workTerminateDTO.getExecuteId())) {
                instanceService.terminateWorkBook(workTerminateDTO.getWorkId(), workTerminateDTO.getWorkVersion());
            } else {
                instanceService.terminateWorkBook(Collections.singletonList(new WorkSession(workTerminateDTO.getWorkId(), workTerminateDTO.getExecuteId())));
            }
            // The name lookup for the metric runs after termination. If it throws, the work is
            // already terminated but the caller still receives the failure response.
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name", "FDL_DataDev_Etl_Work_Name", catalogNodeService.getNameById(workTerminateDTO.getWorkId()), "FDL_Common_Terminate"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("cancel %s failed", workTerminateDTO.getWorkId()), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error", e);
        }
    }

    /**
     * 批量终止任务
     */
    @RequestMapping(value = "/batch/terminate", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    public DPResponse<?> batchCancelWork(HttpServletRequest request, @RequestBody List<WorkTerminateDTO> workTerminateDTOs) {
        // No authority annotation here. Permission is checked per work id inside the loop, so one
        // request can mix allowed and refused works.
        try {
            // This uses getCurrentUserId rather than the cookie variant. A failure here, or
            // iterating a null body list, reaches the outer catch and fails the whole request.
            String userId = UserService.getInstance().getCurrentUserId(request);
            List<OperateResponse> operateResponses = new ArrayList<>();
            for (WorkTerminateDTO workTerminateDTO : workTerminateDTOs) {
                String workId = workTerminateDTO.getWorkId();
                try {
                    // Refused, not-running and failing items each add one failure entry and the
                    // loop moves on. The response therefore has one entry per input item, in input
                    // order.
                    if(!authService.checkAuth(userId, workId)){
                        operateResponses.add(OperateResponse.ofFail(workId, "Dec-Fdl_FDL-Authority-07"));
                        continue;
                    }
                    // The running check uses only the execute id. An item whose session is not
                    // reported running is answered without calling terminate.
                    if(!instanceService.isWorkSessionRunning(workTerminateDTO.getExecuteId())){
                        operateResponses.add(OperateResponse.ofFail(workId, "FDL_DataDev_Task_Not_Running_Or_Queueing"));
                        continue;
                    }
                    instanceService.terminateWorkBook(Collections.singletonList(new WorkSession(workId, workTerminateDTO.getExecuteId())));
                    MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name", "FDL_DataDev_Etl_Work_Name", catalogNodeService.getNameById(workId), "FDL_Common_Terminate"));
                    operateResponses.add(OperateResponse.ofSuccess(workId));
                } catch (Throwable e){
                    DPLogger.getLogger().error(String.format("cancel %s failed", workId), e);
                    operateResponses.add(OperateResponse.ofFail(workId, e.getMessage()));
                }
            }
            // Once the loop finishes, the overall response is a success even if every item failed.
            // Callers must read each OperateResponse to see which works were actually terminated.
            return ResponseUtils.responseSuccess(operateResponses);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Plugin_Prep_Get_Single_Task_Error", e);
        }

    }

    /**
     * targetIndex 0 refers to the workId path variable. A missing node returns the same message
     * key as a general lookup failure.
     */
    @RequestMapping(value = "/{workId}/{workVersion}/info/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getWorkInfo(@PathVariable String workId, @PathVariable String workVersion) {
        try {
            if (catalogNodeService.findNodeById(workId) == null) {
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Info_Error");
            }
            LogBean workInfo = instanceService.getWorkInfo(workId, workVersion);
            return ResponseUtils.responseSuccess(workInfo);
        } catch (Exception e) {
            // Only a FineDPException whose error code is TERMINATE_WORK_FAILED maps to the
            // terminate-error key. Any other exception, including other FineDPException codes,
            // maps to the info-error key.
            if(e instanceof FineDPException && ((FineDPException) e).getErrorCode() == ScheduleErrorCode.TERMINATE_WORK_FAILED){
                DPLogger.getLogger().error(String.format("terminate work[workId:%s] failed!", workId), e);
                return ResponseUtils.responseFail("FDL_DataDev_Terminate_Work_Error", e);
            } else {
                DPLogger.getLogger().error(String.format("get work[workId:%s] info failed!", workId), e);
                return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Info_Error", e);
            }

        }
    }

    @RequestMapping(value = "/record/{recordId}/info/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    public DPResponse<?> getRecordInfo(HttpServletRequest request, @PathVariable String recordId) {
        // There is no authority annotation because the work id to check is known only after the
        // record is loaded. A failed lookup therefore reports a record-list error before any
        // permission check runs.
        try {
            LogRecordBean recordInfo = instanceService.getRecordInfo(recordId);
            //根据id找到历史行，取出workid校验权限
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            if(!authService.checkAuth(userId, recordInfo.getTaskId())){
                return ResponseUtils.responseUnauthorized();
            }
            return ResponseUtils.responseSuccess(recordInfo);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_List_Error", e);
        }
    }

    /**
     * Two handlers share the name getLoopLog and differ by body type. This one takes a LoopLogBean
     * on /loop/log, and the next takes a RecordLoopLogBean on /history/loop/log. Each is passed to
     * the matching service overload, and targetIndex 0 is the body.
     */
    @RequestMapping(value = "/loop/log", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getLoopLog(@RequestBody LoopLogBean loopLogBean) {
        try {
            return ResponseUtils.responseSuccess(instanceService.getLoopLogInfo(loopLogBean));
        } catch (Exception e) {
            DPLogger.getLogger().error("get loop log info failed!", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Loop_Log_Error", e);
        }
    }

    /**
     * Uses the same error key and log text as /loop/log, so the log line alone does not tell the
     * two endpoints apart.
     */
    @RequestMapping(value = "/history/loop/log", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getLoopLog(@RequestBody RecordLoopLogBean recordLoopLogBean) {
        try {
            return ResponseUtils.responseSuccess(instanceService.getLoopLogInfo(recordLoopLogBean));
        } catch (Exception e) {
            DPLogger.getLogger().error("get loop log info failed!", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Loop_Log_Error", e);
        }
    }

    /**
     * No authority annotation. The current user id goes to the service together with the filter,
     * and Throwable is caught so that Errors also become a failure response.
     */
    @RequestMapping(value = "/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    public DPResponse<?> getRecordSummary(HttpServletRequest request, @RequestBody RecordFilterDTO filterBean) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(instanceService.getRecordSummary(userId, filterBean));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_Summary_Error", e);
        }
    }

    /**
     * Same shape as getRecordSummary: the user id and filter go to getRecordList, and Throwable is
     * caught.
     */
    @RequestMapping(value = "/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    public DPResponse<?> getRecords(HttpServletRequest request, @RequestBody RecordFilterDTO filterBean) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(instanceService.getRecordList(userId, filterBean));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_List_Error", e);
        }
    }

    /**
     * Guarded by the dataDevEntryAuthorityService entry check rather than a per-work check. The
     * user id and the parent package go to getTaskListWithRecord.
     */
    @RequestMapping(value = "/task/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getTaskList(HttpServletRequest request, @RequestBody ParentPackageDTO packageDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);

            List<AuthNodeDTO> nodeDTOList = instanceService.getTaskListWithRecord(userId, packageDTO);
            return ResponseUtils.responseSuccess(nodeDTOList);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_Get_Task_List", e);
        }
    }

    /**
     * targetIndex 1 refers to workId, because the request is argument 0. String.valueOf turns a
     * null workId into the text null inside the failure message.
     */
    @RequestMapping(value = "/get/path/{workId}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry( targetIndex = 1)
    public DPResponse<?> getAllTask(HttpServletRequest request, @PathVariable String workId) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(instanceService.getAuthTreeNodeWithRecord(userId, workId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Task_Error", e, String.valueOf(workId));
        }
    }

    /**
     * Unlike the other list endpoints, no user id is passed. Access rests on the entry authority
     * check, and Throwable is caught.
     */
    @RequestMapping(value = "/list/retry", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getRetryRecords(@RequestBody RecordFilterDTO filterBean) {
        try {
            return ResponseUtils.responseSuccess(instanceService.getRetryRecordList(filterBean));
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_Retry_List_Error", e);
        }
    }

    @RequestMapping(value = "/plan/task/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getTaskRecordSummary(HttpServletRequest request, @RequestBody RecordTimeFilterDTO timeFilterDTO) {
        try{
            // The service returns the full list. Paging is done here in memory.
            List<RecordOverviewWithPlanDTO> recordOverviewWithPlanDTOs = instanceService.getRecordSummaryWithTasks(timeFilterDTO);
            // The skip is numPerPage times (page - 1). For example, page 3 with 10 per page skips
            // 20 and keeps items 21 to 30. With a positive page size, a page below 1 gives a
            // negative skip, which Stream.skip rejects, ending in the failure response.
            List<RecordOverviewWithPlanDTO> filteredRecordOverviewWithPlanDTOs = recordOverviewWithPlanDTOs.stream().skip(timeFilterDTO.getNumPerPage() * (timeFilterDTO.getPage() - 1)).limit(timeFilterDTO.getNumPerPage()).collect(Collectors.toList());
            Map<String, Object> result = new HashMap<>();
            // totalCount is the size before paging, so the client can work out the page count.
            result.put("totalCount", recordOverviewWithPlanDTOs.size());
            result.put("list", filteredRecordOverviewWithPlanDTOs);
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_Summary_In_Plan_Task_Error", e);
        }
    }

    /**
     * Returns the service's map of counts unchanged. There is no authority annotation, and the
     * user id goes to the service with the plan id.
     */
    @RequestMapping(value = "/plan/time/{planId}/task/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTaskRecordSummaryWithTimeSchedulePlan(HttpServletRequest request, @PathVariable("planId") String planId, @RequestBody RecordFilterDTO recordFilterDTO) {
        try{
            String userId = UserService.getInstance().getCurrentUserId(request);
            Map<String, Long> result = instanceService.getRecordSummaryWithTimeSchedulePlan(userId, planId, recordFilterDTO);
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_Summary_In_Plan_Task_Error", e);
        }
    }

    /**
     * Event-schedule counterpart of the time-plan summary, with the same error key.
     */
    @RequestMapping(value = "/plan/event/{planId}/task/summary", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTaskRecordSummaryWithEventSchedulePlan(HttpServletRequest request, @PathVariable("planId") String planId, @RequestBody RecordFilterDTO recordFilterDTO) {
        try{
            String userId = UserService.getInstance().getCurrentUserId(request);
            Map<String, Long> result = instanceService.getRecordSummaryWithEventSchedulePlan(userId, planId, recordFilterDTO);
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_Summary_In_Plan_Task_Error", e);
        }
    }


    /**
     * Unlike most mappings, this path has no leading slash. Spring still combines it with the
     * class-level /fdl/dev/instance prefix.
     */
    @RequestMapping(value = "plan/time/{planId}/task/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTaskRecordWithTimeSchedulePlan(HttpServletRequest request, @PathVariable("planId") String planId, @RequestBody RecordFilterDTO recordFilterDTO) {
        try{
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(instanceService.getRecordListInTimeSchedulePlan(userId, planId, recordFilterDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_List_In_Plan_Task_Error", e);
        }
    }

    /**
     * Event-schedule counterpart of the time-plan record list, with the same error key.
     */
    @RequestMapping(value = "plan/event/{planId}/task/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTaskRecordWithEventSchedulePlan(HttpServletRequest request, @PathVariable("planId") String planId, @RequestBody RecordFilterDTO recordFilterDTO) {
        try{
            String userId = UserService.getInstance().getCurrentUserId(request);
            return ResponseUtils.responseSuccess(instanceService.getRecordListInEventSchedulePlan(userId, planId, recordFilterDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_List_In_Plan_Task_Error", e);
        }
    }

    /**
     * There is no try/catch. Exceptions from the service or the auth calls propagate out of the
     * handler instead of becoming a failure response.
     */
    @RequestMapping(value = "/stat/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    public DPResponse<?> getSummaryStatistics(HttpServletRequest request) throws Exception{
        String userId = UserService.getInstance().getCurrentUserId(request);
        // The argument 7 pairs with the lastWeekTaskAmount key below. Each returned bean gives a
        // date and the task ids recorded for it.
        List<TaskIdsOfDateBean> taskInfos = instanceService.getTaskInfos(7);
        // Computed once per request from the namespace root node. It is reused both for the
        // per-date counts and for the last-run summary.
        Set<String> authFileIdSet = authService.filterManageAuth(userId, catalogNodeService.findNodeById(catalogNodeService.getNamespace()));
        List<Map<String, Object>> lastWeekTaskAmount = new ArrayList<>();
        for (TaskIdsOfDateBean taskInfo : taskInfos) {
            Map<String, Object> map = new HashMap<>();
            map.put("date", taskInfo.getDate());
            // Admins get the raw count of task ids for the date. Others count only ids found in
            // authFileIdSet; for example, ids {a, b, c} with the set {a, c} gives 2. isAdmin is
            // evaluated again on every iteration.
            if(UserService.getInstance().isAdmin(userId)){
                map.put("value", taskInfo.getTaskIds().size());
            } else {
                // count() yields a Long here, while size() in the admin branch yields an Integer.
                map.put("value", taskInfo.getTaskIds().stream().filter(authFileIdSet::contains).count());
            }

            lastWeekTaskAmount.add(map);
        }
        // The last-run summary is built from authFileIdSet for admins as well, unlike the per-date
        // counts.
        TaskSummaryEntity taskSummary = instanceService.getLastRecordSummary(authFileIdSet);
        Map<String, Object> devSummary = new HashMap<>();
        devSummary.put("lastSuccessAmount", taskSummary.getLastSuccessAmount());
        devSummary.put("lastFailAmount", taskSummary.getLastFailAmount());
        devSummary.put("lastInvalidAmount", taskSummary.getLastInvalidAmount());
        devSummary.put("lastWeekTaskAmount", lastWeekTaskAmount);
        return ResponseUtils.responseSuccess(devSummary);
    }

    @RequestMapping(value = "/record/detail/{executeId}/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getRecordDetail(HttpServletRequest request, @PathVariable("executeId") String executeId) throws Exception{
        // The left value of the pair is the task id used for the permission check. The log file
        // path on the right is not needed here.
        String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
        Pair<String, String> taskIdAndLogFilePath = instanceService.getTaskIdAndLogFilePath(executeId);
        if (!authService.checkAuth(userId, taskIdAndLogFilePath.getLeft())) {
            return ResponseUtils.responseUnauthorized();
        }
        return ResponseUtils.responseSuccess(instanceService.getRecordDetail(executeId));
    }

    @RequestMapping(value = "/record/file/{executeId}/download", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    public DPResponse<?> exportRecordFile(HttpServletRequest request, HttpServletResponse response, @PathVariable("executeId") String executeId) throws Exception {
        try {
            //校验权限
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            // The left value is the task id used for the permission check, and the right value is
            // the log file path handed to exportRecordFile.
            Pair<String, String> taskIdAndLogFilePath = instanceService.getTaskIdAndLogFilePath(executeId);
            if(!authService.checkAuth(userId, taskIdAndLogFilePath.getLeft())){
                return ResponseUtils.responseUnauthorized();
            } else {
                // The file is written straight into the servlet response, so no body is returned
                // afterwards.
                instanceService.exportRecordFile(taskIdAndLogFilePath.getRight(), response);
            }
            return null;
        } catch (Exception e){
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Record_Export_File_Error", e);
        }
    }

    /**
     * Same flow as executeWork, but the service call is runWorkBookAndDownstream. The path has no
     * leading slash and is still combined with the class prefix.
     */
    @RequestMapping(value = "execute/downstream", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeTaskAndDownstream(HttpServletRequest request, @RequestBody WorkExecuteDTO workExecuteDTO) throws Exception {
        return executeWork(request, workExecuteDTO, username -> instanceService.runWorkBookAndDownstream(workExecuteDTO.getWorkId(), workExecuteDTO.getWorkVersion(), username, DPTriggerMethod.MANUAL, Collections.emptyMap()));
    }

    /**
     * Retry counterpart of the downstream run. It goes through executeWorkRetry, so the response
     * carries only the execute id.
     */
    @RequestMapping(value = "execute/downstream/retry", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> executeTaskAndDownstreamRetry(HttpServletRequest request, @RequestBody WorkExecuteRetryDTO workExecuteDTO) throws Exception {
        return executeWorkRetry(request, workExecuteDTO, username -> instanceService.runWorkBookAndDownstreamRetry(workExecuteDTO.getWorkId(), username,
                workExecuteDTO.getSourceExecuteId(), workExecuteDTO.getParams()));
    }
}
