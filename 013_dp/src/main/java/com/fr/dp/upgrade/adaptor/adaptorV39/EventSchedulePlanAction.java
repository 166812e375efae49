/*
 * Migrates event-triggered plan schedules into event schedule plans built from task groups.
 * upgradeEventSchedule runs the steps in order. getAllNodes turns each open event rule into edges
 * from dependent tasks to the plan's works. getAllGraphs splits the nodes into connected
 * components. doMergeTaskGroup groups the nodes that share parent and child sets,
 * fillTaskGroupRelation links those groups, and convertEventSchedulePlan builds one plan per
 * component. The shared Node map carries state between the steps. Earlier upgrade output is
 * cleared before saving, and the old event schedules and their plan-work relations are deleted
 * last.
 */
package com.fr.dp.upgrade.adaptor.adaptorV39;

import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.config.infrastructure.utils.DatabaseSplitUtils;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.devwork.catalog.domain.repositories.dao.DataDevVisibleCatalogDAO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.notice.NoticeUtil;
import com.fr.dp.plan.domain.dataobject.PlanSchedulePersistEntity;
import com.fr.dp.plan.domain.dataobject.PlanWorkPersistEntity;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.event.EventScheduleRule;
import com.fr.dp.schedule.event.TaskGroupTrigger;
import com.fr.dp.schedule.event.domain.valueobject.EventSchedulePlanBasicPersistEntity;
import com.fr.dp.schedule.event.domain.valueobject.Task2GroupRelationPersistEntity;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupBasicPersistEntity;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupLinePersistEntity;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupLineDTO;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.upgrade.help.MigrateHelp;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@Component
public class EventSchedulePlanAction extends AbstractDevAdaptorAction {
    // 事件调度方案名称，此处名称需要保证不会重复
    private static final String PLAN_NAME = I18nUtil.getLocText("FDL_Plan_Event_Schedule");
    // 任务组名称，此处名称需要保证只在同一个方案内不会重复
    private static final String TASK_GROUP_NAME = I18nUtil.getLocText("FDL_Plan_Event_Task_Group");
    // 描述前缀
    private static final String DESCRIPTION_PREFIX = I18nUtil.getLocText("FDL_Plan_Event_Schedule_Description_Prefix");
    // 描述后缀
    private static final String DESCRIPTION_SUFFIX = I18nUtil.getLocText("FDL_Plan_Event_Schedule_Description_Suffix");
    /**
     * Source of catalog entries; only ENTITY entries count as tasks, so dependencies or works
     * pointing at anything else are dropped.
     */
    @Autowired
    private DataDevVisibleCatalogDAO catalogDAO;
    /**
     * Supplies existing plan names for the uniqueness check and persists the built plans.
     */
    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;

    @Override
    public void doAction(DPVersion sourceVersion) {
        // The whole migration runs through upgradeEventSchedule, handed over as a method
        // reference.
        MigrateHelp.migrate(this::upgradeEventSchedule);
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V37;
    }

    /**
     * Example: one old plan with dependent tasks A, B and works C, D yields edges A→C, A→D, B→C,
     * B→D. They form one component. A and B share parents {} and children {C,D}, so they become
     * one group. C and D share parents {A,B}, so they become a second group. A single line joins
     * the first group to the second.
     */
    @Transactional
    public void upgradeEventSchedule(DBSession session) throws Exception {
        // 获取所有当前存在的依赖和前置关系，按照同一个连通图中的任务作为一组，以图中相同属性的节点作为任务组
        // 一个方案内，有一个或多个任务组组成，任务组之间构成的同样是一张连通图，连通图之间不存在关系
        Map<String, Node> nodes = getAllNodes(session);
        // 获取所有的连通图
        List<Set<Node>> graphs = getAllGraphs(nodes);
        // 生成任务组的信息
        List<Map<String, TaskGroupInfo>> allTaskGroups = mergeTaskGroups(graphs);
        // 填充任务组的关系
        fillTaskGroupRelation(allTaskGroups, nodes);
        // 转化并持久化
        Set<String> planNames = new HashSet<>(eventSchedulePlanService.getAllPlanIdToNames().values());
        // Every component is non-empty and yields at least one group, so each map here is
        // non-empty and the null branch of convertEventSchedulePlan is not reached on this path.
        // planNames is shared, so the new plans also get distinct names from each other.
        List<EventSchedulePlanDTO> eventSchedulePlanDTOs = allTaskGroups.stream()
                .map(i -> convertEventSchedulePlan(i.values(), planNames))
                .collect(Collectors.toList());
        // 清除上次升级的数据
        clearLastUpgradeData(session);
        // Saving comes after the clear, so the rows written now are not deleted; all conversion
        // was done before any delete ran.
        eventSchedulePlanDTOs.forEach(eventSchedulePlanService::saveEventSchedulePlan);
        // 删除事件调度
        deleteEventSchedule(session);
    }

