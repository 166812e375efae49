/*
 * Every constructor builds the message as getPrefixMsg(), then the code 62400001, then the text,
 * and sets that same code.
 */
package com.solberix.exception;

public class DataSourceFieldNameDuplicateException extends RuntimeEngineException {

    public DataSourceFieldNameDuplicateException(String msg) {
        // The empty strings make each + a string concatenation, giving e.g. prefix + "62400001" +
        // "dup id".
        super(getPrefixMsg() + "" + 62400001 + "" + msg);
        setErrorCode(62400001);
    }

    /**
     * The cause-only forms use the cause's message; if it is null, the text "null" is appended.
     */
    public DataSourceFieldNameDuplicateException(Exception e) {
        super(getPrefixMsg() + "" + 62400001 + "" + e.getMessage(), e);
        setErrorCode(62400001);
    }

    public DataSourceFieldNameDuplicateException(String msg, Exception e) {
        super(getPrefixMsg() + "" + 62400001 + "" + msg, e);
        setErrorCode(62400001);
    }

    public DataSourceFieldNameDuplicateException(Throwable e) {
        super(getPrefixMsg() + "" + 62400001 + "" + e.getMessage(), e);
        setErrorCode(62400001);
    }
}
