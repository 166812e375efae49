/*
 * Assembles every parameter visible to one job in a work execution.
 * DynamicParamUtils.findDynamicParams fills the dynamic parameters and calls back for each job
 * state it visits. The callback stores that job's result as an "<name>.opresult" embed parameter
 * and sorts its name into success or fail sets. Finished jobs the walk did not reach get opresult
 * only. Then come the prepose info parameters, income parameters from the first work state and the
 * snapshot's own parameters grouped by scope.
 */
package com.fr.dp.scheduler.distributed.master.param;

import com.fr.dp.param.embed.DefaultEmbeddedParam;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.master.param.utils.DynamicParamUtils;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 提供参数
 */
@Component
public class ScheduleParameterProviderImpl implements ScheduleParameterProvider {

    @Autowired
    private WorkStateRepository stateRepository;

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Override
    public ParamGroup createParametersOfJob(String workId, String executeId, String jobId) {

        // 工作快照
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);
        // Mutable copy: the walk removes each job it visits, leaving only jobs it did not reach.
        Set<String> allJobSet = new HashSet<>(snapshot.getAllJobIds());

        // Embed参数
        Map<String, Param> embedParamMap = new HashMap<>();
        // Global参数
        Map<String, Param> globalParamMap = new HashMap<>();
        // Work参数
        Map<String, Param> workParamMap = new HashMap<>();
        // 找到当前作业之前依赖的所有作业参数
        Map<String, Param> dynamicParamMap = new HashMap<>();
        Set<String> successJobNames = new HashSet<>();
        Set<String> failJobNames = new HashSet<>();
        // A result other than "success" or "fail", including null, still yields an opresult
        // parameter but joins neither name set.
        Consumer<JobState> walkFn = state -> {
            JobSnapshot js = snapshot.getJobById(state.getJobId());
            String jobResult = state.getString("JOB_RESULT");

            // Example: a job named "load" produces the key "load.opresult".
            String opResultKey = String.format("%s.%s", js.getName(), "opresult");
            embedParamMap.put(opResultKey, new Param(opResultKey, DefaultEmbeddedParam.of(jobResult), "EMBED"));

            if ("success".equals(jobResult)) {
                successJobNames.add(js.getName());
            } else if ("fail".equals(jobResult)) {
                failJobNames.add(js.getName());
            }

            // 从要计算的作业集合中去除新遍历到的作业
            allJobSet.remove(state.getJobId());
        };
        DynamicParamUtils.findDynamicParams(jobId, dynamicParamMap, snapshot, stateRepository, walkFn);

        // Unvisited jobs count only if their last state is JOB_FINISH, and they never enter the
        // success or fail sets.
        for (String id : new ArrayList<>(allJobSet)) {
            JobState state = stateRepository.peekLastJobState(workId, executeId, id);
            if (state != null && "JOB_FINISH".equals(state.getState())) {
                JobSnapshot js = snapshot.getJobById(state.getJobId());
                String jobResult = state.getString("JOB_RESULT");
                String opResultKey = String.format("%s.%s", js.getName(), "opresult");
                embedParamMap.put(opResultKey, new Param(opResultKey, DefaultEmbeddedParam.of(jobResult), "EMBED"));
            }
        }
        // Holds names only from walked jobs, not from the extra finished jobs added above.
        Param successParam = new Param("prepose.successInfo", DefaultEmbeddedParam.of(successJobNames), "EMBED");
        embedParamMap.put(successParam.getName(), successParam);

        Param failParam = new Param("prepose.failedInfo", DefaultEmbeddedParam.of(failJobNames), "EMBED");
        embedParamMap.put(failParam.getName(), failParam);

        // 收集INCOME参数
        ParamGroup incomeParams = new ParamGroup();
        List<WorkState> workStates = stateRepository.getWorkStates(workId, executeId);
        // Only the first work state is read; an empty list or empty content leaves the income
        // group empty.
        if (!workStates.isEmpty()) {
            WorkState workState = workStates.get(0);
            String incomeParamsContent = workState.getString("INCOME_PARAMS");
            if (StringUtils.isNotEmpty(incomeParamsContent)) {
                incomeParams = ParamGroup.fromJSONString(incomeParamsContent);
            }
        }

        // A snapshot parameter replaces a computed one with the same name in its map, such as an
        // EMBED "prepose.successInfo"; other scopes are ignored.
        for (Param p : snapshot.getParams().getParams()) {
            if ("EMBED".equals(p.getScope())) {
                embedParamMap.put(p.getName(), p);
            } else if ("WORK".equals(p.getScope())) {
                workParamMap.put(p.getName(), p);
            } else if ("GLOBAL".equals(p.getScope())) {
                globalParamMap.put(p.getName(), p);
            }
        }

        // Groups are joined in order dynamic, income, work, global, embed without merging, so one
        // name can appear more than once.
        List<Param> results = new ArrayList<>(dynamicParamMap.values());
        results.addAll(Arrays.asList(incomeParams.getParams()));
        results.addAll(workParamMap.values());
        results.addAll(globalParamMap.values());
        results.addAll(embedParamMap.values());

        return new ParamGroup(results.toArray(new Param[0]));
    }

}
