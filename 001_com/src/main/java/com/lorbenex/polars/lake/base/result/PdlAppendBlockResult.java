/*
 * Describes the outcome of appending a block. The result object holds one AppendBlockResultInfo,
 * which records an ok flag and a process id. On failure it also holds a FailedInfo that pairs a
 * FailedType with a message. The AppendBlockResultInfo constructor requires failure details for a
 * not-ok outcome, while an ok outcome may carry them or not. Readers get the details through an
 * Optional. All fields are final, so each object stays as built.
 */
package com.lorbenex.polars.lake.base.result;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Optional;

public class PdlAppendBlockResult extends PdlStatementResult {
    private final AppendBlockResultInfo appendBlockResultInfo;

    public PdlAppendBlockResult(AppendBlockResultInfo appendBlockResultInfo) {
        this.appendBlockResultInfo = appendBlockResultInfo;
    }

    public AppendBlockResultInfo getAppendBlockResultInfo() {
        return appendBlockResultInfo;
    }

    @Override
    public String toString() {
        return "PdlAppendBlockResult{" +
                "appendBlockResultInfo=" + appendBlockResultInfo +
                '}';
    }

    /**
     * The ok flag, the process id and the optional failure details travel together in this one
     * object; processId is never checked and may be null.
     */
    public static class AppendBlockResultInfo {
        private final boolean isOk;
        private final String processId;

        private final FailedInfo failedInfo;

        public AppendBlockResultInfo(boolean isOk, String processId, FailedInfo failedInfo) {
            this.isOk = isOk;
            this.processId = processId;
            // Only a failed outcome must name its failure. For example, (false, id, null) fails
            // this check, while (true, id, null) passes and leaves failedInfo null.
            if (!isOk) {
                Preconditions.checkNotNull(failedInfo,"Appender block result not ok, failed info must not empty");
            }
            this.failedInfo = failedInfo;
        }

        public boolean isOk() {
            return isOk;
        }

        public String getProcessId() {
            return processId;
        }

        /**
         * Wraps the nullable field, so an ok result built with null yields Optional.empty()
         * instead of null.
         */
        public Optional<FailedInfo> getFailedInfo() {
            return Optional.ofNullable(failedInfo);
        }

        @Override
        public String toString() {
            return "AppendBlockResultInfo{" +
                    "isOk=" + isOk +
                    ", processId='" + processId + '\'' +
                    ", failedInfo=" + failedInfo +
                    '}';
        }
    }
    public static class FailedInfo{
        private final FailedType type;

        private final String failedInfo;

        /**
         * Neither argument is checked, so both the type and the message may be null.
         */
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

        @Override
        public String toString() {
            return "FailedInfo{" +
                    "type=" + type +
                    ", failedInfo='" + failedInfo + '\'' +
                    '}';
        }
    }
    /**
     * Categories stored in FailedInfo.type; nothing in this file chooses one, so whoever builds
     * the FailedInfo picks it.
     */
    public enum FailedType{
        MEM_INSUFFICIENT,
        WRITER_MEM_INSUFFICIENT,
        DATA_QUEUE_MEM_INSUFFICIENT,
        QUEUE_FULL,
        EXCEPTION,
        UNKNOWN
    }
}
