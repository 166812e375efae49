/*
 * Checks, as a frontend connection check, that the Oracle user behind a named connection may run
 * LogMiner. The check passes when the user has the DBA role or holds the LOGMINING system
 * privilege. Otherwise it fails with a localized message and a help reference. The role check runs
 * first, and because the two tests are joined with `&&` the privilege query is sent only when the
 * role is absent.
 */
package com.fr.dp.datasource.ri.reader.logminer.checker.check;

import com.fr.dp.datasource.ri.reader.check.OracleCommonCheckUtils;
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

public class OracleLogMinerUserLogMiningPrivilegeCheck extends AbstractConnectionCheckExecutor {
    /**
     * USER_SYS_PRIVS lists system privileges granted to the current session user, so this returns
     * one row when LOGMINING is granted and no rows when it is not.
     */
    private static final String CHECK_LOGMINING_PRIVILEGE_SQL =
            "SELECT *\n"
                    + "FROM USER_SYS_PRIVS\n"
                    + "WHERE PRIVILEGE = 'LOGMINING'";

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_LOGMINER_SELECT_ANY_TRANSACTION_PRIVILEGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_User_Logmining_Privilege_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // Both tests must fail for NOT_PASS; a DBA user passes even without a direct LOGMINING
        // grant.
        if (!OracleCommonCheckUtils.userHasDatabaseDBARole(independentExecutor)
                && !userHasLogminingPrivilege(independentExecutor)) {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_User_No_Logmining_Privilege"));
            // No message is set on PASS, so a passing result carries only its status.
            result.setReferenceLink("https://help.vendor.example/doc-view-98.html");
        } else {
            result.setResult(ConnectionCheckResultStatus.PASS);
        }
        return result;
    }

    private boolean userHasLogminingPrivilege(IndependentExecutor connectionExecutor) throws Exception {
        // `ResultSet::next` turns the query into an existence test: it yields true when at least
        // one row came back and false on an empty result.
        return connectionExecutor.queryResult(
                CHECK_LOGMINING_PRIVILEGE_SQL,
                ResultSet::next,
                true
        );
    }

    @Override
    public List<CheckType> getCheckTypes() {
        // The check is registered only for the frontend check type.
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
