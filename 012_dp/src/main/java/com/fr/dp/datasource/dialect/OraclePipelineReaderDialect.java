/*
 * Default SQL text for checking an Oracle database before pipeline reading: archive log mode,
 * supplemental logging, online redo log files and a dictionary privilege. Each method only returns
 * a query string and runs nothing.
 */
package com.fr.dp.datasource.dialect;

/**
 * Oracle管道读取方言
 * <p>
 *
 */
public interface OraclePipelineReaderDialect extends PipelineReaderDialect {

    default String checkArchivelogModeSql() {
        return "SELECT LOG_MODE FROM V$DATABASE";
    }

    default String checkAllSupplementalLoggingSql() {
        return "SELECT SUPPLEMENTAL_LOG_DATA_ALL FROM V$DATABASE";
    }

    /**
     * Joins each online log file member to its log group, so every row carries the group's status
     * and archived flag along with the first change number and time.
     */
    default String getLogFileSql() {
        return "SELECT MEMBER,\n" +
                "       FIRST_CHANGE#,\n" +
                "       FIRST_TIME,\n" +
                "       T1.STATUS,\n" +
                "       T.TYPE,\n" +
                "       T1.ARCHIVED\n" +
                "FROM V$LOGFILE T\n" +
                "         LEFT JOIN V$LOG T1\n" +
                "                   ON T.GROUP# = T1.GROUP#\n" +
                "WHERE TYPE = 'ONLINE'";
    }

    /**
     * Yields a row only when the current user directly holds the SELECT ANY DICTIONARY system
     * privilege.
     */
    default String getCheckSelectAnyTransactionPrivilegeSql() {
        return "SELECT PRIVILEGE\n" +
                "FROM USER_SYS_PRIVS\n" +
                "WHERE PRIVILEGE = 'SELECT ANY DICTIONARY'";
    }

}
