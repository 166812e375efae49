/*
 * Converts in-memory planner, table, expression, block-id and data-block objects into their
 * protobuf messages so they can be sent as proto data. Plan nodes go through a visitor that a
 * replaceable factory builds on each call. Data types go through one shared visitor, layout types
 * through an anonymous visitor, and row expressions through RowExpressionTransformer. The
 * remaining enums are mapped by switch statements that throw UnsupportedOperationException,
 * carrying the constant's name, for any constant they do not list. transformTableInfo and
 * transformBlock build on the smaller converters: each column's name and field type become a
 * ColumnInfoProto, and blocks also carry each column's serialized bytes.
 */
package com.lorbenex.polars.transform.proto;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.BlockIdSquareHelper;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.proto.v2.plannode.AggregatePeriodTypeProto;
import com.lorbenex.polars.proto.v2.plannode.AggregateTypeProto;
import com.lorbenex.polars.proto.v2.plannode.PidPlanNodeProto;
import com.lorbenex.polars.proto.v2.plannode.SortOrderProto;
import com.lorbenex.polars.proto.v2.plannode.WindowBIFunctionKindProto;
import com.lorbenex.polars.proto.v2.plannode.WindowFunctionKindProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.table.BlockIdSquareProto;
import com.lorbenex.polars.proto.v2.table.BlockProto;
import com.lorbenex.polars.proto.v2.table.ColumnInfoProto;
import com.lorbenex.polars.proto.v2.table.ColumnProto;
import com.lorbenex.polars.proto.v2.table.DataLayoutTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.FieldTypeProto;
import com.lorbenex.polars.proto.v2.table.SnapTableInfoProto;
import com.lorbenex.polars.proto.v2.table.StorageTypeProto;
import com.lorbenex.polars.proto.v2.table.TableOperationType;
import com.lorbenex.polars.proto.v2.table.TableType;
import com.lorbenex.polars.protobuf.UnsafeByteOperations;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

import io.grpc.netty.shaded.io.netty.buffer.ByteBufOutputStream;
import io.grpc.netty.shaded.io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.function.BiFunction;

public class Transform2ProtoUtils {

    /**
     * Single shared instance used by transformDataType, which passes it a fresh builder and reads
     * the result from that builder rather than from a return value.
     */
    public final static DataType2ProtoVisitor DATA_TYPE_2_PROTO_VISITOR = new DataType2ProtoVisitor();

    /**
     * Factory for the plan-node visitor, applied once per transformPlanNode call with that call's
     * data-source map and operator parameters. The field is public and not final, so other code
     * can assign any function of the same two-map shape, and every later call then uses it.
     */
    public static BiFunction<Map<Integer, DataSource>, Map<String, String>, PlanNode2ProtoVisitor> PLAN_NODE_2_PROTO_VISITOR_TRANSACTION_FUNCTION = PlanNode2ProtoVisitor::new;

    /**
     * With the default factory each call constructs a new PlanNode2ProtoVisitor, so the maps given
     * here are the only ones that visitor sees.
     */
    public static PidPlanNodeProto transformPlanNode(PlanNode planNode, Map<Integer, DataSource> dataSourceMap, Map<String, String> operatorParameters) {
        return PLAN_NODE_2_PROTO_VISITOR_TRANSACTION_FUNCTION.apply(dataSourceMap, operatorParameters).transform(planNode);
    }

    /**
     * A new builder per call means each DataTypeProto is built independently, even though the
     * visitor that fills it is shared.
     */
    public static DataTypeProto transformDataType(DataType dataType) {
        final DataTypeProto.Builder builder = DataTypeProto.newBuilder();
        DATA_TYPE_2_PROTO_VISITOR.process(dataType, builder);
        return builder.build();
    }




    /**
     * A field type is sent as two parts: its data type through the shared data-type visitor, and
     * its layout through LAYOUT_TYPE_2_PROTO_VISITOR.
     */
    public static FieldTypeProto transformFieldType(FieldType fieldType) {
        FieldTypeProto.Builder builder = FieldTypeProto.newBuilder();
        builder.setDataType(Transform2ProtoUtils.transformDataType(fieldType.getDataType()));
        builder.setLayoutType(LAYOUT_TYPE_2_PROTO_VISITOR.process(fieldType.getDataLayoutType()));
        return builder.build();
    }


