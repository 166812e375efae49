package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * This read view is shared by TableChangeProto and its builder. getTypeValue returns the raw
 * number from the wire, which stays available even when it matches no TableChangeType constant.
 */
public interface TableChangeProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.TableChangeProto)
        MessageOrBuilder {

    /**
     * <pre>
     * 表变化的类型
     * </pre>
     *
     * <code>.api.TableChangeType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * <pre>
     * 表变化的类型
     * </pre>
     *
     * <code>.api.TableChangeType type = 1;</code>
     * @return The type.
     */
    TableChangeType getType();

    /**
     * <pre>
     * 设置表的属性，包含：.api.SetPropertyProto
     * </pre>
     *
     * @return Whether the setProperty field is set.
     */
    boolean hasSetProperty();
    /**
     * <pre>
     * 设置表的属性，包含：.api.SetPropertyProto
     * </pre>
     *
     * @return The setProperty.
     */
    SetPropertyProto getSetProperty();
    /**
     * <pre>
     * 设置表的属性，包含：.api.SetPropertyProto
     * </pre>
     */
    SetPropertyProtoOrBuilder getSetPropertyOrBuilder();

    /**
     * <pre>
     * 移除表的属性，包含：.api.RemovePropertyProto
     * </pre>
     *
     * <code>.api.RemovePropertyProto removeProperty = 3;</code>
     * @return Whether the removeProperty field is set.
     */
    boolean hasRemoveProperty();
    /**
     * <pre>
     * 移除表的属性，包含：.api.RemovePropertyProto
     * </pre>
     *
     * <code>.api.RemovePropertyProto removeProperty = 3;</code>
     * @return The removeProperty.
     */
    RemovePropertyProto getRemoveProperty();
    /**
     * <pre>
     * 移除表的属性，包含：.api.RemovePropertyProto
     * </pre>
     *
     * <code>.api.RemovePropertyProto removeProperty = 3;</code>
     */
    RemovePropertyProtoOrBuilder getRemovePropertyOrBuilder();

    /**
     * <pre>
     * 表的列发生变化：增加、删除、修改
     * </pre>
     *
     * <code>.api.ColumnChangeProto columnChang = 4;</code>
     * @return Whether the columnChang field is set.
     */
    boolean hasColumnChang();
    /**
     * <pre>
     * 表的列发生变化：增加、删除、修改
     * </pre>
     *
     * <code>.api.ColumnChangeProto columnChang = 4;</code>
     * @return The columnChang.
     */
    ColumnChangeProto getColumnChang();
    /**
     * <pre>
     * 表的列发生变化：增加、删除、修改
     * </pre>
     *
     * <code>.api.ColumnChangeProto columnChang = 4;</code>
     */
    ColumnChangeProtoOrBuilder getColumnChangOrBuilder();

    /**
     * Tells which change member is set. Check it, or the matching has method, before relying on a
     * get method, because a get alone cannot tell an unset member from an empty one.
     */
    public TableChangeProto.TableChangesCase getTableChangesCase();
}
