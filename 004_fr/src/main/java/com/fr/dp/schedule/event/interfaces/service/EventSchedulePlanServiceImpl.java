/*
 * Manages event schedule plans: each plan holds task groups (sets of task ids with a trigger)
 * joined by directed task group lines, and carries a status of OPEN, CLOSED or ABNORMAL. Most
 * write methods run in the same order: check the license, lock the plan id through the shared
 * GlobalLock, run the authority check, write through the repositories, reject call cycles among
 * tasks, then work out the plan status again. A plan becomes ABNORMAL when any group has no task
 * left in the catalog or its group graph is not connected, and it drops back to CLOSED once valid
 * again. Every status change goes through setStatus, which commits or cancels the time schedules
 * of time-triggered groups. Read methods turn entities into DTOs and build candidate trees of
 * groups or tasks that could be linked without forming a cycle.
 */
package com.fr.dp.schedule.event.interfaces.service;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.domain.valueobject.AuthorityCheckResult;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.TreeNodeDTO;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.VT4DP;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanCalendarService;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.plan.interfaces.dto.EventSchedulePlanOpsSearchDTO;
import com.fr.dp.plan.interfaces.dto.TimeScheduleRuleDTO;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.application.service.DPScheduleService;
import com.fr.dp.schedule.domian.entities.AbstractScheduleBean;
import com.fr.dp.schedule.domian.entities.DPScheduleBean;
import com.fr.dp.schedule.domian.entities.ScheduleInEventBean;
import com.fr.dp.schedule.event.TaskCallCyclicChecker;
import com.fr.dp.schedule.event.TaskGroupTrigger;
import com.fr.dp.schedule.event.domain.entity.EventSchedulePlanBasicEntity;
import com.fr.dp.schedule.event.domain.entity.EventSchedulePlanOverviewEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupBasicEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupLineEntity;
import com.fr.dp.schedule.event.domain.repository.EventSchedulePlanRepository;
import com.fr.dp.schedule.event.domain.repository.TaskGroupRepository;
import com.fr.dp.schedule.event.interfaces.dto.CandidateNodeDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanBasicDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanOverviewDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanOverviewWithTreeNodeDTO;
import com.fr.dp.schedule.event.interfaces.dto.GraphNodeDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupAndLineDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupBasicDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupInfoDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupLineDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupUpDownstreamLineDTO;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Spring service whose only state is the injected collaborators, so all plan data lives in the two
 * repositories and the scheduler.
 */
@Service
public class EventSchedulePlanServiceImpl implements EventSchedulePlanService {

    @Autowired
    private TaskGroupRepository taskGroupRepository;
    /**
     * Scheduler used to commit, cancel and look up jobs; the job name is always the task group id
     * (see commit), so the same id finds the job again.
     */
    @Autowired
    @Qualifier("scheduleInEventService")
    private DPScheduleService scheduleService;
    @Autowired
    private EventSchedulePlanRepository eventSchedulePlanRepository;

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    @Autowired
    @Qualifier("devLicenseStateService")
    private LicenseStateService licenseStateService;
    @Autowired
    private PlanService planService;
    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;

    /**
     * Keyed by plan id; write paths lock it so that two changes to the same plan cannot interleave
     * their save, cycle check and status update.
     */
    @Autowired
    private GlobalLock lock;

    @Override
    public TaskGroupBasicDTO getTaskGroupBasicDTO(String taskGroupId) {
        TaskGroupBasicEntity taskGroupBasicEntity = taskGroupRepository.getTaskGroupBasicEntity(taskGroupId);
        // Returns null instead of throwing when the repository has no such group.
        return null == taskGroupBasicEntity ? null : taskGroupBasicEntity.toTaskGroupBasicDTO();

    }

    @Override
    public TaskGroupDTO getTaskGroupDTO(String taskGroupId) {
        // The repository result is used directly, so this expects the group to exist.
        return taskGroupRepository.getTaskGroup(taskGroupId).toTaskGroupDTO();
    }

    @Override
    @Transactional
    public void batchSaveTaskGroupLines(String userId, List<TaskGroupLineDTO> taskGroupLineDTOs) {
        // The license is checked before the empty-input return, so an unlicensed call fails even
        // with an empty list.
        checkLicense();
        if (CollectionUtil.isEmpty(taskGroupLineDTOs)) {
            return;
        }

        // Every line is taken to belong to the plan of the first line; the lock and the later
        // checks use only this id.
        String planId = taskGroupLineDTOs.get(0).getPlanId();
        lock.lock(planId);

        try {
            // No groups are passed, so only line authority applies: the user needs full rights on
            // the tasks of every group the lines touch.
            checkAuth(userId, new ArrayList<>(), toTaskGroupLineEntities(taskGroupLineDTOs));

            // Lines are written before the cycle check; if checkCircle throws, the unchecked
            // exception leaves it to the surrounding transaction to undo these writes.
            taskGroupLineDTOs.forEach(e -> eventSchedulePlanRepository.addOrUpdateTaskGroupLine(TaskGroupLineEntity.of(e)));
            checkCircle(planId);
            // Only the ABNORMAL to CLOSED recovery is tried here, and validity is judged by
            // connectivity alone; the supplier runs the graph queries only when the plan is
            // ABNORMAL.
            processAbnormalEventSchedule(planId, () -> isConnectedGraph(planId));

        } finally {
            lock.unlock(planId);
        }
    }

    /**
     * Builds the plan's group graph, takes the root groups (no parent line), collects their task
     * ids and asks TaskCallCyclicChecker about them with fresh empty accumulators. Example: lines
     * A->B and B->C plus an unlinked group D give roots {A, D}, so the tasks of A and D are
     * checked.
     */
    private void checkCircle(String planId) {
        Set<String> taskGroupIds = taskGroupRepository.getTaskGroupIdsByPlanId(planId);
        List<TaskGroupLineEntity> taskGroupLines = eventSchedulePlanRepository.getTaskGroupLinesByPlanId(planId);
        Map<String, GraphNodeDTO> graphNodes = getGraphNodes(taskGroupIds, taskGroupLines);
        // Line endpoints missing from the group id set still become nodes in getGraphNodes, so
        // they can be roots too.
        Set<String> rootTaskGroupIds = graphNodes.values()
                .stream().
                filter(e -> CollectionUtil.isEmpty(e.getParentIds()))
                .map(GraphNodeDTO::getId)
                .collect(Collectors.toSet());

        Set<String> taskIds = taskGroupRepository.batchGetTaskGroups(rootTaskGroupIds)
                .stream().map(TaskGroupEntity::getTaskIds).flatMap(Collection::stream)
                .collect(Collectors.toSet());

        if (TaskCallCyclicChecker.isCallCyclic(taskIds, new HashMap(), new HashSet(), new ArrayList())) {
            throw FineDPException.asException(PlanErrorCode.WORK_CALL_EXIST_CIRCLE_ERROR);
        }
    }

