/*
 * Exposes POST endpoints under /fdl/pipeline/task that start, pause and re-sync pipeline tasks,
 * handing the actual work to executeService and recording each action as an operation metric and
 * often a task log entry. The single-task endpoints carry the pipeline authority annotation and
 * check the task status before acting. The batch endpoints check catalog authority per task
 * themselves and return one OperateResponse per task instead of failing the whole request.
 * Starting consults the resource lock service so that a locked task is refused. Batch start runs
 * its starts on a shared ten-thread pool and waits on a latch until each one finishes.
 */
package com.fr.dp.work.interfaces.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.PipelineAuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.OperateResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.spi.ResourceLockService;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.work.distributed.service.PipelineTaskExecuteServiceProxy;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.dp.work.domain.dataobject.ReSyncBean;
import com.fr.dp.work.domain.dataobject.RequestStartInfoBean;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

/**
 * Pipeline任务执行Controller
 */
@Controller
@RequestMapping("/fdl/pipeline/task")
public class FineDPPipelineTaskController {

    /**
     * Every endpoint hands its start, pause or re-sync work to this service.
     */
    @Autowired
    PipelineTaskExecuteServiceProxy executeService;
    /**
     * Checks whether a user id has authority over a task id; it is used only by the two batch
     * endpoints, which loop over their task ids themselves.
     */
    @Autowired
    @Qualifier("pipelineCatalogAuthService")
    private CatalogAuthService catalogAuthService;
    /**
     * Turns a task id into the display name recorded in each operation metric.
     */
    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    /**
     * Supplies the current task status that the single start and pause endpoints check before
     * acting.
     */
    @Autowired
    private PipelineTaskService taskService;
    /**
     * Says whether a task is locked against the caller's client id and username, and lockBy names
     * the holder, which becomes the text of the failure.
     */
    @Autowired
    @Qualifier("pipelineResourceLockProvider")
    private ResourceLockService resourceLockService;


    /**
     * Shared by every batch-start request for the controller's lifetime, so at most ten starts run
     * at once across concurrent batch requests and further starts queue.
     */
    private final ExecutorService batchStartExecutorPool = Executors.newFixedThreadPool(10);

