/*
 * Exports and imports one Aurora-backed table as a .ptd tar archive. Export writes two meta files
 * beside the table's data file, copies them and the data file into a staging folder under the
 * target path, archives that folder and then deletes the staging files. Import unpacks an archive
 * into the table space's directory and registers the table gallery before the Aurora metadata,
 * since the gallery supplies the uuid. It then moves the data file into place under the latest
 * snapshot's uuid. The size scan measures the single data file.
 */
package com.lorbenex.polars.tools.table;

import com.lorbenex.polars.aurora.AuroraSpace;
import com.lorbenex.polars.aurora.AuroraSpacePathSystem;
import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.aurora.AuroraTableSpace;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.TarUtils;
import com.lorbenex.polars.utils.ProbeTxnUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

public class AuroraTableExpAndImp extends TableExpAndImp {

    AuroraTableExpAndImp(DBManagerService manager) {
        super(manager);
    }

    @Override
    protected String writeTable(SpaceCenter space, Table table, String targetPath, String schemaName, String tableName) throws IOException {
        AuroraTableSpace auroraTableSpace = (AuroraTableSpace) space;
        AuroraSpacePathSystem spacePathSystem = auroraTableSpace.getAuroraSpace().getAuroraSpacePathSystem();
        // Both meta files sit beside the data file, named by appending a suffix to its path, so
        // neither ends with the snapshot uuid that import later searches for.
        XPath tablePath = spacePathSystem.getTable(table.getLatestSnap().uuid);
        Path diskFilePath = spacePathSystem.getDiskFilePath(tablePath);
        String meta = diskFilePath.toString() + "_ex_table.meta";
        String auroraMeta = diskFilePath.toString() + "_ex_auroraTable.meta";
        AuroraSpace auroraSpace = auroraTableSpace.getAuroraSpace();
        byte[] bytes = auroraSpace.exportMetaData(table.getLatestSnap().uuid);
        AuroraTable auroraTable = auroraTableSpace.getAuroraSpace().getTable(tableName).get();
        Preconditions.checkArgument(!auroraTable.isInvalid(), "Aurora table:[%s]is invalid", auroraTable.getTableName());
        // The staging folder is targetPath/tableName; copy2Folder refuses it if it already exists,
        // and the finally block removes it along with both meta files whether or not archiving
        // succeeded.
        String cpFolder = targetPath + File.separator + tableName;
        try {
            writeMeta(tableName, meta, table.getTableGallery().toByteArray());
            writeMeta(tableName, auroraMeta, bytes);
            copy2Folder(cpFolder, meta, auroraMeta, diskFilePath.toFile().getAbsolutePath());
            // The archive is named after the latest snapshot's name rather than tableName, giving
            // targetPath/<snapshot name>.ptd.
            return zipData(cpFolder, table.getLatestSnap().name, targetPath);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            FileUtils.deleteQuietly(Paths.get(meta).toFile());
            FileUtils.deleteQuietly(Paths.get(auroraMeta).toFile());
            FileUtils.deleteQuietly(Paths.get(cpFolder).toFile());
        }
    }

