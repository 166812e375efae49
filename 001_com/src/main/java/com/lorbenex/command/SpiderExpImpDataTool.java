/*
 * Static helpers that export one table or every table of a DB into ".std" archives and import one
 * archive or every archive in a folder. Each call builds a new SpiderTableExpAndImp from the given
 * DB and manager and hands the work to it. The batch methods catch each item's exception, log it
 * and print its stack trace to stdout, so one failing table or archive does not stop the rest.
 */
package com.lorbenex.command;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.solberix.spider.db.DB;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderExpImpDataTool {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderExpImpDataTool.class);

    public static String exportData(DB db, DBManagerService manager, String tableSpace, String schema, String tableName, String desFolder) throws IOException, MetadataStorageManagerException {
        return SpiderTableExpAndImp.createSpider(db, manager).exportTable(tableSpace, schema, tableName, desFolder);
    }

    public static void importData(DBManagerService manager, DB db, String targetTableSpace, String targetScheme, String targetFilePath) throws IOException, MetadataStorageManagerException {
        SpiderTableExpAndImp.createSpider(db, manager).importTable(targetTableSpace, targetScheme, targetFilePath);
    }

    /**
     * Only files whose names end with DATA_TAR_SUFFIX (".std") are imported, and checkArgument
     * stops the call at once if the folder does not exist.
     */
    public static void batchImport(DBManagerService manager, DB db, String targetTableSpace, String targetScheme, String targetFolder) {
        File file = new File(targetFolder);
        Preconditions.checkArgument(file.exists());
        File[] tars = file.listFiles((dir, name) -> name.endsWith(SpiderTableExpAndImp.DATA_TAR_SUFFIX));
        for (File tar : tars) {
            try {
                importData(manager, db, targetTableSpace, targetScheme, tar.getAbsolutePath());
            } catch (Exception e) {
                LOGGER.warn("Import data:[" + tar.getAbsolutePath() + "] got error", e);
                System.out.println("Import data:[" + tar.getAbsolutePath() + "] got error:" + Throwables.getStackTraceAsString(e));
            }
        }
    }

    public static void batchExport(DBManagerService manager, DB db, String targetTableSpace, String schema, String desFolder) {
        // Copying into a HashSet drops duplicate table names, so each table is exported once, but
        // the export order no longer follows listTables.
        Set<String> allTableNames = new HashSet<>(db.listTables());
        for (String tableName : allTableNames) {
            try {
                exportData(db, manager, targetTableSpace, schema, tableName, desFolder);
            } catch (Exception e) {
                LOGGER.warn("Export table:[" + tableName + "] got error", e);
                System.out.println("Export table:[" + tableName + "] got error:" + Throwables.getStackTraceAsString(e));
            }
        }
    }
}
