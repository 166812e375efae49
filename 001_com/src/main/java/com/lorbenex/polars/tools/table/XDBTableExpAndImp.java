/*
 * Exports and imports one table whose data lives in a directory under its schema. Export writes
 * the table gallery and the exported storage meta as two files inside that directory, tars the
 * whole directory to <tableName>.ptd and then deletes the two files. Import unpacks into a private
 * temporary folder and registers the gallery. It then builds storage from the storage meta, moves
 * the table directory into the schema directory and reconstructs the storage there.
 */
package com.lorbenex.polars.tools.table;

import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.io.StorageImports;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.TarUtils;
import com.lorbenex.polars.utils.UUID;
import com.lorbenex.polars.utils.XDBCommonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

public class XDBTableExpAndImp extends TableExpAndImp {

    XDBTableExpAndImp(DBManagerService manager) {
        super(manager);
    }

    @Override
    protected String writeTable(SpaceCenter space, Table table, String targetPath, String schemaName, String tableName) throws IOException {
        TableIdentifier tableIdentifier = TableIdentifier.create(space.getTableSpaceName(), schemaName, tableName);
        Schema schema = space.getSchema0(tableIdentifier.getSchemaName());
        SchemaXPathSystem spacePathSystem = schema.getSchemaPathSystem();
        XPath tablePath = spacePathSystem.getTable(table.getLatestSnap().uuid);
        Path diskFilePath = spacePathSystem.getDiskFilePath(tablePath);
        // Both meta files go inside the table's own directory, so archiving that directory
        // captures them together with the data.
        String meta = diskFilePath.toString() + File.separator + "ex_table.meta";
        String storage = diskFilePath.toString() + File.separator + "ex_storage.meta";
        // mkdir creates only the last path level; if a parent is missing it returns false, and
        // writeMeta then fails to open its file.
        if (!diskFilePath.toFile().exists()) {
            diskFilePath.toFile().mkdir();
        }
        try {
            writeMeta(tableName, meta, table.getTableGallery().toByteArray());
            Storage tableStorage = schema.getSchemaStorage().loadTableStorage(schemaName, table.getLatestSnap());
            writeMeta(tableName, storage, tableStorage.export());
            return zipData(diskFilePath.toString(), tableName, targetPath);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            FileUtils.deleteQuietly(Paths.get(meta).toFile());
            FileUtils.deleteQuietly(Paths.get(storage).toFile());
        }
    }

    @Override
    public void importTable(String tableSpace, String schemaName, String targetPath) throws IOException, MetadataStorageManagerException {
        XDBCommonUtils.ensureTableSpace(manager, tableSpace);
        SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
        Schema schema = tableSpaceManager.getSchema0(schemaName);
        SchemaXPathSystem spacePathSystem = schema.getSchemaPathSystem();
        XPath spacePath = spacePathSystem.getSchema();
        Path tableSpaceDisk = spacePathSystem.getDiskFilePath(spacePath);
        // Each import gets its own randomly named tmp_ folder under the schema directory; the
        // finally block deletes it whether import succeeds or fails.
        String tempFolder = tableSpaceDisk.toString() + File.separator + "tmp_" + UUID.randomUUID().toString();
        File tmpFile = new File(tempFolder);
        if (tmpFile.mkdirs()) {
            try {
                TarUtils.dearchive(targetPath, tempFolder);
                File[] listFiles = tmpFile.listFiles();
                // Exactly one top-level entry is expected: the exported table directory holding
                // both meta files and the data.
                Preconditions.checkArgument(Objects.requireNonNull(listFiles).length == 1);
                String meta = listFiles[0].getAbsolutePath() + File.separator + "ex_table.meta";
                String storageMeta = listFiles[0].getAbsolutePath() + File.separator + "ex_storage.meta";
                TableGallery tableGallery = importTableMeta(tableSpaceManager, schemaName, meta);
                Storage storage = importTableStorage(schema, tableGallery, storageMeta);
                // The directory keeps its exported name under the schema directory, and Commons
                // IO's moveDirectory fails if that name is already taken. Reconstruction runs only
                // once the data sits at its final location.
                FileUtils.moveDirectory(listFiles[0], new File(tableSpaceDisk.toFile().getAbsolutePath() + File.separator + listFiles[0].getName()));
                storage.reconstruction();
            } finally {
                FileUtils.deleteDirectory(tmpFile);
            }
        } else {
            throw new IllegalStateException("Temp folder:[" + tmpFile.getAbsolutePath() + "] create failed");
        }
    }

    /**
     * Builds storage for the gallery's latest snapshot from the payload, then deletes the storage
     * meta file so it is not moved along with the table directory.
     */
    private Storage importTableStorage(Schema schema, TableGallery gallery, String storageMeta) throws IOException {
        Pair<String, byte[]> storageBytes = readData(storageMeta);
        Storage storage = StorageImports.dataImport(storageBytes.getValue(), gallery.getLatestSnapTable(), schema.getSchemaResource());
        Files.delete(Paths.get(storageMeta));
        return storage;
    }
}
