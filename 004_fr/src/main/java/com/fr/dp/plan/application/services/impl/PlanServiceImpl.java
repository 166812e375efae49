/*
 * Stores work plans and schedule plans through PlanDAO and keeps the time-based scheduler in step
 * with them. Every write goes through timeScheduleEnhance. It first commits or cancels the
 * scheduler job named by the rule id, then runs the DAO write. If that write throws, it cancels
 * the new job and tries to restore the previous one. Reads turn stored ScheduleRule objects into
 * TimeScheduleRuleDTO: the status comes from whether the scheduler still holds the job, and the
 * next fire time from the scheduler plus an optional plan calendar. The overview queries filter
 * time plans, drop plans the user may not see, mark whether each can be edited, then sort, page
 * and attach work counts.
 */
package com.fr.dp.plan.application.services.impl;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanCalendarService;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.dataobject.PlanCalendarDO;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.domain.entity.SchedulePlan;
import com.fr.dp.plan.domain.entity.TimeSearchEntity;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.entity.WorkPlan;
import com.fr.dp.plan.domain.repositoties.PlanDAO;
import com.fr.dp.plan.domain.valueobject.PlanType;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.plan.interfaces.ScheduleTimePredicate;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.plan.interfaces.dto.SchedulePlanDTO;
import com.fr.dp.plan.interfaces.dto.SchedulePlanOverviewDTO;
import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;
import com.fr.dp.plan.interfaces.dto.SortedDTO;
import com.fr.dp.plan.interfaces.dto.TimeSchedulePlanOpsSearchDTO;
import com.fr.dp.plan.interfaces.dto.TimeScheduleRuleDTO;
import com.fr.dp.plan.interfaces.dto.WorkPlanDTO;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.application.service.impl.DPScheduleServiceImpl;
import com.fr.dp.schedule.domian.entities.AbstractScheduleBean;
import com.fr.dp.schedule.domian.entities.DPScheduleBean;
import com.fr.dp.schedule.domian.entities.DataDevScheduleBean;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyType;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.schedule.time.TimeScheduleEntity;
import com.fr.dp.schedule.time.TimeScheduleRule;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@Service
public class PlanServiceImpl implements PlanService {

    @Autowired
    private PlanDAO planDAO;

    /**
     * Scheduler whose jobs are keyed by the schedule rule id; commit, cancel, job existence and
     * next-fire-time lookups in this class all go through it with that id.
     */
    @Autowired
    private DPScheduleServiceImpl dpScheduleService;

