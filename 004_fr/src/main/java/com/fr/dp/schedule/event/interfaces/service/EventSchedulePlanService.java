/*
 * Declares the service contract for event schedule plans, which are made of task groups joined by
 * directed lines, with tasks assigned to groups. Callers read plans, overviews and groups as DTOs,
 * and save groups and lines singly or in batches. They also walk upstream and downstream
 * neighbours by group id or task id, and switch plans open or closed. The interface fixes only
 * signatures. Validation, ordering and the handling of unknown ids belong to the implementing
 * class.
 */
package com.fr.dp.schedule.event.interfaces.service;

import com.fr.dp.plan.interfaces.dto.EventSchedulePlanOpsSearchDTO;
import com.fr.dp.schedule.event.interfaces.dto.CandidateNodeDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanBasicDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanOverviewDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanOverviewWithTreeNodeDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupAndLineDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupBasicDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupInfoDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupLineDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupUpDownstreamLineDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface EventSchedulePlanService {

    /**
     * Like every interface field, both are implicitly public static final. They are two fixed
     * direction labels declared in one statement.
     */
    String UPSTREAM = "upstream", DOWNSTREAM = "downstream";

    TaskGroupBasicDTO getTaskGroupBasicDTO(String taskGroupId);

    TaskGroupDTO getTaskGroupDTO(String taskGroupId);

    void batchSaveTaskGroupLines(String eventSchedulePlanId, List<TaskGroupLineDTO> taskGroupLines);

    /**
     * Takes the task id as well as the group id, so an implementation can act on the task's
     * membership as well as the group.
     */
    void deleteTaskGroup(String taskId, String taskGroupId);

    CandidateNodeDTO getCandidateTaskGroups(String planId, String taskGroupId);

    boolean isScheduleAvailable();

    boolean isOpen(String eventSchedulePlanId);

    CandidateNodeDTO getCandidateTasks(String planId, String preTaskId, String taskId);

    boolean isPermitAddOrUpdatable();

    List<TaskGroupDTO> getDownstreamTaskGroups(String taskGroupId);

    List<TaskGroupDTO> getUpstreamTaskGroups(String taskGroupId);

    List<EventSchedulePlanOverviewDTO> getEventSchedulePlanOverviewList(EventSchedulePlanOpsSearchDTO searchDTO);

    /**
     * Overload without search criteria, beside the filtered variant that takes an
     * EventSchedulePlanOpsSearchDTO.
     */
    List<EventSchedulePlanOverviewDTO> getEventSchedulePlanOverviewList();

    EventSchedulePlanDTO getEventSchedulePlanDTOByPlanId(String id);

    void saveEventSchedulePlan(EventSchedulePlanDTO eventSchedulePlanDTO);

    void saveEventSchedulePlanBasic(EventSchedulePlanBasicDTO eventSchedulePlanDTO);

    /**
     * Groups and lines arrive together in one TaskGroupAndLineDTO, the same carrier that
     * moveTaskToNewGroup uses.
     */
    void saveTaskGroupUpDownstream(String taskGroupId, TaskGroupAndLineDTO taskGroupAndLine);

    void moveTaskToNewGroup(String taskId, TaskGroupAndLineDTO taskGroupAndLine);

    /**
     * The preceding group is passed as a plain id, while the line to remove and its group come in
     * the DTO.
     */
    void deleteTaskGroupUpDownstreamLine(String preTaskGroupId, TaskGroupUpDownstreamLineDTO nextLine);

    void batchSaveTaskGroups(String schedulePlanId, List<TaskGroupDTO> taskGroups);

    /**
     * Takes a platform id alongside the plan id.
     */
    void deletePlan(String planId, String platformId);

    /**
     * Overload that takes only the plan id. The other switchSchedulePlan also takes the target
     * open state.
     */
    void switchSchedulePlan(String planId);

    /**
     * Returns Sets, so each neighbouring task id appears at most once.
     */
    Set<String> getDownstreamTaskId(String taskId);

    Set<String> getUpstreamTaskId(String taskId);

    EventSchedulePlanDTO getEventSchedulePlanByTaskId(String taskId);

    EventSchedulePlanBasicDTO getEventSchedulePlanBasicByPlanId(String eventSchedulePlanId);

    String getTaskGroupIdByTaskId(String taskId);

    Map<String, String> getAllPlanIdToNames();

    Set<String> getAllTaskGroupNamesByPlanId(String planId);

    Set<String> getAllTaskGroupIdsByPlanId(String planId);

    List<TaskGroupDTO> getAllTaskGroups();

    List<TaskGroupDTO> getAllTaskGroupsByPlanId(String planId);

    /**
     * Here the caller states the target state explicitly instead of leaving it to the
     * single-argument overload.
     */
    void switchSchedulePlan(String eventSchedulePlanId, boolean isOpen);

    /**
     * Takes a set of group ids and returns one TaskGroupInfoDTO per String key.
     */
    Map<String, TaskGroupInfoDTO> getTaskGroupInfos(Set<String> taskGroupIds);

    void checkEmptyTaskGroupWithContainTaskId(String taskId);

    EventSchedulePlanBasicDTO getEventSchedulePlanBasicByTaskGroupId(String taskGroupId);

    EventSchedulePlanOverviewWithTreeNodeDTO getEventSchedulePlanOverViewWithTreeNode(String planId, String selectedId);

    EventSchedulePlanOverviewDTO getEventSchedulePlanOverViewByPlanId(String id);

    void processAbnormalEventSchedule(String preTaskId);
}
