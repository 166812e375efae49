/*
 * Frontend check that proves the configured user can run LogMiner against a real redo log. doCheck
 * takes one connection, switches its session to the CDB and reads the first row of the dialect's
 * log-file query. It adds that file through the add-logfile statement and ends LogMiner right
 * away. Two Oracle error codes map to specific privilege messages, and any other exception inside
 * the try gives a generic NOT_PASS carrying the exception text, each with the help link.
 */
package com.fr.dp.datasource.ri.reader.logminer.checker.check;

import com.fr.data.core.db.DBUtils;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPOracleDialect;
import com.fr.dp.datasource.ri.reader.logminer.checker.OracleCheckConstants;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.cdb.CdbUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.cdb.SessionSwitcher;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

/**
 * Logminer Execute On Dbms Logmnr Privilege Check
 */
public class OracleLogMinerUserExecuteOnDbmsLogmnrPrivilegeCheck extends AbstractConnectionCheckExecutor {

    private static final String GET_LOG_FILE_SQL =
            "SELECT MEMBER,\n" +
                    "       FIRST_CHANGE#,\n" +
                    "       FIRST_TIME,\n" +
                    "       T1.STATUS,\n" +
                    "       T.TYPE,\n" +
                    "       T1.ARCHIVED\n" +
                    "FROM V$LOGFILE T\n" +
                    "         LEFT JOIN V$LOG T1\n" +
                    "                   ON T.GROUP# = T1.GROUP#\n" +
                    "WHERE TYPE = 'ONLINE'" +
                    "AND T1.STATUS != 'UNUSED'";

    /**
     * Compared with SQLException.getErrorCode when a statement fails: 942 gives the missing
     * select-any-dictionary message and 6550 gives the missing execute-on-DBMS_LOGMNR message.
     */
    public static final int NO_SELECT_ANY_DICTIONARY_ERROR_CODE = 942;
    public static final int NO_EXECUTE_ON_DBMS_LOGMNR_ERROR_CODE = 6550;

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_LOGMINER_EXECUTE_ON_DBMS_LOGMNR_PRIVILEGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_User_Execute_On_DbmsLogMnr_Privilege_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();

        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // This cast and the CDB lookup below run before the try block, so exceptions from them
        // leave doCheck instead of becoming a NOT_PASS result.
        DPOracleDialect dialect = (DPOracleDialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();

        Pair<Boolean, String> cdbInfo = CdbUtils.getCdbInfo(connectionName);

        // CDB库切换session需要用到同一个conn，防止切换信息失效。
        Connection connection = null;
        SessionSwitcher sessionSwitcher = null;
        try {
            connection = independentExecutor.getConnection();
            // The switcher is bound to this one connection, so the query, add-logfile and end
            // statements all run in the switched session.
            sessionSwitcher = new SessionSwitcher(cdbInfo.getRight(), connection);
            sessionSwitcher.setSessionToCdb();

            try (Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery(
                         dialect.getLogFileSql())) {

                // Only the first returned log file is used. If the query returns no rows, nothing
                // is added and the check still reports PASS.
                if (resultSet.next()) {
                    String logFileName = resultSet.getString(1);
                    statement.execute(LogMinerUtils.getAddRedoLogFileSql(logFileName));
                    // Ending LogMiner right after adding the file leaves no LogMiner session open
                    // on the connection.
                    statement.execute(LogMinerUtils.getEndLogMinerSql());
                }
            }
            // PASS is set only after every statement above succeeded; any exception skips it.
            result.setResult(ConnectionCheckResultStatus.PASS);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("OracleLogMinerUserExecuteOnDbmsLogmnrPrivilegeCheck exception, " +
                    "connectionName: %s", parameter.getConnectionName()), e);
            // Only a SQLException carries an Oracle error code; other exceptions and unmatched
            // codes leave the status unset and fall through to the generic branch.
            if (e instanceof SQLException) {
                int errorCode = ((SQLException) e).getErrorCode();
                if (NO_SELECT_ANY_DICTIONARY_ERROR_CODE == errorCode) {
                    result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                    result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_User_Execute_On_DbmsLogMnr_Must_Have_Select_Any_Dictionary"));
                    result.setReferenceLink(OracleCheckConstants.ORACLE_DATASOURCE_CONFIGURATION_HELP_LINK);
                } else if (NO_EXECUTE_ON_DBMS_LOGMNR_ERROR_CODE == errorCode) {
                    result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                    result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_User_No_Execute_On_DbmsLogMnr_Privilege"));
                    result.setReferenceLink(OracleCheckConstants.ORACLE_DATASOURCE_CONFIGURATION_HELP_LINK);
                }
            }

            // Covers every case the specific codes did not set, such as another error code or a
            // non-SQL exception, and puts e.getMessage() into the localized message.
            if (result.getResult() == null) {
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(I18nUtil.getUserLocaleText(
                        "FDL_Pipeline_Connection_Check_User_Execute_On_DbmsLogMnr_Privilege_Failed",
                        new String[]{e.getMessage()}
                ));
                result.setReferenceLink(OracleCheckConstants.ORACLE_DATASOURCE_CONFIGURATION_HELP_LINK);
            }
        } finally {
            // The session is switched back to PDB before closing, also on failure, and the
            // connection is closed even if that switch fails. The switcher is null if getting the
            // connection or building the switcher failed.
            try {
                if (sessionSwitcher != null) {
                    sessionSwitcher.setSessionToPdb();
                }
            } finally {
                DBUtils.close(connection);
            }
        }
        return result;
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