    /**
     * Catalog whose entity ids decide which linked works still exist and which of them the current
     * user may manage.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Override
    public void switchPlanSchedule(PlanScheduleDTO dto) {
        // The DTO's type name picks the ScheduleType constant that builds the rule; a name that
        // matches no constant makes Enum.valueOf throw IllegalArgumentException before any
        // scheduler or DAO call.
        ScheduleRule schedule = ofScheduleRule(dto.getSchedule());
        timeScheduleEnhance(schedule, () -> planDAO.updatePlanSchedule(new PlanScheduleEntity(dto.getPlanDetail(), schedule)));
    }

    @Override
    public void switchPlanSchedule(String id, boolean isOpen) {
        // The stored entity is reused, so only the open flag changes and every other rule field is
        // saved as it was stored.
        PlanScheduleEntity scheduleEntity = planDAO.getPlanScheduleByPlanId(id);
        ScheduleRule scheduleRule = scheduleEntity.getScheduleRule();
        // Requesting the state the plan already has is rejected, so a no-op toggle never commits
        // or cancels a scheduler job.
        if (scheduleRule.isScheduleOpen() == isOpen) {
            throw FineDPException.asException(PlanErrorCode.SWITCH_PLAN_STATUS_ERROR, "Plan is already " + (isOpen ? "opened" : "closed"));
        }
        // The flag must be set before timeScheduleEnhance, which reads it to choose between commit
        // and cancel, and the same mutated entity is what the action then saves.
        scheduleRule.setScheduleOpen(isOpen);
        timeScheduleEnhance(scheduleRule, () -> planDAO.updatePlanSchedule(scheduleEntity));
    }

    @Override
    public void putWorkPlan(WorkPlanDTO dto) {
        // The id is filled before the rule and WorkPlan are built, so the persisted plan always
        // carries an id.
        fillPlanId(dto.getPlanDetail());
        ScheduleRule scheduleRule = ofScheduleRule(dto.getSchedule());
        timeScheduleEnhance(scheduleRule, () -> planDAO.putWorkPlan(new WorkPlan(dto.getPlanDetail(), scheduleRule, dto.getWorkDetail(), dto.getAddTime())));
    }

    private void fillPlanId(PlanDetail planDetail) {
        // An id that StringUtils reports as empty is replaced with a random UUID string; a
        // non-empty id is kept as is.
        if (StringUtils.isEmpty(planDetail.getId())) {
            planDetail.setId(UUID.randomUUID().toString());
        }
    }

    @Override
    public void deletePlan(String planId) {
        // A plan with no stored schedule has no job to stop, so it is deleted without touching the
        // scheduler.
        PlanScheduleEntity planScheduleEntity = planDAO.getPlanScheduleByPlanId(planId);
        if (planScheduleEntity == null) {
            planDAO.deletePlan(planId);
            return;
        }
        ScheduleRule scheduleRule = planScheduleEntity.getScheduleRule();
        // Closing the rule makes timeScheduleEnhance cancel the job before the plan is removed; if
        // the delete throws, it tries to restore the job from the rule stored under that schedule
        // id.
        scheduleRule.setScheduleOpen(false);
        timeScheduleEnhance(scheduleRule, () -> planDAO.deletePlan(planId));
    }

    @Override
    public void putSchedulePlan(SchedulePlanDTO schedulePlanDTO) {
        PlanDetail detail = schedulePlanDTO.getPlanDetail();
        fillPlanId(detail);
        ScheduleRule schedule = ofScheduleRule(schedulePlanDTO.getSchedule());
        timeScheduleEnhance(schedule, () -> {
            // When the work set changed, the plan is written together with its new works;
            // otherwise only the plan detail and schedule are passed to the DAO and no work ids
            // are sent.
            if (schedulePlanDTO.isWorksChanged()) {
                planDAO.putSchedulePlan(new SchedulePlan(schedulePlanDTO.getPlanDetail(), schedule, schedulePlanDTO.getWorks().stream().map(id -> new WorkDetail(id)).collect(Collectors.toList())));
            } else {
                planDAO.putPlanSchedule(new PlanScheduleEntity(detail, schedule));
            }
        });
    }

    @Override
    public List<PlanScheduleDTO> getPlanScheduleDTOByWorkId(String workId, SortedDTO sortedDTO) {
        List<PlanScheduleEntity> planScheduleEntities = planDAO.getPlanScheduleByWorkId(workId);
        // Each rule goes through ofScheduleRuleDTO, which asks the scheduler per plan for status
        // and, when OPEN, the next fire time; the list is then ordered by the comparator from the
        // caller's sort settings. A non-TIME rule raises NOT_SUPPORT_SCHEDULE_TYPE_ERROR.
        return planScheduleEntities.stream().map(planSchedule -> new PlanScheduleDTO(planSchedule.getPlanDetail(), ofScheduleRuleDTO(planSchedule.getScheduleRule()), planSchedule.getAddTime())).sorted(sortedDTO.getPlanScheduleComparator()).collect(Collectors.toList());
    }

    @Override
    public List<PlanScheduleDTO> getPlanScheduleDTOByWorkId(String workId) {
        // Same conversion as the sorted overload, keeping the order in which the DAO returned the
        // entities.
        return planDAO.getPlanScheduleByWorkId(workId).stream().map(planSchedule -> new PlanScheduleDTO(planSchedule.getPlanDetail(), ofScheduleRuleDTO(planSchedule.getScheduleRule()), planSchedule.getAddTime())).collect(Collectors.toList());
    }

    @Override
    public List<PlanScheduleEntity> getTimePlanScheduleByWorkId(String workId) {
        return planDAO.getPlanScheduleByWorkIdWithScheduleType(workId, ScheduleType.TIME.name());
    }

    @Override
    public List<PlanScheduleDTO> getAllPlanSchedulesWithType(String scheduleType) {
        // ofPlanScheduleDTOs keeps only TIME rules and leaves the next time unset; callers that
        // need it fill it later with fillNextFireTime.
        return ofPlanScheduleDTOs(planDAO.getPlanSchedulesByScheduleType(scheduleType));
    }

    @Override
    public List<PlanScheduleDTO> getAllPlanSchedules() {
        return ofPlanScheduleDTOs(planDAO.getAllPlanSchedules());
    }

    @Override
    public List<WorkDetail> getWorksByPlanId(String planId) {
        return planDAO.getWorkByPlanId(planId);
    }

    @Override
    public SchedulePlanDTO getSchedulePlan(String userId, String planId) {
        Set<String> allWorkIds = catalogNodeService.getAllEntityIds();
        // Works whose ids are no longer catalog entities are dropped, so the returned plan lists
        // only works that still exist; userId is not read here.
        List<WorkDetail> works = planDAO.getWorkByPlanId(planId).stream().filter(w -> allWorkIds.contains(w.getId())).collect(Collectors.toList());
        PlanScheduleEntity planScheduleEntity = planDAO.getPlanScheduleByPlanId(planId);
        Set<String> workIds = works.stream().map(WorkDetail::getId).collect(Collectors.toSet());
        return new SchedulePlanDTO(planScheduleEntity.getPlanDetail(), ofScheduleRuleDTO(planScheduleEntity.getScheduleRule()), workIds);
    }

    @Override
    public WorkPlanDTO getWorkPlan(String planId) {
        List<WorkDetail> works = planDAO.getWorkByPlanId(planId);
        // A work plan must link exactly one work; zero works or two and more raise
        // WORK_SCHEDULE_PLAN_CONTAIN_ERROR_NUMBER_WORK.
        if (CollectionUtils.isEmpty(works) || works.size() > 1) {
            throw FineDPException.asException(PlanErrorCode.WORK_SCHEDULE_PLAN_CONTAIN_ERROR_NUMBER_WORK);
        }
        PlanScheduleEntity planScheduleEntity = planDAO.getPlanScheduleByPlanId(planId);
        return new WorkPlanDTO(planScheduleEntity.getPlanDetail(), ofScheduleRuleDTO(planScheduleEntity.getScheduleRule()), works.get(0), planScheduleEntity.getAddTime());
    }

    @Override
    public Map<String, Integer> getWorkToPlanCount(List<String> works) {
        return planDAO.getWorkToPlanCount(works);
    }

    @Override
    public PlanScheduleEntity getPlanScheduleByScheduleId(String scheduleId) {
        return planDAO.getPlanScheduleByScheduleId(scheduleId);
    }

    @Override
    public List<PlanDetail> getAllPlanDetails() {
        return planDAO.getAllPlanDetails();
    }

    @Override
    public Map<String, Object> getTimePlanOverviewList(TimeSchedulePlanOpsSearchDTO searchDTO, String userId) {
        Map<String, Object> result = new HashMap<>();
        // Starts from the TIME plans that pass the keyword, plan-type, frequency, time-window and
        // status filters; visibility and paging come after.
        List<PlanScheduleDTO> planSchedules = getFilteredPlanSchedules(searchDTO);
        PlanCalendarService planCalendarService = DPServiceFactory.getService(PlanCalendarService.class);
        Comparator<PlanScheduleDTO> planScheduleSorter = searchDTO.getSort().getPlanScheduleComparator();
        int count = 0;;
        // 如果查询条件中包含下次执行时间，那么需要执行判断下次执行时间
        // 其余情况，只需要执行分页，然后补全分页信息即可
        if (searchDTO.isContainsNextExecuteTimeCondition()) {
            // Filtering on next execution time needs a nextTime on every candidate, so here fire
            // times are filled for the whole visible list. The count is taken after that filter
            // and before paging.
            planSchedules = filterAndSetEdit(planSchedules, userId);
            fillNextFireTime(planCalendarService, planSchedules);
            if (searchDTO.isContainsNextExecuteTimeFilter()) {
                planSchedules = filterByNextExecuteTime(planSchedules, searchDTO.getNextExecuteTime());
            }
            // Sorting follows the next-time fill, so a comparator that orders by next time sees
            // filled values.
            planSchedules.sort(planScheduleSorter);
            count = planSchedules.size();
            planSchedules = getPlanScheduleWithPage(planSchedules, searchDTO.getNumPerPage(), searchDTO.getPage());
        } else {
            // Without a next-time condition, the list is sorted and paged first. Fire times are
            // then looked up only for the page, which holds at most numPerPage entries.
            planSchedules = filterAndSetEdit(planSchedules, userId);
            planSchedules.sort(planScheduleSorter);
            count = planSchedules.size();
            planSchedules = getPlanScheduleWithPage(planSchedules, searchDTO.getNumPerPage(), searchDTO.getPage());
            fillNextFireTime(planCalendarService, planSchedules);
        }
        List<SchedulePlanOverviewDTO> schedulePlanOverviews = getSchedulePlanOverviewList(planSchedules);
        // Callers read the page under "planOverviews" and the unpaged match count under
        // "totalCount".
        result.put("planOverviews", schedulePlanOverviews);
        result.put("totalCount", count);
        return result;
    }

    private List<PlanScheduleDTO> filterByNextExecuteTime(List<PlanScheduleDTO> planSchedules, TimeSearchEntity nextExecuteTime) {
        return planSchedules.stream().filter(e -> {
            // Rebuilds a TimeScheduleEntity from each DTO; getTimeFromEntity gives null for a
            // closed rule, and a rule with no end time entity is treated as END_IMMEDIATELY.
            TimeScheduleEntity entity = TimeScheduleEntity.of((TimeScheduleRuleDTO)e.getSchedule());
            LocalDateTime nextTime = getTimeFromEntity(entity, TimeScheduleEntity::getNextTime);
            EndTimeEntity endTime = entity.getEndTime();
            int endType = endTime == null ? EndTimeType.END_IMMEDIATELY.getValue() : endTime.getType();
            // An empty search window keeps every plan; otherwise only open rules whose next time
            // ScheduleTimePredicate accepts are kept.
            return scheduleTimePredicateFilter(nextExecuteTime, nextTime, endType, entity);
        }).collect(Collectors.toList());
    }

    private List<PlanScheduleDTO> getPlanScheduleWithPage(List<PlanScheduleDTO> planSchedules, int numPerPage, int page) {
        // Pages are 1-based: page 3 with 20 per page skips 40 and keeps up to 20, items 41 to 60.
        // The long cast keeps the product from overflowing int. A page past the end gives an empty
        // list; a page below 1 gives a negative skip, which Stream.skip rejects with
        // IllegalArgumentException.
        return planSchedules.stream().skip((long) numPerPage * (page - 1)).limit(numPerPage).collect(Collectors.toList());
    }

    private List<PlanScheduleDTO> getFilteredPlanSchedules(TimeSchedulePlanOpsSearchDTO searchDTO) {
        List<PlanScheduleDTO> planSchedules = getAllPlanSchedulesWithType(ScheduleType.TIME.name());
        // The time predicate never reads its argument, so it is tested with null and works on the
        // entity captured when it was built.
        return planSchedules.stream().filter(p -> keyWorkFilter(p.getPlanDetail(), searchDTO.getKeyWord()))
                .filter(p -> planTypeFilter(searchDTO.getPlanTypes(), p.getPlanDetail().getType()))
                .filter(p -> buildTimeSchedulePredicateFilter(p, searchDTO).test(null)).collect(Collectors.toList());
    }

    @Override
    public Map<String, Object> locateTimePlanOverviewList(TimeSchedulePlanOpsSearchDTO searchDTO, String planId, String userId) {
        Map<String, Object> result = new HashMap<>();
        List<PlanScheduleDTO> planSchedules = getFilteredPlanSchedules(searchDTO);
        // Sorting happens before filterAndSetEdit, which streams the list in order, so the index
        // found below is the plan's place in the final ordered list.
        planSchedules.sort(searchDTO.getSort().getPlanScheduleComparator());
        planSchedules = filterAndSetEdit(planSchedules, userId);
        result.put("totalCount", planSchedules.size());
        // Finds the plan's 0-based index among the visible plans; a plan that is absent or
        // filtered out raises PLAN_IS_NOT_EXIST.
        int position = planSchedules.stream().filter(e -> e.getPlanDetail().getId().equals(planId)).findFirst().map(planSchedules::indexOf).orElseThrow(() -> FineDPException.asException(PlanErrorCode.PLAN_IS_NOT_EXIST));
        int numPerPage = searchDTO.getNumPerPage();
        // Integer division maps the index to its page: with 20 per page, index 45 gives 45/20+1 =
        // 3, whose slice covers indexes 40 to 59.
        int page = position / numPerPage + 1;
        result.put("page", page);
        List<PlanScheduleDTO> onePagePlanSchedules = getPlanScheduleWithPage(planSchedules, numPerPage, page);
        // Fire times are filled on the full list. The page holds the same DTO objects, so its
        // entries receive them as well.
        fillNextFireTime(DPServiceFactory.getService(PlanCalendarService.class), planSchedules);
        result.put("planOverviews", getSchedulePlanOverviewList(onePagePlanSchedules));
        return result;
    }

    private void fillNextFireTime(PlanCalendarService planCalendarService, List<PlanScheduleDTO> planSchedules) {
        // Assumes every schedule is a TimeScheduleRuleDTO; the lists passed in come from TIME-only
        // queries.
        List<TimeScheduleRuleDTO> timeScheduleRuleDTOs = planSchedules.stream().map(e -> (TimeScheduleRuleDTO)e.getSchedule()).collect(Collectors.toList());
        // Only calendars marked open are loaded, in one batch, and each is reduced to a
        // calibration time in millis by getCalendarTime.
        Set<String> calendarIds = timeScheduleRuleDTOs.stream().filter(e -> e.getCalendar().isOpen()).map(e -> e.getCalendar().getCalendarId()).collect(Collectors.toSet());
        Map<String, Long> jobNameToCalibrationTimes = planCalendarService.batchGetPlanCalendarDOs(calendarIds).stream().collect(Collectors.toMap(e -> e.getId(), e -> getCalendarTime(e)));
        timeScheduleRuleDTOs.forEach(e -> {
            // A rule whose calendar id was not loaded asks its trigger with calibration 0. The
            // result is stored as a formatted string, or as empty when the scheduler returns 0 or
            // less.
            long nextFireTimeByTrigger = dpScheduleService.getNextFireTimeByTrigger(e.getId(), jobNameToCalibrationTimes.getOrDefault(e.getCalendar().getCalendarId(), 0L));
            e.setNextTime(getDate(nextFireTimeByTrigger));
        });

    }

    private List<SchedulePlanOverviewDTO> getSchedulePlanOverviewList(List<PlanScheduleDTO> planSchedules) {
        Set<String> planIds = planSchedules.stream().map(p -> p.getPlanDetail().getId()).collect(Collectors.toSet());
        // One DAO call counts works for every plan on the page; getPlanToWorkCount pre-fills 0, so
        // a plan with no works shows 0 instead of null.
        Map<String, Integer> planToWorkCount = getPlanToWorkCount(planIds);
        return planSchedules.stream().map(e -> new SchedulePlanOverviewDTO(e, planToWorkCount.get(e.getPlanDetail().getId()))).collect(Collectors.toList());
    }

    private boolean keyWorkFilter(PlanDetail planDetail, String targetKeyWord) {
        if (StringUtils.isEmpty(targetKeyWord)) {
            return true;
        }
        // Case-insensitive substring match on the plan name; an empty keyword matches every plan.
        return planDetail.getName().toLowerCase().contains(targetKeyWord.toLowerCase());
    }

    private boolean planTypeFilter(List<PlanType> planTypes, PlanType targetPlanType) {
        // An empty type list means no type filter.
        if (planTypes.isEmpty()) {
            return true;
        }
        return planTypes.contains(targetPlanType);
    }

    /**
     * 过滤掉不在节点下的工作流和当前用户无权查看的计划，并且设置计划是否可编辑
     * 规定：
     * 1. 如果当前计划下存在当前用户有管理权限的工作流
     *      1) 如果用户拥有当前计划下所有工作流的权限，那么计划可编辑。
     *      2) 否则计划保留，但不可编辑。
     * 2. 如果当前计划下没有任何工作流，且当前计划是调度计划，那么计划可编辑。
     * 3. 其余计划应该过滤掉。
     * @param planSchedules 所有计划列表，返回过滤后的计划列表
     * @param userId 用户的id
     */
    private List<PlanScheduleDTO> filterAndSetEdit(List<PlanScheduleDTO> planSchedules, String userId) {
        Set<String> planIds = planSchedules.stream().map(e -> e.getPlanDetail().getId()).collect(Collectors.toSet());
        // Turns the stored plan-to-work links into plan id to set of work ids; a plan with no
        // links gets no key.
        Map<String, Set<String>> planToWorkIds = getPlanWorksByPlanIds(planIds).stream().collect(Collectors.groupingBy(PlanWorkEntity::getPlanId, Collectors.mapping(e -> e.getWorkDetail().getId(), Collectors.toSet())));
        // Two DTOs with the same plan id would make toMap throw IllegalStateException.
        Map<String, ScheduleRule> planToSchedules = planSchedules.stream().collect(Collectors.toMap(e -> e.getPlanDetail().getId(), e -> {
            ScheduleRuleDTO schedule = e.getSchedule();
            return ScheduleType.valueOf(schedule.getType()).of(schedule);
        }));
        // 从计划工作流中过滤掉不在节点下的工作流
        Set<String> workIds = catalogNodeService.getAllEntityIds();
        // Drops works no longer in the catalog. A plan left with an empty set loses its key, so
        // it is seen as having no work.
        planToWorkIds.values().forEach(list -> list.removeIf(e -> !workIds.contains(e)));
        planToWorkIds.values().removeIf(Set::isEmpty);
        // Ids of catalog nodes the user can manage; each plan's works are intersected with this
        // set to decide visibility and editability.
        Set<String> workIdsWithAuth = catalogNodeService.getAllManageNodeEntities(userId).stream().map(AbstractNode::getId).collect(Collectors.toSet());
        Map<String, Boolean> planEdits = getPlanEdit(planToWorkIds, planToSchedules, workIdsWithAuth, workIds);
        // Example: a plan with works {a,b} is kept as editable when the user manages {a,b} and
        // kept read-only when the user manages only {a}; it is dropped when the user manages
        // neither. A schedule plan with no remaining works is kept and defaults to editable
        // through getOrDefault; a work plan in that state is dropped.
        planSchedules = planSchedules.stream().filter(e -> {
            PlanDetail planDetail = e.getPlanDetail();
            return planEdits.containsKey(planDetail.getId()) || isSchedulePlanWithNoWork(planToWorkIds, planDetail);
        }).map(e -> {
            String planId = e.getPlanDetail().getId();
            boolean edit = planEdits.getOrDefault(planId, true);
            // The DTOs are changed in place, so the objects in the caller's list carry the edit
            // flags too.
            e.setEdit(edit);
            return e;
        }).collect(Collectors.toList());
        return planSchedules;
    }