    /**
     * For each open event rule, every remaining dependent task becomes a parent of every remaining
     * work of that plan. Ids not among ENTITY catalog entries are dropped on both sides. A plan
     * left with no dependents or no works adds no nodes.
     */
    private Map<String, Node> getAllNodes(DBSession session) throws Exception {
        Set<String> allTaskIds = catalogDAO.getAll().stream()
                .filter(e -> e.getType() == NodeType.ENTITY)
                .map(DataDevDetailDO::getId)
                .collect(Collectors.toSet());
        // 获取方案标识到事件调度规则的映射
        Map<PlanDetail, EventScheduleRule> planDetailsToEventSchedule = getPlanIdToEventSchedule(session);
        // 获取方案Id到工作组合的映射
        Set<String> planIds = planDetailsToEventSchedule.keySet().stream().map(e -> e.getId()).collect(Collectors.toSet());
        // Only plans that carry an event rule are looked up for their works.
        Map<String, Set<String>> planIdToWorks = getPlanIdToWorks(session, planIds);
        // 以方案上的所有任务为节点，其中所有依赖关系为节点与上级，依赖目标为节点与下级，需要处理是否为同一个节点
        Map<String, Node> nodes = new HashMap<>();
        planDetailsToEventSchedule.keySet().forEach(planDetail -> {
            EventScheduleRule eventScheduleRule = planDetailsToEventSchedule.get(planDetail);
            // getPlanIdToEventSchedule already kept only open rules; this check repeats that
            // filter.
            if (!eventScheduleRule.isScheduleOpen()) {
                return;
            }
            Set<String> dependentTasks = eventScheduleRule.getDependentTasks().stream()
                    .filter(allTaskIds::contains)
                    .collect(Collectors.toSet());
            Set<String> targetTasks = planIdToWorks.getOrDefault(planDetail.getId(), new HashSet<>()).stream()
                    .filter(allTaskIds::contains)
                    .collect(Collectors.toSet());
            String planName = planDetail.getName();
            // 依赖关系，即前置工作，作为上级节点，方案下任务，作为下级节点
            for (String dependentTask : dependentTasks) {
                for (String targetTask : targetTasks) {
                    // computeIfAbsent keeps one Node per task id, so a task used by several plans
                    // gathers edges and origin plan names from each of them.
                    Node node = nodes.computeIfAbsent(dependentTask, e -> new Node(dependentTask));
                    node.addChildId(targetTask);
                    node.addOriginPlanName(planName);
                    node = nodes.computeIfAbsent(targetTask, e -> new Node(targetTask));
                    node.addOriginPlanName(planName);
                    node.addParentId(dependentTask);
                }
            }
            // 为已生成节点的方案下任务设置触发条件
            for (String targetTask : targetTasks) {
                // Works get a node only through the pair loop above. When a task is a work in
                // several plans, the condition set last overwrites the earlier ones.
                Node node = nodes.get(targetTask);
                if (node != null) {
                    node.setCondition(eventScheduleRule.getCondition());
                }
            }
        });
        return nodes;
    }

