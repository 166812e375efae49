/*
 * Converts statements and statement results between model objects and protobuf byte arrays.
 * Encoding is left to each object's own serialize method. Decoding parses an envelope proto that
 * carries a type tag and a nested ByteString payload, then switches on the tag to parse the
 * matching inner proto and build the concrete model object. Results can be decoded from raw bytes
 * or from an envelope that is already parsed; the byte overload parses and forwards. All methods
 * are static and share no state.
 */
package com.lorbenex.polars.model.utils;

import com.lorbenex.polars.api.proto.AddSnapTableMetaStatementProto;
import com.lorbenex.polars.api.proto.BeginStatementInfoProto;
import com.lorbenex.polars.api.proto.CommitStatementInfoProto;
import com.lorbenex.polars.api.proto.DMLResultProto;
import com.lorbenex.polars.api.proto.DescribeTableStatementProto;
import com.lorbenex.polars.api.proto.DropBlockIdStatementInfoProto;
import com.lorbenex.polars.api.proto.ErrorResultProto;
import com.lorbenex.polars.api.proto.ExplainQueryStatementProto;
import com.lorbenex.polars.api.proto.InsertBlockIdStatementInfoProto;
import com.lorbenex.polars.api.proto.MetaMapProto;
import com.lorbenex.polars.api.proto.PrepareTableBlockStatementInfoProto;
import com.lorbenex.polars.api.proto.RollbackStatementInfoProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.StatisticResultProto;
import com.lorbenex.polars.api.proto.TableAwareInfoProto;
import com.lorbenex.polars.api.proto.TransactionResultProto;
import com.lorbenex.polars.api.proto.UpdateBlockIdStatementInfoProto;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionResult;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.model.DDLStatementResult;
import com.lorbenex.polars.model.DMLStatementResult;
import com.lorbenex.polars.model.ExplainResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.StatisticsResult;
import com.lorbenex.polars.model.commands.AddSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.BeginTransactionStatement;
import com.lorbenex.polars.model.commands.CommitTransactionStatement;
import com.lorbenex.polars.model.commands.DescribeTableStatement;
import com.lorbenex.polars.model.commands.DropBlockIdsStatement;
import com.lorbenex.polars.model.commands.ExplainQueryStatement;
import com.lorbenex.polars.model.commands.GetTableInfoStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdStatement;
import com.lorbenex.polars.model.commands.PrepareTableBlockStatement;
import com.lorbenex.polars.model.commands.RollbackTransactionStatement;
import com.lorbenex.polars.model.commands.UpdateBlockIdStatement;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class StatementEncodingUtils
{
    /**
     * The byte layout is whatever the statement's own serialize produces, and deserializeStatement
     * must be able to read that layout back.
     */
    public static byte[] serializeStatement(Statement statement)
    {
        return statement.serialize();
    }

    /**
     * The bytes come from the result's own serialize, and deserializeStatementResult must be able
     * to read them back.
     */
    public static byte[] serializeStatementResult(StatementResult statementResult)
    {
        return statementResult.serialize();
    }

    /**
     * Decoding has two stages: the outer StatementProto supplies the type tag and payload, then
     * each case parses the payload with the proto for that tag. Malformed bytes at either stage
     * raise InvalidProtocolBufferException, and a tag with no case raises
     * UnsupportedOperationException.
     */
    public static Statement deserializeStatement(byte[] bytes) throws InvalidProtocolBufferException
    {
        StatementProto statementProto = StatementProto.parseFrom(bytes);
        ByteString statement = statementProto.getStatement();
        switch (statementProto.getType()) {
            case BEGIN:
                BeginStatementInfoProto beginStatementInfoProto = BeginStatementInfoProto.parseFrom(statement);
                return new BeginTransactionStatement(beginStatementInfoProto.getTableSpace());
            case COMMIT:
                CommitStatementInfoProto commitStatementInfoProto = CommitStatementInfoProto.parseFrom(statement);
                return new CommitTransactionStatement(commitStatementInfoProto.getTableSpace(),
                        commitStatementInfoProto.getTransactionId());
            case ROLLBACK:
                RollbackStatementInfoProto rollbackStatementInfoProto = RollbackStatementInfoProto.parseFrom(statement);
                return new RollbackTransactionStatement(rollbackStatementInfoProto.getTableSpace(),
                        rollbackStatementInfoProto.getTransactionId());
            case INSERT_BLOCKID:
                InsertBlockIdStatementInfoProto insertBlockIdStatementInfoProto = InsertBlockIdStatementInfoProto.parseFrom(statement);
                // The table-aware submessage supplies tablespace, schema and table, and the
                // repeated column-name field is copied into an array in list order.
                return new InsertBlockIdStatement(insertBlockIdStatementInfoProto.getTableAware().getTableSpace(),
                        insertBlockIdStatementInfoProto.getTableAware().getSchema(),
                        insertBlockIdStatementInfoProto.getTableAware().getTable(),
                        insertBlockIdStatementInfoProto.getColNamesList().toArray(new String[0]),
                        insertBlockIdStatementInfoProto.getBlockId());
            case PREPARE_TABLE_BLOCK:
                PrepareTableBlockStatementInfoProto prepare = PrepareTableBlockStatementInfoProto.parseFrom(statement);
                TableAwareInfoProto tableAware = prepare.getTableAware();
                // Each column proto becomes a Column whose type is decoded from the raw type bytes
                // by FieldTypeEncoding, keeping its serial position; the array follows the order
                // of the proto list.
                Column[] columns = prepare.getColumnsList().stream().map(v -> Column.column(v.getName(),
                        FieldTypeEncoding.decode(v.getType().toByteArray()), v.getSerialPosition())).toArray(Column[]::new);
                // The destination type and data version mode are resolved from the proto fields
                // through each enum's valueOf.
                return new PrepareTableBlockStatement(tableAware.getTableSpace(), tableAware.getSchema(), tableAware.getTable(),
                        columns,
                        Destination.Type.valueOf(prepare.getDestinationType()),
                        TransactionTableStatus.DataVersionMode.valueOf(prepare.getDataVersionMode()));
            case UPDATE_BLOCKID:
                UpdateBlockIdStatementInfoProto update = UpdateBlockIdStatementInfoProto.parseFrom(statement);
                TableAwareInfoProto updateTableAware = update.getTableAware();
                // Same table-aware unpacking as the insert case, with the block id taken from the
                // update payload.
                return new UpdateBlockIdStatement(updateTableAware.getTableSpace(),
                        updateTableAware.getSchema(),
                        updateTableAware.getTable(),
                        update.getColNamesList().toArray(new String[0]),
                        update.getBlockId());
            case DROP_BLOCKID:
                DropBlockIdStatementInfoProto drop = DropBlockIdStatementInfoProto.parseFrom(statement);
                TableAwareInfoProto tableAwareProto = drop.getTableAware();
                // Drop carries column names and a position instead of a block id.
                return new DropBlockIdsStatement(tableAwareProto.getTableSpace(),
                        tableAwareProto.getSchema(),
                        tableAwareProto.getTable(),
                        drop.getColumnsList().toArray(new String[0]),
                        drop.getPos());
            case ADD_SNAPTABLE_META:
                AddSnapTableMetaStatementProto addSnapTableMetaStatementProto = AddSnapTableMetaStatementProto.parseFrom(statement);
                TableAwareInfoProto tableAware1 = addSnapTableMetaStatementProto.getTableAware();

                // Table metadata is keyed by integer codes, and column metadata is a second-level
                // map per column name, so both levels are rebuilt with MetaKey keys.
                Map<Integer, ByteString> tableMetaMap  = addSnapTableMetaStatementProto.getTableMetaMap();
                Map<String, MetaMapProto> columnMetaMap = addSnapTableMetaStatementProto.getColumnMetaMap();
                // Presized to the entry count because every table meta entry is copied.
                Map<Metadata.MetaKey, byte[]> tableMetas = new HashMap<>(tableMetaMap.size());
                Map<String, Map<Metadata.MetaKey, byte[]>> columnMeta = new HashMap<>();
                for (Map.Entry<Integer, ByteString> entry : tableMetaMap.entrySet()) {
                    // The cast unboxes the Integer key so valueOf receives the int code, and each
                    // ByteString value is copied out to a byte array.
                    tableMetas.put(Metadata.MetaKey.valueOf((int) entry.getKey()), entry.getValue().toByteArray());
                }
                for (Map.Entry<String, MetaMapProto> entry : columnMetaMap.entrySet()) {
                    // Each column gets its own map sized to its meta count, so a column with no
                    // metas still appears with an empty map.
                    HashMap<Metadata.MetaKey, byte[]> metaMap = new HashMap<>(entry.getValue().getMetasCount());
                    for (Map.Entry<Integer, ByteString> innerEntry : entry.getValue().getMetasMap().entrySet()) {
                        metaMap.put(Metadata.MetaKey.valueOf(innerEntry.getKey()), innerEntry.getValue().toByteArray());
                    }
                    columnMeta.put(entry.getKey(), metaMap);
                }
                // the operation type is only present when the proto flags it
                return new AddSnapTableMetaStatement(tableAware1.getTableSpace(), tableAware1.getSchema(), tableAware1.getTable(),
                        addSnapTableMetaStatementProto.getTargetVersion(),
                        addSnapTableMetaStatementProto.getHasType() ? DDLSupport.TableOperationType.valueOf(addSnapTableMetaStatementProto.getTableOperationType()) : null,
                        tableMetas, columnMeta);
            case DESCRIBE_TABLE:
                DescribeTableStatementProto describeProto = DescribeTableStatementProto.parseFrom(statement);
                // Describe carries a whole serialized SnapTable, rebuilt by SnapTable.deserialize,
                // together with the requested column names and the extended flag.
                return new DescribeTableStatement(SnapTable.deserialize(describeProto.getTable().toByteArray()), describeProto.getColNamesList(), describeProto.getExtended());
            case EXPLAIN_QUERY:
                ExplainQueryStatementProto explainProto = ExplainQueryStatementProto.parseFrom(statement);
                // A new PlanNodeDeserializer is created for each call to rebuild the plan tree
                // from the node bytes.
                return new ExplainQueryStatement(explainProto.getTablespace(), (new PlanNodeDeserializer()).deserialize(explainProto.getNode().toByteArray()));
            case GET_TABLE_INFO:
                // For this type the payload is a bare TableAwareInfoProto with no wrapper message
                // around it.
                TableAwareInfoProto tableAwareInfoProto = TableAwareInfoProto.parseFrom(statement);
                return new GetTableInfoStatement(tableAwareInfoProto.getTableSpace(), tableAwareInfoProto.getSchema(), tableAwareInfoProto.getTable());
            default:
                // The message names the tag that had no case, to show which statement type could
                // not be decoded.
                throw new UnsupportedOperationException(StatementEncodingUtils.class.getSimpleName() + "don't support deserializeStatement" + statementProto.getType());
        }
    }

    /**
     * Parses only the envelope; the payload is decoded by the proto overload below.
     */
    public static StatementResult deserializeStatementResult(byte[] bytes) throws InvalidProtocolBufferException
    {
        StatementResultProto statementResultProto = StatementResultProto.parseFrom(bytes);
        return deserializeStatementResult(statementResultProto);
    }

    /**
     * The transaction id always comes from the envelope, while each case decides whether the
     * payload is read at all.
     */
    public static StatementResult deserializeStatementResult(StatementResultProto statementResultProto) throws InvalidProtocolBufferException
    {
        ByteString statementResult = statementResultProto.getStatementResult();
        switch (statementResultProto.getType()) {
            case DDL:
                // DDL results carry nothing beyond the transaction id, so the payload is ignored.
                return new DDLStatementResult(statementResultProto.getTransactionId());
            case DML:
                DMLResultProto dml = DMLResultProto.parseFrom(statementResult);
                // A DML result keeps the update count and block id reported for the statement.
                return new DMLStatementResult(statementResultProto.getTransactionId(), dml.getUpdateCount(), dml.getBlockId());
            case TRANSACTION:
                TransactionResultProto transactionResultProto = TransactionResultProto.parseFrom(statementResult);
                return new TransactionResult(statementResultProto.getTransactionId(),
                        TransactionResult.OutcomeType.values()[transactionResultProto.getOutComeType()]);
            case ERROR:
                ErrorResultProto errorResultProto = ErrorResultProto.parseFrom(statementResult);
                // Only the error message crosses the wire, so the rebuilt Throwable keeps the text
                // but not the original exception class or stack trace.
                return new StatementErrorResult(statementResultProto.getTransactionId(), new Throwable(errorResultProto.getMessage()));
            case STATISTICS_RESULT:
                StatisticResultProto proto = StatisticResultProto.parseFrom(statementResult);
                // The exist flag decides whether statistics were found. When it is true, the table
                // stat bytes are wrapped in an Optional along with a per-column map; when it is
                // false, the result gets an empty Optional and an empty immutable map.
                if (proto.getExist()) {
                    Map<String, byte[]> map = new HashMap<>();
                    // Each column's statistics ByteString is copied into a byte array in a mutable
                    // HashMap keyed by column name.
                    proto.getColStatsMap().forEach((k, v) -> {
                        byte[] bs = map.put(k, v.toByteArray());
                    });
                    return new StatisticsResult(statementResultProto.getTransactionId(), Optional.of(proto.getTableStat().toByteArray()), map);
                }
                return new StatisticsResult(statementResultProto.getTransactionId(), Optional.empty(), ImmutableMap.of());
            case EXPLAIN_RESULT:
                // Explain output has no inner proto: the payload bytes are the plan text itself,
                // decoded with the platform default charset.
                return new ExplainResult(statementResultProto.getTransactionId(), new String(statementResult.toByteArray()));
            default:
                // The message names the result tag that had no case.
                throw new UnsupportedOperationException(StatementEncodingUtils.class.getSimpleName() + "don't support deserializeStatementResult" + statementResultProto.getType());
        }
    }
}
