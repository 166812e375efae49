package com.lorbenex.polars.execution;

import java.util.Optional;

/**
 * Immutable state change outcome. It is an expected break when it failed with a target state.
 */
public class SimpleTaskStatusTransInfo implements TaskStatusTransInfo {
    private final boolean ok;
    private final String failedInfo;
    private final ExpectTaskState expectState;

    public SimpleTaskStatusTransInfo(boolean ok, String failedInfo, ExpectTaskState expectState) {
        this.ok = ok;
        this.failedInfo = failedInfo;
        this.expectState = expectState;
    }

    @Override
    public boolean isOk() {
        return ok;
    }

    @Override
    public boolean isExpectBreak() {
        return !ok && expectState != null;
    }

    @Override
    public Optional<String> getFailedInfo() {
        return Optional.ofNullable(failedInfo);
    }

    @Override
    public Optional<ExpectTaskState> getExpectState() {
        return Optional.ofNullable(expectState);
    }

    /**
     * An ok outcome yields the other one. Two failures join their messages, and the first
     * expected state found wins.
     */
    @Override
    public TaskStatusTransInfo merge(TaskStatusTransInfo other) {
        if (other == null || other.isOk()) {
            return this;
        }
        if (ok) {
            return other;
        }
        String info = other.getFailedInfo().map(o -> failedInfo == null ? o : failedInfo + "; " + o).orElse(failedInfo);
        ExpectTaskState state = expectState != null ? expectState : other.getExpectState().orElse(null);
        return new SimpleTaskStatusTransInfo(false, info, state);
    }

    @Override
    public String toString() {
        return "TaskStatusTransInfo{ok=" + ok + ", failedInfo=" + failedInfo + ", expectState=" + expectState + '}';
    }
}
