package com.lorbenex.rpc.client;

import com.lorbenex.rpc.common.invoke.Invocation;
import com.lorbenex.rpc.common.invoke.Result;

/**
 * Told about each remote call: its result, or the failure that kept the call from completing.
 */
public interface ResponseObserver {

    /**
     * Does nothing.
     */
    ResponseObserver EMPTY_OBSERVER = new ResponseObserver() {
        @Override
        public void onResult(Invocation invocation, Result result) {
        }

        @Override
        public void onError(Invocation invocation, Throwable t) {
        }
    };

    void onResult(Invocation invocation, Result result);

    void onError(Invocation invocation, Throwable t);
}
