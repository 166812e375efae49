/*
 * Provides gRPC calls to check and delete tables and to read and write version digests. Each
 * request goes to a new SourceUpdateInProcessConnector, and the return value is wrapped in the
 * matching reply message. The class has no fields. Each handler sends one reply and completes, and
 * an exception from the connector ends the call without a reply.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.spider.impl.SourceUpdateInProcessConnector;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.SourceUpdateProto;
import com.solberix.spider.rpc.generated.SourceUpdateServiceGrpc;
import com.solberix.spider.rpc.generated.StringInfo;
import com.solberix.spider.rpc.generated.VoidInfo;

public class SourceUpdateServiceImpl extends SourceUpdateServiceGrpc.SourceUpdateServiceImplBase {
    @Override
    public void existTable(StringInfo request, StreamObserver<BoolInfo> responseObserver) {
        // The connector's boolean is sent back unchanged.
        boolean result = new SourceUpdateInProcessConnector().existTable(request.getData());
        responseObserver.onNext(BoolInfo.newBuilder().setData(result).build());
        responseObserver.onCompleted();
    }

    @Override
    public void deleteTable(StringInfo request, StreamObserver<BoolInfo> responseObserver) {
        boolean result = new SourceUpdateInProcessConnector().deleteTable(request.getData());
        responseObserver.onNext(BoolInfo.newBuilder().setData(result).build());
        responseObserver.onCompleted();
    }

    @Override
    public void readVersionDigest(StringInfo request, StreamObserver<SourceUpdateProto.VersionDataStruct> responseObserver) {
        // Protobuf setters throw NullPointerException on null, so the connector must return a
        // non-null string here.
        String data = new SourceUpdateInProcessConnector().readVersionDigest(request.getData());
        responseObserver.onNext(SourceUpdateProto.VersionDataStruct.newBuilder().setVersionData(data).build());
        responseObserver.onCompleted();
    }

    @Override
    public void writeVersionDigest(SourceUpdateProto.VersionStruct request, StreamObserver<VoidInfo> responseObserver) {
        // The digest is nested in the same VersionDataStruct that readVersionDigest returns, so a
        // value that was read can be written back unchanged.
        String data = request.getData().getVersionData();
        new SourceUpdateInProcessConnector().writeVersionDigest(request.getVersionFilePath(), data);
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void buildVersionFilePath(SourceUpdateProto.VersionBuildStruct request, StreamObserver<StringInfo> responseObserver) {
        // The path string built by the connector can be passed as versionFilePath to
        // writeVersionDigest.
        String result = new SourceUpdateInProcessConnector().buildVersionFilePath(request.getTableName(), request.getFileName());
        responseObserver.onNext(StringInfo.newBuilder().setData(result).build());
        responseObserver.onCompleted();
    }
}
