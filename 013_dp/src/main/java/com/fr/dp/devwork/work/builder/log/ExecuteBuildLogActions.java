/*
 * Log callbacks that the builder calls during a real run. logStart puts a RUNNING WorkLogInfo into
 * WorkRecordMonitor. For published versions it also saves the published workbook file as an exec
 * log and adds an INITIAL exec record. logSuccess and logFailed look up that same monitor entry by
 * work id and executor id, append a BUILD_SUCCESS or BUILD_FAILED status, and resubmit it.
 * logFailed also marks the run FINISHED, moves the exec record to BUILD_FAIL and sends a failure
 * notice. logStart must run first, because the later callbacks throw when the monitor entry is
 * missing.
 */
package com.fr.dp.devwork.work.builder.log;

import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.builder.ExecutorBuilder;
import com.fr.dp.devwork.work.builder.utils.WorkBuildResultNotifyUtil;
import com.fr.dp.devwork.work.exception.DataDevWorkErrorCode;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.log.LogRecordUtils;
import com.fr.dp.monitor.ExecLogFileManager;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.monitor.log.message.WorkStatusLog;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:
 * <p>
 * 正常执行的时候，记录日志
 */
public class ExecuteBuildLogActions implements ExecutorBuilder.LogAction<DPWorkBook, BuildLog> {

    /**
     * Executor id of this run. It is the key for the monitor entry, the exec record and the saved
     * log file, and it is protected so the sub-run subclass can build its own start log.
     */
    protected final String executorId;
    protected final String triggerBy;
    private final DPTriggerMethod triggerMethod;
    private final Long triggerTime;
    /**
     * Optional id of a source execution, passed on to the exec record. The four-argument
     * constructor leaves it null.
     */
    private final String sourceExecutorId;

    /**
     * Same as the five-argument constructor, with no source executor id.
     */
    public ExecuteBuildLogActions(String executorId, String triggerBy, DPTriggerMethod triggerMethod, Long triggerTime) {
        this(executorId, triggerBy, triggerMethod, triggerTime, null);
    }

    public ExecuteBuildLogActions(String executorId, String triggerBy, DPTriggerMethod triggerMethod, Long triggerTime, String sourceExecutorId) {
        this.executorId = executorId;
        this.triggerBy = triggerBy;
        this.triggerMethod = triggerMethod;
        this.sourceExecutorId = sourceExecutorId;
        this.triggerTime = triggerTime;
    }

    @Override
    public void logStart(DPWorkBook workBook) {
        DPLogger.getLogger().info("[DPWorkExecute build], name: {}, executorId: {}", workBook.getName(), executorId);
        WorkLogInfo initWorkLog = getInitWorkLog(workBook);

        // The workbook id carries a version part. Only when its right-hand part resolves to
        // PUBLISHED is an exec record written, so other versions are tracked in the monitor alone.
        Pair<String, String> tempPair = WorkVersionUtil.splitWorkVersion(workBook.getId());
        if (isPublished(tempPair.getRight())) {
            recordExecute(workBook.getId(), initWorkLog);
        }
    }

    /**
     * Builds the start log with the current time and registers it in the monitor under the work
     * id. Subclasses override this to link the run to a parent.
     */
    protected WorkLogInfo getInitWorkLog(DPWorkBook workBook) {
        WorkLogInfo workLogInfo = WorkLogInfo.ofStart(workBook.getId(), executorId, "RUNNING", System.currentTimeMillis());
        WorkRecordMonitor.MONITOR.submit(workBook.getId(), workLogInfo);
        return workLogInfo;
    }

