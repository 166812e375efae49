/*
 * Serves the HTTP endpoints under fdl/plan for schedule plans, work plans and plan calendars. Each
 * endpoint checks login through a cookie token, and most also carry an authority annotation. Each
 * one hands its work to PlanService, PlanCalendarService or CatalogNodeService and wraps the
 * outcome in a DPResponse. Exceptions are logged and turned into a fail response that carries a
 * message key. Write endpoints submit an OperateMessage to MetricRegistry only after the service
 * call returns, so a call that throws records no operation. The three injected services are the
 * only state the controller holds.
 */
package com.fr.dp.plan.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.auth.aspect.annotation.DataDevAuthorityEntry;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.interfaces.dto.TreeNodeDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.OperateResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanCalendarService;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.plan.error.exception.PlanCalendarException;
import com.fr.dp.plan.interfaces.dto.BatchPlanScheduleSwitchDTO;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.plan.interfaces.dto.SchedulePlanDTO;
import com.fr.dp.plan.interfaces.dto.SchedulePlanOverviewDTO;
import com.fr.dp.plan.interfaces.dto.SchedulePlanWithTreeNodeDTO;
import com.fr.dp.plan.interfaces.dto.SortedDTO;
import com.fr.dp.plan.interfaces.dto.TimeSchedulePlanOpsSearchDTO;
import com.fr.dp.plan.interfaces.dto.WorkPlanDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarAttachmentDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarDMLDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarDetailFilterDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.GetMapping;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Spring joins each method's route to the fdl/plan base. A route written without a leading slash,
 * such as time/schedule/{planId}/get, resolves to the same form as the others.
 */
@Controller
@RequestMapping("fdl/plan")
public class PlanController {

    @Autowired
    private PlanService planService;

    @Autowired
    private PlanCalendarService planCalendarService;

