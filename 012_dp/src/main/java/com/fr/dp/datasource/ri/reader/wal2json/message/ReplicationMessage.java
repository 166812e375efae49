/*
 * Common view of decoded replication messages: operation and commit time.
 */
package com.fr.dp.datasource.ri.reader.wal2json.message;

import com.fr.dp.datasource.ri.reader.common.Operation;

import java.time.Instant;

public interface ReplicationMessage {
    Operation getOperation();


    Instant getCommitTime();


}
