/*
 * Spring MVC controller for event schedule plans, mounted under "fdl/plan/event", serving
 * endpoints that switch plan status, read, save and delete plans, task groups and the lines
 * between them, look up candidates, and locate a plan's page in the overview list. Each endpoint
 * hands its arguments to the single injected EventSchedulePlanService and wraps the result with
 * ResponseUtils. When an endpoint catches an exception it logs it and returns a failure response
 * keyed by its own message string. Endpoints that change data also call metricSubmit with the
 * affected plan's name, and the delete endpoints read that name before calling the service's
 * delete.
 */
package com.fr.dp.schedule.event.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.OperateResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.plan.interfaces.dto.BatchPlanScheduleSwitchDTO;
import com.fr.dp.plan.interfaces.dto.EventSchedulePlanOpsSearchDTO;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.event.interfaces.dto.CandidateNodeDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanBasicDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanOverviewDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupAndLineDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupLineDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupUpDownstreamDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupUpDownstreamLineDTO;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.util.CollectionUtil;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every endpoint below carries the same cookie-token login check and the same
 * "dataDevEntryAuthorityService" authority entry, so a new endpoint needs both annotations to
 * behave like its neighbours. The controller holds no state of its own beyond the injected
 * service.
 */
@Controller
@RequestMapping("fdl/plan/event")
public class EventSchedulePlanController {

    /**
     * The only collaborator. Every read, write and name lookup for metrics goes through it, so the
     * controller keeps no cache between calls.
     */
    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;

