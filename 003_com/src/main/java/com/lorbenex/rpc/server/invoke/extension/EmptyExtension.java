/*
 * A no-op interceptor that InvokeChain.Builder places at the head and tail of each chain.
 */
package com.lorbenex.rpc.server.invoke.extension;

import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.server.api.invoke.InvokeExtension;

public class EmptyExtension implements InvokeExtension {

    @Override
    public void before(NamedInvocation invocation) {

    }

    @Override
    public void after(NamedInvocation invocation) {

    }
}
