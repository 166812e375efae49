/*
 * Reads max_wal_senders through the dialect's SQL, parses it as an integer and passes only when it
 * is above zero; otherwise the check fails with the value inserted into the localized message.
 */
package com.fr.dp.datasource.ri.reader.wal2json.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPPostgreSql9Dialect;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

/**
 * PostgreSQL max_wal_senders 参数检查
 *
 */
public class PostgreSQLWal2jsonWalSendersCheck extends AbstractConnectionCheckExecutor {


    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_MAX_WAL_SENDERS_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Postgresql_Wal2json_Max_Wal_Senders_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor executor = new IndependentExecutor(connectionName);
        // Unboxed in the comparison below; parsing never returns null, so a missing value surfaces
        // as an exception from checkMaxWalSenders instead.
        Integer maxWalSenders = checkMaxWalSenders(executor, connectionName);
        // Example: 10 passes; 0 fails with 0 in the message.
        if (maxWalSenders > 0) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Postgresql_Wal2json_Max_Wal_Senders_Message", new String[]{String.valueOf(maxWalSenders)}));
            result.setReferenceLink("https://docs.vendor.example/doc-view-151.html");
        }
        return result;
    }

    /**
     * 检查 max_wal_senders 参数
     *
     * @param executor 查询执行器
     * @param connectionName 数据连接名称
     * @return max_wal_senders 的值
     * @throws Exception 获取失败
     */
    private Integer checkMaxWalSenders(IndependentExecutor executor, String connectionName) throws Exception {
        // As in the wal_level check, the cast requires a DPPostgreSql9Dialect connection.
        DPPostgreSql9Dialect dialect = (DPPostgreSql9Dialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return executor.queryResult(dialect.checkMaxWalSendersSql(), resultSet -> {
            try {
                resultSet.next();
                // The setting is read as text from the first row; a null or non-numeric value
                // makes parseInt throw NumberFormatException, which sneakyThrow passes on
                // unchanged.
                return Integer.parseInt(resultSet.getString("max_wal_senders"));
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }, true);
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any throwable, checked or not, leaves the lambda
        // unwrapped; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
