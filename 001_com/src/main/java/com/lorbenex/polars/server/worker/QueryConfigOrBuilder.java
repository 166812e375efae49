package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by QueryConfig and its builder. getExecConfig is never null, so hasExecConfig
 * tells whether the field is set.
 */
public interface QueryConfigOrBuilder extends
        // @@protoc_insertion_point(interface_extends:QueryConfig)
        MessageOrBuilder {

    /**
     * <code>.ExecConfig execConfig = 1;</code>
     *
     * @return Whether the execConfig field is set.
     */
    boolean hasExecConfig();

    /**
     * <code>.ExecConfig execConfig = 1;</code>
     *
     * @return The execConfig.
     */
    ExecConfig getExecConfig();

    /**
     * <code>.ExecConfig execConfig = 1;</code>
     */
    ExecConfigOrBuilder getExecConfigOrBuilder();
}
