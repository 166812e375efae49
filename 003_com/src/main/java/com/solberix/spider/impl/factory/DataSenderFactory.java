/*
 * Static factory that builds a DataSender for a gRPC StreamObserver, with the default buffer size.
 * The sync variant sends each batch on the caller's thread; the async variant sends through a
 * background worker.
 */
package com.solberix.spider.impl.factory;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.spider.impl.helper.AsyncDataSender;
import com.solberix.spider.impl.helper.DataSender;
import com.solberix.spider.impl.helper.SyncDataSender;

import java.util.function.Function;

public class DataSenderFactory {

    public static <D, T> DataSender<D, T> createSync(StreamObserver<T> streamObserver, Function<Object[], T> dataBuilder) {
        return new SyncDataSender<>(streamObserver, dataBuilder);
    }

    public static <D, T> DataSender<D, T> createAsync(StreamObserver<T> streamObserver, Function<Object[], T> dataBuilder) {
        return new AsyncDataSender<>(streamObserver, dataBuilder);
    }
}
