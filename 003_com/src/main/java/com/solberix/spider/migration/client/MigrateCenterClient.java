/*
 * Implements MigrateCenter as a gRPC client over one ManagedChannel, which every call and every
 * fetcher it creates share. Engine calls serialize the identifier with MigrationUtils into the
 * request and make a blocking call. A StatusRuntimeException is turned into the exception returned
 * by RPCExceptionUtils.handle, which is then thrown. Closing the client shuts the channel down,
 * which also ends any TableDataFetcherClient built from it.
 */
package com.solberix.spider.migration.client;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.ManagedChannel;
import com.lorbenex.grpc.shaded.io.grpc.ManagedChannelBuilder;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.solberix.config.ClientConfig;
import com.solberix.config.GrpcKey;
import com.solberix.spider.migration.api.EngineIdentifier;
import com.solberix.spider.migration.api.MigrateCenter;
import com.solberix.spider.migration.api.TableDataFetcher;
import com.solberix.spider.migration.common.MigrationUtils;
import com.solberix.spider.migration.server.EngineSource;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.EngineMigrateProto;
import com.solberix.spider.rpc.generated.EngineMigrateServiceGrpc;

import java.io.IOException;

public class MigrateCenterClient implements MigrateCenter {

    private static final String PREFIX = "MigrateCenterClient";

    private final ManagedChannel channel;

    public MigrateCenterClient(String ip, int port){
        // The channel uses plaintext and takes its inbound metadata and message size limits from
        // ClientConfig, so the largest reply it accepts depends on those settings.
        this.channel = ManagedChannelBuilder.forAddress(ip, port)
                .maxInboundMetadataSize(ClientConfig.INSTANCE.getInt(GrpcKey.GRPC_META_MAX_SIZE))
                .maxInboundMessageSize(ClientConfig.INSTANCE.getInt(GrpcKey.GRPC_MESSAGE_MAX_SIZE))
                .usePlaintext()
                .build();
    }

    @Override
    public EngineSource retainEngine(EngineIdentifier identifier) {
        try {
            // Stubs are lightweight wrappers over the channel, so making a new one per call opens
            // no new connection.
            final EngineMigrateServiceGrpc.EngineMigrateServiceBlockingStub stub =
                    EngineMigrateServiceGrpc.newBlockingStub(channel);
            stub.retainEngine(EngineMigrateProto.RetainEngineRequest.newBuilder()
                    .setIdentifier(ByteString.copyFrom(MigrationUtils.identifierToBytes(identifier)))
                    .build());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
        return null;
    }

    @Override
    public void closeEngine(EngineIdentifier identifier) {
        try {
            final EngineMigrateServiceGrpc.EngineMigrateServiceBlockingStub stub =
                    EngineMigrateServiceGrpc.newBlockingStub(channel);
            stub.closeEngine(EngineMigrateProto.CloseEngineRequest.newBuilder()
                    .setIdentifier(ByteString.copyFrom(MigrationUtils.identifierToBytes(identifier)))
                    .build());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TableDataFetcher fetcher(EngineIdentifier identifier) {
        // No remote call happens here; the fetcher reuses this channel and makes its calls only
        // when used.
        return new TableDataFetcherClient(channel, identifier);
    }

    @Override
    public void close() throws IOException {

        // shutdownNow cancels calls still in flight, including open row streams, rather than
        // waiting for them to finish.
        channel.shutdownNow();

    }
}
