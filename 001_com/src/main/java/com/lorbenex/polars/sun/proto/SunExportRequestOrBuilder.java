package com.lorbenex.polars.sun.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by the message and its builder. hasParameters tells an unset field from a
 * default value.
 */
public interface SunExportRequestOrBuilder extends

    MessageOrBuilder {

    /**
     * <code>.sun.SunParameterProto parameters = 1;</code>
     * @return Whether the parameters field is set.
     */
    boolean hasParameters();
    /**
     * <code>.sun.SunParameterProto parameters = 1;</code>
     * @return The parameters.
     */
    SunParameterProto getParameters();
    /**
     * <code>.sun.SunParameterProto parameters = 1;</code>
     */
    SunParameterProtoOrBuilder getParametersOrBuilder();
}
