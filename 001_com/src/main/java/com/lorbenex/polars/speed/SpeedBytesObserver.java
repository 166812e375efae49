/*
 * Times a server stream of byte messages: each arrival after the first records the nanosecond gap
 * since the one before it. Completion sends the average, largest and smallest gap as one response
 * to the wrapped observer and then completes that observer; errors pass straight through.
 */
package com.lorbenex.polars.speed;

import com.lorbenex.polars.server.speed.SpeedBytesProto;
import com.lorbenex.polars.server.speed.SpeedTestResponse;

import io.grpc.stub.StreamObserver;

class SpeedBytesObserver implements StreamObserver<SpeedBytesProto> {
    private final StreamObserver<SpeedTestResponse> responseObserver;
    /**
     * Zero means no message has been seen yet, so the first message only starts the clock and n
     * messages give n-1 gaps.
     */
    private long t = 0;
    private long max = 0;
    private long min = Long.MAX_VALUE;
    private long total = 0;
    private int count = 0;

    SpeedBytesObserver(StreamObserver<SpeedTestResponse> responseObserver) {
        this.responseObserver = responseObserver;
    }

    @Override
    public void onNext(SpeedBytesProto speedBytesProto) {
        if (t != 0) {
            update();
        } else {
            t = System.nanoTime();
        }
    }

    private void update() {
        long current = System.nanoTime();
        long diff = current - t;
        max = Math.max(max, diff);
        min = Math.min(min, diff);
        total += diff;
        t = current;
        count++;
    }

    @Override
    public void onError(Throwable throwable) {
        responseObserver.onError(throwable);
    }

    @Override
    public void onCompleted() {
        // With fewer than two messages count is zero, so avg and max are 0 and min stays
        // Long.MAX_VALUE.
        responseObserver.onNext(SpeedTestResponse.newBuilder()
                .setAvg(count == 0 ? 0 : total / count)
                .setMax(max)
                .setMin(min).build());
        responseObserver.onCompleted();
    }

}
