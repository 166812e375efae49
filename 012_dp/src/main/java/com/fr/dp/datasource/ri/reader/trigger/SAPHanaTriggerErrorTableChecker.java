/*
 * Fails the read as soon as the per-pipeline trigger error table holds any row. The constructor
 * resolves that table inside the default change-table storage schema from the pipeline task id and
 * prebuilds a one-row select. Check runs that select on a new executor for the connection on every
 * call, with no interval gating. When a row exists, it logs a localized error to the realtime log
 * and throws a reader error carrying the same message and detail.
 */
package com.fr.dp.datasource.ri.reader.trigger;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.datasource.rdbms.saphana.SAPHanaTriggerInteUtils;
import com.fr.dp.integration.exception.RealtimeRuntimeErrorCode;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.ResultSet;

public class SAPHanaTriggerErrorTableChecker {

    private final String connectionName;

    private final RealtimeLogAdapter logAdapter;

    private final String quotedErrorTableFullName;

    private final String selectErrorTableSql;

    public SAPHanaTriggerErrorTableChecker(
            String pipelineTaskId,
            String connectionName,
            RealtimeLogAdapter logAdapter,
            DPDialect dialect
    ) {
        this.connectionName = connectionName;
        this.logAdapter = logAdapter;
        String defaultChangeTableStorageSchema = SAPHanaTriggerInteUtils.getDefaultChangeTablesStorageSchema();
        DBTable fdlTriggerErrorsDBTable =
                SAPHanaTriggerInteUtils.getFdlTriggerErrorsDBTable(pipelineTaskId, defaultChangeTableStorageSchema);
        quotedErrorTableFullName = fdlTriggerErrorsDBTable.getQuotedFullName(dialect);
        // LIMIT 1 is enough because only whether a row exists is tested.
        selectErrorTableSql = String.format("SELECT * FROM %s LIMIT 1", quotedErrorTableFullName);
    }

    public void check() {
        try {
            IndependentExecutor executor = new IndependentExecutor(connectionName);
            // ResultSet::next yields true exactly when the select returned at least one row.
            Boolean isErrorTableNotEmpty = executor.queryResult(selectErrorTableSql, ResultSet::next, true);
            if (isErrorTableNotEmpty) {
                String message = I18nUtil.getLocText("FDL_Pipeline_SAP_HANA_Fdl_Trigger_Errors_Table_Not_Empty");
                String messageDetail =
                        I18nUtil.getLocText(
                                "FDL_Pipeline_SAP_HANA_Fdl_Trigger_Errors_Table_Not_Empty_Detail",
                                quotedErrorTableFullName,
                                quotedErrorTableFullName
                        );
                logAdapter.errorTaskSourceRead(message, messageDetail);
                // This exception is caught below and rethrown unchanged by ExceptionUtils.rethrow,
                // so callers receive this reader error itself.
                throw FineDPException.asException(
                        RealtimeRuntimeErrorCode.READER_ERROR,
                        message + "\n" + messageDetail
                );
            }
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }
}
