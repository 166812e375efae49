package com.lorbenex.rpc.client;

/**
 * A remote call failed on the client side, or came back with an exception.
 */
public class FineRpcClientException extends RuntimeException {
    private static final long serialVersionUID = -2411389005671235213L;

    public FineRpcClientException(String message) {
        super(message);
    }

    public FineRpcClientException(Throwable cause) {
        super(cause);
    }
}
