/*
 * Passes only when the server's binlog row image is FULL, taking the version from JDBC metadata to
 * decide whether to query the setting at all. For 5.5 the value is assumed rather than read; every
 * other version, including 5.1 or 8.0, reads it through the dialect's query. A failure message
 * names the value found and attaches a help link.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPMysqlDialect;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

public class MySQLBinlogRowImageCheck extends AbstractConnectionCheckExecutor {
    @Override
    public String getCheckIdentifier() {
        return "MYSQL_BINLOG_ROW_IMAGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Binlog_Row_Image_Check_Name";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        DPMysqlDialect dialect = (DPMysqlDialect)DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);

        String binlogRowImage = "";
        // The opened connection supplies only the version metadata and is closed at the end of
        // this block, after the row-image query has finished.
        try(Connection conn = independentExecutor.getConnection()) {
            DatabaseMetaData metaData = conn.getMetaData();
            int databaseMajorVersion = metaData.getDatabaseMajorVersion();
            int databaseMinorVersion = metaData.getDatabaseMinorVersion();
            // 5.5 没有 binlog_row_image 变量，按 FULL 处理
            if(databaseMajorVersion == 5 && databaseMinorVersion == 5) {
                binlogRowImage = "FULL";
            } else {
                // Reads the second column of the first row as the row-image value.
                binlogRowImage = independentExecutor.queryResult(dialect.binlogRowImageFull(),rs -> {
                    rs.next();
                    String resultVal = rs.getString(2);
                    return resultVal;
                }, true);
            }
        }

        // Case is ignored, so full passes; values such as MINIMAL or NOBLOB fail and appear in the
        // message, and a null from the query also fails.
        if ("FULL".equalsIgnoreCase(binlogRowImage)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Binlog_Row_Image_Message",
                    new String[]{binlogRowImage}));
            result.setReferenceLink(MySQLCheckConstants.MYSQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }
        return result;
    }
}
