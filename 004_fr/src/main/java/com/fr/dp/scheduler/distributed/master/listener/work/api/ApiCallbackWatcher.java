/*
 * When a work finishes, collects the ids of every job in its snapshot, including jobs inside
 * nested container snapshots, and removes the request-rate cache entry of each API node id that
 * BindService.NODE_API returns for those jobs. A snapshot whose id decodes as a loop container key
 * is skipped entirely. Work start is ignored.
 */
package com.fr.dp.scheduler.distributed.master.listener.work.api;

import com.fr.dp.bind.BindService;
import com.fr.dp.http.conf.ApiRequestRateCache;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.master.listener.work.WorkResultReport;
import com.fr.dp.scheduler.distributed.master.listener.work.WorkStatusWatcher;
import com.fr.dp.scheduler.distributed.master.utils.loop.LoopContainerUtils;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 在工作完成后，清除该工作所有作业绑定的api的请求频率缓存
 */
@Component
public class ApiCallbackWatcher implements WorkStatusWatcher {

    @Autowired
    private ApiRequestRateCache apiRequestRateCache;

    @Override
    public void onWorkStart(WorkSnapshot workSnapshot, ScheduleState scheduleState) {

    }

    @Override
    public void onWorkFinish(WorkResultReport workResultReport) {
        WorkSnapshot workSnapshot = workResultReport.getSnapshot();

        // A snapshot id that LoopContainerUtils can decode marks a loop container; the method
        // returns here and clears nothing.
        if (isLoopContainer(workSnapshot)) {
            return;
        }

        List<String> jobIds = new ArrayList<>();
        fillJobIds(workSnapshot, jobIds);
        // One job may yield several API node ids, which flatMap merges into one stream; remove
        // runs once per id, so an id bound to two jobs is removed twice.
        jobIds.stream()
                .flatMap(jobId -> BindService.NODE_API.getKeysOfValue(jobId).stream())
                .forEach(apiNodeId -> apiRequestRateCache.remove(apiNodeId));
    }

    private boolean isLoopContainer(WorkSnapshot workSnapshot) {
        return LoopContainerUtils.tryDecodeKey(workSnapshot.getId()) != null;
    }

    /**
     * Depth-first: adds this snapshot's own job ids, then recurses into each container with the
     * same list, so jobs at any nesting depth end up in one flat list with duplicates kept.
     */
    private void fillJobIds(WorkSnapshot workSnapshot, List<String> jobIds) {
        jobIds.addAll(Arrays.stream(workSnapshot.getJobs())
                .map(j -> j.getId())
                .collect(Collectors.toList()));

        workSnapshot.getAllContainer().stream()
                .forEach(a -> fillJobIds(a, jobIds));
    }
}
