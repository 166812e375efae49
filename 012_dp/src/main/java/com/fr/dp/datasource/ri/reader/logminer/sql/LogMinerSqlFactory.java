/*
 * Contract for producing START_LOGMNR PL/SQL text from an SCN range or a time range, with an
 * online-catalog or redo-log dictionary.
 */
package com.fr.dp.datasource.ri.reader.logminer.sql;

import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

public interface LogMinerSqlFactory {

    String getStartLogMinerByScnSql(Scn startScn, Scn endScn);

    String getStartLogMinerByTimeSql(String startTime, String endTime);

    String getStartLogMinerDictFromRedoLog(Scn startScn, Scn endScn);

}
