/*
 * Implements ServerActionExecutor by delegating each operation to a function supplied at creation.
 * One factory wires those functions to a Space; the other accepts any three functions, for example
 * stubs.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.function.Function;

public class SimpleServerActionExecutor implements ServerActionExecutor {

    private final Function<TableInfo, Boolean> createTableFunc;
    private final Function<TableIdentifier, Boolean> deleteTableFunc;
    private final Function<String, Transaction> txnSupplier;

    private SimpleServerActionExecutor(Function<TableInfo, Boolean> createTableFunc,
                                       Function<TableIdentifier, Boolean> deleteTableFunc,
                                       Function<String, Transaction> txnSupplier) {
        this.createTableFunc = createTableFunc;
        this.deleteTableFunc = deleteTableFunc;
        this.txnSupplier = txnSupplier;
    }

    /**
     * The delete function splits the identifier into tablespace, schema and table names. Because
     * space.getSession() is the receiver of a method reference, it is evaluated once, here. Every
     * later newTransaction call begins on that same session object.
     */
    public static SimpleServerActionExecutor create(Space space) {
        return create(
                space::createTable,
                t -> space.deleteTable(t.getTableSpaceName(), t.getSchemaName(), t.getTableName()),
                space.getSession()::begin
        );
    }

    public static SimpleServerActionExecutor create(Function<TableInfo, Boolean> createTableFunc,
                                                    Function<TableIdentifier, Boolean> deleteTableFunc,
                                                    Function<String, Transaction> txnSupplier) {
        return new SimpleServerActionExecutor(createTableFunc, deleteTableFunc, txnSupplier);
    }

    @Override
    public boolean createTable(TableInfo tableInfo) {
        return createTableFunc.apply(tableInfo);
    }

    @Override
    public boolean deleteTable(TableIdentifier tableIdentifier) {
        return deleteTableFunc.apply(tableIdentifier);
    }

    @Override
    public Transaction newTransaction(String tableSpace) {
        return txnSupplier.apply(tableSpace);
    }
}
