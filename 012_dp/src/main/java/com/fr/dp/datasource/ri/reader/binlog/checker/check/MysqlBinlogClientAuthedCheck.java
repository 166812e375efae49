/*
 * Checks whether the account behind a MySQL connection can read binlog status by running SHOW
 * MASTER STATUS, and passes only when that query returns at least one row. A failing result
 * carries a localized message and a help reference link. An exception from the query is not caught
 * here and propagates out of doCheck to its caller.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker.check;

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

public class MysqlBinlogClientAuthedCheck extends AbstractConnectionCheckExecutor {

    private static final String SHOW_MASTER_STATUS = "SHOW MASTER STATUS";

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        IndependentExecutor connection = new IndependentExecutor(parameter.getConnectionName());

        // ResultSet::next is the result handler, so any returned row means pass and an empty
        // result means not pass; the row's columns are never read.
        boolean checkResult = (boolean) connection.queryResult(SHOW_MASTER_STATUS, ResultSet::next, true);
        if (checkResult) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Client_Not_Binlog_Authed"));
            result.setReferenceLink("https://docs.example/help/doc-view-100.html");
        }

        return result;
    }

    @Override
    public String getCheckIdentifier() {
        return "MYSQL_BINLOG_CLIENT_AUTHED_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Client_Authed_Check";
    }

    @Override
    public List<CheckType> getCheckTypes() {
        // Registered only as a backend check.
        return Collections.singletonList(CheckType.BACKEND);
    }
}
