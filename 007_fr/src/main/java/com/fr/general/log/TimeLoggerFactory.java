/*
 * Builds a DefaultTimeLogger whose TimeLoggerInfor is made from the four strings with an empty
 * SqlInfor, and whose output mode is the given LoggerOutput.
 */
package com.fr.general.log;

public class TimeLoggerFactory {

    public TimeLoggerFactory() {

    }

    public static DefaultTimeLogger creatTimeLogger(
            String id,
            String operation,
            String operationTarget,
            String name,
            LoggerOutput logger) {

        TimeLoggerInfor infor = new TimeLoggerInfor(id, operation, operationTarget, name);
        DefaultTimeLogger timeLogger = new DefaultTimeLogger(infor);
        timeLogger.setLogger(logger);

        return timeLogger;
    }
}