    /**
     * Maps each of the three layout kinds (RLE, dictionary, none) to a single proto constant. It
     * keeps no state and needs no context, hence the Void context type.
     */
    private static final DataLayoutTypeVisitor<DataLayoutTypeProto, Void> LAYOUT_TYPE_2_PROTO_VISITOR = new DataLayoutTypeVisitor<DataLayoutTypeProto, Void>() {
        @Override
        public DataLayoutTypeProto visitRLE(RLEDataLayoutType rleDataLayoutType, Void context) {
            return DataLayoutTypeProto.REL;

        }

        @Override
        public DataLayoutTypeProto visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, Void context) {
            return DataLayoutTypeProto.DICT;

        }

        @Override
        public DataLayoutTypeProto visitNONE(NoneDataLayoutType noneDataLayoutType, Void context) {
            return DataLayoutTypeProto.NONE;

        }
    };

    /**
     * Copies the naming fields, version and creation time, and passes the operation type, table
     * type and storage type each through its own convert overload. It then adds one
     * ColumnInfoProto per flattened column. Generated protobuf string setters reject null, so a
     * table without a tablespace, schema name or name fails here with NullPointerException.
     */
    public static SnapTableInfoProto transformTableInfo(SnapTable table) {
        SnapTableInfoProto.Builder builder = SnapTableInfoProto.newBuilder()
                .setTableSpace(table.tablespace)
                .setSchemaName(table.schemaName)
                .setTableName(table.name)
                .setVersion(table.version)
                .setOperationType(convert(table.snapType))
                .setTableType(convert(table.tableType))
                .setCreateTime(table.createTimestamp)
                .setStorageType(convert(table.storageType));
        // The proto's column list keeps the order in which getFlatColumns returns the columns.
        Column[] columns = table.getFlatColumns();
        for (Column column : columns) {
            builder.addColumnInfo(ColumnInfoProto.newBuilder().setFieldType(transformFieldType(column.type)).setName(column.name).build());
        }
        return builder.build();
    }

    /**
     * BASE is sent as XDB and UNKNOWN as TABLE_TYPE_UNKNOWN. Any unlisted constant throws
     * UnsupportedOperationException naming it, and a null type throws NullPointerException from
     * the switch itself.
     */
    private static TableType convert(SnapTable.TableType tableType) {
        switch (tableType) {
            case AURORA: {
                return TableType.AURORA;
            }
            case BASE: {
                return TableType.XDB;
            }
            case UNKNOWN: {
                return TableType.TABLE_TYPE_UNKNOWN;
            }
            default: {
                throw new UnsupportedOperationException(tableType.name());
            }
        }
    }

    /**
     * The only public convert overload. SYS is sent as MEM, and the other three listed storage
     * types keep their names.
     */
    public static StorageTypeProto convert(StorageType storageType) {
        switch (storageType) {
            case CLUSTER: {
                return StorageTypeProto.CLUSTER;
            }
            case SPIDER: {
                return StorageTypeProto.SPIDER;
            }
            case SYS: {
                return StorageTypeProto.MEM;
            }
            case VIRTUAL: {
                return StorageTypeProto.VIRTUAL;
            }
            default:
                throw new UnsupportedOperationException(storageType.name());
        }
    }

    /**
     * Every listed snap type keeps its name except UNKNOWN, which becomes TABLE_OP_UNKNOWN. Adding
     * a SnapType constant without a case here makes transformTableInfo throw for tables of that
     * type.
     */
    private static TableOperationType convert(SnapTable.SnapType snapType) {
        switch (snapType) {
            case CREATION: {
                return TableOperationType.CREATION;
            }
            case UNKNOWN: {
                return TableOperationType.TABLE_OP_UNKNOWN;
            }
            case BLOCK_OVERLAP: {
                return TableOperationType.BLOCK_OVERLAP;
            }
            case BLOCK_MODIFIED: {
                return TableOperationType.BLOCK_MODIFIED;
            }
            case ALTER_DATA_META: {
                return TableOperationType.ALTER_DATA_META;
            }
            case ALTER_NAME_META: {
                return TableOperationType.ALTER_NAME_META;
            }
            case REFRESH_VERSION: {
                return TableOperationType.REFRESH_VERSION;
            }
            case BLOCK_WRITING: {
                return TableOperationType.BLOCK_WRITING;
            }
            default: {
                throw new UnsupportedOperationException(snapType.name());
            }

        }
    }

    /**
     * Delegates so that callers only need this class; the expression encoding itself lives in
     * RowExpressionTransformer.
     */
    public static VariableReferenceProto transformVariableReference(VariableReferenceExpression variableReferenceExpression) {
        return RowExpressionTransformer.transformVariableReference(variableReferenceExpression);
    }

    /**
     * Column references are encoded with the variable-reference proto. Their name and type are
     * copied into a new VariableReferenceExpression, so a column reference and a variable
     * reference with the same name and type produce the same message.
     */
    public static VariableReferenceProto transformColumnRef(ColumnRefExpression columnRefExpression) {
        VariableReferenceExpression variableReferenceExpression = new VariableReferenceExpression(columnRefExpression.getName(), columnRefExpression.getType());
        return RowExpressionTransformer.transformVariableReference(variableReferenceExpression);
    }

    public static RowExpressionProto transformRowExpression(RowExpression rowExpression) {
        return RowExpressionTransformer.transformRowExpression(rowExpression);
    }

    /**
     * Example: a square whose ids are [[1, 2, 3], [4, 5, 6]] gives blockIds 1, 2, 3, 4, 5, 6 and
     * blockIdLength 2. The column-to-index map from BlockIdSquareHelper is added alongside it with
     * putAll.
     */
    public static BlockIdSquareProto transformBlockIdSquare(BlockIdSquare blockIdSquare) {
        BlockIdSquareProto.Builder builder = BlockIdSquareProto.newBuilder();
        long[][] blockIds = BlockIdSquareHelper.getBlockIds(blockIdSquare);
        // ids are flattened row by row; the row count lets the receiver rebuild the square
        builder.setBlockIdLength(blockIds.length);
        for (long[] row : blockIds) {
            for (long blockId : row) {
                builder.addBlockIds(blockId);
            }
        }
        builder.putAllColumn2IndexMap(BlockIdSquareHelper.getColumn2Index(blockIdSquare));
        return builder.build();
    }

    /**
     * The four sort orders map one to one by name. A null order throws NullPointerException from
     * the switch rather than UnsupportedOperationException.
     */
    public static SortOrderProto transformSortOrder(SortOrder sortOrder) {
        switch (sortOrder) {
            case ASC_NULLS_FIRST:
                return SortOrderProto.ASC_NULLS_FIRST;
            case ASC_NULLS_LAST:
                return SortOrderProto.ASC_NULLS_LAST;
            case DESC_NULLS_FIRST:
                return SortOrderProto.DESC_NULLS_FIRST;
            case DESC_NULLS_LAST:
                return SortOrderProto.DESC_NULLS_LAST;
            default:
                throw new UnsupportedOperationException(sortOrder.name());
        }
    }

    /**
     * Names match one to one except VALUES, which becomes AGG_VALUES. An Aggregation constant with
     * no case here fails at run time with UnsupportedOperationException, not at compile time, so
     * any new constant needs a case added here.
     */
    public static AggregateTypeProto transformAggregationType(AggregateSignature.Aggregation aggregation) {
        switch (aggregation) {
            case AVG:
                return AggregateTypeProto.AVG;
            case AVG_DETAIL:
                return AggregateTypeProto.AVG_DETAIL;
            case BITMAP_AGG:
                return AggregateTypeProto.BITMAP_AGG;
            case COUNT:
                return AggregateTypeProto.COUNT;
            case DISTINCT_COUNT:
                return AggregateTypeProto.DISTINCT_COUNT;
            case DISTINCT_COUNT_UNSAFE:
                return AggregateTypeProto.DISTINCT_COUNT_UNSAFE;
            case DISTINCT_VALUES:
                return AggregateTypeProto.DISTINCT_VALUES;
            case DISTINCT_VALUES_UNSAFE:
                return AggregateTypeProto.DISTINCT_VALUES_UNSAFE;
            case FIRST:
                return AggregateTypeProto.FIRST;
            case LAST:
                return AggregateTypeProto.LAST;
            case VARIANCE:
                return AggregateTypeProto.VARIANCE;
            case VARIANCE_DETAIL:
                return AggregateTypeProto.VARIANCE_DETAIL;
            case SINGLE_VALUE:
                return AggregateTypeProto.SINGLE_VALUE;
            case SUM:
                return AggregateTypeProto.SUM;
            case SUM_SQUARE:
                return AggregateTypeProto.SUM_SQUARE;
            case MAX:
                return AggregateTypeProto.MAX;
            case MEDIAN:
                return AggregateTypeProto.MEDIAN;
            case MIN:
                return AggregateTypeProto.MIN;
            case REPEAT_ERROR:
                return AggregateTypeProto.REPEAT_ERROR;
            case STANDARD_DEVIATION:
                return AggregateTypeProto.STANDARD_DEVIATION;
            case STANDARD_DEVIATION_DETAIL:
                return AggregateTypeProto.STANDARD_DEVIATION_DETAIL;
            case STRING_DISTINCT_APPEND:
                return AggregateTypeProto.STRING_DISTINCT_APPEND;
            case VALUES:
                return AggregateTypeProto.AGG_VALUES;
            case ARRAY_AGG:
                return AggregateTypeProto.ARRAY_AGG;
            default: {
                throw new UnsupportedOperationException(aggregation.name());
            }
        }
    }

    /**
     * All twelve listed periods keep their names. NONE is mapped like any other value, so a period
     * of NONE still yields a proto constant rather than being left unset.
     */
    public static AggregatePeriodTypeProto transformAggregationPeriodType(AggregatePeriod aggregatePeriod) {

        switch (aggregatePeriod) {
            case DOD_RATE:
                return AggregatePeriodTypeProto.DOD_RATE;
            case DOD_VALUE:
                return AggregatePeriodTypeProto.DOD_VALUE;
            case MOM_RATE:
                return AggregatePeriodTypeProto.MOM_RATE;
            case MOM_VALUE:
                return AggregatePeriodTypeProto.MOM_VALUE;
            case NONE:
                return AggregatePeriodTypeProto.NONE;
            case QOQ_RATE:
                return AggregatePeriodTypeProto.QOQ_RATE;
            case WOW_RATE:
                return AggregatePeriodTypeProto.WOW_RATE;
            case WOW_VALUE:
                return AggregatePeriodTypeProto.WOW_VALUE;
            case YOY_RATE:
                return AggregatePeriodTypeProto.YOY_RATE;
            case YOY_VALUE:
                return AggregatePeriodTypeProto.YOY_VALUE;
            case LAST_YEAR_SAME_WEEK_RATE:
                return AggregatePeriodTypeProto.LAST_YEAR_SAME_WEEK_RATE;
            case LAST_YEAR_SAME_WEEK_VALUE:
                return AggregatePeriodTypeProto.LAST_YEAR_SAME_WEEK_VALUE;
            default:
                throw new UnsupportedOperationException(aggregatePeriod.name());
        }
    }

    /**
     * Each listed BI window function maps to the constant of the same name with a WINDOW_BI_
     * prefix; for example, CUMULATIVE_SUM becomes WINDOW_BI_CUMULATIVE_SUM and RANK_LIMIT becomes
     * WINDOW_BI_RANK_LIMIT.
     */
    public static WindowBIFunctionKindProto transformWindowBIFunctionKind(WindowBIFunction windowBIFunction) {
        switch (windowBIFunction) {
            case MEDIAN:
                return WindowBIFunctionKindProto.WINDOW_BI_MEDIAN;
            case AVG:
                return WindowBIFunctionKindProto.WINDOW_BI_AVG;
            case COUNT:
                return WindowBIFunctionKindProto.WINDOW_BI_COUNT;
            case DISTINCT_COUNT:
                return WindowBIFunctionKindProto.WINDOW_BI_DISTINCT_COUNT;
            case MAX:
                return WindowBIFunctionKindProto.WINDOW_BI_MAX;
            case MIN:
                return WindowBIFunctionKindProto.WINDOW_BI_MIN;
            case NTH:
                return WindowBIFunctionKindProto.WINDOW_BI_NTH;
            case STANDARD_DEVIATION:
                return WindowBIFunctionKindProto.WINDOW_BI_STANDARD_DEVIATION;
            case STRING_DISTINCT_APPEND:
                return WindowBIFunctionKindProto.WINDOW_BI_STRING_DISTINCT_APPEND;
            case SUM:
                return WindowBIFunctionKindProto.WINDOW_BI_SUM;
            case VARIANCE:
                return WindowBIFunctionKindProto.WINDOW_BI_VARIANCE;
            case FIRST:
                return WindowBIFunctionKindProto.WINDOW_BI_FIRST;
            case LAST:
                return WindowBIFunctionKindProto.WINDOW_BI_LAST;
            case CUMULATIVE_AVG:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_AVG;
            case CUMULATIVE_SUM:
                return WindowBIFunctionKindProto.WINDOW_BI_CUMULATIVE_SUM;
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
            case RANK:
                return WindowBIFunctionKindProto.WINDOW_BI_RANK;
            case RANK_LIMIT:
                return WindowBIFunctionKindProto.WINDOW_BI_RANK_LIMIT;
            case DENSE_RANK_LIMIT:
                return WindowBIFunctionKindProto.WINDOW_BI_DENSE_RANK_LIMIT;
            default:
                throw new UnsupportedOperationException(windowBIFunction.name());

        }
    }

    /**
     * Same scheme as the BI kinds but with a WINDOW_ prefix and a separate enum and proto type;
     * for example, ROW_NUMBER becomes WINDOW_ROW_NUMBER. Constants such as NTILE, LAG and LEAD
     * appear only in this mapping.
     */
    public static WindowFunctionKindProto transformWindowFunctionKind(WindowFunction windowFunction) {
        switch (windowFunction) {
            case AVG:
                return WindowFunctionKindProto.WINDOW_AVG;
            case COUNT:
                return WindowFunctionKindProto.WINDOW_COUNT;
            case MEDIAN:
                return WindowFunctionKindProto.WINDOW_MEDIAN;
            case DISTINCT_COUNT:
                return WindowFunctionKindProto.WINDOW_DISTINCT_COUNT;
            case MAX:
                return WindowFunctionKindProto.WINDOW_MAX;
            case MIN:
                return WindowFunctionKindProto.WINDOW_MIN;
            case STANDARD_DEVIATION:
                return WindowFunctionKindProto.WINDOW_STANDARD_DEVIATION;
            case SUM:
                return WindowFunctionKindProto.WINDOW_SUM;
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
            default:
                throw new UnsupportedOperationException(windowFunction.name());

        }
    }


    /**
     * Writes the row count, then one ColumnInfoProto per BlockMeta entry, then one ColumnProto per
     * data column. Each list keeps its source's index order. Any exception that DataColumnSerde
     * raises while serializing propagates to the caller through the declared Exception.
     */
    public static BlockProto transformBlock(Block block) throws Exception {
        BlockProto.Builder builder = BlockProto.newBuilder();
        builder.setRow(block.getRowSize());
        BlockMeta blockMeta = block.getBlockMeta();
        // Column names and field types come from BlockMeta. This loop runs over BlockMeta's size,
        // while the data loop below runs over the DataColumn array length.
        for (int index = 0; index < blockMeta.size(); index++) {
            ColumnInfoProto.Builder columnInfoBuilder = ColumnInfoProto.newBuilder();
            columnInfoBuilder.setName(blockMeta.getName(index));
            columnInfoBuilder.setFieldType(transformFieldType(blockMeta.getFieldType(index)));
            builder.addColumnInfo(columnInfoBuilder.build());
        }
        DataColumn[] dataColumns = block.getDataColumns();
        for (int index = 0; index < dataColumns.length; index++) {
            // The initial capacity is four bytes per row; for example, 1,000 rows start a
            // 4,000-byte buffer. A Netty unpooled heap buffer grows past its initial capacity as
            // bytes are written, so the shift only sets the starting size. A row count above
            // 536,870,911 overflows the shift to a negative capacity, which Unpooled.buffer
            // rejects. Each column gets its own buffer, so each column's bytes stay separate.
            ByteBufOutputStream byteBufOutputStream = new ByteBufOutputStream(Unpooled.buffer(block.getRowSize() << 2));
            DataColumnSerde.serialize(dataColumns[index], byteBufOutputStream);
            // nioBuffer exposes the bytes between the buffer's reader and writer indexes, which
            // here are exactly what the serializer wrote for this column, and that view becomes
            // the column's stream data.
            builder.addColumnData(ColumnProto.newBuilder()
                    .setSteamData(UnsafeByteOperations.unsafeWrap(byteBufOutputStream.buffer().nioBuffer())));
        }
        return builder.build();
    }
}