    /**
     * Silently returns for an unknown group id, but only after the license check has passed.
     */
    @Override
    @Transactional
    public void deleteTaskGroup(String userId, String groupId) {
        checkLicense();
        TaskGroupEntity taskGroup = taskGroupRepository.getTaskGroup(groupId);
        if (taskGroup == null) {
            return;
        }
        lock.lock(taskGroup.getPlanId());
        try {
            // Authority covers every line into or out of the group, so the user needs rights on
            // the neighbouring groups whose links disappear with it.
            checkAuth(userId, new ArrayList<>(), eventSchedulePlanRepository.getUpDownstreamTaskGroupLines(taskGroup.getId()));

            eventSchedulePlanRepository.deleteTaskGroupAndRelatedLine(groupId);
            // Validity is computed once, after the delete, and then fed to both status
            // transitions.
            processEventSchedule(taskGroup.getPlanId(), isValidEventSchedule(taskGroup.getPlanId()));

        } finally {
            lock.unlock(taskGroup.getPlanId());
        }


    }

    /**
     * Runs both transitions with the same validity value: ABNORMAL and valid gives CLOSED, any
     * other status and invalid gives ABNORMAL. Each step reads the plan again, and since one needs
     * valid and the other invalid, at most one of them changes anything.
     */
    private void processEventSchedule(String planId, boolean isValidEventSchedule) {
        processAbnormalEventSchedule(planId, () -> isValidEventSchedule);
        processNormalEventSchedule(planId, () -> isValidEventSchedule);
    }

    /**
     * A recovered plan goes to CLOSED, never straight to OPEN, so its time schedules stay off
     * until someone opens it again. The supplier is only run when the status is ABNORMAL.
     */
    private void processAbnormalEventSchedule(String planId, Supplier<Boolean> isValidEventSchedule) {
        EventSchedulePlanBasicEntity eventSchedule = eventSchedulePlanRepository.getEventSchedulePlanBasic(planId);
        if (eventSchedule.getStatus() == ScheduleStatus.ABNORMAL && isValidEventSchedule.get()) {
            updateStatus(ScheduleStatus.CLOSED, eventSchedule);
        }
    }

    /**
     * Moving to ABNORMAL goes through updateStatus, which cancels the time schedules of the plan's
     * groups and saves the entity.
     */
    private void processNormalEventSchedule(String planId, Supplier<Boolean> isValidEventSchedule) {
        EventSchedulePlanBasicEntity eventSchedule = eventSchedulePlanRepository.getEventSchedulePlanBasic(planId);
        if (eventSchedule.getStatus() != ScheduleStatus.ABNORMAL && !isValidEventSchedule.get()) {
            updateStatus(ScheduleStatus.ABNORMAL, eventSchedule);
        }
    }

    private boolean isConnectedGraph(String planId) {
        // Convenience form that loads the group ids and lines of one plan.
        return isConnectedGraph(taskGroupRepository.getTaskGroupIdsByPlanId(planId), eventSchedulePlanRepository.getTaskGroupLinesByPlanId(planId));
    }

    /**
     * Walks from one node through getRelationIds and reports whether every node was reached.
     * Example: groups A, B, C with only the line A->B reach at most A and B, so the result is
     * false. With no groups and no lines the map is empty and the result is true.
     */
    private boolean isConnectedGraph(Set<String> taskGroupIds, List<TaskGroupLineEntity> taskGroupLines) {

        Map<String, GraphNodeDTO> idToNodes = getGraphNodes(taskGroupIds, taskGroupLines);
        Set<String> visited = new HashSet<>();
        if (idToNodes.isEmpty()) {
            // 暂时把没有工作流的看做是连通的，如果需要添加工作流时认为是不连通的
            return true;
        }
        // The start node is whatever the HashMap yields first; any start reaches the same
        // component when the graph is connected.
        String nodeId = idToNodes.keySet().iterator().next();
        dfs(nodeId, idToNodes, visited);
        return visited.containsAll(idToNodes.keySet());
    }

    /**
     * Every given group id gets a node even if it has no lines; each line adds the child id to its
     * source node and the parent id to its target node, creating nodes for ids not yet present.
     */
    private Map<String, GraphNodeDTO> getGraphNodes(Set<String> taskGroupIds, List<TaskGroupLineEntity> taskGroupLines) {
        Map<String, GraphNodeDTO> idToNodes = new HashMap<>();
        for (String taskGroupId : taskGroupIds) {
            idToNodes.put(taskGroupId, new GraphNodeDTO(taskGroupId));
        }
        for (TaskGroupLineEntity taskGroupLine : taskGroupLines) {
            GraphNodeDTO parentNode = idToNodes.computeIfAbsent(taskGroupLine.getFromId(), id -> new GraphNodeDTO(id));
            parentNode.addChildIds(Collections.singleton(taskGroupLine.getToId()));
            GraphNodeDTO childNode = idToNodes.computeIfAbsent(taskGroupLine.getToId(), id -> new GraphNodeDTO(id));
            childNode.addParentIds(Collections.singleton(taskGroupLine.getFromId()));
        }
        return idToNodes;
    }

    /**
     * Recursive depth-first walk; recursion depth can grow with the number of groups in the plan.
     */
    private void dfs(String nodeId, Map<String, GraphNodeDTO> idToNodes, Set<String> visited) {
        // Checking visited first is what stops the walk on cycles and on nodes reached along two
        // paths.
        if (visited.contains(nodeId)) {
            return;
        }
        visited.add(nodeId);
        Set<String> relationIds = idToNodes.get(nodeId).getRelationIds();
        for (String relationId : relationIds) {
            dfs(relationId, idToNodes, visited);
        }
    }

    // 返回可添加的上下游工作流,和taskGroupId不存在回路关系的,不存在于已有的上/下游中的
    @Override
    public CandidateNodeDTO getCandidateTaskGroups(String taskGroupId, String upDownstream) {
        // The group is used without a null check, so the id must exist. Any value other than
        // "upstream", null included, takes the downstream branch.
        TaskGroupEntity taskGroup = taskGroupRepository.getTaskGroup(taskGroupId);

        Set<String> taskGroupIds = taskGroupRepository.getTaskGroupIdsByPlanId(taskGroup.getPlanId());
        // The group itself is never a candidate for its own upstream or downstream.
        taskGroupIds.remove(taskGroupId);
        if (isUpstream(upDownstream)) {
            // 被调
            Set<String> callTasks = getCallTasks(taskGroupRepository.getTaskIds(taskGroupId));
            // isCandidateGroupId queries each remaining group's task ids one by one, so the cost
            // grows with the number of groups in the plan.
            taskGroupIds = taskGroupIds.stream().filter(groupId -> isCandidateGroupId(groupId, callTasks)).collect(Collectors.toSet());
            // 不存在上游关系
            Set<String> upstreamTaskGroupIds = eventSchedulePlanRepository.getUpstreamTaskGroupLines(taskGroupId)
                    .stream().map(TaskGroupLineEntity::getFromId).collect(Collectors.toSet());
            // Groups that already feed this one are dropped, so an existing link cannot be offered
            // twice.
            taskGroupIds.removeAll(upstreamTaskGroupIds);

        } else {
            // 依赖
            Set<String> dependentTasks = getDependentTasks(taskGroupRepository.getTaskIds(taskGroupId));
            taskGroupIds = taskGroupIds.stream().filter(groupId -> isCandidateGroupId(groupId, dependentTasks)).collect(Collectors.toSet());
            // 不存在下游关系
            Set<String> downstreamTaskGroupIds = eventSchedulePlanRepository.getDownstreamTaskGroupLines(taskGroupId)
                    .stream().map(TaskGroupLineEntity::getToId).collect(Collectors.toSet());

            // Groups this one already feeds are dropped for the same reason.
            taskGroupIds.removeAll(downstreamTaskGroupIds);

        }
        List<TaskGroupEntity> taskGroupEntities = taskGroupRepository.batchGetTaskGroups(taskGroupIds);

        // Group order follows batchGetTaskGroups, since the id set has no order of its own.
        return convertCandidateNodeDTO(taskGroupEntities);
    }

