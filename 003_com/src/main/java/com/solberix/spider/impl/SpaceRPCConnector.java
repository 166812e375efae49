/*
 * Answers the same space-usage queries as the in-process connector by calling a remote service
 * through the blocking stub inherited from AbstractBlockRPCConnector. Each method sends one
 * request and returns the long data field of the reply. A StatusRuntimeException is passed to
 * RPCExceptionUtils.handle, and whatever that returns is thrown.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.solberix.spider.api.SpaceConnector;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.SpaceServiceGrpc;
import com.solberix.spider.rpc.generated.StringInfo;
import com.solberix.spider.rpc.generated.VoidInfo;

public class SpaceRPCConnector extends AbstractBlockRPCConnector<SpaceServiceGrpc.SpaceServiceBlockingStub> implements SpaceConnector {
    public SpaceRPCConnector(SpaceServiceGrpc.SpaceServiceBlockingStub blockingStub) {
        super(blockingStub);
    }

    @Override
    public long getTableSpaceUsed(String tableName) {
        try {
            return blockingStub.getTableSpaceUsed(StringInfo.newBuilder().setData(tableName).build()).getData();
        } catch (StatusRuntimeException e) {
            // The handled exception is thrown rather than returned, so the method never ends
            // without a value.
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public long getDBSpaceUsed() {
        try {
            // The database and partition queries take no argument, so an empty VoidInfo message is
            // sent.
            return blockingStub.getDBSpaceUsed(VoidInfo.newBuilder().build()).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public long getPartitionTotalSize() {
        try {
            return blockingStub.getPartitionTotalSize(VoidInfo.newBuilder().build()).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public long getPartitionUsableSize() {
        try {
            return blockingStub.getPartitionUsableSize(VoidInfo.newBuilder().build()).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }
}
