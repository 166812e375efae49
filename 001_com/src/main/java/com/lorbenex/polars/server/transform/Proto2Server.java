/*
 * Converts protobuf messages received by the server into the server's own objects: lake write
 * settings, table-schema changes, cluster role identities and states, table and column metadata,
 * data blocks, and plan pieces such as join, sort, window and aggregate kinds. Almost every method
 * is a stateless static that either copies fields into a constructor or switches over a proto
 * enum, and an unmatched enum value ends in UnsupportedOperationException. When a type or mode
 * field names a nested sub-message, Preconditions checks that the sub-message is present before it
 * is read. Whole plan trees and row expressions are handed to ProtoNode2ServerConverter and
 * ProtoRowExpression2ServerConverter together with callbacks that resolve table scans and data
 * sources, and buildPlanNode builds the table-scan callback from a DBManagerService and a
 * transaction.
 */
package com.lorbenex.polars.server.transform;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.lake.LakeTableInfo;
import com.lorbenex.polars.api.proto.AccessoryColumnInfoProto;
import com.lorbenex.polars.api.proto.AddColumnProto;
import com.lorbenex.polars.api.proto.AggregateKindProto;
import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.CacheDataSourceProto;
import com.lorbenex.polars.api.proto.ClusterAddressSetProto;
import com.lorbenex.polars.api.proto.ColumnCategoryTypeProto;
import com.lorbenex.polars.api.proto.ColumnChangeProto;
import com.lorbenex.polars.api.proto.ColumnInfoProto;
import com.lorbenex.polars.api.proto.ColumnPositionProto;
import com.lorbenex.polars.api.proto.ColumnProto;
import com.lorbenex.polars.api.proto.CustomDataSourceProto;
import com.lorbenex.polars.api.proto.DataSourceProto;
import com.lorbenex.polars.api.proto.DataTypeProto;
import com.lorbenex.polars.api.proto.DeleteColumnProto;
import com.lorbenex.polars.api.proto.JoinTypeProto;
import com.lorbenex.polars.api.proto.LakeTableInfoProto;
import com.lorbenex.polars.api.proto.MachineInfoProto;
import com.lorbenex.polars.api.proto.N2NAllowJoinProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.api.proto.PartitionFieldProto;
import com.lorbenex.polars.api.proto.PolarsRuntimeMemoryInfoProto;
import com.lorbenex.polars.api.proto.RenameColumnProto;
import com.lorbenex.polars.api.proto.RowExpressionProto;
import com.lorbenex.polars.api.proto.ScalarKindProto;
import com.lorbenex.polars.api.proto.StorageTypeProto;
import com.lorbenex.polars.api.proto.TableChangeProto;
import com.lorbenex.polars.api.proto.TableInfoProto;
import com.lorbenex.polars.api.proto.TableOperationType;
import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.proto.TableType;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.UpdateCommentProto;
import com.lorbenex.polars.api.proto.UpdatePositionProto;
import com.lorbenex.polars.api.proto.UpdateTypeProto;
import com.lorbenex.polars.api.proto.WindowBIKindProto;
import com.lorbenex.polars.api.proto.WindowFrameProto;
import com.lorbenex.polars.api.proto.WindowKindProto;
import com.lorbenex.polars.api.proto.WindowTypeProto;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.ValuesDataSource;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowBound;
import com.lorbenex.polars.block.planner.plan.window.WindowBounds;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.rule.ConstantFolding;
import com.lorbenex.polars.cluster.MasterState;
import com.lorbenex.polars.cluster.MonitorState;
import com.lorbenex.polars.cluster.WorkerState;
import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.node.PolarsRuntimeMemoryInfoBean;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.component.SimpleRoleInfo;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.data.consumer.TableScanConsumerFactory;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.lake.base.AppendWriteInfo;
import com.lorbenex.polars.lake.base.DeleteWriterInfo;
import com.lorbenex.polars.lake.base.DeltaWriteInfo;
import com.lorbenex.polars.lake.base.LakeWriteDataOpType;
import com.lorbenex.polars.lake.base.OverwriteWriteInfo;
import com.lorbenex.polars.lake.base.UpsertWriteInfo;
import com.lorbenex.polars.lake.base.WriteInfo;
import com.lorbenex.polars.lake.table.TableChangeItem;
import com.lorbenex.polars.net.AddressProtoUtils;
import com.lorbenex.polars.net.ClusterAddressSet;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.server.master.MasterStateProto;
import com.lorbenex.polars.server.master.MonitorStateProto;
import com.lorbenex.polars.server.master.WorkerStateProto;
import com.lorbenex.polars.server.worker.LakeOverwriteModeProto;
import com.lorbenex.polars.server.worker.LakeWriteDataOpTypeProto;
import com.lorbenex.polars.server.worker.LakeWriteFileFormatProto;
import com.lorbenex.polars.server.worker.LakeWriteInfoProto;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.WriteFileFormat;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.partition.BucketPartitionField;
import com.lorbenex.polars.spi.data.partition.DayPartitionField;
import com.lorbenex.polars.spi.data.partition.HoursPartitionField;
import com.lorbenex.polars.spi.data.partition.IdentityPartitionField;
import com.lorbenex.polars.spi.data.partition.MonthPartitionField;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.data.partition.TruncatePartitionField;
import com.lorbenex.polars.spi.data.partition.YearPartitionField;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.Utils;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Has no fields or instance state. Its methods call one another: for example, transformSnapTable
 * uses transformDataType and the covert overloads, and transformWindowFrame feeds bound offsets
 * back through transformRowExpressionProto.
 */
