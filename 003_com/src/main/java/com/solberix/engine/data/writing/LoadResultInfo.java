/*
 * The outcome of a table load is kept as a mutable bean, filled directly through its setters or
 * through the nested Builder. The Builder covers counts, flags and commit meta only. The open,
 * JDBC and write timings can be set only through the setters on the built object.
 */
package com.solberix.engine.data.writing;

import java.io.Serializable;

/**
 * The outcome of a table load: counts, timings and what is needed to commit it.
 */
public class LoadResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long rows;
    private int columnCount;
    private long appendCount;
    private long deleteCount;
    private boolean rewrite;
    /**
     * Starts as true, so a load reports changed unless changed(false) or setChanged(false) is
     * called.
     */
    private boolean changed = true;
    private long openTime;
    private long jdbcTime;
    private long writeTime;
    /**
     * Stays null unless it is set by either path.
     */
    private CommitMeta commitMeta;

    public long getRows() {
        return rows;
    }

    public void setRows(long rows) {
        this.rows = rows;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public long getAppendCount() {
        return appendCount;
    }

    public void setAppendCount(long appendCount) {
        this.appendCount = appendCount;
    }

    public long getDeleteCount() {
        return deleteCount;
    }

    public void setDeleteCount(long deleteCount) {
        this.deleteCount = deleteCount;
    }

    public boolean isRewrite() {
        return rewrite;
    }

    public void setRewrite(boolean rewrite) {
        this.rewrite = rewrite;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getJdbcTime() {
        return jdbcTime;
    }

    public void setJdbcTime(long jdbcTime) {
        this.jdbcTime = jdbcTime;
    }

    public long getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }

    public CommitMeta getCommitMeta() {
        return commitMeta;
    }

    public void setCommitMeta(CommitMeta commitMeta) {
        this.commitMeta = commitMeta;
    }

    /**
     * The text shows counts and flags only; the timings and the commit meta are left out.
     */
    @Override
    public String toString() {
        return "LoadResultInfo{" + "rows=" + rows + ", columnCount=" + columnCount + ", appendCount=" + appendCount
                + ", deleteCount=" + deleteCount + ", rewrite=" + rewrite + ", changed=" + changed + '}';
    }

    /**
     * Builds a result step by step.
     */
    public static class Builder {

        /**
         * Each builder fills one fresh result, and build returns that same instance. Later builder
         * steps, or setter calls on the result, change it in place.
         */
        private final LoadResultInfo info = new LoadResultInfo();

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Every builder step forwards to the matching setter, so both paths store values the same
         * way.
         */
        public Builder rows(long rows) {
            info.setRows(rows);
            return this;
        }

        public Builder columnCount(int columnCount) {
            info.setColumnCount(columnCount);
            return this;
        }

        public Builder appendCount(long appendCount) {
            info.setAppendCount(appendCount);
            return this;
        }

        public Builder deleteCount(long deleteCount) {
            info.setDeleteCount(deleteCount);
            return this;
        }

        public Builder rewrite(boolean rewrite) {
            info.setRewrite(rewrite);
            return this;
        }

        public Builder changed(boolean changed) {
            info.setChanged(changed);
            return this;
        }

        public Builder commitMeta(CommitMeta commitMeta) {
            info.setCommitMeta(commitMeta);
            return this;
        }

        public LoadResultInfo build() {
            return info;
        }
    }
}
