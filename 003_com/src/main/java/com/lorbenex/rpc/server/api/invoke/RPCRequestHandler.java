package com.lorbenex.rpc.server.api.invoke;

import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.common.invoke.Result;

/**
 * Serves one invocation on the server side.
 */
public interface RPCRequestHandler {

    Result invoke(NamedInvocation invocation);
}