    /**
     * Builds a two-level tree: a root with empty id and name, one PACKAGE node per group, and
     * under it one ENTITY node per task carrying its catalog name and whether it has an open time
     * schedule.
     */
    private CandidateNodeDTO convertCandidateNodeDTO(List<TaskGroupEntity> taskGroupEntities) {
        // 定时调度
        Set<String> allTaskIds = taskGroupEntities.stream().map(TaskGroupEntity::getTaskIds).flatMap(Collection::stream).collect(Collectors.toSet());
        // Schedule and name lookups are batched once for the tasks of all groups, not repeated per
        // group.
        Set<String> taskIdsWithTimeSchedule = planService.getScheduleOpenWorks(allTaskIds);


        Map<String, String> idToNames = catalogNodeService.getNamesByIds(allTaskIds);

        CandidateNodeDTO candidateRootNode = new CandidateNodeDTO("", "");

        for (TaskGroupEntity taskGroupEntity : taskGroupEntities) {
            CandidateNodeDTO candidateNodeDTO = new CandidateNodeDTO(taskGroupEntity.getId(), taskGroupEntity.getName());
            candidateNodeDTO.setType(NodeType.PACKAGE.name());
            candidateRootNode.addChild(candidateNodeDTO);
            taskGroupEntity.getTaskIds().forEach(taskId -> {
                // A task id that the catalog cannot name gets a null name, since Map.get returns
                // null.
                CandidateNodeDTO child = new CandidateNodeDTO(taskId, idToNames.get(taskId));
                child.setExistTimeSchedule(taskIdsWithTimeSchedule.contains(taskId));
                child.setType(NodeType.ENTITY.name());
                candidateNodeDTO.addChild(child);
            });
        }
        return candidateRootNode;
    }

