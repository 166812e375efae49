/*
 * Converts client-side API objects into protobuf messages: lake write settings, table schema
 * changes, table and lake metadata, data blocks, relation trees, row expressions, aggregate and
 * window calls, cluster addresses, node selectors, and custom executor or serializer
 * configurations. All methods are static and keep no state, and each one builds a fresh message
 * builder and returns the built message. Enum mappers switch value by value, and most throw
 * UnsupportedOperationException for a value they do not list, so a new API enum constant needs a
 * matching case. Expressions nested inside calls, frames and summaries recurse through
 * transformRowExpression, and relation trees go through transformNode.
 */
package com.lorbenex.polars.client.transform;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.SqlExecuteModule;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.custom.execute.Blocks2CrossConfig;
import com.lorbenex.polars.api.custom.execute.BlocksConfig;
import com.lorbenex.polars.api.custom.execute.CrossSortConfig;
import com.lorbenex.polars.api.custom.execute.CustomExecuteConfig;
import com.lorbenex.polars.api.custom.execute.CustomExecuteConfigVisitor;
import com.lorbenex.polars.api.custom.execute.StreamCrossConfig;
import com.lorbenex.polars.api.custom.execute.TreeSortInfo;
import com.lorbenex.polars.api.custom.serializer.Cross2XYNodeConfig;
import com.lorbenex.polars.api.custom.serializer.CustomSerializerConfig;
import com.lorbenex.polars.api.custom.serializer.CustomSerializerConfigVisitor;
import com.lorbenex.polars.api.lake.DeleteWriterInfo;
import com.lorbenex.polars.api.lake.DeltaWriterInfo;
import com.lorbenex.polars.api.lake.LakeTableInfo;
import com.lorbenex.polars.api.lake.LakeWriteBlockType;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.OverwriteWriteInfo;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.api.lake.UpsertLakeWriteInfo;
import com.lorbenex.polars.api.meta.ResourceInfoType;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.operation.ClusterAddress;
import com.lorbenex.polars.api.operation.ClusterAddressSet;
import com.lorbenex.polars.api.operation.ClusterAddressType;
import com.lorbenex.polars.api.proto.AccessoryColumnInfoProto;
import com.lorbenex.polars.api.proto.AddColumnProto;
import com.lorbenex.polars.api.proto.AggregateCallProto;
import com.lorbenex.polars.api.proto.AggregateKindProto;
import com.lorbenex.polars.api.proto.AggregatePeriod;
import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.ClusterAddressProto;
import com.lorbenex.polars.api.proto.ClusterAddressSetProto;
import com.lorbenex.polars.api.proto.ClusterAddressTypeProto;
import com.lorbenex.polars.api.proto.ColumnCategoryTypeProto;
import com.lorbenex.polars.api.proto.ColumnChangeProto;
import com.lorbenex.polars.api.proto.ColumnChangeType;
import com.lorbenex.polars.api.proto.ColumnInfoProto;
import com.lorbenex.polars.api.proto.ColumnPositionProto;
import com.lorbenex.polars.api.proto.ColumnPositionType;
import com.lorbenex.polars.api.proto.ColumnProto;
import com.lorbenex.polars.api.proto.DataTypeProto;
import com.lorbenex.polars.api.proto.DeleteColumnProto;
import com.lorbenex.polars.api.proto.JoinTypeProto;
import com.lorbenex.polars.api.proto.LakeTableInfoProto;
import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.api.proto.N2NAllowJoinProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.NodeRoleType;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.api.proto.PartitionFieldProto;
import com.lorbenex.polars.api.proto.PartitionType;
import com.lorbenex.polars.api.proto.RemovePropertyProto;
import com.lorbenex.polars.api.proto.RenameColumnProto;
import com.lorbenex.polars.api.proto.ResourceInfoProto;
import com.lorbenex.polars.api.proto.ResourceTypeProto;
import com.lorbenex.polars.api.proto.RowExpressionProto;
import com.lorbenex.polars.api.proto.ScalarKindProto;
import com.lorbenex.polars.api.proto.SetPropertyProto;
import com.lorbenex.polars.api.proto.StorageTypeProto;
import com.lorbenex.polars.api.proto.TableChangeProto;
import com.lorbenex.polars.api.proto.TableChangeType;
import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.api.proto.TableInfoProto;
import com.lorbenex.polars.api.proto.TableType;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.UpdateCommentProto;
import com.lorbenex.polars.api.proto.UpdatePositionProto;
import com.lorbenex.polars.api.proto.UpdateTypeProto;
import com.lorbenex.polars.api.proto.WindowBICallProto;
import com.lorbenex.polars.api.proto.WindowBIKindProto;
import com.lorbenex.polars.api.proto.WindowBoundProto;
import com.lorbenex.polars.api.proto.WindowCallProto;
import com.lorbenex.polars.api.proto.WindowFrameProto;
import com.lorbenex.polars.api.proto.WindowKindProto;
import com.lorbenex.polars.api.proto.WindowTypeProto;
import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.N2NJoin;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.WindowBIKind;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.AggregateKind;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.ScalarKind;
import com.lorbenex.polars.api.relation.expresion.WindowBICall;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.api.relation.expresion.WindowFrame;
import com.lorbenex.polars.api.relation.expresion.WindowKind;
import com.lorbenex.polars.api.relation.expresion.WindowType;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.lorbenex.polars.cluster.node.NodeIdSelectorCondition;
import com.lorbenex.polars.cluster.node.NodeResourceSelectorCondition;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.cluster.node.NodeSelectorCondition;
import com.lorbenex.polars.cluster.node.NodeTransactionSelectorCondition;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.Blocks2CrossConfigProto;
import com.lorbenex.polars.server.worker.Cross2XYNodeConfigProto;
import com.lorbenex.polars.server.worker.CrossSortConfigProto;
import com.lorbenex.polars.server.worker.CustomExecutorRequestType;
import com.lorbenex.polars.server.worker.CustomProcessorConfigProto;
import com.lorbenex.polars.server.worker.CustomSerializeConfigProto;
import com.lorbenex.polars.server.worker.CustomSerializerType;
import com.lorbenex.polars.server.worker.GroupPageInfoProto;
import com.lorbenex.polars.server.worker.IndexAggregationPairProto;
import com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto;
import com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto;
import com.lorbenex.polars.server.worker.LakeOverwriteIsolationLevel;
import com.lorbenex.polars.server.worker.LakeOverwriteModeProto;
import com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto;
import com.lorbenex.polars.server.worker.LakeWriteDataOpTypeProto;
import com.lorbenex.polars.server.worker.LakeWriteFileFormatProto;
import com.lorbenex.polars.server.worker.LakeWriteInfoProto;
import com.lorbenex.polars.server.worker.LakeWriteModeProto;
import com.lorbenex.polars.server.worker.NodeSelectorConditionProto;
import com.lorbenex.polars.server.worker.NodeSelectorConditionTypeProto;
import com.lorbenex.polars.server.worker.NodeSelectorProto;
import com.lorbenex.polars.server.worker.NodeTypeProto;
import com.lorbenex.polars.server.worker.ResourceInfo4Apply;
import com.lorbenex.polars.server.worker.SecondaryAggregationType;
import com.lorbenex.polars.server.worker.SecondaryIndexAggregationPairProto;
import com.lorbenex.polars.server.worker.SqlExecType;
import com.lorbenex.polars.server.worker.StreamCrossConfigProto;
import com.lorbenex.polars.server.worker.TableDestinationType;
import com.lorbenex.polars.server.worker.TreeSortInfoProto;
import com.lorbenex.polars.server.worker.TreeSortTypeProto;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.WriteFileFormat;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.partition.DayPartitionField;
import com.lorbenex.polars.spi.data.partition.HoursPartitionField;
import com.lorbenex.polars.spi.data.partition.IdentityPartitionField;
import com.lorbenex.polars.spi.data.partition.MonthPartitionField;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.data.partition.TruncatePartitionField;
import com.lorbenex.polars.spi.data.partition.YearPartitionField;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.TransformUtil;

import io.grpc.netty.shaded.io.netty.buffer.ByteBufOutputStream;
import io.grpc.netty.shaded.io.netty.buffer.Unpooled;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

/**
 * API结构体转换为Proto
 */
