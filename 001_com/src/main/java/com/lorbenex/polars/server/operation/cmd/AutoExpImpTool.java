/*
 * Moves table data in and out of ".suite" tar archives built around a ".pls" JSON record of a
 * query. Export reads the record and, through jsonTableConsume, picks the table-scan and
 * data-source relations. It exports each table through ExpImpDataTool into the .pls folder, then
 * tars those files with the .pls. Import unpacks a suite into a UUID-named temp folder and loads
 * each table from "<table>.ptd" next to the single .pls. It then deletes the .ptd files and moves
 * the rest into place. dump copies one table between two sessions inside Wormhole transactions.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.BlockPipelineDataSource;
import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.tools.ExpImpDataTool;
import com.lorbenex.polars.tools.TarUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoExpImpTool {


    private static final Logger LOGGER = LoggerFactory.getLogger(AutoExpImpTool.class);


    /**
     * The suite is written beside the .pls file, so /data/q/a.pls gives /data/q/a.suite.
     */
    public static void exportFromQLS(DBManagerService manager, String tableSpace, String plsPath) {
        Path path = Paths.get(plsPath).toAbsolutePath();
        Path parent = path.getParent();
        exportFromQLSTargetPath(manager, tableSpace, plsPath, parent.toString());

    }


    /**
     * 根据导出suite 导出至指定目录
     */
    public static String exportFromQLSTargetPath(DBManagerService manager, String tableSpace, String plsPath, String targetFolder) {
        Preconditions.checkArgument(plsPath.endsWith(".pls"), "需要指定到具体录制语句的pls文件");
        File folder = new File(targetFolder);

        Preconditions.checkArgument(folder.exists(), "输出suite的目标文件夹：[%s]不存在", targetFolder);
        Preconditions.checkArgument(folder.isDirectory(), "指定：[%s]路径不是文件夹", targetFolder);
        Path path = Paths.get(plsPath).toAbsolutePath();
        // The exported table files land in the .pls file's own folder, not in targetFolder. They
        // are removed again once archived.
        List<File> files = exportFromQLS(manager, tableSpace, TaskRecord.readJsonData(path), path.getParent().toString());
        File qlsFile = new File(plsPath);
        List<File> targetFiles = new ArrayList<>(files);
        targetFiles.add(qlsFile);
        try {
            // Swaps the ".pls" suffix for ".suite", for example "report.pls" becomes
            // "report.suite".
            File destFile = folder.toPath().resolve(qlsFile.getName().substring(0, qlsFile.getName().length() - ".pls".length()) + ".suite").toFile();
            TarUtils.archive(destFile, targetFiles.toArray(new File[0]));
            // Only the exported table files are deleted; the .pls stays in place. A failed delete
            // is printed and does not stop the export.
            for (File f : files) {
                if (!f.delete()) {
                    System.err.println("Delete file:" + f.getAbsolutePath() + " failed");
                }
            }
            return destFile.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 批量导出suite
     */
    public static void batchExport(DBManagerService manager, String tableSpace, String targetFolder) {

        File folder = new File(targetFolder);
        Preconditions.checkArgument(folder.exists());
        // Only .pls files directly in the folder are taken. Each is exported on its own, so one
        // failure is printed and the loop goes on with the rest.
        File[] suites = folder.listFiles((dir, name) -> {
            return name.endsWith(".pls");
        });
        for (File suite : suites) {
            System.out.println("Auto export:" + suite.getAbsolutePath());
            try {
                exportFromQLS(manager, tableSpace, suite.getAbsolutePath());
            } catch (Exception e) {
                System.out.println(Throwables.getStackTraceAsString(e));
            }
        }
    }

    /**
     * 导入指定文件夹下的所有suite
     */
    public static void batchImport(DBManagerService manager, String tableSpace, String targetFolder) {
        File folder = new File(targetFolder);
        Preconditions.checkArgument(folder.exists());
        // Same per-file handling as batchExport: a failed import is printed and the remaining
        // suites are still tried.
        File[] suites = folder.listFiles((dir, name) -> name.endsWith(".suite"));
        for (File suite : suites) {
            System.out.println("Auto import:" + suite.getAbsolutePath());
            try {
                importFromQLS(manager, tableSpace, suite.getAbsolutePath());

            } catch (Exception e) {
                System.out.println(Throwables.getStackTraceAsString(e));
            }
        }
    }


    public static void importFromQLS(DBManagerService manager, String tableSpace, String psePath) {
        // With no target folder, the unpacked contents end up in a folder named after the suite,
        // beside it.
        importFromQLS(manager, tableSpace, psePath, Optional.empty());

    }

    public static void importFromQLS(DBManagerService manager, String tableSpace, String psePath, Optional<File> targetFolder) {
        Preconditions.checkArgument(psePath.endsWith(".suite"), "需要指定到具体导入.suite集合");
        Path path = Paths.get(psePath).toAbsolutePath();
        Preconditions.checkArgument(path.toFile().exists(), "文件：" + psePath + "不存在.");
        // "orders.suite" gives "orders"; a file named just ".suite" gives an empty name, which the
        // next check rejects.
        String fileName = path.toFile().getName().substring(0, path.toFile().getName().length() - ".suite".length());
        Preconditions.checkArgument(fileName.length() > 0, "文件：" + psePath + "名称不能为空");
        // The temp folder is a random-UUID sibling of the suite. The finally block deletes it
        // whether the import succeeds or fails.
        Path tempDest = path.getParent().resolve(UUID.randomUUID().toString());
        try {
        try {
            TarUtils.dearchive(path.toFile(), tempDest.toFile());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        File tempFile = tempDest.toFile();
        File[] listFiles = tempFile.listFiles();

        // The archive must unpack to exactly one top-level folder, which in turn must hold exactly
        // one .pls file.
        Preconditions.checkState(listFiles.length == 1);
        String folderName = listFiles[0].getName();
        Path dearchive = tempDest.resolve(folderName);
        File[] plsFile = listFiles[0].listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".pls");
            }
        });
        Preconditions.checkState(plsFile.length == 1);
        Path plsPath = plsFile[0].toPath();
        // Tables are loaded from the .pls folder, where each is expected as "<table>.ptd".
        importFromQLS(manager, tableSpace, TaskRecord.readJsonData(plsPath), plsPath.getParent().toString());
        File[] files = Objects.requireNonNull(dearchive.toFile().listFiles((dir, name) -> {
            return name.endsWith(".ptd");
        }));
        // Once imported, the .ptd files are deleted, so the moved folder keeps the .pls and any
        // other files. Delete results are ignored.
        Arrays.stream(files).forEach(file -> file.delete());
        try {
            if (targetFolder.isPresent()) {
                // The whole temp folder is moved, so the target ends up holding the unpacked
                // top-level folder, for example target/orders/....
                FileUtils.moveDirectory(tempDest.toFile(), targetFolder.get());
            } else {
                Path defaultFolder = tempDest.getParent().resolve(fileName);
                // An earlier folder with the suite's name is deleted first, so a repeated import
                // of "orders.suite" replaces the old "orders" folder.
                if (defaultFolder.toFile().exists()) {
                    FileUtils.deleteDirectory(defaultFolder.toFile());
                }
                FileUtils.moveDirectory(tempDest.toFile(), defaultFolder.toFile());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        } finally {
            // After a successful move the temp folder no longer exists. After any failure this
            // removes whatever was unpacked, and deleteQuietly ignores errors.
            FileUtils.deleteQuietly(tempDest.toFile());
        }
    }


    private static List<File> exportFromQLS(DBManagerService manager, String tableSpace, String jsonData, String fromPath) {
        List<File> suites = new ArrayList<>();
        // An exception thrown here is caught per table inside jsonTableConsume and printed. A
        // failed table is simply left out of the returned list, and the other tables are still
        // exported.
        jsonTableConsume(jsonData, (type, table) -> {
            try {
                // Cache tables are told apart by a case-insensitive "cache" anywhere in the
                // relation type, and go through the cache export path.
                if (type.toLowerCase().contains("cache")) {
                    System.out.println("导出缓存表：" + table);
                    String tablePath = ExpImpDataTool.exportCacheData(manager, tableSpace, table, fromPath);
                    suites.add(new File(tablePath));
                } else {
                    System.out.println("导出表：" + table);
                    String tablePath = ExpImpDataTool.exportData(manager, tableSpace, table, fromPath);
                    suites.add(new File(tablePath));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return suites;
    }

    private static void importFromQLS(DBManagerService manager, String tableSpace, String jsonData, String desPath) {
        // Imports always go into the "default_schema" schema.
        importFromQLS(manager, tableSpace, "default_schema", jsonData, desPath);
    }

    private static void importFromQLS(DBManagerService manager, String tableSpace, String tableScheme, String jsonData, String desPath) {
        jsonTableConsume(jsonData, (type, table) -> {
            try {
                if (type.toLowerCase().contains("cache")) {
                    System.out.println("导入缓存：" + table);
                    // Each table's data file is looked up as desPath/<table>.ptd, matching the
                    // names the import folder is expected to hold.
                    ExpImpDataTool.importCacheData(manager, tableSpace, tableScheme, Paths.get(desPath).resolve(table + ".ptd").toString());

                } else {
                    System.out.println("导入表：" + table);
                    ExpImpDataTool.importData(manager, tableSpace, tableScheme, Paths.get(desPath).resolve(table + ".ptd").toString());
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * 从src 到 tar 做表复制
     */
    public static void dump(Session src, String srcTableSpace, String srcTableName, Session tar, String tarTableSpace, String tarTableName) {
        // The steps run in order. First, one target transaction checks that the target table is
        // absent and commits. Next, a source transaction confirms the source table exists. Then
        // the target table is created with the source's columns, table type and storage type in
        // "default_schema". Finally, the source scan is streamed through a pipeline into a new
        // target transaction.
        Space srcSpace = new Space(src);
        Space tarSpace = new Space(tar);
        tarSpace.ensureTableSpace(tarTableSpace);
        Wormhole tarWormhole = tarSpace.begin(tarTableSpace);
        Optional<TableInfo> tarWormholeLatestTable0 = tarWormhole.getLatestTable0(tarTableName);
        if (tarWormholeLatestTable0.isPresent()) {
            // Each failed check rolls back its own transaction before throwing, so no transaction
            // is left open.
            tarWormhole.rollback();
            throw new IllegalArgumentException("Tar table:" + tarTableSpace + "." + tarTableName + " exists");
        }
        tarWormhole.commit();
        Wormhole srcWormhole = srcSpace.begin(srcTableSpace);
        Optional<TableInfo> srcWormholeLatestTable0 = srcWormhole.getLatestTable0(srcTableName);
        if (!srcWormholeLatestTable0.isPresent()) {
            srcWormhole.rollback();
            throw new IllegalArgumentException("Src table:" + srcTableSpace + "." + srcTableName + " not exists");
        }
        TableInfo srcTableInfo = srcWormholeLatestTable0.get();
        TableInfo tarTableInfo = TableInfo.create(tarTableSpace, "default_schema", tarTableName, srcTableInfo.columns
                , 0L, srcTableInfo.tableType, srcTableInfo.storageType);

        try {
            tarSpace.createTable(tarTableInfo);
            RelationNode srcScan = RelationBuilder.create(new TableDataSource(new SimpleRelationTable(srcTableInfo))).build();

            // Copying table "a" to "b" gives the title "dump_a2_b". The query and write tasks each
            // add a current-millis suffix.
            String title = "dump_" + srcTableName + "2_" + tarTableName;
            DataPipeline dataPipeline = srcWormhole.query(srcScan, title + "_" + System.currentTimeMillis());
            // The column names come from the target info, which shares the source's column array,
            // so the pipeline's blocks line up with the target columns.
            RelationBuilder data = RelationBuilder.create(new BlockPipelineDataSource(title, dataPipeline,
                    Arrays.stream(tarTableInfo.columns).map(columnInfo -> columnInfo.name).collect(Collectors.toList()),
                    BlockMeta.create(tarTableInfo.columns)));
            // A new target transaction is begun because the one used for the existence check was
            // already committed.
            tarWormhole = tarSpace.begin(tarTableSpace);
            AsyncResult write = tarWormhole.write(TaskBuilder.buildETLTask(title + "_" + System.currentTimeMillis(),
                    DataFlow.create(data.build(),
                            Destination.create(tarTableName, 0L))));
            Wormhole finalTarWormhole = tarWormhole;
            // The callback commits the target transaction when the write completes and rolls it
            // back on error.
            Utils.syncTask(write, new AsyncResultCallback() {
                @Override
                public void onError(Throwable t) {
                    finalTarWormhole.rollback();
                }

                @Override
                public void onCompleted() {
                    finalTarWormhole.commit();
                }
            });
        } catch (Throwable t) {
            // On any failure only the source transaction is rolled back, and the throwable is
            // rethrown unchanged.
            srcWormhole.rollback();
            throw t;
        }

        srcWormhole.commit();
    }

    /**
     * Parses the JSON object and walks its "rels" list. For each relation whose "relOp" contains
     * "tablescan" or "datasourcenode" (any case), it passes that relOp and the relation's table
     * "name" to the consumer; other relations are skipped. A consumer exception is printed and the
     * loop moves on to the next relation.
     */
    public static void jsonTableConsume(String json, BiConsumer<String, String> tableConsumer) {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> o = null;
        try {
            // A LinkedHashMap keeps the JSON key order.
            o = mapper.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        List<Map<String, Object>> rels = (List<Map<String, Object>>) o.get("rels");
        for (Map<String, Object> jsonRel : rels) {
            String type = (String) jsonRel.get("relOp");
            // A relOp such as "EnumerableTableScan" passes, while "Filter" is skipped.
            if (!type.toLowerCase().contains("tablescan") && !type.toLowerCase().contains("datasourcenode")) {
                continue;
            }
            Map<String, Object> table = (Map<String, Object>) jsonRel.get("table");
            String tableName = (String) table.get("name");
            try {
                tableConsumer.accept(type, tableName);
            } catch (Exception e) {
                System.out.println("Exporting Table:" + "[" + tableName + "]" + "  got error\n" + Throwables.getStackTraceAsString(e));
            }
        }
    }
}
