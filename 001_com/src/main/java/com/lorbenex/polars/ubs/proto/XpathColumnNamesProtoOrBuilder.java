package com.lorbenex.polars.ubs.proto;

/**
 * Read-side view shared by the message and its Builder, so path and column names can be read from
 * either without building. The Builder returns an unmodifiable view of its list; the message
 * returns its own list, which it never changes.
 */
public interface XpathColumnNamesProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:matrix.XpathColumnNamesProto)
        com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <pre>
     * xpath
     * </pre>
     *
     * <code>string path = 1;</code>
     * @return The path.
     */
    String getPath();
    /**
     * <pre>
     * xpath
     * </pre>
     *
     * <code>string path = 1;</code>
     * @return The bytes for path.
     */
    com.lorbenex.polars.protobuf.ByteString
            getPathBytes();

    /**
     * <pre>
     * 读列名列表
     * </pre>
     *
     * <code>repeated string columnName = 2;</code>
     * @return A list containing the columnName.
     */
    java.util.List<String>
    getColumnNameList();
    /**
     * <pre>
     * 读列名列表
     * </pre>
     *
     * <code>repeated string columnName = 2;</code>
     * @return The count of columnName.
     */
    int getColumnNameCount();
    /**
     * <pre>
     * 读列名列表
     * </pre>
     *
     * <code>repeated string columnName = 2;</code>
     * @param index The index of the element to return.
     * @return The columnName at the given index.
     */
    String getColumnName(int index);
    /**
     * <pre>
     * 读列名列表
     * </pre>
     *
     * <code>repeated string columnName = 2;</code>
     * @param index The index of the value to return.
     * @return The bytes of the columnName at the given index.
     */
    com.lorbenex.polars.protobuf.ByteString
    getColumnNameBytes(int index);
}
