/*
 * Pushes ten values through an AsyncDataSender whose stream throws on every onNext, and requires
 * bufferSend and sendAll to return within ten seconds.
 */
package com.solberix.spider.impl.helper;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import org.junit.jupiter.api.Test;

import java.time.Duration;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class AsyncDataSenderTest {

    @Test
    void rowsAfterAFailedSendDoNotBlockTheProducer() {
        StreamObserver<Object[]> closedStream = new StreamObserver<Object[]>() {
            @Override
            public void onNext(Object[] value) {
                throw new IllegalStateException("stream closed");
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onCompleted() {
            }
        };
        AsyncDataSender<Object, Object[]> sender = new AsyncDataSender<>(1, closedStream, rows -> rows);
        // The body runs in another thread and is abandoned at the deadline. A producer that blocks
        // after the first failed send therefore fails the test rather than hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            for (int i = 0; i < 10; i++) {
                sender.bufferSend(i);
            }
            sender.sendAll();
        });
    }
}
