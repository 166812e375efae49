/*
 * DataSender that delivers each batch straight to the StreamObserver on the calling thread.
 * bufferSend blocks until onNext returns, so complete has nothing left to wait for.
 */
package com.solberix.spider.impl.helper;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;

import java.util.function.Function;

public class SyncDataSender<D, T> extends DataSender<D, T> {

    public SyncDataSender(int bufferSize, StreamObserver<T> streamObserver, Function<Object[], T> dataBuilder) {
        super(bufferSize, streamObserver, dataBuilder);
    }

    public SyncDataSender(StreamObserver<T> streamObserver, Function<Object[], T> dataBuilder) {
        super(streamObserver, dataBuilder);
    }

    @Override
    protected void complete() {

    }

    @Override
    protected void send0(Object[] msg) {
        sendConsumer.accept(msg);
    }


}