public class Proto2Server {
    /**
     * Chooses the WriteInfo subclass from the write mode. Every mode except APPEND reads a
     * mode-specific sub-message and first checks that it exists, so an UPSERT request without
     * upsert info fails in Preconditions rather than building an object with empty equality
     * fields. All branches convert the same file format through transFileFormat, so an unsupported
     * format fails even when the mode is valid.
     */
    public static WriteInfo transformWriteInfo(LakeWriteInfoProto writeInfoProto) {
        switch (writeInfoProto.getWriteMode()) {
            case APPEND:
                return new AppendWriteInfo(transFileFormat(writeInfoProto.getWriteFileFormat()));
            case UPSERT:
                Preconditions.checkArgument(writeInfoProto.hasUpsert(), "Can't find upsert info");
                return new UpsertWriteInfo(writeInfoProto.getUpsert().getEqualityFieldNamesList(), transFileFormat(writeInfoProto.getWriteFileFormat()));
            case DELETE:
                Preconditions.checkArgument(writeInfoProto.hasDelete(), "Can't find delete info");
                return new DeleteWriterInfo(writeInfoProto.getDelete().getEqualityFieldNamesList(), transFileFormat(writeInfoProto.getWriteFileFormat()));
            case OVERWRITE:
                Preconditions.checkArgument(writeInfoProto.hasOverwrite(), "Can't find overwrite info");
                LakeOverwriteModeProto overwrite = writeInfoProto.getOverwrite();
                // Whether a snapshot id was sent is decided only by the separate flag, not by the
                // id's value. For example, a flag of false with id 42 gives null, and a flag of
                // true with id 0 gives 0L. The boxed Long makes null the value for "no check".
                Long checkFromSnapshotId = overwrite.getHasCheckFromSnapshotId() ? overwrite.getCheckFromSnapshotId() : null;
                // Only SERIALIZABLE and SNAPSHOT are mapped. Any other isolation level throws,
                // even though the overwrite sub-message passed the presence check above.
                switch (overwrite.getLevel()) {
                    case SERIALIZABLE:
                        return new OverwriteWriteInfo(OverwriteWriteInfo.IsolationLevel.SERIALIZABLE, checkFromSnapshotId, transFileFormat(writeInfoProto.getWriteFileFormat()));

                    case SNAPSHOT:
                        return new OverwriteWriteInfo(OverwriteWriteInfo.IsolationLevel.SNAPSHOT, checkFromSnapshotId, transFileFormat(writeInfoProto.getWriteFileFormat()));
                    default:
                        throw new UnsupportedOperationException();
                }
            case DELTA:
                Preconditions.checkArgument(writeInfoProto.hasDelta(), "Can't find delta write info");
                return new DeltaWriteInfo(writeInfoProto.getDelta().getEqualityFieldNamesList(), transFileFormat(writeInfoProto.getWriteFileFormat()));
            default:
                throw new UnsupportedOperationException("Can't support write mode : " + writeInfoProto.getWriteMode());
        }
    }

    /**
     * Passes nine memory and cache figures by position. The getter order here has to follow the
     * bean constructor's parameter order, because nothing names the values on the way in.
     */
    public static PolarsRuntimeMemoryInfoBean transformRuntimeMemoryInfo(PolarsRuntimeMemoryInfoProto polarsRuntimeMemoryInfoProto) {
        return new PolarsRuntimeMemoryInfoBean(polarsRuntimeMemoryInfoProto.getSystemMemory(),
                polarsRuntimeMemoryInfoProto.getSystemReserveMemory(),
                polarsRuntimeMemoryInfoProto.getSparkEngineMemory(),
                polarsRuntimeMemoryInfoProto.getLakeWriterMemory(),
                polarsRuntimeMemoryInfoProto.getLakeWriteBlockQueueSize(),
                polarsRuntimeMemoryInfoProto.getVfsCacheSize(),
                polarsRuntimeMemoryInfoProto.getDcCacheSize(),
                polarsRuntimeMemoryInfoProto.getDictionaryCacheSize(),
                polarsRuntimeMemoryInfoProto.getCalculateMemorySize());
    }

