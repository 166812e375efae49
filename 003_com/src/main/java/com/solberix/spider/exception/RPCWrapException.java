/*
 * Unchecked exception that carries another failure as its cause, so it can be thrown without a
 * throws clause.
 */
package com.solberix.spider.exception;

/**
 * spider包装RPC异常
 */
public class RPCWrapException extends RuntimeException {
    public RPCWrapException(Throwable cause) {
        super(cause);
    }
}
