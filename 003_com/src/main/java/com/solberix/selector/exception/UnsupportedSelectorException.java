/*
 * Unchecked RuntimeEngineException carrying only a caller-supplied message.
 */
package com.solberix.selector.exception;

import com.solberix.exception.RuntimeEngineException;

public class UnsupportedSelectorException extends RuntimeEngineException {

    public UnsupportedSelectorException(String msg) {
        super(msg);
    }

}
