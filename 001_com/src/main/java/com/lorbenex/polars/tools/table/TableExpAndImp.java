/*
 * Holds the export and import steps shared by the table storage variants, and leaves the
 * variant-specific file layout to subclasses. Export and size scan first resolve the table space
 * and table through the manager, then call the subclass's writeTable or scanTableDisk. Import is
 * fully subclass-defined but reuses importTableMeta and readData here. Meta files use one binary
 * layout, written by writeMeta and read back by readData. zipData tars a prepared folder into the
 * target path and refuses to overwrite an existing archive.
 */
package com.lorbenex.polars.tools.table;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.TableAlreadyExistsException;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.column.tools.IOUtils;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.tools.TarUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

public abstract class TableExpAndImp {
    /**
     * Suffix that zipData appends to every archive name.
     */
    public static final String DATA_TAR_SUFFIX = ".ptd";
    protected final DBManagerService manager;

    public TableExpAndImp(DBManagerService manager) {
        this.manager = manager;
    }

    /**
     * Both subclass constructors are package-private, so code outside this package obtains an
     * instance through these two factories.
     */
    public static TableExpAndImp createXDB(DBManagerService manager) {
        return new XDBTableExpAndImp(manager);
    }

    public static TableExpAndImp createAurora(DBManagerService manager) {
        return new AuroraTableExpAndImp(manager);
    }

    /**
     * Fails with IllegalStateException when the table space is unknown and
     * IllegalArgumentException when the table is absent; otherwise it returns whatever archive
     * path the subclass's writeTable produces.
     */
    public String exportTable(String tableSpace, String schemaName, String tableName, String targetPath) throws IOException, MetadataStorageManagerException {
        SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
        if (tableSpaceManager == null) {
            throw new IllegalStateException("Table space：[" + tableSpace + "] not exits");
        }
        Optional<Table> tableManager = tableSpaceManager.getTable(TableIdentifier.create(tableName, schemaName, tableName));
        if (tableManager.isPresent()) {
            return writeTable(tableSpaceManager, tableManager.get(), targetPath, schemaName, tableName);
        } else {
            throw new IllegalArgumentException("Table:[" + tableName + "] not exist");
        }
    }

    /**
     * Uses the same lookup and failures as exportTable, then delegates to the protected overload,
     * which a subclass may replace.
     */
    public long scanTableDisk(String tableSpace, String schemaName, String tableName) throws IOException, MetadataStorageManagerException {
        SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
        if (tableSpaceManager == null) {
            throw new IllegalStateException("Table space：[" + tableSpace + "] not exits");
        }
        Optional<Table> tableManager = tableSpaceManager.getTable(TableIdentifier.create(tableName, schemaName, tableName));
        if (tableManager.isPresent()) {
            return scanTableDisk(tableSpaceManager, tableManager.get(), schemaName, tableName);
        } else {
            throw new IllegalArgumentException("Table:[" + tableName + "] not exist");
        }
    }

    public abstract void importTable(String tableSpace, String schemaName, String targetPath) throws IOException, MetadataStorageManagerException;

    protected abstract String writeTable(SpaceCenter space, Table table, String targetPath, String schemaName, String tableName) throws IOException;

