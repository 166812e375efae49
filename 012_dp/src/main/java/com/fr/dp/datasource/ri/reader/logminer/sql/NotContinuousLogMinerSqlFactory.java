/*
 * Builds START_LOGMNR PL/SQL blocks with the same shapes as the continuous factory, but the SCN
 * and time templates omit CONTINUOUS_MINE. Those two templates take the dictionary from the online
 * catalog, and the redo-log template takes it from DICT_FROM_REDO_LOGS. All three templates add
 * SKIP_CORRUPTION and NO_ROWID_IN_STMT.
 */
package com.fr.dp.datasource.ri.reader.logminer.sql;

import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

class NotContinuousLogMinerSqlFactory implements LogMinerSqlFactory {

    private static final String START_LOGMINER_BY_SCN_SQL =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(startScn=>'%s', endScn=>'%s',\n" +
                    "Options =>\n" +
                    "  DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ DBMS_LOGMNR.DICT_FROM_ONLINE_CATALOG\n" +
                    "+ DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";

    /**
     * Both bounds are wrapped in TO_DATE with the 'yyyy-mm-dd hh24:mi:ss' mask, so the caller's
     * strings must already follow that layout.
     */
    private static final String START_LOGMINER_BY_TIMESTAMP =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(\n" +
                    "startTime=>TO_DATE('%s', 'yyyy-mm-dd hh24:mi:ss'),\n" +
                    "endTime=>TO_DATE('%s', 'yyyy-mm-dd hh24:mi:ss'),\n" +
                    "Options =>\n" +
                    "  DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ DBMS_LOGMNR.DICT_FROM_ONLINE_CATALOG\n" +
                    "+ DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";

    /**
     * This template matches the continuous factory's redo-log template character for character, so
     * both factories return the same block from getStartLogMinerDictFromRedoLog.
     */
    private static final String START_LOGMINER_BY_SCN_DICT_FROM_REDOLOGS_SQL =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(startScn=>'%s', endScn=>'%s',\n" +
                    "Options =>\n" +
                    "  DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ DBMS_LOGMNR.DICT_FROM_REDO_LOGS\n" +
                    "+ DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";

    @Override
    public String getStartLogMinerByScnSql(Scn startScn, Scn endScn) {
        // Scn values are rendered with toString() inside single quotes; for example, bounds
        // printing as 500 and 900 give startScn=>'500', endScn=>'900'. A null Scn fails with
        // NullPointerException before any text is built.
        return String.format(START_LOGMINER_BY_SCN_SQL, startScn.toString(), endScn.toString());
    }

    @Override
    public String getStartLogMinerByTimeSql(String startTime, String endTime) {
        return String.format(START_LOGMINER_BY_TIMESTAMP, startTime, endTime);
    }

    @Override
    public String getStartLogMinerDictFromRedoLog(Scn startScn, Scn endScn) {
        return String.format(START_LOGMINER_BY_SCN_DICT_FROM_REDOLOGS_SQL, startScn.toString(), endScn.toString());
    }

}
