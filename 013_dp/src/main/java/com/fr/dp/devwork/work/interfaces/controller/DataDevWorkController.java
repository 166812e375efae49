/*
 * Serves HTTP endpoints for data-development works: reading versions, content and components,
 * saving, checking and publishing works along with their dependent sub-works, restoring or rolling
 * back published works, and editing control settings (notice, retry, attribute) for one work or
 * many. Most handlers make one call into DataDevWorkService and turn any exception into a failure
 * response that carries a localized message key. Publishing follows the order check, publish, then
 * record lineage, and collects one OperateResponse per work so that one failed work does not stop
 * the rest. Batch configuration endpoints build a save action and an optional publish action and
 * pass each work through batchOperation. batchOperation applies per-user authority, runs save
 * before publish and resets the work state. The task list loads every matching configuration and
 * pages it in memory.
 */
package com.fr.dp.devwork.work.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.aspect.annotation.DataDevAuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.OperateResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.lineage.application.services.DataDevLineageService;
import com.fr.dp.devwork.schedule.application.services.DataDevScheduleService;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.devwork.work.application.services.impl.ParamValidityServiceImpl;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.exception.DataDevErrorCode;
import com.fr.dp.devwork.work.interfaces.dto.BatchPublishCheckResultDTO;
import com.fr.dp.devwork.work.interfaces.dto.BatchPublishDTO;
import com.fr.dp.devwork.work.interfaces.dto.BatchTimeoutRetryDTO;
import com.fr.dp.devwork.work.interfaces.dto.BatchWorkAttributeDTO;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkDTO;
import com.fr.dp.devwork.work.interfaces.dto.NoticeDTOv2;
import com.fr.dp.devwork.work.interfaces.dto.ParamValidDto;
import com.fr.dp.devwork.work.interfaces.dto.PublishSubWorkDTO;
import com.fr.dp.devwork.work.interfaces.dto.TaskOpsSearchDTO;
import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkAttributeDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkConfigDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkControlDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkPublishDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkRestoreDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkRollbackDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorksToNotifyDTO;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.validaty.ValidityResult;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every field is an injected service bean, so request data moves only through parameters and
 * locals. Handlers without a DataDevAuthorityEntry annotation either need no per-work authority or
 * check it themselves through authService.
 */
@Controller
@RequestMapping("/fdl/dev/work")
public class DataDevWorkController {

    @Autowired
    private DataDevWorkService workService;

    /**
     * The qualified catalog service supplies the published flag, display name, priority version
     * and authorized children of work nodes.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    private PlanService planService;
    @Autowired
    private DataDevScheduleService scheduleService;

    /**
     * Used only by the parameter-validation endpoint, one call per submitted ParamEntity.
     */
    @Autowired
    private ParamValidityServiceImpl validityService;

    /**
     * Returns a work-id-to-boolean authority map for a user. The sub-work publisher and the three
     * batch configuration operations read this map before they touch any work.
     */
    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;

    /**
     * Used only to find which works already have execution records, for the task list.
     */
    @Autowired
    private DataDevInstanceService dataDevInstanceService;

    /**
     * Lineage is written again after each successful publish and after a rollback, so that it
     * follows the work's current nodes.
     */
    @Autowired
    private DataDevLineageService lineageService;

