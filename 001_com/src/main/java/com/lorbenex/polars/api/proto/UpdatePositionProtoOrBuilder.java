package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only accessors shared by UpdatePositionProto and its Builder, so code can read either one
 * the same way. getColumnPosition never returns null: when field 2 is unset it returns the default
 * instance, so hasColumnPosition is the only way to tell "unset" from "set to an empty message".
 */
public interface UpdatePositionProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.UpdatePositionProto)
        MessageOrBuilder {

    /**
     * <pre>
     *字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @return A list containing the filedNames.
     */
    List<String>
    getFiledNamesList();
    /**
     * <pre>
     *字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @return The count of filedNames.
     */
    int getFiledNamesCount();
    /**
     * <pre>
     *字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param index The index of the element to return.
     * @return The filedNames at the given index.
     */
    String getFiledNames(int index);
    /**
     * <pre>
     *字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param index The index of the value to return.
     * @return The bytes of the filedNames at the given index.
     */
    ByteString
    getFiledNamesBytes(int index);

    /**
     * <code>.api.ColumnPositionProto columnPosition = 2;</code>
     * @return Whether the columnPosition field is set.
     */
    boolean hasColumnPosition();
    /**
     * <code>.api.ColumnPositionProto columnPosition = 2;</code>
     * @return The columnPosition.
     */
    ColumnPositionProto getColumnPosition();
    /**
     * <code>.api.ColumnPositionProto columnPosition = 2;</code>
     */
    ColumnPositionProtoOrBuilder getColumnPositionOrBuilder();
}