public class API2Proto {
    /**
     * Builds the lake write message in two parts: the file format, which is set before the mode is
     * examined, and a mode-specific sub-message. For UPSERT, DELTA, DELETE and OVERWRITE, the
     * write info is unwrapped to the subclass that mode requires, and Preconditions.checkArgument
     * rejects it when the runtime class does not match, e.g. an UPSERT mode on a plain
     * LakeWriteInfo. APPEND carries nothing beyond mode and format. A null write mode makes the
     * switch throw NullPointerException, as Java does when switching on a null enum.
     */
    public static LakeWriteInfoProto transformLakeWriteInfo(LakeWriteInfo lakeWriteInfo) {
        LakeWriteInfoProto.Builder lakeWriteBuilder = LakeWriteInfoProto.newBuilder();
        // The format is converted first, so an unsupported format throws before any write-mode
        // check runs, even for APPEND.
        lakeWriteBuilder.setWriteFileFormat(transLakeWriteFileFormat(lakeWriteInfo.getWriteFileFormat()));
        switch (lakeWriteInfo.getWriteMode()) {
            case APPEND:
                return lakeWriteBuilder.setWriteMode(LakeWriteModeProto.APPEND).build();
            case UPSERT:
                // unwrap yields an empty Optional when the object is not an UpsertLakeWriteInfo,
                // and the check below then rejects it with a message naming the mode.
                Optional<UpsertLakeWriteInfo> upsertLakeWriteInfo = lakeWriteInfo.unwrap(UpsertLakeWriteInfo.class);
                Preconditions.checkArgument(upsertLakeWriteInfo.isPresent(), "The class must be UpsertLakeWriteInfo.class when write mode is " + lakeWriteInfo.getWriteMode());
                // The equality field names are copied in list order into the upsert sub-message;
                // DELTA and DELETE below follow the same shape with their own sub-message types.
                return lakeWriteBuilder.setWriteMode(LakeWriteModeProto.UPSERT).setUpsert(LakeUpsertWriteModeProto.newBuilder()
                        .addAllEqualityFieldNames(upsertLakeWriteInfo.get().getEqualityFiledNames()).build()).build();
            case DELTA:
                Optional<DeltaWriterInfo> deltaWriterInfo = lakeWriteInfo.unwrap(DeltaWriterInfo.class);
                Preconditions.checkArgument(deltaWriterInfo.isPresent(), "The class must be DeltaWriterInfo.class when write mode is " + lakeWriteInfo.getWriteMode());
                return lakeWriteBuilder.setWriteMode(LakeWriteModeProto.DELTA).setDelta(LakeDeltaWriteModeProto.newBuilder()
                        .addAllEqualityFieldNames(deltaWriterInfo.get().getEqualityFiledNames()).build()).build();
            case DELETE:
                Optional<DeleteWriterInfo> deleteWriterInfo = lakeWriteInfo.unwrap(DeleteWriterInfo.class);
                Preconditions.checkArgument(deleteWriterInfo.isPresent(), "The class must be DeleteWriterInfo.class when write mode is " + lakeWriteInfo.getWriteMode());
                return lakeWriteBuilder.setWriteMode(LakeWriteModeProto.DELETE).setDelete(LakeDeleteWriteModeProto.newBuilder()
                        .addAllEqualityFieldNames(deleteWriterInfo.get().getEqualityFiledNames()).build()).build();
            case OVERWRITE:
                // The overwrite sub-message is filled in two steps, isolation level first and then
                // the snapshot check, and both read the unwrapped OverwriteWriteInfo.
                LakeOverwriteModeProto.Builder overwriteBuilder = LakeOverwriteModeProto.newBuilder();
                Optional<OverwriteWriteInfo> optional = lakeWriteInfo.unwrap(OverwriteWriteInfo.class);
                Preconditions.checkArgument(optional.isPresent(), "The class must be OverwriteWriteInfo.class when write mode is " + lakeWriteInfo.getWriteMode());
                // Only SERIALIZABLE and SNAPSHOT isolation levels are mapped; any other level
                // throws UnsupportedOperationException with no message, after the Preconditions
                // check has already passed.
                switch (optional.get().getIsolationLevel()) {
                    case SERIALIZABLE:
                        overwriteBuilder.setLevel(LakeOverwriteIsolationLevel.SERIALIZABLE);
                        break;
                    case SNAPSHOT:
                        overwriteBuilder.setLevel(LakeOverwriteIsolationLevel.SNAPSHOT);
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }
                // The snapshot check is encoded as a boolean that is always written plus an id
                // that is set only when present, so the receiver reads the flag to decide whether
                // the id field means anything. With an empty Optional only the false flag is sent.
                if (optional.get().getCheckFormSnapshot().isPresent()) {
                    overwriteBuilder.setHasCheckFromSnapshotId(true).setCheckFromSnapshotId(optional.get().getCheckFormSnapshot().get());
                } else {
                    overwriteBuilder.setHasCheckFromSnapshotId(false);
                }
                return lakeWriteBuilder.setWriteMode(LakeWriteModeProto.OVERWRITE)
                        .setOverwrite(overwriteBuilder.build()).build();
            // Reached for any write mode not listed above; the exception message includes the mode
            // so the caller can see which one was refused.
            default:
                throw new UnsupportedOperationException("Can't support lake write mode : " + lakeWriteInfo.getWriteMode());
        }

    }

    /**
     * Converts each map entry to one address message. The proto type comes from the map key
     * through transClusterAddressType, while host, port and the address-type string come from the
     * value, that string being the name of the value's own ClusterAddressType. Entries appear in
     * the map's iteration order. transformClusterAddressSet below builds the same message type
     * from the values alone, via transformAddress, and fills the address-type string from the inet
     * host type instead.
     */
    public static ClusterAddressSetProto transClusterAddressSet(ClusterAddressSet clusterAddressSet) {
        ClusterAddressSetProto.Builder builder = ClusterAddressSetProto.newBuilder();
        clusterAddressSet.getMaps().forEach((k, v) -> {
            builder.addAddresses(ClusterAddressProto.newBuilder()
                    .setType(transClusterAddressType(k))
                    .setAddress(v.getHost()).setAddressType(v.getClusterAddressType().name()).setPort(v.getPort()).build());
        });
        return builder.build();
    }