    /**
     * The visited set is shared across start nodes, so a node already reached from an earlier
     * start yields an empty set and is skipped; each node ends up in exactly one component.
     */
    private List<Set<Node>> getAllGraphs(Map<String, Node> nodes) {
        List<Set<Node>> graphs = new ArrayList<>();
        Set<String> visited = new HashSet<>();
        for (String nodeId : nodes.keySet()) {
            // 不断的DFS，获取连通图，连通图中包含可能不止此节点
            Set<Node> graph = new HashSet<>();
            dfs(nodeId, nodes, graph, visited);
            if (!graph.isEmpty()) {
                graphs.add(graph);
            }
        }
        return graphs;
    }

    /**
     * Each component becomes one future plan. One UUID and one spliced description are made per
     * component and stamped on all of its groups, which lets convertEventSchedulePlan read them
     * from any group.
     */
    private List<Map<String, TaskGroupInfo>> mergeTaskGroups(List<Set<Node>> graphs) {
        // 遍历每一个连通图，生成任务组信息，包含节点属性一样的节点，作为一个任务组
        List<Map<String, TaskGroupInfo>> allTaskGroups = new ArrayList<>();
        for (Set<Node> graph : graphs) {
            // 用于标记此连通图中的节点，是否已构造过任务组
            Set<Node> visitedNodes = new HashSet<>();
            Map<String, TaskGroupInfo> taskGroups = new HashMap<>();
            String planId = UUID.randomUUID().toString();
            String planName = getSplicedAndTruncatePlanName(graph);
            doMergeTaskGroup(planId, planName, graph, taskGroups, visitedNodes);
            allTaskGroups.add(taskGroups);
        }
        return allTaskGroups;
    }

    /**
     * The component's distinct origin plan names are joined with commas in hash-set order, then
     * wrapped in the description prefix and suffix. The result is truncated by byte length to at
     * most 255.
     */
    private String getSplicedAndTruncatePlanName(Set<Node> graph) {
        String planName = graph.stream().map(e -> e.getOriginPlanNames()).flatMap(Collection::stream)
                .collect(Collectors.toSet())
                .stream().collect(Collectors.joining(","));
        planName = DESCRIPTION_PREFIX + planName + DESCRIPTION_SUFFIX;
        return NoticeUtil.truncateStringByByteLength(planName, 255);
    }

    /**
     * Partitions the component greedily. For each unvisited seed, every unvisited node whose
     * parent and child sets equal the seed's joins its group. attributeEquals is exact set
     * equality, so each node lands in one group. The group's condition is taken from the seed
     * only.
     */
    private void doMergeTaskGroup(String planId, String planName, Set<Node> graph,
                                  Map<String, TaskGroupInfo> taskGroups, Set<Node> visitedNodes) {
        for (Node nodeI : graph) {
            String taskGroupId = UUID.randomUUID().toString();
            if (visitedNodes.contains(nodeI)) {
                continue;
            }
            Set<Node> mergeNode = new HashSet<>();
            DPConditionEntity condition = nodeI.getCondition();
            mergeNode.add(nodeI);
            for (Node nodeJ : graph) {
                if (visitedNodes.contains(nodeJ) || !nodeI.attributeEquals(nodeJ)) {
                    continue;
                }
                mergeNode.add(nodeJ);
            }
            // Marking the whole group visited stops later seeds from regrouping these nodes.
            visitedNodes.addAll(mergeNode);
            Set<String> mergeTaskIds = mergeNode.stream().map(Node::getId).collect(Collectors.toSet());
            TaskGroupInfo taskGroup = new TaskGroupInfo(taskGroupId, planId, planName, condition, mergeTaskIds);
            taskGroups.put(taskGroupId, taskGroup);
        }
    }