    /**
     * Default scan: the latest snapshot's uuid resolves to a directory under the schema path
     * system, and sizeOfDirectory sums everything beneath it. Any failure, including a path that
     * is not a directory, is rethrown unchecked.
     */
    protected long scanTableDisk(SpaceCenter space, Table table, String schemaName, String tableName) throws IOException {
        try {
            TableIdentifier tableIdentifier = TableIdentifier.create(space.getTableSpaceName(), schemaName, tableName);
            Schema schema = space.getSchema0(tableIdentifier.getSchemaName());
            SchemaXPathSystem spacePathSystem = schema.getSchemaPathSystem();
            XPath tablePath = spacePathSystem.getTable(table.getLatestSnap().uuid);
            Path diskFilePath = spacePathSystem.getDiskFilePath(tablePath);
            return FileUtils.sizeOfDirectory(diskFilePath.toFile());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads a file written by writeMeta. The stored name is the exported table name and the
     * payload is a serialized gallery. Every snapshot is rebuilt with this table space's and
     * schema's names so the imported table belongs here rather than to its source.
     */
    protected TableGallery importTableMeta(SpaceCenter tableSpace, String schemaName, String tableMetaPath) throws IOException, MetadataStorageManagerException {
        Pair<String, byte[]> tableMeta = readData(tableMetaPath);
        String tableName = tableMeta.getKey();
        TableGallery tableGallery = PersistUtils.deserialize(tableMeta.getValue(), TableGallery::deserialize);
        tableGallery = new TableGallery(tableGallery.getAllTable().stream()
                .map(t -> SnapTable.builder().cloning(t).tablespace(tableSpace.getTableSpaceName()).setSchemaName(schemaName).build())
                .collect(Collectors.toList()));
        TableIdentifier tableIdentifier = TableIdentifier.create(tableSpace.getTableSpaceName(), schemaName, tableName);
        Optional<Table> table = tableSpace.getTable(tableIdentifier);
        // The gallery is only added when no table of that name exists in the schema.
        // Otherwise nothing is registered, and the rebuilt gallery is still returned.
        if (!table.isPresent()) {
            try {
                tableSpace.getSchema0(tableIdentifier.getSchemaName()).getTableManager().addTable(tableGallery);
            } catch (TableAlreadyExistsException e) {
                System.out.println("Table:" + tableGallery.getLatestSnapTable().name + " uuid:" + tableGallery.getLatestSnapTable().uuid + " exists");
                System.out.println(Throwables.getStackTraceAsString(e));
            } finally {
                // Runs even after the clash above. When the exported name differs from the latest
                // snapshot's name, the exported name is bound to that snapshot's uuid.
                if (!Objects.equals(tableName, tableGallery.getLatestSnapTable().name)) {
                    tableSpace.getSchema0(tableIdentifier.getSchemaName())
                            .getTableManager().bindTable(tableName, TableIdentity.create(tableGallery.getLatestSnapTable().uuid));
                }
            }
        }
        return tableGallery;
    }

    /**
     * Expects the layout writeMeta produces: an int length, that many UTF-8 name bytes, then an
     * int length and that many payload bytes. Returns the name as the key and the payload as the
     * value.
     */
    protected Pair<String, byte[]> readData(String storageMeta) throws IOException {
        try (FileInputStream stream = new FileInputStream(storageMeta)) {
            long fileSize = stream.getChannel().size();
            int length = IOUtils.readInt(stream);
            // Each stored length is checked against the whole file size before allocation; for
            // example, a 40-byte file claiming a 500-byte name fails with IOException here.
            checkLength(length, fileSize, storageMeta);
            byte[] tableNameBytes = new byte[length];
            IOUtils.readRestrictFull(stream, tableNameBytes, 0, length);
            String tableName = new String(tableNameBytes, StandardCharsets.UTF_8);
            length = IOUtils.readInt(stream);
            checkLength(length, fileSize, storageMeta);
            byte[] storageBytes = new byte[length];
            IOUtils.readRestrictFull(stream, storageBytes, 0, length);
            return Pair.create(tableName, storageBytes);
        }
    }

    /**
     * Rejects a negative length or one larger than the entire file. The bound is loose, since it
     * ignores bytes already consumed, but it stops huge or negative array sizes.
     */
    private static void checkLength(int length, long fileSize, String path) throws IOException {
        if (length < 0 || length > fileSize) {
            throw new IOException("Invalid length:" + length + " in meta file:" + path);
        }
    }

    /**
     * Refuses to overwrite an existing file. The int encoding from ByteUtils.toBytes must match
     * what IOUtils.readInt reads back in readData; with 4-byte ints, name "t1" and 10 payload
     * bytes make a 20-byte file.
     */
    protected void writeMeta(String tableName, String path, byte[] data) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            throw new IllegalStateException("Table:" + tableName + ",path:" + path + " meta file exists");
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] tableNameBytes = tableName.getBytes(StandardCharsets.UTF_8);
            //table name bytes length [int]
            fileOutputStream.write(ByteUtils.toBytes(tableNameBytes.length));
            //table name bytes content
            fileOutputStream.write(tableNameBytes);
            //storage meta bytes length [int]
            fileOutputStream.write(ByteUtils.toBytes(data.length));
            //storage meta bytes content
            fileOutputStream.write(data);
        }
    }

    /**
     * Archives tableDataPath into targetPath/<tableName>.ptd and returns its absolute path. An
     * existing archive throws IllegalStateException instead of being replaced.
     */
    protected String zipData(String tableDataPath, String tableName, String targetPath) throws IOException {
        File tableFolder = new File(tableDataPath);
        File target = new File(targetPath + File.separator + tableName + DATA_TAR_SUFFIX);
        if (target.exists()) {
            throw new IllegalStateException("File:[" + target.getAbsolutePath() + "] exists");
        }
        TarUtils.archive(tableFolder, target);
        return target.getAbsolutePath();
    }
}