    private boolean isSchedulePlanWithNoWork(Map<String, Set<String>> planToWorkIds, PlanDetail planDetail) {
        // No key means no linked work survived the catalog check, because empty sets were removed
        // earlier.
        return !planToWorkIds.containsKey(planDetail.getId()) && planDetail.getType() == PlanType.SCHEDULE_PLAN;
    }

    private Map<String, Boolean> getPlanEdit(Map<String, Set<String>> planToWorkIds, Map<String, ScheduleRule> planToSchedules, Set<String> allWorkIdsWithAuth, Set<String> workIds) {
        // Only plans that still have works reach here. Plans sharing no work with the managed set
        // get no entry; the rest map to true when every work is managed and to false when only
        // some are.
        return planToWorkIds.entrySet().stream().filter(e -> {
            // 排除当前用户对其工作流全都没有权限的计划
            return !allWorkWithPlanNotAuth(e.getValue(),  allWorkIdsWithAuth);
        }).collect(Collectors.toMap(e -> e.getKey(), e -> {
            boolean allTargetWorkWithAuth = allWorkWithPlanAuth(e.getValue(), allWorkIdsWithAuth);
            if (allTargetWorkWithAuth) {
                return true;
            }
            return false;
        }));
    }

    private boolean allWorkWithPlanNotAuth(Set<String> planWorkEntities, Set<String> allWorkIdsWithAuth) {
        return getWorkIdWithAuth(planWorkEntities, allWorkIdsWithAuth).isEmpty();
    }

