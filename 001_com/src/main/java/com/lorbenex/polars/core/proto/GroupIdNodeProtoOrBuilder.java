/*
 * Read-only view of a group-id plan node: its id, the grouping-set variable references, the name
 * of the column it adds, and an optional source plan node.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface GroupIdNodeProtoOrBuilder extends MessageOrBuilder {
    long getId();

    List<RowexpressionMeta.VariableReferenceProto> getGroupingSetList();

    /**
     * Valid indexes run from zero to getGroupingSetCount() minus one.
     */
    RowexpressionMeta.VariableReferenceProto getGroupingSet(int index);

    int getGroupingSetCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getGroupingSetOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupingSetOrBuilder(int index);

    String getNewColumnName();

    ByteString getNewColumnNameBytes();

    /**
     * Check this before getSource to tell an unset source from a set one.
     */
    boolean hasSource();

    PlanNodeProto getSource();

    PlanNodeProtoOrBuilder getSourceOrBuilder();
}
