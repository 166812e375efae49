/*
 * SQL failure with code 62400001, built like DataSourceFieldNameDuplicateException:
 * getPrefixMsg(), then the code digits, then the text.
 */
package com.solberix.exception;

public class SqlEngineException extends RuntimeEngineException {

    public SqlEngineException(String msg) {
        super(getPrefixMsg() + "" + 62400001 + "" + msg);
        setErrorCode(62400001);
    }

    public SqlEngineException(Exception e) {
        super(getPrefixMsg() + "" + 62400001 + "" + e.getMessage(), e);
        setErrorCode(62400001);
    }

    public SqlEngineException(String msg, Exception e) {
        super(getPrefixMsg() + "" + 62400001 + "" + msg, e);
        setErrorCode(62400001);
    }

    /**
     * An Exception argument picks the more specific Exception overload, so this form handles only
     * other Throwables.
     */
    public SqlEngineException(Throwable e) {
        super(getPrefixMsg() + "" + 62400001 + "" + e.getMessage(), e);
        setErrorCode(62400001);
    }
}
