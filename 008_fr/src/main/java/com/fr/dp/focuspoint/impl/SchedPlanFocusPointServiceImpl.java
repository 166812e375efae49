/*
 * Collects plans from two sources and flattens them into maps with snake_case keys: time-scheduled
 * plans come from PlanService and event-scheduled plans from EventSchedulePlanService. getPlanMaps
 * joins the output of getScheduleTime and getScheduleEvent, in that order. getRelationMaps builds
 * plan-to-task pairs from the same two sources. The static tables turn domain enums and type
 * strings into the output vocabulary, and any value missing from a table comes out as null. In the
 * two private builders, a failure while reading one plan is logged and that plan alone is left
 * out.
 */
package com.fr.dp.focuspoint.impl;

import com.fr.dp.condition.entity.CompareConditionEntity;
import com.fr.dp.condition.entity.value.ConditionDateIntervalValue;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.focuspoint.SchedPlanFocusPointService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.domain.valueobject.PlanType;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;
import com.fr.dp.plan.interfaces.dto.TimeScheduleRuleDTO;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanOverviewDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupDTO;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchedPlanFocusPointServiceImpl implements SchedPlanFocusPointService {
    /**
     * Key for the task id in each relation map.
     */
    public static final String TASK_ID = "taskId";

    /**
     * Values for schedule_type: getScheduleTime always writes time and getScheduleEvent always
     * writes event.
     */
    public static final String SCHEDULE_TYPE_TIME = "time";
    public static final String SCHEDULE_TYPE_EVENT = "event";

    /**
     * Values for plan_type: event plans are always batch, while time plans go through getPlanType.
     */
    public static final String PLAN_TYPE_SINGLE = "single";
    public static final String PLAN_TYPE_BATCH = "batch";

    /**
     * Values for schedule_status, looked up from ScheduleStatus through scheduleStatusMap.
     */
    public static final String SCHEDULE_STATUS_OPEN = "open";
    public static final String SCHEDULE_STATUS_CLOSED = "close";
    public static final String SCHEDULE_STATUS_COMPLETED = "ended";

    /**
     * Values for judgement_type, looked up by the judgement's type string.
     */
    public static final String JUDGEMENT_TYPE_TIMING = "regular";
    public static final String JUDGEMENT_TYPE_REALTIME = "immediate";

    /**
     * Values for the type inside judgement_detail, keyed by the judgement's status string.
     */
    public static final String CONDITION_TYPE_SUCCESS = "success";
    public static final String CONDITION_TYPE_UNCONDITIONAL = "unconditional";

    /**
     * Turns PlanType into plan_type; getPlanType falls back to single for any type not listed
     * here.
     */
    private static final Map<PlanType, String> planTypeMap;

    static {
        planTypeMap = new HashMap<>();
        planTypeMap.put(PlanType.WORK_SCHEDULE_PLAN, PLAN_TYPE_SINGLE);
        planTypeMap.put(PlanType.SCHEDULE_PLAN, PLAN_TYPE_BATCH);
    }

    /**
     * A status missing from this table puts a null schedule_status into the map.
     */
    private static final Map<ScheduleStatus, String> scheduleStatusMap;

    static {
        scheduleStatusMap = new HashMap<>();
        scheduleStatusMap.put(ScheduleStatus.OPEN, SCHEDULE_STATUS_OPEN);
        scheduleStatusMap.put(ScheduleStatus.CLOSED, SCHEDULE_STATUS_CLOSED);
        scheduleStatusMap.put(ScheduleStatus.COMPLETED, SCHEDULE_STATUS_COMPLETED);
    }

    /**
     * An unknown judgement type gives a null judgement_type, which also fails the TIMING check in
     * getScheduleEvent.
     */
    private static final Map<String, String> judgementTypeMap;

    static {
        judgementTypeMap = new HashMap<>();
        judgementTypeMap.put("TIMING", JUDGEMENT_TYPE_TIMING);
        judgementTypeMap.put("REALTIME", JUDGEMENT_TYPE_REALTIME);
    }

    /**
     * Unit codes 1 to 4 become unit names: a condition with num 2 and unit code 3 gives
     * limit_count 2 and time_unit days, while any other code gives null.
     */
    private static final Map<Integer, String> timeUnitMap;

    static {
        timeUnitMap = new HashMap<>();
        timeUnitMap.put(4, "weeks");
        timeUnitMap.put(3, "days");
        timeUnitMap.put(2, "hours");
        timeUnitMap.put(1, "minutes");
    }

    /**
     * FINISHED becomes unconditional, so the link fires whether the upstream succeeded or not.
     */
    private static final Map<String, String> conditionTypeMap;

    static {
        conditionTypeMap = new HashMap<>();
        conditionTypeMap.put("SUCCESS", CONDITION_TYPE_SUCCESS);
        conditionTypeMap.put("FINISHED", CONDITION_TYPE_UNCONDITIONAL);
    }


    /**
     * Time plans come before event plans in the list, and plans that failed inside either builder
     * are absent rather than failing the call.
     */
    @Override
    public List<Map<String, Object>> getPlanMaps() {
        List<Map<String, Object>> planMaps = new ArrayList<>();

        planMaps.addAll(getScheduleTime());
        planMaps.addAll(getScheduleEvent());
        return planMaps;
    }

    @Override
    public List<Map<String, Object>> getRelationMaps() {
        List<Map<String, Object>> relationMaps = new ArrayList<>();

        PlanService planService = DPServiceFactory.getService(PlanService.class);
        EventSchedulePlanService eventSchedulePlanService = DPServiceFactory.getService(EventSchedulePlanService.class);

        List<PlanWorkEntity> allPlanSchedules = planService.getAllPlanWorks();
        for (PlanWorkEntity planWorkEntity : allPlanSchedules) {
            Map<String, Object> relationMap = new HashMap<>();
            relationMap.put("plan_id", planWorkEntity.getPlanId());
            relationMap.put(TASK_ID, planWorkEntity.getWorkDetail().getId());

            // The key is present with a null value, which HashMap allows.
            relationMap.put("additional_properties", null);

            relationMaps.add(relationMap);
        }

        // Each plan id costs a separate overview lookup to reach its task ids.
        Map<String, String> allPlanIdToNames = eventSchedulePlanService.getAllPlanIdToNames();
        for (String planId : allPlanIdToNames.keySet()) {
            EventSchedulePlanOverviewDTO eventSchedulePlan = eventSchedulePlanService.getEventSchedulePlanOverViewByPlanId(planId);
            for (String taskId : eventSchedulePlan.getTaskIds()) {
                Map<String, Object> relationMap = new HashMap<>();
                relationMap.put("plan_id", planId);
                relationMap.put(TASK_ID, taskId);
                relationMap.put("additional_properties", null);

                relationMaps.add(relationMap);
            }
        }

        return relationMaps;
    }

    /**
     * Builds one map per time-schedule plan, nesting frequency, status, calendar and task count
     * under schedule_detail.schedule_detail_time.
     */
    private List<Map<String, Object>> getScheduleTime() {
        List<Map<String, Object>> res = new ArrayList<>();

        PlanService planService = DPServiceFactory.getService(PlanService.class);
        List<PlanScheduleDTO> allPlanSchedules = planService.getAllPlanSchedules();
        for (PlanScheduleDTO planScheduleDTO : allPlanSchedules) {
            Map<String, Object> planMap = new HashMap<>();

            ScheduleRuleDTO scheduleRuleDTO = planScheduleDTO.getSchedule();
            PlanDetail planDetail = planScheduleDTO.getPlanDetail();

            // Everything that can throw sits inside this try, and res.add is its last step, so a
            // plan that fails halfway is never added.
            try {
                planMap.put("plan_id", planDetail.getId());
                planMap.put("plan_name", planDetail.getName());
                planMap.put("schedule_type", SCHEDULE_TYPE_TIME);
                String planType = getPlanType(scheduleRuleDTO, planDetail);
                planMap.put("plan_type", planType);

                // 调度信息
                Map<String, Object> scheduleDetailMap = new HashMap<>();
                Map<String, Object> detailTimeMap = new HashMap<>();
                // Treats every schedule returned here as a TimeScheduleRuleDTO; a
                // ClassCastException lands in the catch below and only this plan is dropped.
                TimeScheduleRuleDTO timeScheduleRuleDTO = (TimeScheduleRuleDTO) scheduleRuleDTO;

                // The task count comes from one extra works lookup per plan.
                int taskQuantity = planService.getWorksByPlanId(planDetail.getId()).size();
                detailTimeMap.put("task_quantity", taskQuantity);


                detailTimeMap.put("schedule_status", scheduleStatusMap.get(timeScheduleRuleDTO.getStatus()));
                detailTimeMap.put("frequency", timeScheduleRuleDTO.getFrequency().getType());

                // Stored as a boolean: whether the schedule's calendar is open.
                detailTimeMap.put("calendar", timeScheduleRuleDTO.getCalendar().isOpen());
                scheduleDetailMap.put("schedule_detail_time", detailTimeMap);
                planMap.put("schedule_detail", scheduleDetailMap);

                res.add(planMap);
            } catch (Throwable e) {
                // Logs with the plan name and moves on to the next plan.
                DPLogger.getLogger().error(String.format("get %s time schedule error:", planDetail.getName()), e);
            }
        }
        return res;
    }

    /**
     * Builds one map per event plan, with a list entry for each of its task groups that carries
     * judgement details when the group has upstream tasks.
     */
    private List<Map<String, Object>> getScheduleEvent() {
        List<Map<String, Object>> res = new ArrayList<>();

        EventSchedulePlanService eventSchedulePlanService = DPServiceFactory.getService(EventSchedulePlanService.class);
        Map<String, String> allPlanIdToNames = eventSchedulePlanService.getAllPlanIdToNames();
        for (String planId : allPlanIdToNames.keySet()) {
            Map<String, Object> planMap = new HashMap<>();

            try {
                planMap.put("plan_id", planId);
                planMap.put("plan_name", allPlanIdToNames.get(planId));
                planMap.put("schedule_type", SCHEDULE_TYPE_EVENT);
                planMap.put("plan_type", PLAN_TYPE_BATCH);

                // 调度信息
                List<TaskGroupDTO> taskGroupDTOS = eventSchedulePlanService.getAllTaskGroupsByPlanId(planId);
                Map<String, Object> scheduleDetailMap = new HashMap<>();
                List<Map<String, Object>> detailEventList = new ArrayList<>();
                // Each group produces one entry, in the order the service returns the groups.
                for (TaskGroupDTO taskGroupDTO : taskGroupDTOS) {
                    Map<String, Object> detailEventMap = new HashMap<>();
                    detailEventMap.put("group_name", taskGroupDTO.getName());

                    // 组内的任务数
                    detailEventMap.put("group_task_count", taskGroupDTO.getTasks().size());

                    // Adds up task counts over all upstream groups: two upstream groups holding 1
                    // and 2 tasks give 3.
                    long numOfUpstreamTasks = eventSchedulePlanService.getUpstreamTaskGroups(taskGroupDTO.getId())
                            .stream().map(TaskGroupDTO::getTasks).mapToLong(Set::size).sum();
                    // 如果组没有上游，就不生成judgement信息
                    if (numOfUpstreamTasks > 0) {

                        // 事件触发信息
                        String judgementType = judgementTypeMap.get(taskGroupDTO.getJudgement().getType());
                        detailEventMap.put("judgement_type", judgementType);

                        Map<String, Object> judgementDetailMap = new HashMap<>();

                        // limit_count and time_unit are written only with more than one upstream
                        // task; the condition is cast to a compare condition with a date-interval
                        // target, and if a cast fails the catch drops the whole plan.
                        if (numOfUpstreamTasks > 1) {
                            CompareConditionEntity conditionEntity = (CompareConditionEntity) (Object) taskGroupDTO.getJudgement().getCondition();
                            ConditionDateIntervalValue value = (ConditionDateIntervalValue) (Object) conditionEntity.getTarget();
                            judgementDetailMap.put("limit_count", value.getValue().getNum());
                            judgementDetailMap.put("time_unit", timeUnitMap.get(value.getValue().getUnit().getType()));

                            // May be written again with the same value by the TIMING check below.
                            detailEventMap.put("repeat_judgement", taskGroupDTO.getJudgement().isOnce());
                        }

                        // 即使只有一个上游任务，如果是定时触发，也要加上repeat_judgement字段
                        if (StringUtils.equals(judgementType, JUDGEMENT_TYPE_TIMING)) {
                            // With one upstream task, repeat_judgement appears only for timing
                            // judgements.
                            detailEventMap.put("repeat_judgement", taskGroupDTO.getJudgement().isOnce());
                        }

                        // 将链接的type信息放入judgement_detail字段中
                        judgementDetailMap.put("type", conditionTypeMap.get(taskGroupDTO.getJudgement().getStatus()));

                        // judgement_detail always carries type once the group has upstream tasks,
                        // even when it holds no limit fields.
                        detailEventMap.put("judgement_detail", judgementDetailMap);
                    }
                    // Groups without upstream tasks are still listed, with only their name and
                    // task count.
                    detailEventList.add(detailEventMap);
                }
                scheduleDetailMap.put("schedule_detail_event", detailEventList);

                planMap.put("schedule_detail", scheduleDetailMap);

                // Only event plan maps get this key; time plan maps leave it out.
                planMap.put("additional_properties", null);
                res.add(planMap);
            } catch (Throwable e) {
                // The plan name comes from the same id-to-name map that drives the loop.
                DPLogger.getLogger().error(String.format("get %s event schedule error:", allPlanIdToNames.get(planId)), e);
            }
        }
        return res;
    }

    /**
     * A rule of type EVENT always gives batch; any other rule uses the plan's own type, so
     * SCHEDULE_PLAN gives batch, WORK_SCHEDULE_PLAN gives single, and an unlisted type gives
     * single.
     */
    private String getPlanType(ScheduleRuleDTO scheduleRuleDTO, PlanDetail planDetail) {
        if ("EVENT".equals(scheduleRuleDTO.getType())) {
            return PLAN_TYPE_BATCH;
        }
        return planTypeMap.getOrDefault(planDetail.getType(), PLAN_TYPE_SINGLE);
    }
}
