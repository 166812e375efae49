/*
 * Concrete timing logger that keeps every AbstractTimeLogger default and gets its description at
 * construction.
 */
package com.fr.general.log;

/**
 * 默认的耗时日志对象.
 */
public class DefaultTimeLogger extends AbstractTimeLogger {
    public DefaultTimeLogger(TimeLoggerInfor infor) {
        this.infor = infor;
    }
}