    /**
     * 计划批量暂停/执行
     *
     * @param batchPlanSwitchDTO 批量操作的ids
     * @return 每个id的操作结果
     */
    @RequestMapping(value = "schedule/status/batch/switch", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> batchSwitchSchedule(HttpServletRequest request,
                                             @RequestBody BatchPlanScheduleSwitchDTO batchPlanSwitchDTO) {
        // One OperateResponse per requested id is collected here, so a failure on one plan is
        // reported for that id while the loop carries on with the rest.
        List<OperateResponse> responses = new ArrayList<>();

        // The target state is read once and applied to every id. The whole batch is either opened
        // or closed; a mixed request is not possible.
        boolean open = batchPlanSwitchDTO.isOpen();
        for (String planId : batchPlanSwitchDTO.getIds()) {
            try {
                // The basic record is fetched before the switch only to get the plan name for the
                // operation record. The state to log comes from the request flag, not from this
                // record.
                EventSchedulePlanBasicDTO planBasicDTO = eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(planId);
                eventSchedulePlanService.switchSchedulePlan(planId, open);

                // The label follows the requested flag. For example, open=true on ids ["a","b"]
                // records "FDL_Common_Open" once for each plan that switched without error.
                metricSubmit(planBasicDTO.getName(), (batchPlanSwitchDTO.isOpen() ? "FDL_Common_Open" : "FDL_Common_Close"));

                responses.add(OperateResponse.ofSuccess(planId));
            } catch (Exception e) {
                // Any exception from the lookup, the switch or the metric call lands here. That id
                // is marked failed with the exception message and the loop moves on to the next
                // id.
                DPLogger.getLogger().error(e.getMessage(), e);
                responses.add(OperateResponse.ofFail(planId, e.getMessage()));
            }
        }
        // The envelope reports success even when every id failed. Callers must inspect each
        // OperateResponse in the body to learn the per-plan outcome.
        return ResponseUtils.responseSuccess(responses);
    }

    /**
     * 计划 执行/暂停
     *
     * @param planId 计划ID
     */
    @RequestMapping(value = "/status/{planId}/switch", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> switchSchedule(HttpServletRequest request,
                                        @PathVariable String planId) {
        try {
            // This one-argument overload is given no target state. The resulting state is
            // therefore unknown until the plan is read again on the next line.
            eventSchedulePlanService.switchSchedulePlan(planId);

            // The plan is read after the switch so its status reflects the new state. If the
            // status is now OPEN the label is "FDL_Common_Open"; any other status records
            // "FDL_Common_Close".
            EventSchedulePlanBasicDTO planBasicDTO = eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(planId);
            metricSubmit(planBasicDTO.getName(), (ScheduleStatus.OPEN == planBasicDTO.getStatus() ? "FDL_Common_Open" : "FDL_Common_Close"));

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            // The exception is passed along with the message key, so ResponseUtils decides what
            // detail reaches the client.
            return ResponseUtils.responseFail("FDL_Plan_Event_Status_Switch_Error", ex);
        }
    }

    /**
     * 获取事件计划全部信息
     *
     * @param planId 计划ID
     * @return EventSchedulePlanDTO
     */
    @RequestMapping(value = "{planId}/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getPlan(@PathVariable String planId) {
        try {
            // Returns the full plan DTO as the service builds it. No metric is recorded, because
            // this call only reads.
            EventSchedulePlanDTO eventSchedulePlan = eventSchedulePlanService.getEventSchedulePlanDTOByPlanId(planId);
            return ResponseUtils.responseSuccess(eventSchedulePlan);
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Plan_Error", ex);
        }
    }

    /**
     * 添加数据流
     *
     * @param taskGroupUpDownstream 数据流上下游
     * @return 添加数据流是否成功
     */
    @RequestMapping(value = "task/group/stream/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> addTaskGroupAndLines(HttpServletRequest request,
                                              @RequestBody TaskGroupAndLineDTO taskGroupUpDownstream) {
        try {
            // The acting user's id comes from the request and is passed with the whole
            // group-and-line payload. Saving happens before any metric work, so a save failure
            // records nothing.
            eventSchedulePlanService.saveTaskGroupUpDownstream(AuthUtils.getUserIdFromRequest(request), taskGroupUpDownstream);

            // An operation record is submitted only when at least one task group or line was
            // supplied. An empty payload still returns success but leaves no record.
            if (CollectionUtil.isNotEmpty(taskGroupUpDownstream.getTaskGroups())
                    || CollectionUtil.isNotEmpty(taskGroupUpDownstream.getTaskGroupLines())) {
                // Only the first element is consulted for the plan name: the first task group's
                // planId when groups exist, otherwise the first line's planId. The whole payload
                // is logged against that one plan.
                String planName = CollectionUtil.isNotEmpty(taskGroupUpDownstream.getTaskGroups()) ?
                        eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(taskGroupUpDownstream.getTaskGroups().get(0).getPlanId()).getName() :
                        eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(taskGroupUpDownstream.getTaskGroupLines().get(0).getPlanId()).getName();
                metricSubmit(planName, "FDL_Common_Update");
            }

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Save_Task_Group_Up_Down_Stream_Error", ex);
        }
    }

    /**
     * 从任务组中移动任务到新组下
     *
     * @param taskGroupUpDownstream 任务组upstream和downstream
     * @return 是否成功
     */
    @RequestMapping(value = "task/group/stream/move", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> moveTaskToNewGroup(HttpServletRequest request,
                                            @RequestBody TaskGroupAndLineDTO taskGroupUpDownstream) {
        try {
            // This uses the same flow as the stream save endpoint but calls moveTaskToNewGroup.
            // The metric logic after it picks the plan name in the same way, from the first group,
            // or else from the first line.
            eventSchedulePlanService.moveTaskToNewGroup(AuthUtils.getUserIdFromRequest(request), taskGroupUpDownstream);

            if (CollectionUtil.isNotEmpty(taskGroupUpDownstream.getTaskGroups())
                    || CollectionUtil.isNotEmpty(taskGroupUpDownstream.getTaskGroupLines())) {
                String planName = CollectionUtil.isNotEmpty(taskGroupUpDownstream.getTaskGroups()) ?
                        eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(taskGroupUpDownstream.getTaskGroups().get(0).getPlanId()).getName() :
                        eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(taskGroupUpDownstream.getTaskGroupLines().get(0).getPlanId()).getName();
                metricSubmit(planName, "FDL_Common_Update");
            }

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Move_Task_To_New_Group_Error", ex);
        }
    }

    /**
     * 更新和添加任务关系
     */
    @RequestMapping(value = "task/group/line/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> saveTaskGroupLine(HttpServletRequest request, HttpServletResponse response,
                                           @RequestBody List<TaskGroupLineDTO> taskGroupLineDTOList) {
        try {
            // Lines are saved as one batch for the requesting user. The plan name for the record
            // is then taken from the first line's planId, and an empty list records nothing.
            eventSchedulePlanService.batchSaveTaskGroupLines(AuthUtils.getUserIdFromRequest(request), taskGroupLineDTOList);

            if (CollectionUtil.isNotEmpty(taskGroupLineDTOList)) {
                String planName = eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(taskGroupLineDTOList.get(0).getPlanId()).getName();
                metricSubmit(planName, "FDL_Common_Update");
            }

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Save_Task_Group_Line_Error", ex);
        }
    }

    /**
     * 删除计划
     *
     * @param planId  计划Id
     */
    @RequestMapping(value = "{planId}/delete", method = RequestMethod.DELETE)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> deletePlan(HttpServletRequest request,
                                    @PathVariable String planId) {
        try {
            // The name is read before deletePlan runs, so the lookup is made while the plan is
            // still stored. Moving this line after the delete would change what the metric lookup
            // sees.
            String planName = eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(planId).getName();
            eventSchedulePlanService.deletePlan(AuthUtils.getUserIdFromRequest(request), planId);

            metricSubmit(planName, "FDL_Common_Delete");

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Delete_Plan_Error", ex);
        }
    }

    /**
     * 添加，更新任务组
     *
     * @param taskGroupDTOS 任务组
     * @return 是否成功
     */
    @RequestMapping(value = "task/group/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> saveTaskGroup(HttpServletRequest request,
                                       @RequestBody List<TaskGroupDTO> taskGroupDTOS) {
        try {
            // Groups are saved first. The plan is then found through the first group's id rather
            // than a planId, so that id must resolve to a stored task group once the save has run.
            eventSchedulePlanService.batchSaveTaskGroups(AuthUtils.getUserIdFromRequest(request), taskGroupDTOS);

            if (CollectionUtil.isNotEmpty(taskGroupDTOS)) {
                String planName = eventSchedulePlanService.getEventSchedulePlanBasicByTaskGroupId(taskGroupDTOS.get(0).getId()).getName();
                metricSubmit(planName, "FDL_Common_Update");
            }

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Save_Task_Group_Error", ex);
        }
    }

    /**
     * 获取候选任务
     *
     * @return DPResponse<CandidateNodeDto>
     */
    @RequestMapping(value = "candidate/task/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getCandidateTasks(HttpServletRequest request, HttpServletResponse response,
                                           @RequestBody TaskGroupUpDownstreamDTO taskGroupUpDownstreamDTO) {
        try {
            // Candidate tasks are resolved per user: the user id, the task group id and the stream
            // direction from the body are all handed to the service.
            String userId = AuthUtils.getUserIdFromRequest(request);
            CandidateNodeDTO result = eventSchedulePlanService.getCandidateTasks(userId,
                    taskGroupUpDownstreamDTO.getTaskGroupId(), taskGroupUpDownstreamDTO.getStream());
            return ResponseUtils.responseSuccess(result);
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Candidate_Task_Error", ex);
        }
    }

    /**
     * 获取候选任务组
     *
     * @param taskGroupUpDownstreamDTO 候选任务组的信息
     * @return DPResponse<CandidateNodeDto>
     */
    @RequestMapping(value = "candidate/task/group/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getCandidateTaskGroups(HttpServletRequest request, HttpServletResponse response,
                                                @RequestBody TaskGroupUpDownstreamDTO taskGroupUpDownstreamDTO) {
        try {
            // Unlike the candidate-task endpoint, no user id is passed here. Candidates depend
            // only on the task group id and the stream direction.
            CandidateNodeDTO result = eventSchedulePlanService.getCandidateTaskGroups(taskGroupUpDownstreamDTO.getTaskGroupId(),
                    taskGroupUpDownstreamDTO.getStream());
            return ResponseUtils.responseSuccess(result);
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Candidate_Task_Group_Error", ex);
        }
    }

    /**
     * 获取计划列表list(堆叠卡片)
     *
     * @return 计划列表及总数
     */
    @RequestMapping(value = "overview/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getEventScheduleOverviewList(HttpServletRequest request, HttpServletResponse response,
                                                      @RequestBody EventSchedulePlanOpsSearchDTO eventSchedulePlanOpsSearchDTO) {
        try {
            // The service returns the full filtered list without paging, so "totalCount" is simply
            // its size. The paged variant of this search is the locate endpoint.
            List<EventSchedulePlanOverviewDTO> eventScheduleOverviewList = eventSchedulePlanService.getEventSchedulePlanOverviewList(eventSchedulePlanOpsSearchDTO);

            Map<String, Object> result = new HashMap<>();
            result.put("planOverviews", eventScheduleOverviewList);
            result.put("totalCount", eventScheduleOverviewList.size());
            return ResponseUtils.responseSuccess(result);
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Overview_List_Error", ex);
        }
    }

    /**
     * Runs the same search as the overview list, then returns only the page that holds planId,
     * together with that page number and the total. The UI can jump straight to the page showing
     * that plan.
     */
    @RequestMapping(value = "/locate/schedule/{planId}/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> locateEventSchedulePlan(HttpServletRequest request, HttpServletResponse response,
                                                 @PathVariable String planId,
                                                 @RequestBody EventSchedulePlanOpsSearchDTO eventSchedulePlanOpsSearchDTO) {
        try {
            List<EventSchedulePlanOverviewDTO> eventScheduleOverviewList = eventSchedulePlanService.getEventSchedulePlanOverviewList(eventSchedulePlanOpsSearchDTO);
            // The page size comes from the search DTO. A page size of zero makes the division in
            // locateSchedulePlan throw ArithmeticException, and the catch below turns that into
            // the overview-list failure response.
            return ResponseUtils.responseSuccess(locateSchedulePlan(eventScheduleOverviewList, planId, eventSchedulePlanOpsSearchDTO.getNumPerPage()));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Overview_List_Error", ex);
        }
    }

    /**
     * 找出计划所在的页，返回该页的计划列表、页码和总数
     */
    private Map<String, Object> locateSchedulePlan(List<EventSchedulePlanOverviewDTO> allPlanOverviews,
                                                   String planId, int numPerPage) {
        // The total is the size of the whole search result, not of the returned page.
        Map<String, Object> result = new HashMap<>();
        result.put("totalCount", allPlanOverviews.size());

        // The first overview whose id equals planId is found, and indexOf then gives its index in
        // the list. A plan absent from the search result throws PLAN_IS_NOT_EXIST, and the caller
        // reports that as a failure.
        int position = allPlanOverviews.stream().filter(e -> e.getId().equals(planId))
                .findFirst().map(allPlanOverviews::indexOf)
                .orElseThrow(() -> FineDPException.asException(PlanErrorCode.PLAN_IS_NOT_EXIST));
        // Pages are 1-based. For example, with 25 plans, numPerPage 10 and the plan at index 23,
        // the page is 23 / 10 + 1 = 3.
        int page = position / numPerPage + 1;
        result.put("page", page);

        List<EventSchedulePlanOverviewDTO> onePagePlanOverviews = allPlanOverviews.stream()
                .skip(numPerPage * ((long) page - 1)).limit(numPerPage).collect(Collectors.toList());
        result.put("planOverviews", onePagePlanOverviews);
        return result;
    }

    /**
     * 删除任务组
     *
     * @param taskGroupId 任务组id
     * @return 删除是否成功
     */
    @RequestMapping(value = "task/group/{taskGroupId}/delete", method = RequestMethod.DELETE)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> deleteTaskGroup(HttpServletRequest request, HttpServletResponse response,
                                         @PathVariable String taskGroupId) {
        try {
            // The plan name is resolved through the task group before it is deleted, so the lookup
            // is made while that group is still stored. Deleting a group is recorded as an update
            // of its plan, not as a delete.
            String planName = eventSchedulePlanService.getEventSchedulePlanBasicByTaskGroupId(taskGroupId).getName();
            eventSchedulePlanService.deleteTaskGroup(AuthUtils.getUserIdFromRequest(request), taskGroupId);

            metricSubmit(planName, "FDL_Common_Update");

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Delete_Task_Group_Error", ex);
        }
    }

    /**
     * 删除任务组之间的上下游
     *
     * @param taskGroupUpDownstreamLineDTO 要删除的任务组upDown信息
     * @return DPResponse
     */
    @RequestMapping(value = "task/group/stream/line/delete", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> deleteUpDownstream(HttpServletRequest request, HttpServletResponse response,
                                            @RequestBody TaskGroupUpDownstreamLineDTO taskGroupUpDownstreamLineDTO) {
        try {
            // The owning plan is found through the task group id carried in the line DTO, and this
            // happens before the line is removed. The removal is recorded as a plan update.
            String planName = eventSchedulePlanService.getEventSchedulePlanBasicByTaskGroupId(taskGroupUpDownstreamLineDTO.getTaskGroupId()).getName();
            eventSchedulePlanService.deleteTaskGroupUpDownstreamLine(AuthUtils.getUserIdFromRequest(request),
                    taskGroupUpDownstreamLineDTO);

            metricSubmit(planName, "FDL_Common_Update");

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Delete_Task_Group_Line_Error", ex);
        }
    }

    /**
     * 根据任务 id 获得任务所属计划卡片的基本信息
     */
    @RequestMapping(value = "/task/{taskId}/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getEventScheduleByTaskId(HttpServletRequest request, HttpServletResponse response,
                                                  @PathVariable String taskId) {
        try {
            // Returns the basic card of the plan that contains the given task, exactly as the
            // service returns it.
            return ResponseUtils.responseSuccess(eventSchedulePlanService.getEventSchedulePlanByTaskId(taskId));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Plan_By_Task_Error", ex);
        }
    }

    /**
     * 当前任务是否存在下游
     */
    @RequestMapping(value = "/{taskId}/downstream/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse getExistDownstreamByTaskId(HttpServletRequest request, HttpServletResponse response,
                                                 @PathVariable String taskId) {
        try {
            // Only whether the set has any entries is returned. The downstream task ids themselves
            // are not sent to the client, so the response body is a boolean.
            Set<String> downstreamTaskId = eventSchedulePlanService.getDownstreamTaskId(taskId);
            return ResponseUtils.responseSuccess(CollectionUtil.isNotEmpty(downstreamTaskId));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Exist_Downstream_Error", ex);
        }
    }

    /**
     * 保存一个计划的基本信息.
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse saveEventSchedule(HttpServletRequest request, HttpServletResponse response,
                                        @RequestBody EventSchedulePlanBasicDTO eventSchedulePlanBasicDTO) {
        try {
            // Saves the basic plan data as received. The record then uses the name from the
            // request body rather than a value read back from storage.
            eventSchedulePlanService.saveEventSchedulePlanBasic(eventSchedulePlanBasicDTO);

            metricSubmit(eventSchedulePlanBasicDTO.getName(), "FDL_Common_Create_Or_Update");

            return ResponseUtils.responseSuccess();
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Save_Plan_Error", ex);
        }
    }

    @RequestMapping(value = "{planId}/task/group/name", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse getAllTaskGroupNames(HttpServletRequest request, HttpServletResponse response,
                                           @PathVariable String planId) {
        try {
            // The plan's task group names are returned as the service lists them. Nothing is
            // checked here beyond the path variable binding.
            return ResponseUtils.responseSuccess(eventSchedulePlanService.getAllTaskGroupNamesByPlanId(planId));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Task_Group_Name_Error", ex);
        }
    }

    /**
     * 获取库中所有计划名称
     *
     * @return 所有计划名称
     */
    @RequestMapping(value = "all/name/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse getAllPlanName() {
        try {
            // The service yields a map from plan id to name. Only the values are sent, so the ids
            // are dropped and repeated names appear once for each plan that has them.
            return ResponseUtils.responseSuccess(eventSchedulePlanService.getAllPlanIdToNames().values());
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_All_Name_Error", ex);
        }
    }

    /**
     * 通过任务组id获取任务组信息
     */
    @RequestMapping(value = "/task/group/info", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse getTaskGroupInfos(@RequestBody Set<String> taskGroupIds) {
        try {
            // The requested ids arrive as a Set, so any duplicates in the JSON array collapse
            // before the service is called.
            return ResponseUtils.responseSuccess(eventSchedulePlanService.getTaskGroupInfos(taskGroupIds));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Plan_Event_Get_Task_Group_Info_Error", ex);
        }
    }

    /**
     * 获取计划详情
     */
    @RequestMapping(value = "/schedule/{planId}/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getEventSchedulePlanWithTreeNode(HttpServletRequest request,
                                                          @PathVariable(value = "planId") String planId) {
        try {
            // This endpoint takes the user id from the cookie through UserService, while the
            // others use AuthUtils.getUserIdFromRequest. That user id is passed to the service
            // with the planId to build the overview with tree nodes.
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(eventSchedulePlanService
                    .getEventSchedulePlanOverViewWithTreeNode(userId, planId));
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return ResponseUtils.responseFail("FDL_Schedule_Get_Plan_Error", ex);
        }
    }

    /**
     * Builds an OperateMessage from the fixed module and plan keys, the plan name and the
     * operation key, then submits it to the MetricRegistry. Each caller invokes this inside its
     * try after the service call, so an exception here produces a failure response even though the
     * change has already been applied.
     */
    private void metricSubmit(String planName, String optionName) {
        MetricRegistry.getMetric().submit(
                OperateMessage
                        .build("FDL_DataDev_Module_Name", "FDL_DataDev_Plan_Name", planName, optionName)
        );
    }
}
