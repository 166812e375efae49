/*
 * Static helpers that wrap DBManagerService.execute so callers can run statements against a table
 * space, create or drop table spaces, tables and resource spaces, and drive transactions by hand.
 * Statements go through execute with the DEFAULT() statement context and a TxnContext: -1 or
 * TxnContext.AUTO_TXN for single-shot work, or an id from beginTxn that is later closed by
 * commitTxn or rollbackTxn. The transaction lookups read the Transaction straight from the table
 * space, and throwException turns error results into XDBInternalException.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.api.proto.StatementRequestProto;
import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TransactionResult;
import com.lorbenex.polars.core.XDBInternalException;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.io.BlockQueue;
import com.lorbenex.polars.model.ConfStatement;
import com.lorbenex.polars.model.DDLStatementResult;
import com.lorbenex.polars.model.ETLStatementResult;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableSpaceNotExistException;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.BeginTransactionStatement;
import com.lorbenex.polars.model.commands.CommitTransactionStatement;
import com.lorbenex.polars.model.commands.CreateResourceSpaceStatement;
import com.lorbenex.polars.model.commands.CreateTableSpaceStatement;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.DropResourceSpaceStatement;
import com.lorbenex.polars.model.commands.DropTableSpaceStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;
import com.lorbenex.polars.model.commands.LoadSchemaStatement;
import com.lorbenex.polars.model.commands.RollbackTransactionStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.model.utils.StatementEncodingUtils;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import static com.lorbenex.polars.model.StatementContext.DEFAULT;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;

/**
 * Probe时使用
 */
public class ProbeTxnUtils {
    /**
     * Default table space name exposed to callers of these helpers.
     */
    public static final String TABLE_SPACE = "default_ts";

    public static StatementResult runConfStatement(DBManagerService manager, Statement statement) {
        // Configuration statements carry no table space to check as run does, so the ConfStatement
        // guard is the only validation, and the statement always runs with TxnContext(-1).
        checkArgument(statement instanceof ConfStatement);
        return manager.execute(statement, DEFAULT(), new TxnContext(-1));
    }

    public static StatementResult runAutoTxn(DBManagerService manager, String tableSpace, Statement statement) {
        // Uses transaction id -1, the same id runConfStatement uses, so the statement does not
        // join a transaction opened by beginTxn; run's table space check still applies.
        return run(manager, tableSpace, statement, -1);
    }

    public static StatementResult run(DBManagerService manager, String tableSpace, Statement statement, long txnId) {
        // The tableSpace argument must equal statement.getTableSpace() (Objects.equals, so two
        // nulls also pass); a mismatch fails checkArgument with both names in the message before
        // anything is executed.
        checkArgument(Objects.equals(tableSpace, statement.getTableSpace()), "expect tablespace is:[%s]," + "but the statement provide is:[%s]", tableSpace, statement.getTableSpace()
        );
        return manager.execute(statement, DEFAULT(), new TxnContext(txnId));
    }

    public static StatementResult run(DBManagerService manager, String tableSpace, Statement statement, long txnId, long timeoutMillisecond) {
        checkArgument(Objects.equals(tableSpace, statement.getTableSpace()), "expect tablespace is:[%s],but the statement provide is:[%s]", tableSpace, statement.getTableSpace()
        );
        // Same check as the four-argument run, but the timeout in milliseconds goes to the
        // manager's timed execute overload.
        return manager.execute(statement, DEFAULT(), new TxnContext(txnId), timeoutMillisecond);
    }

    public static StatementResult createTable(DBManagerService manager, String schemaName, SnapTable table) {
        // Runs under TxnContext.AUTO_TXN with no table space check, unlike run.
        return manager.execute(new CreateTableStatement(schemaName, table, true), DEFAULT(), TxnContext.AUTO_TXN);
    }

    public static StatementResult createTable(DBManagerService manager, SnapTable table) {
        // Takes the schema from table.schemaName instead of a separate argument; otherwise the
        // same as the three-argument overload.
        return manager.execute(new CreateTableStatement(table.schemaName, table, true), DEFAULT(), TxnContext.AUTO_TXN);
    }

