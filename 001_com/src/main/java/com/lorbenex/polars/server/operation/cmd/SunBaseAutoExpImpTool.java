/*
 * Packs tables into .suite tar archives and unpacks them back into a table space, with one SunBase
 * per table for each export or import. Export takes table names from a .pls JSON task file or from
 * a TableInfoListProto. It exports each distinct name, tars the returned files together with the
 * .pls or a written TableInfos.im, then deletes the exported files. Import unpacks a suite into a
 * random temporary folder, which must hold one folder with exactly one .pls or .im descriptor. It
 * imports each distinct table from its ".pss" file, deletes those data files and moves the rest to
 * a destination folder. Tables of cache type in a .pls are rejected in both directions.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.api.utils.PlsTableExpUtils;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.block.operator.TableScanOperator;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.sun.SunBase;
import com.lorbenex.polars.sun.proto.TableInfoListProto;
import com.lorbenex.polars.sun.proto.TableInfoProto;
import com.lorbenex.polars.tools.TarUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunBaseAutoExpImpTool {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableScanOperator.class);
    /**
     * Suffix of the per-table data files that import reads through resolveDataFile and deletes
     * once every table is loaded.
     */
    private static String DATA_SUFFIX = ".pss";

    /**
     * Writes the suite beside the .pls file, so /a/b/t.pls gives /a/b/t.suite. A bare file name
     * is resolved against the working directory.
     */
    public static void exportFromQLS(DBManagerService manager, String tableSpace, String plsPath) {

        Path path = Paths.get(plsPath);
        exportFromQLS2TargetPath(manager, tableSpace, plsPath, path.toAbsolutePath().getParent().toString());

    }

    /**
     * With no target folder, the unpacked result goes to a sibling folder named after the suite.
     */
    public static void importFromQLS(DBManagerService manager, String tableSpace, String psePath) {

        importFromQLS(manager, tableSpace, psePath, Optional.empty());
    }

    public static void importFromQLS(DBManagerService manager, String tableSpace, String psePath, Optional<File> targetFolder) {

        Preconditions.checkArgument(psePath.endsWith(".suite"), "need to specify a file, with SUFFIX : .suite");

        Path path = Paths.get(psePath);
        Preconditions.checkArgument(path.toFile().exists(), "File does not exist : " + psePath);

        // The split uses the quoted literal ".suite", so the dot is not a regex wildcard; for
        // example "/d/backup.suite" gives the stem "backup".
        String fileName = path.toFile().getName().split(Pattern.quote(".suite"))[0];
        Preconditions.checkArgument(fileName.length() > 0, "File name must not empty : " + psePath);

        // The temporary folder gets a random UUID name beside the suite, so imports of different
        // suites in the same folder do not share a working directory.
        Path tempDest = path.toAbsolutePath().getParent().resolve(UUID.randomUUID().toString());

        try {
        try {
            TarUtils.dearchive(path.toFile(), tempDest.toFile());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        File tempFile = tempDest.toFile();
        File[] listFiles = tempFile.listFiles();
        // The archive must unpack to exactly one top-level entry; zero or several entries, or an
        // unreadable folder, fail this check.
        Preconditions.checkState(listFiles != null && listFiles.length == 1);
        String folderName = listFiles[0].getName();
        Path dearchive = tempDest.resolve(folderName);

        ArrayList<File> plsFiles = new ArrayList<>();
        ArrayList<File> tableInfoSuiteFiles = new ArrayList<>();
        // File.listFiles returns null when that single entry is not a directory, so checkNotNull
        // fails for a suite that holds a bare file.
        for (File file : Preconditions.checkNotNull(listFiles[0].listFiles())) {
            if (file.getName().endsWith(".pls")) {
                plsFiles.add(file);
            } else if (file.getName().endsWith(".im"))  {
                tableInfoSuiteFiles.add(file);
            }
        }
        // Exactly one descriptor is allowed, either one .pls or one .im; other files such as .pss
        // data are ignored here. For example, one .pls plus two .pss files passes, while a .pls
        // together with a .im fails.
        Preconditions.checkState(plsFiles.size() + tableInfoSuiteFiles.size() == 1,
                "Found more than 1 pls file or table info files");
        if (plsFiles.size() == 1) {
            Path plsPath = plsFiles.get(0).toPath();
            // Every table from a .pls goes into "default_schema", the same schema the .pls export
            // reads from; data files are looked up in the descriptor's own folder.
            importTableDataFromQLS(manager, tableSpace, "default_schema", TaskRecord.readJsonData(plsPath)
                    , plsPath.getParent().toString());

        } else {
            Path tableInfoPath = tableInfoSuiteFiles.get(0).toPath();
            try {
                // The .im file holds a serialized TableInfoListProto, as written by
                // exportFromTablesInfo2TargetPath; each entry supplies its own schema, but the
                // table space comes from the caller.
                TableInfoListProto tableInfoListProto = TableInfoListProto.parseFrom(FileUtils.readFileToByteArray(tableInfoPath.toFile()));
                importTableDataFromTableInfos(manager, tableSpace
                        , tableInfoPath.getParent().toString(), tableInfoListProto);
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                throw new IllegalArgumentException(e);
            }
        }

        // Only the .pss data files are removed, so the descriptor and any other unpacked files
        // survive the move below.
        File[] files = Objects.requireNonNull(dearchive.toFile().listFiles(((dir, name) -> name.endsWith(DATA_SUFFIX))));
        Arrays.stream(files).forEach(file -> file.delete());

        try {
            // FileUtils.moveDirectory from commons-io fails when the destination already exists,
            // so a present target folder must not exist yet.
            if (targetFolder.isPresent()) {
                FileUtils.moveDirectory(tempDest.toFile(), targetFolder.get());
            } else {
                // For example, backup.suite moves to a sibling folder "backup"; an existing folder
                // of that name is deleted first so that the move can succeed.
                Path defaultFolder = tempDest.getParent().resolve(fileName);
                if (defaultFolder.toFile().exists()) {
                    FileUtils.deleteDirectory(defaultFolder.toFile());
                }
                FileUtils.moveDirectory(tempDest.toFile(), defaultFolder.toFile());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        } finally {
            // On failure this removes the partly unpacked folder; after a successful move the
            // folder no longer exists and the delete does nothing.
            FileUtils.deleteQuietly(tempDest.toFile());
        }
    }

    /**
     * Duplicates are found by table name alone, so a later entry with the same name in another
     * schema is skipped. The first failure is logged and rethrown as IllegalStateException, and
     * tables imported before it stay imported.
     */
    private static void importTableDataFromTableInfos(DBManagerService manager, String tableSpace
            , String desPath, TableInfoListProto tableInfos) {
        HashSet<String> tableNames = new HashSet<>();
        try {
            for (TableInfoProto tableInfoProto : tableInfos.getTableInfosList()) {
                if (!tableNames.contains(tableInfoProto.getTableName())) {
                    LOGGER.info("Importing table : " + tableInfoProto.getTableName());

                    SunBase importBase = new SunBase(new File(desPath));
                    importBase.addParameter("tableSpaceName", tableSpace);
                    importBase.addParameter("schemaName", tableInfoProto.getSchemaName());
                    importBase.addParameter("tableName", tableInfoProto.getTableName());
                    importBase.doImport(manager, resolveDataFile(desPath, tableInfoProto.getTableName()));
                    // The name is recorded only after doImport returns, so a failing table is
                    // never marked as imported.
                    tableNames.add(tableInfoProto.getTableName());
                } else {
                    LOGGER.info("Table : {} has been import", tableInfoProto.getTableName());
                }

            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds desPath/<table>.pss but first rejects names that normalize outside desPath. For
     * example, desPath "/t/u" with table "../x" resolves to "/t/x.pss", which is not under "/t/u"
     * and so fails the check. The returned path is built from the unnormalized desPath.
     */
    private static File resolveDataFile(String desPath, String tableName) {
        Path base = Paths.get(desPath).toAbsolutePath().normalize();
        Path dataFile = base.resolve(tableName + DATA_SUFFIX).normalize();
        Preconditions.checkArgument(dataFile.startsWith(base) && !dataFile.equals(base),
                "Invalid table name : %s", tableName);
        return Paths.get(desPath).resolve(tableName + DATA_SUFFIX).toFile();
    }

    /**
     * Tables arrive in the order jsonTableConsume reports them, and all of them go into
     * tableScheme. A type containing "cache", in any case, throws. Any exception is wrapped in a
     * RuntimeException, which stops the tables that follow.
     */
    private static void importTableDataFromQLS(DBManagerService manager, String tableSpace, String tableScheme, String jsonData
            , String desPath) {
        HashSet<String> tableNames = new HashSet<>();
        jsonTableConsume(jsonData, (type, table) -> {
            try {

                if (type.toLowerCase().contains("cache")) {
                    //不支持cache类型表导入
                    throw new UnsupportedOperationException("Can't support import cache table");
                } else {
                    if (!tableNames.contains(table)) {
                        LOGGER.info("Importing table : " + table);

                        SunBase importBase = new SunBase(new File(desPath));
                        importBase.addParameter("tableSpaceName", tableSpace);
                        importBase.addParameter("schemaName", tableScheme);
                        importBase.addParameter("tableName", table);
                        importBase.doImport(manager, resolveDataFile(desPath, table));
                        tableNames.add(table);
                    } else {
                        LOGGER.info("Table : {} has been import", table);
                    }

                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }


    /**
     * Requires a .pls path and an existing target directory, then exports every table named in the
     * .pls. It tars the results with the .pls into <stem>.suite and returns that path. For
     * example, "/x/job.pls" with target "/out" gives "/out/job.suite".
     */
    public static String exportFromQLS2TargetPath(DBManagerService manager, String tableSpace, String plsPath, String targetFolder) {
        Preconditions.checkArgument(plsPath.endsWith(".pls"), "need to specify a file with suffix : .pls");
        File folder = new File(targetFolder);
        Preconditions.checkArgument(folder.exists(), "Export suite file : [%s] does not exist", targetFolder);
        Preconditions.checkArgument(folder.isDirectory(), "The path : [%s] does not a folder ", targetFolder);
        Path plsFilePath = Paths.get(plsPath);
        List<File> tableFiles = exportTableDataFromQLS(manager, tableSpace, TaskRecord.readJsonData(plsFilePath), targetFolder);
        File plsFile = new File(plsPath);
        File destFile = folder.toPath().resolve(plsFile.getName().split(Pattern.quote(".pls"))[0] + ".suite").toFile();
        return tarTableFiles(tableFiles, ImmutableList.of(plsFile), destFile);
    }

    /**
     * The table files and the other files all go into the archive, but only the table files are
     * deleted afterwards, so the .pls or TableInfos.im stays on disk. A failed delete is only
     * logged. If archiving throws, nothing is deleted.
     */
    private static String tarTableFiles(List<File> tableFiles, List<File> otherFiles, File destFile) {
        List<File> targetFiles = new ArrayList<>(tableFiles);
        targetFiles.addAll(otherFiles);

        try {
            TarUtils.archive(destFile, targetFiles.toArray(new File[0]));

            for (File f : tableFiles) {
                if(!f.delete()){
                    LOGGER.error("Delete file:"+f.getAbsolutePath()+" failed");
                }

            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return destFile.toString();
    }

    /**
     * The name is added to the set before doExport, and all tables are read from "default_schema".
     * Files are returned in first-seen order, and the first failure stops the loop as a
     * RuntimeException.
     */
    private static List<File> exportTableDataFromQLS(DBManagerService manager, String tableSpace, String jsonData, String fromPath) {
        HashSet<String> tableNames = new HashSet<>();
        List<File> suites = new ArrayList<>();
        jsonTableConsume(jsonData, (type, table) -> {
            try {
                if (type.toLowerCase().contains("cache")) {
                    //不支持cache类型表导出
                    throw new UnsupportedOperationException("Can't support cache table export");
                } else {
                    if (!tableNames.contains(table)) {
                        tableNames.add(table);
                        LOGGER.info("Exporting table : " + table);

                        SunBase exportBase = new SunBase(new File(fromPath));
                        exportBase.addParameter("tableSpaceName", tableSpace);
                        exportBase.addParameter("schemaName", "default_schema");
                        exportBase.addParameter("tableName", table);
                        File file = exportBase.doExport(manager, table);
                        suites.add(file);
                    } else {
                        LOGGER.info("Table : {} has been export", table);
                    }

                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        return suites;
    }


    /**
     * The callback receives the table type first and the table name second, as the lambdas in this
     * class use them.
     */
    public static void jsonTableConsume(String json, BiConsumer<String, String> tableConsumer) {

        PlsTableExpUtils.jsonTableConsume(json, tableConsumer);
    }


    /**
     * Writes TableInfos.im into the target folder, replacing any earlier one, and names the
     * archive "<uuid>_<millis>.suite". Repeated exports to the same folder therefore get distinct
     * archive names.
     */
    public static String exportFromTablesInfo2TargetPath(DBManagerService manager, TableInfoListProto tableInfos, String targetFolder) {
        File folder = new File(targetFolder);
        Preconditions.checkArgument(folder.exists(), "Export suite file : [%s] does not exist", targetFolder);
        Preconditions.checkArgument(folder.isDirectory(), "The path : [%s] does not a folder ", targetFolder);
        List<File> tableFiles = exportTableDataFromTablesInfo(manager, tableInfos, targetFolder);
        File tableInfosFile = folder.toPath().resolve("TableInfos.im").toFile();
        try {
            FileUtils.writeByteArrayToFile(tableInfosFile, tableInfos.toByteArray());
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e);
        }
        File destFile = folder.toPath().resolve(String.format("%s_%s%s",
                UUID.randomUUID().toString(), System.currentTimeMillis(), ".suite")).toFile();
        return tarTableFiles(tableFiles, ImmutableList.of(tableInfosFile), destFile);
    }

    /**
     * Unlike the .pls path, each entry brings its own table space and schema, there is no cache
     * check, and exceptions from doExport propagate unwrapped.
     */
    private static List<File> exportTableDataFromTablesInfo(DBManagerService manager, TableInfoListProto tableInfos, String fromPath) {
        HashSet<String> expTableInfos = new HashSet<>();
        List<File> suites = new ArrayList<>();
        for (TableInfoProto tableInfo : tableInfos.getTableInfosList()) {
            if (!expTableInfos.contains(tableInfo.getTableName())) {
                expTableInfos.add(tableInfo.getTableName());
                LOGGER.info("Exporting table : " + tableInfo.getTableName());

                SunBase exportBase = new SunBase(new File(fromPath));
                exportBase.addParameter("tableSpaceName", tableInfo.getTableSpace());
                exportBase.addParameter("schemaName", tableInfo.getSchemaName());
                exportBase.addParameter("tableName", tableInfo.getTableName());
                File file = exportBase.doExport(manager, tableInfo.getTableName());
                suites.add(file);
            }

        }

        return suites;
    }


}