    @Override
    protected long scanTableDisk(SpaceCenter space, Table table, String schemaName, String tableName) throws IOException {
        try {
            AuroraTableSpace auroraTableSpace = (AuroraTableSpace) space;
            AuroraSpacePathSystem spacePathSystem = auroraTableSpace.getAuroraSpace().getAuroraSpacePathSystem();
            XPath tablePath = spacePathSystem.getTable(table.getLatestSnap().uuid);
            Path diskFilePath = spacePathSystem.getDiskFilePath(tablePath);
            // sizeOf handles a plain file, which is what this table's data is: writeTable copies
            // diskFilePath with copyFileToDirectory, which takes a file, not a directory.
            return FileUtils.sizeOf(diskFilePath.toFile());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates cpFolder with a single mkdir, so its parent must already exist, then copies each
     * given file into it under its own name. An existing folder or a failed mkdir throws rather
     * than mixing with earlier contents.
     */
    private void copy2Folder(String cpFolder, String... files) throws IOException {
        File folder = new File(cpFolder);
        if (folder.exists()) {
            throw new IllegalStateException("File/Folder:[" + folder.getAbsolutePath() + "] exists");
        }
        if (folder.mkdir()) {
            for (String file : files) {
                FileUtils.copyFileToDirectory(new File(file), folder);
            }
        } else {
            throw new IllegalStateException("Folder:[" + folder.getAbsolutePath() + "] create error");
        }
    }

    @Override
    public void importTable(String tableSpace, String schemaName, String targetPath) throws IOException, MetadataStorageManagerException {
        ProbeTxnUtils.ensureTableSpace(manager, tableSpace, SpaceType.CACHE);
        SpaceCenter auroraSpace = manager.getTableSpace(tableSpace);
        AuroraSpacePathSystem spacePathSystem = ((AuroraTableSpace) auroraSpace).getAuroraSpace().getAuroraSpacePathSystem();
        XPath spacePath = spacePathSystem.getTableSpace();
        Path tableSpaceDisk = spacePathSystem.getDiskFilePath(spacePath);
        // The table space's own directory is the unpack location. mkdirs returns false when that
        // directory already exists, so import only proceeds when it is not yet on disk.
        File tmpFile = new File(tableSpaceDisk.toFile().getAbsolutePath());
        if (tmpFile.mkdirs()) {
            TarUtils.dearchive(targetPath, tableSpaceDisk.toFile().getAbsolutePath());
            File[] files = tmpFile.listFiles();
            // The archive must unpack to exactly one entry, the staging folder, which must hold
            // exactly three files: the two meta files and the data file.
            Preconditions.checkArgument(Objects.requireNonNull(files).length == 1);
            File[] innerFiles = files[0].listFiles();
            Preconditions.checkArgument(Objects.requireNonNull(innerFiles).length == 3);
            // Table meta is imported first because the gallery it registers supplies the uuid used
            // for the Aurora metadata and for picking the data file.
            TableGallery tableGallery = importTableMeta(auroraSpace, schemaName, findEndWith(innerFiles, "_ex_table.meta").toString());
            importAuroraMeta(auroraSpace, tableGallery, findEndWith(innerFiles, "_ex_auroraTable.meta").toString());
            String uuid = tableGallery.getLatestSnapTable().uuid;
            // The data file is the one entry whose path ends with the uuid; it is moved to the
            // table space directory as <uuid>, and the extracted folder with its meta files is
            // then deleted.
            FileUtils.moveFile(findEndWith(innerFiles, uuid), new File(tableSpaceDisk.toFile().getAbsolutePath() + File.separator + uuid));
            FileUtils.deleteDirectory(files[0]);
        } else {
            throw new IllegalStateException("Temp folder:[" + tmpFile.getAbsolutePath() + "] create failed");
        }
    }

    private void importAuroraMeta(SpaceCenter space, TableGallery gallery, String auroraMetaPath) throws IOException {
        AuroraSpace aurora = ((AuroraTableSpace) space).getAuroraSpace();
        Pair<String, byte[]> auroraMeta = readData(auroraMetaPath);
        // The stored name is ignored; only the payload is imported, keyed by the gallery's uuid.
        aurora.importMetaData(gallery.getUuid(), auroraMeta.getValue());
    }

    /**
     * Matches on the end of the full path string and requires exactly one hit. Zero or several
     * matches fail the precondition, with the searched suffix in the message.
     */
    private File findEndWith(File[] files, String end) {
        List<File> collect = Arrays.stream(files).filter(file -> file.toString().endsWith(end)).collect(Collectors.toList());
        Preconditions.checkArgument(collect.size() == 1, "end:" + end);
        return collect.get(0);
    }
}
