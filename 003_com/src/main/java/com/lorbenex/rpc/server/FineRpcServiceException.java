package com.lorbenex.rpc.server;

/**
 * A call could not be served on the server side.
 */
public class FineRpcServiceException extends RuntimeException {
    private static final long serialVersionUID = 5172318573914925311L;

    public FineRpcServiceException() {
        super();
    }

    public FineRpcServiceException(String message) {
        super(message);
    }
}