    public static StatementResult deleteTable(DBManagerService manager, String tableSpace, String schemaName, String tableName) {
        return manager.execute(new DropTableStatement(tableSpace, schemaName, tableName, true), DEFAULT(), TxnContext.AUTO_TXN);
    }

    public static StatementResult ensureTableSpace(DBManagerService manager, String tableSpace) {
        // The space type defaults to SpaceType.NORMAL.
        return ensureTableSpace(manager, tableSpace, SpaceType.NORMAL);
    }

    public static StatementResult ensureTableSpace(DBManagerService manager, String tableSpace, SpaceType type) {
        CreateTableSpaceStatement statement = Statements.createTableSpaceStatement(tableSpace, type);
        // A table space the manager already knows is left alone, so repeated calls do not fail;
        // only a missing one is created through runAutoTxn, whose check compares tableSpace with
        // the statement's own table space.
        if (manager.getTableSpace(tableSpace) == null) {
            return runAutoTxn(manager, tableSpace, statement);
        }
        // DDLStatementResult(-1L) is returned when no statement ran.
        return new DDLStatementResult(-1L);
    }

    public static StatementResult loadSchema(DBManagerService manager, String fromTableSpaceName, String toTableSpace, String schemaName) {
        LoadSchemaStatement statement = Statements.loadSchema(fromTableSpaceName, schemaName, toTableSpace);
        // Unlike ensureTableSpace, a missing target is an error: TableSpaceNotExistException is
        // thrown instead of creating it, and the statement runs under toTableSpace, so its
        // getTableSpace must report that name for run's check to pass.
        if (manager.getTableSpace(toTableSpace) != null) {
            return runAutoTxn(manager, toTableSpace, statement);
        } else {
            throw new TableSpaceNotExistException(toTableSpace);
        }
    }

    public static StatementResult createResourceSpace(DBManagerService manager, String resourceName, long memoryCapacity, long createTimestamp, int taskSize) {
        return createResourceSpace(manager, resourceName, memoryCapacity, createTimestamp, taskSize, UUID.randomUUID());
    }

    public static StatementResult createResourceSpace(DBManagerService manager, String resourceName, long memoryCapacity, long createTimestamp, int taskSize, String uuid) {
        // The caller-supplied uuid is passed unchanged into the statement.
        CreateResourceSpaceStatement statement = Statements.createResourceSpaceStatement(resourceName, memoryCapacity, createTimestamp, taskSize, uuid);
        return runConfStatement(manager, statement);
    }

    public static StatementResult deleteResourceSpace(DBManagerService manager, String resourceName) {
        DropResourceSpaceStatement statement = Statements.dropResourceSpaceStatement(resourceName);
        return runConfStatement(manager, statement);
    }

    public static StatementResult deleteTableSpace(DBManagerService manager, String tableSpace) {
        DropTableSpaceStatement statement = new DropTableSpaceStatement(tableSpace);
        // Mirror of ensureTableSpace: dropping a table space the manager does not know is a no-op
        // that returns DDLStatementResult(-1L).
        if (manager.getTableSpace(tableSpace) != null) {
            return runAutoTxn(manager, tableSpace, statement);
        }
        return new DDLStatementResult(-1L);
    }

    public static StatementResult rollbackTxn(DBManagerService manager, String tableSpace, long txnId) {
        // The rollback runs under AUTO_TXN; the transaction to undo is named by txnId inside the
        // statement, not by the TxnContext.
        return manager.execute(new RollbackTransactionStatement(tableSpace, txnId), DEFAULT(), TxnContext.AUTO_TXN);
    }

    public static long beginTxn(DBManagerService manager, String tableSpace) {
        // Error results become exceptions through throwException first; any other outcome that is
        // not a TransactionResult raises XDBInternalException with the result's class name. The
        // returned id is what run, the lookups and commitTxn or rollbackTxn expect.
        StatementResult execute = throwException(manager.execute(new BeginTransactionStatement(tableSpace), DEFAULT(), TxnContext.AUTO_TXN));
        if (execute instanceof TransactionResult) {
            return ((TransactionResult) execute).getTransactionId();
        }
        throw new XDBInternalException(execute.getClass().getSimpleName());

    }

