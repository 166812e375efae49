/*
 * SQLException for an engine query timeout. The no-argument form reports the configured direct SQL
 * query timeout, read at construction. The other form reports the given number of seconds.
 */
package com.solberix.selector.exception;

import com.solberix.config.SystemConfigManager;

import java.sql.SQLException;

public class EngineTimeoutException extends SQLException {

    public EngineTimeoutException(){
        super("engine query timeout: " + SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout() + " s");
    }

    public EngineTimeoutException(int timeout){
        super("engine query timeout: " + timeout + " s");
    }
}
