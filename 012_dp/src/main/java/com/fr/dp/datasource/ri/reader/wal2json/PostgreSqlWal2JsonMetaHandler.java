package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.wal2json.message.Wal2JsonReplicationMessage;

/**
 * Handlers inspect row messages per table. reset() clears whatever state they keep between
 * messages.
 */
public interface PostgreSqlWal2JsonMetaHandler {
    /**
     * @param dbTable db and table param
     * @param message full message
     */
    void handleMessage(DBTable dbTable, Wal2JsonReplicationMessage message);

    /**
     * resets the state of this handler
     */
    void reset();
}