    public static Optional<SnapTable> getLatestSnapTable(DBManagerService manager, TableIdentifier tableIdentifier, long txnId) {
        // The transaction is found on the table space named by the identifier; an unknown txnId
        // raises IllegalStateException, so an empty Optional comes from the transaction itself,
        // not from a missing transaction.
        Transaction txn = manager.getTableSpace(tableIdentifier.getTableSpaceName()).getTxn(txnId);
        if (txn != null) {
            return txn.getLatestTableByTableName(tableIdentifier);
        } else {
            throw new IllegalStateException("Txn:[" + txnId + "] does not exist");
        }
    }

    public static Optional<Table> getTable(DBManagerService manager, TableIdentifier tableIdentifier, long txnId) {
        // Same lookup as getLatestSnapTable, but returns the Table the transaction holds for the
        // identifier.
        Transaction txn = manager.getTableSpace(tableIdentifier.getTableSpaceName()).getTxn(txnId);
        if (txn != null) {
            return txn.getTable(tableIdentifier);
        } else {
            throw new IllegalStateException("Txn:[" + txnId + "] does not exist");
        }
    }

    public static SnapTable getLatestSnapTableByUuid(DBManagerService manager, SchemaIdentity schemaIdentity, String uuid, String tableSpace, long txnId) {
        // The table space name is passed separately because the lookup is by schema and uuid, not
        // by TableIdentifier; an unknown txnId throws as in the other lookups.
        Transaction txn = manager.getTableSpace(tableSpace).getTxn(txnId);
        if (txn != null) {
            return txn.getLatestTableByUuid(schemaIdentity, uuid);
        } else {
            throw new IllegalStateException("Txn:[" + txnId + "] does not exist");
        }
    }

    @Deprecated
    public static Transaction getTxn(DBManagerService manager, String tableSpace, long txnId) {
        // Unlike the other lookups, whatever getTxn yields is returned unchecked, null included.
        return manager.getTableSpace(tableSpace).getTxn(txnId);
    }

    public static StatementResult commitTxn(DBManagerService manager, String tableSpace, long txnId) {
        return manager.execute(new CommitTransactionStatement(tableSpace, txnId), DEFAULT(), TxnContext.AUTO_TXN);
    }

    public static BlockIterator buildUpdate(String tableSpace, String table, BlockIterator blockIterator) {
        throw new UnsupportedOperationException("Schema 废弃");
    }

    public static StatementResult throwException(StatementResult result) {
        // A StatementErrorResult throws with its stored exception, and an ETLStatementResult
        // throws when its TaskExecutorResult holds an exception; any other result, a successful
        // ETL one included, comes back unchanged so the call can wrap execute as in beginTxn.
        if (result instanceof StatementErrorResult) {
            throw new XDBInternalException(((StatementErrorResult) result).getException());
        }
        if (result instanceof ETLStatementResult) {
            TaskExecutorResult taskExecutorResult = ((ETLStatementResult) result).getResult();
            Optional<Throwable> exception = taskExecutorResult.exception();
            if (exception.isPresent()) {
                throw new XDBInternalException(exception.get());
            }
        }
        return result;
    }

    public static BlockIterator buildUpdate(String tableSpace, String table, Block... blocks) {
        BlockQueue q = new BlockQueue();
        // Blocks go into the BlockQueue in argument order before delegating to the iterator
        // overload.
        Arrays.stream(blocks).forEach(block -> q.add(block));
        return buildUpdate(tableSpace, table, q.iterator());
    }

    public static StatementResultProto execute(DBManagerService manager, StatementRequestProto statementProto) {

        try {
            // The request carries serialized statement bytes and a transaction id: the bytes are
            // decoded with StatementEncodingUtils, run with that id in a TxnContext, and the
            // result's serialize() output is parsed back as StatementResultProto.
            StatementResult execute = manager.execute(StatementEncodingUtils.deserializeStatement(statementProto.getStatementBytes().toByteArray())
                    , DEFAULT()
                    , new TxnContext(statementProto.getTransactionId())
            );
            return StatementResultProto.parseFrom(execute.serialize());
        } catch (InvalidProtocolBufferException e) {
            // A protobuf parse failure becomes a RuntimeException with a fixed message.
            throw new RuntimeException("远程执行Statement请求出错");
        }
    }
}
