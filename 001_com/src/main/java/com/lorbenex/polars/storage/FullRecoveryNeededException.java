/*
 * Subtype of LogNotAvailableException, so handlers of that type also catch it; each constructor
 * forwards its message or cause unchanged.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.log.LogNotAvailableException;

public class FullRecoveryNeededException extends LogNotAvailableException {
    public FullRecoveryNeededException(String msg){
        super(msg);
    }

    public FullRecoveryNeededException(String msg, Throwable cause){
        super(msg, cause);
    }

    public FullRecoveryNeededException(Throwable cause){
        super(cause);
    }
}
