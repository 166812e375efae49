package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.api.proto.SnapTableIdentityProto;
import com.lorbenex.polars.api.proto.SnapTableIdentityProtoOrBuilder;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.proto.v2.table.BlockIdSquareProto;
import com.lorbenex.polars.proto.v2.table.BlockIdSquareProtoOrBuilder;
import com.lorbenex.polars.proto.v2.table.StorageTypeProto;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by the table source message and its Builder. The map named in the field
 * comments is carried as two separate repeated fields, so each key is paired with the value at the
 * same index. This interface does not check that the two counts match, and it does not reject the
 * same key appearing twice. snap_table_identity and block_id_square read as default instances when
 * absent, so check hasSnapTableIdentity and hasBlockIdSquare first. getStorageTypeValue keeps enum
 * numbers unknown to this build, which getStorageType reports as UNRECOGNIZED. Unlike the plan
 * node views, this one has no id field.
 */
public interface TableSourceProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.v2.TableSourceProto)
        MessageOrBuilder {

    /**
     * <code>.api.SnapTableIdentityProto snap_table_identity = 1;</code>
     */
    boolean hasSnapTableIdentity();
    /**
     * <code>.api.SnapTableIdentityProto snap_table_identity = 1;</code>
     */
    SnapTableIdentityProto getSnapTableIdentity();
    /**
     * <code>.api.SnapTableIdentityProto snap_table_identity = 1;</code>
     */
    SnapTableIdentityProtoOrBuilder getSnapTableIdentityOrBuilder();

    /**
     * <pre>
     * map的K值是TableScanNode的输出列
     * </pre>
     *
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    java.util.List<VariableReferenceProto>
    getAssignmentsKeyList();
    /**
     * <pre>
     * map的K值是TableScanNode的输出列
     * </pre>
     *
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    VariableReferenceProto getAssignmentsKey(int index);
    /**
     * <pre>
     * map的K值是TableScanNode的输出列
     * </pre>
     *
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    int getAssignmentsKeyCount();
    /**
     * <pre>
     * map的K值是TableScanNode的输出列
     * </pre>
     *
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    java.util.List<? extends VariableReferenceProtoOrBuilder>
    getAssignmentsKeyOrBuilderList();
    /**
     * <pre>
     * map的K值是TableScanNode的输出列
     * </pre>
     *
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    VariableReferenceProtoOrBuilder getAssignmentsKeyOrBuilder(
            int index);

    /**
     * <pre>
     * V值是表列
     * </pre>
     *
     * <code>repeated .plannode.v2.ColumnInfoProto assignments_value = 3;</code>
     */
    java.util.List<ColumnInfoProto>
    getAssignmentsValueList();
    /**
     * <pre>
     * V值是表列
     * </pre>
     *
     * <code>repeated .plannode.v2.ColumnInfoProto assignments_value = 3;</code>
     */
    ColumnInfoProto getAssignmentsValue(int index);
    /**
     * <pre>
     * V值是表列
     * </pre>
     *
     * <code>repeated .plannode.v2.ColumnInfoProto assignments_value = 3;</code>
     */
    int getAssignmentsValueCount();
    /**
     * <pre>
     * V值是表列
     * </pre>
     *
     * <code>repeated .plannode.v2.ColumnInfoProto assignments_value = 3;</code>
     */
    java.util.List<? extends ColumnInfoProtoOrBuilder>
    getAssignmentsValueOrBuilderList();
    /**
     * <pre>
     * V值是表列
     * </pre>
     *
     * <code>repeated .plannode.v2.ColumnInfoProto assignments_value = 3;</code>
     */
    ColumnInfoProtoOrBuilder getAssignmentsValueOrBuilder(
            int index);

    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    java.util.List<VariableReferenceProto>
    getOutputsList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    VariableReferenceProto getOutputs(int index);
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    int getOutputsCount();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    java.util.List<? extends VariableReferenceProtoOrBuilder>
    getOutputsOrBuilderList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    VariableReferenceProtoOrBuilder getOutputsOrBuilder(
            int index);

    /**
     * <pre>
     *掌管的block_id的方形
     * </pre>
     *
     * <code>.table.v2.BlockIdSquareProto block_id_square = 5;</code>
     */
    boolean hasBlockIdSquare();
    /**
     * <pre>
     *掌管的block_id的方形
     * </pre>
     *
     * <code>.table.v2.BlockIdSquareProto block_id_square = 5;</code>
     */
    BlockIdSquareProto getBlockIdSquare();
    /**
     * <pre>
     *掌管的block_id的方形
     * </pre>
     *
     * <code>.table.v2.BlockIdSquareProto block_id_square = 5;</code>
     */
    BlockIdSquareProtoOrBuilder getBlockIdSquareOrBuilder();

    /**
     * <pre>
     *存储类别
     * </pre>
     *
     * <code>.table.v2.StorageTypeProto storage_type = 6;</code>
     */
    int getStorageTypeValue();
    /**
     * <pre>
     *存储类别
     * </pre>
     *
     * <code>.table.v2.StorageTypeProto storage_type = 6;</code>
     */
    StorageTypeProto getStorageType();
}
