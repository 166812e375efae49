/*
 * Connectivity check that every AbstractConnectionChecker registers by default: it passes when a
 * pooled connection for the named connection can list its schemas. Any exception from getting the
 * connection or reading schemas is turned into NOT_PASS by the base class, so this method itself
 * only ever returns PASS.
 */
package com.fr.dp.realtime.check.dataobject;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;

/**
 * 数据库的连通性检测
 */
public class ConnectivityCheckExecutor extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "CONNECTIVITY_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Connectivity_Check_Name";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        // 通过获取数据库的Schema模式报错判断数据库连接是否正常
        DPConnectionPool.getConnection(connectionName).getSchemas();
        result.setResult(ConnectionCheckResultStatus.PASS);
        return result;
    }
}
