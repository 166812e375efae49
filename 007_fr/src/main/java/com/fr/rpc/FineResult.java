/*
 * Serializable outcome of a remote call, holding a return value or a throwable. hasException tests
 * only the throwable, so a null result with no exception still counts as success.
 */
package com.fr.rpc;

import java.io.Serializable;

/**
 * 远程调用的结果：返回值或异常
 */
public class FineResult implements Serializable {

    private static final long serialVersionUID = 7351020864019934455L;

    private Object result;
    private Throwable exception;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public boolean hasException() {
        return exception != null;
    }
}