    private boolean allWorkWithPlanAuth(Set<String> planWorkEntities, Set<String> allWorkIdsWithAuth) {
        return getWorkIdWithAuth(planWorkEntities, allWorkIdsWithAuth).size() == planWorkEntities.size();
    }

    private Set<String> getWorkIdWithAuth(Set<String> workIds, Set<String> workIdsWithAuth) {
        // Works on a copy, so retainAll leaves the plan's own set in the map unchanged.
        HashSet<String> result = new HashSet<>(workIds);
        result.retainAll(workIdsWithAuth);
        return result;
    }

    private Predicate<TimeScheduleEntity> buildTimeSchedulePredicateFilter(PlanScheduleDTO planSchedule,
                                                                           TimeSchedulePlanOpsSearchDTO request) {
        // For a TIME rule the predicate chains four checks on the entity captured here: frequency,
        // start-time window, end-time window and status; any other type passes unconditionally.
        ScheduleRuleDTO schedule = planSchedule.getSchedule();
        if (ScheduleType.TIME == ScheduleType.valueOf(schedule.getType())) {
            TimeScheduleEntity entity = TimeScheduleEntity.of((TimeScheduleRuleDTO) schedule);
            // Both times are null when the schedule is closed, because getTimeFromEntity skips the
            // getter then.
            LocalDateTime endTime = getTimeFromEntity(entity, TimeScheduleEntity::calEndTime);
            LocalDateTime startTime = getTimeFromEntity(entity, TimeScheduleEntity::getStartTime);
            EndTimeEntity endTimeEntity = entity.getEndTime();
            // A rule with no end time entity counts as END_IMMEDIATELY; the start-time check
            // always uses CUSTOM_TIME as its type.
            int endType = endTimeEntity == null ? EndTimeType.END_IMMEDIATELY.getValue() : endTimeEntity.getType();
            return ((Predicate<TimeScheduleEntity>) o -> timeScheduleFrequencyFilter(
                    request.getAttributeStatus(), getFrequency(entity)))
                    .and(o -> scheduleTimePredicateFilter(request.getScheduleStartTime(), startTime, EndTimeType.CUSTOM_TIME.getValue(), entity))
                    .and(o -> scheduleTimePredicateFilter(request.getScheduleEndTime(), endTime, endType, entity))
                    .and(o -> timeScheduleStatusFilter(request.getScheduleStatuses(), entity, endTime, endType));
        }
        return dataDevScheduleEntity -> true;
    }

