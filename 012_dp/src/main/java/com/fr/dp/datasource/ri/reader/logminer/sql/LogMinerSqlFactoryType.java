/*
 * Binds each of the three constants to one factory instance, created once when the enum loads;
 * getLogMinerSqlFactory returns that same instance on every call.
 */
package com.fr.dp.datasource.ri.reader.logminer.sql;

public enum LogMinerSqlFactoryType {

    CONTINUOUS_ORACLE10(new Oracle10LogMinerSqlFactory()),
    CONTINUOUS(new ContinuousLogMinerSqlFactory()),
    NOT_CONTINUOUS(new NotContinuousLogMinerSqlFactory());

    private final LogMinerSqlFactory logMinerSqlFactory;


    LogMinerSqlFactoryType(LogMinerSqlFactory logMinerSqlFactory) {
        this.logMinerSqlFactory = logMinerSqlFactory;
    }

    public LogMinerSqlFactory getLogMinerSqlFactory() {
        return logMinerSqlFactory;
    }
}
