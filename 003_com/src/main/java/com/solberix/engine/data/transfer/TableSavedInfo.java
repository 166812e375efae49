/*
 * The class has getters but no setters, so a result is filled only through the nested Builder. A
 * builder can start from an earlier result with from and then override single values.
 */
package com.solberix.engine.data.transfer;

import com.solberix.engine.data.writing.CommitMeta;

import java.io.Serializable;

/**
 * The outcome of writing a computed (ETL) table: whether its data changed, how to commit it,
 * which engine ran it and its memory peak.
 */
public class TableSavedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to true, so a result built without a call to changed reports its data as changed.
     */
    private boolean changed = true;
    private CommitMeta commitMeta;
    private int executeEngine;
    private long memPeak;

    public boolean isChanged() {
        return changed;
    }

    public CommitMeta getCommitMeta() {
        return commitMeta;
    }

    public int getExecuteEngine() {
        return executeEngine;
    }

    public long getMemPeak() {
        return memPeak;
    }

    @Override
    public String toString() {
        return "TableSavedInfo{" + "changed=" + changed + ", commitMeta=" + commitMeta
                + ", executeEngine=" + executeEngine + ", memPeak=" + memPeak + '}';
    }

    /**
     * Builds a result step by step.
     */
    public static class Builder {

        private final TableSavedInfo info = new TableSavedInfo();

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Copies every value of another result.
         */
        public Builder from(TableSavedInfo other) {
            // A null source is ignored and leaves the defaults in place. The commit meta is shared
            // by reference, not copied.
            if (other != null) {
                info.changed = other.changed;
                info.commitMeta = other.commitMeta;
                info.executeEngine = other.executeEngine;
                info.memPeak = other.memPeak;
            }
            return this;
        }

        public Builder changed(boolean changed) {
            info.changed = changed;
            return this;
        }

        public Builder commitMeta(CommitMeta commitMeta) {
            info.commitMeta = commitMeta;
            return this;
        }

        public Builder executeEngine(int executeEngine) {
            info.executeEngine = executeEngine;
            return this;
        }

        public Builder memPeak(long memPeak) {
            info.memPeak = memPeak;
            return this;
        }

        /**
         * This returns the instance the builder fills, not a copy. Calling more builder steps
         * after build changes the result already handed out.
         */
        public TableSavedInfo build() {
            return info;
        }
    }
}
