package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.EmptyOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by the shuffle output message and its Builder. The message getters return a
 * default instance when a field is absent, so use hasSingleInfo or hasHashInfo to tell absence
 * from an empty value. single_info holds an Empty, so for it only presence carries meaning.
 */
public interface ShuffleOutputProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.v2.ShuffleOutputProto)
        MessageOrBuilder {

    /**
     * <pre>
     *继承自PlanFragmentProto的字段
     * </pre>
     *
     * <code>int64 id = 1;</code>
     */
    long getId();

    /**
     * <code>.plannode.v2.ShuffleTypeProto shuffle_type = 2;</code>
     */
    int getShuffleTypeValue();
    /**
     * <code>.plannode.v2.ShuffleTypeProto shuffle_type = 2;</code>
     */
    ShuffleTypeProto getShuffleType();

    /**
     * <pre>
     *一对一shuffle算子的相关信息
     * </pre>
     *
     * <code>.google.protobuf.Empty single_info = 3;</code>
     */
    boolean hasSingleInfo();
    /**
     * <pre>
     *一对一shuffle算子的相关信息
     * </pre>
     *
     * <code>.google.protobuf.Empty single_info = 3;</code>
     */
    Empty getSingleInfo();
    /**
     * <pre>
     *一对一shuffle算子的相关信息
     * </pre>
     *
     * <code>.google.protobuf.Empty single_info = 3;</code>
     */
    EmptyOrBuilder getSingleInfoOrBuilder();

    /**
     * <pre>
     *hash shuffle算子的相关信息
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hash_info = 4;</code>
     */
    boolean hasHashInfo();
    /**
     * <pre>
     *hash shuffle算子的相关信息
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hash_info = 4;</code>
     */
    HashPartitionInfoProto getHashInfo();
    /**
     * <pre>
     *hash shuffle算子的相关信息
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hash_info = 4;</code>
     */
    HashPartitionInfoProtoOrBuilder getHashInfoOrBuilder();

    /**
     * <pre>
     *shuffle后数据帧的格式
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto output_format = 5;</code>
     */
    int getOutputFormatValue();
    /**
     * <pre>
     *shuffle后数据帧的格式
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto output_format = 5;</code>
     */
    DataFormatProto getOutputFormat();

    /**
     * Reports which member of the shuffle_info oneof is set, or that none is. It is stored apart
     * from shuffle_type, and nothing here keeps the two in agreement.
     */
    ShuffleOutputProto.ShuffleInfoCase getShuffleInfoCase();
}
