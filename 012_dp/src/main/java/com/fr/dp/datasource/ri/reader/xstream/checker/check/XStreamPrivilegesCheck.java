/*
 * Checks that the connection user may run XStream, as a frontend check. The DBA role is tried
 * first, and the XStream administrator view is queried only without it. Failing both gives
 * NOT_PASS with a localized message; otherwise the result is PASS.
 */
package com.fr.dp.datasource.ri.reader.xstream.checker.check;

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

/**
 * Passes when the connection user has the DBA role or is registered as an XStream administrator.
 */
public class XStreamPrivilegesCheck extends AbstractConnectionCheckExecutor {
    /**
     * USER is the session's own user name, so a row comes back only when the connecting user is
     * listed in the administrator view.
     */
    private static final String CHECK_XSTREAM_ADMIN_SQL = "SELECT USERNAME FROM DBA_XSTREAM_ADMINISTRATOR WHERE USERNAME = USER";

    @Override
    public String getCheckIdentifier() {
        return "XSTREAM_USER_PRIVILEGES_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_XStream_Privileges_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        // Both lookups go through one executor bound to the request's connection name.
        IndependentExecutor independentExecutor = new IndependentExecutor(parameter.getConnectionName());
        // The && short-circuits, so a user holding the DBA role never triggers the administrator
        // query.
        if (!OracleCommonCheckUtils.userHasDatabaseDBARole(independentExecutor)
                && !isXStreamAdministrator(independentExecutor)) {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_XStream_No_Admin_Privilege"));
        } else {
            result.setResult(ConnectionCheckResultStatus.PASS);
        }
        return result;
    }

    /**
     * A user who cannot read the administrator view is not an administrator either.
     */
    private boolean isXStreamAdministrator(IndependentExecutor connectionExecutor) {
        try {
            // ResultSet::next turns the query into a presence test: it is true when at least one
            // row matched.
            return connectionExecutor.queryResult(CHECK_XSTREAM_ADMIN_SQL, ResultSet::next, true);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
