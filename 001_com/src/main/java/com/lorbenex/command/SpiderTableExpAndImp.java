/*
 * Table export and import for a DB whose table data lives in a folder named after the table
 * directly under the DB path. On export, writeTable makes sure that folder exists and zipData
 * archives it to targetPath/tableName.std, refusing to overwrite. On import, the archive is
 * unpacked into a uniquely named temp folder under the schema's disk path. Its single top-level
 * entry is moved into the DB path, and the temp folder is deleted afterwards.
 */
package com.lorbenex.command;

import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.tools.TarUtils;
import com.lorbenex.polars.tools.table.TableExpAndImp;
import com.lorbenex.polars.utils.UUID;
import com.lorbenex.polars.utils.XDBCommonUtils;
import com.solberix.spider.db.DB;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

public class SpiderTableExpAndImp extends TableExpAndImp {

    /**
     * The same suffix names exported archives and filters files in
     * SpiderExpImpDataTool.batchImport.
     */
    public static final String DATA_TAR_SUFFIX = ".std";

    private DB db;

    public SpiderTableExpAndImp(DB db, DBManagerService manager) {
        super(manager);
        this.db = db;
    }

    public static TableExpAndImp createSpider(DB db, DBManagerService manager) {
        return new SpiderTableExpAndImp(db, manager);
    }

    @Override
    public void importTable(String tableSpace, String schemaName, String targetPath) throws IOException, MetadataStorageManagerException {
        // The table space is ensured before getTableSpace, so the lookup that follows runs against
        // it.
        XDBCommonUtils.ensureTableSpace(manager, tableSpace);
        SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
        Schema schema = tableSpaceManager.getSchema0(schemaName);
        SchemaXPathSystem spacePathSystem = schema.getSchemaPathSystem();
        XPath spacePath = spacePathSystem.getSchema();
        Path tableSpaceDisk = spacePathSystem.getDiskFilePath(spacePath);
        // A random UUID keeps concurrent imports into the same schema from sharing a temp folder.
        String tempFolder = tableSpaceDisk.toString() + File.separator + "tmp_" + UUID.randomUUID().toString();
        File tmpFile = new File(tempFolder);
        // mkdirs returns false both when creation fails and when the folder already exists, and
        // either case ends in the IllegalStateException below.
        if (tmpFile.mkdirs()) {
            try {
                TarUtils.dearchive(targetPath, tempFolder);
                File[] listFiles = tmpFile.listFiles();
                // The archive must unpack to exactly one top-level entry; that entry keeps its
                // name when moved, so it becomes the table folder under the DB path, and
                // moveDirectory fails if that folder already exists.
                Preconditions.checkArgument(Objects.requireNonNull(listFiles).length == 1);
                FileUtils.moveDirectory(listFiles[0], new File(db.getDBPath() + File.separator + listFiles[0].getName()));
            } finally {
                // This runs on success and failure alike, so no temp folder is left behind even
                // when unpacking or moving throws.
                FileUtils.deleteDirectory(tmpFile);
            }
        } else {
            throw new IllegalStateException("Temp folder:[" + tmpFile.getAbsolutePath() + "] create failed");
        }
    }


    @Override
    protected String writeTable(SpaceCenter space, Table table, String targetPath, String schemaName, String tableName) throws IOException {
        // The location comes from the DB path and table name alone.
        File tableFolder = new File(db.getDBPath() + File.separator + tableName);
        Path diskFilePath = tableFolder.toPath();
        // An empty folder is created when missing, so a table with no data still produces an
        // archive.
        if (!diskFilePath.toFile().exists()) {
            diskFilePath.toFile().mkdir();
        }
        try {
            return zipData(diskFilePath.toString(), tableName, targetPath);
        } catch (Exception e) {
            // The archive's checked exceptions are rethrown wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String zipData(String tableDataPath, String tableName, String targetPath) throws IOException {
        File tableFolder = new File(tableDataPath);
        // For example, targetPath "/out" and table "orders" give "/out/orders.std".
        File target = new File(targetPath + File.separator + tableName + DATA_TAR_SUFFIX);
        // An existing archive is never overwritten, so exporting the same table twice to one
        // folder fails on the second call.
        if (target.exists()) {
            throw new IllegalStateException("File:[" + target.getAbsolutePath() + "] exists");
        }
        TarUtils.archive(tableFolder, target);
        return target.getAbsolutePath();
    }

}
