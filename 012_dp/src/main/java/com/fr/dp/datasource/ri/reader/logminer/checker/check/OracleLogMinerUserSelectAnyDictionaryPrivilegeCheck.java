/*
 * Checks, as a frontend connection check, whether the Oracle user of a named connection has the
 * dictionary privilege LogMiner needs. It passes when the user has the DBA role or when the
 * privilege query returns a row, and it fails otherwise with a localized message and a help
 * reference. Unlike the LOGMINING check, the privilege SQL is not fixed in this class; it comes
 * from the Oracle dialect of the pooled connection with the same name.
 */
package com.fr.dp.datasource.ri.reader.logminer.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPOracleDialect;
import com.fr.dp.datasource.ri.reader.check.OracleCommonCheckUtils;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;

public class OracleLogMinerUserSelectAnyDictionaryPrivilegeCheck extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_LOGMINER_SELECT_ANY_DICTIONARY_PRIVILEGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_User_Select_Any_Dictionary_Privilege_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // The DBA-role query runs first, and `&&` skips the privilege lookup, including the
        // dialect fetch, for DBA users.
        if (!OracleCommonCheckUtils.userHasDatabaseDBARole(independentExecutor)
                && !userHasSelectAnyTransactionPrivilege(independentExecutor, connectionName)) {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_User_No_Select_Any_Dictionary_Privilege"));
            result.setReferenceLink("https://help.vendor.example/doc-view-98.html");
        } else {
            result.setResult(ConnectionCheckResultStatus.PASS);
        }
        return result;
    }

    private boolean userHasSelectAnyTransactionPrivilege(IndependentExecutor connectionExecutor, String connectionName) throws Exception {
        // The cast requires the pooled connection for this name to use DPOracleDialect; any other
        // dialect fails here with ClassCastException, and that exception leaves doCheck.
        DPOracleDialect dialect = (DPOracleDialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        // As in the other checks, `ResultSet::next` reports whether the dialect's query returned
        // any row.
        return connectionExecutor.queryResult(
                dialect.getCheckSelectAnyTransactionPrivilegeSql(),
                ResultSet::next,
                true
        );
    }

    @Override
    public List<CheckType> getCheckTypes() {
        // Only the frontend check type runs this check.
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
