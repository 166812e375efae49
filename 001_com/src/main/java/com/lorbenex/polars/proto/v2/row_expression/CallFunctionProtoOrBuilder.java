/*
 * Read-only accessors for a function-call expression: a function name, available as text or as raw
 * bytes, and an ordered, indexed list of argument expressions.
 */
package com.lorbenex.polars.proto.v2.row_expression;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface CallFunctionProtoOrBuilder extends MessageOrBuilder {
    String getFunctionName();

    ByteString getFunctionNameBytes();

    List<RowExpressionProto> getArgumentsList();

    RowExpressionProto getArguments(int index);

    int getArgumentsCount();

    /**
     * Gives the same arguments through their or-builder view, so they can be read whether the
     * holder is a finished message or a builder.
     */
    List<? extends RowExpressionProtoOrBuilder> getArgumentsOrBuilderList();

    RowExpressionProtoOrBuilder getArgumentsOrBuilder(int index);
}
