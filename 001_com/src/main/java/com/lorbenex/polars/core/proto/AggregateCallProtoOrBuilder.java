package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read accessors shared by the aggregate call message and its builder.
 */
public interface AggregateCallProtoOrBuilder
        extends MessageOrBuilder {

    int getAggregation();

    /**
     * <pre>
     * 输入元数据
     * </pre>
     */
    boolean hasArgType();

    /**
     * <pre>
     * 输入元数据
     * </pre>
     */
    RowexpressionMeta.DataTypeProto getArgType();

    /**
     * <pre>
     * 输入元数据
     * </pre>
     */
    RowexpressionMeta.DataTypeProtoOrBuilder getArgTypeOrBuilder();

    /**
     * <pre>
     * 输出元数据
     * </pre>
     */
    boolean hasReturnType();

    /**
     * <pre>
     * 输出元数据
     * </pre>
     */
    RowexpressionMeta.DataTypeProto getReturnType();

    /**
     * <pre>
     * 输出元数据
     * </pre>
     */
    RowexpressionMeta.DataTypeProtoOrBuilder getReturnTypeOrBuilder();

    /**
     * If false, getInput returns the default instance instead of null.
     */
    boolean hasInput();

    RowexpressionMeta.VariableReferenceProto getInput();

    /**
     * Gives the nested builder while building, so reading does not force a build.
     */
    RowexpressionMeta.VariableReferenceProtoOrBuilder getInputOrBuilder();

    int getAggregatePeriod();

    /**
     * For a missing alias this returns the protobuf default for strings.
     */
    String getAlias();

    /**
     * The same alias as a UTF-8 encoded ByteString.
     */
    ByteString
    getAliasBytes();

    /**
     * These flags have no has-method, so an unset flag reads the same as false.
     */
    boolean getDistinct();

    boolean getApproximate();

    boolean getIgnoreNulls();

    /**
     * <pre>
     * 函数参数
     * </pre>
     */
    List<RowexpressionMeta.RowExpressionProto>
    getOperandsList();

    /**
     * <pre>
     * 函数参数
     * </pre>
     */
    RowexpressionMeta.RowExpressionProto getOperands(int index);

    /**
     * <pre>
     * 函数参数
     * </pre>
     */
    int getOperandsCount();

    /**
     * <pre>
     * 函数参数
     * </pre>
     */
    List<? extends RowexpressionMeta.RowExpressionProtoOrBuilder>
    getOperandsOrBuilderList();

    /**
     * <pre>
     * 函数参数
     * </pre>
     */
    RowexpressionMeta.RowExpressionProtoOrBuilder getOperandsOrBuilder(
            int index);

    /**
     * <pre>
     * 排序信息
     * </pre>
     */
    List<SortSchemaProto>
    getOrderKeysList();

    /**
     * <pre>
     * 排序信息
     * </pre>
     */
    SortSchemaProto getOrderKeys(int index);

    /**
     * <pre>
     * 排序信息
     * </pre>
     */
    int getOrderKeysCount();

    /**
     * <pre>
     * 排序信息
     * </pre>
     */
    List<? extends SortSchemaProtoOrBuilder>
    getOrderKeysOrBuilderList();

    /**
     * <pre>
     * 排序信息
     * </pre>
     */
    SortSchemaProtoOrBuilder getOrderKeysOrBuilder(
            int index);

    /**
     * <pre>
     * 过滤条件
     * </pre>
     */
    boolean hasFilter();

    /**
     * <pre>
     * 过滤条件
     * </pre>
     */
    RowexpressionMeta.RowExpressionProto getFilter();

    /**
     * <pre>
     * 过滤条件
     * </pre>
     */
    RowexpressionMeta.RowExpressionProtoOrBuilder getFilterOrBuilder();
}
