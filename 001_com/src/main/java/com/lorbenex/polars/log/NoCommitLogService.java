/*
 * Service that hands out a new NoCommitLog for every tablespace, ignoring the identifiers passed
 * in; close does nothing.
 */
package com.lorbenex.polars.log;

import java.io.IOException;

public class NoCommitLogService extends CommitLogService {

    @Override
    public CommitLog createCommitLog(String tableSpaceUUID, String tablespaceName, String localNodeId) throws LogNotAvailableException {
        return new NoCommitLog();
    }

    @Override
    public void close() throws IOException {
    }

}
