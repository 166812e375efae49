/*
 * Base for batching items before they reach a StreamObserver. bufferSend fills a fixed array and
 * passes that same array to send0 each time it fills. sendAll sends a trimmed copy of any
 * remainder and then calls complete. Subclasses decide how send0 and complete deliver batches.
 * sendConsumer converts a batch with dataBuilder and passes the result to onNext.
 */
package com.solberix.spider.impl.helper;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class DataSender<D, T> {

    private Object[] buffer;
    private int index = 0;
    private static final int DEFAULT_BUFFER_SIZE = 16;
    protected final Consumer<Object[]> sendConsumer;
    protected final StreamObserver<T> streamObserver;


    public DataSender(int bufferSize, StreamObserver<T> streamObserver, Function<Object[], T> dataBuilder) {
        this.buffer = new Object[bufferSize];
        this.streamObserver = streamObserver;

        this.sendConsumer = msg -> {
            streamObserver.onNext(dataBuilder.apply(msg));
        };

    }

    public DataSender(StreamObserver<T> streamObserver, Function<Object[], T> dataBuilder) {
        this(DEFAULT_BUFFER_SIZE, streamObserver, dataBuilder);
    }

    public void bufferSend(D data) {
        buffer[index++] = data;
        if (index == buffer.length) {
            index = 0;
            send0(buffer);
        }
    }

    public void sendAll() {
        if (index > 0) {
            // With size 16 and 5 items pending, only a 5-element copy is sent, so stale slots from
            // earlier batches are not included.
            Object[] data = Arrays.copyOf(buffer, index);
            index = 0;
            send0(data);
        }
        complete();
    }

    protected abstract void complete();

    protected abstract void send0(Object[] msg);

    public void cancel() {

    }

}
