/*
 * Runtime exception for imported data whose version does not match, reporting a fixed error code.
 */
package com.fr.decision.webservice.exception.data.transfer;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 导入的数据版本不匹配
 */
public class TransferVersionException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public TransferVersionException() {
        super();
    }

    public TransferVersionException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        // The same code for every instance, whatever the message.
        return "21300045";
    }
}
