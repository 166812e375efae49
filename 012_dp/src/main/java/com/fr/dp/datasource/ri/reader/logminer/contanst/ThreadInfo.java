package com.fr.dp.datasource.ri.reader.logminer.contanst;

import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

import org.jetbrains.annotations.NotNull;

/**
 * State of one redo log thread: whether it is closed, the highest scn written to the disk and the highest scn mined
 * so far.
 */
public class ThreadInfo {

    private final String threadName;

    private boolean closed;

    /**
     * the maximum scn of a thread that have been written to the disk
     */
    private Scn maxScnInDisk;

    /**
     * the maximum scn of a thread that have been mined in logMiner session
     */
    private Scn maxScn;

    private String maxTimestamp;

    /**
     * The on-disk and mined maxima both start from the same SCN.
     */
    public ThreadInfo(String threadName, Scn maxScn, boolean closed) {
        this.threadName = threadName;
        this.closed = closed;
        this.maxScnInDisk = maxScn;
        this.maxScn = maxScn;
    }

    public String getThreadName() {
        return threadName;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public Scn getMaxScnInDisk() {
        return maxScnInDisk;
    }

    public void updateMaxScnInDisk(Scn maxScnInDisk) {
        // Only moves forward. A null or a lower-or-equal SCN leaves the value unchanged.
        if (maxScnInDisk != null && maxScnInDisk.gt(this.maxScnInDisk)) {
            this.maxScnInDisk = maxScnInDisk;
        }
    }

    /**
     * @return the maximum mined scn of the thread
     */
    @NotNull
    public Scn getMaxScn() {
        return maxScn;
    }

    public String getMaxTimestamp() {
        return maxTimestamp;
    }

    public void updateMaxScnAndTimestamp(LogMinerRedoLog redoLog) {
        if (redoLog == null) {
            return;
        }
        Scn scn = Scn.valueOf(redoLog.getScn());
        // Uses lte, so a record with an equal SCN still replaces the timestamp with its own. The
        // null test covers a ThreadInfo built with a null SCN.
        if (getMaxScn() == null || getMaxScn().lte(scn)) {
            this.maxScn = scn;
            this.maxTimestamp = redoLog.getTimestamp();
        }
    }

    public boolean isInDisk(Scn scn) {
        if (scn == null) {
            return false;
        }
        // Inclusive: an SCN equal to maxScnInDisk counts as already on disk.
        return scn.lte(maxScnInDisk);
    }
}