    /**
     * Works out which tasks to hide in three modes ("upstream", "downstream", or anything else for
     * moving a task into this group), adds every task already in some group, then builds the
     * user's catalog tree and turns it into candidate nodes.
     */
    @Override
    public CandidateNodeDTO getCandidateTasks(String userId, String taskGroupId, String upDownstream) {
        // 不存在回路关系;
        Set<String> excludedTasks = new HashSet<>();
        if (isUpstream(upDownstream)) {
            // 被调
            excludedTasks = getCallTasks(taskGroupRepository.getTaskIds(taskGroupId));
        } else if (isDownstream(upDownstream)) {
            // 依赖
            excludedTasks = getDependentTasks(taskGroupRepository.getTaskIds(taskGroupId));
        } else {
            // 一个工作流视图上的任务关系，若有关系是当前任务，那么该任务就不能够在向该工作流上移动。
            Set<String> downstreamTaskIds = eventSchedulePlanRepository.getDownstreamTaskGroups(taskGroupId)
                    .stream().map(TaskGroupEntity::getTaskIds)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toSet());
            // In the move case the set stays the HashSet created above, so addAll is applied to
            // it; in the other two cases it has been replaced by the set returned from
            // getCallTasks or getDependentTasks.
            excludedTasks.addAll(getCallTasks(downstreamTaskIds));
            Set<String> upstreamTaskIds = eventSchedulePlanRepository.getUpstreamTaskGroups(taskGroupId)
                    .stream().map(TaskGroupEntity::getTaskIds)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toSet());
            excludedTasks.addAll(getDependentTasks(upstreamTaskIds));

        }
        // 不能再添加到其他工作流中
        excludedTasks.addAll(taskGroupRepository.getAllTaskIds());

        // 定时调度
        Set<String> taskIdsWithTimeSchedule = planService.getScheduleOpenWorks();

        // The predicate is true for a work that is hidden or still in DEVELOPMENT publish state;
        // how the tree is cut by it is decided inside getTreeNodeWithWorks.
        TreeNodeDTO node = catalogNodeService.getTreeNodeWithWorks(userId, excludedTasks,
                (taskIds, nodeDTO) -> taskIds.contains(nodeDTO.getId()) || StringUtils.equals(nodeDTO.getPublishState(), PublishState.DEVELOPMENT.name()));
        return convertToCandidateNode(node, taskIdsWithTimeSchedule);
    }

    /**
     * Copies the catalog tree node by node in a recursive walk; only TreeNodeDTO instances have
     * children, so plain NodeDTO values become leaves.
     */
    private CandidateNodeDTO convertToCandidateNode(NodeDTO node, Set<String> taskIdsWithExistTimeSchedule) {
        CandidateNodeDTO candidateNode = new CandidateNodeDTO(node.getId(), node.getName());
        candidateNode.setExistTimeSchedule(taskIdsWithExistTimeSchedule.contains(node.getId()));
        candidateNode.setType(node.getType());

        if (node instanceof TreeNodeDTO) {
            for (NodeDTO child : ((TreeNodeDTO) node).getChildren()) {
                candidateNode.addChild(convertToCandidateNode(child, taskIdsWithExistTimeSchedule));
            }
        }
        return candidateNode;
    }

    /**
     * True when none of the group's tasks is in the given set; a group with no tasks is therefore
     * always a candidate.
     */
    private boolean isCandidateGroupId(String groupId, Set<String> circleTasks) {
        Set<String> taskIds = taskGroupRepository.getTaskIds(groupId);
        return !taskIds.stream().anyMatch(circleTasks::contains);
    }

    /**
     * One shared set is handed to TaskCallCyclicChecker for every task and returned afterwards; if
     * any task reports a cycle, the method throws instead of returning a partial set. Empty input
     * returns an empty set.
     */
    private Set<String> getCallTasks(Set<String> taskIds) {
        Set<String> callTasks = new HashSet<>();
        for (String taskId : taskIds) {
            if (TaskCallCyclicChecker.isCallCyclic(taskId, callTasks)) {
                throw FineDPException.asException(PlanErrorCode.WORK_CALL_EXIST_CIRCLE_ERROR);
            }
        }
        return callTasks;
    }

    /**
     * Same pattern as getCallTasks, using isDependentCyclic and its own accumulator.
     */
    private Set<String> getDependentTasks(Set<String> taskIds) {
        Set<String> dependentTasks = new HashSet<>();
        for (String taskId : taskIds) {
            if (TaskCallCyclicChecker.isDependentCyclic(taskId, dependentTasks)) {
                throw FineDPException.asException(PlanErrorCode.WORK_CALL_EXIST_CIRCLE_ERROR);
            }
        }
        return dependentTasks;
    }

    /**
     * Uses the throwing checkSupport forms: both checks must pass, and any exception is logged and
     * turned into false.
     */
    @Override
    public boolean isScheduleAvailable() {
        try {
            licenseStateService.checkSupport();
            VT4DP.SCHEDULE_PLAN.checkSupport();
            return true;
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean isOpen(String planId) {
        // Only OPEN counts; CLOSED and ABNORMAL plans both give false.
        return ScheduleStatus.OPEN == eventSchedulePlanRepository.getEventSchedulePlanBasic(planId).getStatus();
    }

    private boolean isFunctionSupported() {
        return VT4DP.SCHEDULE_PLAN.isSupport();
    }

    @Override
    public boolean isPermitAddOrUpdatable() {
        // This is the gate behind checkLicense, so every licensed write depends on both the
        // license state and the SCHEDULE_PLAN function point.
        return licenseStateService.isSupport() && isFunctionSupported();
    }

    @Override
    public List<TaskGroupDTO> getDownstreamTaskGroups(String groupId) {
        return eventSchedulePlanRepository.getDownstreamTaskGroups(groupId).stream().map(e -> e.toTaskGroupDTO()).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void saveTaskGroupUpDownstream(String userId, TaskGroupAndLineDTO taskGroupUpDownstream) {
        // Authority is passed as a lambda so that doSaveTaskGroupUpDownstream runs it only after
        // the license check, the empty-input return and the lock.
        AuthChecker authChecker = () -> checkAuth(userId, toTaskGroupEntities(taskGroupUpDownstream.getTaskGroups()), toTaskGroupLineEntities(taskGroupUpDownstream.getTaskGroupLines()));
        doSaveTaskGroupUpDownstream(taskGroupUpDownstream, authChecker);
    }

    /**
     * Shared save path: saves each group after validating it, commits time schedules when the plan
     * is OPEN, saves the lines, checks the whole plan for call cycles, then updates the status in
     * both directions.
     */
    private void doSaveTaskGroupUpDownstream(TaskGroupAndLineDTO taskGroupUpDownstream, AuthChecker authChecker) {
        checkLicense();
        List<TaskGroupDTO> taskGroupsDTOs = taskGroupUpDownstream.getTaskGroups();
        List<TaskGroupLineDTO> taskGroupLineDTOs = taskGroupUpDownstream.getTaskGroupLines();

        if (CollectionUtil.isEmpty(taskGroupsDTOs) && CollectionUtil.isEmpty(taskGroupLineDTOs)) {
            return;
        }

        // All DTOs are taken to share one plan; only the first group, or else the first line, is
        // read.
        String planId = CollectionUtil.isNotEmpty(taskGroupsDTOs) ? taskGroupsDTOs.get(0).getPlanId() : taskGroupLineDTOs.get(0).getPlanId();
        lock.lock(planId);

        try {
            authChecker.check();

            if (CollectionUtil.isNotEmpty(taskGroupsDTOs)) {
                List<TaskGroupEntity> taskGroups = taskGroupsDTOs.stream().map(TaskGroupEntity::of).collect(Collectors.toList());
                taskGroups.forEach(e -> {
                    // Validation and saving are interleaved, so a group that fails checkTaskGroup
                    // throws after the groups before it were already written.
                    checkTaskGroup(e);
                    eventSchedulePlanRepository.addOrUpdateTaskGroup(e);
                });
                EventSchedulePlanBasicEntity eventSchedule = eventSchedulePlanRepository.getEventSchedulePlanBasic(planId);
                if (ScheduleStatus.OPEN == eventSchedule.getStatus()) {
                    // Time schedules are committed only when the plan is already OPEN; a CLOSED or
                    // ABNORMAL plan gets them when it is later opened.
                    batchCommitTimeSchedules(taskGroups, eventSchedule);
                }
            }

            if (CollectionUtil.isNotEmpty(taskGroupLineDTOs)) {
                taskGroupLineDTOs.forEach(e -> eventSchedulePlanRepository.addOrUpdateTaskGroupLine(TaskGroupLineEntity.of(e)));

            }

            // The cycle check covers the root groups of the whole plan, not only the groups and
            // lines just saved.
            checkCircle(planId);
            processEventSchedule(planId, isValidEventSchedule(planId));
        } finally {
            lock.unlock(planId);
        }
    }

    @Override
    @Transactional
    public void moveTaskToNewGroup(String userId, TaskGroupAndLineDTO taskGroupUpDownstream) {

        // Admins skip the check; for everyone else only the task changes of the saved groups are
        // checked, with no line authority as in saveTaskGroupUpDownstream.
        AuthChecker authChecker = () -> {

            if (UserService.getInstance().isAdmin(userId)) {
                return;
            }
            // 只核查任务权限
            checkTaskGroupAuth(userId, catalogNodeService.getAllEntityIds(), toTaskGroupEntities(taskGroupUpDownstream.getTaskGroups()));
        };

        doSaveTaskGroupUpDownstream(taskGroupUpDownstream, authChecker);
    }

    @Override
    @Transactional
    public void deleteTaskGroupUpDownstreamLine(String userId, TaskGroupUpDownstreamLineDTO taskGroupUpDownstreamLine) {
        checkLicense();
        String taskGroupLineId = taskGroupUpDownstreamLine.getTaskGroupLineId();

        // This lookup runs before the lock is taken, since the plan id comes from the line found
        // here.
        List<TaskGroupLineEntity> allUpDownstreamTaskGroupLines = eventSchedulePlanRepository.getUpDownstreamTaskGroupLines(taskGroupUpDownstreamLine.getTaskGroupId());

        Optional<TaskGroupLineEntity> first = allUpDownstreamTaskGroupLines.stream().filter(e -> e.getId().equals(taskGroupLineId)).findFirst();

        if (!first.isPresent()) {
            throw FineDPException.asException(PlanErrorCode.TASK_GROUP_LINE_NOT_EXIST);
        }

        TaskGroupLineEntity taskGroupLineEntity = first.get();

        String planId = taskGroupLineEntity.getPlanId();

        lock.lock(planId);
        try {
            // Authority is checked for the one line only, meaning full rights on the tasks of both
            // groups it joins.
            checkAuth(userId, new ArrayList<>(), toTaskGroupLineEntities(Arrays.asList(taskGroupLineEntity.toTaskGroupLineDTO())));

            eventSchedulePlanRepository.deleteTaskGroupLine(taskGroupLineId);

            // The in-memory list is trimmed to match the delete, so the emptiness test needs no
            // second query.
            allUpDownstreamTaskGroupLines.removeIf(e -> taskGroupLineId.equals(e.getId()));

            // Example: group G whose only line is A->G; deleting that line empties the list, so G
            // is deleted too.
            if (allUpDownstreamTaskGroupLines.isEmpty()) {
                // 工作流在没有上下游任务的情况下进行删除 应该 直接删除
                eventSchedulePlanRepository.batchDeleteTaskGroups(Collections.singleton(taskGroupUpDownstreamLine.getTaskGroupId()));
            }
            processEventSchedule(planId, isValidEventSchedule(planId));
        } finally {
            lock.unlock(planId);
        }
    }

    /**
     * Unlike doSaveTaskGroupUpDownstream, every group is validated before any is saved, so one
     * invalid group stops the whole batch before any write. Afterwards only the tasks of these
     * groups are checked for cycles and only recovery from ABNORMAL is tried.
     */
    @Override
    @Transactional
    public void batchSaveTaskGroups(String userId, List<TaskGroupDTO> taskGroups) {
        checkLicense();
        if (CollectionUtil.isEmpty(taskGroups)) {
            return;
        }

        String planId = taskGroups.get(0).getPlanId();

        lock.lock(planId);
        try {

            checkAuth(userId, toTaskGroupEntities(taskGroups), new ArrayList<>());
            List<TaskGroupEntity> taskGroupEntities = taskGroups.stream().map(TaskGroupEntity::of).collect(Collectors.toList());
            taskGroupEntities.forEach(this::checkTaskGroup);
            // The plan status is read before the groups are saved; saving groups does not change
            // it.
            EventSchedulePlanBasicEntity eventSchedule = eventSchedulePlanRepository.getEventSchedulePlanBasic(planId);
            taskGroupEntities.forEach(e -> eventSchedulePlanRepository.addOrUpdateTaskGroup(e));
            if (ScheduleStatus.OPEN == eventSchedule.getStatus()) {
                batchCommitTimeSchedules(taskGroupEntities, eventSchedule);
            }
            // The list form of checkCircle uses all tasks of the saved groups, wherever those
            // groups sit in the graph.
            checkCircle(taskGroupEntities);
            processAbnormalEventSchedule(planId, () -> isValidEventSchedule(planId));
        } finally {
            lock.unlock(planId);
        }


    }

    @Override
    public List<TaskGroupDTO> getUpstreamTaskGroups(String groupId) {
        return eventSchedulePlanRepository.getUpstreamTaskGroups(groupId).stream().map(e -> e.toTaskGroupDTO()).collect(Collectors.toList());
    }

    /**
     * With an empty keyword every plan is listed. In plan-name mode a plan matches when its name
     * contains the keyword; otherwise the keyword must equal a catalog entity name exactly and
     * plans holding those tasks are listed. Example: keyword "sales" matches the plan "daily
     * sales" in name mode, but only a task named exactly "sales" in task mode.
     */
    @Override
    public List<EventSchedulePlanOverviewDTO> getEventSchedulePlanOverviewList(EventSchedulePlanOpsSearchDTO searchDTO) {
        String keyWord = searchDTO.getKeyWord();
        List<EventSchedulePlanOverviewEntity> eventSchedulePlanOverviewEntities;
        if (StringUtils.isEmpty(keyWord)) {
            eventSchedulePlanOverviewEntities = eventSchedulePlanRepository.getEventSchedulePlanOverviewEntities();

        } else {
            Set<String> planIds;

            if (searchDTO.isFilteredByPlanName()) {
                planIds = getAllPlanIdToNames().entrySet()
                        .stream()
                        .filter(e -> e.getValue().contains(keyWord))
                        .map(e -> e.getKey())
                        .collect(Collectors.toSet());

            } else {
                Set<String> taskIds = catalogNodeService.getFlatEntityNodes().stream().filter(e -> e.getName().equals(keyWord)).map(e -> e.getId()).collect(Collectors.toSet());
                planIds = taskGroupRepository.getPlanIdsWithContainsTaskIds(taskIds);
            }

            eventSchedulePlanOverviewEntities = eventSchedulePlanRepository.getEventSchedulePlanOverviewEntitiesByPlanIds(planIds);
        }

        boolean permitAddOrUpdatable = isPermitAddOrUpdatable();

        // Newest first by add time; the license flag is computed once and passed to every DTO.
        return eventSchedulePlanOverviewEntities
                .stream()
                .sorted(Comparator.comparingLong(EventSchedulePlanOverviewEntity::getAddTime).reversed())
                .map(e -> e.toEventScheduleOverviewDTO(permitAddOrUpdatable))
                .collect(Collectors.toList());
    }

    @Override
    public List<EventSchedulePlanOverviewDTO> getEventSchedulePlanOverviewList() {
        // Same mapping as the search form, but kept in repository order without sorting.
        boolean permitAddOrUpdatable = isPermitAddOrUpdatable();
        return eventSchedulePlanRepository.getEventSchedulePlanOverviewEntities()
                .stream()
                .map(e -> e.toEventScheduleOverviewDTO(permitAddOrUpdatable))
                .collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void saveEventSchedulePlan(EventSchedulePlanDTO eventSchedulePlanDTO) {
        String planId = eventSchedulePlanDTO.getId();
        lock.lock(planId);
        try {
            eventSchedulePlanRepository.saveEventSchedulePlanBasic(EventSchedulePlanBasicEntity.of(eventSchedulePlanDTO));
            eventSchedulePlanDTO.getTaskGroups().stream().map(TaskGroupEntity::of).forEach(eventSchedulePlanRepository::addOrUpdateTaskGroup);
            eventSchedulePlanDTO.getTaskGroupLines().stream().map(TaskGroupLineEntity::of).forEach(eventSchedulePlanRepository::addOrUpdateTaskGroupLine);
        } finally {
            lock.unlock(planId);
        }
    }

    @Override
    public void saveEventSchedulePlanBasic(EventSchedulePlanBasicDTO eventSchedulePlanBasicDTO) {
        // Licensed but not locked, and it replaces only the plan's basic record.
        checkLicense();
        eventSchedulePlanRepository.saveEventSchedulePlanBasic(EventSchedulePlanBasicEntity.of(eventSchedulePlanBasicDTO));
    }

    private void checkLicense() {
        // Any write that calls this fails with FUNCTION_POINT_NOT_AVAILABLE while
        // isPermitAddOrUpdatable is false.
        if (!isPermitAddOrUpdatable()) {
            throw FineDPException.asException(PlanErrorCode.FUNCTION_POINT_NOT_AVAILABLE);
        }
    }

    private Set<String> getAllTasksByPlanId(String planId) {
        // Union of the task ids of every group in the plan; a task listed twice appears once.
        return taskGroupRepository.getTaskGroupsByPlanId(planId)
                .stream()
                .map(TaskGroupEntity::getTaskIds)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    private Set<String> getAllValidTasksByPlanId(String planId) {
        // 校验所有任务
        Set<String> allTasksInPlan = getAllTasksByPlanId(planId);
        // Keeps only tasks that still exist in the catalog.
        return getValidTaskIds(allTasksInPlan);
    }

    private boolean isUpstream(String upDownstream) {
        // Exact, case-sensitive match; isDownstream below works the same way.
        return "upstream".equals(upDownstream);
    }

    private boolean isDownstream(String upDownstream) {
        return "downstream".equals(upDownstream);
    }

    @Override
    public EventSchedulePlanDTO getEventSchedulePlanDTOByPlanId(String planId) {
        EventSchedulePlanDTO eventSchedulePlanDTO = eventSchedulePlanRepository.getEventSchedulePlanBasic(planId).toEventScheduleDTO();
        List<TaskGroupLineEntity> taskGroupLines = eventSchedulePlanRepository.getTaskGroupLinesByPlanId(planId);
        List<TaskGroupEntity> taskGroups = taskGroupRepository.getTaskGroupsByPlanId(planId);

        // Counts out-lines per source group and in-lines per target group, summing duplicates.
        // Example: lines A->B, A->C, B->C give downstream A=2, B=1 and upstream B=1, C=2; groups
        // with no lines default to 0 below.
        Map<String, Integer> downstreamNum = taskGroupLines.stream().collect(Collectors.toMap(e -> e.getFromId(), e -> 1, Integer::sum));
        Map<String, Integer> upstreamNum = taskGroupLines.stream().collect(Collectors.toMap(e -> e.getToId(), e -> 1, Integer::sum));


        eventSchedulePlanDTO.setTaskGroups(
                taskGroups.stream().map(e -> e.toTaskGroupDTO(upstreamNum.getOrDefault(e.getId(), 0), downstreamNum.getOrDefault(e.getId(), 0))).collect(Collectors.toList())
        );
        eventSchedulePlanDTO.setTaskGroupLines(taskGroupLines.stream().map(TaskGroupLineEntity::toTaskGroupLineDTO).collect(Collectors.toList()));
        return eventSchedulePlanDTO;
    }

    /**
     * Treats every task of the given groups as a start point for TaskCallCyclicChecker, with fresh
     * accumulators.
     */
    private void checkCircle(List<TaskGroupEntity> addOrUpdateTaskGroups) {
        Set<String> rootNodes = addOrUpdateTaskGroups
                .stream()
                .map(TaskGroupEntity::getTaskIds)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        if (TaskCallCyclicChecker.isCallCyclic(rootNodes, new HashMap<>(), new HashSet<>(), new ArrayList<>())) {
            throw FineDPException.asException(PlanErrorCode.WORK_CALL_EXIST_CIRCLE_ERROR);
        }
    }

    @Override
    @Transactional
    public void deletePlan(String userId, String planId) {
        lock.lock(planId);
        try {
            Set<String> allTasks = getAllValidTasksByPlanId(planId);
            if (!authService.checkAuth(userId, new ArrayList(allTasks)).isAccept()) {
                throw FineDPException.asException(FDLAuthorityErrorCode.USER_INVALID_AUTH_ERROR);
            }
            eventSchedulePlanRepository.deletePlan(planId);

        } finally {
            lock.unlock(planId);
        }

    }

    @Override
    @Transactional
    public void switchSchedulePlan(String planId) {

        lock.lock(planId);
        try {
            EventSchedulePlanBasicEntity eventSchedule = eventSchedulePlanRepository.getEventSchedulePlanBasic(planId);
            ScheduleStatus status = eventSchedule.getStatus();
            switch (status) {
                case CLOSED:
                    checkLicense();
                    status = ScheduleStatus.OPEN;
                    break;
                case OPEN:
                    status = ScheduleStatus.CLOSED;
                    break;
                default:
                    throw FineDPException.asException(PlanErrorCode.UNSUPPORTED_SCHEDULE_STATUS_SWITCH);
            }
            // Opening commits and closing cancels the time schedules of the plan's groups before
            // the status is saved.
            updateStatus(status, eventSchedule);

        } finally {
            lock.unlock(planId);
        }


    }

    @Override
    public Set<String> getDownstreamTaskId(String taskId) {
        return eventSchedulePlanRepository.getDownstreamTaskIds(taskId);
    }

    @Override
    public Set<String> getUpstreamTaskId(String taskId) {
        return eventSchedulePlanRepository.getUpstreamTaskIds(taskId);
    }

    @Override
    public EventSchedulePlanDTO getEventSchedulePlanByTaskId(String taskId) {
        // A task that belongs to no group gives null, not an exception.
        TaskGroupEntity taskGroupEntity = taskGroupRepository.getTaskGroupByTaskId(taskId);
        if (taskGroupEntity == null) {
            return null;
        }
        return getEventSchedulePlanDTOByPlanId(taskGroupEntity.getPlanId());
    }

    @Override
    public EventSchedulePlanBasicDTO getEventSchedulePlanBasicByPlanId(String planId) {
        return eventSchedulePlanRepository.getEventSchedulePlanBasic(planId).toEventSchedulePlanBasicDTO();
    }

    @Override
    public String getTaskGroupIdByTaskId(String taskId) {
        TaskGroupEntity taskGroup = taskGroupRepository.getTaskGroupByTaskId(taskId);
        return taskGroup == null ? null : taskGroup.getId();
    }

    @Override
    public Map<String, String> getAllPlanIdToNames() {
        return eventSchedulePlanRepository.getAllPlanIdToNames();
    }

    @Override
    public Set<String> getAllTaskGroupNamesByPlanId(String planId) {
        return taskGroupRepository.getAllTaskGroupNamesByPlanId(planId);
    }

    @Override
    public Set<String> getAllTaskGroupIdsByPlanId(String planId) {
        return taskGroupRepository.getAllTaskGroupIdsByPlanId(planId);
    }

    @Override
    public List<TaskGroupDTO> getAllTaskGroups() {
        return taskGroupRepository.getAllTaskGroups().stream().map(e -> e.toTaskGroupDTO()).collect(Collectors.toList());
    }

    @Override
    public List<TaskGroupDTO> getAllTaskGroupsByPlanId(String planId) {
        return taskGroupRepository.getTaskGroupsByPlanId(planId).stream().map(e -> e.toTaskGroupDTO()).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void switchSchedulePlan(String planId, boolean isOpen) {
        if (isOpen) {
            checkLicense();
        }
        lock.lock(planId);

        try {
            EventSchedulePlanBasicEntity eventSchedule = eventSchedulePlanRepository.getEventSchedulePlanBasic(planId);
            // ABNORMAL plans cannot be switched either way here; they recover only through the
            // status checks after edits.
            if (eventSchedule.getStatus() == ScheduleStatus.ABNORMAL) {
                throw FineDPException.asException(PlanErrorCode.SWITCH_PLAN_STATUS_ERROR, "Plan is abnormal, cannot " + (isOpen ? "open" : "close"));
            }
            // Throws when the current state already matches the request. Example: OPEN with isOpen
            // true gives true ^ true = false, negated to true, so "already opened"; CLOSED with
            // isOpen true gives false ^ true = true, so the switch goes ahead.
            if (!((eventSchedule.getStatus() == ScheduleStatus.OPEN) ^ isOpen)) {
                throw FineDPException.asException(PlanErrorCode.SWITCH_PLAN_STATUS_ERROR, "Plan is already " + (isOpen ? "opened" : "closed"));
            }
            updateStatus(isOpen ? ScheduleStatus.OPEN : ScheduleStatus.CLOSED, eventSchedule);

        } finally {
            lock.unlock(planId);
        }


    }

    @Override
    public Map<String, TaskGroupInfoDTO> getTaskGroupInfos(Set<String> taskGroupIds) {
        // The flag is true when the scheduler holds no job named after the group id; the input is
        // a Set, so toMap never sees a duplicate key.
        return taskGroupIds.stream().collect(Collectors.toMap(taskGroupId -> taskGroupId, taskGroupId -> new TaskGroupInfoDTO(!scheduleService.isJobExist(taskGroupId))));

    }

    /**
     * A plan is invalid when any group has no task left in the catalog or when its groups and
     * lines do not form one connected graph; the catalog ids are fetched once for the whole loop.
     */
    private boolean isValidEventSchedule(String planId) {
        List<TaskGroupEntity> taskGroups = taskGroupRepository.getTaskGroupsByPlanId(planId);
        List<TaskGroupLineEntity> taskGroupLines = eventSchedulePlanRepository.getTaskGroupLinesByPlanId(planId);
        Set<String> allTaskIds = catalogNodeService.getAllEntityIds();
        for (TaskGroupEntity taskGroupEntity : taskGroups) {
            if (CollectionUtil.isEmpty(getValidTaskIds(allTaskIds, taskGroupEntity.getTaskIds()))) {
                return false;
            }
        }

        Set<String> taskGroupIds = taskGroups.stream().map(TaskGroupEntity::getId).collect(Collectors.toSet());

        return isConnectedGraph(taskGroupIds, taskGroupLines);
    }

    /**
     * Counts only tasks that still exist in the catalog: zero gives TASK_GROUP_EMPTY_ERROR and
     * more than 500 gives TASK_NUM_OF_GROUP_TOO_LARGE_ERROR. Example: 600 ids of which only 500
     * exist pass, while 501 existing tasks fail.
     */
    private void checkTaskGroup(TaskGroupEntity taskGroup) {
        Set<String> allTaskIds = catalogNodeService.getAllEntityIds();
        Set<String> tasks = taskGroup.getTaskIds().stream().filter(allTaskIds::contains).collect(Collectors.toSet());
        if (CollectionUtil.isEmpty(tasks)) {
            throw FineDPException.asException(PlanErrorCode.TASK_GROUP_EMPTY_ERROR);
        }

        if (tasks.size() > 500) {
            throw FineDPException.asException(PlanErrorCode.TASK_NUM_OF_GROUP_TOO_LARGE_ERROR);
        }
    }

    /**
     * The first failing commit stops the loop, so later groups are not committed; the error is
     * logged and the entity is set to CLOSED, which cancels the time schedules of every group in
     * the plan.
     */
    private void batchCommitTimeSchedules(List<TaskGroupEntity> taskGroups, EventSchedulePlanBasicEntity eventSchedule) {
        try {
            for (TaskGroupEntity taskGroup : taskGroups) {
                commitTimeSchedule(taskGroup.getId(), taskGroup.getJudgement());
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            setStatus(ScheduleStatus.CLOSED, eventSchedule);
        }
    }

    /**
     * Does nothing when the status is unchanged; otherwise changes only the entity in memory and
     * commits or cancels schedules for every group of the plan, leaving saving to updateStatus.
     */
    private void setStatus(ScheduleStatus status, EventSchedulePlanBasicEntity eventSchedule) {
        if (status == eventSchedule.getStatus()) {
            return;
        }
        // The status must be set before committing: when opening fails, the nested
        // setStatus(CLOSED) sees OPEN, not the old value, so it is not skipped and it cancels what
        // was committed.
        eventSchedule.setStatus(status);
        List<TaskGroupEntity> taskGroups = taskGroupRepository.getTaskGroupsByPlanId(eventSchedule.getId());
        if (ScheduleStatus.ABNORMAL == status || ScheduleStatus.CLOSED == status) {
            taskGroups.forEach(e -> cancel(e.getId(), e.getJudgement()));
        } else if (ScheduleStatus.OPEN == status) {
            batchCommitTimeSchedules(taskGroups, eventSchedule);
        }
    }

    private void updateStatus(ScheduleStatus status, EventSchedulePlanBasicEntity eventSchedule) {
        // Example: opening a plan whose commit fails sets OPEN, falls back to CLOSED inside
        // batchCommitTimeSchedules, and the entity saved here is CLOSED.
        setStatus(status, eventSchedule);
        eventSchedulePlanRepository.saveEventSchedulePlanBasic(eventSchedule);
    }

    private void commitTimeSchedule(String taskGroupId, TaskGroupTrigger judgement) {
        // Groups whose trigger is not time-based are skipped; they need no scheduler job.
        if (judgement.isTimeJudge()) {
            TimeScheduleRuleDTO timing = judgement.getTiming();
            try {
                commit(taskGroupId, timing);
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                // Wraps any scheduler failure as TIME_SCHEDULE_IN_EVENT_SCHEDULE_COMMIT_ERROR,
                // which batchCommitTimeSchedules then catches.
                throw FineDPException.asException(PlanErrorCode.TIME_SCHEDULE_IN_EVENT_SCHEDULE_COMMIT_ERROR, e);
            }
        }
    }

    @Override
    public void checkEmptyTaskGroupWithContainTaskId(String taskId) {
        // Runs without the plan lock or a license check; a task in no group is ignored.
        TaskGroupEntity taskGroup = taskGroupRepository.getTaskGroupByTaskId(taskId);
        if (taskGroup == null) {
            return;
        }

        // The plan is saved as ABNORMAL even if it already is; setStatus then skips the cancel
        // step, but the entity is still written.
        if (CollectionUtil.isEmpty(getValidTaskIds(taskGroup.getTaskIds()))) {
            updateStatus(ScheduleStatus.ABNORMAL, eventSchedulePlanRepository.getEventSchedulePlanBasic(taskGroup.getPlanId()));
        }
    }

    @Override
    public EventSchedulePlanBasicDTO getEventSchedulePlanBasicByTaskGroupId(String taskGroupId) {
        TaskGroupBasicEntity taskGroupBasicEntity = taskGroupRepository.getTaskGroupBasicEntity(taskGroupId);
        // The group lookup is not checked for null, so the id must exist.
        return eventSchedulePlanRepository.getEventSchedulePlanBasic(taskGroupBasicEntity.getPlanId()).toEventSchedulePlanBasicDTO();
    }

    @Override
    public EventSchedulePlanOverviewWithTreeNodeDTO getEventSchedulePlanOverViewWithTreeNode(String userId, String planId) {
        EventSchedulePlanOverviewDTO eventSchedulePlanOverviewDTO = getEventSchedulePlanOverViewByPlanId(planId);
        // This predicate is true for works that are not in the plan.
        TreeNodeDTO node = catalogNodeService.getTreeNodeWithWorks(userId, eventSchedulePlanOverviewDTO.getTaskIds(), (workIds, nodeDTO) -> !workIds.contains(nodeDTO.getId()));
        return new EventSchedulePlanOverviewWithTreeNodeDTO(eventSchedulePlanOverviewDTO, node);
    }

    @Override
    public EventSchedulePlanOverviewDTO getEventSchedulePlanOverViewByPlanId(String planId) {
        List<EventSchedulePlanOverviewEntity> eventSchedulePlanOverviewEntities = eventSchedulePlanRepository.getEventSchedulePlanOverviewEntitiesByPlanIds(Collections.singleton(planId));
        // An unknown plan id gives PLAN_IS_NOT_EXIST; otherwise the first entity for the one
        // requested id is used.
        if (CollectionUtil.isEmpty(eventSchedulePlanOverviewEntities)) {
            throw FineDPException.asException(PlanErrorCode.PLAN_IS_NOT_EXIST);
        }
        EventSchedulePlanOverviewEntity eventSchedulePlanOverviewEntity = eventSchedulePlanOverviewEntities.get(0);

        return eventSchedulePlanOverviewEntity.toEventScheduleOverviewDTO(isPermitAddOrUpdatable());
    }

    @Override
    public void processAbnormalEventSchedule(String planId) {
        // Public entry for the recovery check, judging validity by both group contents and
        // connectivity.
        processAbnormalEventSchedule(planId, () -> isValidEventSchedule(planId));
    }

    private Set<String> getValidTaskIds(Set<String> allTaskIds, Set<String> taskIds) {
        // Keeps the ids from taskIds that are also in allTaskIds, so deleted catalog entities drop
        // out.
        return taskIds.stream().filter(allTaskIds::contains).collect(Collectors.toSet());
    }

    private Set<String> getValidTaskIds(Set<String> taskIds) {
        // Fetches the catalog ids on every call; loops use the two-argument form to fetch them
        // once.
        return getValidTaskIds(catalogNodeService.getAllEntityIds(), taskIds);
    }

    private void cancel(String taskGroupId, TaskGroupTrigger judgement) {
        // Only time-triggered groups have a scheduler job to cancel.
        if (judgement.isTimeJudge()) {
            try {
                scheduleService.cancel(taskGroupId);
            } catch (Exception e) {
                // Failures are logged and swallowed, so one failing cancel does not stop the
                // forEach in setStatus from reaching the other groups.
                DPLogger.getLogger().error(e.getMessage(), e);
            }

        }

    }

    private void commit(String taskGroupId, TimeScheduleRuleDTO timeScheduleRule) {
        PlanCalendarService planCalendarService = DPServiceFactory.getService(PlanCalendarService.class);
        // The job name is the task group id, which is how cancel and isJobExist find the same job
        // later.
        DPScheduleBean scheduleBean = AbstractScheduleBean.Builder.aScheduleBean()
                .withEndTime(timeScheduleRule.getEndTime())
                .withJobName(taskGroupId)
                .withFrequency(timeScheduleRule.getFrequency())
                .withStartTime(timeScheduleRule.getStartTime())
                .withCalendar(planCalendarService.getCalendarConfEntity(timeScheduleRule.getCalendar()))
                .build(new ScheduleInEventBean());
        scheduleService.commit(scheduleBean);
    }

    private List<TaskGroupLineEntity> toTaskGroupLineEntities(List<TaskGroupLineDTO> taskGroupLineDTOs) {
        return taskGroupLineDTOs.stream().map(TaskGroupLineEntity::of).collect(Collectors.toList());
    }

    private List<TaskGroupEntity> toTaskGroupEntities(List<TaskGroupDTO> taskGroupDTOs) {
        return taskGroupDTOs.stream().map(TaskGroupEntity::of).collect(Collectors.toList());
    }

    /**
     * Admins skip everything; for others the catalog ids are loaded once and shared by the group
     * check and the line check.
     */
    private void checkAuth(String userId, List<TaskGroupEntity> addOrUpdateTaskGroups, List<TaskGroupLineEntity> taskGroupLines) {
        if (UserService.getInstance().isAdmin(userId)) {
            return;
        }
        Set<String> allTaskIds = catalogNodeService.getAllEntityIds();

        checkTaskGroupAuth(userId, allTaskIds, addOrUpdateTaskGroups);

        checkTaskGroupLineAuth(userId, allTaskIds, addOrUpdateTaskGroups, taskGroupLines);
    }

    /**
     * For each group, compares its stored tasks with the requested ones (both limited to catalog
     * entities) and checks authority only on the difference. Example: stored {t1, t2} and
     * requested {t2, t3} check [t1, t3]; for a new group every requested task is checked.
     */
    private void checkTaskGroupAuth(String userId, Set<String> allTaskIds, List<TaskGroupEntity> addOrUpdateTaskGroups) {
        // 权限核查
        // 校验权限包含两部分：任务工作流的修改；工作流上下游线的修改;

        // 权限校验一：对新工作流和原工作流中的任务是增删，所关联的任务工作流是否具备权限
        for (TaskGroupEntity taskGroup : addOrUpdateTaskGroups) {
            // 找出从之前工作流中移除的任务，或者新添加的任务
            Set<String> originTaskIds = getValidTaskIds(allTaskIds, taskGroupRepository.getTaskIds(taskGroup.getId()));
            AuthorityCheckResult authorityCheckResult = authService.checkAuth(userId,
                    getNotJoinList(originTaskIds, getValidTaskIds(allTaskIds, taskGroup.getTaskIds())));

            if (!authorityCheckResult.isAccept()) {
                // 当修改工作流中的任务时，需要做任务的校验
                throw FineDPException.asException(PlanErrorCode.ADD_OR_DELETE_TASK_WITH_HAS_NO_AUTH_ERROR, I18nUtil.getLocText("FDL_Plan_Event_Modify_Task_Group", taskGroup.getName()));
            }

        }
    }

    // 权限校验二：对更改自完成或者自依赖线进行校验;任务被调任务工作流权限；任务被依赖任务工作流权限；工作流和工作流的权限；
    private void checkTaskGroupLineAuth(String userId, Set<String> allTaskIds, List<TaskGroupEntity> addOrUpdateTaskGroups, List<TaskGroupLineEntity> taskGroupLines) {

        // Adds every existing line of the saved groups to the given list, collects all groups
        // these lines touch, skips the saved groups already handled by checkTaskGroupAuth, and
        // requires authority on all catalog-valid tasks of each remaining group.
        Set<String> addOrUpdateTaskGroupIds = addOrUpdateTaskGroups.stream().map(TaskGroupEntity::getId).collect(Collectors.toSet());

        // This appends to the caller's list, so the list passed in must be modifiable.
        addOrUpdateTaskGroupIds.forEach(e -> taskGroupLines.addAll(eventSchedulePlanRepository.getUpDownstreamTaskGroupLines(e)));

        Set<String> taskGroupIds = getTaskGroupIds(taskGroupLines);

        // 对已经判断过的不再进行处理
        taskGroupIds.removeAll(addOrUpdateTaskGroupIds);

        // Example: saving only the line A->B with no groups asks for full rights on every task of
        // both A and B.
        List<TaskGroupEntity> taskGroupEntities = taskGroupRepository.batchGetTaskGroups(taskGroupIds);
        for (TaskGroupEntity taskGroupEntity : taskGroupEntities) {
            if (!authService.checkAuth(userId, new ArrayList(getValidTaskIds(allTaskIds, taskGroupEntity.getTaskIds()))).isAccept()) {
                // 当修改工作流中的任务时，需要做任务的校验
                throw FineDPException.asException(PlanErrorCode.HAS_NO_AUTH_OF_ALL_TASK_OF_TASK_GROUP_ERROR, I18nUtil.getLocText("FDL_Plan_Event_Modify_Task_Group_Line", taskGroupEntity.getName()));
            }
        }
    }

    /**
     * Both ends of every line are collected; the set removes repeats.
     */
    private Set<String> getTaskGroupIds(List<TaskGroupLineEntity> taskGroupLineEntities) {
        Set<String> taskGroupIds = new HashSet<>();
        taskGroupLineEntities.forEach(e -> {
            taskGroupIds.add(e.getFromId());
            taskGroupIds.add(e.getToId());
        });
        return taskGroupIds;
    }

    /**
     * Returns the symmetric difference: tasks removed from the group first, then tasks added.
     * Equal sets give an empty list.
     */
    private List<String> getNotJoinList(Set<String> originTaskIds, Set<String> currentTaskIds) {
        List<String> result = new ArrayList<>();

        Set<String> deleteTaskIds = new HashSet<>(originTaskIds);
        deleteTaskIds.removeAll(currentTaskIds);

        Set<String> addTaskIds = new HashSet<>(currentTaskIds);
        addTaskIds.removeAll(originTaskIds);

        result.addAll(deleteTaskIds);
        result.addAll(addTaskIds);
        return result;
    }

    /**
     * Lets each save path choose its authority rule; doSaveTaskGroupUpDownstream calls it once,
     * inside the plan lock.
     */
    @FunctionalInterface
    interface AuthChecker {
        /**
         * 核对权限
         */
        void check();
    }
}
