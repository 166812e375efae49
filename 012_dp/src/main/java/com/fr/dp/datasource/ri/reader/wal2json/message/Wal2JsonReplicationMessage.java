/*
 * Replication message wrapping one wal2json change object together with its transaction id and
 * commit time; the operation is read from the object's kind field on every call, not stored.
 */
package com.fr.dp.datasource.ri.reader.wal2json.message;

import com.fr.dp.datasource.ri.reader.common.Operation;
import com.fr.json.JSONObject;

import java.time.Instant;

public class Wal2JsonReplicationMessage implements ReplicationMessage {

    private Long txId;

    private Instant commitTime;

    private JSONObject json;

    public Wal2JsonReplicationMessage(Long txId, Instant commitTime, JSONObject json) {
        this.txId = txId;
        this.commitTime = commitTime;
        this.json = json;
    }

    @Override
    public Operation getOperation() {
        String kind = json.getString("kind");
        // Maps "insert", "update" and "delete" to the matching operation; any other kind throws a
        // RuntimeException, so only row-change objects may be wrapped.
        switch (kind){
            case "insert" : {
                return Operation.INSERT;
            }
            case "update" : {
                return Operation.UPDATE;
            }
            case "delete" : {
                return Operation.DELETE;
            }
            //build Wal2JsonReplicationMessage means operation in insert,update,delete
            default: throw new RuntimeException("illegal kind");
        }
    }

    public Long getTxId() {
        return txId;
    }

    @Override
    public Instant getCommitTime() {
        return commitTime;
    }


    public JSONObject getJson() {
        return json;
    }
}
