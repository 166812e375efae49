/*
 * Checks whether the current SAP HANA user of a connection holds the CREATE SCHEMA privilege.
 * doCheck opens an executor for the named connection and runs one query against the
 * effective-privileges view. Any returned row maps to PASS, and no row maps to NOT_PASS with a
 * localized message and a help link.
 */
package com.fr.dp.datasource.ri.reader.trigger.checker;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.sql.ResultSet;

public class SAPHanaCreateSchemaPrivilegeCheck
        extends AbstractConnectionCheckExecutor {
    public  final static String CHECK_CREATE_SCHEMA_PRIVILEGE_SQL = "SELECT * FROM \"PUBLIC\".\"EFFECTIVE_PRIVILEGES\"\n" +
            "         where USER_NAME = CURRENT_USER AND PRIVILEGE = 'CREATE SCHEMA'";

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();

        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        if (userHasCreateSchemaPrivilege(independentExecutor)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            // A missing privilege here is NOT_PASS, which is stronger than the WARNING that the
            // trigger privilege check reports.
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_User_No_Create_Schema_Privilege"));
            result.setReferenceLink("https://docs.vendor.example/doc-view-599.html?source=3");
        }
        return result;
    }

    private boolean userHasCreateSchemaPrivilege(IndependentExecutor connectionExecutor) throws Exception {
        // ResultSet::next on the fresh result set is true exactly when the query returned at least
        // one row, so any matching privilege row counts as granted; the value is cast to boolean.
        return (boolean) connectionExecutor.queryResult(CHECK_CREATE_SCHEMA_PRIVILEGE_SQL, ResultSet::next, true);
    }

    @Override
    public String getCheckIdentifier() {
        return "SAP_HANA_CREATE_SCHEMA_PRIVILEGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_User_Has_Create_Schema_Privilege";
    }
}
