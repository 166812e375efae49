package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only view shared by a SnapTableInfoProto message and its builder, so code that only reads
 * fields can take either. The number in each code tag is the field's wire identity. Renaming a
 * field keeps encoded data readable, but renumbering one does not. No field uses tag 5, which is
 * why tableType is 6. Each enum field has two getters. The Value getter returns the raw wire
 * number, even one that matches no constant; the other returns the typed constant. getColumnInfo
 * and getColumnInfoOrBuilder take an index from 0 to getColumnInfoCount() - 1.
 */
public interface SnapTableInfoProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:table_v2.SnapTableInfoProto)
        MessageOrBuilder {

    /**
     * <pre>
     * 库名
     * </pre>
     *
     * <code>string table_space = 1;</code>
     *
     * @return The tableSpace.
     */
    String getTableSpace();

    /**
     * <pre>
     * 库名
     * </pre>
     *
     * <code>string table_space = 1;</code>
     *
     * @return The bytes for tableSpace.
     */
    ByteString
    getTableSpaceBytes();

    /**
     * <pre>
     * 表名
     * </pre>
     *
     * <code>string table_name = 2;</code>
     *
     * @return The tableName.
     */
    String getTableName();

    /**
     * <pre>
     * 表名
     * </pre>
     *
     * <code>string table_name = 2;</code>
     *
     * @return The bytes for tableName.
     */
    ByteString
    getTableNameBytes();

    /**
     * <pre>
     * 版本号
     * </pre>
     *
     * <code>int64 version = 3;</code>
     *
     * @return The version.
     */
    long getVersion();

    /**
     * <pre>
     * 表列信息
     * </pre>
     *
     * <code>repeated .table_v2.ColumnInfoProto column_info = 4;</code>
     */
    List<ColumnInfoProto>
    getColumnInfoList();

    /**
     * <pre>
     * 表列信息
     * </pre>
     *
     * <code>repeated .table_v2.ColumnInfoProto column_info = 4;</code>
     */
    ColumnInfoProto getColumnInfo(int index);

    /**
     * <pre>
     * 表列信息
     * </pre>
     *
     * <code>repeated .table_v2.ColumnInfoProto column_info = 4;</code>
     */
    int getColumnInfoCount();

    /**
     * <pre>
     * 表列信息
     * </pre>
     *
     * <code>repeated .table_v2.ColumnInfoProto column_info = 4;</code>
     */
    List<? extends ColumnInfoProtoOrBuilder>
    getColumnInfoOrBuilderList();

    /**
     * <pre>
     * 表列信息
     * </pre>
     *
     * <code>repeated .table_v2.ColumnInfoProto column_info = 4;</code>
     */
    ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(
            int index);

    /**
     * <pre>
     * 表类型
     * </pre>
     *
     * <code>.table_v2.TableType tableType = 6;</code>
     *
     * @return The enum numeric value on the wire for tableType.
     */
    int getTableTypeValue();

    /**
     * <pre>
     * 表类型
     * </pre>
     *
     * <code>.table_v2.TableType tableType = 6;</code>
     *
     * @return The tableType.
     */
    TableType getTableType();

    /**
     * <pre>
     * 操作类型
     * </pre>
     *
     * <code>.table_v2.TableOperationType operationType = 7;</code>
     *
     * @return The enum numeric value on the wire for operationType.
     */
    int getOperationTypeValue();

    /**
     * <pre>
     * 操作类型
     * </pre>
     *
     * <code>.table_v2.TableOperationType operationType = 7;</code>
     *
     * @return The operationType.
     */
    TableOperationType getOperationType();

    /**
     * <pre>
     * 存储类型
     * </pre>
     *
     * <code>.table_v2.StorageTypeProto storageType = 8;</code>
     *
     * @return The enum numeric value on the wire for storageType.
     */
    int getStorageTypeValue();

    /**
     * <pre>
     * 存储类型
     * </pre>
     *
     * <code>.table_v2.StorageTypeProto storageType = 8;</code>
     *
     * @return The storageType.
     */
    StorageTypeProto getStorageType();

    /**
     * <pre>
     * 模式名
     * </pre>
     *
     * <code>string schema_name = 9;</code>
     *
     * @return The schemaName.
     */
    String getSchemaName();

    /**
     * <pre>
     * 模式名
     * </pre>
     *
     * <code>string schema_name = 9;</code>
     *
     * @return The bytes for schemaName.
     */
    ByteString
    getSchemaNameBytes();

    /**
     * <pre>
     * 创建时间
     * </pre>
     *
     * <code>int64 createTime = 10;</code>
     *
     * @return The createTime.
     */
    long getCreateTime();
}
