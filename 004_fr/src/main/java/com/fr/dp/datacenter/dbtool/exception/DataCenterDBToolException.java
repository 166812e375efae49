/*
 * Exception for the database tool that also keeps its message in its own field, so the controller
 * can show it to the user as a tip. asException is the public factory; the constructor is
 * protected.
 */
package com.fr.dp.datacenter.dbtool.exception;

import com.fr.dp.exception.ErrorCode;
import com.fr.dp.exception.FineDPException;

public class DataCenterDBToolException extends FineDPException {

    /**
     * The same text passed to the superclass, held here so getErrorMessage can return it.
     */
    private String errorMessage;

    public static DataCenterDBToolException asException(ErrorCode errorCode, String errorMessage) {
        return new DataCenterDBToolException(errorCode, errorMessage);
    }

    protected DataCenterDBToolException(ErrorCode errorCode, String errorMessage) {
        super(errorCode, errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
