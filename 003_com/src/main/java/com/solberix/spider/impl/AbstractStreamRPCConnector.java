/*
 * Adds a stream stub of type R beside the inherited blocking stub; both are set in the constructor
 * and can be replaced later.
 */
package com.solberix.spider.impl;

public class AbstractStreamRPCConnector<T, R> extends AbstractBlockRPCConnector<T> {
    protected R streamStub;

    public AbstractStreamRPCConnector(T blockingStub, R streamStub) {
        super(blockingStub);
        this.streamStub = streamStub;
    }

    public R getStreamStub() {
        return streamStub;
    }

    public void setStreamStub(R streamStub) {
        this.streamStub = streamStub;
    }
}
