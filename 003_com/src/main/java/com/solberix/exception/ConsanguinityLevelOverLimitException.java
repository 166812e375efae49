/*
 * Wraps a caller message and fixes the error code at 62400015.
 */
package com.solberix.exception;

public class ConsanguinityLevelOverLimitException extends EngineException {

    public ConsanguinityLevelOverLimitException(String msg) {
        super(msg);
        setErrorCode(62400015);
    }

}
