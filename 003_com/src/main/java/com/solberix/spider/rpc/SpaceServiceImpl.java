/*
 * Reports storage sizes over gRPC: the space used by one table or by the whole database, and the
 * total and usable size of a partition. Each size goes back as a long in a LongInfo reply. Each
 * handler creates a new SpaceInProcessConnector, makes one call, replies once and completes.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.spider.impl.SpaceInProcessConnector;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.SpaceServiceGrpc;
import com.solberix.spider.rpc.generated.StringInfo;
import com.solberix.spider.rpc.generated.VoidInfo;

public class SpaceServiceImpl extends SpaceServiceGrpc.SpaceServiceImplBase {
    @Override
    public void getTableSpaceUsed(StringInfo request, StreamObserver<LongInfo> responseObserver) {
        String tableName = request.getData();
        // The size is passed through unconverted, so its unit is whatever the connector reports.
        long spaceSize = new SpaceInProcessConnector().getTableSpaceUsed(tableName);
        responseObserver.onNext(LongInfo.newBuilder().setData(spaceSize).build());
        responseObserver.onCompleted();
    }

    @Override
    public void getDBSpaceUsed(VoidInfo request, StreamObserver<LongInfo> responseObserver) {
        // This call and the two partition calls take no arguments, so the VoidInfo request is
        // ignored.
        long spaceSize =  new SpaceInProcessConnector().getDBSpaceUsed();
        responseObserver.onNext(LongInfo.newBuilder().setData(spaceSize).build());
        responseObserver.onCompleted();
    }

    @Override
    public void getPartitionTotalSize(VoidInfo request, StreamObserver<LongInfo> responseObserver) {
        // The connector alone decides which partition is measured.
        long spaceSize =  new SpaceInProcessConnector().getPartitionTotalSize();
        responseObserver.onNext(LongInfo.newBuilder().setData(spaceSize).build());
        responseObserver.onCompleted();
    }

    @Override
    public void getPartitionUsableSize(VoidInfo request, StreamObserver<LongInfo> responseObserver) {
        long spaceSize =  new SpaceInProcessConnector().getPartitionUsableSize();
        responseObserver.onNext(LongInfo.newBuilder().setData(spaceSize).build());
        responseObserver.onCompleted();
    }
}