    /**
     * Within one component, each task maps to the single group holding it. A group's downstream
     * groups are the groups of its tasks' children.
     */
    private void fillTaskGroupRelation(List<Map<String, TaskGroupInfo>> allTaskGroups, Map<String, Node> nodes) {
        for (Map<String, TaskGroupInfo> idToTaskGroups : allTaskGroups) {
            // 任务到任务组的映射
            Map<String, String> task2Group = new HashMap<>();
            for (String taskGroupId : idToTaskGroups.keySet()) {
                TaskGroupInfo taskGroup = idToTaskGroups.get(taskGroupId);
                // Groups of one component are disjoint, so put never replaces an earlier group id
                // here.
                taskGroup.getTaskIds().forEach(taskId -> {
                    // 填充任务到任务组的映射
                    String s = task2Group.put(taskId, taskGroupId);
                });
            }
            for (String taskGroupId : idToTaskGroups.keySet()) {
                TaskGroupInfo taskGroup = idToTaskGroups.get(taskGroupId);
                Set<String> taskIds = taskGroup.getTaskIds();
                // 因为此转换的任务组，下级任务组也是具有共同的属性，因此取任务组中任意一节点，可以代表整体
                Optional<String> first = taskIds.stream().findFirst();
                if (!first.isPresent()) {
                    continue;
                }
                // Children are reached by dfs from this node, so they are in the same component
                // and task2Group has an entry for each of them.
                Node node = nodes.get(first.get());
                // 任务的下级节点中，以所在任务组的Id构成的set，即为此任务组的下级任务组
                Set<String> downstreamTaskGroupIds = node.getChildIds().stream()
                        .map(downstreamTaskId -> task2Group.get(downstreamTaskId))
                        .collect(Collectors.toSet());
                taskGroup.addDownstreamTaskGroupIds(downstreamTaskGroupIds);
            }
        }
    }

    /**
     * All groups in one map share planId and the spliced description, so the first group supplies
     * both. An empty collection returns null.
     */
    private EventSchedulePlanDTO convertEventSchedulePlan(Collection<TaskGroupInfo> taskGroups, Set<String> planNames) {
        EventSchedulePlanDTO eventSchedulePlanDTO = new EventSchedulePlanDTO();
        Optional<TaskGroupInfo> first = taskGroups.stream().findFirst();
        if (!first.isPresent()) {
            return null;
        }
        TaskGroupInfo taskGroupInfo = first.get();
        eventSchedulePlanDTO.setId(taskGroupInfo.getPlanId());
        // The name is PLAN_NAME plus the first free counter. The origin plan names go into the
        // description instead.
        eventSchedulePlanDTO.setName(getPlanName(planNames));
        eventSchedulePlanDTO.setDescription(taskGroupInfo.getOriginPlanName());
        eventSchedulePlanDTO.setStatus(ScheduleStatus.OPEN);

        List<TaskGroupDTO> taskGroupDTOs = new ArrayList<>();
        List<TaskGroupLineDTO> taskGroupLineDTOs = new ArrayList<>();
        // Task group names only need to be unique within one plan, so the set starts empty for
        // each plan and numbering restarts at 1.
        Set<String> taskGroupNames = new HashSet<>();
        for (TaskGroupInfo taskGroup : taskGroups) {
            TaskGroupDTO taskGroupDTO = new TaskGroupDTO();
            taskGroupDTO.setId(taskGroup.getId());
            taskGroupDTO.setName(getTaskGroupName(taskGroupNames));
            // 任务组关联到所属的方案
            taskGroupDTO.setPlanId(taskGroup.getPlanId());
            taskGroupDTO.setTasks(taskGroup.getTaskIds());
            // Each group gets its own trigger carrying its seed node's condition, with fixed
            // status, once and type values.
            TaskGroupTrigger taskGroupTrigger = new TaskGroupTrigger();
            taskGroupTrigger.setCondition(taskGroup.getCondition());
            taskGroupTrigger.setStatus("SUCCESS");
            taskGroupTrigger.setOnce(false);
            taskGroupTrigger.setType("REALTIME");
            taskGroupDTO.setJudgement(taskGroupTrigger);
            taskGroupDTOs.add(taskGroupDTO);

            // One line is made per downstream group, each with a fresh UUID, pointing from this
            // group to the downstream one.
            taskGroup.getDownstreamTaskGroupIds().forEach(e -> {
                TaskGroupLineDTO taskGroupLineDTO = new TaskGroupLineDTO();
                taskGroupLineDTO.setId(UUID.randomUUID().toString());
                taskGroupLineDTO.setFrom(taskGroup.getId());
                taskGroupLineDTO.setTo(e);
                taskGroupLineDTO.setPlanId(taskGroup.getPlanId());
                taskGroupLineDTOs.add(taskGroupLineDTO);
            });
        }

        eventSchedulePlanDTO.setTaskGroups(taskGroupDTOs);
        eventSchedulePlanDTO.setTaskGroupLines(taskGroupLineDTOs);
        return eventSchedulePlanDTO;
    }