    /**
     * Returns the service's version list unchanged. Any exception becomes a failure carrying the
     * version-list error key.
     */
    @RequestMapping(value = "/{workId}/versions", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getWorkVersionList(@PathVariable String workId) {
        try {
            return ResponseUtils.responseSuccess(workService.getWorkVersionList(workId));
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("get work[workId:%s] version list failed!", workId), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_Work_Version_Error", e);
        }
    }

    /**
     * This is the only read endpoint whose authority annotation sets an explicit UNAUTHORIZED
     * error code. The workVersion path segment is passed to the service as a string.
     */
    @RequestMapping(value = "/info/{workId}/{workVersion}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0, errorCode = DPConstants.ResponseCode.UNAUTHORIZED)
    public DPResponse<?> getWork(@PathVariable String workId, @PathVariable String workVersion) {
        try {
            return ResponseUtils.responseSuccess(workService.getWork(workId, workVersion));
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("get work[workId:%s, workVersion:%s] failed!", workId, workVersion), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Single_Task_Error", e);
        }
    }

    /**
     * Saves the draft, then stores the client-supplied check state, then records an update
     * operation under the workbook's name. If save throws, neither the state update nor the metric
     * runs. If a later step throws, the save has already been stored but the response still
     * reports failure.
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> saveWork(HttpServletRequest request, @RequestBody DataDevWorkDTO dataDevWorkDTO) {
        try {
            final String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            workService.saveWork(userId, dataDevWorkDTO);
            // Runs only after saveWork returns, so a failed save never leaves a new check state on
            // the work.
            workService.updateWorkState(dataDevWorkDTO.getWorkId(), dataDevWorkDTO.getCheckState());
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name",
                    "FDL_DataDev_Etl_Work_Name",
                    dataDevWorkDTO.getWorkBook().getName(),
                    "FDL_Common_Update"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error("save task failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Task_Save_Error", e);
        }
    }

    /**
     * Validates the submitted workbook and returns the caller's sub-works that the client can
     * offer to publish together with it. Nothing is saved or published here.
     */
    @RequestMapping(value = "/publish/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> publishCheck(HttpServletRequest request, @RequestBody DataDevWorkDTO dataDevWorkDTO) {
        try {
            final String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            workService.checkWork(dataDevWorkDTO.getWorkBook());
            List<AuthNodeDTO> subWorks = workService.getSubWorks(userId, dataDevWorkDTO.getWorkBook());
            return ResponseUtils.responseSuccess(new PublishSubWorkDTO(subWorks));
        } catch (Exception e) {
            DPLogger.getLogger().error("publish check failed", e);
            // Unlike most handlers, this passes the exception message itself as the text to show,
            // so the client sees the concrete check failure.
            return ResponseUtils.responseFailAndPrintMsg(e.getMessage(), "Dec-Fdl_FDL_DataDev_Publish_Work_Check_Error");
        }
    }

    /**
     * Runs in three phases: resolve the user, save the draft, then check and publish it. After
     * these phases, the requested sub-works are published regardless of how the main work fared.
     * The HTTP response is always a success wrapper around a list: the main work's result comes
     * first, followed by one result per sub-work. Only a failure to resolve the user fails the
     * whole request.
     */
    @RequestMapping(value = "/publish", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> saveAndPublishWork(HttpServletRequest request, @RequestBody WorkPublishDTO workPublishDTO) {
        final DataDevWorkDTO dataDevWork = workPublishDTO.getDataDevWork();
        List<OperateResponse> operateResponses = new ArrayList<>();

        String userId;
        // Without a user id nothing can be saved or published, so this is the only step that
        // aborts the whole request.
        try {
            userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail(e.getMessage(), e);
        }

        // 保存
        OperateResponse workResult = null;
        // A save failure fills workResult, which then serves as the flag that skips the publish
        // phase.
        try {
            workService.saveWork(userId, dataDevWork);
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name",
                    "FDL_DataDev_Etl_Work_Name",
                    dataDevWork.getWorkBook().getName(),
                    "FDL_Common_Update"));
        } catch (Exception e) {
            DPLogger.getLogger().error("save task failed", e);
            workResult = OperateResponse.ofFail(dataDevWork.getWorkId(), null, e.getMessage());
        }

        // 发布
        if (workResult == null) {
            try {
                // The check runs before publishing, and lineage is recorded only after publishWork
                // returns. A work that fails either step therefore gets no new lineage.
                workService.checkWork(dataDevWork.getWorkBook());
                workService.publishWork(userId, dataDevWork, workPublishDTO.getDescribe());
                lineageService.addLineage(dataDevWork.getWorkId(), dataDevWork.getWorkBook().getName(), dataDevWork.getWorkBook().getNodes());
                workResult = OperateResponse.ofSuccess(dataDevWork.getWorkId());
            } catch (NoTaskCapacityException e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                if (UserService.getInstance().isAdmin(userId)) {
                    workResult = OperateResponse.ofFail(dataDevWork.getWorkId(), null,
                            InterProviderFactory.getProvider().getLocText("FDL_DataDev_Task_Capacity_Error_Content_Admin_User", String.valueOf(e.getTaskCapacity())));
                } else {
                    workResult = OperateResponse.ofFail(dataDevWork.getWorkId(), null,
                            InterProviderFactory.getProvider().getLocText("FDL_DataDev_Task_Capacity_Error_Content_Normal_User"));
                }
            } catch (Exception e) {
                // For other publish errors, the check state sent by the client is written back
                // before the failure is reported.
                DPLogger.getLogger().error("publish task failed", e);
                workService.updateWorkState(dataDevWork.getWorkId(), dataDevWork.getCheckState());
                workResult = OperateResponse.ofFail(dataDevWork.getWorkId(), null, e.getMessage());
            }
        }

        // Sub-works are still processed when the main work failed to save or publish. Each of them
        // is published from its own development version.
        operateResponses.add(workResult);

        // 依赖任务处理
        operateResponses.addAll(publishSubWorks(userId, workPublishDTO.getSubWorkIds(),
                I18nUtil.getLocText("FDL_DataDev_Publish_Sub_Work_Describe", dataDevWork.getWorkBook().getName())));

        // Callers must inspect each OperateResponse, because per-work failures are still returned
        // inside a success response.
        return ResponseUtils.responseSuccess(operateResponses);
    }

    /**
     * Checks each requested work's development version, records a pass or fail for each one, and
     * then lists the sub-works of the passing works. For example, for workIds [A, B] where only A
     * passes, getSubWorks is asked about [A]. If it returns [B, C], the filter leaves [C], because
     * B is already part of the batch.
     */
    @RequestMapping(value = "batch/publish/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> batchPublishCheck(HttpServletRequest request, @RequestBody List<String> workIds) {
        List<OperateResponse> operateResponse = new ArrayList<>();
        for (String workId : workIds) {
            // The try is inside the loop, so one work that fails to load or check does not stop
            // the checks of the others.
            try {
                DataDevWorkDTO work = workService.getWork(workId, WorkVersion.DEVELOPMENT.getName());
                workService.checkWork(work.getWorkBook());
                operateResponse.add(OperateResponse.ofSuccess(workId));

            } catch (Exception e) {
                operateResponse.add(OperateResponse.ofFail(workId, null, e.getMessage()));
            }
        }

        List<AuthNodeDTO> subWorks;
        // The user id is resolved only after the loop. A failure here, or in getSubWorks, discards
        // all per-work results and fails the whole request.
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            subWorks = workService.getSubWorks(userId, operateResponse.stream()
                    .filter(o -> o.getStatus() == OperateResponse.Status.SUCCESS)
                    .map(OperateResponse::getId).collect(Collectors.toList()));
            // Removes sub-works that are already among the requested ids, so none is offered
            // twice.
            subWorks = subWorks.stream().filter(node -> !workIds.contains(node.getId())).collect(Collectors.toList());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail(e.getMessage(), e);
        }

        return ResponseUtils.responseSuccess(new BatchPublishCheckResultDTO(subWorks, operateResponse));
    }