    /**
     * Only PARQUET and AVRO are accepted. Any other value throws, with no message.
     */
    public static WriteFileFormat transFileFormat(LakeWriteFileFormatProto lakeWriteFileFormatProto) {
        switch (lakeWriteFileFormatProto) {
            case PARQUET:
                return WriteFileFormat.PARQUET;
            case AVRO:
                return WriteFileFormat.AVRO;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * First level of a two-level dispatch. Property changes are built here directly, and
     * COLUMN_CHANGE is passed to transformColumnChange, which switches again on the column change
     * type.
     */
    public static TableChangeItem transformTableChanges(TableChangeProto tableChangeProto) {
        switch (tableChangeProto.getType()) {
            case SET_PROPERTY:
                // Both the property name and its value come from the same sub-message. The
                // presence check runs before either is read.
                Preconditions.checkArgument(tableChangeProto.hasSetProperty(), "Need set property proto");
                return TableChangeItem.setProperty(tableChangeProto.getSetProperty().getProperty(), tableChangeProto.getSetProperty().getValue());
            case REMOVE_PROPERTY:
                Preconditions.checkArgument(tableChangeProto.hasRemoveProperty(), "Need remove property proto");
                return TableChangeItem.removeProperty(tableChangeProto.getRemoveProperty().getProperty());
            case COLUMN_CHANGE:
                Preconditions.checkArgument(tableChangeProto.hasColumnChang(), "Need column change proto");
                return transformColumnChange(tableChangeProto.getColumnChang());
            default:
                throw new UnsupportedOperationException(tableChangeProto.getType().toString());
        }
    }

    /**
     * Each case checks that its sub-message is present and then delegates to the matching
     * transform helper below, so a wrong pairing of type and sub-message fails at the check
     * instead of in the helper.
     */
    public static TableChangeItem transformColumnChange(ColumnChangeProto columnChangeProto) {
        switch (columnChangeProto.getType()) {
            case ADD_COLUMN:
                Preconditions.checkArgument(columnChangeProto.hasAddColumn(), "Need add column info");
                return transformAddColumn(columnChangeProto.getAddColumn());
            case UPDATE_TYPE:
                Preconditions.checkArgument(columnChangeProto.hasUpdateType(), "Need update type info");
                return transformUpdateType(columnChangeProto.getUpdateType());
            case DELETE_COLUMN:
                Preconditions.checkArgument(columnChangeProto.hasDeleteColumn(), "Need delete column info");
                return transformDeleteColumn(columnChangeProto.getDeleteColumn());
            case RENAME_COLUMN:
                Preconditions.checkArgument(columnChangeProto.hasRename(), "Need renmae column info");
                return transformRenameColumn(columnChangeProto.getRename());
            case UPDATE_COMMENT:
                Preconditions.checkArgument(columnChangeProto.hasUpdateComment(), "Need update comment info");
                return transformUpdateComment(columnChangeProto.getUpdateComment());
            case UPDATE_POSITION:
                Preconditions.checkArgument(columnChangeProto.hasUpdatePosition(), "Need update position info");
                return transformUpdatePosition(columnChangeProto.getUpdatePosition());
            default:
                throw new UnsupportedOperationException(columnChangeProto.getType().toString());
        }
    }

    public static TableChangeItem transformAddColumn(AddColumnProto addColumnProto) {
        // The repeated name list becomes a String[] path; passing an empty array lets toArray size
        // the result. The type bytes are decoded through transformDataType and then unwrapped with
        // getDataType. The position is optional: it is null when the message has none, and
        // addColumn decides what null means.
        return TableChangeItem.addColumn(addColumnProto.getFiledNamesList().toArray(new String[0]), transformDataType(addColumnProto.getDataType()).getDataType(), addColumnProto.getComment(), addColumnProto.hasColumnPosition() ? transformColumnPosition(addColumnProto.getColumnPosition()) : null);
    }

    public static TableChangeItem transformUpdateType(UpdateTypeProto updateTypeProto) {
        // Uses the same path-and-type conversion as transformAddColumn, but takes no comment and
        // no position.
        return TableChangeItem.updateColumnType(updateTypeProto.getFiledNamesList().toArray(new String[0]), transformDataType(updateTypeProto.getDataType()).getDataType());
    }

    public static TableChangeItem transformDeleteColumn(DeleteColumnProto deleteColumnProto) {
        // The ifExists flag is passed through unchanged, so the item built here carries whether a
        // missing column may be tolerated.
        return TableChangeItem.deleteColumn(deleteColumnProto.getFiledNamesList().toArray(new String[0]), deleteColumnProto.getIfExists());
    }

    public static TableChangeItem transformRenameColumn(RenameColumnProto renameColumnProto) {
        // The path names the existing column, and newName is the single replacement name.
        return TableChangeItem.renameColumn(renameColumnProto.getFiledNamesList().toArray(new String[0]), renameColumnProto.getNewName());
    }

    public static TableChangeItem transformUpdateComment(UpdateCommentProto updateCommentProto) {
        // The new comment string is taken as given; an empty comment is passed on like any other
        // value.
        return TableChangeItem.updateColumnComment(updateCommentProto.getFiledNamesList().toArray(new String[0]), updateCommentProto.getComment());
    }

    public static TableChangeItem transformUpdatePosition(UpdatePositionProto updatePositionProto) {
        // Unlike transformAddColumn, the position is converted without a presence check. The
        // message's type must therefore be COLUMN_AFTER or COLUMN_FIRST, or
        // transformColumnPosition throws.
        return TableChangeItem.updateColumnPosition(updatePositionProto.getFiledNamesList().toArray(new String[0]), transformColumnPosition(updatePositionProto.getColumnPosition()));
    }


    /**
     * COLUMN_AFTER uses colName as the anchor column, and COLUMN_FIRST ignores colName. Any other
     * type throws, with no message.
     */
    public static TableChangeItem.ColumnPosition transformColumnPosition(ColumnPositionProto columnPositionProto) {
        switch (columnPositionProto.getType()) {
            case COLUMN_AFTER:
                return TableChangeItem.ColumnPosition.after(columnPositionProto.getColName());
            case COLUMN_FIRST:
                return TableChangeItem.ColumnPosition.first();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds the identity from the id and role name only; no version is involved, unlike the
     * snapshot identity below.
     */
    public static RoleIdentity transformRoleIdentity(NodeRoleIdentityProto nodeRoleIdentityProto) {
        return RoleIdentity.create(nodeRoleIdentityProto.getId(), nodeRoleIdentityProto.getRoleName());
    }

    /**
     * This overload and the next one mirror each other field by field: the proto id becomes the
     * uuid, and version and role name carry over. A value taken through both comes back with the
     * same three fields.
     */
    public static SnapRoleIdentity transformSnapRoleIdentity(NodeSnapRoleIdentityProto nodeRoleIdentityProto) {
        return SnapRoleIdentity.create(nodeRoleIdentityProto.getId(), nodeRoleIdentityProto.getVersion(), nodeRoleIdentityProto.getRoleName());
    }

    public static NodeSnapRoleIdentityProto transformSnapRoleIdentity(SnapRoleIdentity snapRoleIdentity) {
        return NodeSnapRoleIdentityProto.newBuilder()
                .setRoleName(snapRoleIdentity.getRoleName())
                .setId(snapRoleIdentity.getUuid())
                .setVersion(snapRoleIdentity.getVersion()).build();
    }

    /**
     * The address set is converted first and may throw UnknownHostException. The role string is
     * parsed with RoleType.valueOf, so it must exactly match an enum constant name, or
     * IllegalArgumentException is thrown. The reverse overload below writes roleType.name(), which
     * keeps the round trip consistent.
     */
    public static SimpleRoleInfo transformRoleInfo(NodeRoleInfoProto nodeRoleInfoProto) throws UnknownHostException {
        ClusterAddressSet clusterAddressSet = AddressProtoUtils.transformAddressSet(nodeRoleInfoProto.getAddressSet());
        return SimpleRoleInfo.create(transformSnapRoleIdentity(nodeRoleInfoProto.getSnapRoleId()), RoleType.valueOf(nodeRoleInfoProto.getRole()), nodeRoleInfoProto.getCreateTime(), clusterAddressSet);
    }

    /**
     * Builds the proto counterpart of transformRoleInfo above: snapshot identity, converted
     * address set, role enum name and creation timestamp.
     */
    public static NodeRoleInfoProto transformRoleInfo(RoleInfo roleInfo) throws UnknownHostException {
        ClusterAddressSetProto clusterAddressSet = AddressProtoUtils.transformAddressSet(roleInfo.getClusterAddressSet());
        NodeRoleInfoProto.Builder builder = NodeRoleInfoProto.newBuilder();
        builder.setSnapRoleId(transformSnapRoleIdentity(roleInfo.getIdentity())).setAddressSet(clusterAddressSet)
                .setRole(roleInfo.getRoleType().name())
                .setCreateTime(roleInfo.createTimestamp());
        return builder.build();
    }

    public static MachineInfoBean transformMachineInfo(MachineInfoProto machineInfoProto){
        // Copies only memory size and executor size; the proto carries nothing else that is read
        // here.
        return new MachineInfoBean(machineInfoProto.getMemorySize(), machineInfoProto.getExecutorSize());
    }

    /**
     * Columns are added in the order the proto lists them, each with a decoded type. Table type
     * and storage type go through the covert overloads, so a MEM storage type or an unmapped table
     * type makes the whole conversion throw.
     */
    public static SnapTable transformSnapTable(TableInfoProto tableInfo) {
        SnapTable.Builder builder = SnapTable.builder();
        builder.name(tableInfo.getTableName()).tablespace(tableInfo.getTableSpace());
        for (ColumnInfoProto columnInfoProto : tableInfo.getColumnInfoList()) {
            builder.column(columnInfoProto.getName(), transformDataType(columnInfoProto.getDataType()));
        }
        builder.setTableType(covert(tableInfo.getTableType()));
        builder.setStorageType(covert(tableInfo.getStorageType()));

        builder.setSchemaName(tableInfo.getSchemaName());
        return builder.build();
    }

    /**
     * Partition fields and columns are converted element by element into arrays, keeping list
     * order. The table config map is passed on as read from the proto.
     */
    public static LakeTableInfo transformLakeTableInfo(LakeTableInfoProto lakeTableInfoProto) {
        return LakeTableInfo.create(lakeTableInfoProto.getTableName(),
                lakeTableInfoProto.getDbName(),
                lakeTableInfoProto.getSchemaName(),
                lakeTableInfoProto.getPartitionFiledList().stream().map(Proto2Server::transformPartition).toArray(PartitionField[]::new),
                lakeTableInfoProto.getColumnInfoList().stream().map(Proto2Server::transformColumn).toArray(ColumnInfo[]::new),
                lakeTableInfoProto.getTableConfigMap());
    }

    /**
     * Maps each partition kind to its field class on the named column. Only BUCKET and TRUNCATE
     * take a numeric argument, and only those two kinds check it.
     */
    public static PartitionField transformPartition(PartitionFieldProto partitionFieldProto) {
        switch (partitionFieldProto.getPartitionType()) {
            case IDENTITY_PARTITION:
                return new IdentityPartitionField(partitionFieldProto.getColName());
            case BUCKET_PARTITION:
                // A bucket number of 0 is rejected here; a negative number passes this check and
                // goes to the constructor unchanged.
                Preconditions.checkArgument(partitionFieldProto.getBucketNumber() != 0, "must need set bucket number in bucket partition");
                return new BucketPartitionField(partitionFieldProto.getBucketNumber(), partitionFieldProto.getColName());
            case TRUNCATE_PARTITION:
                // A truncate length of 0 is rejected in the same way; negative lengths are not
                // checked here.
                Preconditions.checkArgument(partitionFieldProto.getTruncateLen() != 0, "must need set trunc len in truncate partition");
                return new TruncatePartitionField(partitionFieldProto.getTruncateLen(), partitionFieldProto.getColName());
            case YEAR_PARTITION:
                return new YearPartitionField(partitionFieldProto.getColName());
            case MONTH_PARTITION:
                return new MonthPartitionField(partitionFieldProto.getColName());
            case DAY_PARTITION:
                return new DayPartitionField(partitionFieldProto.getColName());
            case HOURS_PARTITION:
                return new HoursPartitionField(partitionFieldProto.getColName());
            default:
                throw new UnsupportedOperationException(partitionFieldProto.getPartitionType().toString());
        }
    }

    /**
     * The type travels as encoded bytes inside the proto and is rebuilt by
     * FieldTypeEncoding.decode. Every column, block and schema-change conversion in this class
     * depends on this one decoder.
     */
    public static FieldType transformDataType(DataTypeProto protoType) {
        return FieldTypeEncoding.decode(protoType.getType().toByteArray());
    }

    /**
     * Mostly a one-to-one name mapping. The exceptions are DROP_ROW_CATEGORY to DROP_ROW,
     * LOW_CARD_BITMAP_CATEGORY to LOW_CARD_BITMAP and COLUMN_MONTH_DAY to MONTH_DAY, which are
     * easy to miss when new kinds are added.
     */
    public static AccessoryColumn.Type covert(ColumnCategoryTypeProto type) {
        switch (type) {
            case DROP_ROW_CATEGORY:
                return AccessoryColumn.Type.DROP_ROW;
            case LOW_CARD_BITMAP_CATEGORY:
                return AccessoryColumn.Type.LOW_CARD_BITMAP;
            case YEAR:
                return AccessoryColumn.Type.YEAR;
            case MONTH:
                return AccessoryColumn.Type.MONTH;
            case YEAR_MONTH:
                return AccessoryColumn.Type.YEAR_MONTH;
            case DATE:
                return AccessoryColumn.Type.DATE;
            case QUARTER:
                return AccessoryColumn.Type.QUARTER;
            case YEAR_QUARTER:
                return AccessoryColumn.Type.YEAR_QUARTER;
            case WEEK:
                return AccessoryColumn.Type.WEEK;
            case DAY_OF_MONTH:
                return AccessoryColumn.Type.DAY_OF_MONTH;
            case DAY_OF_WEEK:
                return AccessoryColumn.Type.DAY_OF_WEEK;
            case COLUMN_MONTH_DAY:
                return AccessoryColumn.Type.MONTH_DAY;
            case YEAR_WEEK:
                return AccessoryColumn.Type.YEAR_WEEK;
            default:
                throw new UnsupportedOperationException("Type:" + type.name());
        }
    }

    /**
     * Plain column from name and decoded type. The overload below takes the accessory form, which
     * wraps the same column info.
     */
    public static Column transformColumn(ColumnInfoProto columnInfoProto) {
        return Column.column(columnInfoProto.getName(), transformDataType(columnInfoProto.getDataType()));
    }

    /**
     * Name and type come from the nested column, and the category goes through covert. The names
     * of the columns it depends on are copied into a String[] in list order.
     */
    public static AccessoryColumn.AccessoryColumnDesc transformColumn(AccessoryColumnInfoProto columnInfoProto) {
        return new AccessoryColumn.AccessoryColumnDesc(columnInfoProto.getColumn().getName(), covert(columnInfoProto.getType()), transformDataType(columnInfoProto.getColumn().getDataType()), columnInfoProto.getDependColumnNamesList().toArray(new String[0]));
    }

    /**
     * Works in two passes. The first builds types and names from the column info list, and the
     * second deserializes the column data at the same index. Column info i must therefore describe
     * column data i, and the number of columns comes from the info list, so a block with fewer
     * data entries throws on getColumnData. The row count is taken from the proto, not from the
     * columns.
     */
    public static Block transformBlock(BlockProto block) {
        List<ColumnInfoProto> columnInfoList = block.getColumnInfoList();
        FieldType[] fieldTypes = new FieldType[columnInfoList.size()];
        String[] columnNames = new String[columnInfoList.size()];
        for (int i = 0; i < columnInfoList.size(); i++) {
            ColumnInfoProto columnInfoProto = columnInfoList.get(i);
            fieldTypes[i] = transformDataType(columnInfoProto.getDataType());
            columnNames[i] = columnInfoProto.getName();
        }
        DataColumn[] dataColumns = new DataColumn[columnInfoList.size()];
        for (int i = 0; i < dataColumns.length; i++) {
            ColumnProto columnProto = block.getColumnData(i);
            InputStream[] streams = IntStream.range(0, columnProto.getSteamDataCount()).mapToObj(index -> {
                return columnProto.getSteamData(index).newInput();
            }).collect(Collectors.toList()).toArray(new InputStream[columnProto.getSteamDataCount()]);
            // DataColumnSerde reads each column from its first stream, so a column whose stream
            // list is empty fails with ArrayIndexOutOfBoundsException here.
            dataColumns[i] = DataColumnSerde.deserialize(streams[0]);
        }
        return new SimpleBlock(block.getRow(), fieldTypes, columnNames, dataColumns);
    }

    /**
     * Only append, upsert and delete block operations are mapped; any other value throws with no
     * message.
     */
    public static LakeWriteDataOpType transformLakeWriteBlockType(LakeWriteDataOpTypeProto lakeWriteDataOpTypeProto) {
        switch (lakeWriteDataOpTypeProto) {
            case APPEND_BLOCK:
                return LakeWriteDataOpType.APPEND;
            case UPSERT_BLOCK:
                return LakeWriteDataOpType.UPSERT;
            case DELETE_BLOCK:
                return LakeWriteDataOpType.DELETE;
            default:
                throw new UnsupportedOperationException();

        }
    }

    /**
     * Repeats the first pass of transformBlock without any data, producing only the names and
     * types that a block with these columns would carry.
     */
    public static BlockMeta transformMeta(List<ColumnInfoProto> columnInfoList) {
        FieldType[] fieldTypes = new FieldType[columnInfoList.size()];
        String[] columnNames = new String[columnInfoList.size()];
        for (int i = 0; i < columnInfoList.size(); i++) {
            ColumnInfoProto columnInfoProto = columnInfoList.get(i);
            fieldTypes[i] = transformDataType(columnInfoProto.getDataType());
            columnNames[i] = columnInfoProto.getName();
        }
        return BlockMeta.create(columnNames, fieldTypes);
    }

    /**
     * The three overloads differ only in what they give the converter: a fresh PlanNodeBuilder, a
     * fresh builder plus a FunctionTranslatorType, or a caller-supplied builder. Each builds one
     * ProtoNode2ServerConverter per call and returns its result.
     */
    public static PlanNode transformNode(NodeProto root, BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer, BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer) throws Exception {
        ProtoNode2ServerConverter converter = new ProtoNode2ServerConverter(root, tableScanConsumer, dataSourceConsumer, new PlanNodeBuilder());
        return converter.convert();
    }

    public static PlanNode transformNode(NodeProto root, BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer, BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer, FunctionTranslatorType translatorType) throws Exception {
        ProtoNode2ServerConverter converter = new ProtoNode2ServerConverter(root, tableScanConsumer, dataSourceConsumer, new PlanNodeBuilder(), translatorType);
        return converter.convert();
    }

    /**
     * A caller-supplied builder is used in place of a fresh one, so the converted tree is built
     * through that builder's state.
     */
    public static PlanNode transformNode(NodeProto root, BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer, BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer, PlanNodeBuilder parent) throws Exception {
        ProtoNode2ServerConverter converter = new ProtoNode2ServerConverter(root, tableScanConsumer, dataSourceConsumer, parent);
        return converter.convert();
    }

    /**
     * There is no default branch. Any constant not listed falls out of the switch to the throw
     * below, as do the next three switches built the same way.
     */
    public static JoinNode.JoinType transformJoinType(JoinTypeProto joinType) {
        switch (joinType) {
            case LEFT:
                return JoinNode.JoinType.LEFT;
            case RIGHT:
                return JoinNode.JoinType.RIGHT;
            case INNER:
                return JoinNode.JoinType.INNER;
            case FULL:
                return JoinNode.JoinType.FULL;
            case SEMI_LEFT:
                return JoinNode.JoinType.SEMI_LEFT;
        }
        throw new UnsupportedOperationException("unsupported join type : " + joinType.name());
    }

    /**
     * Only ALLOW and DISALLOW are mapped; any other value throws with the value in the message.
     */
    public static JoinNode.N2N transformN2NAllow(N2NAllowJoinProto allowN2NJoin) {
        switch (allowN2NJoin) {
            case ALLOW:
                return JoinNode.N2N.ALLOW;
            case DISALLOW:
                return JoinNode.N2N.DISALLOW;
            default:
                throw new UnsupportedOperationException(" 不支持" + allowN2NJoin + "序列化");
        }
    }

    /**
     * The proto's NULL_FIRST and NULL_LAST names map to NULLS_FIRST and NULLS_LAST. For example,
     * DESC_NULL_LAST becomes DESC_NULLS_LAST.
     */
    public static SortOrder transformSortOrder(ScalarKindProto scalarKindProto) {
        switch (scalarKindProto) {
            case ASC_NULL_FIRST:
                return SortOrder.ASC_NULLS_FIRST;
            case ASC_NULL_LAST:
                return SortOrder.ASC_NULLS_LAST;
            case DESC_NULL_FIRST:
                return SortOrder.DESC_NULLS_FIRST;
            case DESC_NULL_LAST:
                return SortOrder.DESC_NULLS_LAST;
        }
        throw new UnsupportedOperationException("unsupported sort type : " + scalarKindProto.name());
    }

    /**
     * Mostly a name-for-name mapping, except that WINDOW_BI_CUMULATIVE becomes CUMULATIVE_SUM.
     * Every other cumulative kind keeps its own suffix.
     */
    public static WindowBIFunction transformWindowBIFunction(WindowBIKindProto windowBIKindProto) {
        switch (windowBIKindProto) {
            case WINDOW_BI_RANK:
                return WindowBIFunction.RANK;
            case WINDOW_BI_RANK_LIMIT:
                return WindowBIFunction.RANK_LIMIT;
            case WINDOW_BI_DENSE_RANK_LIMIT:
                return WindowBIFunction.DENSE_RANK_LIMIT;
            case WINDOW_BI_SUM:
                return WindowBIFunction.SUM;
            case WINDOW_BI_MIN:
                return WindowBIFunction.MIN;
            case WINDOW_BI_MAX:
                return WindowBIFunction.MAX;
            case WINDOW_BI_AVG:
                return WindowBIFunction.AVG;
            case WINDOW_BI_CUMULATIVE:
                return WindowBIFunction.CUMULATIVE_SUM;
            case WINDOW_BI_NTH:
                return WindowBIFunction.NTH;
            case WINDOW_BI_COUNT:
                return WindowBIFunction.COUNT;
            case WINDOW_BI_DISTINCT_COUNT:
                return WindowBIFunction.DISTINCT_COUNT;
            case WINDOW_BI_VARIANCE:
                return WindowBIFunction.VARIANCE;
            case WINDOW_BI_MEDIAN:
                return WindowBIFunction.MEDIAN;
            case WINDOW_BI_STANDARD_DEVIATION:
                return WindowBIFunction.STANDARD_DEVIATION;
            case WINDOW_BI_CUMULATIVE_AVG:
                return WindowBIFunction.CUMULATIVE_AVG;
            case WINDOW_BI_CUMULATIVE_COUNT:
                return WindowBIFunction.CUMULATIVE_COUNT;
            case WINDOW_BI_CUMULATIVE_DISTINCT_COUNT:
                return WindowBIFunction.CUMULATIVE_DISTINCT_COUNT;
            case WINDOW_BI_CUMULATIVE_MIN:
                return WindowBIFunction.CUMULATIVE_MIN;
            case WINDOW_BI_CUMULATIVE_MAX:
                return WindowBIFunction.CUMULATIVE_MAX;
            case WINDOW_BI_STRING_DISTINCT_APPEND:
                return WindowBIFunction.STRING_DISTINCT_APPEND;
            case WINDOW_BI_CUMULATIVE_VARIANCE:
                return WindowBIFunction.CUMULATIVE_VARIANCE;
            case WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION:
                return WindowBIFunction.CUMULATIVE_STANDARD_DEVIATION;
            case WINDOW_BI_FIRST:
                return WindowBIFunction.FIRST;
            case WINDOW_BI_LAST:
                return WindowBIFunction.LAST;
        }
        throw new UnsupportedOperationException("unsupported window function : " + windowBIKindProto.name());
    }

    /**
     * One-to-one mapping apart from WINDOW_N_TILE, which becomes NTILE.
     */
    public static WindowFunction transformWindowFunction(WindowKindProto windowKindProto) {
        switch (windowKindProto) {
            case WINDOW_SUM:
                return WindowFunction.SUM;
            case WINDOW_AVG:
                return WindowFunction.AVG;
            case WINDOW_MIN:
                return WindowFunction.MIN;
            case WINDOW_MAX:
                return WindowFunction.MAX;
            case WINDOW_COUNT:
                return WindowFunction.COUNT;
            case WINDOW_DISTINCT_COUNT:
                return WindowFunction.DISTINCT_COUNT;
            case WINDOW_MEDIAN:
                return WindowFunction.MEDIAN;
            case WINDOW_VARIANCE:
                return WindowFunction.VARIANCE;
            case WINDOW_STANDARD_DEVIATION:
                return WindowFunction.STANDARD_DEVIATION;
            case WINDOW_STRING_DISTINCT_APPEND:
                return WindowFunction.STRING_DISTINCT_APPEND;
            case WINDOW_RANK:
                return WindowFunction.RANK;
            case WINDOW_DENSE_RANK:
                return WindowFunction.DENSE_RANK;
            case WINDOW_ROW_NUMBER:
                return WindowFunction.ROW_NUMBER;
            case WINDOW_INCREASING_ID:
                return WindowFunction.INCREASING_ID;
            case WINDOW_N_TILE:
                return WindowFunction.NTILE;
            case WINDOW_FIRST:
                return WindowFunction.FIRST;
            case WINDOW_LAST:
                return WindowFunction.LAST;
            case WINDOW_LAG:
                return WindowFunction.LAG;
            case WINDOW_LEAD:
                return WindowFunction.LEAD;
        }
        throw new UnsupportedOperationException("unsupported window function : " + windowKindProto.name());
    }

    /**
     * Only ROWS and RANGE frames exist; anything else throws.
     */
    public static WindowFrame.WindowType transformWindowType(WindowTypeProto windowTypeProto) {
        switch (windowTypeProto) {
            case ROWS:
                return WindowFrame.WindowType.ROWS;
            case RANGE:
                return WindowFrame.WindowType.RANGE;
        }
        throw new UnsupportedOperationException("unsupported window type : " + windowTypeProto.name());
    }

    /**
     * Each bound is read from four fields: isUnbounded, isCurrentRow, an optional offset and
     * isPreceding. Exactly unbounded gives an unbounded bound, and exactly current row gives
     * CURRENT_ROW. Every other combination, including one with both flags set, must carry an
     * offset, which is converted and constant-folded into a preceding or following bound. The
     * frame type is resolved first, so an unknown type fails before either bound is read.
     */
    public static WindowFrame transformWindowFrame(WindowFrameProto frameProto) throws Exception {
        WindowFrame.WindowType type = transformWindowType(frameProto.getType());

        WindowBound lower;
        if (frameProto.getLower().getIsUnbounded() && !frameProto.getLower().getIsCurrentRow() && !frameProto.getLower().hasOffset()) {
            // An unbounded lower bound must be preceding; an unbounded following lower bound is
            // rejected here.
            Preconditions.checkArgument(frameProto.getLower().getIsPreceding(), "lower can't unbounded following");
            lower = WindowBounds.UNBOUNDED_PRECEDING;
        } else if (!frameProto.getLower().getIsUnbounded() && frameProto.getLower().getIsCurrentRow() && !frameProto.getLower().hasOffset()) {
            lower = WindowBounds.CURRENT_ROW;
        } else {
            // This branch also catches conflicting flags, such as unbounded together with an
            // offset. Those pass only if the offset is present, and the flags are then ignored
            // apart from isPreceding.
            Preconditions.checkArgument(frameProto.getLower().hasOffset());
            // The offset expression needs a builder to convert against. This one has an empty
            // values source with no rows and no columns, and the two callbacks below do nothing,
            // so the offset cannot resolve table scans or data sources and must fold to a
            // constant. For example, an offset of 2 with isPreceding set gives a preceding bound
            // of the folded 2.
            PlanNodeBuilder builder = new PlanNodeBuilder().dataSource(new ValuesDataSource(new Object[0][], new ArrayList()));
            try {
                // isPreceding alone chooses between preceding and following once an offset is
                // used. Any failure in conversion or folding is rethrown with the message below
                // and the original exception as its cause.
                lower = frameProto.getLower().getIsPreceding()
                        ? WindowBounds.preceding(ConstantFolding.folding(transformRowExpressionProto(builder, frameProto.getLower().getOffset(), (proto, planBuilder) -> {
                }, (proto, planBuilder) -> {
                })))
                        : WindowBounds.following(ConstantFolding.folding(transformRowExpressionProto(builder, frameProto.getLower().getOffset(), (proto, planBuilder) -> {
                }, (proto, planBuilder) -> {
                })));
            } catch (Exception e) {
                throw new Exception("transform lower error, only constants allowed", e);
            }

        }

        // Mirrors the lower bound with the opposite direction rule: an unbounded upper bound must
        // not be preceding, so only UNBOUNDED_FOLLOWING is produced there.
        WindowBound upper;
        if (frameProto.getUpper().getIsUnbounded() && !frameProto.getUpper().getIsCurrentRow() && !frameProto.getUpper().hasOffset()) {
            Preconditions.checkArgument(!frameProto.getUpper().getIsPreceding(), "upper can't unbounded preceding");
            upper = WindowBounds.UNBOUNDED_FOLLOWING;
        } else if (!frameProto.getUpper().getIsUnbounded() && frameProto.getUpper().getIsCurrentRow() && !frameProto.getUpper().hasOffset()) {
            upper = WindowBounds.CURRENT_ROW;
        } else {
            Preconditions.checkArgument(frameProto.getUpper().hasOffset());
            // Same constants-only setup as for the lower bound: an empty values source and no-op
            // callbacks, followed by folding.
            PlanNodeBuilder builder = new PlanNodeBuilder().dataSource(new ValuesDataSource(new Object[0][], new ArrayList()));
            try {
                upper = frameProto.getUpper().getIsPreceding()
                        ? WindowBounds.preceding(ConstantFolding.folding(transformRowExpressionProto(builder, frameProto.getUpper().getOffset(), (proto, planBuilder) -> {
                }, (proto, planBuilder) -> {
                })))
                        : WindowBounds.following(ConstantFolding.folding(transformRowExpressionProto(builder, frameProto.getUpper().getOffset(), (proto, planBuilder) -> {
                }, (proto, planBuilder) -> {
                })));
            } catch (Exception e) {
                throw new Exception("transform upper error, only constants allowed", e);
            }
        }
        // The two bounds are not checked against each other here. For example, a lower bound
        // following by 5 with an upper bound preceding by 5 is passed on to WindowFrame as given.
        return new WindowFrame(type, lower, upper);
    }

    /**
     * Name-for-name mapping from AGG_ kinds to Aggregation constants, including the UNSAFE and
     * DETAIL variants. Unlisted kinds fall through to the throw below.
     */
    public static AggregateSignature.Aggregation transformAggregateType(AggregateKindProto type) {
        switch (type) {
            case AGG_COUNT:
                return AggregateSignature.Aggregation.COUNT;
            case AGG_SUM:
                return AggregateSignature.Aggregation.SUM;
            case AGG_MIN:
                return AggregateSignature.Aggregation.MIN;
            case AGG_MAX:
                return AggregateSignature.Aggregation.MAX;
            case AGG_AVG:
                return AggregateSignature.Aggregation.AVG;
            case AGG_DISTINCT_COUNT:
                return AggregateSignature.Aggregation.DISTINCT_COUNT;
            case AGG_DISTINCT_COUNT_UNSAFE:
                return AggregateSignature.Aggregation.DISTINCT_COUNT_UNSAFE;
            case AGG_SUM_SQUARE:
                return AggregateSignature.Aggregation.SUM_SQUARE;
            case AGG_VARIANCE:
                return AggregateSignature.Aggregation.VARIANCE;
            case AGG_MEDIAN:
                return AggregateSignature.Aggregation.MEDIAN;
            case AGG_STANDARD_DEVIATION:
                return AggregateSignature.Aggregation.STANDARD_DEVIATION;
            case AGG_STRING_DISTINCT_APPEND:
                return AggregateSignature.Aggregation.STRING_DISTINCT_APPEND;
            case AGG_FIRST:
                return AggregateSignature.Aggregation.FIRST;
            case AGG_LAST:
                return AggregateSignature.Aggregation.LAST;
            case AGG_VALUES:
                return AggregateSignature.Aggregation.VALUES;
            case AGG_DISTINCT_VALUES:
                return AggregateSignature.Aggregation.DISTINCT_VALUES;
            case AGG_AVG_DETAIL:
                return AggregateSignature.Aggregation.AVG_DETAIL;
            case AGG_DISTINCT_VALUES_UNSAFE:
                return AggregateSignature.Aggregation.DISTINCT_VALUES_UNSAFE;
            case AGG_STANDARD_DEVIATION_DETAIL:
                return AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL;
            case AGG_VARIANCE_DETAIL:
                return AggregateSignature.Aggregation.VARIANCE_DETAIL;
            case AGG_ARRAY_AGG:
                return AggregateSignature.Aggregation.ARRAY_AGG;
            case AGG_REPEAT_ERROR:
                return AggregateSignature.Aggregation.REPEAT_ERROR;
            case AGG_GROUPING_ID:
                return AggregateSignature.Aggregation.GROUPING_ID;
            case AGG_GROUPING_ROW_NUMBER:
                return AggregateSignature.Aggregation.GROUPING_ROW_NUMBER;
            case AGG_PERCENTILE:
                return AggregateSignature.Aggregation.PERCENTILE;
            case AGG_PERCENTILE_ARRAY:
                return AggregateSignature.Aggregation.PERCENTILE_ARRAY;
            case AGG_BITMAP_AGG:
                return AggregateSignature.Aggregation.BITMAP_AGG;
        }
        throw new UnsupportedOperationException("unsupported aggregation type : " + type.name());
    }

    /**
     * The proto's XDB is the engine's BASE table type. The other two values keep their names.
     */
    public static SnapTable.TableType covert(TableType tableType) {
        switch (tableType) {
            case XDB:
                return SnapTable.TableType.BASE;
            case AURORA:
                return SnapTable.TableType.AURORA;
            case TABLE_TYPE_UNKNOWN:
                return SnapTable.TableType.UNKNOWN;
            default:
                throw new UnsupportedOperationException(tableType.name());
        }
    }

    /**
     * MEM is known but deliberately refused, with its own message. Only VIRTUAL, SPIDER and
     * CLUSTER produce a storage type.
     */
    public static StorageType covert(StorageTypeProto storageType) {
        switch (storageType) {
            case VIRTUAL:
                return StorageType.VIRTUAL;
            case SPIDER:
                return StorageType.SPIDER;
            case MEM:
                throw new UnsupportedOperationException("Can't create mem table directly");
            case CLUSTER:
                return StorageType.CLUSTER;
            default:
                throw new UnsupportedOperationException(storageType.name());
        }
    }

    /**
     * One-to-one mapping of snapshot operation kinds; any value outside the eight listed throws
     * with its name.
     */
    public static SnapTable.SnapType covert(TableOperationType snapType) {
        switch (snapType) {
            case TABLE_OP_UNKNOWN:
                return SnapTable.SnapType.UNKNOWN;
            case CREATION:
                return SnapTable.SnapType.CREATION;
            case BLOCK_OVERLAP:
                return SnapTable.SnapType.BLOCK_OVERLAP;
            case BLOCK_MODIFIED:
                return SnapTable.SnapType.BLOCK_MODIFIED;
            case ALTER_DATA_META:
                return SnapTable.SnapType.ALTER_DATA_META;
            case ALTER_NAME_META:
                return SnapTable.SnapType.ALTER_NAME_META;
            case REFRESH_VERSION:
                return SnapTable.SnapType.REFRESH_VERSION;
            case BLOCK_WRITING:
                return SnapTable.SnapType.BLOCK_WRITING;
            default:
                throw new UnsupportedOperationException(snapType.name());
        }
    }

    /**
     * Each buildPlanNode overload makes the table-scan callback from the manager and transaction
     * through TableScanConsumerFactory. The apply method reference adapts it to the BiConsumer
     * shape, and the call goes to the transformNode overload with the same extra argument. A new
     * callback is created on every call.
     */
    public static PlanNode buildPlanNode(DBManagerService manager, TransactionProto transaction, NodeProto root, BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer) throws Exception {
        return transformNode(root, TableScanConsumerFactory.INSTANCE.create(manager, transaction)::apply, dataSourceConsumer);
    }

    public static PlanNode buildPlanNode(DBManagerService manager, TransactionProto transaction, NodeProto root, BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer, PlanNodeBuilder parent) throws Exception {
        return transformNode(root, TableScanConsumerFactory.INSTANCE.create(manager, transaction)::apply, dataSourceConsumer, parent);
    }

    public static PlanNode buildPlanNode(DBManagerService manager, TransactionProto transaction, NodeProto root, BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer, FunctionTranslatorType translatorType) throws Exception {
        return transformNode(root, TableScanConsumerFactory.INSTANCE.create(manager, transaction)::apply, dataSourceConsumer, translatorType);
    }

    /**
     * Looks up the cache as a table named by the cache schema and name in the given tablespace. If
     * found, it adds a cache scan of its latest snapshot to the builder; if not, it throws
     * IllegalStateException naming the cache and schema.
     */
    public static void covertCacheSource(DBManagerService manager, String tableSpaceName, PlanNodeBuilder builder, CacheDataSourceProto cacheDataSourceProto) {
        String cacheSchema = cacheDataSourceProto.getCacheSchema();
        String cacheName = cacheDataSourceProto.getCacheName();
        Optional<Table> tableManager = manager.getTableSpace(tableSpaceName).getTable(TableIdentifier.create(cacheSchema, cacheName));
        if (tableManager.isPresent()) {
            builder.cacheScan(tableManager.get().getLatestSnap());
        } else {
            throw new IllegalStateException(Utils.format("Cache:[{}] in space:[{}] not exist", cacheName, cacheSchema));
        }
    }

    public static void covertCustomSource(PlanNodeBuilder builder, CustomDataSourceProto customDataSourceProto) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
        String className = customDataSourceProto.getClassName();
        // Loads the class by name through this class's loader without running its static
        // initializer. asSubclass throws ClassCastException when the class is not a DataSource.
        Class<? extends DataSource> sourceClass = Class.forName(className, false, Proto2Server.class.getClassLoader()).asSubclass(DataSource.class);
        // The source must have a constructor taking one String[]. The parameter array is wrapped
        // in an Object[] so that newInstance's varargs receive it as a single argument instead of
        // spreading the strings as separate arguments.
        DataSource customSource = sourceClass.getConstructor(String[].class).newInstance(new Object[]{customDataSourceProto.getParasList().toArray(new String[customDataSourceProto.getParasCount()])});
        // The iterator is created once with a null context, and its block meta Optional is read
        // with get, which throws when it is empty. The supplier passed to IteratorDataSource
        // returns this same iterator instance each time it is called.
        BlockIterator<Context> customSourceBlockIterator = customSource.createBlockIterator(null);
        builder.dataSource(new IteratorDataSource(() -> customSourceBlockIterator, BlockMetaUtils.toVariables(customSourceBlockIterator.getBlockMeta().get())));
    }


    /**
     * Creates a new expression converter on each call, using the given builder and callbacks;
     * transformWindowFrame uses this with an empty builder and no-op callbacks.
     */
    public static RowExpression transformRowExpressionProto(PlanNodeBuilder builder, RowExpressionProto proto, BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer, BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer) throws Exception {
        return new ProtoRowExpression2ServerConverter(builder, tableScanConsumer, dataSourceConsumer).convert(proto);
    }

    /**
     * Each of the three state converters switches on the proto's type, assigns the matching enum,
     * and throws with the type name for anything unlisted. For example, MASTER_FATAL becomes
     * MasterState.FATAL.
     */
    public static MasterState convert(MasterStateProto proto) {
        MasterState masterState;
        switch (proto.getType()) {
            case MASTER_ONLINE:
                masterState = MasterState.ONLINE;
                break;
            case MASTER_ERROR:
                masterState = MasterState.ERROR;
                break;
            case MASTER_OFFLINE:
                masterState = MasterState.OFFLINE;
                break;
            case MASTER_FATAL:
                masterState = MasterState.FATAL;
                break;
            default:
                throw new UnsupportedOperationException(proto.getType().name());
        }
        return masterState;
    }

    /**
     * WORKER_RUNNING and WORKER_ONLINE are separate states; five worker values are mapped.
     */
    public static WorkerState convert(WorkerStateProto proto) {
        WorkerState workerState;
        switch (proto.getType()) {
            case WORKER_ONLINE:
                workerState = WorkerState.ONLINE;
                break;
            case WORKER_RUNNING:
                workerState = WorkerState.RUNNING;
                break;
            case WORKER_MISSING:
                workerState = WorkerState.MISSING;
                break;
            case WORKER_CRASHED:
                workerState = WorkerState.CRASHED;
                break;
            case WORKER_OFFLINE:
                workerState = WorkerState.OFFLINE;
                break;
            default:
                throw new UnsupportedOperationException(proto.getType().name());
        }
        return workerState;
    }

    /**
     * Monitors start at INIT rather than ONLINE, which differs from the worker mapping above; five
     * monitor values are mapped.
     */
    public static MonitorState convert(MonitorStateProto proto) {
        MonitorState monitorState;
        switch (proto.getType()) {
            case MONITOR_INIT:
                monitorState = MonitorState.INIT;
                break;
            case MONITOR_RUNNING:
                monitorState = MonitorState.RUNNING;
                break;
            case MONITOR_MISSING:
                monitorState = MonitorState.MISSING;
                break;
            case MONITOR_CRASHED:
                monitorState = MonitorState.CRASHED;
                break;
            case MONITOR_OFFLINE:
                monitorState = MonitorState.OFFLINE;
                break;
            default:
                throw new UnsupportedOperationException(proto.getType().name());
        }
        return monitorState;
    }
}
