package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Protobuf interface {@code api.InsertBlockIdStatementInfoProto}
 */
public interface InsertBlockIdStatementInfoProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * @return Whether the tableAware field is set.
     */
    boolean hasTableAware();
    /**
     * @return The tableAware.
     */
    TableAwareInfoProto getTableAware();

    /**
     * Read-only view of tableAware. It may be a builder still being edited, so what it shows can
     * change after the call. Use hasTableAware to tell an unset field from a set one.
     */
    TableAwareInfoProtoOrBuilder getTableAwareOrBuilder();

    /**
     * @return The blockId.
     */
    long getBlockId();

    /**
     * @return A list containing the colNames.
     */
    List<java.lang.String>
    getColNamesList();
    /**
     * @return The count of colNames.
     */
    int getColNamesCount();
    /**
     * @param index The index of the element to return.
     * @return The colNames at the given index.
     */
    java.lang.String getColNames(int index);
    /**
     * @param index The index of the value to return.
     * @return The bytes of the colNames at the given index.
     */
    ByteString
    getColNamesBytes(int index);
}