    private boolean timeScheduleFrequencyFilter(List<Integer> frequencies, int targetFrequency) {
        // A list that CollectionUtils reports empty means no frequency filter.
        if (CollectionUtils.isEmpty(frequencies)) {
            return true;
        }
        return frequencies.contains(targetFrequency);
    }

    private boolean timeScheduleStatusFilter(List<String> scheduleStatuses, TimeScheduleEntity entity, LocalDateTime endTime, int timeType) {
        if (scheduleStatuses.isEmpty()) {
            return true;
        }
        // Matches the entity's status enum name against the requested names; an empty request list
        // matches everything.
        return scheduleStatuses.contains(entity.getScheduleStatus().name());
    }

    private boolean scheduleTimePredicateFilter(TimeSearchEntity timeSearchEntity, LocalDateTime targetTime, int timeType, TimeScheduleEntity entity) {
        // An empty search window passes everything, closed schedules included. A non-empty one
        // rejects closed schedules outright and defers the rest to a ScheduleTimePredicate built
        // from the window bounds, the target time and the end type.
        if (timeSearchEntity.isEmpty()) {
            return true;
        }
        return entity.isScheduleOpen() && ScheduleTimePredicate.of(timeSearchEntity.getStart(), timeSearchEntity.getEnd(), targetTime, timeType).test(entity);
    }

