package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by WriteConfig and its Builder, so callers can read either one without
 * building first.
 */
public interface WriteConfigOrBuilder extends
        // @@protoc_insertion_point(interface_extends:grpc.WriteConfig)
        MessageOrBuilder {

    /**
     * <code>.grpc.ExecConfig execConfig = 1;</code>
     */
    boolean hasExecConfig();

    /**
     * <code>.grpc.ExecConfig execConfig = 1;</code>
     */
    ExecConfig getExecConfig();

    /**
     * <code>.grpc.ExecConfig execConfig = 1;</code>
     */
    ExecConfigOrBuilder getExecConfigOrBuilder();

    /**
     * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
     */
    boolean hasDataInputConfig();

    /**
     * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
     */
    DataInputConfig getDataInputConfig();

    /**
     * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
     */
    DataInputConfigOrBuilder getDataInputConfigOrBuilder();
}
