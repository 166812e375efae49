/*
 * Verifies that an Oracle connection can work with a container database. A non-CDB database passes
 * at once. For a CDB, the connected user must first be a common user and must then hold either the
 * SET CONTAINER system privilege or the DBA role. The result starts as pass with an empty message
 * and switches to not pass, with a localized message and help reference link, at the first rule
 * that fails.
 */
package com.fr.dp.datasource.ri.reader.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.integration.datasource.rdbms.oracle.cdb.CdbUtils;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.ResultSet;

public class OracleCDBCheck extends AbstractConnectionCheckExecutor {

    /**
     * The %s slot takes the upper-cased, quote-escaped user name; the count is above zero only for
     * a matching common user.
     */
    private static final String CHECK_COMMON_USER_SQL = "SELECT COUNT(*) FROM DBA_USERS WHERE USERNAME = '%s' AND COMMON = 'YES'";

    private static final String CHECK_SET_CONTAINER_PRIVILEGE_SQL = "SELECT PRIVILEGE FROM USER_SYS_PRIVS WHERE PRIVILEGE = 'SET CONTAINER'";

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_LOGMINER_CDB_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Oracle_CDB_Check";
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result;
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // The pair's key flags whether the database is a CDB; its value is not read here.
        Pair<Boolean, String> cdbInfo = CdbUtils.getCdbInfo(connectionName);
        result = new ConnectionCheckExecutorResult();
        result.setResult(ConnectionCheckResultStatus.PASS);
        result.setMessage("");
        if (cdbInfo.getKey()) {
            // Upper-cased to match how DBA_USERS stores unquoted user names, so scott is looked up
            // as SCOTT.
            String userName = DPConnectionPool.getRdbmsConnection(connectionName).getUser().toUpperCase();
            // escape single quotes so the user name stays inside the SQL string literal
            boolean commonUser = independentExecutor.queryResult(String.format(CHECK_COMMON_USER_SQL, userName.replace("'", "''")), resultSet -> {
                if (resultSet.next()) {
                    return resultSet.getInt(1) > 0;
                }
                return false;
            }, true);
            if (!commonUser) {
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_CDB_Must_Be_Common_User"));
                result.setReferenceLink("https://docs.example/help/doc-view-98.html");
                // Returns early so a non-common user gets the common-user message and the
                // privilege queries are skipped.
                return result;
            }
            boolean hasSetContainerPrivilege = independentExecutor.queryResult(CHECK_SET_CONTAINER_PRIVILEGE_SQL, ResultSet::next, true);
            boolean hasDatabaseDbaRole = OracleCommonCheckUtils.userHasDatabaseDBARole(independentExecutor);
            // Fails only when both are missing, since either a SET CONTAINER grant or a DBA grant
            // is enough; a failed DBA role query counts as no role.
            if (!hasSetContainerPrivilege && !hasDatabaseDbaRole) {
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_CDB_No_Set_Container_Privilege"));
                result.setReferenceLink("https://docs.example/help/doc-view-98.html");
            }
        }
        return result;
    }
}
