package com.lorbenex.polars.api.proto;

/**
 * Read accessors for a node's state. Each string field has a Bytes twin returning the same text as
 * UTF-8 bytes.
 */
public interface NodeStateProtoOrBuilder extends
        com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * @return The name.
     */
    String getName();
    /**
     * @return The bytes for name.
     */
    com.lorbenex.polars.protobuf.ByteString
    getNameBytes();

    /**
     * @return The state.
     */
    String getState();
    /**
     * @return The bytes for state.
     */
    com.lorbenex.polars.protobuf.ByteString
    getStateBytes();

    /**
     * @return The id.
     */
    String getId();
    /**
     * @return The bytes for id.
     */
    com.lorbenex.polars.protobuf.ByteString
    getIdBytes();

    /**
     * @return The usedRam.
     */
    String getUsedRam();
    /**
     * @return The bytes for usedRam.
     */
    com.lorbenex.polars.protobuf.ByteString
    getUsedRamBytes();

    /**
     * @return The etlTaskNumber.
     */
    int getEtlTaskNumber();

    /**
     * @return The queryTaskNumber.
     */
    int getQueryTaskNumber();

    /**
     * @return Whether the activeTasks field is set.
     */
    boolean hasActiveTasks();
    /**
     * @return The activeTasks.
     */
    TaskInfosProto getActiveTasks();
    /**
     * Pair with hasActiveTasks, since this getter alone does not show whether the field was set.
     */
    TaskInfosProtoOrBuilder getActiveTasksOrBuilder();

    /**
     * @return Whether the inactiveTasks field is set.
     */
    boolean hasInactiveTasks();
    /**
     * @return The inactiveTasks.
     */
    TaskInfosProto getInactiveTasks();
    /**
     * Pair with hasInactiveTasks for the same reason.
     */
    TaskInfosProtoOrBuilder getInactiveTasksOrBuilder();
}
