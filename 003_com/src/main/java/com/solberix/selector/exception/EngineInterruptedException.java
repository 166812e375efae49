/*
 * Checked SQLException raised when an engine query is interrupted; the no-argument form uses a
 * fixed message.
 */
package com.solberix.selector.exception;

import java.sql.SQLException;

public class EngineInterruptedException extends SQLException {

    public EngineInterruptedException(){
        super("engine query interrupted");
    }

    public EngineInterruptedException(String reason, Throwable cause){
        super(reason, cause);
    }
}
