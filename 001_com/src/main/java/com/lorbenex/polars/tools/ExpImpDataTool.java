/*
 * Static entry points for moving tables to and from files through TableExpAndImp, using its XDB
 * variant for regular data and its Aurora variant for the cache methods. Single-table export
 * always reads from the schema named default_schema, while import and the batch methods take the
 * schema from the caller. The batch methods loop over a folder's .ptd files or over a schema's
 * table names. A failure on one item is logged and also printed to standard output before the loop
 * moves on, so one bad table does not stop the rest.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.tools.table.TableExpAndImp;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpImpDataTool {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExpImpDataTool.class);

    public static String exportData(DBManagerService manager, String tableSpace, String tableName, String desFolder) throws IOException, MetadataStorageManagerException {
        return TableExpAndImp.createXDB(manager).exportTable(tableSpace, "default_schema", tableName, desFolder);
    }

    /**
     * Only reports the disk space the table uses; it takes the schema from the caller like the
     * import methods.
     */
    public static long scanTableDiskSpace(DBManagerService manager, String tableSpace, String schemaName, String tableName) throws IOException, MetadataStorageManagerException {
        return TableExpAndImp.createXDB(manager).scanTableDisk(tableSpace, schemaName, tableName);
    }


    public static String exportCacheData(DBManagerService manager, String tableSpace, String tableName, String desFolder) throws IOException, MetadataStorageManagerException {
        return TableExpAndImp.createAurora(manager).exportTable(tableSpace, "default_schema", tableName, desFolder);
    }

    public static void importData(DBManagerService manager, String targetTableSpace, String targetSchema, String targetFilePath) throws IOException, MetadataStorageManagerException {
        TableExpAndImp.createXDB(manager).importTable(targetTableSpace, targetSchema, targetFilePath);
    }

    public static void importCacheData(DBManagerService manager, String targetTableSpace, String targetSchema, String targetFilePath) throws IOException, MetadataStorageManagerException {
        TableExpAndImp.createAurora(manager).importTable(targetTableSpace, targetSchema, targetFilePath);
    }
    
    public static void batchImport(DBManagerService manager, String targetTableSpace, String targetSchema, String targetFolder) {
        File file = new File(targetFolder);
        // A missing folder fails this precondition before any import starts.
        Preconditions.checkArgument(file.exists());
        // The filter checks the name suffix alone, and files are imported in whatever order
        // listFiles returns them, which is not sorted.
        File[] tars = file.listFiles((dir, name) -> name.endsWith(".ptd"));
        for (File tar : tars) {
            // Errors are caught per file so the remaining files still import; the caller is not
            // told which files failed, only the log and console are.
            try {
                importData(manager, targetTableSpace, targetSchema, tar.getAbsolutePath());
            } catch (Exception e) {
                LOGGER.warn("Import data:[" + tar.getAbsolutePath() + "] got error", e);
                System.out.println("Import data:[" + tar.getAbsolutePath() + "] got error:" + Throwables.getStackTraceAsString(e));
            }
        }
    }

    public static void batchExport(DBManagerService manager, String tableSpace, String schema, String desFolder) {
        // Table names are read once before the loop. Each one is exported to desFolder from the
        // given schema.
        Set<String> allTableNames = ImmutableSet.copyOf(manager.getTableSpace(tableSpace).getSchema0(schema).getTableManager().getTableNames());
        for (String tableName : allTableNames) {
            try {
                // Each table gets its own createXDB helper, just as importData creates one per
                // file.
                TableExpAndImp.createXDB(manager).exportTable(tableSpace, schema, tableName, desFolder);
            } catch (Exception e) {
                LOGGER.warn("Export table:[" + tableName + "] got error", e);
                System.out.println("Export table:[" + tableName + "] got error:" + Throwables.getStackTraceAsString(e));
            }
        }
    }
}
