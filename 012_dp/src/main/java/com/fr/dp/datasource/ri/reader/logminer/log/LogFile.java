package com.fr.dp.datasource.ri.reader.logminer.log;

import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

import java.math.BigInteger;

/**
 * A redo log file: online or archived, its SCN range, sequence, thread, status and (for archived
 * files) the archive destination it is in.
 */
public class LogFile {

    /**
     * Kind of redo log file.
     */
    public enum Type {
        ONLINE,
        ARCHIVE
    }

    private final String fileName;

    private final Scn firstScn;

    private final Scn nextScn;

    private final BigInteger sequence;

    private final String thread;

    private final Type type;

    private final String status;

    private final String destId;

    private final boolean invalid;

    public LogFile(String fileName, Scn firstScn, Scn nextScn, BigInteger sequence, String thread, Type type,
                   String status, String destId, boolean invalid) {
        this.fileName = fileName;
        this.firstScn = firstScn;
        this.nextScn = nextScn;
        this.sequence = sequence;
        this.thread = thread;
        this.type = type;
        this.status = status;
        this.destId = destId;
        this.invalid = invalid;
    }

    public String getFileName() {
        return fileName;
    }

    public Scn getFirstScn() {
        return firstScn;
    }

    /**
     * The SCN after the file's last change; Scn.MAX for the online file being written.
     */
    public Scn getNextScn() {
        return nextScn;
    }

    public BigInteger getSequence() {
        return sequence;
    }

    public String getThread() {
        return thread;
    }

    public Type getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getDestId() {
        return destId;
    }

    /**
     * True when the file cannot be mined (deleted, expired, unavailable or invalid).
     */
    public boolean isInvalid() {
        return invalid;
    }

    public boolean isOnlineFile() {
        return type == Type.ONLINE;
    }

    @Override
    public String toString() {
        return type + " " + fileName + " seq=" + sequence + " [" + firstScn + ", " + nextScn + ") " + status;
    }
}
