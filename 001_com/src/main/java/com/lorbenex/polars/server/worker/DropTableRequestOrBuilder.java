package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.api.proto.TableIdentifierProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by DropTableRequest and its builder. getTableIdentity never returns null: an
 * unset field yields the default instance, and an unset getIsPurge yields false.
 */
public interface DropTableRequestOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>TableIdentifierProto tableIdentity = 1;</code>
     *
     * @return Whether the tableIdentity field is set.
     */
    boolean hasTableIdentity();

    /**
     * <code>TableIdentifierProto tableIdentity = 1;</code>
     *
     * @return The tableIdentity.
     */
    TableIdentifierProto getTableIdentity();

    /**
     * <code>TableIdentifierProto tableIdentity = 1;</code>
     */
    TableIdentifierProtoOrBuilder getTableIdentityOrBuilder();

    /**
     * <code>bool isPurge = 2;</code>
     *
     * @return The isPurge.
     */
    boolean getIsPurge();
}
