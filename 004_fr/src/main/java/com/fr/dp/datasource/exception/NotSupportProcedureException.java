/*
 * Unchecked exception whose message is the given message key string.
 */
package com.fr.dp.datasource.exception;

public class NotSupportProcedureException extends RuntimeException {

    public NotSupportProcedureException(String messageKey) {
        super(messageKey);
    }
}
