/*
 * Handles one ETL update request. The Java-deserialized ETLInfo is run by
 * UpdateInProcessConnector.etl, and the resulting TableSavedInfo is sent back Java-serialized. The
 * future is registered under the request id only while the handler waits on it.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.etl.ETLInfo;
import com.solberix.base.concurrent.future.Future;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.rpc.UpdateServiceImpl;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.fr.log.FineLoggerFactory;

public class ETLUpdateServerObserver extends UpdateServerObserver<UpdateProto.ETLInfo, UpdateProto.ETLResult> {
    public ETLUpdateServerObserver(StreamObserver<UpdateProto.ETLResult> resStreamObserver) {
        super(resStreamObserver);
    }

    @Override
    protected void handler(UpdateProto.ETLInfo request) {
        // Decoded outside the try, so a bad payload throws out of handler instead of producing an
        // error reply.
        ETLInfo etlInfo = (ETLInfo) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        String reqId = request.getReqId();
        try {
            Future<TableSavedInfo> future = new UpdateInProcessConnector().etl(etlInfo);
            UpdateServiceImpl.addReqFuture(reqId, future);
            // Blocks until the ETL ends; any throwable from it or from serializing the result is
            // sent to the client by the catch.
            TableSavedInfo result = future.getUntilEnd();
            UpdateProto.ETLResult reply = UpdateProto.ETLResult.newBuilder()
                    .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(result)))
                    .build();
            responseObserver.onNext(reply);
            responseObserver.onCompleted();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "updateETL error");
            RPCExceptionUtils.onError(responseObserver, e);
        } finally {
            UpdateServiceImpl.removeReqFuture(reqId);
        }
    }

    @Override
    protected String getLogPrefix() {
        // Label used in log lines for this request type.
        return "updateETL";
    }
}