    /**
     * Publishes the development version of each listed work with an empty description, and then
     * publishes the listed sub-works the same way. Each work gets its own result. The outer catch
     * handles only a failure to resolve the user or a failure that escapes publishSubWorks, and in
     * that case the whole request fails.
     */
    @RequestMapping(value = "batch/publish", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> batchPublish(HttpServletRequest request, @RequestBody BatchPublishDTO batchPublishDTO) {
        List<OperateResponse> operateResponse = new ArrayList<>();
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            for (String workId : batchPublishDTO.getWorkIds()) {
                // Same order as the single publish: load, check, publish, record lineage. Unlike
                // the single publish, a failure here does not write back any work state.
                try {
                    DataDevWorkDTO work = workService.getWork(workId, WorkVersion.DEVELOPMENT.getName());
                    workService.checkWork(work.getWorkBook());
                    workService.publishWork(userId, work, "");
                    lineageService.addLineage(work.getWorkId(), work.getWorkBook().getName(), work.getWorkBook().getNodes());
                    operateResponse.add(OperateResponse.ofSuccess(workId));
                } catch (NoTaskCapacityException e) {
                    DPLogger.getLogger().error(e.getMessage(), e);
                    if (UserService.getInstance().isAdmin(userId)) {
                        operateResponse.add(OperateResponse.ofFail(workId, null,
                                InterProviderFactory.getProvider().getLocText("FDL_DataDev_Task_Capacity_Error_Content_Admin_User", String.valueOf(e.getTaskCapacity()))));
                    } else {
                        operateResponse.add(OperateResponse.ofFail(workId, null,
                                InterProviderFactory.getProvider().getLocText("FDL_DataDev_Task_Capacity_Error_Content_Normal_User")));
                    }
                } catch (Exception e) {
                    operateResponse.add(OperateResponse.ofFail(workId, null, e.getMessage()));
                }
            }

            operateResponse.addAll(publishSubWorks(userId, batchPublishDTO.getSubWorkIds(), ""));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail(e.getMessage(), e);
        }
        return ResponseUtils.responseSuccess(operateResponse);
    }

