/*
 * Declares the callbacks a real-time consumer receives through its constructor: source statistics
 * reset, an event offset reached, record and byte count changes under given keys, and a DDL
 * outcome, each tied to a source table.
 */
package com.fr.dp.integration.core.taskgroup.writer.event;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.ddl.DDLResult;

import java.util.Map;

public interface RealTimeConsumerEventListener {

    void onResetSourceStats(DBTable dbTable);
    void onEventOffset(DBTable dbTable, long offset, Map sourceOffset);
    void onSizeChange(DBTable sourceDBTable, String sizeKey, String byteSizeKey,
                      long recordSizeDelta, long byteSizeDelta);
    void onDDLResult(DBTable sourceDBTable, DDLResult result);

}
