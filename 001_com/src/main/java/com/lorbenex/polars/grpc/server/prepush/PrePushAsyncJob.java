/*
 * Contract for the work a prepush stream observer drives: it classifies each request, handles it
 * by type, and is stopped once when the stream ends, optionally waiting for its threads.
 */
package com.lorbenex.polars.grpc.server.prepush;

import io.grpc.stub.StreamObserver;

public interface PrePushAsyncJob<RES, REQ> {
    PrePushREQType getReqType(REQ value);

    void asyncInit(REQ value, StreamObserver<RES> responseObserver) throws Exception;

    void asyncStartPush(REQ value, StreamObserver<RES> responseObserver) throws Exception;

    void next(REQ value) throws Exception;

    void custom(REQ value, StreamObserver<RES> responseObserver) throws Exception;

    void stop(boolean waitSubThreadFinish);
}