    /**
     * The qualifier selects the bean named dataDevCatalogNodeService. That bean answers the
     * publication checks before a work plan is saved and builds the work tree for time plans.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    /**
     * targetIndex = 0 points the data-dev authority check at the first parameter, which is the
     * request body.
     */
    @RequestMapping(value = "/schedule/status/switch", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> switchSchedule(@RequestBody PlanScheduleDTO dto) {
        try {
            // The metric below is submitted only if this switch returns without throwing.
            planService.switchPlanSchedule(dto);
            // The operation label comes from the status carried in the DTO. CLOSED logs
            // FDL_Common_Close, and any other status logs FDL_Common_Open.
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name", "FDL_DataDev_Plan_Name", dto.getPlanDetail().getName(),
                    ScheduleStatus.CLOSED == dto.getSchedule().getStatus() ? "FDL_Common_Close" : "FDL_Common_Open"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // The exception goes into the fail response along with the key, so the client gets
            // both the key and the failure.
            return ResponseUtils.responseFail("FDL_Schedule_Plan_Status_Switch_Error", e);
        }
    }

    /**
     * Each id is switched on its own, with the same open/close flag for all of them. A failure on
     * one id is recorded and does not stop the rest.
     */
    @RequestMapping(value = "/schedule/status/batch/switch", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> batchSwitchSchedule(@RequestBody BatchPlanScheduleSwitchDTO switchDTO) {
        // Collects one result per id, in the same order as switchDTO.getIds().
        List<OperateResponse> operateResponses = new ArrayList<>();
        for (String id : switchDTO.getIds()) {
            try {
                // The name lookup for the metric runs after the switch. If that lookup or the
                // metric throws, the id lands in the catch and is reported as failed, even though
                // the switch already ran.
                planService.switchPlanSchedule(id, switchDTO.isOpen());
                MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name", "FDL_DataDev_Plan_Name", planService.getPlanName(id), switchDTO.isOpen() ? "FDL_Common_Open" : "FDL_Common_Close"));
                operateResponses.add(OperateResponse.ofSuccess(id));
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                // Example: for ids [a, b] where only b throws, the list becomes [success(a),
                // fail(b, message)].
                operateResponses.add(OperateResponse.ofFail(id, e.getMessage()));
            }
        }
        // The overall response is a success even when every id failed, so callers must read the
        // per-id results. An empty id list gives an empty success list.
        return ResponseUtils.responseSuccess(operateResponses);
    }

    @RequestMapping(value = "/schedule/work/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> saveWorkPlan(@RequestBody WorkPlanDTO dto) {
        try {
            // A plan may be attached only to a published work. An unpublished work returns the
            // fail key at once, before any save or metric.
            if (!catalogNodeService.findNodeById(dto.getWorkDetail().getId()).isPublished()) {
                return ResponseUtils.responseFail("FDL_DataDev_Work_Not_Published_Error");
            }
            planService.putWorkPlan(dto);
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name", "FDL_DataDev_Plan_Name", dto.getPlanDetail().getName(),
                    "FDL_Common_Create_Or_Update"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Schedule_Work_Plan_Save_Error", e);
        }
    }

    /**
     * Runs the same steps as saveWorkPlan: the publication check, then putWorkPlan, then the
     * metric. Only the route differs.
     */
    @RequestMapping(value = "/event/schedule/work/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> saveWorkEventSchedulePlan(@RequestBody WorkPlanDTO dto) {
        try {
            if (!catalogNodeService.findNodeById(dto.getWorkDetail().getId()).isPublished()) {
                return ResponseUtils.responseFail("FDL_DataDev_Work_Not_Published_Error");
            }
            planService.putWorkPlan(dto);
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name", "FDL_DataDev_Plan_Name", dto.getPlanDetail().getName(),
                    "FDL_Common_Create_Or_Update"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Schedule_Work_Plan_Save_Error", e);
        }
    }

    /**
     * Unlike the work-plan routes, this one makes no publication check before the plan is stored.
     */
    @RequestMapping(value = "/schedule/save", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> saveSchedulePlan(@RequestBody SchedulePlanDTO dto) {
        try {
            planService.putSchedulePlan(dto);
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name", "FDL_DataDev_Plan_Name", dto.getPlanDetail().getName(),
                    "FDL_Common_Create_Or_Update"));
            return ResponseUtils.responseSuccess();
        } catch (PlanCalendarException e) {
            return ResponseUtils.responseFail(e.getTipsKey(), e.getParam());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Schedule_Plan_Save_Error", e);
        }
    }

    /**
     * The route takes POST even though it only reads, because the SortedDTO body carries sort
     * options that are passed straight to the service.
     */
    @RequestMapping(value = "/all/schedule/{workId}/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 0)
    public DPResponse<?> getPlanScheduleByWorkId(@PathVariable("workId") String workId, @RequestBody SortedDTO sortedDTO) {
        try {
            List<PlanScheduleDTO> planScheduleDTO = planService.getPlanScheduleDTOByWorkId(workId, sortedDTO);
            return ResponseUtils.responseSuccess(planScheduleDTO);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Schedule_Get_All_Plan_With_Work_Error", e);
        }
    }

    /**
     * Returns the plan detail and schedule together with a catalog tree of the plan's works,
     * resolved for the user from the request cookie.
     */
    @RequestMapping(value = "time/schedule/{planId}/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getTimeSchedulePlan(HttpServletRequest request, @PathVariable("planId") String planId) {
        try {
            // The user id is read from the cookie so that plan and tree lookups use that user's
            // view.
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            return ResponseUtils.responseSuccess(getSchedulePlanWithTreeNodeDTO(userId, planId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Schedule_Get_Plan_Error", e);
        }
    }

    /**
     * Loads the plan for the user and then asks the catalog service for a tree built from the
     * plan's works. The result joins the plan detail, the schedule and that tree.
     */
    private SchedulePlanWithTreeNodeDTO getSchedulePlanWithTreeNodeDTO(String userId, String planId) {
        SchedulePlanDTO schedulePlan = planService.getSchedulePlan(userId, planId);
        // The predicate is true for a node whose id is not among the plan's work ids. How the tree
        // uses it is decided inside getTreeNodeWithWorks.
        TreeNodeDTO node = catalogNodeService.getTreeNodeWithWorks(userId, schedulePlan.getWorks(),
                (workIds, nodeDTO) -> !workIds.contains(nodeDTO.getId()));
        return new SchedulePlanWithTreeNodeDTO(schedulePlan.getPlanDetail(), schedulePlan.getSchedule(), node);
    }

    @RequestMapping(value = "/time/locate/schedule/{planId}/get", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> locateTimeSchedulePlan(HttpServletRequest request, @PathVariable("planId") String planId, @RequestBody TimeSchedulePlanOpsSearchDTO timeSchedulePlanOpsSearchDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            // The service receives the search filter, the plan to locate and the user, and it
            // builds the returned structure.
            return ResponseUtils.responseSuccess(planService.locateTimePlanOverviewList(timeSchedulePlanOpsSearchDTO, planId, userId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Locate_Schedule_Plan_Error", e);
        }
    }

    /**
     * Finds the 1-based page that holds planId and returns that page with totalCount and page.
     * Example: with 25 overviews, numPerPage 10 and the plan at index 13, page is 13 / 10 + 1 = 2,
     * and the list covers indices 10 to 19.
     */
    private Map<String, Object> locateSchedulePlan(List<SchedulePlanOverviewDTO> allPlanOverviews, String planId, int numPerPage) {
        Map<String, Object> result = new HashMap<>();
        result.put("totalCount", allPlanOverviews.size());
        // A plan id that is not in the list throws PLAN_IS_NOT_EXIST. The index is found with
        // indexOf on the first matching element.
        int position = allPlanOverviews.stream().filter(e -> e.getPlanSchedule().getPlanDetail().getId().equals(planId)).findFirst().map(allPlanOverviews::indexOf)
                .orElseThrow(() -> FineDPException.asException(PlanErrorCode.PLAN_IS_NOT_EXIST));
        // Integer division maps indices 0 to 9 to page 1 and 10 to 19 to page 2. A numPerPage of 0
        // throws ArithmeticException here.
        int page = position / numPerPage + 1;
        result.put("page", page);

        // The long cast keeps numPerPage * (page - 1) from overflowing int before it reaches skip.
        List<SchedulePlanOverviewDTO> onePagePlanOverviews = allPlanOverviews.stream().skip((long) numPerPage * (page - 1)).limit(numPerPage).collect(Collectors.toList());
        result.put("planOverviews", onePagePlanOverviews);
        return result;
    }

    @RequestMapping(value = "/schedule/work/{planId}/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getWorkPlan(@PathVariable("planId") String planId) {
        try {
            return ResponseUtils.responseSuccess(planService.getWorkPlan(planId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Schedule_Get_Work_Plan_Error", e);
        }
    }

    /**
     * The route takes the HTTP DELETE method, unlike the calendar delete, which uses POST with a
     * body.
     */
    @RequestMapping(value = "/{planId}/delete", method = RequestMethod.DELETE)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> deletePlan(@PathVariable("planId") String planId) {
        try {
            // The name is read before deletion so that the metric can still carry it once the plan
            // is gone.
            String planName = planService.getPlanName(planId);
            planService.deletePlan(planId);
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Module_Name",
                    "FDL_DataDev_Plan_Name", planName, "FDL_Common_Delete"));
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Schedule_Delete_Plan_Error", e);
        }
    }

    @RequestMapping(value = "/all/name/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getAllPlanNames() {
        try {
            // Returns only the names, in the order the service returns the plan details.
            return ResponseUtils.responseSuccess(planService.getAllPlanDetails().stream().map(PlanDetail::getName).collect(Collectors.toList()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Schedule_Get_All_Plan_Error", e);
        }
    }

    /**
     * This route carries the login check but no authority annotation. The user id and the filter
     * go to the service, which returns the finished result map.
     */
    @RequestMapping(value = "/time/overview/list", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTimePlanScheduleList(HttpServletRequest request, @RequestBody TimeSchedulePlanOpsSearchDTO planOpsSearchDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
            Map<String, Object> result = planService.getTimePlanOverviewList(planOpsSearchDTO, userId);
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Get_Overview_List_Error", e);
        }
    }

    /**
     * Cuts one 1-based page out of the full list and reports the full size as totalCount.
     */
    private Map<String, Object> getPlanOverviewSummary(List<SchedulePlanOverviewDTO> schedulePlanOverviewDTOS, int numPerPage, int page) {
        // Example: with 25 items, numPerPage 10 and page 3, it skips 20 and returns 5. A page
        // beyond the end gives an empty list. A page of 0 makes skip negative, and Stream.skip
        // throws IllegalArgumentException.
        List<SchedulePlanOverviewDTO> onePagePlanOverviews = schedulePlanOverviewDTOS.stream().skip((long) numPerPage * (page - 1)).limit(numPerPage).collect(Collectors.toList());
        Map<String, Object> result = new HashMap<>();
        result.put("planOverviews", onePagePlanOverviews);
        result.put("totalCount", schedulePlanOverviewDTOS.size());

        return result;
    }

    /**
     * The path variable has no explicit name, so Spring binds it by the parameter name planId.
     */
    @RequestMapping(value = "/{planId}/schedule/type", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource= TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getScheduleTypeByPlanId(@PathVariable String planId) {
        try {
            return ResponseUtils.responseSuccess(planService.getPlanScheduleType(planId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Get_Schedule_Type_By_Plan_Id", e);
        }
    }

    /**
     * The upload arrives as the raw request body. It is not a multipart form field.
     */
    @PostMapping("/calendar/upload")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> uploadCalendarFile(HttpServletRequest request) throws Exception {
        // try-with-resources closes the request stream even when parsing throws. Failures from
        // closing reach the catch clauses below.
        try (InputStream inputStream = request.getInputStream()) {
            CalendarAttachmentDTO calendarAttachmentDTO = planCalendarService.analysisCalendarFile(inputStream);
            // The metric records the parsed attachment name. Nothing is logged as uploaded when
            // the analysis fails.
            MetricRegistry.getMetric().submit(OperateMessage.build("FDL_DataDev_Plan_Name",
                    "FDL_DataDev_Plan_Calendar", calendarAttachmentDTO.getAttachmentName(), "FDL_Common_Upload"));
            return ResponseUtils.responseSuccess(calendarAttachmentDTO);
        } catch (PlanCalendarException e) {
            // Calendar parsing errors return their tips key and parameters without being logged,
            // just as in saveSchedulePlan.
            return ResponseUtils.responseFail(e.getTipsKey(), e.getParam());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Upload_Calendar_File_Error", e);
        }
    }

    @GetMapping("/calendar/download")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public void downloadCalendarFile(HttpServletResponse response,
                                     @RequestParam("calendarId") String calendarId, @RequestParam("attachmentId") String attachmentId) throws Exception {
        try {
            // A failure is logged and rethrown, so the client receives an error response.
            planCalendarService.downloadCalendarFile(response,calendarId, attachmentId);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * The template is written by the service straight into the servlet response, the same way as
     * the calendar file download.
     */
    @GetMapping("/calendar/template/download")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public void downloadTemplateCalendarFile(HttpServletResponse response) throws Exception {
        // Exceptions are logged and not rethrown. No fail response is built.
        try {
            planCalendarService.downloadTemplateCalendarFile(response);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    @PostMapping("/calendar/save")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> saveCalendar(@RequestBody CalendarDMLDTO calendarDMLDTO) {
        try {
            // Only the id, name and attachment id are taken from the DTO. Calendar saves and
            // deletes submit no operation metric, unlike plan writes.
            planCalendarService.saveCalendar(calendarDMLDTO.getCalendarId(), calendarDMLDTO.getCalendarName(), calendarDMLDTO.getAttachmentId());
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Save_Calendar_File_Error", e);
        }
    }

    @PostMapping("/calendar/delete")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> deleteCalendar(@RequestBody CalendarDMLDTO calendarDMLDTO) {
        try {
            // Only calendarId is read from the body, and the other DTO fields are ignored here.
            planCalendarService.deleteCalendar(calendarDMLDTO.getCalendarId());
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Delete_Calendar_Error", e);
        }
    }

    @PostMapping("/calendar/detail")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getExecDetail(@RequestBody CalendarDetailFilterDTO calendarDetailFilterDTO) {
        try {
            // The filter DTO goes to the service unchanged, and its result becomes the success
            // payload.
            return ResponseUtils.responseSuccess(planCalendarService.getExecDetail(calendarDetailFilterDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Get_Exec_Detail_Error", e);
        }
    }

    @PostMapping("/calendar/detail/cron")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getCronExecDetail(@RequestBody CalendarScheduleFilterDTO schedule) {
        try {
            // Execution details here come from the schedule filter, not the calendar filter. On
            // failure it uses the same error key as the calendar detail route.
            return ResponseUtils.responseSuccess(planCalendarService.getCronExecDetail(schedule));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Get_Exec_Detail_Error", e);
        }
    }

    @GetMapping("/calendar/dependency/plan")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getDependencyOnCalendar(@RequestParam("calendarId") String calId) {
        try {
            // Returns what the service reports as depending on the given calendar id.
            return ResponseUtils.responseSuccess(planCalendarService.getDependencyOnCalendar(calId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Get_Dependency_On_Calendar_Error", e);
        }
    }

    @GetMapping("/calendar/name/get")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getCalendarNameById(@RequestParam("calendarId") String calId) {
        try {
            // Looks up the display name of a calendar by id and returns it as the payload.
            return ResponseUtils.responseSuccess(planCalendarService.getCalendarNameById(calId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Get_Dependency_On_Calendar_Error", e);
        }
    }

    @GetMapping("/calendar/filename/get")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> getFilenameById(@RequestParam("calendarId") String calId) {
        try {
            // Returns the stored file name for the calendar id, which is separate from the
            // calendar's display name.
            return ResponseUtils.responseSuccess(planCalendarService.getCalendarFilenameById(calId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Plan_Get_Dependency_On_Calendar_Error", e);
        }
    }
}
