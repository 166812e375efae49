/*
 * Read-only view of one window function call, shared by the message and its builder: an alias,
 * argument expressions, an integer kind code, optional argument and return types, an optional
 * filter expression, ordering keys and three boolean modifiers.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface WindowBIFunctionCallProtoOrBuilder extends MessageOrBuilder {

    String getAlias();

    ByteString getAliasBytes();

    List<RowexpressionMeta.RowExpressionProto> getArgsList();

    RowexpressionMeta.RowExpressionProto getArgs(int index);

    int getArgsCount();

    List<? extends RowexpressionMeta.RowExpressionProtoOrBuilder> getArgsOrBuilderList();

    RowexpressionMeta.RowExpressionProtoOrBuilder getArgsOrBuilder(int index);

    /**
     * The kind is a plain int rather than an enum, so any int value can be stored.
     */
    int getWindowFunKind();

    /**
     * Under protobuf rules an unset message field's getter returns the default instance rather
     * than null, so check hasArgType, hasReturnType and hasFilter before relying on those values.
     */
    boolean hasArgType();

    RowexpressionMeta.DataTypeProto getArgType();

    RowexpressionMeta.DataTypeProtoOrBuilder getArgTypeOrBuilder();

    boolean hasReturnType();

    RowexpressionMeta.DataTypeProto getReturnType();

    RowexpressionMeta.DataTypeProtoOrBuilder getReturnTypeOrBuilder();

    boolean hasFilter();

    RowexpressionMeta.RowExpressionProto getFilter();

    RowexpressionMeta.RowExpressionProtoOrBuilder getFilterOrBuilder();

    List<SortSchemaProto> getOrderKeysList();

    SortSchemaProto getOrderKeys(int index);

    int getOrderKeysCount();

    List<? extends SortSchemaProtoOrBuilder> getOrderKeysOrBuilderList();

    SortSchemaProtoOrBuilder getOrderKeysOrBuilder(int index);

    boolean getIgnoreNulls();

    boolean getDistinct();

    boolean getApproximate();
}
