/*
 * Gives read access to a data source record: a MetaProto and a ClusterAddressSetProto, each with a
 * presence check and a read-only view, plus a buffer id string and an integer channel id.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface LocationDataSourceProtoOrBuilder extends
        MessageOrBuilder {

    boolean hasMetaProto();
    MetaProto getMetaProto();
    MetaProtoOrBuilder getMetaProtoOrBuilder();

    boolean hasLocation();
    ClusterAddressSetProto getLocation();
    ClusterAddressSetProtoOrBuilder getLocationOrBuilder();

    String getDataBufferId();
    ByteString
    getDataBufferIdBytes();

    int getChannelId();
}
