/*
 * Builds the same three START_LOGMNR blocks as the continuous factory, with CONTINUOUS_MINE on the
 * SCN and time variants and DICT_FROM_REDO_LOGS on the third. The difference is that every option
 * constant is written with the SYS. schema prefix, as in SYS.DBMS_LOGMNR.SKIP_CORRUPTION, instead
 * of DBMS_LOGMNR alone.
 */
package com.fr.dp.datasource.ri.reader.logminer.sql;

import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

class Oracle10LogMinerSqlFactory implements LogMinerSqlFactory {

    private static final String START_LOGMINER_BY_SCN_SQL =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(startScn=>'%s', endScn=>'%s',\n" +
                    "Options =>\n" +
                    "  SYS.DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ SYS.DBMS_LOGMNR.DICT_FROM_ONLINE_CATALOG\n" +
                    "+ SYS.DBMS_LOGMNR.CONTINUOUS_MINE\n" +
                    "+ SYS.DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";

    /**
     * Both bounds are parsed by TO_DATE with the 'yyyy-mm-dd hh24:mi:ss' mask, so the caller must
     * pass strings in that layout.
     */
    private static final String START_LOGMINER_BY_TIMESTAMP =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(\n" +
                    "startTime=>TO_DATE('%s', 'yyyy-mm-dd hh24:mi:ss'),\n" +
                    "endTime=>TO_DATE('%s', 'yyyy-mm-dd hh24:mi:ss'),\n" +
                    "Options =>\n" +
                    "  SYS.DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ SYS.DBMS_LOGMNR.DICT_FROM_ONLINE_CATALOG\n" +
                    "+ SYS.DBMS_LOGMNR.CONTINUOUS_MINE\n" +
                    "+ SYS.DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";

    /**
     * Unlike the other two templates here, this one leaves out CONTINUOUS_MINE and reads the
     * dictionary from the redo logs.
     */
    private static final String START_LOGMINER_BY_SCN_DICT_FROM_REDOLOGS_SQL =
            "BEGIN\n" +
                    "SYS.DBMS_LOGMNR.START_LOGMNR(startScn=>'%s', endScn=>'%s',\n" +
                    "Options =>\n" +
                    "  SYS.DBMS_LOGMNR.SKIP_CORRUPTION\n" +
                    "+ SYS.DBMS_LOGMNR.DICT_FROM_REDO_LOGS\n" +
                    "+ SYS.DBMS_LOGMNR.NO_ROWID_IN_STMT);\n" +
                    "END;";


    @Override
    public String getStartLogMinerByScnSql(Scn startScn, Scn endScn) {
        // The Scn bounds go in through toString() inside single quotes, and a null Scn throws
        // NullPointerException.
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
