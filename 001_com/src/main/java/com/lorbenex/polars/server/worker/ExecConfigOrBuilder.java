package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read view shared by an execution config message and its builder. Parameters map string keys to
 * string values.
 */
public interface ExecConfigOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The resourceName.
     */
    String getResourceName();

    /**
     * @return The bytes for resourceName.
     */
    ByteString
    getResourceNameBytes();

    /**
     * @return The threadLimit.
     */
    int getThreadLimit();

    /**
     * @return The memoryCapacity.
     */
    long getMemoryCapacity();

    /**
     * @return The priorityLevel.
     */
    int getPriorityLevel();

    /**
     * @return The enum numeric value on the wire for queryTaskType.
     */
    int getQueryTaskTypeValue();

    /**
     * @return The queryTaskType.
     */
    QueryTaskType getQueryTaskType();

    int getParametersCount();

    boolean containsParameters(
            String key);

    /**
     * Use {@link #getParametersMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getParameters();

    Map<String, String>
    getParametersMap();

    /**
     * Returns defaultValue when the key is absent.
     */
    String getParametersOrDefault(
            String key,
            String defaultValue);

    /**
     * Throws when the key is absent, unlike getParametersOrDefault.
     */
    String getParametersOrThrow(
            String key);

    /**
     * @return The executionTimeoutMs.
     */
    long getExecutionTimeoutMs();
}
