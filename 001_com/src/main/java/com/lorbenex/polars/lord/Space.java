/*
 * Wraps a single Session and turns the Result objects its calls return into plain values,
 * exceptions or booleans. Schema and table-space setup and table lookups throw the
 * IllegalStateException built by createError when the expected result type is absent. createTable
 * and both deleteTable overloads instead log the failure and return false. rename runs its own
 * short transaction, begin hands a new transaction to a Wormhole together with this Space, and
 * createCommands builds node commands on the same session.
 */
package com.lorbenex.polars.lord;

import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.TableSpaceInfo;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.cluster.node.NodeSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在整个生命周期内，都持有同一个session。
 * @see Wormhole
 */
public class Space {
    private static final Logger LOGGER = LoggerFactory.getLogger(Space.class);

    private final Session session;

    public Space(Session session) {
        this.session = session;
    }

    public static Space create(Session session){
        return new Space(session);
    }

    /**
     * Builds the exception for a failed result from its ErrorResult in one of four shapes: message
     * and cause, cause only, message only, or info alone. The message is appended to info with no
     * separator, so info "Ensure:[ts] failed" and message "timeout" give "Ensure:[ts]
     * failedtimeout". If the result does not unwrap to an ErrorResult, the Optional.get call
     * throws NoSuchElementException instead.
     */
    public static RuntimeException createError(String info, Result result) {
        ErrorResult errorResult = result.unwrap(ErrorResult.class).get();
        Optional<Throwable> errorStack = errorResult.getErrorStack();
        Optional<String> errorMessage = errorResult.getErrorMessage();
        return errorStack.map(throwable -> errorMessage
                .map(s -> new IllegalStateException(info + s, throwable))
                .orElseGet(() -> new IllegalStateException(info, throwable)))
                .orElseGet(() -> errorMessage
                        .map(s -> new IllegalStateException(info + s))
                        .orElseGet(() -> new IllegalStateException(info)));
    }

    /**
     * Returns the result as clazz when it unwraps to that type and otherwise throws the exception
     * from createError. Callers that only need success can therefore ignore the return value, as
     * ensureTableSpace and createTable do.
     */
    public static <T> T unwrap(Result result, Class<T> clazz, String errorInfo) {
            Optional<T> optional = result.unwrap(clazz);
            if (optional.isPresent()) {
                return optional.get();
            } else {
                throw createError(errorInfo, result);
            }
    }

    public void createSchema(SchemaDescription schemaDescription) {
        session.createSchema(schemaDescription);
    }

    /**
     * 请谨慎使用。
     */
    public Session getSession() {
        return session;
    }

    public void ensureTableSpace(String tableSpace) {
        Result result = session.ensureTableSpace(tableSpace);
        unwrap(result, InfoResult.class, "Ensure:[" + tableSpace + "] failed");
    }

    public void ensureTableSpace(TableSpaceInfo tableSpaceInfo) {
        Result result = session.ensureTableSpace(tableSpaceInfo);
        unwrap(result, InfoResult.class, "Ensure:[" + tableSpaceInfo + "] failed");
    }

    /**
     * Unlike ensureTableSpace, a failed create is logged with the table info and reported as false
     * rather than thrown. Only a RuntimeException from the unwrap step is caught, so anything
     * thrown by session.createTable itself still propagates.
     */
    public boolean createTable(TableInfo tableInfo) {
        Result result = session.createTable(tableInfo);
        try {
            unwrap(result, InfoResult.class, "Create table:[" + tableInfo + "] failed");
        } catch (RuntimeException e) {
            LOGGER.error("create table:{} failed", tableInfo, e);
            return false;
        }
        return true;
    }


    public TableInfo getTableInfo(String tableSpace, String tableName) {
        Result result = session.getTableInfo(tableSpace, tableName);
        TableInfoResult unwrap = unwrap(result, TableInfoResult.class, "Get table:["+tableSpace + "." + tableName+"] failed");
        // A successful call may still carry no table info; that case becomes
        // IllegalArgumentException, distinct from the IllegalStateException raised for a failed
        // call.
        if (unwrap.getTableInfo().isPresent()){
            return unwrap.getTableInfo().get();
        } else {
            throw new IllegalArgumentException(String.format("Can't find table info, table : [%s.%s]", tableSpace, tableName));
        }
    }


    public TableInfo getTableInfo(String tableSpace, String schemaName, String tableName) {
        Result result = session.getTableInfo(tableSpace, schemaName, tableName);
        TableInfoResult unwrap = unwrap(result, TableInfoResult.class, String.format("Get table:[%s.%s.%s] failed", tableSpace, schemaName, tableName));
        if (unwrap.getTableInfo().isPresent()){
            return unwrap.getTableInfo().get();
        } else {
            throw new IllegalArgumentException(String.format("Can't find table info, table : [%s.%s.%s]", tableSpace, schemaName, tableName));
        }
    }


    /**
     * Unlike getTableInfo, a missing table yields an empty Optional, but a failed call still
     * throws through unwrap.
     */
    public Optional<TableInfo> getTableInfoOptional(String tableSpace, String schemaName, String tableName) {
        Result result = session.getTableInfo(tableSpace, schemaName, tableName);
        TableInfoResult unwrap = unwrap(result, TableInfoResult.class, String.format("Get table:[%s.%s.%s] failed", tableSpace, schemaName, tableName));
        return unwrap.getTableInfo();
    }

    /**
     * Each call starts a new transaction on the shared session, and the caller ends it through the
     * returned Wormhole's commit or rollback, as Tardis does.
     */
    public Wormhole begin(String tableSpace){
        Transaction transaction = session.begin(tableSpace);
        return new Wormhole(transaction, this, tableSpace);
    }

    public boolean deleteTable(String tableSpace, String tableName) {
        Result result = session.deleteTable(tableSpace, tableName);
        try {
            unwrap(result, InfoResult.class, "Delete table:[" + tableSpace + "." + tableName + "] failed");
        } catch (RuntimeException e) {
            LOGGER.error("delete table:{}.{} failed", tableSpace, tableName, e);
            return false;
        }
        return true;
    }

    public boolean deleteTable(String tableSpace, String schemaName, String tableName) {
        Result result = session.deleteTable(tableSpace, schemaName, tableName);
        try {
            unwrap(result, InfoResult.class, "Delete table:[" + tableSpace + "." + tableName + "] failed");
        } catch (RuntimeException e) {
            LOGGER.error("delete table:{}.{} failed", tableSpace, tableName, e);
            return false;
        }
        return true;
    }

    /**
     * Renames inside a dedicated transaction, passing empty maps and an empty list for the other
     * alter arguments and expectVersion as the table version to check against. Commits and returns
     * true only when the result is ok; otherwise it rolls back and returns false.
     */
    public boolean rename(String tableSpace, String tableName, String newName, long expectVersion) {
        Transaction txn = session.begin(tableSpace);
        Result result = txn.alterTable(tableName,
                newName,
                new HashMap(),
                new HashMap(),
                new ArrayList(),
                new HashMap(),
                expectVersion);
        if (result.ok()) {
            txn.commit();
            return true;
        } else {
            txn.rollback();
        }
        return false;
    }

    /**
     * 在节点间发送命令的API
     * @param selector 节点选择器，用来选择需要在哪些节点中传递命令。
     *                 @see NodeSelector
     */
    public Commands createCommands(NodeSelector selector){
        return Commands.create(session, selector);
    }

}
