/*
 * Verifies that the current MySQL user holds the REPLICATION CLIENT privilege globally by scanning
 * its SHOW GRANTS output through an IndependentExecutor for the named connection. The scan result
 * decides PASS, or NOT_PASS with a fixed localized message and a help link, and the check declares
 * FRONTEND as its only type.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker.check;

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

/**
 * Passes when any line of SHOW GRANTS for the current user grants REPLICATION CLIENT or ALL
 * PRIVILEGES on *.*. Only the privilege list before " ON " is tested, case-insensitively.
 */
public class MySQLBinlogReplicationClientPrivilegeCheck extends AbstractConnectionCheckExecutor {
    private static final String CHECK_REPLICATION_SLAVE_PRIVILEGE_SQL = "SHOW GRANTS FOR CURRENT_USER";

    @Override
    public String getCheckIdentifier() {
        return "MYSQL_BINLOG_REPLICATION_CLIENT_PRIVILEGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Binlog_Replication_Client_Privilege_Check_Name";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // Stops at the first qualifying row; an empty result set yields false.
        Boolean hasReplicationClientPrivilege = independentExecutor.queryResult(CHECK_REPLICATION_SLAVE_PRIVILEGE_SQL, rs ->{
            while (rs.next()) {
                String grantSql = rs.getString(1);
                // Takes the text before the first " ON ", e.g. "GRANT SELECT, REPLICATION CLIENT"
                // from "GRANT SELECT, REPLICATION CLIENT ON *.* TO `u`@`%`", which passes; the
                // same grant on `db`.* fails the " ON *.* TO " test.
                String privileges = StringUtils.substringBefore(grantSql, " ON ");
                // The ALL branch needs the whole trimmed privilege text to equal GRANT ALL
                // PRIVILEGES, so a line that lists other privileges alongside ALL does not match
                // this branch.
                if (StringUtils.containsIgnoreCase(grantSql, " ON *.* TO ")
                        && (StringUtils.containsIgnoreCase(privileges, "REPLICATION CLIENT")
                        || StringUtils.equalsIgnoreCase(StringUtils.trim(privileges), "GRANT ALL PRIVILEGES"))) {
                    return true;
                }
            }

            return false;
        }, true);

        // The lambda returns only true or false, and that value alone picks the branch; the
        // failure message does not name any grant line.
        if (hasReplicationClientPrivilege) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Binlog_User_No_Replication_Client_Privilege"));
            result.setReferenceLink(MySQLCheckConstants.MYSQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }

        return result;
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
