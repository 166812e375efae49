/*
 * Read-only view of an unnest plan node common to the message and its builder: a node id, an
 * optional source node, repeated replicate and unnest column references, an ordinality flag and an
 * optional ordinality variable.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface UnnestNodeProtoOrBuilder extends MessageOrBuilder {

    long getId();

    boolean hasSource();

    PlanNodeProto getSource();

    PlanNodeProtoOrBuilder getSourceOrBuilder();

    List<RowexpressionMeta.VariableReferenceProto> getReplicateColsList();

    RowexpressionMeta.VariableReferenceProto getReplicateCols(int index);

    int getReplicateColsCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getReplicateColsOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getReplicateColsOrBuilder(int index);

    List<RowexpressionMeta.VariableReferenceProto> getUnnestColsList();

    RowexpressionMeta.VariableReferenceProto getUnnestCols(int index);

    int getUnnestColsCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getUnnestColsOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getUnnestColsOrBuilder(int index);

    /**
     * The boolean flag and the ordinality message are separate fields that this interface does not
     * tie together, so a true flag with hasOrdinality false, or the reverse, can be represented.
     */
    boolean getWithOrdinality();

    boolean hasOrdinality();

    RowexpressionMeta.VariableReferenceProto getOrdinality();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getOrdinalityOrBuilder();
}