    /**
     * Probes upward from 1 and returns TASK_GROUP_NAME plus the first number not yet in the set,
     * recording it so the next call gets a later number. Example: with suffixes 1 and 2 taken, it
     * returns suffix 3.
     */
    private String getTaskGroupName(Set<String> taskGroupNames) {
        int i = 1;
        while (true) {
            String taskGroupName = TASK_GROUP_NAME + i;
            if (!taskGroupNames.contains(taskGroupName)) {
                taskGroupNames.add(taskGroupName);
                return taskGroupName;
            }
            i++;
        }
    }

    /**
     * Uses the same probe over plan names. The set starts with all stored plan names and is
     * updated on each call, so plans from one run collide neither with each other nor with stored
     * ones.
     */
    private String getPlanName(Set<String> planNames) {
        int i = 1;
        while (true) {
            String planName = PLAN_NAME + i;
            if (!planNames.contains(planName)) {
                planNames.add(planName);
                return planName;
            }
            i++;
        }
    }

    /**
     * Recursive depth-first walk over both parent and child links, so edge direction is ignored.
     * Every relation id was added to nodes together with its counterpart, so nodes.get finds a
     * Node for each one.
     */
    private void dfs(String nodeId, Map<String, Node> nodes, Set<Node> graph, Set<String> visited) {
        if (visited.contains(nodeId)) {
            return;
        }
        Node node = nodes.get(nodeId);
        // Marking a node visited before recursing stops a parent and child from calling each other
        // endlessly.
        visited.add(nodeId);
        graph.add(node);
        Set<String> relationIds = node.getRelationIds();
        for (String relationId : relationIds) {
            dfs(relationId, nodes, graph, visited);
        }
    }

