/*
 * Decides whether a DB2 server is new enough for CDC, passing when the JDBC-reported major version
 * is 9 or higher. doCheck opens its own connection through a new IndependentExecutor built from
 * the connection name and reads the major version from that connection's metadata. It also fetches
 * a readable version label with getProductVersion, which is quoted in the message whether the
 * check passes or fails.
 */
package com.fr.dp.datasource.ri.reader.checker.check;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Db2 CDC 同步要求数据库版本 >= 9
 * 检查数据库版本是否符合要求的版本信息
 */
public class Db2CdcDatabaseVersionCheck extends AbstractConnectionCheckExecutor {

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // try-with-resources closes this connection once the metadata has been read, including
        // when a query throws.
        try (Connection connection = independentExecutor.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            // The label only feeds the message text; the pass or fail decision rests on
            // databaseMajorVersion alone.
            String databaseProductVersion = getProductVersion(independentExecutor);
            int databaseMajorVersion = metaData.getDatabaseMajorVersion();
            result.setResult(ConnectionCheckResultStatus.PASS);
            // Example: major version 11 keeps PASS, while major version 8 turns it to NOT_PASS.
            if (databaseMajorVersion < 9) {
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            }
            if (result.getResult() == ConnectionCheckResultStatus.PASS) {
                result.setResult(ConnectionCheckResultStatus.PASS);
                result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Message", databaseProductVersion));
            } else {
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Not_Support", databaseProductVersion));
            }
        }
        return result;
    }

    /**
     * Builds the label from the instance info table function by joining the SERVICE_LEVEL and
     * FIXPACK_NUM columns with an underscore. A null column shows up as the text "null" in the
     * label.
     */
    private String getProductVersion(IndependentExecutor independentExecutor) throws SQLException {
        String sql = "SELECT service_level, fixpack_num FROM TABLE (sysproc.env_get_inst_info()) as INSTANCEINFO";
        return independentExecutor.queryResult(sql, resultSet -> {
            // Only the first row of the result is read.
            resultSet.next();
            String serviceLevel = resultSet.getString("SERVICE_LEVEL");
            String releaseNum = resultSet.getString("FIXPACK_NUM");
            return serviceLevel + "_" + releaseNum;
        }, true);
    }

    @Override
    public String getCheckIdentifier() {
        return "DB2_CDC_DATABASE_VERSION_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Datasource_Version_Check";
    }
}
