/*
 * Implements every listener callback by writing one info-level log line that names the source
 * table's full name and the callback's arguments. No state is kept and nothing else is done, so
 * the callbacks can be called in any order.
 */
package com.fr.dp.integration.core.taskgroup.writer.event;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.ddl.DDLResult;
import com.fr.dp.log.DPLogger;

import java.util.Map;

public class DefaultRealTimeConsumerEventListener implements RealTimeConsumerEventListener{

    @Override
    public void onResetSourceStats(DBTable sourceDBTable) {
        DPLogger.getLogger().info("reset source stats: " + sourceDBTable.getFullName());
    }

    @Override
    public void onEventOffset(DBTable sourceDBTable, long offset, Map sourceOffset) {
        DPLogger.getLogger().info("event offset: " + sourceDBTable.getFullName() + " offset: " + offset);
    }

    @Override
    public void onSizeChange(DBTable sourceDBTable, String sizeKey, String byteKey, long recordSizeDelta, long byteSizeDelta) {
        DPLogger.getLogger().info("size change: " + sourceDBTable.getFullName() + " sizeKey: " + sizeKey + " byteKey: " + byteKey + " recordSizeDelta: " + recordSizeDelta + " byteSizeDelta: " + byteSizeDelta);
    }

    @Override
    public void onDDLResult(DBTable sourceDBTable, DDLResult result) {
        // The DDL result is joined by string concatenation, so its toString form is what appears
        // in the log.
        DPLogger.getLogger().info("ddl result: " + sourceDBTable.getFullName() + " result: " + result);
    }
}
