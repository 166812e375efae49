/*
 * Read-only view of a window plan node shared by the message and its builder: a node id, an
 * optional source node, grouping variables, sort schemas, window function calls held as a key list
 * of variables beside a value list of call descriptions, and output variables. Each repeated field
 * has list, indexed, count and OrBuilder accessors, and an indexed getter given a position outside
 * zero to count minus one throws IndexOutOfBoundsException.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface WindowBINodeProtoOrBuilder extends MessageOrBuilder {

    long getId();

    /**
     * An unset source is told apart only by hasSource, since getSource then returns the default
     * instance rather than null.
     */
    boolean hasSource();

    PlanNodeProto getSource();

    PlanNodeProtoOrBuilder getSourceOrBuilder();

    List<RowexpressionMeta.VariableReferenceProto> getGroupingSetList();

    RowexpressionMeta.VariableReferenceProto getGroupingSet(int index);

    int getGroupingSetCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getGroupingSetOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupingSetOrBuilder(int index);

    List<SortSchemaProto> getOrderSchemasList();

    SortSchemaProto getOrderSchemas(int index);

    int getOrderSchemasCount();

    List<? extends SortSchemaProtoOrBuilder> getOrderSchemasOrBuilderList();

    SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(int index);

    /**
     * Function-call keys and values are independent repeated fields, so equal lengths are not
     * guaranteed here; before pairing key i with value i, check that getFunctionCallsKeyCount
     * equals getFunctionCallsValueCount.
     */
    List<RowexpressionMeta.VariableReferenceProto> getFunctionCallsKeyList();

    RowexpressionMeta.VariableReferenceProto getFunctionCallsKey(int index);

    int getFunctionCallsKeyCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getFunctionCallsKeyOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getFunctionCallsKeyOrBuilder(int index);

    List<WindowBIFunctionCallProto> getFunctionCallsValueList();

    WindowBIFunctionCallProto getFunctionCallsValue(int index);

    int getFunctionCallsValueCount();

    List<? extends WindowBIFunctionCallProtoOrBuilder> getFunctionCallsValueOrBuilderList();

    WindowBIFunctionCallProtoOrBuilder getFunctionCallsValueOrBuilder(int index);

    List<RowexpressionMeta.VariableReferenceProto> getOutputsList();

    RowexpressionMeta.VariableReferenceProto getOutputs(int index);

    int getOutputsCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getOutputsOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(int index);
}