    private static LocalDateTime getTimeFromEntity(TimeScheduleEntity entity, Function<TimeScheduleEntity, TimeEntity> function) {
        // Returns null for a closed schedule without calling the getter, and also when the getter
        // itself yields null.
        if (!entity.isScheduleOpen()) {
            return null;
        }
        TimeEntity calTime = function.apply(entity);
        return calTime == null ? null : calTime.toLocalDateTime();
    }

    private static int getFrequency(TimeScheduleEntity entity) {
        // A closed schedule reports FrequencyType.OFF, so the frequency filter can select closed
        // plans by asking for that value.
        if (!entity.isScheduleOpen()) {
            return FrequencyType.OFF.getValue();
        }
        return entity.getFrequency().getType();
    }

    private void timeScheduleEnhance(ScheduleRule scheduleRule, Action action) {
        // The cast runs first, so any rule that is not a TimeScheduleRule throws
        // ClassCastException before the scheduler or the DAO is touched.
        TimeScheduleRule timeScheduleRule = (TimeScheduleRule) scheduleRule;
        // Read before the action runs, so it holds the previously stored rule that a failed write
        // should bring back.
        PlanScheduleEntity oldPlanScheduleEntity = planDAO.getPlanScheduleByScheduleId(scheduleRule.getId());
        if (timeScheduleRule.isScheduleOpen()) {
            // An open rule whose schedule has ended is cancelled rather than committed, and so is
            // every closed rule.
            if (!TimeScheduleEntity.of(timeScheduleRule).isScheduleEnd()) {
                commit(timeScheduleRule);
            } else {
                dpScheduleService.cancel(scheduleRule.getId());
            }
        } else {
            dpScheduleService.cancel(scheduleRule.getId());
        }
        try {
            // Action declares no checked exceptions, so the catch below can rethrow the caught
            // exception as is, without wrapping it.
            action.action();
        } catch (Exception e) {
            // The job just committed or cancelled under the new rule id is cancelled first, so a
            // failed write never leaves the new schedule running.
            dpScheduleService.cancel(timeScheduleRule.getId());
            if (oldPlanScheduleEntity != null) {
                ScheduleRule oldScheduleRule = oldPlanScheduleEntity.getScheduleRule();
                if (oldScheduleRule.getType() == ScheduleType.TIME) {
                    TimeScheduleRule oldTimeScheduleRule = (TimeScheduleRule) oldScheduleRule;
                    if (oldTimeScheduleRule.isScheduleOpen()) {
                        // Failures while rebuilding or recommitting the old rule are only logged,
                        // so the original exception is still the one rethrown.
                        try {
                            // 如果调度任务未结束，则重启调度
                            if (TimeScheduleEntity.of(oldTimeScheduleRule).calEndTime().toCalendar().getTimeInMillis() >= System.currentTimeMillis()) {
                                commit(oldTimeScheduleRule);
                            }
                        } catch (Exception e1) {
                            DPLogger.getLogger().error(e1.getMessage(), e1);
                        }
                    }
                }
            }
            DPLogger.getLogger().error(e.getMessage(), e);
            throw e;
        }
    }

