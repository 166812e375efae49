/*
 * Calls two streaming handlers of SpeedTestServiceImpl0 directly, passing a recording
 * StreamObserver instead of going through a gRPC channel. Each test pushes one request message,
 * completes the request stream, and then checks what was answered and whether the response stream
 * was completed.
 */
package com.lorbenex.polars.speed;

import com.lorbenex.polars.server.speed.SpeedBytesProto;
import com.lorbenex.polars.server.speed.SpeedTestResponse;
import com.lorbenex.polars.server.speed.TestRequestInfo;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The speed-test server answers and completes every call, also when the client streams fewer
 * messages than it announced or too few to time a gap.
 */
class SpeedTestServiceImpl0Test {

    @Test
    void shortStreamsAreAnsweredAndCompleted() {
        Recorder<TestRequestInfo> replies = new Recorder<>();
        StreamObserver<TestRequestInfo> requests = new SpeedTestServiceImpl0().streamReceiveFromClient(replies);
        // The message announces a count of 3, but it is the only message sent before completion.
        requests.onNext(TestRequestInfo.newBuilder().setCount(3).build());
        requests.onCompleted();
        assertTrue(replies.completed);

        Recorder<SpeedTestResponse> summary = new Recorder<>();
        StreamObserver<SpeedBytesProto> upload = new SpeedTestServiceImpl0().getClient2ServerSpeed(summary);
        // A single upload message gives no second arrival to time a gap against, yet exactly one
        // summary must come back.
        upload.onNext(SpeedBytesProto.newBuilder().setBufferSize(8).build());
        upload.onCompleted();
        assertEquals(1, summary.values.size());
        assertTrue(summary.completed);
    }

    /**
     * Keeps every onNext value and marks completion; onError is ignored, so an error shows up as
     * completed staying false.
     */
    private static class Recorder<T> implements StreamObserver<T> {
        final List<T> values = new ArrayList<>();
        boolean completed;

        @Override
        public void onNext(T value) {
            values.add(value);
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onCompleted() {
            completed = true;
        }
    }
}
