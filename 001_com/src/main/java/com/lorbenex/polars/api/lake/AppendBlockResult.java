/*
 * Outcome of appending a block: an ok flag, a process id, and optional failure details made of a
 * kind and a message.
 */
package com.lorbenex.polars.api.lake;

import java.util.Optional;

public class AppendBlockResult {

    private final boolean isOk;
    private final FailedInfo failedInfo;
    private final String processId;

    public AppendBlockResult(boolean isOk, String processId, FailedInfo failedInfo) {
        this.isOk = isOk;
        this.processId = processId;
        this.failedInfo = failedInfo;
    }

    public boolean isOk() {
        return isOk;
    }

    public String getProcessId() {
        return processId;
    }

    /**
     * Uses Optional.ofNullable, so null failure info gives an empty Optional. Nothing in this
     * class links isOk to whether failure info is present.
     */
    public Optional<FailedInfo> getFailedInfo() {
        return Optional.ofNullable(failedInfo);
    }

    public static class FailedInfo {
        private final FailedType type;
        private final String failedInfo;


        public FailedInfo(FailedType type, String failedInfo) {
            this.type = type;
            this.failedInfo = failedInfo;
        }

        public FailedType getType() {
            return type;
        }

        public String getFailedInfo() {
            return failedInfo;
        }
    }

    /**
     * The failure categories a FailedInfo can carry.
     */
    public enum FailedType {
        MEM_INSUFFICIENT,
        QUEUE_FULL,
        EXCEPTION,
        WRITER_MEM_INSUFFICIENT,
        DATA_QUEUE_MEM_INSUFFICIENT,
        UNKNOWN
    }
}
