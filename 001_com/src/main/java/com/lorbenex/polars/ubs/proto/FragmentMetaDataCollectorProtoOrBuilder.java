package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read accessors shared by the message and its Builder, so code can read collector from either
 * without caring which it holds.
 */
public interface FragmentMetaDataCollectorProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:matrix.FragmentMetaDataCollectorProto)
        MessageOrBuilder {

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    List<FragmentMetaDataProto> getCollectorList();

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    FragmentMetaDataProto getCollector(int index);

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    int getCollectorCount();

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    List<? extends FragmentMetaDataProtoOrBuilder> getCollectorOrBuilderList();

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    FragmentMetaDataProtoOrBuilder getCollectorOrBuilder(int index);
}