    private void commit(TimeScheduleRule timeScheduleRule) {
        PlanCalendarService planCalendarService = DPServiceFactory.getService(PlanCalendarService.class);
        // The job is named by the rule id, which is the key that cancel, isJobExist and the
        // next-fire lookups in this class use. The rule's calendar is resolved to its
        // configuration through PlanCalendarService.
        DPScheduleBean scheduleBean = AbstractScheduleBean.Builder.aScheduleBean()
                .withEndTime(timeScheduleRule.getEndTime())
                .withJobName(timeScheduleRule.getId())
                .withFrequency(timeScheduleRule.getFrequency())
                .withStartTime(timeScheduleRule.getStartTime())
                .withCalendar(planCalendarService.getCalendarConfEntity(timeScheduleRule.getCalendar()))
                .build(new DataDevScheduleBean());
        dpScheduleService.commit(scheduleBean);
    }

    @Override
    public List<PlanWorkEntity> getPlanWorksByPlanIds(Collection<String> planIds) {
        // Copies into a HashSet, so duplicate ids reach the DAO once.
        return planDAO.getPlanWorksByPlanIds(new HashSet<>(planIds));
    }

    @Override
    public List<PlanDetail> getPlanDetailsByPlanIds(Collection<String> planIds) {
        // Only the detail of each loaded schedule is returned; the rules are discarded.
        return planDAO.getPlanSchedulesByPlanIds(new HashSet<>(planIds)).stream().map(p -> p.getPlanDetail()).collect(Collectors.toList());
    }

    private ScheduleRule ofScheduleRule(ScheduleRuleDTO dto) {
        return ScheduleType.valueOf(dto.getType()).of(dto);
    }

    public ScheduleRuleDTO ofScheduleRuleDTO(ScheduleRule scheduleRule) {
        // Only TIME rules are supported; any other type raises NOT_SUPPORT_SCHEDULE_TYPE_ERROR.
        if (scheduleRule.getType() == ScheduleType.TIME) {
            TimeScheduleRule timeScheduleRule = (TimeScheduleRule) scheduleRule;
            TimeScheduleRuleDTO scheduleRuleDTO = ofTimeScheduleRuleDTO(timeScheduleRule);
            // The next time is computed only for OPEN status, that is an enabled rule whose job
            // still exists; other statuses get an empty string.
            scheduleRuleDTO.setNextTime(getNextTime(scheduleRuleDTO.getStatus(), () -> {
                // The calendar is looked up by id whether or not it is marked open. An absent
                // calendar becomes null, which getCalendarTime turns into calibration 0.
                Optional<PlanCalendarDO> calendar = DPServiceFactory.getService(PlanCalendarService.class).getCalendar(timeScheduleRule.getCalendar().getCalendarId());
                long calendarTime = getCalendarTime(calendar.orElse(null));
                return getDate(dpScheduleService.getNextFireTime(timeScheduleRule.getId(), calendarTime));
            }));
            return scheduleRuleDTO;
        }
        throw FineDPException.asException(PlanErrorCode.NOT_SUPPORT_SCHEDULE_TYPE_ERROR);
    }

    private TimeScheduleRuleDTO ofTimeScheduleRuleDTO(TimeScheduleRule timeScheduleRule) {
        TimeScheduleRuleDTO timeScheduleRuleDTO = new TimeScheduleRuleDTO();
        timeScheduleRuleDTO.setId(timeScheduleRule.getId());
        timeScheduleRuleDTO.setStartTime(timeScheduleRule.getStartTime());
        timeScheduleRuleDTO.setEndTime(timeScheduleRule.getEndTime());
        timeScheduleRuleDTO.setFrequency(timeScheduleRule.getFrequency());
        timeScheduleRuleDTO.setCalendar(timeScheduleRule.getCalendar());
        timeScheduleRuleDTO.setStatus(getScheduleStatus(timeScheduleRule));
        return timeScheduleRuleDTO;
    }

    private String getNextTime(ScheduleStatus scheduleStatus, Supplier<String> supplier) {
        // The supplier runs only for OPEN, so closed and completed rules cost no calendar or
        // scheduler calls.
        if (scheduleStatus == ScheduleStatus.OPEN) {
            return supplier.get();
        }
        return "";
    }

    private long getCalendarTime(PlanCalendarDO calendar) {
        // Returns now when any calendar date falls on today's local date. Otherwise it returns the
        // first date after now in list order, or 0 when there is none or no calendar. Example:
        // dates [yesterday, tomorrow 09:00] give the millis of tomorrow 09:00; [today 00:00] gives
        // the current millis.
        if (calendar == null) {
            return 0;
        }
        List<Long> days = calendar.getDates();
        long now = System.currentTimeMillis();
        LocalDate today = TimeUtil.toLocalDate(now);
        return days.stream().anyMatch(d -> TimeUtil.toLocalDate(d).isEqual(today)) ? now :
                days.stream().filter(d -> d > now).findFirst().orElse(0L);
    }

