/*
 * Verifies that the connected user may execute the ADDTABLE and REMOVETABLE procedures in the CDC
 * schema. doCheck turns QUERY_ROUTINENAMES into a quoted list and formats it, together with the
 * schema name from Db2CdcQueryUtils, into a join of SYSCAT.ROUTINES and SYSCAT.ROUTINEAUTH. It
 * starts from the full set of names and strikes off each procedure whose EXECUTEAUTH is not N. Any
 * names left over are listed in the failure message.
 */
package com.fr.dp.datasource.ri.reader.checker.check;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.integration.datasource.rdbms.db2.Db2CdcQueryUtils;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;
import com.fr.third.guava.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * DB2 CDC 连接环境检测项:{@code 用户执行权限是否正常}
 */
public class Db2CdcExecAuthCheck extends AbstractConnectionCheckExecutor {
    /**
     * The first %s is the routine schema and the second is the comma-separated, single-quoted name
     * list. Only procedure grants held by the current USER match.
     */
    private static final String QUERY_EXEC_AUTH_SQL = "SELECT ines.ROUTINENAME, EXECUTEAUTH\n" +
            "FROM SYSCAT.ROUTINES ines inner join SYSCAT.ROUTINEAUTH auth on ines.SPECIFICNAME = auth.SPECIFICNAME\n" +
            "WHERE auth.ROUTINETYPE = 'P'\n" +
            "  and ines.ROUTINESCHEMA = '%s'\n" +
            " and GRANTEE = USER\n" +
            " and ines.ROUTINENAME in (%s)";
    /**
     * Each name here is both queried and, if not granted, reported. ImmutableSet keeps insertion
     * order, so ADDTABLE comes before REMOVETABLE in both the SQL and the message.
     */
    private static final Set<String> QUERY_ROUTINENAMES = ImmutableSet.of("ADDTABLE", "REMOVETABLE");

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        IndependentExecutor executor = parameter.getExecutor();
        // Example: the set yields 'ADDTABLE', 'REMOVETABLE' for the IN clause.
        String query = QUERY_ROUTINENAMES.stream().map(s -> "'" + s + "'").collect(Collectors.joining(", "));
        String querySql = String.format(QUERY_EXEC_AUTH_SQL, Db2CdcQueryUtils.getDb2CdcSchemaName(), query);
        return executor.queryResult(querySql, resultSet -> {
            // If several grant rows come back for one routine, the last row read wins in the map.
            Map<String, String> queryResultMap = new HashMap<>();
            while(resultSet.next()) {
                queryResultMap.put(resultSet.getString("ROUTINENAME"), resultSet.getString("EXECUTEAUTH"));
            }
            // 新建一个列表，用来存储执行时没有权限的存储过程
            List<String> noAuth = new ArrayList<>(QUERY_ROUTINENAMES);
            for (Map.Entry<String, String> entry : queryResultMap.entrySet()) {
                // A procedure with no grant row never enters the map and so stays in noAuth, which
                // counts the same as N. A null EXECUTEAUTH is treated as granted, because it is
                // not "N".
                if (!"N".equals(entry.getValue())) {
                    // 如果Y或者G说明具有对该存储过程的执行权限，就在列表中去除该过程
                    noAuth.remove(entry.getKey());
                }
            }
            // Example: only ADDTABLE granted with Y leaves noAuth = [REMOVETABLE], and the message
            // lists "REMOVETABLE".
            if (noAuth.isEmpty()) {
                return ConnectionCheckExecutorResult.createPassResult();
            } else {
                ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Db2Cdc_Check_Exec_No_Auth", String.join(",", noAuth)));
                return result;
            }
        }, true);
    }

    @Override
    public String getCheckIdentifier() {
        return "DB2_CDC_EXEC_AUTH_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Db2Cdc_Check_Exec";
    }
}
