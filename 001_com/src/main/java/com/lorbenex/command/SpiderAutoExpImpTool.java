/*
 * Packs recorded statements with the table data they read into a .suite tar archive, and unpacks
 * such a suite back into a schema. Export reads the .pls JSON and lets
 * AutoExpImpTool.jsonTableConsume call back once per table. Each table is exported next to the
 * .pls file through SpiderExpImpDataTool, then those files and the .pls are archived and the
 * exported table files deleted. Import unpacks into a random-named sibling folder, finds the
 * single .pls inside, imports the table archive named after each table it lists, deletes those
 * archives and moves what is left to a folder named after the suite. Both methods take the spider
 * DB from ExecuteContext's cache and rethrow checked failures as RuntimeException.
 */
package com.lorbenex.command;

import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.operation.cmd.AutoExpImpTool;
import com.lorbenex.polars.tools.TarUtils;
import com.solberix.spider.db.DB;
import com.solberix.spider.direct.ExecuteContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Suites of recorded statements for spider tables: a .suite archive holds the .pls statement file
 * and one .std file per table the statements scan.
 */
public class SpiderAutoExpImpTool {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderAutoExpImpTool.class);

    /**
     * Exports the tables the .pls file scans and packs them with it into
     * targetFolder/&lt;pls name&gt;.suite; returns the suite path.
     */
    public static String exportFromQLSTargetPath(DBManagerService manager, String tableSpace, String tableSchema, String plsPath, String targetFolder) {
        // Only a .pls path is accepted, because the suite name is later made by cutting this
        // suffix off.
        Preconditions.checkArgument(plsPath.endsWith(".pls"), "需要指定到具体录制语句的pls文件");
        File folder = new File(targetFolder);
        // The target folder must already exist as a directory; nothing here creates it.
        Preconditions.checkArgument(folder.exists(), "输出suite的目标文件夹：[%s]不存在", targetFolder);
        Preconditions.checkArgument(folder.isDirectory(), "指定：[%s]路径不是文件夹", targetFolder);
        // Made absolute so getParent below is not null for a bare name such as q1.pls.
        Path path = Paths.get(plsPath).toAbsolutePath();
        DB db = ExecuteContext.getCacheDB();
        List<File> files = new ArrayList<>();
        // The callback runs once per table the statements scan, writes each export into the .pls
        // file's own folder and turns any failure into a RuntimeException that ends the export.
        AutoExpImpTool.jsonTableConsume(TaskRecord.readJsonData(path), (type, table) -> {
            try {
                files.add(new File(SpiderExpImpDataTool.exportData(db, manager, tableSpace, tableSchema, table, path.getParent().toString())));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        File plsFile = path.toFile();
        // A separate list, so the delete loop below touches only the exported table files and
        // never the .pls.
        List<File> targetFiles = new ArrayList<>(files);
        targetFiles.add(plsFile);
        try {
            // Strips the .pls suffix: q1.pls becomes targetFolder/q1.suite.
            File destFile = folder.toPath().resolve(plsFile.getName().substring(0, plsFile.getName().length() - ".pls".length()) + ".suite").toFile();
            TarUtils.archive(destFile, targetFiles.toArray(new File[0]));
            // Table files are removed only after the archive is written; a failed delete only logs
            // a warning.
            for (File f : files) {
                if (!f.delete()) {
                    LOGGER.warn("Delete file:{} failed", f.getAbsolutePath());
                }
            }
            return destFile.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unpacks the suite beside it, imports every table file of it into tableSchema and leaves the
     * rest in a folder named after the suite.
     */
    public static void importFromQLS(DBManagerService manager, String tableSpace, String tableSchema, String suitePath) {
        Preconditions.checkArgument(suitePath.endsWith(".suite"), "需要指定到具体导入.suite集合");
        Path path = Paths.get(suitePath).toAbsolutePath();
        Preconditions.checkArgument(path.toFile().exists(), "文件：" + suitePath + "不存在.");
        // Suite name without .suite, e.g. q1 for q1.suite; it names the final folder, so a file
        // called just .suite is rejected.
        String fileName = path.toFile().getName().substring(0, path.toFile().getName().length() - ".suite".length());
        Preconditions.checkArgument(fileName.length() > 0, "文件：" + suitePath + "名称不能为空");
        // Unpacks into a fresh UUID-named sibling folder, so an earlier result folder is left
        // alone until the imports below have run.
        Path tempDest = path.getParent().resolve(UUID.randomUUID().toString());
        try {
            TarUtils.dearchive(path.toFile(), tempDest.toFile());
            // The archive must unpack to exactly one top-level entry, which is then used as the
            // folder holding the suite files.
            File[] listFiles = Objects.requireNonNull(tempDest.toFile().listFiles());
            Preconditions.checkState(listFiles.length == 1);
            Path unpacked = listFiles[0].toPath();
            // Exactly one .pls file must be inside; its JSON names the tables to import.
            File[] plsFiles = Objects.requireNonNull(unpacked.toFile().listFiles((dir, name) -> name.endsWith(".pls")));
            Preconditions.checkState(plsFiles.length == 1);
            Path plsPath = plsFiles[0].toPath();
            DB db = ExecuteContext.getCacheDB();
            // Each listed table is imported from the file named table + DATA_TAR_SUFFIX in the
            // unpacked folder.
            AutoExpImpTool.jsonTableConsume(TaskRecord.readJsonData(plsPath), (type, table) -> {
                try {
                    SpiderExpImpDataTool.importData(manager, db, tableSpace, tableSchema,
                            unpacked.resolve(table + SpiderTableExpAndImp.DATA_TAR_SUFFIX).toString());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // Table archives are deleted after import, so only the .pls and any other files stay.
            File[] tableFiles = Objects.requireNonNull(unpacked.toFile().listFiles((dir, name) -> name.endsWith(SpiderTableExpAndImp.DATA_TAR_SUFFIX)));
            for (File file : tableFiles) {
                if (!file.delete()) {
                    LOGGER.warn("Delete file:{} failed", file.getAbsolutePath());
                }
            }
            // A folder already named after the suite is deleted first, then the temp folder, with
            // its single unpacked entry inside, is moved to that name.
            File defaultFolder = path.getParent().resolve(fileName).toFile();
            if (defaultFolder.exists()) {
                FileUtils.deleteDirectory(defaultFolder);
            }
            FileUtils.moveDirectory(tempDest.toFile(), defaultFolder);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
