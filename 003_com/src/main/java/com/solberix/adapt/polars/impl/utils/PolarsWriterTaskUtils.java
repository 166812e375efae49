/*
 * Waits for asynchronous Polars write tasks. On failure, it makes sure the server-side task is
 * finished or cancelled before the error goes to the table's error policy.
 * checkTaskStateAndWaitCancel polls the task state, issues at most one cancel and sleeps between
 * polls until the task ends, disappears or five minutes pass. A separate helper classifies a write
 * result as Spark or Polars from its info text.
 */
package com.solberix.adapt.polars.impl.utils;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.SuccessResult;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.server.meta.TaskInfoProto;
import com.lorbenex.polars.server.meta.TaskStateType;
import com.solberix.adapt.polars.api.PolarsExperimentExtends;
import com.solberix.adapt.polars.impl.write.EngineRoutingType;
import com.solberix.adapt.polars.impl.write.error.PolarsWriterOnErrorPolicyManager;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.base.tuple.Pair;
import com.solberix.exception.DSInterruptedException;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;

public class PolarsWriterTaskUtils {
    /**
     * Marker searched for in a successful write's info text to detect a Spark-routed write.
     */
    private static final String SPARK_INFO_KEYWORD = "rocket=spark";

    public static Optional<Throwable> syncTask(String taskId, String tableName, AsyncResult writeResult) {
        Optional<Throwable> throwable = syncTaskWithFinish(taskId, writeResult);
        // The policy manager's return replaces the original error; if it returns null,
        // Optional.map yields an empty result.
        return throwable.map(value -> PolarsWriterOnErrorPolicyManager
                .dealError(tableName, value));
    }

    private static Optional<Throwable> syncTaskWithFinish(String taskName, AsyncResult writeResult) {
        Optional<Throwable> throwable = Utils.syncTask(writeResult);
        if (throwable.isPresent()) {
            // checkCancel is false here, so the caller's cancel context cannot interrupt the
            // cleanup wait.
            checkTaskStateAndWaitCancel(taskName, false);
        }
        return throwable;
    }

    public static void checkTaskStateAndWaitCancel(String taskName, boolean checkCancel) {
        // Ensures the cancel request is sent only on the first poll that finds the task still
        // running.
        boolean cancelFlag = true;
        // The deadline is now plus 300000 ms; with a 3 s sleep per round this allows about 100
        // polls.
        long expireTime = System.currentTimeMillis() + 5L * 60 * 1000;
        try {
            while (System.currentTimeMillis() < expireTime) {
                Result taskResult = PolarsExperimentExtends.create().getTask(taskName, Constants.TABLE_SPACE);
                // A failed lookup or a non-success result ends the wait without cancelling.
                if (!taskResult.ok()) {
                    return;
                }
                Optional<SuccessResult> optional = taskResult.unwrap(SuccessResult.class);
                if (!optional.isPresent()) {
                    return;
                }
                TaskInfoProto infoProto = (TaskInfoProto) optional.get().getObj();
                if (infoProto.getTaskExist()) {

                    // Relies on state number order: every state numbered at or after FINISH counts
                    // as done.
                    if (infoProto.getState().getNumber() >= TaskStateType.FINISH.getNumber()) {
                        //finish了，无需取消
                        return;
                    }

                    if (cancelFlag) {
                        cancelFlag = false;
                        PolarsExperimentExtends.create().cancelTask(taskName, Constants.TABLE_SPACE, "BI called cancel");
                    }

                    CancelContextManager.getCurrentContext().ifPresent(cancelContext -> {
                        // Only when checkCancel is set does a cancelled caller context abort the
                        // wait with DSInterruptedException.
                        if (checkCancel && cancelContext.isCanceled()) {
                            throw new DSInterruptedException();
                        }
                    });
                    FineLoggerFactory.getLogger().info("task {} finish = true. status is {}. cancel and wait finish with 3s", taskName, infoProto.getState());
                    Thread.sleep(3000);
                } else {
                    FineLoggerFactory.getLogger().info("task {} finish = false. status is {}", taskName, infoProto.getState());
                    // The server does not know the task, so there is nothing to cancel or wait
                    // for.
                    return;
                }

            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; other exceptions are
            // only logged.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "checkTaskStateAndWaitCancel error");
        }

    }

    public static Pair<EngineRoutingType, Optional<Throwable>> syncTaskWithEngineType(String taskId,
                                                                                     String tableName,
                                                                                     WriteResultBI writeResult) {
        Optional<Throwable> throwable = writeResult.throwable;
        EngineRoutingType type = EngineRoutingType.POLARS;
        // SPARK is chosen only when there is no error and the info contains "rocket=spark"; any
        // error gives POLARS.
        if (!throwable.isPresent()) {
            String info = writeResult.info;
            if (StringUtils.contains(info, SPARK_INFO_KEYWORD)) {
                type = EngineRoutingType.SPARK;
            }
        }

        return new Pair<>(type, throwable);
    }
}
