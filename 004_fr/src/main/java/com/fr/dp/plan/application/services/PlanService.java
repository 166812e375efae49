/*
 * Declares the plan operations used by the application layer: writing work plans and schedule
 * plans, switching schedules on or off, deleting a plan or removing a work from plans, and
 * querying schedules, works, details and counts by work, plan or schedule id. Queries return
 * interface DTOs for some callers and domain entities for others, so pick the overload whose
 * return type the caller needs.
 */
package com.fr.dp.plan.application.services;

import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.plan.interfaces.dto.SchedulePlanDTO;
import com.fr.dp.plan.interfaces.dto.SortedDTO;
import com.fr.dp.plan.interfaces.dto.TimeSchedulePlanOpsSearchDTO;
import com.fr.dp.plan.interfaces.dto.WorkPlanDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PlanService {
    void switchPlanSchedule (PlanScheduleDTO planScheduleDTO);

    /**
     * Overload of the DTO form that takes only the schedule id and the target active flag.
     */
    void switchPlanSchedule (String scheduleId, boolean active);

    void putWorkPlan(WorkPlanDTO workPlanDTO);

    void deletePlan(String planId);

    void putSchedulePlan(SchedulePlanDTO schedulePlanDTO);

    List<PlanScheduleDTO> getPlanScheduleDTOByWorkId(String workId, SortedDTO sortedDTO);

    /**
     * Same query as the form above, but without a SortedDTO to control ordering.
     */
    List<PlanScheduleDTO> getPlanScheduleDTOByWorkId(String workId);

    List<PlanScheduleEntity> getTimePlanScheduleByWorkId(String workId);

    List<PlanScheduleDTO> getAllPlanSchedules();

    List<PlanScheduleDTO> getAllPlanSchedulesWithType(String type);

    List<WorkDetail> getWorksByPlanId(String planId);

    SchedulePlanDTO getSchedulePlan(String planId, String scheduleId);

    PlanScheduleEntity getPlanScheduleByScheduleId(String scheduleId);

    Map<String, Integer> getWorkToPlanCount(List<String> workIds);


    WorkPlanDTO getWorkPlan(String workId);


    List<PlanDetail> getAllPlanDetails();


    /**
     * The result is an untyped map, so callers must know which keys and value types the
     * implementation puts in it.
     */
    Map<String, Object> getTimePlanOverviewList(TimeSchedulePlanOpsSearchDTO timeSchedulePlanOpsSearchDTO, String planOpsRecord);


    /**
     * Takes the same search and record arguments as the overview list, plus a planId to locate.
     */
    Map<String, Object> locateTimePlanOverviewList(TimeSchedulePlanOpsSearchDTO timeSchedulePlanOpsSearchDTO, String planOpsRecord, String planId);

    List<PlanWorkEntity> getPlanWorksByPlanIds(Collection<String> planIds);

    List<PlanDetail> getPlanDetailsByPlanIds(Collection<String> planIds);

    ScheduleType getPlanScheduleType(String planId);

    /**
     * 根据计划id 获取计划名称
     * @param planId
     */
    String getPlanName(String planId);

    /**
     * 根据 workId获取计划work对象
     * @param workIds
     */
    List<PlanWorkEntity> getPlanWorkEntitiesByWorkIds(Set<String> workIds);

    List<PlanScheduleEntity> getPlanSchedulesByPlanIds(Set<String> collect);

    List<PlanWorkEntity> getAllPlanWorks();

    /**
     * 删除计划内的任务
     * @param workId
     */
    void deleteWorkIdInPlan(String workId);

    Set<String> getScheduleOpenWorks();

    /**
     * Variant of the no-argument form that receives a set of work ids to restrict the result.
     */
    Set<String> getScheduleOpenWorks(Set<String> workIds);
}
