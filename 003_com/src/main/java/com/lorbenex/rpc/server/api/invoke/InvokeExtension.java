package com.lorbenex.rpc.server.api.invoke;

import com.lorbenex.rpc.common.invoke.NamedInvocation;

/**
 * Runs around every invocation of a service: before it, and after it even when it fails.
 */
public interface InvokeExtension {

    void before(NamedInvocation invocation);

    void after(NamedInvocation invocation);
}
