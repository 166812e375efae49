/*
 * Unchecked exception for a missing label, with an optional message, that reports the fixed code
 * below from errorCode.
 */
package com.fr.decision.label.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 标签不存在
 */
public class LabelNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public LabelNotExistException() {
        super();
    }

    public LabelNotExistException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300047";
    }
}
