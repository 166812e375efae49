/*
 * Converts planner objects and table metadata into proto messages for the physical plan. Plan
 * nodes go through a new PlanNode2ProtoVisitor for each call. Row expressions are delegated to
 * RowExpressionTransformer, and data types go through one shared DataType2ProtoVisitor that fills
 * a builder the caller supplies. Table info combines per-column field-type conversion with enum
 * switches for operation, table and storage type. Each enum switch maps constants one to one and
 * throws UnsupportedOperationException naming any constant it does not list; a null argument
 * throws NullPointerException, as any Java switch on an enum does.
 */
package com.lorbenex.polars.mpp.phy.proto;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.BlockIdSquareHelper;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.proto.v2.plannode.AggregatePeriodTypeProto;
import com.lorbenex.polars.proto.v2.plannode.AggregateTypeProto;
import com.lorbenex.polars.proto.v2.plannode.PidPlanNodeProto;
import com.lorbenex.polars.proto.v2.plannode.SortOrderProto;
import com.lorbenex.polars.proto.v2.plannode.WindowBIFunctionKindProto;
import com.lorbenex.polars.proto.v2.plannode.WindowFunctionKindProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.table.BlockIdSquareProto;
import com.lorbenex.polars.proto.v2.table.ColumnInfoProto;
import com.lorbenex.polars.proto.v2.table.DataLayoutTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.FieldTypeProto;
import com.lorbenex.polars.proto.v2.table.SnapTableInfoProto;
import com.lorbenex.polars.proto.v2.table.StorageTypeProto;
import com.lorbenex.polars.proto.v2.table.TableOperationType;
import com.lorbenex.polars.proto.v2.table.TableType;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

/**
 * 将 planner 的数据类型转换成 plan node proto 对象
 */
public class Transform2ProtoUtils
{
    /**
     * A single public instance is reused by every transformDataType call. It does not return a
     * message; instead it writes into the builder passed to process.
     */
    public static final DataType2ProtoVisitor DATA_TYPE_2_PROTO_VISITOR = new DataType2ProtoVisitor();
    /**
     * Maps each of the three layout kinds to its proto enum. The Void context is never read, so
     * this one instance serves every call to transformFieldType.
     */
    private static final DataLayoutTypeVisitor<DataLayoutTypeProto, Void> LAYOUT_TYPE_2_PROTO_VISITOR =
            new DataLayoutTypeVisitor<DataLayoutTypeProto, Void>()
            {
                @Override
                public DataLayoutTypeProto visitRLE(RLEDataLayoutType rleDataLayoutType, Void context)
                {
                    // The RLE layout is sent as the REL proto constant, so the names differ on the
                    // two sides.
                    return DataLayoutTypeProto.REL;
                }

                @Override
                public DataLayoutTypeProto visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, Void context)
                {
                    // The dictionary layout, visited through visitDIC, becomes DICT.
                    return DataLayoutTypeProto.DICT;
                }

