/*
 * Builds the PL/SQL anonymous blocks that start an Oracle LogMiner session through
 * SYS.DBMS_LOGMNR.START_LOGMNR, filling the range bounds into fixed templates with String.format.
 * The SCN and time variants read the dictionary from the online catalog and add CONTINUOUS_MINE.
 * The redo-log dictionary variant drops both of those options and uses DICT_FROM_REDO_LOGS
 * instead.
 */
package com.fr.dp.datasource.ri.reader.logminer.sql;

import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

class ContinuousLogMinerSqlFactory implements LogMinerSqlFactory {

    private static final String START_LOGMINER_BY_SCN_SQL =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(startScn=>'%s', endScn=>'%s',\n" +
                    "Options =>\n" +
                    "  DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ DBMS_LOGMNR.DICT_FROM_ONLINE_CATALOG\n" +
                    "+ DBMS_LOGMNR.CONTINUOUS_MINE\n" +
                    "+ DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";

    /**
     * Both bounds pass through TO_DATE with the 'yyyy-mm-dd hh24:mi:ss' mask, so callers must
     * supply text already in that layout; a null string is formatted as the literal word null.
     */
    private static final String START_LOGMINER_BY_TIMESTAMP =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(\n" +
                    "startTime=>TO_DATE('%s', 'yyyy-mm-dd hh24:mi:ss'),\n" +
                    "endTime=>TO_DATE('%s', 'yyyy-mm-dd hh24:mi:ss'),\n" +
                    "Options =>\n" +
                    "  DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ DBMS_LOGMNR.DICT_FROM_ONLINE_CATALOG\n" +
                    "+ DBMS_LOGMNR.CONTINUOUS_MINE\n" +
                    "+ DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";

    private static final String START_LOGMINER_BY_SCN_SQL_DICT_FROM_REDOLOGS =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(startScn=>'%s', endScn=>'%s',\n" +
                    "Options =>\n" +
                    "  DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ DBMS_LOGMNR.DICT_FROM_REDO_LOGS\n" +
                    "+ DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";

    @Override
    public String getStartLogMinerByScnSql(Scn startScn, Scn endScn) {
        // Each Scn is inserted by toString() inside single quotes, so SCNs printing as 1000 and
        // 2000 yield startScn=>'1000', endScn=>'2000'; a null Scn throws NullPointerException
        // here.
        return String.format(START_LOGMINER_BY_SCN_SQL, startScn.toString(), endScn.toString());
    }

    @Override
    public String getStartLogMinerByTimeSql(String startTime, String endTime) {
        return String.format(START_LOGMINER_BY_TIMESTAMP, startTime, endTime);
    }

    @Override
    public String getStartLogMinerDictFromRedoLog(Scn startScn, Scn endScn) {
        return String.format(START_LOGMINER_BY_SCN_SQL_DICT_FROM_REDOLOGS, startScn.toString(), endScn.toString());
    }
}
