/*
 * Builds runnable work snapshots from stored workbooks and keeps them in a map keyed by execute
 * id, which the subclass supplies. createWorkSnapshot reads the workbook version and run settings
 * from the configuration, applies work-level settings, then uses the type key to choose which
 * nodes and lines to include: the whole workbook, one job, the jobs up or down from a job, or a
 * sub-work run. Each path runs ExecutorBuilder with a snapshot build action, an executor check and
 * log callbacks. On failure the run's monitor entry is closed and the error is rethrown. Lookup
 * and deletion use the same map by execute id only.
 */
package com.fr.dp.devwork.work.builder.snapshot;

import com.solberix.utils.CompareUtils;
import com.fr.dp.component.infrastructure.disable.ComponentDisableHandler;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.utils.UpDownStreamUtils;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.builder.ExecutorBuilder;
import com.fr.dp.devwork.work.builder.PresentBuildActions;
import com.fr.dp.devwork.work.builder.log.ExecuteBuildLogActions;
import com.fr.dp.devwork.work.builder.log.SubExecuteBuildLogActions;
import com.fr.dp.devwork.work.builder.utils.BuilderUtil;
import com.fr.dp.devwork.work.checker.PresentCheckActions;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.error.DataDevelopWorkErrorCode;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkMetadataProvider;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.stable.core.UUID;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Description:
 * <p>
 * 根据work生成workSnapshot
 */
public abstract class AbstractWorkMetaDataProvider implements WorkMetadataProvider {

    private final ScheduleLogger log;
    /**
     * Snapshot store keyed by execute id. Whether it is local or shared depends on the subclass
     * that passes it in.
     */
    private final Map<String, WorkSnapshot> cacheMap;

