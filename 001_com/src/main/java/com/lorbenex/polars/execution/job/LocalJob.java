/*
 * Runs a job as a set of stages, created one at a time by apply and kept by name, and derives the
 * job's end state from theirs. Failing, cancelling or flagging the job for cancel is pushed down
 * to its stages, while finish refuses to run until every stage has finished. Once every stage is
 * terminal, collateTerminalState picks finished, failed or cancelled for the job. Memory figures
 * are aggregated from the stages.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Ticker;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalJob extends StandardTask implements Job {
    private final static Logger LOGGER = LoggerFactory.getLogger(LocalJob.class);
    private final Map<String, Stage> stageMap = new ConcurrentHashMap<>();
    /**
     * Next stage number, read and advanced only in the synchronized apply: the first stage gets 0,
     * the next 1.
     */
    private int index = 0;

    
    public LocalJob(TaskIdentity taskIdentity, TaskType taskTag, long createTime, String tableSpace,
                    TaskStateTimer taskStateTimer, String description) {
        super(taskIdentity, taskTag, createTime, tableSpace, taskStateTimer, description);
    }

    
    public LocalJob(TaskIdentity taskIdentity, TaskType taskTag, String tableSpace,
                    TaskStateTimer taskStateTimer, String description) {
        super(taskIdentity, taskTag, System.currentTimeMillis(), tableSpace, taskStateTimer, description);
    }

    @Override
    public synchronized Stage apply() {
        Preconditions.checkState(getTaskState() != TaskState.RUNNING
                && !isTerminated());
        String stageName = Stage.getStageName(index, taskIdentity.getAttemptId(), this.getName());
        if (stageMap.containsKey(stageName)) {
            throw new IllegalArgumentException("Stage:" + stageName + " exists");
        }

        Stage stage = new Stage(this, index, stageName, taskType, tableSpace,
                new TaskStateTimer(Ticker.systemTicker()), "no more detail");
        this.stageMap.put(stageName, stage);
        index++;
        return stage;
    }


    @Override
    public Optional<Stage> getStage(String stageName) {
        return Optional.ofNullable(stageMap.get(stageName));
    }

    @Override
    public TaskStatusTransInfo fail(String mess, @Nullable Throwable throwable) {
        TaskStatusTransInfo taskStatusTransInfo = super.fail(mess, throwable);
        stageMap.values().forEach(stage -> {
            if (!stage.isTerminated()) {
                stage.needCancel("Job got error:[" + mess + "]");
            }
        });

        return taskStatusTransInfo;
    }

    /**
     * Carries a failed stage's error to the job, and the stage must already be failed. A live job
     * fails with the stage name in its message. On an already terminated job the message is
     * appended and the throwable merged: it becomes failedException if none is set, else it is
     * added as suppressed.
     */
    protected TaskStatusTransInfo fail(Stage stage, @NotNull String mess, @Nullable Throwable throwable) {
        Preconditions.checkNotNull(mess);
        Preconditions.checkArgument(stage.isFailed(),
                "Stage:[%s] not in fail state", stage.getName());
        boolean terminalState = taskStatMachine.isTerminated();
        if (!terminalState) {
            failInner("Stage:[" + stage.getName() + "] got error:[" + mess + "]", throwable);
            return TaskStatusTransInfo.createOk();
        }
        //append exception
        this.failedMessage += "\n" + "   suppress failed mess:" + mess;
        if (this.failedException != null && throwable != null) {
            this.failedException.addSuppressed(throwable);
        } else if (this.failedException == null && throwable != null) {
            this.failedException = throwable;
        }
        return TaskStatusTransInfo.createOk();
    }

    @Override
    public synchronized TaskStatusTransInfo cancel(String mess) {
        TaskStatusTransInfo cancel = super.cancel(mess);
        for (Stage stage : stageMap.values()) {
            if (!stage.isTerminated()) {
                stage.needCancel("Job:[" + getName() + "] cancelled"
                        + ",mess:[" + mess + "]");
            }
        }
        return cancel;
    }

    @Override
    public TaskStatusTransInfo finish() {
        for (Stage s : stageMap.values()) {
            if (!s.isFinished()) {
                throw new IllegalStateException("Stage:" + s.getName()
                        + " in status:" + s.getTaskState().name());
            }
        }
        return super.finish();
    }

    /**
     * Quiet form of finish: returns without effect if the job is terminated or any stage is
     * unfinished.
     */
    public void finishCheck() {
        if (this.isTerminated()) {
            return;
        }
        for (Stage s : stageMap.values()) {
            if (!s.isFinished()) {
                return;
            }
        }
        super.finish();
    }

    @Override
    public void needCancel(String info) {
        super.needCancel(info);
        for (Stage s : stageMap.values()) {
            s.needCancel(info);
        }
    }

    @Override
    public boolean willTerminal() {
        return false;
    }

    @Override
    public boolean contains(Stage stage) {
        return stageMap.containsKey(stage.getName());
    }

    @Override
    public void cancelNotTerminatedStage(String info) {
        for (Stage s : stageMap.values()) {
            if (!s.isTerminated()) {
                if (s.isExpectCancel()) {
                    s.switchExpectTerminalState();
                } else {
                    s.cancel(info);
                }
            }
        }
    }

    @Override
    public void collateTerminalState() {
        if (isTerminated()) {
            return;
        }
        for (Stage s : stageMap.values()) {
            Preconditions.checkState(s.isTerminated(),
                    "Stage:[%s] not in stage:[%s] not terminal",
                    s.getName(), s.getTaskState().name());
        }
        boolean allFinish = true;
        for (Stage s : stageMap.values()) {
            if (!s.isFinished()) {
                allFinish = false;
                break;
            }
        }
        if (allFinish) {
            this.finish();
            return;
        }
        boolean failed = false;
        for (Stage s : stageMap.values()) {
            if (s.isFailed()) {
                this.fail(s, s.getFailedMessage().orElse("no more"),
                        s.getFailedException().orElse(null));
                failed = true;
            }
        }
        if (!failed) {
            if (this.isExpectCancel()) {
                this.switchExpectTerminalState();
                return;
            }
            this.cancel("no more(TODO)");
        }
    }

    @Override
    public long getPeakMem() {
        return stageMap.values()
                .stream()
                .mapToLong(StandardTask::getPeakMem).max().orElse(0);
    }

    @Override
    public long getCurrentMem() {
        return stageMap.values()
                .stream()
                .mapToLong(StandardTask::getCurrentMem).sum();
    }

    @Override
    public Map<String, Stage> getStageMap() {
        return stageMap;
    }
}
