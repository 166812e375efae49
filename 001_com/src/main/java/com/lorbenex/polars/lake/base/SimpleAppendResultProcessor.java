/*
 * Sends append results back over a gRPC response stream for one connection. Each reported result
 * is converted to proto, wrapped in an APPEND_RESULT SyncResponse, sent with onNext and logged by
 * process id; close completes the stream. Both methods lock the processor because a gRPC
 * StreamObserver must not be called from several threads at once, and the lock also keeps onNext
 * from racing onCompleted.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.lake.base.result.PdlAppendBlockResult;
import com.lorbenex.polars.lake.utils.LakeObject2Proto;
import com.lorbenex.polars.server.worker.SyncResponse;
import com.lorbenex.polars.server.worker.SyncResponseType;

import io.grpc.stub.StreamObserver;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleAppendResultProcessor implements AppendResultProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleAppendResultProcessor.class);

    private final String connectionId;
    private final StreamObserver<SyncResponse> responseObserver;

    public SimpleAppendResultProcessor(String connectionId, StreamObserver<SyncResponse> responseObserver) {
        this.connectionId = connectionId;
        this.responseObserver = responseObserver;
    }

    @Override
    public synchronized void reportResult(PdlAppendBlockResult pdlAppendBlockResult) {
        SyncResponse response = SyncResponse.newBuilder()
                .setType(SyncResponseType.APPEND_RESULT)
                .setAppendResult(LakeObject2Proto.transformBlockAppenderResult(pdlAppendBlockResult.getAppendBlockResultInfo())).build();
        this.responseObserver.onNext(response);
        LOGGER.info("Report append block result, process id : " + pdlAppendBlockResult.getAppendBlockResultInfo().getProcessId());
    }

    @Override
    public synchronized void close() throws IOException {
        this.responseObserver.onCompleted();
    }

}
