/*
 * A FineRpcServiceException subtype naming an invalid invoke chain, with no added state.
 */
package com.lorbenex.rpc.server.invoke.extension;

import com.lorbenex.rpc.server.FineRpcServiceException;

public class InvalidInvokeChainException extends FineRpcServiceException {
    private static final long serialVersionUID = -4694094280888531596L;
}