    /**
     * Accepts only DEFAULT_ADDRESS. A map key of any other type, such as EXPOSE_TO_CLIENT_DATA,
     * makes transClusterAddressSet throw, whereas transformAddressType accepts all three known
     * types.
     */
    private static ClusterAddressTypeProto transClusterAddressType(ClusterAddressType clusterAddressType) {
        switch (clusterAddressType) {
            case DEFAULT_ADDRESS:
                return ClusterAddressTypeProto.DEFAULT_ADDRESS_PROTO;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Maps the operation type of a lake write block to its proto value, which carries a _BLOCK
     * suffix; any type other than APPEND, UPSERT or DELETE throws.
     */
    public static LakeWriteDataOpTypeProto transLakeWriteBlockType(LakeWriteBlockType lakeWriteBlockType) {
        switch (lakeWriteBlockType) {
            case APPEND:
                return LakeWriteDataOpTypeProto.APPEND_BLOCK;
            case UPSERT:
                return LakeWriteDataOpTypeProto.UPSERT_BLOCK;
            case DELETE:
                return LakeWriteDataOpTypeProto.DELETE_BLOCK;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Only PARQUET and AVRO are mapped; any other WriteFileFormat throws with the format named in
     * the message, which aborts transformLakeWriteInfo before its mode switch.
     */
    private static LakeWriteFileFormatProto transLakeWriteFileFormat(WriteFileFormat writeFileFormat) {
        switch (writeFileFormat) {
            case PARQUET:
                return LakeWriteFileFormatProto.PARQUET;
            case AVRO:
                return LakeWriteFileFormatProto.AVRO;
            default:
                throw new UnsupportedOperationException("Can't support file format : " + writeFileFormat);
        }
    }

    /**
     * Dispatches on the runtime class of the change. Any ColumnChange is passed whole to
     * transformColumnChange, which narrows it further, while SetProperty and RemoveProperty are
     * encoded inline with their property key and, for SetProperty, the value. Any other class
     * throws with the change's toString. A null argument fails every instanceof test and then
     * throws NullPointerException at the toString call.
     */
    public static TableChangeProto transformTableChange(TableChange tableChange) {
        TableChangeProto.Builder builder = TableChangeProto.newBuilder();
        if (tableChange instanceof TableChange.ColumnChange) {
            builder.setType(TableChangeType.COLUMN_CHANGE);
            // The type tag is set on the builder before the column sub-message is attached.
            // transformColumnChange throws for a ColumnChange subtype it does not know, so no
            // half-filled message is returned.
            return builder.setColumnChang(transformColumnChange(tableChange)).build();
        } else if (tableChange instanceof TableChange.SetProperty) {
            return builder.setType(TableChangeType.SET_PROPERTY)
                    .setSetProperty(SetPropertyProto.newBuilder().setProperty(((TableChange.SetProperty) tableChange).property())
                            .setValue(((TableChange.SetProperty) tableChange).value()).build()).build();
        } else if (tableChange instanceof TableChange.RemoveProperty) {
            return builder.setType(TableChangeType.REMOVE_PROPERTY)
                    .setRemoveProperty(RemovePropertyProto.newBuilder()
                            .setProperty(((TableChange.RemoveProperty) tableChange).property()).build()).build();
        }
        throw new UnsupportedOperationException(tableChange.toString());
    }

    /**
     * Builds one column-change message per call: an instanceof chain picks the subtype, sets the
     * matching ColumnChangeType tag and attaches exactly one sub-message. Field-name arrays are
     * appended element by element in array order, e.g. fieldNames {"a", "b"} yields two repeated
     * entries, "a" then "b". A subtype not listed here throws with its toString, so a new
     * TableChange column subclass needs its own branch.
     */
    private static ColumnChangeProto transformColumnChange(TableChange tableChange) {
        ColumnChangeProto.Builder columnChangeBuilder = ColumnChangeProto.newBuilder();
        if (tableChange instanceof TableChange.DeleteColumn) {
            // DeleteColumn carries its ifExists flag alongside the field names.
            DeleteColumnProto.Builder deleteColumnBuilder = DeleteColumnProto.newBuilder().setIfExists(((TableChange.DeleteColumn) tableChange).ifExists());
            Arrays.stream(((TableChange.DeleteColumn) tableChange).fieldNames()).forEach(deleteColumnBuilder::addFiledNames);
            columnChangeBuilder.setType(ColumnChangeType.DELETE_COLUMN).setDeleteColumn(deleteColumnBuilder.build());
        } else if (tableChange instanceof TableChange.UpdateColumnPosition) {
            // Position changes are delegated to transformUpdatePosition, which throws when the
            // position is neither After nor First.
            columnChangeBuilder.setType(ColumnChangeType.UPDATE_POSITION)
                    .setUpdatePosition(transformUpdatePosition((TableChange.UpdateColumnPosition) tableChange)).build();
        } else if (tableChange instanceof TableChange.RenameColumn) {
            // A rename carries one new name together with the field-name array of the column it
            // applies to.
            RenameColumnProto.Builder renameBuilder = RenameColumnProto.newBuilder()
                    .setNewName(((TableChange.RenameColumn) tableChange).newName());
            Arrays.stream(((TableChange.RenameColumn) tableChange).fieldNames()).forEach(renameBuilder::addFiledNames);
            columnChangeBuilder.setType(ColumnChangeType.RENAME_COLUMN).setRename(renameBuilder.build());
        } else if (tableChange instanceof TableChange.AddColumn) {
            // AddColumn is delegated because its position is optional and needs a null check that
            // the other branches do not.
            columnChangeBuilder.setType(ColumnChangeType.ADD_COLUMN).setAddColumn(transformAddColumn((TableChange.AddColumn) tableChange));
        } else if (tableChange instanceof TableChange.UpdateColumnType) {
            // The new DataType is first wrapped into a FieldType by FieldTypes.createSimplicity
            // and then converted by TransformUtil.transformDataType. transformAddColumn uses the
            // same route, rather than the byte encoding that transformColumn applies to FieldType
            // values.
            UpdateTypeProto.Builder updateTypeBuilder = UpdateTypeProto.newBuilder().setDataType(TransformUtil.transformDataType
                    (FieldTypes.createSimplicity(((TableChange.UpdateColumnType) tableChange).newDataType())));
            Arrays.stream(((TableChange.UpdateColumnType) tableChange).fieldNames()).forEach(updateTypeBuilder::addFiledNames);
            columnChangeBuilder.setType(ColumnChangeType.UPDATE_TYPE).setUpdateType(updateTypeBuilder.build());
        } else if (tableChange instanceof TableChange.UpdateColumnComment) {
            // The comment string is set first, followed by the field names of the column whose
            // comment changes.
            UpdateCommentProto.Builder updateCommentBuilder = UpdateCommentProto.newBuilder().setComment(((TableChange.UpdateColumnComment) tableChange).newComment());
            Arrays.stream(((TableChange.UpdateColumnComment) tableChange).fieldNames()).forEach(updateCommentBuilder::addFiledNames);
            columnChangeBuilder.setType(ColumnChangeType.UPDATE_COMMENT).setUpdateComment(updateCommentBuilder.build());
        } else {
            throw new UnsupportedOperationException(tableChange.toString());
        }
        return columnChangeBuilder.build();
    }

    /**
     * Copies the field names in array order, then converts the position. Unlike transformAddColumn
     * there is no null check here, so a null position reaches transformColumnPosition and throws
     * there.
     */
    private static UpdatePositionProto transformUpdatePosition(TableChange.UpdateColumnPosition tableChange) {
        UpdatePositionProto.Builder updatePositionBuilder = UpdatePositionProto.newBuilder();
        Arrays.stream(tableChange.fieldNames()).forEach(updatePositionBuilder::addFiledNames);
        updatePositionBuilder.setColumnPosition(transformColumnPosition(tableChange.position()));
        return updatePositionBuilder.build();
    }

    /**
     * Sets the data type and comment unconditionally, then the position only when one is given,
     * then the field names in array order. The data type follows the same
     * FieldTypes.createSimplicity and TransformUtil route as UpdateColumnType.
     */
    private static AddColumnProto transformAddColumn(TableChange.AddColumn tableChange) {
        AddColumnProto.Builder builder = AddColumnProto.newBuilder();
        builder.setDataType(TransformUtil.transformDataType(FieldTypes.createSimplicity(tableChange.dataType())))
                .setComment(tableChange.comment());
        // The null check matters because transformColumnPosition has no null branch: a null
        // position would fail every instanceof test and throw NullPointerException from
        // position.toString().
        if (tableChange.position() != null) {
            builder.setColumnPosition(transformColumnPosition(tableChange.position()));
        }
        Arrays.stream(tableChange.fieldNames()).forEach(builder::addFiledNames);
        return builder.build();
    }

    /**
     * After records the column that the field is placed after, and First carries only its tag. Any
     * other ColumnPosition subclass throws with its toString.
     */
    private static ColumnPositionProto transformColumnPosition(TableChange.ColumnPosition position) {
        ColumnPositionProto.Builder columnPositionBuilder = ColumnPositionProto.newBuilder();
        if (position instanceof TableChange.After) {
            columnPositionBuilder.setType(ColumnPositionType.COLUMN_AFTER).setColName(((TableChange.After) position).column());
        } else if (position instanceof TableChange.First) {
            columnPositionBuilder.setType(ColumnPositionType.COLUMN_FIRST);
        } else {
            throw new UnsupportedOperationException(position.toString());
        }
        return columnPositionBuilder.build();
    }


    /**
     * Copies the three naming parts one to one; the table-space name from TableIdentifier goes
     * into the tableSpace field.
     */
    public static TableIdentifierProto transformTableIdentifier(TableIdentifier tableIdentifier) {
        return TableIdentifierProto.newBuilder().setTableSpace(tableIdentifier.getTableSpaceName())
                .setSchema(tableIdentifier.getSchemaName())
                .setTableName(tableIdentifier.getTableName()).build();
    }

    /**
     * Reads the public fields of TableInfo directly and converts the table and storage enums
     * through the covert overloads, which throw for values they do not list. Columns are appended
     * in list order, each encoded by the two-argument transformColumn, so the proto schema keeps
     * the column positions of TableInfo.columns.
     */
    public static TableInfoProto transformTableInfo(TableInfo tableInfo) {
        TableInfoProto.Builder tableInfoBuilder = TableInfoProto.newBuilder()
                .setTableSpace(tableInfo.tablespace)
                .setSchemaName(tableInfo.schemaName)
                .setTableName(tableInfo.name)
                .setTableType(covert(tableInfo.tableType))
                .setStorageType(covert(tableInfo.storageType))
                .setCreateTime(tableInfo.createTime)
                .setVersion(tableInfo.version);
        for (ColumnInfo column : tableInfo.columns) {
            tableInfoBuilder.addColumnInfo(transformColumn(column.name, column.type));
        }
        return tableInfoBuilder.build();

    }

    /**
     * Copies the names and the whole table-config map via putAllTableConfig, then appends columns
     * and partition fields, each in list order. An empty partition list leaves the repeated field
     * empty.
     */
    public static LakeTableInfoProto transformLakeTableInfo(LakeTableInfo lakeTableInfo) {
        LakeTableInfoProto.Builder lakeTableInfoBuilder = LakeTableInfoProto.newBuilder()
                .setDbName(lakeTableInfo.getDbName())
                .setSchemaName(lakeTableInfo.getSchemaName())
                .setTableName(lakeTableInfo.getTableName())
                .putAllTableConfig(lakeTableInfo.getTableConfig());
        for (ColumnInfo column : lakeTableInfo.getColumnInfos()) {
            lakeTableInfoBuilder.addColumnInfo(transformColumn(column.name, column.type));
        }
        for (PartitionField partitionField : lakeTableInfo.getPartitionFields()) {
            lakeTableInfoBuilder.addPartitionFiled(transformPartitionField(partitionField));
        }
        return lakeTableInfoBuilder.build();
    }

    /**
     * Switches on the declared partition type and then casts to the matching concrete class, so
     * type() and the runtime class must agree; a mismatch throws ClassCastException. Every
     * supported kind carries the column name, and only TRUNCATE_PARTITION also carries a length.
     * For example, a truncate field on column "code" with length 4 yields colName "code", type
     * TRUNCATE_PARTITION and truncateLen 4.
     */
    public static PartitionFieldProto transformPartitionField(PartitionField partitionField) {
        PartitionFieldProto.Builder builder = PartitionFieldProto.newBuilder();
        switch (partitionField.type()) {
            case IDENTITY_PARTITION:
                IdentityPartitionField identityPartitionField = (IdentityPartitionField) partitionField;
                return builder.setColName(identityPartitionField.getColName())
                        .setPartitionType(PartitionType.IDENTITY_PARTITION).build();
            case TRUNCATE_PARTITION:
                TruncatePartitionField truncatePartitionField = (TruncatePartitionField) partitionField;
                return builder.setColName(truncatePartitionField.getColName())
                        .setPartitionType(PartitionType.TRUNCATE_PARTITION)
                        .setTruncateLen(truncatePartitionField.getTruncLen()).build();
            case YEAR_PARTITION:
                YearPartitionField yearPartitionField = (YearPartitionField) partitionField;
                return builder.setColName(yearPartitionField.getColName())
                        .setPartitionType(PartitionType.YEAR_PARTITION).build();
            case MONTH_PARTITION:
                MonthPartitionField monthPartitionField = (MonthPartitionField) partitionField;
                return builder.setColName(monthPartitionField.getColName())
                        .setPartitionType(PartitionType.MONTH_PARTITION).build();
            case DAY_PARTITION:
                DayPartitionField dayPartitionField = (DayPartitionField) partitionField;
                return builder.setColName(dayPartitionField.getColName())
                        .setPartitionType(PartitionType.DAY_PARTITION).build();
            case HOURS_PARTITION:
                HoursPartitionField hoursPartitionField = (HoursPartitionField) partitionField;
                return builder.setColName(hoursPartitionField.getColName())
                        .setPartitionType(PartitionType.HOURS_PARTITION).build();
            default:
                throw new UnsupportedOperationException("Can't support type : " + partitionField.type());
        }
    }

    /**
     * Maps the API table type to the proto enum, renaming two constants on the way: DATA_LAKE
     * becomes DATA_LAKE_TABLE_TYPE and UNKNOWN becomes TABLE_TYPE_UNKNOWN. The name covert is
     * shared by three overloads, and Java selects among them by argument type.
     */
    public static TableType covert(TableInfo.TableType tableType) {
        switch (tableType) {
            case XDB:
                return TableType.XDB;
            case AURORA:
                return TableType.AURORA;
            case DATA_LAKE:
                return TableType.DATA_LAKE_TABLE_TYPE;
            case UNKNOWN:
                return TableType.TABLE_TYPE_UNKNOWN;
            default:
                throw new UnsupportedOperationException(tableType.name());
        }
    }

    /**
     * Storage types map by identical names; anything beyond VIRTUAL, SPIDER and CLUSTER throws
     * with the constant's name.
     */
    public static StorageTypeProto covert(TableInfo.StorageType storageType) {
        switch (storageType) {
            case VIRTUAL:
                return StorageTypeProto.VIRTUAL;
            case SPIDER:
                return StorageTypeProto.SPIDER;
            case CLUSTER:
                return StorageTypeProto.CLUSTER;
            default:
                throw new UnsupportedOperationException(storageType.name());
        }
    }

    /**
     * Maps a column category to the proto enum used by the accessory-column form of
     * transformColumn. Most names carry over unchanged; ORIGINAL and DROP_ROW gain a _CATEGORY
     * suffix, and MONTH_DAY becomes COLUMN_MONTH_DAY.
     */
    public static ColumnCategoryTypeProto covert(PolarsTableInfo.ColumnCategoryType categoryType) {
        switch (categoryType) {
            case ORIGINAL:
                return ColumnCategoryTypeProto.ORIGINAL_CATEGORY;
            case DROP_ROW:
                return ColumnCategoryTypeProto.DROP_ROW_CATEGORY;
            case YEAR:
                return ColumnCategoryTypeProto.YEAR;
            case MONTH:
                return ColumnCategoryTypeProto.MONTH;
            case YEAR_MONTH:
                return ColumnCategoryTypeProto.YEAR_MONTH;
            case DATE:
                return ColumnCategoryTypeProto.DATE;
            case QUARTER:
                return ColumnCategoryTypeProto.QUARTER;
            case YEAR_QUARTER:
                return ColumnCategoryTypeProto.YEAR_QUARTER;
            case WEEK:
                return ColumnCategoryTypeProto.WEEK;
            case DAY_OF_MONTH:
                return ColumnCategoryTypeProto.DAY_OF_MONTH;
            case DAY_OF_WEEK:
                return ColumnCategoryTypeProto.DAY_OF_WEEK;
            case MONTH_DAY:
                return ColumnCategoryTypeProto.COLUMN_MONTH_DAY;
            case YEAR_WEEK:
                return ColumnCategoryTypeProto.YEAR_WEEK;
            default:
                throw new UnsupportedOperationException(categoryType.name());
        }
    }

    /**
     * Maps a destination write type to a table destination type with a POLARS_SNAP_ prefix.
     * COLUMN_WRITE maps to POLARS_SNAP_OVERLAP_ROW rather than to a name built from its own.
     */
    public static TableDestinationType convert(Destination.Type type) {
        switch (type) {
            case WRITE:
                return TableDestinationType.POLARS_SNAP_WRITE;
            case APPEND:
                return TableDestinationType.POLARS_SNAP_APPEND;
            case COLUMN_WRITE:
                return TableDestinationType.POLARS_SNAP_OVERLAP_ROW;
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }

    /**
     * Encodes a data block as a row count, a schema and column payloads. The schema loop runs over
     * blockMeta.size() and the payload loop over the data-column array, each in index order, so
     * schema entry i and payload i line up only as far as the block keeps its meta and columns in
     * the same order. DataColumnSerde serializes each column into its own buffer, which is copied
     * into one ColumnProto. Serialization errors propagate through the throws clause.
     */
    public static BlockProto transformBlock(Block block) throws Exception {
        BlockProto.Builder builder = BlockProto.newBuilder();
        builder.setRow(block.getRowSize());
        BlockMeta blockMeta = block.getBlockMeta();
        for (int i = 0; i < blockMeta.size(); i++) {
            builder.addColumnInfo(transformColumn(blockMeta.getName(i), blockMeta.getFieldType(i)));
        }
        DataColumn[] dataColumns = block.getDataColumns();
        for (int i = 0; i < dataColumns.length; i++) {
            // The starting capacity is four bytes per row, e.g. 1000 rows give a 4000-byte buffer,
            // and Unpooled.buffer returns a heap buffer that grows as the serializer writes past
            // it. The shift can overflow for row counts of 2^29 and above: 2^29 rows yield
            // Integer.MIN_VALUE, which Unpooled.buffer rejects with IllegalArgumentException.
            ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer(block.getRowSize() << 2));
            DataColumnSerde.serialize(dataColumns[i], output);
            // The heap buffer exposes its backing array. The copy starts at arrayOffset plus
            // readerIndex and spans readableBytes, so only the bytes the serializer wrote are
            // copied, not the unused capacity; e.g. 4100 bytes written into a grown buffer copy
            // exactly 4100 bytes.
            builder.addColumnData(ColumnProto.newBuilder().addSteamData(ByteString.copyFrom(output.buffer().array(),
                    output.buffer().arrayOffset() + output.buffer().readerIndex(), output.buffer().readableBytes())));
        }
        return builder.build();
    }

    /**
     * Builds only the schema part of a block: one column entry per meta index, in index order,
     * with the same encoding transformBlock uses, so a meta sent alone matches the schema sent
     * with data.
     */
    public static MetaProto transformBlockMeta(BlockMeta blockMeta) {
        MetaProto.Builder builder = MetaProto.newBuilder();
        for (int i = 0; i < blockMeta.size(); i++) {
            builder.addColumnInfo(transformColumn(blockMeta.getName(i), blockMeta.getFieldType(i)));
        }
        return builder.build();
    }

    /**
     * Converts a relation tree by handing a new ProtoNodeBuilder to the root's accept method; each
     * call creates its own visitor instance, so no visitor is shared between conversions.
     */
    public static NodeProto transformNode(RelationNode root) {
        return root.accept(new ProtoNodeBuilder());
    }

    /**
     * Builds a node's role message. The identity's name is written twice, as the role and as the
     * role name inside the snap-role identity, together with id and version. Addresses go through
     * transformClusterAddressSet, so every address type must be one that transformAddressType
     * knows. The node type is then mapped case by case, with STAND_ALON keeping its spelling, and
     * any other type throws after all other fields are set.
     */
    public static NodeRoleInfoProto transformNodeRoleInfo(NodeDetailInfo nodeDetailInfo) {
        NodeRoleInfoProto.Builder builder = NodeRoleInfoProto.newBuilder()
                .setRole(nodeDetailInfo.getNodeIdentity().getName())
                .setSnapRoleId(NodeSnapRoleIdentityProto.newBuilder()
                        .setId(nodeDetailInfo.getNodeIdentity().getId())
                        .setVersion(nodeDetailInfo.getNodeIdentity().getVersion())
                        .setRoleName(nodeDetailInfo.getNodeIdentity().getName()).build())
                .setAddressSet(transformClusterAddressSet(nodeDetailInfo.getClusterAddressSet()))
                .setCreateTime(nodeDetailInfo.getCreateTime());
        switch (nodeDetailInfo.getType()) {
            case MASTER:
                builder.setRoleType(NodeRoleType.MASTER);
                break;
            case WORKER:
                builder.setRoleType(NodeRoleType.WORKER);
                break;
            case MONITOR:
                builder.setRoleType(NodeRoleType.MONITOR);
                break;
            case STAND_ALON:
                builder.setRoleType(NodeRoleType.STAND_ALON);
                break;
            default:
                throw new UnsupportedOperationException("Can't support " + nodeDetailInfo.getType());
        }
        return builder.build();
    }

    /**
     * Reads only the map values: each address message takes its proto type from the address's own
     * ClusterAddressType, so the map keys are never consulted. Addresses follow the order in which
     * the map iterates its values.
     */
    public static ClusterAddressSetProto transformClusterAddressSet(ClusterAddressSet clusterAddressSet) {
        Map<ClusterAddressType, ClusterAddress> maps = clusterAddressSet.getMaps();
        ClusterAddressSetProto.Builder builder = ClusterAddressSetProto.newBuilder();
        maps.values().forEach(address -> {
            ClusterAddressProto clusterAddressProto = transformAddress(address);
            builder.addAddresses(clusterAddressProto);
        });
        return builder.build();
    }

    /**
     * Fills host and port directly. The address-type string is the name of the inet host type, and
     * the proto type comes from transformAddressType, which throws for unknown cluster address
     * types.
     */
    public static ClusterAddressProto transformAddress(ClusterAddress address) {
        ClusterAddressProto.Builder builder = ClusterAddressProto.newBuilder();
        return builder.setAddress(address.getHost())
                .setAddressType(address.getInetHostType().getName())
                .setPort(address.getPort())
                .setType(transformAddressType(address.getClusterAddressType())).build();
    }

    /**
     * Accepts all three cluster address types, each mapped to a _PROTO-suffixed constant;
     * transClusterAddressType above accepts only the default one.
     */
    public static ClusterAddressTypeProto transformAddressType(ClusterAddressType type) {
        switch (type) {
            case DEFAULT_ADDRESS:
                return ClusterAddressTypeProto.DEFAULT_ADDRESS_PROTO;
            case EXPOSE_TO_CLIENT_DATA:
                return ClusterAddressTypeProto.EXPOSE_TO_CLIENT_DATA_PROTO;
            case EXPOSE_TO_CLIENT_META:
                return ClusterAddressTypeProto.EXPOSE_TO_CLIENT_META_PROTO;
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }

    /**
     * Encodes a column as its name plus a DataTypeProto whose type field holds the bytes produced
     * by FieldTypeEncoding.encode, copied into a ByteString. The receiving side therefore needs
     * the matching FieldTypeEncoding decoding; transformFieldType and the accessory overload
     * produce the same bytes for the same type.
     */
    public static ColumnInfoProto transformColumn(String name, FieldType type) {
        ColumnInfoProto.Builder columnBuilder = ColumnInfoProto.newBuilder();
        columnBuilder.setName(name);
        columnBuilder.setDataType(DataTypeProto.newBuilder()
                .setType(ByteString.copyFrom(FieldTypeEncoding.encode(type)))
                .build());
        return columnBuilder.build();
    }

    /**
     * Wraps the same name-and-encoded-type column used by the two-argument overload into an
     * accessory-column message, adding the converted category and the dependency names in array
     * order. Arrays.asList throws NullPointerException for a null depNames array, while an empty
     * array leaves the repeated field empty.
     */
    public static AccessoryColumnInfoProto transformColumn(String name, FieldType type, String[] depNames, PolarsTableInfo.ColumnCategoryType categoryType) {
        ColumnInfoProto.Builder columnBuilder = ColumnInfoProto.newBuilder();
        columnBuilder.setName(name);
        columnBuilder.setDataType(DataTypeProto.newBuilder()
                .setType(ByteString.copyFrom(FieldTypeEncoding.encode(type)))
                .build());

        AccessoryColumnInfoProto.Builder accBuilder = AccessoryColumnInfoProto.newBuilder();
        accBuilder.setColumn(columnBuilder.build()).setType(covert(categoryType)).addAllDependColumnNames(Arrays.asList(depNames));
        return accBuilder.build();
    }

    /**
     * Returns just the encoded type wrapper, for use where a type is needed without a column name;
     * the bytes equal those transformColumn stores for the same FieldType.
     */
    public static DataTypeProto transformFieldType(FieldType type) {
        return DataTypeProto.newBuilder()
                .setType(ByteString.copyFrom(FieldTypeEncoding.encode(type)))
                .build();
    }

    /**
     * Infers a DataType from the runtime class of a Java value by an ordered instanceof chain.
     * Null is checked first, so it yields DataTypes.NULL instead of falling through. Float and
     * Double both map to DOUBLE. java.sql.Date and java.sql.Timestamp are unrelated classes, so
     * their order does not affect the result. Any other class throws with its class name; e.g. a
     * Short or a java.util.Date is not matched, because only the classes listed are tested.
     */
    public static DataType transformDataType(Object value) {
        if (value == null) {
            return DataTypes.NULL;
        } else if (value instanceof Integer) {
            return DataTypes.INT;
        } else if (value instanceof Boolean) {
            return DataTypes.BOOL;
        } else if (value instanceof String) {
            return DataTypes.STRING;
        } else if (value instanceof Long) {
            return DataTypes.LONG;
        } else if (value instanceof Float || value instanceof Double) {
            return DataTypes.DOUBLE;
        } else if (value instanceof BigDecimal) {
            return DataTypes.LONG;
        } else if (value instanceof Date) {
            return DataTypes.DATE;
        } else if (value instanceof Timestamp) {
            return DataTypes.TIMESTAMP;
        }
        throw new UnsupportedOperationException(value.getClass().getName());

    }

    /**
     * Converts one expression tree through a new ProtoRowExpressionBuilder visitor. The aggregate,
     * window and formula conversions in this class call it for every nested operand, order key,
     * filter and bound offset.
     */
    public static RowExpressionProto transformRowExpression(RowExpression rowExpression) {
        return rowExpression.accept(new ProtoRowExpressionBuilder());
    }

    /**
     * Maps period comparison types one to one by identical name, NONE included. Unlike most
     * mappers here, an unmatched value throws IllegalStateException rather than
     * UnsupportedOperationException, which matters to a caller that catches a specific exception
     * type.
     */
    public static AggregatePeriod transformAggregatePeriod(com.lorbenex.polars.api.relation.expresion.AggregatePeriod period) {
        switch (period) {
            case YOY_RATE:
                return AggregatePeriod.YOY_RATE;
            case YOY_VALUE:
                return AggregatePeriod.YOY_VALUE;
            case QOQ_RATE:
                return AggregatePeriod.QOQ_RATE;
            case QOQ_VALUE:
                return AggregatePeriod.QOQ_VALUE;
            case MOM_RATE:
                return AggregatePeriod.MOM_RATE;
            case MOM_VALUE:
                return AggregatePeriod.MOM_VALUE;
            case WOW_RATE:
                return AggregatePeriod.WOW_RATE;
            case WOW_VALUE:
                return AggregatePeriod.WOW_VALUE;
            case DOD_RATE:
                return AggregatePeriod.DOD_RATE;
            case DOD_VALUE:
                return AggregatePeriod.DOD_VALUE;
            case LAST_YEAR_SAME_WEEK_RATE:
                return AggregatePeriod.LAST_YEAR_SAME_WEEK_RATE;
            case LAST_YEAR_SAME_WEEK_VALUE:
                return AggregatePeriod.LAST_YEAR_SAME_WEEK_VALUE;
            case LAST_YEAR_SAME_WEEK_W1_RATE:
                return AggregatePeriod.LAST_YEAR_SAME_WEEK_W1_RATE;
            case LAST_YEAR_SAME_WEEK_W1_VALUE:
                return AggregatePeriod.LAST_YEAR_SAME_WEEK_W1_VALUE;
            case NONE:
                return AggregatePeriod.NONE;
            default:
                throw new IllegalStateException(period.name());
        }
    }

    /**
     * Builds an aggregate call message. The function kind is cast to AggregateKind, so a function
     * whose kind is another enum throws ClassCastException. ignoreNulls is written only when the
     * call reports having one, and the alias only when it is non-null, so a call without them
     * leaves those fields at their defaults. The filter, operands and order keys are converted
     * recursively, with operands and order keys in list order.
     */
    public static AggregateCallProto transformRowAggregateCall(AggregateCall agg) {
        AggregateCallProto.Builder builder = AggregateCallProto.newBuilder()
                .setDistinct(agg.isDistinct())
                .setApproximate(agg.isApproximate())
                .setPeriod(transformAggregatePeriod(agg.getPeriodType()))
                .setKind(transformAggregateKind((AggregateKind) agg.getAggFunction().getKind()));
        if (agg.hasIgnoreNulls()) {
            builder.setIgnoreNulls(agg.isIgnoreNulls());
        }
        if (agg.getAlias() != null) {
            builder.setAlisa(agg.getAlias());
        }
        agg.getFilter().ifPresent(filter -> builder.setFilter(transformRowExpression(filter)));
        agg.getOperands().forEach(operand -> builder.addOperands(transformRowExpression(operand)));
        agg.getOrderKeys().forEach(orderKey -> builder.addOrderKeys(transformRowExpression(orderKey)));
        return builder.build();
    }

    /**
     * Maps every listed aggregate kind to the proto constant of the same name. The Blocks2Cross
     * visitor also uses this for its index and secondary summaries, so an unknown kind throws
     * there too.
     */
    public static AggregateKindProto transformAggregateKind(AggregateKind kind) {
        switch (kind) {
            case AGG_SUM:
                return AggregateKindProto.AGG_SUM;
            case AGG_MAX:
                return AggregateKindProto.AGG_MAX;
            case AGG_MIN:
                return AggregateKindProto.AGG_MIN;
            case AGG_AVG:
                return AggregateKindProto.AGG_AVG;
            case AGG_COUNT:
                return AggregateKindProto.AGG_COUNT;
            case AGG_DISTINCT_COUNT:
                return AggregateKindProto.AGG_DISTINCT_COUNT;
            case AGG_DISTINCT_COUNT_UNSAFE:
                return AggregateKindProto.AGG_DISTINCT_COUNT_UNSAFE;
            case AGG_SUM_SQUARE:
                return AggregateKindProto.AGG_SUM_SQUARE;
            case AGG_VARIANCE:
                return AggregateKindProto.AGG_VARIANCE;
            case AGG_MEDIAN:
                return AggregateKindProto.AGG_MEDIAN;
            case AGG_STANDARD_DEVIATION:
                return AggregateKindProto.AGG_STANDARD_DEVIATION;
            case AGG_STRING_DISTINCT_APPEND:
                return AggregateKindProto.AGG_STRING_DISTINCT_APPEND;
            case AGG_FIRST:
                return AggregateKindProto.AGG_FIRST;
            case AGG_LAST:
                return AggregateKindProto.AGG_LAST;
            case AGG_ARRAY_AGG:
                return AggregateKindProto.AGG_ARRAY_AGG;
            case AGG_VALUES:
                return AggregateKindProto.AGG_VALUES;
            case AGG_DISTINCT_VALUES:
                return AggregateKindProto.AGG_DISTINCT_VALUES;
            case AGG_AVG_DETAIL:
                return AggregateKindProto.AGG_AVG_DETAIL;
            case AGG_VARIANCE_DETAIL:
                return AggregateKindProto.AGG_VARIANCE_DETAIL;
            case AGG_DISTINCT_VALUES_UNSAFE:
                return AggregateKindProto.AGG_DISTINCT_VALUES_UNSAFE;
            case AGG_STANDARD_DEVIATION_DETAIL:
                return AggregateKindProto.AGG_STANDARD_DEVIATION_DETAIL;
            case AGG_REPEAT_ERROR:
                return AggregateKindProto.AGG_REPEAT_ERROR;
            case AGG_GROUPING_ID:
                return AggregateKindProto.AGG_GROUPING_ID;
            case AGG_GROUPING_ROW_NUMBER:
                return AggregateKindProto.AGG_GROUPING_ROW_NUMBER;
            case AGG_PERCENTILE:
                return AggregateKindProto.AGG_PERCENTILE;
            case AGG_PERCENTILE_ARRAY:
                return AggregateKindProto.AGG_PERCENTILE_ARRAY;
            case AGG_BITMAP_AGG:
                return AggregateKindProto.AGG_BITMAP_AGG;
            default:
                throw new UnsupportedOperationException(kind.name());
        }
    }

    /**
     * Join types map by identical name; only LEFT, RIGHT, INNER, FULL and SEMI_LEFT are supported,
     * and anything else throws.
     */
    public static JoinTypeProto transformJoinType(JoinRelType joinType) {
        switch (joinType) {
            case LEFT:
                return JoinTypeProto.LEFT;
            case RIGHT:
                return JoinTypeProto.RIGHT;
            case INNER:
                return JoinTypeProto.INNER;
            case FULL:
                return JoinTypeProto.FULL;
            case SEMI_LEFT:
                return JoinTypeProto.SEMI_LEFT;
            default:
                throw new UnsupportedOperationException(joinType.name());
        }
    }

    /**
     * The two values, ALLOW and DISALLOW, map by name; any other value throws with its name.
     */
    public static N2NAllowJoinProto transformN2NAllowJoin(N2NJoin N2NAllow) {
        switch (N2NAllow) {
            case ALLOW:
                return N2NAllowJoinProto.ALLOW;
            case DISALLOW:
                return N2NAllowJoinProto.DISALLOW;
            default:
                throw new UnsupportedOperationException(N2NAllow.name());
        }
    }

    /**
     * Maps scalar operator and function kinds by identical name. Unlike the other mappers, an
     * unlisted kind does not throw: the default returns ScalarKindProto.NOT_FOUND, so it reaches
     * the receiver as a valid message and any rejection happens there. visitCrossSort also sends
     * its sort order values through this mapper.
     */
    public static ScalarKindProto transformScalarKind(ScalarKind kind) {
        switch (kind) {
            case PLUS:
                return ScalarKindProto.PLUS;
            case MINUS:
                return ScalarKindProto.MINUS;
            case MULTIPLY:
                return ScalarKindProto.MULTIPLY;
            case DIVIDE:
                return ScalarKindProto.DIVIDE;
            case MOD:
                return ScalarKindProto.MOD;
            case OR:
                return ScalarKindProto.OR;
            case AND:
                return ScalarKindProto.AND;
            case NOT:
                return ScalarKindProto.NOT;
            case EQUALS:
                return ScalarKindProto.EQUALS;
            case NOT_EQUALS:
                return ScalarKindProto.NOT_EQUALS;
            case LESS_THAN:
                return ScalarKindProto.LESS_THAN;
            case GREATER_THAN:
                return ScalarKindProto.GREATER_THAN;
            case LESS_THAN_OR_EQUAL:
                return ScalarKindProto.LESS_THAN_OR_EQUAL;
            case GREATER_THAN_OR_EQUAL:
                return ScalarKindProto.GREATER_THAN_OR_EQUAL;
            case IS_DISTINCT_FROM:
                return ScalarKindProto.IS_DISTINCT_FROM;
            case IS_NOT_DISTINCT_FROM:
                return ScalarKindProto.IS_NOT_DISTINCT_FROM;
            case IS_NULL:
                return ScalarKindProto.IS_NULL;
            case IS_NOT_NULL:
                return ScalarKindProto.IS_NOT_NULL;
            case IF:
                return ScalarKindProto.IF;
            case ASC_NULL_FIRST:
                return ScalarKindProto.ASC_NULL_FIRST;
            case ASC_NULL_LAST:
                return ScalarKindProto.ASC_NULL_LAST;
            case DESC_NULL_FIRST:
                return ScalarKindProto.DESC_NULL_FIRST;
            case DESC_NULL_LAST:
                return ScalarKindProto.DESC_NULL_LAST;
            case EXTRACT_YEAR:
                return ScalarKindProto.EXTRACT_YEAR;
            case EXTRACT_QUARTER:
                return ScalarKindProto.EXTRACT_QUARTER;
            case EXTRACT_MONTH:
                return ScalarKindProto.EXTRACT_MONTH;
            case EXTRACT_WEEK_OF_YEAR:
                return ScalarKindProto.EXTRACT_WEEK_OF_YEAR;
            case EXTRACT_DAY_OF_YEAR:
                return ScalarKindProto.EXTRACT_DAY_OF_YEAR;
            case EXTRACT_DAY_OF_MONTH:
                return ScalarKindProto.EXTRACT_DAY_OF_MONTH;
            case EXTRACT_DAY_OF_WEEK:
                return ScalarKindProto.EXTRACT_DAY_OF_WEEK;
            case EXTRACT_HOUR:
                return ScalarKindProto.EXTRACT_HOUR;
            case EXTRACT_MINUTE:
                return ScalarKindProto.EXTRACT_MINUTE;
            case EXTRACT_SECOND:
                return ScalarKindProto.EXTRACT_SECOND;
            case TRUNC_YEAR:
                return ScalarKindProto.TRUNC_YEAR;
            case TRUNC_QUARTER:
                return ScalarKindProto.TRUNC_QUARTER;
            case TRUNC_MONTH:
                return ScalarKindProto.TRUNC_MONTH;
            case TRUNC_WEEK:
                return ScalarKindProto.TRUNC_WEEK;
            case TRUNC_DAY:
                return ScalarKindProto.TRUNC_DAY;
            case TRUNC_HOUR:
                return ScalarKindProto.TRUNC_HOUR;
            case TRUNC_MINUTE:
                return ScalarKindProto.TRUNC_MINUTE;
            case TRUNC_SECOND:
                return ScalarKindProto.TRUNC_SECOND;
            case MONTH_DAY:
                return ScalarKindProto.MONTH_DAY;
            case FORMAT_DATE:
                return ScalarKindProto.FORMAT_DATE;
            case CURRENT_TIME:
                return ScalarKindProto.CURRENT_TIME;
            case YEAR_DIFF:
                return ScalarKindProto.YEAR_DIFF;
            case QUARTER_DIFF:
                return ScalarKindProto.QUARTER_DIFF;
            case MONTH_DIFF:
                return ScalarKindProto.MONTH_DIFF;
            case WEEK_DIFF:
                return ScalarKindProto.WEEK_DIFF;
            case DAY_DIFF:
                return ScalarKindProto.DAY_DIFF;
            case HOUR_DIFF:
                return ScalarKindProto.HOUR_DIFF;
            case MINUTE_DIFF:
                return ScalarKindProto.MINUTE_DIFF;
            case SECOND_DIFF:
                return ScalarKindProto.SECOND_DIFF;
            case IN:
                return ScalarKindProto.IN;
            case NOT_IN:
                return ScalarKindProto.NOT_IN;
            case END_WITH:
                return ScalarKindProto.END_WITH;
            case NOT_END_WITH:
                return ScalarKindProto.NOT_END_WITH;
            case BEGIN_WITH:
                return ScalarKindProto.BEGIN_WITH;
            case NOT_BEGIN_WITH:
                return ScalarKindProto.NOT_BEGIN_WITH;
            case CONTAINS:
                return ScalarKindProto.CONTAINS;
            case NOT_CONTAINS:
                return ScalarKindProto.NOT_CONTAINS;
            case IFS:
                return ScalarKindProto.IFS;
            case INTERVAL_NUM_GROUP:
                return ScalarKindProto.INTERVAL_NUM_GROUP;
            case CAST_INT:
                return ScalarKindProto.CAST_INT;
            case CAST_LONG:
                return ScalarKindProto.CAST_LONG;
            case CAST_DOUBLE:
                return ScalarKindProto.CAST_DOUBLE;
            case CAST_BOOL:
                return ScalarKindProto.CAST_BOOL;
            case CAST_DATE:
                return ScalarKindProto.CAST_DATE;
            case CAST_TIME:
                return ScalarKindProto.CAST_TIME;
            case CAST_TIMESTAMP:
                return ScalarKindProto.CAST_TIMESTAMP;
            case CAST_STRING:
                return ScalarKindProto.CAST_STRING;
            case CAST_TO_UDF:
                return ScalarKindProto.CAST_TO_UDF;
            case TO_NULL:
                return ScalarKindProto.TO_NULL;
            case AUTO_INCREMENT:
                return ScalarKindProto.AUTO_INCREMENT;
            case PERIOD_RATE:
                return ScalarKindProto.PERIOD_RATE;
            case JSY_JOIN_CODE:
                return ScalarKindProto.JSY_JOIN_CODE;
            // A ScalarKind constant without a case above is encoded as NOT_FOUND rather than
            // raising an exception.
            default:
                return ScalarKindProto.NOT_FOUND;
        }
    }

    /**
     * Builds a BI window call. The alias is set unconditionally, operands and order keys are
     * converted in list order, and ignoreNulls is set only when the call has one; distinct,
     * approximate and the optional filter follow. The function kind is cast to WindowBIKind, so
     * any other kind type throws ClassCastException.
     */
    public static WindowBICallProto transformWindowBICall(WindowBICall call) {
        WindowBICallProto.Builder builder = WindowBICallProto.newBuilder();
        builder.setAlias(call.getAlias()).setKind(transformWindowBIKind((WindowBIKind) call.getFunction().getKind()));
        for (RowExpression operand : call.getOperands()) {
            builder.addOperands(transformRowExpression(operand));
        }
        for (RowExpression orderKey : call.getOrderKeys()) {
            builder.addOrderKeys(transformRowExpression(orderKey));
        }
        if (call.hasIgnoreNulls()) {
            builder.setIgnoreNulls(call.isIgnoreNulls());
        }
        builder.setDistinct(call.isDistinct());
        builder.setApproximate(call.isApproximate());
        call.getFilter().ifPresent(filter -> builder.setFilter(transformRowExpression(filter)));
        return builder.build();

    }

    /**
     * Maps BI window kinds with explicit cases first. The default branch looks up a proto constant
     * of the same name, so a kind added to both enums under one name converts without a new case.
     * When no such constant exists, valueOf throws IllegalArgumentException, which is rethrown as
     * UnsupportedOperationException carrying the kind's name.
     */
    private static WindowBIKindProto transformWindowBIKind(WindowBIKind kind) {
        switch (kind) {
            case WINDOW_BI_RANK:
                return WindowBIKindProto.WINDOW_BI_RANK;
            case WINDOW_BI_RANK_LIMIT:
                return WindowBIKindProto.WINDOW_BI_RANK_LIMIT;
            case WINDOW_BI_DENSE_RANK_LIMIT:
                return WindowBIKindProto.WINDOW_BI_DENSE_RANK_LIMIT;
            case WINDOW_BI_SUM:
                return WindowBIKindProto.WINDOW_BI_SUM;
            case WINDOW_BI_MIN:
                return WindowBIKindProto.WINDOW_BI_MIN;
            case WINDOW_BI_MAX:
                return WindowBIKindProto.WINDOW_BI_MAX;
            case WINDOW_BI_AVG:
                return WindowBIKindProto.WINDOW_BI_AVG;
            case WINDOW_BI_CUMULATIVE:
                return WindowBIKindProto.WINDOW_BI_CUMULATIVE;
            case WINDOW_BI_NTH:
                return WindowBIKindProto.WINDOW_BI_NTH;
            case WINDOW_BI_COUNT:
                return WindowBIKindProto.WINDOW_BI_COUNT;
            case WINDOW_BI_DISTINCT_COUNT:
                return WindowBIKindProto.WINDOW_BI_DISTINCT_COUNT;
            case WINDOW_BI_VARIANCE:
                return WindowBIKindProto.WINDOW_BI_VARIANCE;
            case WINDOW_BI_MEDIAN:
                return WindowBIKindProto.WINDOW_BI_MEDIAN;
            case WINDOW_BI_STANDARD_DEVIATION:
                return WindowBIKindProto.WINDOW_BI_STANDARD_DEVIATION;
            case WINDOW_BI_CUMULATIVE_AVG:
                return WindowBIKindProto.WINDOW_BI_CUMULATIVE_AVG;
            case WINDOW_BI_CUMULATIVE_COUNT:
                return WindowBIKindProto.WINDOW_BI_CUMULATIVE_COUNT;
            case WINDOW_BI_CUMULATIVE_DISTINCT_COUNT:
                return WindowBIKindProto.WINDOW_BI_CUMULATIVE_DISTINCT_COUNT;
            case WINDOW_BI_CUMULATIVE_MIN:
                return WindowBIKindProto.WINDOW_BI_CUMULATIVE_MIN;
            case WINDOW_BI_CUMULATIVE_MAX:
                return WindowBIKindProto.WINDOW_BI_CUMULATIVE_MAX;
            case WINDOW_BI_STRING_DISTINCT_APPEND:
                return WindowBIKindProto.WINDOW_BI_STRING_DISTINCT_APPEND;
            case WINDOW_BI_CUMULATIVE_VARIANCE:
                return WindowBIKindProto.WINDOW_BI_CUMULATIVE_VARIANCE;
            case WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION:
                return WindowBIKindProto.WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION;
            case WINDOW_BI_FIRST:
                return WindowBIKindProto.WINDOW_BI_FIRST;
            case WINDOW_BI_LAST:
                return WindowBIKindProto.WINDOW_BI_LAST;
            default:
                try {
                    return WindowBIKindProto.valueOf(kind.name());
                } catch (Exception e) {
                    throw new UnsupportedOperationException(kind.name());
                }
        }
    }

    /**
     * Builds a plain window call. Unlike transformWindowBICall, ignoreNulls is always written and
     * no order keys are copied. The frame is required: transformWindowFrame reads it directly, so
     * a null frame throws NullPointerException. The kind is cast to WindowKind and fails with
     * ClassCastException for any other kind type.
     */
    public static WindowCallProto transformWindowCall(WindowCall call) {
        WindowCallProto.Builder builder = WindowCallProto.newBuilder();
        builder.setKind(transformWindowKind((WindowKind) call.getFunction().getKind()));
        builder.setIgnoreNulls(call.isIgnoreNulls());
        builder.setDistinct(call.isDistinct());
        builder.setApproximate(call.isApproximate());
        builder.setAlias(call.getAlias());
        for (RowExpression operand : call.getOperands()) {
            builder.addOperands(transformRowExpression(operand));
        }

        builder.setFrame(transformWindowFrame(call.getFrame()));
        call.getFilter().ifPresent(filter -> builder.setFilter(transformRowExpression(filter)));
        return builder.build();
    }


    /**
     * Encodes the frame type and both bounds. Each bound always carries three flags (preceding,
     * unbounded and current row) and carries an offset expression only when the bound has a
     * non-null offset, which is converted through transformRowExpression.
     */
    private static WindowFrameProto transformWindowFrame(WindowFrame frame) {
        WindowFrameProto.Builder builder = WindowFrameProto.newBuilder();
        builder.setType(transformWindowType(frame.getWindowType()));
        WindowBoundProto.Builder lowerBuilder = WindowBoundProto.newBuilder()
                .setIsPreceding(frame.getLowerBound().isPreceding())
                .setIsUnbounded(frame.getLowerBound().isUnbounded())
                .setIsCurrentRow(frame.getLowerBound().isCurrentRow());
        if (frame.getLowerBound().getOffset() != null) {
            lowerBuilder.setOffset(transformRowExpression(frame.getLowerBound().getOffset()));
        }
        WindowBoundProto.Builder upperBuilder = WindowBoundProto.newBuilder().
                setIsPreceding(frame.getUpperBound().isPreceding())
                .setIsUnbounded(frame.getUpperBound().isUnbounded())
                .setIsCurrentRow(frame.getUpperBound().isCurrentRow());
        if (frame.getUpperBound().getOffset() != null) {
            upperBuilder.setOffset(transformRowExpression(frame.getUpperBound().getOffset()));
        }

        // The bound builders are passed unbuilt; the generated setter that takes a builder builds
        // the message when it is attached.
        builder.setLower(lowerBuilder).setUpper(upperBuilder);
        return builder.build();


    }

    /**
     * Only RANGE and ROWS frames have proto counterparts; any other type throws.
     */
    private static WindowTypeProto transformWindowType(WindowType type) {
        switch (type) {
            case RANGE:
                return WindowTypeProto.RANGE;
            case ROWS:
                return WindowTypeProto.ROWS;
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }

    /**
     * Adds a WINDOW_ prefix to each API kind name, with one further rename, NTILE to
     * WINDOW_N_TILE. There is no name-based fallback as in transformWindowBIKind, so a new
     * WindowKind needs its own case.
     */
    private static WindowKindProto transformWindowKind(WindowKind kind) {
        switch (kind) {
            case SUM:
                return WindowKindProto.WINDOW_SUM;
            case AVG:
                return WindowKindProto.WINDOW_AVG;
            case MIN:
                return WindowKindProto.WINDOW_MIN;
            case MAX:
                return WindowKindProto.WINDOW_MAX;
            case COUNT:
                return WindowKindProto.WINDOW_COUNT;
            case DISTINCT_COUNT:
                return WindowKindProto.WINDOW_DISTINCT_COUNT;
            case MEDIAN:
                return WindowKindProto.WINDOW_MEDIAN;
            case VARIANCE:
                return WindowKindProto.WINDOW_VARIANCE;
            case STANDARD_DEVIATION:
                return WindowKindProto.WINDOW_STANDARD_DEVIATION;
            case STRING_DISTINCT_APPEND:
                return WindowKindProto.WINDOW_STRING_DISTINCT_APPEND;
            case RANK:
                return WindowKindProto.WINDOW_RANK;
            case DENSE_RANK:
                return WindowKindProto.WINDOW_DENSE_RANK;
            case ROW_NUMBER:
                return WindowKindProto.WINDOW_ROW_NUMBER;
            case INCREASING_ID:
                return WindowKindProto.WINDOW_INCREASING_ID;
            case NTILE:
                return WindowKindProto.WINDOW_N_TILE;
            case FIRST:
                return WindowKindProto.WINDOW_FIRST;
            case LAST:
                return WindowKindProto.WINDOW_LAST;
            case LAG:
                return WindowKindProto.WINDOW_LAG;
            case LEAD:
                return WindowKindProto.WINDOW_LEAD;
            default:
                throw new UnsupportedOperationException(kind.name());
        }
    }

    /**
     * Returns a resource message with only its type set and no amounts. SYS_MEM, CACHE_MEM and
     * CALCULATE_MEM map by name, and any other type throws with a message naming it.
     */
    public static ResourceInfoProto transformResourceInfoType(ResourceInfoType resourceType) {
        switch (resourceType) {
            case SYS_MEM:
                return ResourceInfoProto.newBuilder().setType(ResourceTypeProto.SYS_MEM).build();
            case CACHE_MEM:
                return ResourceInfoProto.newBuilder().setType(ResourceTypeProto.CACHE_MEM).build();
            case CALCULATE_MEM:
                return ResourceInfoProto.newBuilder().setType(ResourceTypeProto.CALCULATE_MEM).build();
            default:
                throw new UnsupportedOperationException("不支持的ResourceType" + resourceType);

        }
    }

    /**
     * Encodes the selected node type and then every selector condition in list order; a single
     * unsupported condition makes the whole conversion throw.
     */
    public static NodeSelectorProto transformNodeSelector(NodeSelector selector) {
        NodeSelectorProto.Builder builder = NodeSelectorProto.newBuilder()
                .setType(transformNodeType(selector.getNodeType()));
        selector.getNodeSelectorConditions().forEach(condition ->
                builder.addConditions(transformNodeSelectorCondition(condition)));
        return builder.build();
    }

    /**
     * Only three condition types carry a payload, each read after a cast to its concrete class: Id
     * carries the node id, Transaction carries the table space and transaction id, and Resource
     * carries the needMem and needExecutor values. The rest are encoded as a bare type tag.
     * Because the cast follows getConditionType(), a condition whose type and class disagree
     * throws ClassCastException.
     */
    private static NodeSelectorConditionProto transformNodeSelectorCondition(NodeSelectorCondition condition) {
        switch (condition.getConditionType()) {
            case Any:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.ANY).build();
            case Id:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.Id)
                        .setId(((NodeIdSelectorCondition) condition).getId()).build();
            case Transaction:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.TRANSACTION)
                        .setTransaction(TransactionProto.newBuilder()
                                .setTableSpace(((NodeTransactionSelectorCondition) condition).getTableSpace())
                                .setId(((NodeTransactionSelectorCondition) condition).getTransactionId()).build())
                        .build();
            case Resource:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.RESOURCE)
                        .setResource(ResourceInfo4Apply.newBuilder()
                                .setNeedMem(((NodeResourceSelectorCondition) condition).getNeedMem())
                                .setNeedExecutor(((NodeResourceSelectorCondition) condition).getNeedExecutor()).build())
                        .build();
            case All:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.ALL).build();
            case Missing:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.MISSING).build();
            case MIN_TASK_NUM:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.MIN_TASK_NUM).build();
            case NOT_MAX_TASK_NUM:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.NOT_MAX_TASK_NUM).build();
            case DATA_LAKE:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.DATA_LAKE).build();
            case NATIVE_ENGINE:
                return NodeSelectorConditionProto.newBuilder()
                        .setType(NodeSelectorConditionTypeProto.NATIVE_ENGINE).build();
            default:
                throw new UnsupportedOperationException("unsupported condition type " + condition.getConditionType());
        }
    }

    /**
     * Maps Master, Meta and Worker to upper-case proto constants; any other node type throws.
     */
    private static NodeTypeProto transformNodeType(NodeSelector.NodeType nodeType) {
        switch (nodeType) {
            case Master:
                return NodeTypeProto.MASTER;
            case Meta:
                return NodeTypeProto.META;
            case Worker:
                return NodeTypeProto.WORKER;
            default:
                throw new UnsupportedOperationException("unsupported node type " + nodeType);

        }
    }

    /**
     * Selects the execution engine tag; only LAKE and POLARS are mapped, and any other module
     * throws with its name.
     */
    public static SqlExecType transformSqlExecEngineType(SqlExecuteModule sqlExecuteEngine) {
        switch (sqlExecuteEngine) {
            case LAKE:
                return SqlExecType.LAKE;
            case POLARS:
                return SqlExecType.POLARS;
            default:
                throw new UnsupportedOperationException("Unupported sql execute engine : " + sqlExecuteEngine.toString());
        }
    }

    /**
     * Converts a custom executor configuration by visiting its concrete type with an anonymous
     * visitor; none of the visit methods reads the Void context. Each visit method sets a request
     * type tag and attaches exactly the sub-config that tag names; e.g. a StreamCrossConfig yields
     * CustomStreamCrossRequest with a streamCrossConfig field. The visitor has no fields, so
     * nothing carries over between calls.
     */
    public static CustomProcessorConfigProto transformCustomExecuteConfig(CustomExecuteConfig conf) {
        return conf.accept(new CustomExecuteConfigVisitor<CustomProcessorConfigProto, Void>() {
            @Override
            public CustomProcessorConfigProto visitBlocks(BlocksConfig config, Void context) {
                // A plain blocks request wraps only the converted relation tree of the config's
                // root.
                return CustomProcessorConfigProto.newBuilder()
                        .setType(CustomExecutorRequestType.CustomBlocksRequest)
                        .setBlockRequest(API2Proto.transformNode(config.getRoot())).build();
            }

            @Override
            public CustomProcessorConfigProto visitBlocks2Cross(Blocks2CrossConfig config, Void context) {
                // Field indices for both axes are appended in iteration order, so the receiver
                // sees them in the order the config lists them.
                Blocks2CrossConfigProto.Builder builder = Blocks2CrossConfigProto.newBuilder();
                for (Integer xFieldsIndex : config.getXFieldsIndex()) {
                    builder.addXFields(xFieldsIndex);
                }
                for (Integer yFieldsIndex : config.getYFieldsIndex()) {
                    builder.addYFields(yFieldsIndex);
                }
                // Each primary pair becomes one message holding the field index and its converted
                // aggregate kind.
                for (Pair<Integer, AggregateKind> pair : config.getIndexAggregationPairs()) {
                    builder.addIndexAggregations(IndexAggregationPairProto.newBuilder()
                            .setIndex(pair.getKey())
                            .setAggregateKind(API2Proto.transformAggregateKind(pair.getValue())).build());
                }
                // Each secondary summary is either an aggregate kind or a formula expression, and
                // SecondaryAggregationType tags which one it is.
                for (Pair<Integer, Blocks2CrossConfig.SecondarySummary> pair : config.getSecondaryIndexAggregatePairs()) {
                    Integer index = pair.getKey();
                    SecondaryIndexAggregationPairProto.Builder pairBuilder = SecondaryIndexAggregationPairProto.newBuilder().setIndex(index);
                    // A summary that is neither subclass fails both tests, so its pair message
                    // carries only the index, with no type or payload set.
                    if (pair.getValue() instanceof Blocks2CrossConfig.AggregateSecondarySummary) {
                        pairBuilder.setAggregateKind(API2Proto.transformAggregateKind(((Blocks2CrossConfig.AggregateSecondarySummary) pair.getValue()).kind));
                        pairBuilder.setType(SecondaryAggregationType.Aggregate);
                    } else if (pair.getValue() instanceof Blocks2CrossConfig.FormulaSecondarySummary) {
                        pairBuilder.setFormula(API2Proto.transformRowExpression(((Blocks2CrossConfig.FormulaSecondarySummary) pair.getValue()).formula));
                        pairBuilder.setType(SecondaryAggregationType.Formula);
                    }
                    builder.addSecondaryIndexAggregations(pairBuilder.build());
                }
                CustomProcessorConfigProto.Builder confBuilder = CustomProcessorConfigProto.newBuilder()
                        .setType(CustomExecutorRequestType.CustomCrossRequest)
                        .setBlock2CrossConfig(builder.build());
                return confBuilder.build();
            }

            @Override
            public CustomProcessorConfigProto visitCrossSort(CrossSortConfig config, Void context) {
                // X and Y sort infos are converted the same way and appended in list order. The
                // order value goes through transformScalarKind, so an order with no case there is
                // sent as NOT_FOUND rather than rejected here.
                CrossSortConfigProto.Builder builder = CrossSortConfigProto.newBuilder();
                for (TreeSortInfo sortInfo : config.getXSortInfos()) {
                    builder.addXSortInfos(TreeSortInfoProto.newBuilder()
                            .setSortType(transformSortType(sortInfo.getSortType()))
                            .setSortFieldIndex(sortInfo.getSortField())
                            .setSortTargetIndex(sortInfo.getSortTarget()).setOrder(API2Proto.transformScalarKind(sortInfo.getOrder()))
                            .build());
                }
                for (TreeSortInfo sortInfo : config.getYSortInfos()) {
                    builder.addYSortInfos(TreeSortInfoProto.newBuilder()
                            .setSortType(transformSortType(sortInfo.getSortType()))
                            .setSortFieldIndex(sortInfo.getSortField())
                            .setSortTargetIndex(sortInfo.getSortTarget()).setOrder(API2Proto.transformScalarKind(sortInfo.getOrder()))
                            .build());
                }
                CustomProcessorConfigProto.Builder confBuilder = CustomProcessorConfigProto.newBuilder()
                        .setType(CustomExecutorRequestType.CustomCrossSortRequest)
                        .setCrossSortConfig(builder.build());
                return confBuilder.build();
            }

            @Override
            public CustomProcessorConfigProto visitStreamCross(StreamCrossConfig config, Void context) {
                // Copies the x and y size limits and the per-iteration grid cap, then maps the
                // order. Only FIRST_WHOLE_X_THEN_PAGED_Y is supported; any other order throws
                // after the limits were already set on this builder, and no message is returned.
                StreamCrossConfigProto.Builder builder = StreamCrossConfigProto.newBuilder();
                builder.setXLimit(config.getxSizeLimit()).setYLimit(config.getySizeLimit())
                        .setMaxGridNumberEachIteration(config.getMaxGridNumberEachIteration());
                switch (config.getOrder()) {
                    case FIRST_WHOLE_X_THEN_PAGED_Y:
                        builder.setOrder(StreamCrossConfigProto.Order.FIRST_WHOLE_X_THEN_PAGED_Y);
                        break;
                    default:
                        throw new UnsupportedOperationException(config.getOrder().name());
                }
                CustomProcessorConfigProto.Builder confBuilder = CustomProcessorConfigProto.newBuilder()
                        .setType(CustomExecutorRequestType.CustomStreamCrossRequest)
                        .setStreamCrossConfig(builder.build());
                return confBuilder.build();
            }

            // Sort types Target and Dimension map by name; only visitCrossSort calls this helper,
            // for both axes.
            private TreeSortTypeProto transformSortType(TreeSortInfo.SortType sortType) {
                switch (sortType) {
                    case Target:
                        return TreeSortTypeProto.Target;
                    case Dimension:
                        return TreeSortTypeProto.Dimension;
                    default:
                        throw new UnsupportedOperationException(sortType.name());
                }
            }
        });
    }

    /**
     * Converts a custom serializer configuration through its visitor. This overload shares its
     * name with the executor-config method, and Java picks between them by argument type. The
     * Cross2XYNode case copies page index and page size for each axis, plus three serialize flags
     * for x totals, y totals and empty targets. The page builders are attached unbuilt and are
     * built by the setter.
     */
    public static CustomSerializeConfigProto transformCustomExecuteConfig(CustomSerializerConfig conf) {
        return conf.accept(new CustomSerializerConfigVisitor<CustomSerializeConfigProto, Void>() {
            @Override
            public CustomSerializeConfigProto visitCross2XYNode(Cross2XYNodeConfig config, Void context) {
                return CustomSerializeConfigProto.newBuilder()
                        .setType(CustomSerializerType.CROSS2XYNODE)
                        .setCross2XYNode(Cross2XYNodeConfigProto.newBuilder()
                                .setXPageInfo(GroupPageInfoProto.newBuilder()
                                        .setPageIndex(config.getxPageInfo().getPageIndex())
                                        .setPageSize(config.getxPageInfo().getPageSize()))
                                .setYPageInfo(GroupPageInfoProto.newBuilder()
                                        .setPageIndex(config.getyPageInfo().getPageIndex())
                                        .setPageSize(config.getyPageInfo().getPageSize()))
                                .setSerializeXTotal(config.isSerializeXTotal())
                                .setSerializeYTotal(config.isSerializeYTotal())
                                .setSerializeEmptyTarget(config.isSerializeEmptyTarget())
                                .build())
                        .build();
            }
        });
    }

}