    /**
     * Publishes the development version of each sub-work for which the user has authority, and
     * returns one result per id in input order. A null list gives an empty result. An empty list
     * still makes the authority lookup, with an empty stream.
     */
    private List<OperateResponse> publishSubWorks(String userId, List<String> subWorks, String describe) {
        List<OperateResponse> operateResponses = new ArrayList<>();
        if (subWorks == null) {
            return operateResponses;
        }
        // Authority for all ids is fetched in one call. The map must hold an entry for every id,
        // because the boolean is unboxed before the per-work try.
        Map<String, Boolean> entityAuth = authService.getEntityAuth(userId, subWorks.stream());

        for (String workId : subWorks) {
            // A work the user lacks authority for is reported with the authority message and is
            // never loaded.
            if (!entityAuth.get(workId)) {
                operateResponses.add(OperateResponse.ofFail(workId, null,
                        InterProviderFactory.getProvider().getLocText("Dec-Fdl_FDL-Authority-07")));
                continue;
            }

            // Any failure, including a capacity failure, is caught per work, so the remaining
            // sub-works are still attempted.
            try {
                DataDevWorkDTO work = workService.getWork(workId, WorkVersion.DEVELOPMENT.getName());
                workService.checkWork(work.getWorkBook());
                workService.publishWork(userId, work, describe);
                lineageService.addLineage(work.getWorkId(), work.getWorkBook().getName(), work.getWorkBook().getNodes());
                operateResponses.add(OperateResponse.ofSuccess(workId));
            } catch (NoTaskCapacityException e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                if (UserService.getInstance().isAdmin(userId)) {
                    operateResponses.add(OperateResponse.ofFail(workId, null,
                            InterProviderFactory.getProvider().getLocText("FDL_DataDev_Task_Capacity_Error_Content_Admin_User", String.valueOf(e.getTaskCapacity()))));
                } else {
                    operateResponses.add(OperateResponse.ofFail(workId, null,
                            InterProviderFactory.getProvider().getLocText("FDL_DataDev_Task_Capacity_Error_Content_Normal_User")));
                }
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                operateResponses.add(OperateResponse.ofFail(workId, null, e.getMessage()));
            }
        }
        return operateResponses;
    }

