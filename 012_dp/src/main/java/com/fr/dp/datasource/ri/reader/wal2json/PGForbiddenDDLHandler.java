/*
 * Refuses schema changes on synced tables instead of applying them. For the first INSERT or UPDATE
 * per table, it gathers column names and types from the wal2json message and checks each synced
 * column against them. A missing column, or a type that still differs after both sides are
 * normalized, counts as a DDL change. That change logs an error to the pipeline logger, if one is
 * present, and throws FineDPException with DDL_NOT_SUPPORTED. Otherwise it returns true so the
 * base class marks the table checked.
 */
package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.Operation;
import com.fr.dp.datasource.ri.reader.common.PostgreSqlSyncTableInfo;
import com.fr.dp.datasource.ri.reader.wal2json.exception.Wal2jsonErrorCode;
import com.fr.dp.datasource.ri.reader.wal2json.message.Wal2JsonReplicationMessage;
import com.fr.dp.datasource.ri.reader.wal2json.type.PostgresTypeNormalizer;
import com.fr.dp.datasource.ri.reader.wal2json.type.Wal2jsonTypeNormalizer;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.util.I18nUtil;
import com.fr.json.JSONObject;

import java.util.Map;
import java.util.Optional;

/**
 *
 * 对于不支持处理的 DDL 变更，对比
 * 1.忽略了除了names 和 types 以外的meta信息的变化，如主键、索引、唯一键
 * 2.忽略了datetime 和 timestamp的底层变更
 * 3.暂时忽略decimal和numric的精度问题
 */
public class PGForbiddenDDLHandler extends PGOnceMetaChangePerTablePerTransactionMetaHandler {

    public PGForbiddenDDLHandler(PostgreSqlSyncTableMeta syncTableMeta, Optional<RealtimeLogAdapter> pipelineLogger) {
        super(syncTableMeta, pipelineLogger);
    }

    @Override
    protected boolean processMetaChange(DBTable dbTable, PostgreSqlSyncTableInfo postgreSqlSyncTableInfo,
                                        Wal2JsonReplicationMessage message) {
        JSONObject recordJson = message.getJson();
        Operation operation = message.getOperation();

        Map<String, String> recordColumns; // 获得'等号右边'的Map<字段名, 字段类型>
        switch (operation) {
            case INSERT:
                recordColumns = Wal2JsonDecoder.generateCurrentColumnNameToTypeMap(message);
                break;
            case UPDATE:
                recordColumns = Wal2JsonDecoder.generateCurrentColumnNameToTypeMap(message);
                // Old-column types are merged in so columns present only in the old part are
                // found, and on a shared name the old-part type wins.
                recordColumns.putAll(Wal2JsonDecoder.generateOldColumnNameToTypeMap(message));
                break;
            case DELETE:
                // False keeps the table unmarked, so the next INSERT or UPDATE is still checked.
                return false;
            default:
                throw new IllegalStateException("wrong operation type, only INSERT, UPDATE, DELETE is accepted.");
        }

        // Used only in the log text, where it fills both placeholders of the fix tip.
        String fullTableName = recordJson.getString("schema") + "." + recordJson.getString("table");
        // 对比Column
        boolean ddlDetected = false;
        Map<String, Column> syncColumns = postgreSqlSyncTableInfo.getSyncColumns();
        // Only synced columns are checked, so a column that appears in the message but not in
        // syncColumns is not flagged.
        for (Column column : syncColumns.values()) {
            String columnName = column.name();
            // 获得字段名在等号右边的字段类型
            String recordColumnType = recordColumns.get(columnName);
            // A synced column absent from the message counts as a change and ends the scan at
            // once.
            if (recordColumnType == null) {
                ddlDetected = true;
                break;
            } else {
                // 统一JDBC和解析wal2json的type
                String typeName = column.typeName();
                // length() is used as precision and a missing scale becomes 0, so numeric(10,2) is
                // normalized from its type name, 10 and 2, and a column with no scale passes 0.
                int precision = column.length();
                Optional<Integer> scale = column.scale();
                String normalizedJdbcType =
                        PostgresTypeNormalizer.normalize(typeName, precision, scale.orElse(0));
                String normalizedWal2jsonType =
                        Wal2jsonTypeNormalizer.normalize(recordColumnType);
                // Unlike the missing-column case, a type mismatch keeps the loop running, but the
                // outcome is the same because the flag only turns true.
                if (!normalizedJdbcType
                        .equals(normalizedWal2jsonType)) {

                    ddlDetected = true;
                }
            }
        }

        if (ddlDetected) {
            pipelineLogger.ifPresent(logger -> logger.errorTaskSourceRead(
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Wal2Json_Reader_Failed"),
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Wal2json_DDL_fix_tips",
                            new String[]{fullTableName, fullTableName})));
            // Throwing ends processMetaChange, so the table is not added to the checked set.
            throw FineDPException.asException(Wal2jsonErrorCode.DDL_NOT_SUPPORTED);
        }

        return true;
    }
}
