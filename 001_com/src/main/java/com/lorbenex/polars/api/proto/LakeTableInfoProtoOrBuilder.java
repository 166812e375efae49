package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;
import java.util.Map;

/**
 * Read access shared by the message and its builder. The fields are the database name, the schema
 * (a second-level namespace in some databases), the table name, column info, partition info under
 * the name partitionFiled, and table config as a string map. getTableConfig is deprecated in favor
 * of getTableConfigMap. getTableConfigOrDefault returns the given default for a missing key.
 * getTableConfigOrThrow throws for a missing key, so check containsTableConfig first when the key
 * may be absent.
 */
public interface LakeTableInfoProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * 数据库名字
     * </pre>
     *
     * @return The dbName.
     */
    String getDbName();
    /**
     * <pre>
     * 数据库名字
     * </pre>
     *
     * @return The bytes for dbName.
     */
    ByteString
    getDbNameBytes();

    /**
     * <pre>
     * 模式(有些数据库作为二级命名空间)
     * </pre>
     *
     * @return The schemaName.
     */
    String getSchemaName();
    /**
     * <pre>
     * 模式(有些数据库作为二级命名空间)
     * </pre>
     *
     * @return The bytes for schemaName.
     */
    ByteString
    getSchemaNameBytes();

    /**
     * <pre>
     * 表名字
     * </pre>
     *
     * @return The tableName.
     */
    String getTableName();
    /**
     * <pre>
     * 表名字
     * </pre>
     *
     * @return The bytes for tableName.
     */
    ByteString
    getTableNameBytes();

    /**
     * <pre>
     * 列信息
     * </pre>
     */
    List<ColumnInfoProto>
    getColumnInfoList();
    /**
     * <pre>
     * 列信息
     * </pre>
     */
    ColumnInfoProto getColumnInfo(int index);
    /**
     * <pre>
     * 列信息
     * </pre>
     */
    int getColumnInfoCount();
    /**
     * <pre>
     * 列信息
     * </pre>
     */
    List<? extends ColumnInfoProtoOrBuilder>
    getColumnInfoOrBuilderList();
    /**
     * <pre>
     * 列信息
     * </pre>
     */
    ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(
            int index);

    /**
     * <pre>
     * 表分区信息
     * </pre>
     */
    List<PartitionFieldProto>
    getPartitionFiledList();
    /**
     * <pre>
     * 表分区信息
     * </pre>
     */
    PartitionFieldProto getPartitionFiled(int index);
    /**
     * <pre>
     * 表分区信息
     * </pre>
     */
    int getPartitionFiledCount();
    /**
     * <pre>
     * 表分区信息
     * </pre>
     */
    List<? extends PartitionFieldProtoOrBuilder>
    getPartitionFiledOrBuilderList();
    /**
     * <pre>
     * 表分区信息
     * </pre>
     */
    PartitionFieldProtoOrBuilder getPartitionFiledOrBuilder(
            int index);

    /**
     * <pre>
     * 表配置信息
     * </pre>
     */
    int getTableConfigCount();
    /**
     * <pre>
     * 表配置信息
     * </pre>
     */
    boolean containsTableConfig(
            String key);
    /**
     * Use {@link #getTableConfigMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getTableConfig();
    /**
     * <pre>
     * 表配置信息
     * </pre>
     */
    Map<String, String>
    getTableConfigMap();
    /**
     * <pre>
     * 表配置信息
     * </pre>
     */

    String getTableConfigOrDefault(
            String key,
            String defaultValue);
    /**
     * <pre>
     * 表配置信息
     * </pre>
     */

    String getTableConfigOrThrow(
            String key);
}
