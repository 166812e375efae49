/*
 * Sets the contract for opening per-table block readers, writers, cleaners and descriptor
 * iterators, each addressed by schema name and SnapTable. Every opened resource has a matching
 * release method keyed by TableIdentity. The default overloads narrow to the full forms: a missing
 * options map becomes an empty map and a missing filter becomes null. Being Closeable, an
 * implementation can be shut down as a whole.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.exception.OutputStreamExistsException;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public interface StorageIOService extends Closeable {
    /**
     * The returned cleaner is handed back through releaseCleaner.
     */
    BlockCleaner openBlockCleaner(String schemaName, SnapTable table, TaskInfo taskInfo, String userName);

    /**
     * Full read form: the blocks and columns select what is read, and the filter and options are
     * passed through to the implementation.
     */
    BlockInputStream openBlockInputStream(
            String schemaName,
            SnapTable table,
            TaskInfo taskInfo,
            SnapTableIdentity snapTable,
            BlockIdSquare blocks,
            Column[] columns,
            DataSourceExpression filter,
            Map<String, String> options
    );

    default BlockInputStream openBlockInputStream(
            String schemaName,
            SnapTable table,
            TaskInfo taskInfo,
            SnapTableIdentity snapTable,
            BlockIdSquare blocks,
            Column[] columns,
            DataSourceExpression filter
    ){
        // A fresh mutable empty map stands in for the omitted options.
        return openBlockInputStream(schemaName, table, taskInfo, snapTable, blocks, columns, filter, new HashMap<>());
    }

    default BlockInputStream openBlockInputStream(
            String schemaName,
            SnapTable table,
            TaskInfo taskInfo,
            SnapTableIdentity snapTable,
            BlockIdSquare blocks,
            Column[] columns
    ){
        // Delegates with a null filter, then on to the form with empty options.
        return openBlockInputStream(
                schemaName,
                table,
                taskInfo,
                snapTable,
                blocks,
                columns,
                null
        );
    }

    /**
     * Takes the same arguments as the full read form but yields block descriptors; release it
     * through releaseBlockDescriptorIterator.
     */
    BlockDescriptorIterator openBlockDescriptorIterator(
            String schemaName,
            SnapTable table,
            TaskInfo taskInfo,
            SnapTableIdentity snapTable,
            BlockIdSquare blocks,
            Column[] columns,
            DataSourceExpression filter,
            Map<String, String> options
    );

    /**
     * Checks whether the table's storage holds the given columns.
     */
    boolean storageContains(String schemaName, SnapTable table, Column[] columns);

    @Deprecated
    default BlockInputStream openBlockInputStream(String schemaName, SnapTable table, TaskInfo taskInfo){
        // Reads the whole table: its own identity, its full block square and its origin columns.
        return openBlockInputStream(schemaName, table, taskInfo, SnapTableIdentity.create(table), table.blockIdSquare, table.originColumns);
    }

    /**
     * Writes the table's flat columns, while the deprecated read form uses origin columns.
     */
    default BlockOutputStream openBlockOutputStream(String schemaName, SnapTable table, TaskInfo taskInfo) throws OutputStreamExistsException {
        return openBlockOutputStream(schemaName, table, table.flatColumns, taskInfo);
    }

    /**
     * Declares OutputStreamExistsException for the case an implementation reports an output stream
     * already present.
     */
    BlockOutputStream openBlockOutputStream(String schemaName, SnapTable table, Column[] columns, TaskInfo taskInfo) throws OutputStreamExistsException;

    /**
     * Each release takes the identity of the table the resource was opened for.
     */
    void releaseInput(TableIdentity tableIdentity, BlockInputStream input);
    void releaseCleaner(TableIdentity tableIdentity, BlockCleaner cleaner);
    void releaseOutput(TableIdentity tableIdentity, BlockOutputStream output);

    void releaseBlockDescriptorIterator(TableIdentity tableIdentity, BlockDescriptorIterator iterator);

    /**
     * Hands the table's Storage to the consumer; the table and consumer are annotated not-null,
     * the schema name is not.
     */
    void storageApply(String schemaName, @NotNull SnapTable table, @NotNull Consumer<Storage> consumer);
}
