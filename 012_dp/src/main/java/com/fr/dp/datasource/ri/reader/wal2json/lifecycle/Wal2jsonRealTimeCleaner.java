/*
 * Drops the PostgreSQL replication slot recorded in a task's save point when real-time
 * configuration is cleaned up. The slot name comes from the left side of the save-point pair and
 * the connection name from the task configuration. The drop runs through an IndependentExecutor
 * with an SQL error handler. A slot that no longer exists counts as success, and other failures,
 * including connection problems, surface as a FineDPException carrying
 * REPLICATION_SLOT_DELETE_FAILED.
 */
package com.fr.dp.datasource.ri.reader.wal2json.lifecycle;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.wal2json.exception.Wal2jsonErrorCode;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.ErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.Map;

public class Wal2jsonRealTimeCleaner {
    private static final String DELETE_REPLICATION_SLT_SQL_TEMPLATE = "SELECT PG_DROP_REPLICATION_SLOT('%s')";

    /**
     * Returns without touching the database when there is no save-point pair, no task-level save
     * point or no slot name; the per-table map on the right side is not read.
     */
    public void realTimeConfigurationCleanUp(Configuration taskConfig, Pair<JSONObject, Map<DBTable, JSONObject>> savePoints){
        if(savePoints == null){
            return;
        }
        String connectionName = taskConfig.getString("connectionName");
        JSONObject taskSavePoint = savePoints.getLeft();
        if(taskSavePoint == null){
            return;
        }
        String replicationSlotName = taskSavePoint.getString("replicationSlotName");
        // no slot name in the save point means there is no replication slot to delete
        if(replicationSlotName == null){
            return;
        }
        // Doubling single quotes keeps the name inside one SQL string literal, e.g. slot a'b gives
        // SELECT PG_DROP_REPLICATION_SLOT('a''b').
        String deleteReplicationSlotSql = String.format(DELETE_REPLICATION_SLT_SQL_TEMPLATE,replicationSlotName.replace("'", "''"));
        try{
            IndependentExecutor connectionExecutor = new IndependentExecutor(connectionName);
            // The handler receives the SQLException: returning ignores it, and throwing turns it
            // into the slot-delete error with a localized message naming the slot.
            connectionExecutor.execute(((sql, ex) -> {
                        // 42704: undefined object, the slot is already gone
                        if("42704".equals(ex.getSQLState())){
                            return;
                        }
                        String deleteFailedTip1;
                        // 55006: object in use, the slot is still active
                        if("55006".equals(ex.getSQLState())){
                            deleteFailedTip1 = String.format(
                                    InterProviderFactory.getProvider().getLocText(
                                    "Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_Replication_Slot_To_Delete_Is_Active"),
                                    replicationSlotName);
                        }else {
                            deleteFailedTip1 = String.format(
                                    InterProviderFactory.getProvider().getLocText(
                                    "Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_Replication_Slot_Name_To_Delete"),
                                    ex.getMessage(),
                                    replicationSlotName);
                        }
                        throw FineDPException.asException(
                                Wal2jsonErrorCode.REPLICATION_SLOT_DELETE_FAILED,
                                deleteFailedTip1);
                    }
                    ),
                    true,
                    deleteReplicationSlotSql);
        }catch (Exception e){
            // Stays null unless the failure was a connection-creation error, in which case the
            // localized message wraps the original text.
            String deleteFailedTip = null;
            if(e instanceof FineDPException){
                ErrorCode errorCode = ((FineDPException)e).getErrorCode();
                // If an exception already raised by the handler reaches here, it is rethrown
                // unchanged so its message is not wrapped a second time.
                if(Wal2jsonErrorCode.REPLICATION_SLOT_DELETE_FAILED.equals(errorCode)){
                    throw (FineDPException)e;
                }
                if(DBErrorCode.FR_CONNECTION_CREATE_ERROR_CODE.equals(errorCode)){
                    deleteFailedTip = String.format(
                            InterProviderFactory.getProvider().getLocText(
                                    "Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_Replication_Slot_Delete_Connection_Create_Error"),
                            e.getMessage());
                }
            }
            // Any other failure falls back to the exception's own message.
            if(StringUtils.isEmpty(deleteFailedTip)){
                deleteFailedTip = e.getMessage();
            }
            FineDPException fineDPException = FineDPException.asException(Wal2jsonErrorCode.REPLICATION_SLOT_DELETE_FAILED,deleteFailedTip);
            // Keeps the original exception as cause so its stack trace survives the rewrap.
            fineDPException.initCause(e);
            throw fineDPException;
        }

    }
}
