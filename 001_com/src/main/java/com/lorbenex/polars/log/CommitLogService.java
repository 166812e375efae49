/*
 * Abstract factory that opens a commit log per tablespace; start does nothing unless a subclass
 * overrides it.
 */
package com.lorbenex.polars.log;

import java.io.Closeable;

public abstract class CommitLogService implements Closeable {

    public abstract CommitLog createCommitLog(String tableSpaceUUID, String tablespaceName, String localNodeId) throws LogNotAvailableException;

    public void start() throws LogNotAvailableException {
    }
}
