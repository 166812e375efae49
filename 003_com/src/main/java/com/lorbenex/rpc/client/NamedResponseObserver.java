package com.lorbenex.rpc.client;

import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.common.invoke.Result;

/**
 * Told about each remote call of a named service: its result, or the failure that kept the call
 * from completing.
 */
public interface NamedResponseObserver {

    /**
     * Does nothing.
     */
    NamedResponseObserver EMPTY_OBSERVER = new NamedResponseObserver() {
        @Override
        public void onResult(NamedInvocation invocation, Result result) {
        }

        @Override
        public void onError(NamedInvocation invocation, Throwable t) {
        }
    };

    void onResult(NamedInvocation invocation, Result result);

    void onError(NamedInvocation invocation, Throwable t);
}
