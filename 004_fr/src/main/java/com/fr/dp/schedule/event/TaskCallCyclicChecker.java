/*
 * Detects cycles among tasks linked by event triggers and invoke relations, walking depth-first
 * from one or more start ids. A supplied function gives each node's edges: downstream event tasks
 * plus published invoke children for call checks, or upstream event tasks plus development invoke
 * parents for dependency checks. The recursive isCyclic shares a visited set, the current path and
 * an adjacency map, and fillCyclicPath records the loop it finds. The single-id entry points log
 * that loop using catalog names.
 */
package com.fr.dp.schedule.event;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.context.SpringContext;
import com.fr.dp.log.DPLogger;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 检测任务之间的调用或依赖关系是否成环
 */
public class TaskCallCyclicChecker {
    private static EventSchedulePlanService eventSchedulePlanService = DPServiceFactory.getService(EventSchedulePlanService.class);

    private static ConsanguinityHandler developmentInvokeConsanguinityHandler = SpringContext.getBean("developmentInvokeConsanguinityHandler", ConsanguinityHandler.class);
    private static ConsanguinityHandler publishedInvokeConsanguinityHandler = SpringContext.getBean("publishedInvokeConsanguinityHandler", ConsanguinityHandler.class);

    private static CatalogNodeService catalogNodeService = DPServiceFactory.getService("dataDevCatalogNodeService", CatalogNodeService.class);

    public static boolean isDependentCyclic(String workId, Set<String> visited) {
        return isCyclic(workId, visited, TaskCallCyclicChecker::getDependentTasks);
    }

    public static boolean isCallCyclic(String workId, Set<String> visited) {
        return isCyclic(workId, visited, TaskCallCyclicChecker::getScheduleTasks);
    }

    /**
     * Starts a fresh graph and path for one root; the caller's visited set is updated in place, so
     * ids it already holds are not searched again.
     */
    public static boolean isCyclic(String workId, Set<String> visited, Function<String, Set<String>> function) {
        Map<String, Set<String>> graph = new HashMap<>();
        List<String> cyclicPath = new ArrayList<>();
        boolean cyclic = isCyclic(graph, workId, visited, new LinkedHashSet<>(), cyclicPath, function);
        // The list is empty unless a cycle was found, so names are looked up only for the loop's
        // ids.
        List<String> cyclicPathWithName = cyclicPath.stream().map(w -> catalogNodeService.getNameById(w)).collect(Collectors.toList());
        if (cyclic) {
            DPLogger.getLogger().error(InterProviderFactory.getProvider().getLocText("FDL_Plan_Call_Loop_Path",
                    new String[]{String.join(",", cyclicPathWithName)}));
        }
        return cyclic;
    }

    /**
     * All roots share one path set plus the caller's graph, visited set and cycle list, filled in
     * place; anyMatch stops at the first root that reaches a cycle.
     */
    public static boolean isCallCyclic(Collection<String> workIds, Map<String, Set<String>> graph, Set<String> visited, List<String> cyclicPath) {
        Set<String> paths = new LinkedHashSet<>();
        return workIds.stream().anyMatch(e -> isCyclic(graph, e, visited, paths, cyclicPath, TaskCallCyclicChecker::getScheduleTasks));
    }

    public static boolean isDependentCyclic(Collection<String> workIds, Map<String, Set<String>> graph, Set<String> visited, List<String> cyclicPath) {
        Set<String> paths = new LinkedHashSet<>();
        return workIds.stream().anyMatch(e -> isCyclic(graph, e, visited, paths, cyclicPath, TaskCallCyclicChecker::getDependentTasks));
    }

    /**
     * A node seen before is a cycle only if it is still on the current path; otherwise it was
     * fully explored. For example, with edges A to B and B to A, the walk puts A then B on the
     * path, meets A again and records A, B, A.
     */
    private static boolean isCyclic(Map<String, Set<String>> graph, String workId, Set<String> visited, Set<String> path, List<String> cyclicPath, Function<String, Set<String>> function) {
        // if had visited
        if (visited.contains(workId)) {
            if (path.contains(workId)) {
                fillCyclicPath(cyclicPath, path, workId);
                return true;
            }
            return false;
        }

        path.add(workId);
        visited.add(workId);

        Set<String> scheduleTask = function.apply(workId);
        graph.computeIfAbsent(workId, k -> new HashSet<>()).addAll(scheduleTask);

        if (graph.get(workId).stream().anyMatch(e -> isCyclic(graph, e, visited, path, cyclicPath, function))) {
            return true;
        }

        // Removed only after all children return with no cycle; when a cycle is found the path is
        // left as is, since the search stops.
        path.remove(workId);

        return false;
    }

    private static Set<String> getScheduleTasks(String workId) {
        Set<String> scheduleTasks = new HashSet<>();

        // 事件触发的下游任务
        scheduleTasks.addAll(getScheduleTasksByEvent(workId));
        // 调用关系中的下游任务
        scheduleTasks.addAll(publishedInvokeConsanguinityHandler.getWorkChildrenIds(workId));

        return scheduleTasks;
    }

    private static Set<String> getDependentTasks(String workId) {
        Set<String> dependentTasks = new HashSet<>();

        // 事件触发的上游任务
        dependentTasks.addAll(getDependentTasksByEvent(workId));
        // 调用关系中的上游任务
        dependentTasks.addAll(developmentInvokeConsanguinityHandler.getWorkParentIds(workId));

        return dependentTasks;
    }

    private static Set<String> getDependentTasksByEvent(String workId) {
        // 事件触发的上游任务
        Set<String> taskIds = eventSchedulePlanService.getUpstreamTaskId(workId);

        return existTaskIds(taskIds);
    }

    private static Set<String> getScheduleTasksByEvent(String workId) {
        // 事件触发的下游任务
        Set<String> taskIds = eventSchedulePlanService.getDownstreamTaskId(workId);

        return existTaskIds(taskIds);
    }

    /**
     * Copies the path from the repeated id to its end and appends that id again to close the loop,
     * e.g. path A, B, C meeting B gives B, C, B.
     */
    private static void fillCyclicPath(List<String> cyclicPath, Set<String> path, String cyclicStartWorkId) {
        boolean cyclicStart = false;
        for (String workId : path) {
            if (workId.equals(cyclicStartWorkId)) {
                cyclicStart = true;
            }
            if (cyclicStart) {
                cyclicPath.add(workId);
            }
        }

        cyclicPath.add(cyclicStartWorkId);
    }

    /**
     * Keeps only ids for which the catalog returns a non-null name.
     */
    private static Set<String> existTaskIds(Set<String> taskIds) {
        Map<String, String> namesByIds = catalogNodeService.getNamesByIds(taskIds);
        return taskIds.stream().filter(id -> namesByIds.get(id) != null).collect(Collectors.toSet());
    }

}
