/*
 * Blocking gRPC client for a cache node's result cache, which stores and fetches byte payloads by
 * a long key. create asks the master for rows of the node-info system table whose node type is
 * "cache", requires exactly one such row, and opens a channel to that node's default address with
 * size and timeout limits taken from configuration. Every call then runs on a stub with a new
 * deadline.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.channel.ChannelInfo;
import com.lorbenex.polars.channel.ChannelManager;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.net.AddressProtoUtils;
import com.lorbenex.polars.net.ClusterAddressSet;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.meta.CacheServiceGrpc;
import com.lorbenex.polars.server.meta.GetResultCacheRequest;
import com.lorbenex.polars.server.meta.StoreResultCacheRequest;
import com.lorbenex.polars.spi.constant.sys.table.NodeInfoTableMeta;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;

import io.grpc.Deadline;
import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

class Worker2CacheClient {
    private final CacheServiceGrpc.CacheServiceBlockingStub cacheServiceBlockingStub;
    /**
     * Milliseconds, used both as the channel's connect timeout and as the per-call deadline.
     */
    private final long connectionTimeout;

    private Worker2CacheClient(ManagedChannel channel, long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.cacheServiceBlockingStub = CacheServiceGrpc.newBlockingStub(channel);
    }

    void storeResultCache(long key, byte[] cache) {
        StoreResultCacheRequest.Builder builder = StoreResultCacheRequest.newBuilder();
        builder.setKey(key);
        // ByteString.copyFrom copies the array, so later changes to the caller's array do not
        // reach the request.
        builder.setCache(ByteString.copyFrom(cache));
        getCacheStubWithOptions().storeResultCache(builder.build());
    }

    BytesValue getResultCache(long key) {
        GetResultCacheRequest.Builder builder = GetResultCacheRequest.newBuilder();
        builder.setKey(key);
        return getCacheStubWithOptions().getResultCache(builder.build());
    }

    private CacheServiceGrpc.CacheServiceBlockingStub getCacheStubWithOptions() {
        // A Deadline is an absolute point in time, so a new one is made per call; with 3000 ms,
        // each request must finish within 3 s of being issued.
        return cacheServiceBlockingStub.withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    static Worker2CacheClient create(Worker2MasterClient client, Configuration configuration) {
        RelationBuilder builder = RelationBuilder.create();
        SimpleRelationTable table = new SimpleRelationTable("default_schema",
                SystemTableField.NODE_INFO_TABLE_META_INFO.getTableName(),
                Arrays.stream(NodeInfoTableMeta.colNames()).collect(Collectors.toList()), 0L);
        builder.scan(table);
        // Keeps only nodes whose type column equals "cache".
        builder.filter(builder.col(NodeInfoTableMeta.COL_NODE_TYPE.getName()).eq("cache"));

        List<NodeRoleInfoProto> nodes = client.getNodesByRelation(builder.build());
        // If there is no cache node or there is more than one, creation fails here.
        Preconditions.checkState(nodes.size() == 1);

        NodeRoleInfoProto nodeInfo = nodes.get(0);
        ClusterAddressSet clusterAddressSet = AddressProtoUtils.transformAddressSet(nodeInfo.getAddressSet());
        ChannelInfo.ChannelInfoBuilder infoBuilder = ChannelInfo.builder()
                .setAddress(clusterAddressSet.getDefaultAddress().get())
                .setConnectMaxMetaDataSize(configuration.getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_METADATA_SIZE))
                .setConnectMaxMessageSize(configuration.getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE))
                .setConnectTimeOut(configuration.getIntValue(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS));
        ManagedChannel channel = ChannelManager.createChannel(infoBuilder.build());
        return new Worker2CacheClient(channel, configuration.getIntValue(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS));
    }
}
