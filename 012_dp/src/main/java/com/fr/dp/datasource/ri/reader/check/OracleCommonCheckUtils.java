/*
 * Holds a helper, used by OracleCDBCheck, that tests whether the connected user has been granted
 * the DBA role.
 */
package com.fr.dp.datasource.ri.reader.check;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.log.DPLogger;

import java.sql.ResultSet;

public class OracleCommonCheckUtils {

    private static final String CHECK_DBA_ROLE_SQL = "SELECT *\n" +
            "FROM DBA_ROLE_PRIVS\n" +
            "WHERE GRANTED_ROLE = 'DBA'\n" +
            "AND GRANTEE = USER";

    /**
     * 判断当前用户是否具备 DBA 角色
     */
    public static boolean userHasDatabaseDBARole(IndependentExecutor connectionExecutor) {
        try {
            // Any returned row means the grant exists; a query failure, such as having no access
            // to DBA_ROLE_PRIVS, is logged and reported as false.
            return connectionExecutor.queryResult(CHECK_DBA_ROLE_SQL, ResultSet::next, true);
        } catch (Exception e) {
            DPLogger.getLogger().error("check user has dba role error", e);
        }
        return false;
    }
}
