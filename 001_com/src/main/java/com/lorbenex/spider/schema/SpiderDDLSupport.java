/*
 * Creates spider tables from create-table statements and rejects most other schema changes.
 * createTable reads the snapshot table definition and converts each column's data type with
 * BlockMetaHelper into a TableTypeInfo. It then asks a TableOperate from TableOperateFactory to
 * create the table in the cache database named by ExecuteContext. Nine of the eleven operations
 * throw UnsupportedOperationException, with the method name as the message. createTable does not
 * read the transaction, the sequence number or the backup flag.
 */
package com.lorbenex.spider.schema;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.commands.AddSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.AlterTableStatement;
import com.lorbenex.polars.model.commands.BindTableStatement;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.CustomSnapTableStatement;
import com.lorbenex.polars.model.commands.DeleteSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.DropSnapTableStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;
import com.lorbenex.polars.model.commands.UnbindTableStatement;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.utils.TableCommitResult;
import com.lorbenex.polars.utils.TransactionCommitResult;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.spider.client.TableLocation;
import com.solberix.spider.client.TableOperate;
import com.solberix.spider.client.TableOperateFactory;
import com.solberix.spider.client.TableTypeInfo;
import com.solberix.spider.direct.ExecuteContext;

import org.jetbrains.annotations.NotNull;

public class SpiderDDLSupport implements DDLSupport {

    @Override
    public void commitTableInternal(SchemaIdentity schemaIdentity,
                                    @NotNull Transaction transaction,
                                    TableCommitResult tableCommitResult,
                                    SpaceCenter tableSpace,
                                    TransactionTableStatus.TableView tableView) {
        // Commit and rollback both throw, so a transaction that reaches them through this schema
        // fails instead of being applied or undone here.
        throw new UnsupportedOperationException("commitTableInternal ");
    }

    @Override
    public void rollbackTxn(Transaction transaction,
                            OperationSequenceNumber entityIndex,
                            boolean backup,
                            TransactionCommitResult commitResult) {
        throw new UnsupportedOperationException("rollbackTxn ");
    }

    @Override
    public void alterTable(Transaction transaction,
                           OperationSequenceNumber entityIndex,
                           AlterTableStatement alterTableStatement,
                           boolean backup) {

    }

    @Override
    public void dropTable(Transaction transaction,
                          OperationSequenceNumber entityIndex,
                          DropTableStatement dropTableStatement,
                          StatementContext context,
                          boolean backup) {
        // Dropping a table is rejected, so this class offers no way to remove what createTable
        // made.
        throw new UnsupportedOperationException("dropTable ");
    }

    @Override
    public void dropSnapTable(Transaction transaction,
                              OperationSequenceNumber entityIndex,
                              DropSnapTableStatement dropSnapTable,
                              boolean backup) {
        // Snapshot-table drop, bind, unbind, custom and metadata operations also throw. Callers
        // must not route them to this schema.
        throw new UnsupportedOperationException("dropSnapTable ");

    }

    @Override
    public void unbindTable(Transaction transaction,
                            OperationSequenceNumber entityIndex,
                            UnbindTableStatement unbindTableStatement,
                            boolean backup) {
        throw new UnsupportedOperationException("unbindTable ");

    }

    @Override
    public void bindTable(Transaction transaction,
                          OperationSequenceNumber entityIndex,
                          BindTableStatement bindTableStatement,
                          boolean backup) {
        throw new UnsupportedOperationException("bindTable ");

    }

    @Override
    public void createTable(Transaction transaction,
                            OperationSequenceNumber entityIndex,
                            CreateTableStatement createTableStatement,
                            boolean backup) {
        // A fresh TableOperate is obtained on every call, and nothing is kept between creations.
        TableOperate tableOperate = TableOperateFactory.create();
        SnapTable snapTable = createTableStatement.getSnapTableDefinition();
        // The definition's name alone becomes the table name, with no schema name added to it.
        String tableName = snapTable.name;
        TableTypeInfo.Builder tableTypeInfoBuilder = new TableTypeInfo.Builder();
        // Columns are appended in definition order, so the created table keeps that column order.
        // A definition with no columns builds a type info with no columns appended.
        for (Column column : snapTable.getColumns()) {
            // Each column's declared type is mapped through BlockMetaHelper.convert to the type
            // form that TableTypeInfo takes.
            tableTypeInfoBuilder.appendColumn(column.name, BlockMetaHelper.convert(column.type.getDataType()));
        }
        // The location pairs the database name, read from ExecuteContext at call time, with the
        // table name. build() runs only after every column has been appended.
        tableOperate.createTable(new TableLocation(ExecuteContext.getCacheDBName(), tableName),
                tableTypeInfoBuilder.build());
    }

    @Override
    public void customSnapTable(Transaction transaction,
                                OperationSequenceNumber entityIndex,
                                CustomSnapTableStatement customSnapTable,
                                boolean backup) {
        throw new UnsupportedOperationException("customSnapTable ");

    }

    @Override
    public void addSnapTableMeta(Transaction transaction,
                                 OperationSequenceNumber entityIndex,
                                 AddSnapTableMetaStatement addSnapTableMetaStatement,
                                 boolean backup) {
        throw new UnsupportedOperationException("addSnapTableMeta ");

    }

    @Override
    public void deleteSnapTableMeta(Transaction transaction,
                                    OperationSequenceNumber entityIndex,
                                    DeleteSnapTableMetaStatement deleteSnapTableMetaStatement,
                                    boolean backup) {
        throw new UnsupportedOperationException("deleteSnapTableMeta ");

    }
}