    private void recordExecute(String workId, WorkLogInfo initWorkLog) {
        // Any failure while loading, saving or recording is logged and swallowed, so the build
        // goes on without an exec record. failed() then finds no record and returns early.
        try {
            Map<String, Object> map = new HashMap<>();
            // Loads the published workbook file for this work and saves it under the executor id.
            // The returned path is stored on the record so failed() can reopen the same log map
            // and extend it.
            Map<String, Object> dpFileMap = FilePersistUtil.load(FilePathAdaptor.getAbsolutePath(workId, WorkVersion.PUBLISHED.getName()));
            map.put("dpFileMap", dpFileMap);
            String path = ExecLogFileManager.INSTANCE.save(map, executorId);
            // The record starts as INITIAL and takes its start time from the monitor log, so both
            // share one start timestamp.
            WorkExecRecordServiceHolder.getInstance().addRecord(WorkExecRecordEntity.ofDataDevelopRecord(workId, executorId,
                     initWorkLog.getStartTime(), triggerMethod, ExecuteTaskStatus.INITIAL, triggerBy, triggerTime, path, sourceExecutorId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }

    }


    @Override
    public void logSuccess(DPWorkBook workBook, BuildLog buildLog) {
        // On success the work status stays RUNNING. Only the BUILD_SUCCESS entry is added and
        // resubmitted, and the exec record is not touched.
        DPLogger.getLogger().info("[DPWorkExecute build success], name: {}, executorId: {}", workBook.getName(), executorId);
        WorkLogInfo workLogInfo = overwriteBuildLog(workBook.getId(), executorId, buildLog);
        WorkRecordMonitor.MONITOR.submit(workBook.getId(), workLogInfo);
    }

    /**
     * Fetches the monitor entry that logStart created and appends a build status to it. It throws
     * WORK_LOG_MISS_ERROR when no entry exists for this work id and executor id, for example when
     * logStart never ran.
     */
    private WorkLogInfo overwriteBuildLog(String workId, String executorId, BuildLog buildLog) {
        WorkLogInfo workLogInfo = WorkRecordMonitor.MONITOR.get(workId, executorId);
        if (workLogInfo == null) {
            throw FineDPException.asException(DataDevWorkErrorCode.WORK_LOG_MISS_ERROR);
        }
        if (buildLog.isSuccess()) {
            workLogInfo.addWorkStatusLog(new WorkStatusLog("BUILD_SUCCESS", System.currentTimeMillis()));
        } else {
            // For a failed build, the formatted build log is also written as an error record
            // against the work id, alongside the BUILD_FAILED status.
            WorkStatusLog workStatusLog = new WorkStatusLog("BUILD_FAILED", System.currentTimeMillis());
            LogRecordUtils.logError(workId, workStatusLog, buildLog.formatLog());
            workLogInfo.addWorkStatusLog(workStatusLog);
        }
        return workLogInfo;
    }

    /**
     * Marks the run FINISHED in the monitor. For published versions with an exec record it also moves
     * the record to BUILD_FAIL, rewrites its log file with workLogInfo added and stores the new path.
     */
    private void failed(String workId, WorkLogInfo workLogInfo) {
        long finishTime = System.currentTimeMillis();
        workLogInfo.setWorkStatus("FINISHED");
        workLogInfo.setFinishTime(finishTime);
        WorkRecordMonitor.MONITOR.submit(workId, workLogInfo);

        if (isPublished(WorkVersionUtil.splitWorkVersion(workId).getRight())) {
            WorkExecRecordEntity recordEntity = WorkExecRecordServiceHolder.getInstance().get(workLogInfo.getExecutorId());
            if (recordEntity == null) {
                return;
            }
            recordEntity.setTaskStatus(ExecuteTaskStatus.BUILD_FAIL);
            recordEntity.setFinishTime(workLogInfo.getFinishTime());
            Map<String, Object> logMap = ExecLogFileManager.INSTANCE.get(recordEntity.getPath());
            logMap.put("workLogInfo", workLogInfo);
            String path = ExecLogFileManager.INSTANCE.save(logMap, workLogInfo.getExecutorId());
            recordEntity.setPath(path);
            WorkExecRecordServiceHolder.getInstance().addRecord(recordEntity);
        }

    }

    @Override
    public void logFailed(DPWorkBook workBook, BuildLog buildLog) {
        DPLogger.getLogger().info("[DPWorkExecute build failed],  name: {}, executorId: {},  info: \n{}",
                workBook.getName(), executorId, buildLog.toFailedString());
        // Order matters here. BUILD_FAILED is appended first, then failed() sets FINISHED and
        // stores the entry in the log file, so the saved log map contains both.
        WorkLogInfo workLogInfo = overwriteBuildLog(workBook.getId(), executorId, buildLog);
        failed(workBook.getId(), workLogInfo);
        // The notice goes out only after the monitor and record updates, with the formatted build
        // log as its detail.
        WorkBuildResultNotifyUtil.noticeWorkFailed(workBook.getId(), workBook.getName(), executorId, buildLog.formatLog());

    }

    /**
     * True only when the version name resolves to the PUBLISHED constant.
     */
    private boolean isPublished(String workVersion) {
        return WorkVersion.fromName(workVersion) == WorkVersion.PUBLISHED;
    }
}
