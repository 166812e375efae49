/*
 * Unchecked exception that adds no state; its five constructors pass message, cause and the
 * suppression and stack-trace flags straight to RuntimeException.
 */
package com.lorbenex.polars.operator;

public class OperatorExecuteException extends RuntimeException{
    public OperatorExecuteException(){
        super();
    }
    public OperatorExecuteException(String message){
        super(message);
    }
    public OperatorExecuteException(String message, Throwable cause){
        super(message,cause);
    }
    public OperatorExecuteException(Throwable cause){
        super(cause);
    }
    /**
     * enableSuppression false makes addSuppressed record nothing; writableStackTrace false skips
     * filling in the stack trace.
     */
    public OperatorExecuteException(String message,Throwable cause,boolean enableSuppression,boolean writableStackTrace){
        super(message, cause, enableSuppression,writableStackTrace);
    }
}
