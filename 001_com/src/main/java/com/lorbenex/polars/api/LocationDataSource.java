/*
 * Describes a data source that carries a block's metadata, the id of the data buffer and the
 * channel that hold it, and a cluster address set with a single entry. The constructor is private,
 * so the static factory is the only way to build one: it resolves the host name and wraps it as
 * the default address. explain writes only the qualified name, and close has nothing to release.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.operation.ClusterAddress;
import com.lorbenex.polars.api.operation.ClusterAddressSet;
import com.lorbenex.polars.api.operation.ClusterAddressType;
import com.lorbenex.polars.api.operation.InetHostType;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LocationDataSource extends KnowBlockMetaDataSource {

    private final String dataBufferId;

    private final int channelId;

    private final BlockMeta blockMeta;

    private final ClusterAddressSet clusterAddress;

    private LocationDataSource(String qualifiedName, BlockMeta blockMeta, String dataBufferId, int channelId, ClusterAddressSet clusterAddress) {
        super(qualifiedName);
        this.dataBufferId = dataBufferId;
        this.channelId = channelId;
        this.blockMeta = blockMeta;
        this.clusterAddress = clusterAddress;
    }

    /**
     * InetAddress.getByName resolves the host at once, so an unknown host throws
     * UnknownHostException here and not on later use. The address set has a single entry, keyed by
     * DEFAULT_ADDRESS and typed HOSTNAME.
     */
    public static LocationDataSource create(String qualifiedName, BlockMeta blockMeta, String dataBufferId, int channelId,
                                            String host, int port) throws UnknownHostException {
        return new LocationDataSource(qualifiedName, blockMeta, dataBufferId, channelId,
                ClusterAddressSet.create(ImmutableMap.of(ClusterAddressType.DEFAULT_ADDRESS,
                ClusterAddress.create(ClusterAddressType.DEFAULT_ADDRESS, InetHostType.HOSTNAME, InetAddress.getByName(host), port))));
    }

    public String getDataBufferId() {
        return dataBufferId;
    }

    public int getChannelId() {
        return channelId;
    }

    public ClusterAddressSet getClusterAddress() {
        return clusterAddress;
    }

    @Override
    public BlockMeta getBlockMeta() {
        return blockMeta;
    }

    /**
     * Only qualifiedName is written. The buffer id, channel and address do not appear in the
     * explain output.
     */
    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        pw.item("qualifiedName", qualifiedName);
    }

    /**
     * Left empty because the source holds only plain values.
     */
    @Override
    public void close() throws IOException {
    }
}
