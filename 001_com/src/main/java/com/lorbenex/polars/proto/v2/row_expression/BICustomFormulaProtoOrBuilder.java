/*
 * Declares the read accessors shared by a custom formula message and its builder: a repeated list
 * of row expressions, a class name readable either as a String or as a ByteString, and a return
 * type message field paired with hasReturnType to tell whether it is set.
 */
package com.lorbenex.polars.proto.v2.row_expression;

import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface BICustomFormulaProtoOrBuilder
        extends MessageOrBuilder {
    List<RowExpressionProto> getRowExpressionsList();

    RowExpressionProto getRowExpressions(int index);

    int getRowExpressionsCount();

    List<? extends RowExpressionProtoOrBuilder> getRowExpressionsOrBuilderList();

    RowExpressionProtoOrBuilder getRowExpressionsOrBuilder(int index);

    String getClassName();

    ByteString getClassNameBytes();

    boolean hasReturnType();

    DataTypeProto getReturnType();

    DataTypeProtoOrBuilder getReturnTypeOrBuilder();
}