    /**
     * Restores a work only if its catalog node is already published. The user id comes from
     * AuthUtils here, not from the cookie lookup that the save and publish handlers use.
     */
    @RequestMapping(value = "/restore", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> restoreWork(HttpServletRequest request, @RequestBody WorkRestoreDTO workRestoreDTO) {
        try {
            // This guard returns its own failure key before any change is made.
            if (!catalogNodeService.findNodeById(workRestoreDTO.getWorkId()).isPublished()) {
                return ResponseUtils.responseFail("FDL_DateDev_Has_Not_Published_Yet");
            }
            final String userId = AuthUtils.getUserIdFromRequest(request);
            workService.restoreWork(userId, workRestoreDTO.getWorkId());
            // The node is looked up a second time, after the restore, to get the name for the
            // operation record.
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name",
                    "FDL_DataDev_Etl_Work_Name",
                    catalogNodeService.findNodeById(workRestoreDTO.getWorkId()).getName(),
                    "FDL_Common_Update"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error("restore task failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Task_Save_Error", e);
        }
    }


    /**
     * Rolls a published work back to the requested version, records the update, and then rebuilds
     * lineage from that version's nodes so that lineage matches the restored content.
     */
    @RequestMapping(value = "/rollback", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> rollbackWork(HttpServletRequest request, @RequestBody WorkRollbackDTO workRollbackDTO) {
        try {
            if (!catalogNodeService.findNodeById(workRollbackDTO.getWorkId()).isPublished()) {
                return ResponseUtils.responseFail("FDL_DateDev_Has_Not_Published_Yet");
            }
            final String userId = AuthUtils.getUserIdFromRequest(request);
            workService.rollbackWork(userId, workRollbackDTO.getWorkId(), workRollbackDTO.getWorkVersion());
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name",
                    "FDL_DataDev_Etl_Work_Name",
                    catalogNodeService.findNodeById(workRollbackDTO.getWorkId()).getName(),
                    "FDL_Common_Update"));

            String workId = workRollbackDTO.getWorkId();
            // The numeric version from the request is turned into a string because getWork takes
            // the version as a name.
            DataDevWorkDTO work = workService.getWork(workId, String.valueOf(workRollbackDTO.getWorkVersion()));
            // Lineage is written last. If it fails, the rollback has already happened but the
            // handler still returns a failure.
            lineageService.addLineage(workId, work.getWorkBook().getName(), work.getWorkBook().getNodes());
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error("rollback task failed", e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Task_Save_Error", e);
        }
    }

    /**
     * Returns only the parameters that fail validation, each with its name and message. An empty
     * list means every parameter passed. The endpoint has no per-work authority annotation.
     */
    @RequestMapping(value = "/param/valid", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getWorkInfo(@RequestBody List<ParamEntity> entities) {
        try {
            List<ParamValidDto> result = new ArrayList<>();
            for (ParamEntity entity : entities) {
                ValidityResult check = validityService.check(entity);
                if (!check.isValid()) {
                    result.add(new ParamValidDto(entity.getName(), check.getMessage()));
                }
            }
            return ResponseUtils.responseSuccess(result);

        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Task_Param_Valid_Error", e);
        }
    }

    /**
     * For the PUBLISHED version name, the handler resolves which stored version to read through
     * WorkVersionUtil.getPriorityVersion on the catalog node. Any other name is passed to the
     * service unchanged.
     */
    @RequestMapping(value = "/control/{workId}/{workVersion}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getControlConfig(@PathVariable String workId, @PathVariable String workVersion) {
        try {
            if (WorkVersion.fromName(workVersion) == WorkVersion.PUBLISHED) {
                INode nodeById = catalogNodeService.findNodeById(workId);
                return ResponseUtils.responseSuccess(
                        workService.getWorkControl(workId, WorkVersionUtil.getPriorityVersion(nodeById)));
            } else {
                return ResponseUtils.responseSuccess(workService.getWorkControl(workId, workVersion));
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Conf_Work_Control_Get_Error", e);
        }
    }


    /**
     * Saves the control settings, then resets the work state with a null check state. If the save
     * throws, the state is left as it was.
     */
    @RequestMapping(value = "/control/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> saveWorkControl(@RequestBody WorkControlDTO workControlDTO) {
        try {
            workService.saveWorkControl(workControlDTO);
            workService.updateWorkState(workControlDTO.getWorkId(), null);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Conf_Work_Control_Save_Error", e);
        }
    }

    /**
     * Saves first. A save failure returns its own error key. After a successful save, the work
     * must already be published. If it is not, the request fails, but the saved settings stay in
     * place and the state is not reset.
     */
    @RequestMapping(value = "control/publish", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> saveAndPublishWorkControl(HttpServletRequest request, @RequestBody WorkControlDTO workControlDTO) {
        try {
            workService.saveWorkControl(workControlDTO);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Conf_Work_Control_Save_Error", e);
        }

        try {
            final String userId = AuthUtils.getUserIdFromRequest(request);
            if (!catalogNodeService.findNodeById(workControlDTO.getWorkId()).isPublished()) {
                return ResponseUtils.responseFail("FDL_DataDev_Work_Not_Published_Error");
            }
            // Only a failure thrown in this try, for example in publishing, resets the work state
            // before the error is returned.
            workService.publishWorkControl(userId, workControlDTO);
        } catch (Exception e) {
            workService.updateWorkState(workControlDTO.getWorkId(), null);
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Conf_Attribute_Published_Error", e);
        }
        return ResponseUtils.responseSuccess();
    }

    /**
     * Save-only variant: batchNotifyConfigOperation runs without a publish action, so each work's
     * state is reset right after its save.
     */
    @RequestMapping(value = "/notify/config/batch/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> batchSaveNotifyConfig(HttpServletRequest request, @RequestBody WorksToNotifyDTO worksToNotifyDTO) {
        return batchNotifyConfigOperation(request, worksToNotifyDTO, false);
    }

    /**
     * Save-and-publish variant: after each save, the notice is also published for works whose
     * catalog node is already published.
     */
    @RequestMapping(value = "/notify/config/batch/publish", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> batchSaveAndPublishNotifyConfig(HttpServletRequest request, @RequestBody WorksToNotifyDTO worksToNotifyDTO) {
        return batchNotifyConfigOperation(request, worksToNotifyDTO, true);
    }

    /**
     * Applies one notice to every listed work. The save writes the development version, and the
     * optional publish copies the notice into the work's current priority-version control and
     * publishes that control. Authority for all ids is fetched once and checked per work in
     * batchOperation. A failure outside the per-work steps, such as resolving the user, fails the
     * whole request.
     */
    private DPResponse<?> batchNotifyConfigOperation(HttpServletRequest request, WorksToNotifyDTO worksToNotifyDTO, boolean publish) {
        List<OperateResponse> operateResponses = new ArrayList<>();
        List<String> workIds = worksToNotifyDTO.getIds();
        final NoticeDevWorkEntity notice = worksToNotifyDTO.getNotice();
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            Map<String, Boolean> entityAuth = authService.getEntityAuth(userId, workIds.stream());

            //保存的方法
            Consumer<String> saveConsumer = id -> workService.saveNotifyConfig(id, new NoticeDTOv2(id, notice), WorkVersion.DEVELOPMENT.getName());

            //发布的方法
            Consumer<String> publishConsumer = null;
            // With publish false the action stays null, which tells batchOperation to save only.
            if (publish) {
                // Reads the control from the version that getPriorityVersion picks, replaces only
                // its notice, and republishes it, so the other settings are kept.
                publishConsumer = id -> {
                    INode nodeById = catalogNodeService.findNodeById(id);
                    WorkControlDTO workControl = workService.getWorkControl(id, WorkVersionUtil.getPriorityVersion(nodeById));
                    workControl.setNotice(new NoticeDTOv2(id, notice));
                    try {
                        workService.publishWorkControl(userId, workControl);
                    } catch (IOException e) {
                        // Consumer cannot throw a checked IOException, so it is rethrown as a
                        // FineDPException that batchOperation catches per work.
                        throw FineDPException.asException(DataDevErrorCode.PUBLISH_WORK_ERROR, e);
                    }
                };
            }

            for (String workId : workIds) {
                OperateResponse response = batchOperation(workId, entityAuth, saveConsumer, publishConsumer);
                operateResponses.add(response);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Conf_Notify_Batch_Save_Error", e);
        }
        return ResponseUtils.responseSuccess(operateResponses);
    }


    @RequestMapping(value = "/retry/config/batch/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> batchSaveRetryConfig(HttpServletRequest request, @RequestBody BatchTimeoutRetryDTO batchRetryDTO) {
        return batchRetryConfigOperation(request, batchRetryDTO, false);
    }

    @RequestMapping(value = "/retry/config/batch/publish", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> batchSaveAndPublishRetryConfig(HttpServletRequest request, @RequestBody BatchTimeoutRetryDTO batchRetryDTO) {
        return batchRetryConfigOperation(request, batchRetryDTO, true);
    }

    /**
     * Works like the notice batch, but one TimeoutRetryDTO instance is shared by all ids. Each
     * action first stamps the current id onto it. This is correct only because the loop runs the
     * actions one at a time and each one finishes before the next id is stamped.
     */
    private DPResponse<?> batchRetryConfigOperation(HttpServletRequest request, BatchTimeoutRetryDTO batchRetryDTO, boolean publish) {
        List<OperateResponse> operateResponses = new ArrayList<>();
        List<String> workIds = batchRetryDTO.getIds();
        TimeoutRetryDTO retryDTO = batchRetryDTO.getRetryDTO();
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            Map<String, Boolean> entityAuth = authService.getEntityAuth(userId, workIds.stream());

            //保存的方法
            Consumer<String> saveConsumer = id -> {
                retryDTO.setId(id);
                workService.saveTimeoutRetryConfig(id, retryDTO, WorkVersion.DEVELOPMENT.getName());
            };

            //发布的方法
            Consumer<String> publishConsumer = null;
            if (publish) {
                // The id is set again because the publish action may run for a work right after
                // its save and must not rely on the stamp from the save.
                publishConsumer = id -> {
                    retryDTO.setId(id);
                    INode nodeById = catalogNodeService.findNodeById(id);
                    WorkControlDTO workControl = workService.getWorkControl(id, WorkVersionUtil.getPriorityVersion(nodeById));
                    // Only the retry part of the fetched control is replaced before the control is
                    // republished.
                    workControl.setRetry(retryDTO);
                    try {
                        workService.publishWorkControl(userId, workControl);
                    } catch (IOException e) {
                        // The checked IOException is wrapped so that it can leave the Consumer and
                        // become a per-work failure.
                        throw FineDPException.asException(DataDevErrorCode.PUBLISH_WORK_ERROR, e);
                    }
                };
            }

            for (String workId : workIds) {
                OperateResponse response = batchOperation(workId, entityAuth, saveConsumer, publishConsumer);
                operateResponses.add(response);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Conf_Retry_Save_Error", e);
        }
        return ResponseUtils.responseSuccess(operateResponses);
    }


    @RequestMapping(value = "/attribute/config/batch/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> batchSaveWorkAttribute(HttpServletRequest request, @RequestBody BatchWorkAttributeDTO batchWorkAttributeDTO) {
        return batchAttributeOperation(request, batchWorkAttributeDTO, false);
    }

    @RequestMapping(value = "/attribute/config/batch/publish", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> batchSaveAndPublishAttribute(HttpServletRequest request, @RequestBody BatchWorkAttributeDTO batchWorkAttributeDTO) {
        return batchAttributeOperation(request, batchWorkAttributeDTO, true);
    }

    /**
     * There is no try here, so an exception from formatWork leaves the handler instead of becoming
     * a failure response.
     */
    @RequestMapping(value = "/format", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> workFormat(@RequestBody DataDevWorkDTO dataDevWorkDTO) {
        return ResponseUtils.responseSuccess(workService.formatWork(dataDevWorkDTO));
    }

    /**
     * Works like the retry batch, but for work attributes. The single WorkAttributeDTO is stamped
     * with each id before it is saved or placed into that work's priority-version control. A
     * failure outside the per-work steps returns the priority-save error key.
     */
    private DPResponse<?> batchAttributeOperation(HttpServletRequest request, BatchWorkAttributeDTO batchWorkAttributeDTO, boolean publish) {
        List<OperateResponse> operateResponses = new ArrayList<>();
        List<String> workIds = batchWorkAttributeDTO.getIds();
        WorkAttributeDTO workAttributeDTO = batchWorkAttributeDTO.getWorkAttributeDTO();
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            Map<String, Boolean> entityAuth = authService.getEntityAuth(userId, workIds.stream());

            //保存的方法
            Consumer<String> saveConsumer = id -> {
                workAttributeDTO.setId(id);
                workService.saveWorkAttribute(id, workAttributeDTO, WorkVersion.DEVELOPMENT.getName());
            };

            //发布的方法
            Consumer<String> publishConsumer = null;
            if (publish) {
                publishConsumer = id -> {
                    // Stamping the id here keeps the shared DTO matched to the work being
                    // published.
                    workAttributeDTO.setId(id);
                    INode nodeById = catalogNodeService.findNodeById(id);
                    WorkControlDTO workControl = workService.getWorkControl(id, WorkVersionUtil.getPriorityVersion(nodeById));
                    workControl.setWorkAttribute(workAttributeDTO);
                    try {
                        workService.publishWorkControl(userId, workControl);
                    } catch (IOException e) {
                        throw FineDPException.asException(DataDevErrorCode.PUBLISH_WORK_ERROR, e);
                    }
                };
            }

            for (String workId : workIds) {
                OperateResponse response = batchOperation(workId, entityAuth, saveConsumer, publishConsumer);
                operateResponses.add(response);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Conf_Work_Priority_Save_Error", e);
        }
        return ResponseUtils.responseSuccess(operateResponses);
    }

    /**
     * Runs one work through a batch: authority check, save, then publish or a state reset, and
     * returns exactly one result. Throwable is caught, not just Exception, so even errors become
     * per-work failures and the loop goes on. The authority map must contain workId, because a
     * missing entry unboxes null before any try.
     */
    private OperateResponse batchOperation(String workId, Map<String, Boolean> entityAuth, Consumer<String> saveConsumer, Consumer<String> publishConsumer) {
        if (!entityAuth.get(workId)) {
            return OperateResponse.ofFail(workId, null,
                    InterProviderFactory.getProvider().getLocText("Dec-Fdl_FDL-Authority-07"));
        }
        try {
            saveConsumer.accept(workId);
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return OperateResponse.ofFail(workId, null, e.getMessage());
        }

        // A null publish action means save-only mode.
        if (publishConsumer != null) {
            try {
                // Publishing control settings needs an already published node. This failure is
                // returned after the save has succeeded, and no state reset happens on this path.
                if (!catalogNodeService.findNodeById(workId).isPublished()) {
                    return OperateResponse.ofFail(workId, null,
                            InterProviderFactory.getProvider().getLocText("FDL_DataDev_Work_Not_Published_Error"));
                }
                publishConsumer.accept(workId);
            } catch (Throwable e) {
                // On a publish failure the state is reset with null before the failure is
                // reported.
                workService.updateWorkState(workId, null);
                DPLogger.getLogger().error(e.getMessage(), e);
                return OperateResponse.ofFail(workId, null, e.getMessage());
            }
        } else {
            // In save-only mode, every successful save is followed by a state reset.
            workService.updateWorkState(workId, null);
        }
        return OperateResponse.ofSuccess(workId);
    }

    /**
     * Loads every matching work configuration, marks which ones have execution records, and then
     * pages the list in memory. totalCount is the size before paging. For example, numPerPage 20
     * and page 3 skip 40 items and return items 41 to 60. Page 0 gives a negative skip, which
     * Stream.skip rejects with IllegalArgumentException, and that becomes a failure response.
     */
    @RequestMapping(value = "/task/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTaskList(HttpServletRequest request, @RequestBody TaskOpsSearchDTO taskOpsSearchDTO) {

        try {
            // Unlike the other handlers, this one resolves the user with getCurrentUserId rather
            // than the cookie-specific lookup.
            String userId = UserService.getInstance().getCurrentUserId(request);

            //权限集合已经在目录那端拿好了
            List<INode> nodes = catalogNodeService.getNodeChildren(userId,taskOpsSearchDTO.getNodeFindDTO());
            Map<String, Object> result = new HashMap<>();
            //通过查询条件查询任务的关联任务配置
            List<WorkConfigDTO> workConfigs = workService.getWorkConfigList(nodes, taskOpsSearchDTO);
            // The record flag is filled for every configuration before paging, not just for the
            // page that is returned.
            this.fillOtherAttribute(workConfigs);

            List<WorkConfigDTO> pageWorkConfigs = workConfigs.stream()
                    .skip(taskOpsSearchDTO.getNumPerPage() * (taskOpsSearchDTO.getPage() - 1))
                    .limit(taskOpsSearchDTO.getNumPerPage())
                    .collect(Collectors.toList());
            result.put("totalCount", workConfigs.size());
            result.put("tasks", pageWorkConfigs);
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Tasks_List_Error", e);
        }
    }

    /**
     * Collects the work ids into a set so that duplicates are queried once. It then makes one
     * batch lookup and sets existExecRecord on each configuration by checking membership in the
     * returned set.
     */
    private void fillOtherAttribute(List<WorkConfigDTO> workConfigs) {
        Set<String> workIds = workConfigs.stream().map(e -> e.getWorkId()).collect(Collectors.toSet());
        Set<String> taskIdsWithRecord = dataDevInstanceService.getTaskIdsWithRecord(workIds);
        workConfigs.stream().forEach(e -> e.setExistExecRecord(taskIdsWithRecord.contains(e.getWorkId())));
    }

    /**
     * Returns the service's component list for the work. Any failure becomes the component-get
     * error key.
     */
    @RequestMapping(value = "/component/{workId}/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getWorkComponents(@PathVariable String workId) {
        try {
            return ResponseUtils.responseSuccess(workService.getWorkComponents(workId));
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("get work[workId:%s] components failed!", workId), e);
            return ResponseUtils.responseFail("FDL_DataDev_Info_Work_Component_Get_Error", e);
        }
    }

    /**
     * Overloads the parameter-validation handler's name, but is mapped to its own path. It passes
     * the requesting user's id and the requested id set to the service and carries no per-work
     * authority annotation. The response parameter is not used.
     */
    @RequestMapping(value = "/info", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse getWorkInfo(HttpServletRequest request, HttpServletResponse response, @RequestBody Set<String> workIds) {
        try {
            return ResponseUtils.responseSuccess(workService.getWorkInfos(AuthUtils.getUserIdFromRequest(request), workIds));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_DataDev_Get_Work_Info_Error", e);
        }
    }

}
