/*
 * Collects the parameters published by finished upstream jobs of a given job in a traversed work
 * snapshot, walking the upstream graph depth-first. All public entry points lead to one recursive
 * method. That method first merges the results from every upstream branch, then lets the job's own
 * published parameters overwrite those names. Job state comes from a supplied lookup, and a
 * callback sees each finished state it visits. An empty job id starts the walk from the snapshot's
 * tail jobs instead.
 */
package com.fr.dp.scheduler.distributed.master.param.utils;

import com.fr.dp.scheduler.distributed.common.param.DuplicateParam;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

public class DynamicParamUtils {
    private DynamicParamUtils() {
    }

    public static void findDynamicParams(String jobId, Map<String, Param> resultMap, TraversedWorkSnapshot snapshot, WorkStateRepository stateRepository, Consumer<JobState> walkFn) {
        // State is read as the last recorded state of the job under the snapshot's id and execute
        // id.
        findDynamicParams(jobId, resultMap, snapshot, j -> stateRepository.peekLastJobState(snapshot.getId(), snapshot.getExecuteId(), j), walkFn);
    }

    public static void findDynamicParams(String jobId, Map<String, Param> resultMap, TraversedWorkSnapshot snapshot, Function<String, JobState> jobStateSupplier) {
        // Passes a do-nothing callback, so only the parameters are collected.
        findDynamicParams(jobId, resultMap, snapshot, jobStateSupplier, e -> {
        });
    }

    public static void findDynamicParams(String jobId, Map<String, Param> resultMap, TraversedWorkSnapshot snapshot, Function<String, JobState> jobStateSupplier, Consumer<JobState> walkFn) {
        // Each call gets a fresh visited set, so separate calls never share traversal state.
        findDynamicParams0(jobId, resultMap, snapshot, jobStateSupplier, walkFn, new HashSet<>());
    }


    private static void findDynamicParams0(String jobId, Map<String, Param> resultMap, TraversedWorkSnapshot snapshot, Function<String, JobState> jobStateSupplier, Consumer<JobState> walkFn, Set<String> traversedJobSet) {
        // With a null or empty job id, the walk starts from every tail job of the snapshot and
        // publishes nothing for the root itself.
        Set<String> upJobSet = StringUtils.isNotEmpty(jobId) ? snapshot.getUpstreamJobIds(jobId) : snapshot.getTailJobIds();
        Map<String, Param> tmpMap = new HashMap<>();
        for (String up : upJobSet) {
            // A job enters the set only after its own recursion finishes, so this skips upstreams
            // already fully processed in this walk.
            if (traversedJobSet.contains(up)) {
                // cycle detected ,ignore
                continue;
            }
            // also get current job's input params
            Map<String, Param> upMap = new HashMap<>();
            // Each branch fills its own map, so results from different branches can be merged
            // instead of overwritten.
            findDynamicParams0(up, upMap, snapshot, jobStateSupplier, walkFn, traversedJobSet);
            if (upMap.isEmpty()) {
                continue;
            }
            upMap.forEach((key, value) -> {
                // A name that comes from two branches becomes a DuplicateParam of both values. For
                // example, x=1 from A and x=2 from B give DuplicateParam.of(x1, x2), and a third
                // branch wraps that result again.
                Param param = tmpMap.merge(key, value, (o, o2) -> DuplicateParam.of(o, o2));
            });
        }
        // Upstream results go in first, so the job's own params below replace same-named upstream
        // entries.
        resultMap.putAll(tmpMap);
        if (StringUtils.isNotEmpty(jobId)) {
            JobState state = jobStateSupplier.apply(jobId);
            // Only the JOB_FINISH state contributes params and triggers the callback, and the
            // callback runs after the params are added.
            if (state != null && "JOB_FINISH".equals(state.getState())) {
                String paramContent = state.getString("PUBLISH_PARAMS");
                if (StringUtils.isNotEmpty(paramContent)) {
                    ParamGroup pg = ParamGroup.fromJSONString(paramContent);
                    for (Param p : pg.getParams()) {
                        resultMap.put(p.getName(), p);
                    }
                }
                walkFn.accept(state);
            }
        }
        // Also reached for the root call, whose empty id gets recorded as well.
        traversedJobSet.add(jobId);
    }
}
