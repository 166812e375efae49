/*
 * Verifies that the connection's user holds REPLICATION SLAVE globally, running the dialect's
 * grant query through an IndependentExecutor and parsing each returned line with a helper. A match
 * gives PASS; otherwise the result is NOT_PASS with a fixed localized message and a help link.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPMysqlDialect;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MySQLBinlogReplicationSlavePrivilegeCheck extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "MYSQL_BINLOG_REPLICATION_SLAVE_PRIVILEGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Binlog_Replication_Slave_Privilege_Check_Name";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        // Requires the pooled connection's dialect to be DPMysqlDialect, which supplies the grant
        // query text.
        DPMysqlDialect dialect = (DPMysqlDialect)DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // Each row's first column is one grant line. A global grant (ON *.*) listing REPLICATION
        // SLAVE or ALL as a privilege is enough, and the first match ends the scan.
        Boolean hasReplicationSlavePrivilege = independentExecutor.queryResult(dialect.showReplicationSlavePrivilege(),rs ->{
            while (rs.next()) {
                String grantSql = rs.getString(1);
                if (grantsGlobalReplicationSlave(grantSql)) {
                    return true;
                }
            }

            return false;
        }, true);

        if (hasReplicationSlavePrivilege) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Binlog_User_No_Replication_Slave_Privilege"));
            result.setReferenceLink(MySQLCheckConstants.MYSQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }

        return result;
    }

    /**
     * Parses one grant line strictly: it must begin with GRANT, name a target starting with *.*,
     * and list the privilege as a whole comma-separated item. Upper-casing with Locale.ROOT keeps
     * the comparison independent of the JVM's default locale, and a blank or null line returns
     * false.
     */
    private static boolean grantsGlobalReplicationSlave(String grantSql) {
        if (StringUtils.isBlank(grantSql)) {
            return false;
        }
        String upper = grantSql.trim().toUpperCase(Locale.ROOT);
        int onIndex = upper.indexOf(" ON ");
        // An onIndex below 6 covers a missing " ON " (-1) and a line with no room for privileges
        // between "GRANT " and " ON "; the target text is trimmed before the *.* test, so ON
        // `db`.* fails.
        if (!upper.startsWith("GRANT ") || onIndex < 6
                || !upper.substring(onIndex + 4).trim().startsWith("*.*")) {
            return false;
        }
        // Example: GRANT SELECT, REPLICATION SLAVE ON *.* TO `u`@`%` yields the items SELECT and
        // REPLICATION SLAVE, and the second matches; REPLICATION SLAVE ADMIN would not, because an
        // item must equal a name exactly.
        for (String privilege : upper.substring(6, onIndex).split(",")) {
            String p = privilege.trim();
            if ("REPLICATION SLAVE".equals(p) || "ALL".equals(p) || "ALL PRIVILEGES".equals(p)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