    /**
     * targetIndex = 0 points the authority aspect at the first argument, the start bean.
     */
    @RequestMapping(value = "/start", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> startTask(@RequestBody RequestStartInfoBean startInfoBean, HttpServletRequest request) {
        String taskId = startInfoBean.getTaskId();
        boolean checkPoint = startInfoBean.isCheckPoint();
        try {
            // The username is paired with the request's clientId for the lock check below.
            String username = DecisionServiceManager
                    .getInstance()
                    .getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request)
                    .getUserName();

            // A locked task ends the request here with a failure naming the holder, before any
            // metric is submitted.
            if (resourceLockService.locked(taskId, startInfoBean.getClientId(), username)) {
                return ResponseUtils.responseFailAndPrintMsg("FDL_Common_Resource_Task_Start_Failed", "Dec-Fdl_Pipeline_Log_Start_Task_Failed", resourceLockService.lockBy(taskId, startInfoBean.getClientId(), username));
            }
            // This default success bean is returned unchanged when the task is already running, so
            // no second start happens.
            PipelineStartInfoBean infoBean = PipelineStartInfoBean.getSuccess();
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "FDL_Pipeline_Module_Name",
                    "FDL_Pipeline_Work_Name",
                    catalogNodeService.getNameById(taskId),
                    "FDL_Common_Start"
                    ));
            // Any status other than RUNNING goes to executeService.start with the checkpoint flag
            // from the request.
            if (taskService.getTaskInfo(taskId).getStatus() != PipelineTaskStatus.RUNNING) {
                infoBean = executeService.start(taskId, checkPoint);
            }
            return ResponseUtils.responseSuccess(infoBean);
        } catch (FineDPException e) {
            // A FineDPException is written only to the task's own log, keyed by the task id.
            PipelineLogger.getLogger(taskId).getTask()
                    .error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Start_Task_Failed"), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Log_Start_Task_Failed", e);
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            if (StringUtils.isNotEmpty(taskId)) {
                PipelineLogger.getLogger(taskId).getTask()
                        .error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Start_Task_Failed"), e);
            }
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Start_Task_Failed", e);
        }
    }

    /**
     * The response is a success holding one entry per input task, even when some tasks failed. An
     * overall failure comes only from an exception outside the per-task workers, such as one
     * raised during user lookup or filtering.
     */
    @RequestMapping(value = "/batch/start", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> batchStartTask(HttpServletRequest request,
                                        @RequestBody final List<RequestStartInfoBean> startInfoBeans) throws InterruptedException {
        // A concurrent queue is used because pool threads append results while the request thread
        // has already added filter failures. Entries appear in completion order, not input order.
        final ConcurrentLinkedQueue<OperateResponse> startInfoBeanResults = new ConcurrentLinkedQueue<OperateResponse>();
        try {
            User user = DecisionServiceManager
                    .getInstance()
                    .getService(DecisionUserServiceProvider.class)
                    .getUserByRequest(request);
            final String userId = user.getId();
            final String username = user.getUserName();
            List<RequestStartInfoBean> doStartInfoBeans = new ArrayList<RequestStartInfoBean>();
            // Rejected tasks get a failure entry at once and are not started. For example, three
            // tasks with one unauthorized and one locked leave a single task in doStartInfoBeans.
            for (RequestStartInfoBean startInfoBean : startInfoBeans) {
                String taskId = startInfoBean.getTaskId();
                if (!catalogAuthService.checkAuth(userId, taskId)) {
                    startInfoBeanResults.add(OperateResponse.ofFail(taskId, "Dec-Fdl_FDL-Authority-07"));
                    continue;
                }
                if (resourceLockService.locked(taskId, startInfoBean.getClientId(), username)) {
                    startInfoBeanResults.add(OperateResponse.ofFail(taskId, InterProviderFactory.getProvider().getLocText("FDL_Common_Resource_Task_Start_Failed", resourceLockService.lockBy(taskId, startInfoBean.getClientId(), username))));
                    continue;
                }
                doStartInfoBeans.add(startInfoBean);
            }
            // With nothing to start, the pool and latch are skipped and only the failure entries
            // are returned.
            if (!doStartInfoBeans.isEmpty()) {
                //批量开启线程池
                final CountDownLatch latch = new CountDownLatch(doStartInfoBeans.size());
                for (final RequestStartInfoBean startInfoBean : doStartInfoBeans) {
                    final String taskId = startInfoBean.getTaskId();
                    // The metric is submitted on the request thread before the job is queued, so
                    // it is recorded even if the start later fails.
                    MetricRegistry.getMetric().submit(OperateMessage.build(
                            "FDL_Pipeline_Module_Name",
                            "FDL_Pipeline_Work_Name",
                            catalogNodeService.getNameById(taskId),
                            "FDL_Common_Start"
                    ));
                    batchStartExecutorPool.submit(() -> {
                        try {
                            PipelineStartInfoBean startResult = executeService.start(taskId, startInfoBean.isCheckPoint());
                            // A positive start status is reported as a failure carrying the status
                            // as text plus the message; zero or a negative status counts as
                            // success.
                            startInfoBeanResults.add(startResult.getStartStatus() > 0 ? OperateResponse.ofFail(taskId, String.valueOf(startResult.getStartStatus()), startResult.getMessage()) : OperateResponse.ofSuccess(taskId));
                        } catch (Throwable e) {
                            DPLogger.getLogger().error(e.getMessage(), e);
                            if (StringUtils.isNotEmpty(taskId)) {
                                PipelineLogger.getLogger(taskId).getTask()
                                        .error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Start_Task_Failed"), e);
                            }
                            // A start that throws becomes a failure entry with the exception
                            // message, so one bad task does not abort the rest of the batch.
                            startInfoBeanResults.add(OperateResponse.ofFail(taskId, e.getMessage()));
                        } finally {
                            latch.countDown();
                        }
                    });
                }
                // Blocks the request thread with no timeout until every worker has counted down.
                latch.await();
            }
            return ResponseUtils.responseSuccess(startInfoBeanResults);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Start_Task_Failed", e);
        }
    }

    /**
     * Pauses the task only while it is RUNNING; any other status returns success without calling
     * pause.
     */
    @RequestMapping(value = "/pause/{taskId}", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> pauseTask(@PathVariable("taskId") String taskId) {
        try {
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "FDL_Pipeline_Module_Name",
                    "FDL_Pipeline_Work_Name",
                    catalogNodeService.getNameById(taskId),
                    "FDL_Common_Pause"
            ));
            if (taskService.getTaskInfo(taskId).getStatus() == PipelineTaskStatus.RUNNING) {
                // The start of the pause is logged before the call, so a failing pause leaves both
                // this entry and the error entry in the task log.
                PipelineLogger.getLogger(taskId).getTask()
                        .basic(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Pause_Task_Start"), "");
                executeService.pause(taskId);
            }
            return ResponseUtils.responseSuccess();
        } catch (FineDPException e) {
            PipelineLogger.getLogger(taskId).getTask()
                    .error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Pause_Task_Failed"), e);
            // For a FineDPException, the exception's own message is passed as the response key.
            return ResponseUtils.responseFail(e.getMessage(), e);
        } catch (Throwable e) {
            PipelineLogger.getLogger(taskId).getTask()
                    .error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Pause_Task_Failed"), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Pause_Error", e);
        }
    }

    @RequestMapping(value = "/batch/pause", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> pauseTask(HttpServletRequest request,
                                   @RequestBody List<String> taskIds) {
        List<OperateResponse> stopInfoBeanResults = new ArrayList<OperateResponse>();
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            for (String taskId : taskIds) {
                // The per-task try records one failing task as a failure entry and lets the loop
                // continue with the next id.
                try {
                    if (!catalogAuthService.checkAuth(userId, taskId)) {
                        stopInfoBeanResults.add(OperateResponse.ofFail(taskId, "Dec-Fdl_FDL-Authority-07"));
                        continue;
                    }
                    MetricRegistry.getMetric().submit(OperateMessage.build(
                            "FDL_Pipeline_Module_Name",
                            "FDL_Pipeline_Work_Name",
                            catalogNodeService.getNameById(taskId),
                            "FDL_Common_Pause"
                    ));
                    PipelineLogger.getLogger(taskId).getTask()
                            .basic(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Pause_Task_Start"), "");
                    executeService.pause(taskId);
                    stopInfoBeanResults.add(OperateResponse.ofSuccess(taskId));
                } catch (Throwable e) {
                    stopInfoBeanResults.add(OperateResponse.ofFail(taskId, e.getMessage()));
                }
            }
            // Results keep the input order because they are appended on this thread.
            return ResponseUtils.responseSuccess(stopInfoBeanResults);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Pause_Error", e);
        }
    }

    /**
     * Re-syncs tables for the task in the bean.
     */
    @RequestMapping(value = "/reSync", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @PipelineAuthorityEntry(targetIndex = 0)
    public DPResponse<?> reSyncTable(@RequestBody ReSyncBean reSyncBean) {
        try {
            // The start is logged under RE_SYNC_TABLE before the metric and the call, so a failed
            // re-sync shows both its start entry and its failure entry.
            PipelineLogger.getLogger(reSyncBean.getTaskId()).getTask()
                    .basic(LogType.RE_SYNC_TABLE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_ReSync_Start"));
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "FDL_Pipeline_Module_Name",
                    "FDL_Pipeline_Work_Name",
                    catalogNodeService.getNameById(reSyncBean.getTaskId()),
                    "FDL_Common_Re_Sync"
            ));
            executeService.reSyncTable(reSyncBean);
            return ResponseUtils.responseSuccess();
        } catch (Throwable e) {
            // Any failure is written both to the general log and to the task's log under the same
            // RE_SYNC_TABLE type.
            DPLogger.getLogger().error(e.getMessage(), e);
            PipelineLogger.getLogger(reSyncBean.getTaskId()).getTask()
                    .error(LogType.RE_SYNC_TABLE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_ReSync_Start_Failed"), e);
            return ResponseUtils.responseFail("Dec-Fdl_Pipeline_Resync_Error", e);
        }

    }
}
