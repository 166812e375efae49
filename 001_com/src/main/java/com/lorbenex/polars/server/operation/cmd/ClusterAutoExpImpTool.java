/*
 * Exports tables for a record's relations through SunTable, each using a SunBase rooted at the
 * given work directory. jsonTableConsume supplies each table-scan or data-source relation's type
 * and table name. Every non-cache table gets a new SunTable set to the table space and table name,
 * and the File from doExport is collected into the returned list in relation order.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.sun.SunBase;
import com.lorbenex.polars.sun.SunTable;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterAutoExpImpTool {


    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterAutoExpImpTool.class);


    public static String exportFromQLSTargetPath(DBManagerService manager, String tableSpace, String plsPath, String targetFolder) {
        throw new UnsupportedOperationException("need complete");
    }

    private static List<File> exportTables(DBManagerService manager, String tableSpace, String jsonData, Path sunBaseWorkPath) {
        List<File> res = new ArrayList<>();
        File sunBaseWorkerDirectory = sunBaseWorkPath.toFile();
        AutoExpImpTool.jsonTableConsume(jsonData, (type, table) -> {
            try {
                if (type.toLowerCase().contains("cache")) {
                    throw new UnsupportedOperationException("");
                } else {
                    // A new SunTable and SunBase are built per table, all sharing the same work
                    // directory.
                    SunTable sunTable = new SunTable(manager,new SunBase(sunBaseWorkerDirectory));
                    sunTable.setTableSpaceName(tableSpace);
                    sunTable.setTableName(table);
                    res.add(sunTable.doExport(table));
                }
            } catch (Exception e) {
                // This wrapped exception is caught and printed by jsonTableConsume, so that
                // table's file is missing from the result while the other tables go on.
                throw new RuntimeException(e);
            }
        });
        return res;
    }
}
