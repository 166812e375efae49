/*
 * Checks that the Oracle parameter enable_goldengate_replication reads TRUE on the connection the
 * check request names. It reports PASS, or NOT_PASS with a localized reason, and runs as a
 * frontend check only.
 */
package com.fr.dp.datasource.ri.reader.xstream.checker.check;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.util.Collections;
import java.util.List;

/**
 * XStream 需要数据库参数 enable_goldengate_replication 为 TRUE
 */
public class XStreamDatasourceReplicationCheck extends AbstractConnectionCheckExecutor {
    /**
     * Reading V$PARAMETER needs the connection user to be able to see that view. If the query
     * fails, doCheck ends with its exception rather than a result.
     */
    private static final String CHECK_REPLICATION_SQL = "SELECT VALUE FROM V$PARAMETER WHERE NAME = 'enable_goldengate_replication'";

    @Override
    public String getCheckIdentifier() {
        return "XSTREAM_DATABASE_REPLICATION_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_XStream_Replication_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        IndependentExecutor independentExecutor = new IndependentExecutor(parameter.getConnectionName());
        // No row (a version without the parameter) counts as not enabled.
        boolean enabled = independentExecutor.queryResult(CHECK_REPLICATION_SQL,
                resultSet -> resultSet.next() && "TRUE".equalsIgnoreCase(resultSet.getString("VALUE")), true);
        // The lambda reads only the first row and compares ignoring case, so TRUE or true passes,
        // while FALSE or a null VALUE does not.
        if (enabled) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_XStream_Replication_Not_Enabled"));
        }
        return result;
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