    public AbstractWorkMetaDataProvider(Map<String, WorkSnapshot> cacheMap) {
        this.cacheMap = cacheMap;
        this.log = ScheduleLogger.withAdapter(getClass().getSimpleName());
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public Optional<WorkSnapshot> createWorkSnapshot(String workId, Configuration configuration) {
        WorkSnapshot workSnapshot = createWorkSnapshot0(workId, configuration);
        // Cached under the execute id, which may have just been generated. Callers read it back
        // through getExecuteId for later lookup and deletion.
        cacheMap.put(workSnapshot.getExecuteId(), workSnapshot);

        log.debug("created work snapshot for {} workId {} executeId {}",
                workSnapshot.getName(), workSnapshot.getId(), workSnapshot.getExecuteId());
        return Optional.ofNullable(workSnapshot);
    }

    @Override
    public Optional<WorkSnapshot> getWorkSnapshot(String workId, String executeId) {
        try {
            // workId is used only in the log messages; the lookup uses the execute id alone. If
            // the map throws IllegalArgumentException on a read, the entry is treated as bad: the
            // error is logged, removal is tried with any error ignored, and empty is returned.
            return Optional.ofNullable(cacheMap.get(executeId));
        } catch (IllegalArgumentException e) {
            log.error(e, "error on getting work snapshot for workId {} executeId {}", workId, executeId);
            try {
                deleteWorkSnapshot(workId, executeId);
            } catch (Throwable throwable) {
                // ignore
            }
            return Optional.empty();
        }
    }

    @Override
    public boolean deleteWorkSnapshot(String workId, String executeId) {
        try {
            WorkSnapshot snap;
            // Returns false when nothing was cached for this execute id.
            if ((snap = cacheMap.remove(executeId)) == null) {
                return false;
            }
            log.debug("deleted work snapshot for {} workId {} executeId {}",
                    snap.getName(), snap.getId(), executeId);
            return true;
        } catch (IllegalArgumentException e) {
            log.error(e, "error on deleting work snapshot for workId {} executeId {}", workId, executeId);
            return true;
        }
    }


    private WorkSnapshot createWorkSnapshot0(String workId, Configuration configuration) {
        String executeId = configuration.getString("executeId");
        // A missing or empty executeId gets a random UUID, so each call without one starts a new
        // run with its own cache key.
        executeId = StringUtils.isEmpty(executeId) ? UUID.randomUUID().toString() : executeId;
        // workVersion defaults to the published version when the key is absent.
        DPWorkBook workBook = BuilderUtil.getWorkBookById(workId, configuration.getString("workVersion", WorkVersion.PUBLISHED.getName()));

        // These three settings steps run before the type switch, so every branch builds from the
        // same prepared configuration.
        BuilderUtil.applyFaultTolerant(workId, configuration);
        BuilderUtil.applyStrategyConfig(workId, configuration);
        BuilderUtil.applyWorkAttribute(workId, configuration);

        try {
            // A missing or unknown type falls to the default branch and builds the whole workbook.
            switch (configuration.getString("type", "")) {
                case "subWork":
                    return createSubWorkSnapshot(workBook, executeId, configuration);
                case "singleJob":
                    return createSingleJobWorkSnapshot(workBook, executeId, configuration);
                case "multiJobs":
                    return executeMultiJobsWorkSnapshot(workBook, executeId, configuration);
                default:
                    return createCompleteWorkSnapshot(workBook, executeId, configuration);
            }
        } catch (Exception e) {
            handleException(workId, executeId);
            throw e;
        }
    }

    private WorkSnapshot createCompleteWorkSnapshot(DPWorkBook workBook, String executeId, Configuration configuration) {
        List<ICoordinateComponent> nodes = workBook.getNodes();
        List<IComponentLine> lines = workBook.getLines();
        return createWorkSnapshot(workBook, configuration, executeId, nodes, lines);
    }


    private WorkSnapshot createSingleJobWorkSnapshot(DPWorkBook workBook, String executeId, Configuration configuration) {
        String jobId = configuration.getString("jobId");
        // Searches expandNodes() for the node whose id equals jobId. get() throws
        // NoSuchElementException when none matches. The resulting snapshot holds that single node
        // and no lines.
        ICoordinateComponent node = workBook.expandNodes().stream()
                .filter(n -> n.getId().equals(jobId)).findFirst().get();
        return createWorkSnapshot(workBook, configuration, executeId, Collections.singletonList(node), Collections.emptyList());
    }

    private WorkSnapshot executeMultiJobsWorkSnapshot(DPWorkBook workBook, String executeId, Configuration configuration) {
        String multiJobType = configuration.getString("multiJobType");
        Pair<List<ICoordinateComponent>, List<IComponentLine>> streamNodeLines;
        // multiJobType must be "down" or "up". A null value makes the string switch throw
        // NullPointerException, and any other value throws MULTI_JOB_TYPE_ERROR.
        switch (multiJobType) {
            case "down":
                streamNodeLines = UpDownStreamUtils.getDownStreamNodeLines(workBook, configuration.getString("jobId"));
                break;
            case "up":
                streamNodeLines = UpDownStreamUtils.getUpStreamNodeLines(workBook, configuration.getString("jobId"));
                break;
            default:
                throw FineDPException.asException(DataDevelopWorkErrorCode.MULTI_JOB_TYPE_ERROR);
        }
        // The pair's key holds the selected nodes and its value holds the lines between them.
        return createWorkSnapshot(workBook, configuration, executeId, streamNodeLines.getKey(), streamNodeLines.getValue());

    }

    /**
     * A sub-work run builds the whole workbook but logs through SubExecuteBuildLogActions, which
     * reads parentWorkId, parentExecuteId and parentJobId from the configuration.
     */
    private WorkSnapshot createSubWorkSnapshot(DPWorkBook workBook, String executeId, Configuration configuration) {
        List<ICoordinateComponent> nodes = workBook.getNodes();
        List<IComponentLine> lines = workBook.getLines();
        ComponentDisableHandler.handleDisabledNode(nodes, lines);
        ExecutorBuilder<DPWorkBook, List<DPParam>, WorkSnapshot> builder = ExecutorBuilder.of(workBook, workBook.getParamList());
        String triggerBy = configuration.getString("triggerBy");
        // triggerMethod must be the exact name of a DPTriggerMethod constant. Enum valueOf throws
        // on an unknown name and on null.
        DPTriggerMethod triggerMethod = DPTriggerMethod.valueOf(configuration.getString("triggerMethod"));
        ExecutorBuilder.LogAction<DPWorkBook, BuildLog> logAction = new SubExecuteBuildLogActions(executeId, triggerBy,
                triggerMethod, configuration.getLong("triggerTime"),
                configuration.getString("parentWorkId"),
                configuration.getString("parentExecuteId"),
                configuration.getString("parentJobId")
        );
        //构建一份执行聚合
        return builder.build(
                PresentBuildActions.snapshotBuildAction(executeId, nodes, lines, configuration),
                PresentCheckActions.workExecutorCheck(workBook.getNodes(), workBook.getLines()), logAction);
    }


    /**
     * Shared path for the complete, single-job and multi-job snapshots. The node and line lists
     * passed in decide what the snapshot runs, and the same lists go to the executor check.
     */
    private WorkSnapshot createWorkSnapshot(DPWorkBook workBook, Configuration configuration, String executeId, List<ICoordinateComponent> nodes, List<IComponentLine> lines) {
        // Disabled nodes are handled before the builder and the check receive these lists.
        ComponentDisableHandler.handleDisabledNode(nodes, lines);
        String triggerBy = configuration.getString("triggerBy");
        DPTriggerMethod triggerMethod = DPTriggerMethod.valueOf(configuration.getString("triggerMethod"));
        // sourceExecuteId is optional and is passed to the log callbacks exactly as read, to end
        // up on the exec record.
        ExecutorBuilder.LogAction<DPWorkBook, BuildLog> logAction = new ExecuteBuildLogActions(executeId, triggerBy, triggerMethod,
                configuration.getLong("triggerTime"), configuration.getString("sourceExecuteId"));

        ExecutorBuilder<DPWorkBook, List<DPParam>, WorkSnapshot> builder = ExecutorBuilder.of(workBook, workBook.getParamList());
        return builder.build(
                PresentBuildActions.snapshotBuildAction(executeId, nodes, lines, configuration),
                PresentCheckActions.workExecutorCheck(nodes, lines), logAction);

    }


    /**
     * Closes a monitor entry that was left open by setting FINISHED with the current time and
     * resubmitting it. An entry that is already FINISHED, for example after ExecuteBuildLogActions
     * has logged a failure, keeps its first finish time.
     */
    private void handleException(String workId, String executorId) {
        WorkLogInfo workLogInfo = WorkRecordMonitor.MONITOR.get(workId, executorId);
        if (workLogInfo != null && !CompareUtils.isEqual(workLogInfo.getWorkStatus(), "FINISHED")) {
            workLogInfo.setWorkStatus("FINISHED");
            workLogInfo.setFinishTime(System.currentTimeMillis());
            WorkRecordMonitor.MONITOR.submit(workId, workLogInfo);
        }
    }


}
