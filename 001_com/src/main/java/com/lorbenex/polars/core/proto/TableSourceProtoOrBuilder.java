/*
 * Read-only view of a table-source plan entry, common to the message and its builder: a
 * snapshot-table byte payload, a schema name, assignments held as two separate repeated lists
 * (variable references and column infos), and a repeated list of output variable references.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface TableSourceProtoOrBuilder extends MessageOrBuilder {

    ByteString getSnapTable();

    String getSchemaName();

    ByteString getSchemaNameBytes();

    /**
     * Assignment keys and assignment values are distinct repeated fields with their own counts, so
     * nothing here forces them to the same length; code that pairs them by index should first
     * compare getAssignmentsKeyCount with getAssignmentsValueCount.
     */
    List<RowexpressionMeta.VariableReferenceProto> getAssignmentsKeyList();

    RowexpressionMeta.VariableReferenceProto getAssignmentsKey(int index);

    int getAssignmentsKeyCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getAssignmentsKeyOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getAssignmentsKeyOrBuilder(int index);

    List<ColumnInfoProto> getAssignmentsValueList();

    ColumnInfoProto getAssignmentsValue(int index);

    int getAssignmentsValueCount();

    List<? extends ColumnInfoProtoOrBuilder> getAssignmentsValueOrBuilderList();

    ColumnInfoProtoOrBuilder getAssignmentsValueOrBuilder(int index);

    List<RowexpressionMeta.VariableReferenceProto> getOutputsList();

    RowexpressionMeta.VariableReferenceProto getOutputs(int index);

    int getOutputsCount();

    List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> getOutputsOrBuilderList();

    RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(int index);
}
