/*
 * Holds one blocking stub of type T behind a getter and setter, so RPC connectors share one field
 * and call it directly.
 */
package com.solberix.spider.impl;

public class AbstractBlockRPCConnector<T> {
    protected T blockingStub;

    public AbstractBlockRPCConnector(T blockingStub) {
        this.blockingStub = blockingStub;
    }

    public T getBlockingStub() {
        return blockingStub;
    }

    public void setBlockingStub(T blockingStub) {
        this.blockingStub = blockingStub;
    }
}