    private String getDate(long timestamp) {
        // Non-positive timestamps become an empty string; positive ones are formatted by TimeUtil.
        if (timestamp <= 0) {
            return "";
        }
        return TimeUtil.format(timestamp);
    }

    private List<PlanScheduleDTO> ofPlanScheduleDTOs(List<PlanScheduleEntity> entities) {
        // Non-TIME rules are skipped silently here, unlike ofScheduleRuleDTO; status still costs
        // one scheduler existence check per rule.
        return entities.stream().filter(e -> e.getScheduleRule().getType() == ScheduleType.TIME)
                .map(e -> new PlanScheduleDTO(e.getPlanDetail(), ofTimeScheduleRuleDTO((TimeScheduleRule) e.getScheduleRule()), e.getAddTime()))
                .collect(Collectors.toList());
    }

    private ScheduleStatus getScheduleStatus(TimeScheduleRule timeScheduleRule) {
        // OPEN when enabled and the scheduler still holds a job under the rule id; COMPLETED when
        // enabled but the job is gone; CLOSED when disabled.
        if (timeScheduleRule.isScheduleOpen()) {
            return  dpScheduleService.isJobExist(timeScheduleRule.getId()) ? ScheduleStatus.OPEN : ScheduleStatus.COMPLETED;
        }
        return ScheduleStatus.CLOSED;
    }

    private Map<String, Integer> getPlanToWorkCount(Set<String> planIds) {
        // Every requested plan starts at 0, and the DAO counts then overwrite the plans that have
        // works.
        Map<String, Integer> planToWorkCount = planIds.stream().collect(Collectors.toMap(e -> e, e -> 0));
        planToWorkCount.putAll(planDAO.getPlanToWorkCount(planIds));
        return planToWorkCount;
    }

    @Override
    public ScheduleType getPlanScheduleType(String planId) {
        // Reads the type from the stored rule of the plan.
        return planDAO.getPlanScheduleByPlanId(planId).getScheduleRule().getType();
    }

    @Override
    public String getPlanName(String planId) {
        return planDAO.getPlanScheduleByPlanId(planId).getPlanDetail().getName();
    }

    @Override
    public List<PlanWorkEntity> getPlanWorkEntitiesByWorkIds(Set<String> workIds) {
        return planDAO.getPlanWorkEntitiesByWorkIds(workIds);
    }

    @Override
    public List<PlanScheduleEntity> getPlanSchedulesByPlanIds(Set<String> planIds) {
        return planDAO.getPlanSchedulesByPlanIds(planIds);
    }

    @Override
    public List<PlanWorkEntity> getAllPlanWorks() {
        return planDAO.getAllPlanWorks();
    }

    @Override
    public void deleteWorkIdInPlan(String workId) {
        List<PlanScheduleEntity> planScheduleEntities = planDAO.getPlanScheduleByWorkId(workId);
        planScheduleEntities.forEach(planSchedule -> {
            PlanDetail planDetail = planSchedule.getPlanDetail();
            // A work plan is deleted entirely, including its scheduler job, because it links that
            // single work. A schedule plan only loses the link to this work and keeps its
            // schedule.
            if (planDetail.getType() == PlanType.WORK_SCHEDULE_PLAN) {
                deletePlan(planDetail.getId());
            } else {
                planDAO.deleteWorkIdInSchedulePlan(planDetail.getId(), workId);
            }
        });
    }

    @Override
    public Set<String> getScheduleOpenWorks() {
        // Only TIME plans with OPEN status count, that is enabled rules whose scheduler job still
        // exists; the result is the ids of all works linked to them.
        Set<String> planSchedules = getAllPlanSchedules().stream().filter(planScheduleDTO -> planScheduleDTO.getSchedule().getStatus() == ScheduleStatus.OPEN)
                .map(planScheduleDTO -> planScheduleDTO.getPlanDetail().getId()).collect(Collectors.toSet());
        return getPlanWorksByPlanIds(planSchedules).stream().map(plan -> plan.getWorkDetail().getId()).collect(Collectors.toSet());
    }

    @Override
    public Set<String> getScheduleOpenWorks(Set<String> workIds) {
        // Links for the given works are grouped by plan. Only those plans are checked for OPEN
        // status, and the work ids of the links in open plans are returned.
        Map<String, List<PlanWorkEntity>> workPlanMap = getPlanWorkEntitiesByWorkIds(workIds).stream().collect(Collectors.groupingBy(PlanWorkEntity::getPlanId));
        Set<String> openPlanIds = ofPlanScheduleDTOs(getPlanSchedulesByPlanIds(workPlanMap.keySet())).stream().filter(planScheduleDTO -> planScheduleDTO.getSchedule().getStatus() == ScheduleStatus.OPEN)
                .map(planScheduleDTO -> planScheduleDTO.getPlanDetail().getId()).collect(Collectors.toSet());
        return workPlanMap.entrySet().stream().filter(entry -> openPlanIds.contains(entry.getKey())).flatMap(entry -> entry.getValue().stream())
                .map(plan -> plan.getWorkDetail().getId()).collect(Collectors.toSet());
    }

    /**
     * Write callback run by timeScheduleEnhance after the scheduler has been updated; a throw from
     * it triggers the rollback there.
     */
    @FunctionalInterface
    interface Action {
        void action();
    }
}