                @Override
                public DataLayoutTypeProto visitNONE(NoneDataLayoutType noneDataLayoutType, Void context)
                {
                    return DataLayoutTypeProto.NONE;
                }
            };

    /**
     * Entry point for a whole plan: the node and the transaction are handed to the visitor, and
     * the visitor's transform result is returned unchanged.
     */
    public static PidPlanNodeProto transformPlanNode(PlanNode planNode,
                                                     Transaction txn)
    {
        // A new visitor is bound to this transaction on each call, so two conversions never share
        // one visitor instance.
        PlanNode2ProtoVisitor visitor = new PlanNode2ProtoVisitor(txn);
        return visitor.transform(planNode);
    }

    public static DataTypeProto transformDataType(DataType dataType)
    {
        // Starts from an empty builder; the visitor fills in whichever fields match the concrete
        // data type, and build() then freezes the result.
        DataTypeProto.Builder builder = DataTypeProto.newBuilder();
        // process writes into the builder rather than returning a value, which is why the builder
        // is created here first.
        DATA_TYPE_2_PROTO_VISITOR.process(dataType, builder);
        return builder.build();
    }

    public static FieldTypeProto transformFieldType(FieldType fieldType)
    {
        FieldTypeProto.Builder builder = FieldTypeProto.newBuilder();
        // Data type and layout are converted independently, and both fields are set on every
        // FieldTypeProto this method returns.
        builder.setDataType(transformDataType(fieldType.getDataType()));
        // The layout visitor is called without a context argument, since its context type is Void.
        builder.setLayoutType(LAYOUT_TYPE_2_PROTO_VISITOR.process(fieldType.getDataLayoutType()));
        return builder.build();
    }

    /**
     * Flattens one table snapshot into a single message: header fields first, then one
     * ColumnInfoProto per flattened column.
     */
    public static SnapTableInfoProto transformTableInfo(SnapTable tableInfo)
    {

        // Header fields are copied straight from the snapshot's fields. The three enum fields go
        // through the convert overloads below, so one unlisted enum value aborts the whole table
        // conversion. Generated protobuf string setters reject null, so a null tablespace, schema
        // or table name also fails here.
        SnapTableInfoProto.Builder builder = SnapTableInfoProto.newBuilder()
                .setTableSpace(tableInfo.tablespace)
                .setSchemaName(tableInfo.schemaName)
                .setTableName(tableInfo.name)
                .setVersion(tableInfo.version)
                .setOperationType(convert(tableInfo.snapType))
                .setTableType(convert(tableInfo.tableType))
                .setCreateTime(tableInfo.createTimestamp)
                .setStorageType(convert(tableInfo.storageType));

        // Columns are appended in the order getFlatColumns yields them, and the receiver sees them
        // in that order. An empty list gives a message with no column info.
        for (Column column : tableInfo.getFlatColumns()) {
            // Each column carries only its converted field type and its name. Any nesting in the
            // source columns is already flattened away by getFlatColumns.
            ColumnInfoProto info = ColumnInfoProto.newBuilder()
                    .setFieldType(Transform2ProtoUtils.transformFieldType(column.type))
                    .setName(column.name)
                    .build();

            builder.addColumnInfo(info);
        }

        return builder.build();
    }

    /**
     * Private overload used only for the table type field above.
     */
    private static TableType convert(SnapTable.TableType tableType)
    {
        switch (tableType) {
            case BASE:
                // BASE is sent as XDB; the other two constants keep their names, apart from the
                // TABLE_TYPE_ prefix on UNKNOWN.
                return TableType.XDB;
            case AURORA:
                return TableType.AURORA;
            case UNKNOWN:
                return TableType.TABLE_TYPE_UNKNOWN;
            // Reached only by a table type not listed above; the exception message is that
            // constant's name.
            default:
                throw new UnsupportedOperationException(tableType.name());
        }
    }

    /**
     * Public, unlike the two other convert overloads, so callers outside this class can convert
     * storage types too.
     */
    public static StorageTypeProto convert(StorageType storageType)
    {
        switch (storageType) {
            case VIRTUAL:
                return StorageTypeProto.VIRTUAL;
            case SPIDER:
                return StorageTypeProto.SPIDER;
            case SYS:
                // SYS is sent as MEM, while VIRTUAL, SPIDER and CLUSTER keep the same names on
                // both sides.
                return StorageTypeProto.MEM;
            case CLUSTER:
                return StorageTypeProto.CLUSTER;
            default:
                throw new UnsupportedOperationException(storageType.name());
        }
    }

    /**
     * Private overload for the snapshot operation type field.
     */
    private static TableOperationType convert(SnapTable.SnapType snapType)
    {
        switch (snapType) {
            case UNKNOWN:
                // UNKNOWN becomes TABLE_OP_UNKNOWN; the other seven snapshot types map to proto
                // constants of the same name.
                return TableOperationType.TABLE_OP_UNKNOWN;
            case CREATION:
                return TableOperationType.CREATION;
            case BLOCK_OVERLAP:
                return TableOperationType.BLOCK_OVERLAP;
            case BLOCK_MODIFIED:
                return TableOperationType.BLOCK_MODIFIED;
            case ALTER_DATA_META:
                return TableOperationType.ALTER_DATA_META;
            case ALTER_NAME_META:
                return TableOperationType.ALTER_NAME_META;
            case REFRESH_VERSION:
                return TableOperationType.REFRESH_VERSION;
            case BLOCK_WRITING:
                return TableOperationType.BLOCK_WRITING;
            default:
                throw new UnsupportedOperationException(snapType.name());
        }
    }

    /**
     * Thin delegate, so callers can reach variable-reference conversion through this class without
     * depending on RowExpressionTransformer directly.
     */
    public static VariableReferenceProto transformVariableReference(VariableReferenceExpression referenceExpression)
    {
        return RowExpressionTransformer.transformVariableReference(referenceExpression);
    }

    /**
     * Thin delegate to RowExpressionTransformer for general row expressions.
     */
    public static RowExpressionProto transformRowExpression(RowExpression rowExpression)
    {
        return RowExpressionTransformer.transformRowExpression(rowExpression);
    }

    /**
     * Packs the block id grid into one repeated long field, a row count, and the column-to-index
     * map taken from the same square.
     */
    public static BlockIdSquareProto transformBlockIdSquare(BlockIdSquare square)
    {
        BlockIdSquareProto.Builder builder = BlockIdSquareProto.newBuilder();
        // getBlockIds returns the ids as an array of rows.
        long[][] square2 = BlockIdSquareHelper.getBlockIds(square);
        // Only the number of rows is stored; row widths are not written, and the ids themselves
        // are flattened by the loop below.
        builder.setBlockIdLength(square2.length);

        // Flattens the rows in row-major order. For rows {1,2,3} and {4,5,6}, BlockIdLength is 2
        // and blockIds becomes 1,2,3,4,5,6. An empty square gives length 0 and no ids.
        for (long[] longs : square2) {
            for (long aLong : longs) {
                builder.addBlockIds(aLong);
            }
        }

        // The column-to-index map is copied as a whole, next to the flattened ids, so it travels
        // in the same message.
        builder. putAllColumn2IndexMap(BlockIdSquareHelper.getColumn2Index(square));

        return builder.build();
    }

    /**
     * Carries both sort direction and null placement. The four orderings pass through by identical
     * name.
     */
    public static SortOrderProto transformSortOrder(SortOrder sortOrder)
    {
        switch (sortOrder) {
            case ASC_NULLS_LAST:
                return SortOrderProto.ASC_NULLS_LAST;
            case ASC_NULLS_FIRST:
                return SortOrderProto.ASC_NULLS_FIRST;
            case DESC_NULLS_FIRST:
                return SortOrderProto.DESC_NULLS_FIRST;
            case DESC_NULLS_LAST:
                return SortOrderProto.DESC_NULLS_LAST;
            default:
                // Reached only by a sort order not listed above; the exception message is that
                // constant's name.
                throw new UnsupportedOperationException(sortOrder.name());
        }
    }

    /**
     * Twenty-four aggregations are listed. VALUES becomes AGG_VALUES, and every other listed
     * aggregation maps to the proto constant of the same name.
     */
    public static AggregateTypeProto transformAggregationType(AggregateSignature.Aggregation aggregateType)
    {
        switch (aggregateType) {
            case FIRST:
                return AggregateTypeProto.FIRST;
            case LAST:
                return AggregateTypeProto.LAST;
            case SINGLE_VALUE:
                return AggregateTypeProto.SINGLE_VALUE;
            case SUM:
                return AggregateTypeProto.SUM;
            case MAX:
                return AggregateTypeProto.MAX;
            case MIN:
                return AggregateTypeProto.MIN;
            case AVG:
                return AggregateTypeProto.AVG;
            case COUNT:
                return AggregateTypeProto.COUNT;
            case DISTINCT_COUNT:
                return AggregateTypeProto.DISTINCT_COUNT;
            case SUM_SQUARE:
                return AggregateTypeProto.SUM_SQUARE;
            case VARIANCE:
                return AggregateTypeProto.VARIANCE;
            case MEDIAN:
                return AggregateTypeProto.MEDIAN;
            case STANDARD_DEVIATION:
                return AggregateTypeProto.STANDARD_DEVIATION;
            case STRING_DISTINCT_APPEND:
                return AggregateTypeProto.STRING_DISTINCT_APPEND;
            case ARRAY_AGG:
                return AggregateTypeProto.ARRAY_AGG;
            case VALUES:
                // VALUES is the only aggregation renamed on the proto side.
                return AggregateTypeProto.AGG_VALUES;
            case DISTINCT_VALUES:
                return AggregateTypeProto.DISTINCT_VALUES;
            case DISTINCT_COUNT_UNSAFE:
                return AggregateTypeProto.DISTINCT_COUNT_UNSAFE;
            case DISTINCT_VALUES_UNSAFE:
                return AggregateTypeProto.DISTINCT_VALUES_UNSAFE;
            case AVG_DETAIL:
                return AggregateTypeProto.AVG_DETAIL;
            case VARIANCE_DETAIL:
                return AggregateTypeProto.VARIANCE_DETAIL;
            case STANDARD_DEVIATION_DETAIL:
                return AggregateTypeProto.STANDARD_DEVIATION_DETAIL;
            case REPEAT_ERROR:
                return AggregateTypeProto.REPEAT_ERROR;
            case BITMAP_AGG:
                return AggregateTypeProto.BITMAP_AGG;
            // Any aggregation without a case above, including any constant added to the enum
            // without a matching case, reaches this branch. It fails at runtime, not at compile
            // time.
            default:
                throw new UnsupportedOperationException(aggregateType.name());
        }
    }

    /**
     * Twelve period kinds, NONE included, each map to a proto constant of the same name. NONE is a
     * real constant here, so a period of NONE converts normally instead of throwing.
     */
    public static AggregatePeriodTypeProto transformAggregationPeriodType(AggregatePeriod aggregatePeriod)
    {
        switch (aggregatePeriod) {
            case YOY_RATE:
                return AggregatePeriodTypeProto.YOY_RATE;
            case YOY_VALUE:
                return AggregatePeriodTypeProto.YOY_VALUE;
            case QOQ_RATE:
                return AggregatePeriodTypeProto.QOQ_RATE;
            case MOM_RATE:
                return AggregatePeriodTypeProto.MOM_RATE;
            case MOM_VALUE:
                return AggregatePeriodTypeProto.MOM_VALUE;
            case WOW_RATE:
                return AggregatePeriodTypeProto.WOW_RATE;
            case WOW_VALUE:
                return AggregatePeriodTypeProto.WOW_VALUE;
            case DOD_RATE:
                return AggregatePeriodTypeProto.DOD_RATE;
            case DOD_VALUE:
                return AggregatePeriodTypeProto.DOD_VALUE;
            case NONE:
                return AggregatePeriodTypeProto.NONE;
            case LAST_YEAR_SAME_WEEK_RATE:
                return AggregatePeriodTypeProto.LAST_YEAR_SAME_WEEK_RATE;
            case LAST_YEAR_SAME_WEEK_VALUE:
                return AggregatePeriodTypeProto.LAST_YEAR_SAME_WEEK_VALUE;
            // Any AggregatePeriod constant without a case above reaches this branch and throws, so
            // the proto side must gain a matching constant before a new period can be sent.
            default:
                throw new UnsupportedOperationException(aggregatePeriod.name());
        }
    }

    /**
     * Each BI window function gets the WINDOW_BI_ prefix; for example, CUMULATIVE_SUM becomes
     * WINDOW_BI_CUMULATIVE_SUM.
     */
    public static WindowBIFunctionKindProto transformWindowBIFunctionKind(WindowBIFunction windowBIFunction)
    {
        switch (windowBIFunction) {
            case RANK:
                return WindowBIFunctionKindProto.WINDOW_BI_RANK;
            case RANK_LIMIT:
                return WindowBIFunctionKindProto.WINDOW_BI_RANK_LIMIT;
            case DENSE_RANK_LIMIT:
                return WindowBIFunctionKindProto.WINDOW_BI_DENSE_RANK_LIMIT;
            case SUM:
                return WindowBIFunctionKindProto.WINDOW_BI_SUM;
            case AVG:
                return WindowBIFunctionKindProto.WINDOW_BI_AVG;
            case CUMULATIVE_SUM:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_SUM;
            case MIN:
                return WindowBIFunctionKindProto.WINDOW_BI_MIN;
            case MAX:
                return WindowBIFunctionKindProto.WINDOW_BI_MAX;
            case NTH:
                return WindowBIFunctionKindProto.WINDOW_BI_NTH;
            case COUNT:
                return WindowBIFunctionKindProto.WINDOW_BI_COUNT;
            case DISTINCT_COUNT:
                return WindowBIFunctionKindProto.WINDOW_BI_DISTINCT_COUNT;
            case VARIANCE:
                return WindowBIFunctionKindProto.WINDOW_BI_VARIANCE;
            case MEDIAN:
                return WindowBIFunctionKindProto.WINDOW_BI_MEDIAN;
            case STANDARD_DEVIATION:
                return WindowBIFunctionKindProto.WINDOW_BI_STANDARD_DEVIATION;
            case STRING_DISTINCT_APPEND:
                return WindowBIFunctionKindProto.WINDOW_BI_STRING_DISTINCT_APPEND;
            case FIRST:
                return WindowBIFunctionKindProto.WINDOW_BI_FIRST;
            case LAST:
                return WindowBIFunctionKindProto.WINDOW_BI_LAST;
            case CUMULATIVE_AVG:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_AVG;
            case CUMULATIVE_MAX:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_MAX;
            case CUMULATIVE_MIN:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_MIN;
            case CUMULATIVE_DISTINCT_COUNT:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_DISTINCT_COUNT;
            case CUMULATIVE_COUNT:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_COUNT;
            case CUMULATIVE_VARIANCE:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_VARIANCE;
            case CUMULATIVE_STANDARD_DEVIATION:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION;
            // Reached only by a BI window function not listed above; the exception message is that
            // constant's name.
            default:
                throw new UnsupportedOperationException(windowBIFunction.name());
        }
    }

    /**
     * Each window function gets the WINDOW_ prefix; for example, ROW_NUMBER becomes
     * WINDOW_ROW_NUMBER. The two window enums share names such as SUM and RANK, but they map to
     * different proto enums, so the two methods cannot be swapped.
     */
    public static WindowFunctionKindProto transformWindowFunctionKind(WindowFunction windowFunction)
    {
        switch (windowFunction) {
            case SUM:
                return WindowFunctionKindProto.WINDOW_SUM;
            case AVG:
                return WindowFunctionKindProto.WINDOW_AVG;
            case MIN:
                return WindowFunctionKindProto.WINDOW_MIN;
            case MAX:
                return WindowFunctionKindProto.WINDOW_MAX;
            case COUNT:
                return WindowFunctionKindProto.WINDOW_COUNT;
            case DISTINCT_COUNT:
                return WindowFunctionKindProto.WINDOW_DISTINCT_COUNT;
            case MEDIAN:
                return WindowFunctionKindProto.WINDOW_MEDIAN;
            case STANDARD_DEVIATION:
                return WindowFunctionKindProto.WINDOW_STANDARD_DEVIATION;
            case VARIANCE:
                return WindowFunctionKindProto.WINDOW_VARIANCE;
            case STRING_DISTINCT_APPEND:
                return WindowFunctionKindProto.WINDOW_STRING_DISTINCT_APPEND;
            case RANK:
                return WindowFunctionKindProto.WINDOW_RANK;
            case DENSE_RANK:
                return WindowFunctionKindProto.WINDOW_DENSE_RANK;
            case ROW_NUMBER:
                return WindowFunctionKindProto.WINDOW_ROW_NUMBER;
            case INCREASING_ID:
                return WindowFunctionKindProto.WINDOW_INCREASING_ID;
            case NTILE:
                return WindowFunctionKindProto.WINDOW_NTILE;
            case FIRST:
                return WindowFunctionKindProto.WINDOW_FIRST;
            case LAST:
                return WindowFunctionKindProto.WINDOW_LAST;
            case LAG:
                return WindowFunctionKindProto.WINDOW_LAG;
            case LEAD:
                return WindowFunctionKindProto.WINDOW_LEAD;
            // Reached only by a window function not listed above; the exception message is that
            // constant's name.
            default:
                throw new UnsupportedOperationException(windowFunction.name());
        }
    }
}