    /**
     * 获取所有基础的事件调度
     * @param session 数据库连接
     * @return 方案标识和规则的映射
     * @throws Exception 数据库查询异常
     */
    private Map<PlanDetail, EventScheduleRule> getPlanIdToEventSchedule(DBSession session) throws Exception {
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("scheduleType", "EVENT"));
        List<PlanSchedulePersistEntity> planSchedulePersistEntities = session.createQuerySelect(PlanSchedulePersistEntity.class, queryCondition, new DataColumn[0]).listPS();
        List<PlanScheduleEntity> planSchedules = planSchedulePersistEntities.stream()
                .map(this::toPlanScheduleEntity)
                .collect(Collectors.toList());
        // Only open rules are kept. Collectors.toMap throws IllegalStateException if two rows
        // yield equal PlanDetail keys.
        return planSchedules.stream()
                .filter(p -> p.getScheduleRule() instanceof EventScheduleRule && p.getScheduleRule().isScheduleOpen())
                .collect(Collectors.toMap(
                        e -> e.getPlanDetail(),
                        e -> (EventScheduleRule) e.getScheduleRule()
                ));
    }

    private PlanScheduleEntity toPlanScheduleEntity(PlanSchedulePersistEntity entity) {
        if (entity == null) {
            return null;
        }
        // The schedule JSON is always read as EventScheduleRule, since the query returns only
        // EVENT rows.
        ScheduleRule scheduleRule = JsonUtil.parseToObject(entity.getSchedule(), EventScheduleRule.class);
        return new PlanScheduleEntity(JsonUtil.parseToObject(entity.getPlanDetail(), PlanDetail.class),
                scheduleRule, entity.getAddTime());
    }

    /**
     * 获取方案中的所有工作组合
     * @param session 数据库连接
     * @param planIds 方案标识
     * @return 键为方案Id，值为工作组合Id
     */
    private Map<String, Set<String>> getPlanIdToWorks(DBSession session, Set<String> planIds) {
        // The lambda runs an IN query for each subset of plan ids that batchQueryInCondition
        // passes it. Checked exceptions are wrapped in FineDPException because the lambda cannot
        // throw them. Rows are grouped by plan id into sets of work ids, so a plan without works
        // gets no key, and getAllNodes falls back to an empty set.
        return DatabaseSplitUtils.batchQueryInCondition(
                splitPlanIds -> {
                    QueryCondition queryCondition = QueryFactory.create()
                            .addRestriction(new InRestriction("planId", splitPlanIds));
                    try {
                        return (List<PlanWorkPersistEntity>) session.createQuerySelect(PlanWorkPersistEntity.class, queryCondition, new DataColumn[0]).listPS();
                    } catch (Exception e) {
                        throw FineDPException.asException(PlanErrorCode.GET_WORK_PLAN_RELATION_BY_PLAN_IDS_ERROR, e);
                    }
                },
                planIds).stream()
                .map(p -> PlanWorkEntity.of(p))
                .collect(Collectors.groupingBy(
                        e -> e.getPlanId(),
                        Collectors.mapping(e -> e.getWorkDetail().getId(), Collectors.toSet())
                ));
    }

    /**
     * The condition has no restriction, so every row of the four event plan tables is deleted.
     * This includes output from any earlier run of this upgrade.
     */
    private void clearLastUpgradeData(DBSession session) throws Exception {
        QueryCondition condition = QueryFactory.create();
        session.createQueryDelete(EventSchedulePlanBasicPersistEntity.class, condition).executeUpdate();
        session.createQueryDelete(Task2GroupRelationPersistEntity.class, condition).executeUpdate();
        session.createQueryDelete(TaskGroupBasicPersistEntity.class, condition).executeUpdate();
        session.createQueryDelete(TaskGroupLinePersistEntity.class, condition).executeUpdate();
    }

    /**
     * Selects every EVENT schedule, open or closed, and collects their plan ids. Both deletes then
     * match on plan id alone, so every schedule row and plan-work relation of those plans is
     * removed.
     */
    private void deleteEventSchedule(DBSession session) throws Exception {
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("scheduleType", "EVENT"));
        List<PlanSchedulePersistEntity> planSchedulePersistEntities = session.createQuerySelect(PlanSchedulePersistEntity.class, queryCondition, new DataColumn[0]).listPS();
        Set<String> planIds = planSchedulePersistEntities.stream().map(PlanSchedulePersistEntity::getPlanId).collect(Collectors.toSet());
        QueryCondition deleteCondition = QueryFactory.create().addRestriction(RestrictionFactory.in("planId", planIds));
        // 删除事件调度
        session.createQueryDelete(PlanSchedulePersistEntity.class, deleteCondition).executeUpdate();
        // 删除这些方案和工作的关系
        session.createQueryDelete(PlanWorkPersistEntity.class, deleteCondition).executeUpdate();
    }

    /**
     * One task in the dependency graph. Equality and hash use the id only, so sets and maps of
     * Node dedupe by task id and ignore the mutable relation sets.
     */
    public static class Node {
        private String id;
        // 记录节点所来自的方案的名称
        private Set<String> originPlanNames;
        /**
         * Tasks this one depends on, filled from event rule dependencies.
         */
        private Set<String> parentIds;
        private Set<String> childIds;
        /**
         * Trigger condition of a plan that listed this task as a work; it stays null for tasks
         * that appear only as dependencies.
         */
        private DPConditionEntity condition;

        public Node(String id) {
            this.id = id;
            this.originPlanNames = new HashSet<>();
            this.parentIds = new HashSet<>();
            this.childIds = new HashSet<>();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Set<String> getOriginPlanNames() {
            return originPlanNames;
        }

        public void setOriginPlanNames(Set<String> originPlanNames) {
            this.originPlanNames = originPlanNames;
        }

        public Set<String> getParentIds() {
            return parentIds;
        }

        public void setParentIds(Set<String> parentIds) {
            this.parentIds = parentIds;
        }

        public Set<String> getChildIds() {
            return childIds;
        }

        public void setChildIds(Set<String> childIds) {
            this.childIds = childIds;
        }

        public DPConditionEntity getCondition() {
            return condition;
        }

        public void addChildId(String childId) {
            this.childIds.add(childId);
        }

        public void addParentId(String parentId) {
            this.parentIds.add(parentId);
        }

        public void addOriginPlanName(String originPlanName) {
            originPlanNames.add(originPlanName);
        }

        /**
         * Returns a new set holding both parents and children, which dfs uses to walk links in
         * both directions.
         */
        public Set<String> getRelationIds() {
            Set<String> relationIds = new HashSet<>();
            relationIds.addAll(this.parentIds);
            relationIds.addAll(this.childIds);
            return relationIds;
        }

        public boolean isRoot() {
            return this.parentIds.isEmpty();
        }

        /**
         * Compares the sets by content and ignores id and condition, so two roots with the same
         * children match.
         */
        public boolean attributeEquals(Node node) {
            // 节点相同的在同一个图中的条件为，上级节点和下级节点相同，以此获取到任务属于的组
            return getParentIds().equals(node.getParentIds())
                    && getChildIds().equals(node.getChildIds());
        }

        public void setCondition(DPConditionEntity condition) {
            this.condition = condition;
        }

        /**
         * Only the id is compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Node node = (Node) o;
            return id.equals(node.id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }
    }

    /**
     * Tasks of one component that share parents and children, plus the plan id and description of
     * that component. The downstream set starts empty and is filled by fillTaskGroupRelation.
     */
    public class TaskGroupInfo {
        // 任务组Id
        private String id;
        private String planId;
        /**
         * Holds the spliced, truncated description of the whole component rather than a single
         * origin plan name.
         */
        private String originPlanName;
        /**
         * Condition of the node that seeded the group.
         */
        private DPConditionEntity condition;
        private Set<String> taskIds;
        private Set<String> downstreamTaskGroupIds;

        public TaskGroupInfo(String id, String planId, String originPlanName, DPConditionEntity condition, Set<String> taskIds) {
            this.id = id;
            this.planId = planId;
            this.originPlanName = originPlanName;
            this.condition = condition;
            // The set passed in is stored by reference.
            this.taskIds = taskIds;
            this.downstreamTaskGroupIds = new HashSet<>();
        }

        public DPConditionEntity getCondition() {
            return condition;
        }

        public void setCondition(DPConditionEntity condition) {
            this.condition = condition;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getOriginPlanName() {
            return originPlanName;
        }

        public void setOriginPlanName(String originPlanName) {
            this.originPlanName = originPlanName;
        }

        public Set<String> getTaskIds() {
            return taskIds;
        }

        public void setTaskIds(Set<String> taskIds) {
            this.taskIds = taskIds;
        }

        public Set<String> getDownstreamTaskGroupIds() {
            return downstreamTaskGroupIds;
        }

        public void setDownstreamTaskGroupIds(Set<String> downstreamTaskGroupIds) {
            this.downstreamTaskGroupIds = downstreamTaskGroupIds;
        }

        /**
         * Adds to the existing set, so repeated calls union their ids.
         */
        public void addDownstreamTaskGroupIds(Set<String> taskGroupIds) {
            this.downstreamTaskGroupIds.addAll(taskGroupIds);
        }
    }
}
