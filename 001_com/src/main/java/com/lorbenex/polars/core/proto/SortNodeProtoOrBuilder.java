/*
 * Read accessors for a sort plan node: its numeric id, an optional source plan node, an indexed
 * list of sort schemas and an indexed list of output variable references.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface SortNodeProtoOrBuilder extends MessageOrBuilder {
    long getId();

    /**
     * Lets callers check whether a source node is set before reading it through getSource.
     */
    boolean hasSource();

    PlanNodeProto getSource();

    PlanNodeProtoOrBuilder getSourceOrBuilder();

    List<SortSchemaProto> getOrderSchemasList();

    /**
     * Valid indexes run from zero to below getOrderSchemasCount().
     */
    SortSchemaProto getOrderSchemas(int index);

    int getOrderSchemasCount();

    List<? extends SortSchemaProtoOrBuilder> getOrderSchemasOrBuilderList();

    SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(int index);

    List<RowexpressionMeta.VariableReferenceProto> getOutputsList();

    RowexpressionMeta.VariableReferenceProto getOutputs(int index);

    int getOutputsCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getOutputsOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(int index);
}
