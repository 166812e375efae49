/*
 * Collects per-table commit outcomes in a synchronized list that several threads may append to.
 * trySuccess and fail each add one ResultItem, and fail also keeps the cause and its message.
 * getResult and isSuccess hold the list's lock while they copy or scan it, and toString prints the
 * copy.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.core.SimpleSchemaDDL.CommitResultTableOperationType;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The outcome of committing each table of a transaction: one item per table operation, either a
 * success or a failure with its cause.
 */
public class TableCommitResult {
    private final List<ResultItem> result = Collections.synchronizedList(new ArrayList<>());

    public void trySuccess(SnapTableIdentity identity, CommitResultTableOperationType type) {
        result.add(new ResultItem(identity, type, true, null, null));
    }

    public void fail(SnapTableIdentity identity, CommitResultTableOperationType type, Throwable error) {
        // A null error still records a failure, with a null message and a null cause.
        result.add(new ResultItem(identity, type, false, error == null ? null : error.getMessage(), error));
    }

    public List<ResultItem> getResult() {
        // Iterating a synchronized list needs its lock held explicitly, and the copy keeps later
        // adds out of the returned list.
        synchronized (result) {
            return new ArrayList<>(result);
        }
    }

    public boolean isSuccess() {
        synchronized (result) {
            // An empty result counts as success, because allMatch holds when there are no items.
            return result.stream().allMatch(item -> item.success);
        }
    }

    @Override
    public String toString() {
        return "TableCommitResult" + getResult();
    }

    public static class ResultItem {
        public final SnapTableIdentity identity;
        public final CommitResultTableOperationType type;
        public final boolean success;
        public final String errorInfo;
        public final Throwable error;

        public ResultItem(SnapTableIdentity identity, CommitResultTableOperationType type, boolean success, String errorInfo, Throwable error) {
            this.identity = Objects.requireNonNull(identity, "identity is null");
            this.type = Objects.requireNonNull(type, "type is null");
            this.success = success;
            this.errorInfo = errorInfo;
            this.error = error;
        }

        @Override
        public String toString() {
            // For example, a failed item prints as identity:type:failed(message).
            return identity + ":" + type + (success ? ":success" : ":failed(" + errorInfo + ")");
        }
    }
}
