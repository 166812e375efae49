/*
 * Read-only view of a union plan node shared by the message and its builder: a node id, repeated
 * child plan nodes, repeated output variables and repeated output-to-inputs entries. Each repeated
 * field offers list, indexed, count and OrBuilder accessors.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface UnionNodeProtoOrBuilder extends MessageOrBuilder {

    long getId();

    List<PlanNodeProto> getSourcesList();

    PlanNodeProto getSources(int index);

    int getSourcesCount();

    List<? extends PlanNodeProtoOrBuilder> getSourcesOrBuilderList();

    PlanNodeProtoOrBuilder getSourcesOrBuilder(int index);

    List<RowexpressionMeta.VariableReferenceProto> getOutputsList();

    RowexpressionMeta.VariableReferenceProto getOutputs(int index);

    int getOutputsCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getOutputsOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(int index);

    /**
     * Output-to-inputs entries are a nested entry message kept as a repeated field, so this
     * interface rules out neither duplicate entries nor an entry count that differs from
     * getOutputsCount.
     */
    List<UnionNodeProto.OutputInputsEntryProto> getOutputs2InputList();

    UnionNodeProto.OutputInputsEntryProto getOutputs2Input(int index);

    int getOutputs2InputCount();

    List<? extends UnionNodeProto.OutputInputsEntryProtoOrBuilder> getOutputs2InputOrBuilderList();

    UnionNodeProto.OutputInputsEntryProtoOrBuilder getOutputs2InputOrBuilder(int index);
}
