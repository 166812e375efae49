/*
 * Declares the read accessors shared by a window plan node message and its builder: a numeric id
 * plus five repeated fields, namely grouping keys, order schemas, function call keys, function
 * call values and outputs. Each repeated field is offered the same five ways: as a list, by index,
 * as a count, and as list and indexed views typed to the matching OrBuilder interface. The
 * function calls are split into separate key and value lists, and nothing in this interface ties
 * their counts together.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface WindowNodeProtoOrBuilder
        extends MessageOrBuilder {
    long getId();

    List<VariableReferenceProto> getGroupingKeysList();

    VariableReferenceProto getGroupingKeys(int index);

    int getGroupingKeysCount();

    List<? extends VariableReferenceProtoOrBuilder> getGroupingKeysOrBuilderList();

    VariableReferenceProtoOrBuilder getGroupingKeysOrBuilder(int index);

    List<SortSchemaProto> getOrderSchemasList();

    SortSchemaProto getOrderSchemas(int index);

    int getOrderSchemasCount();

    List<? extends SortSchemaProtoOrBuilder> getOrderSchemasOrBuilderList();

    SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(int index);

    List<VariableReferenceProto> getFunctionCallsKeyList();

    VariableReferenceProto getFunctionCallsKey(int index);

    int getFunctionCallsKeyCount();

    List<? extends VariableReferenceProtoOrBuilder> getFunctionCallsKeyOrBuilderList();

    VariableReferenceProtoOrBuilder getFunctionCallsKeyOrBuilder(int index);

    List<WindowCallProto> getFunctionCallsValueList();

    WindowCallProto getFunctionCallsValue(int index);

    int getFunctionCallsValueCount();

    List<? extends WindowCallProtoOrBuilder> getFunctionCallsValueOrBuilderList();

    WindowCallProtoOrBuilder getFunctionCallsValueOrBuilder(int index);

    List<VariableReferenceProto> getOutputsList();

    VariableReferenceProto getOutputs(int index);

    int getOutputsCount();

    List<? extends VariableReferenceProtoOrBuilder> getOutputsOrBuilderList();

    VariableReferenceProtoOrBuilder getOutputsOrBuilder(int index);
}
