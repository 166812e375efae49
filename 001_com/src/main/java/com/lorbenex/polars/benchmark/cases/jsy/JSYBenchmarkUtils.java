/*
 * Prepares benchmark inputs: each suite archive in a directory is unzipped into a temporary
 * folder, the tables named in its query.pls JSON are imported into a tablespace, and the rewritten
 * JSON is saved as a .pls file in an output directory. batchImportAndExtractPLS scans the suite
 * directory and hands each suite file to importDataAndExtractPls, which skips suites whose output
 * already exists. When a table already exists in the tablespace and renaming is on, its data
 * folder gets a random name of the same length. The data is then imported under that name, and
 * every occurrence of the old name in the JSON text is replaced.
 */
package com.lorbenex.polars.benchmark.cases.jsy;

import com.lorbenex.polars.api.utils.ZipUtils;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.shell.HiHiDataUtils;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSYBenchmarkUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(JSYBenchmarkUtils.class);
    /**
     * Renaming of clashing tables is on unless the need_update_tables system property, after
     * trimming, differs from "true"; the check is case-sensitive, so "TRUE" turns it off.
     */
    static final boolean needUpdateTables = StringUtils.equals(Optional
            .ofNullable(System.getProperty("need_update_tables")).orElse("true").trim(), "true");

    static {
        try {
            // Loads the named register class as soon as this class is initialized; if it is
            // absent, the Error makes initialization of this class fail.
            Class.forName("com.lorbenex.polars.hihidata.register.HihidataModuleRegister");
        } catch (ClassNotFoundException e) {
            throw new Error(e);
        }
    }

    /**
     * 导入数据并替换PLS中的表名
     */
    public static void batchImportAndExtractPLS(
            DBManagerService manager, String tablespace, File suiteDir, File plsDir) throws Exception {
        // 保证xdb环境中默认库存在
        new Probe(manager).ensureDefaultSpace(tablespace);
        // listFiles yields null when the path is not a readable directory, which the two checks
        // below turn into an argument error or a null-pointer error.
        File[] files = suiteDir.listFiles();
        Preconditions.checkArgument(suiteDir.isDirectory(), "path: %s need directory", suiteDir.getPath());
        Objects.requireNonNull(files, String.format("directory: %s is empty", suiteDir.getPath()));
        for (File file : files) {
            if (file.getName().endsWith("suite2")) {
                LOGGER.info("process suite file: " + file.getPath());
                // A failing suite is logged inside importDataAndExtractPls and does not stop the
                // loop.
                importDataAndExtractPls(manager, tablespace, file, plsDir);

            }
        }
    }

    /**
     * 将suite文件中的数据导入并将PLS文件中的数据源表名进行替换
     */
    public static void importDataAndExtractPls(DBManagerService manager, String tablespace, File suite, File plsDir) throws Exception {
        Preconditions.checkArgument(plsDir.isDirectory(), "path: %s need directory", plsDir.getPath());
        // The output name swaps suite2 for pls, e.g. q1.suite2 becomes q1.pls; an existing output
        // counts as already processed, so the suite is skipped.
        File file = new File(plsDir, suite.getName().replace("suite2", "pls"));
        if (file.exists()) {
            return;
        }
        Path srcPath = suite.toPath();
        // Each call unpacks into a fresh random folder beside the suite file, expected to hold
        // xdb_dat data and query.pls; the finally block removes it.
        Path dataSourceRoot = srcPath.getParent().resolve(UUID.randomUUID().toString());
        Path dataFileFolder = dataSourceRoot.resolve("xdb_dat");
        Path plsPath = dataSourceRoot.resolve("query.pls");
        // Maps each original table name to the name its data was imported under; identical pairs
        // mean no rename.
        Map<String, String> nameMap = new HashMap<>();
        try {
            ZipUtils.unZip(suite, dataSourceRoot.toFile());
            File pls = plsPath.toFile();
            String json = HiHiDataUtils.resolveAndModifyJsonTable(FileUtils.readFileToString(pls, StandardCharsets.UTF_8), table -> {
                String schema = (String) table.get("schema");
                String tableName = (String) table.get("name");
                Probe probe = Probe.create(manager);
                probe.ensureDefaultSpace(tablespace, SpaceType.NORMAL);
                ProbeTransaction transaction = probe.begin(tablespace);
                String newTableName = tableName;
                // A rename happens only for the first sighting of a name, when a snapshot of that
                // table already exists and renaming is on.
                if (transaction.getLatestSnapTable(TableIdentifier.create(tablespace, schema, tableName)).isPresent()
                        && !nameMap.containsKey(tableName) && needUpdateTables) {
                    File tableFile = dataSourceRoot.resolve("xdb_dat").resolve(schema).resolve(tableName).toFile();
                    // Replacing the whole name yields a random alphanumeric name of the same
                    // length, e.g. orders becomes six random characters.
                    newTableName = StringUtils.replace(tableName, tableName, RandomStringUtils.randomAlphanumeric(tableName.length()));
                    if (tableFile.renameTo(dataSourceRoot.resolve("xdb_dat").resolve(schema).resolve(newTableName).toFile())) {
                        LOGGER.info("table {} is exist,change tableName to {}", tableName, newTableName);
                        nameMap.put(tableName, newTableName);
                    } else {
                        // If the data folder cannot be renamed, the original name is kept and not
                        // recorded in the map.
                        newTableName = tableName;
                    }
                } else if (nameMap.containsKey(tableName)) {
                    LOGGER.info("table {} is exist and do not need to change tableName", tableName);
                } else if (!nameMap.containsKey(tableName)) {
                    nameMap.put(tableName, tableName);
                }
                // The transaction only served the snapshot lookup, so it is committed before
                // importing.
                transaction.commit();
                LOGGER.info("tableName={},newTableName={}", tableName, newTableName);
                HiHiDataUtils.checkAndImportData(manager, tablespace, schema, newTableName, dataFileFolder);
                LinkedHashMap<String, Object> newTable = new LinkedHashMap<>(table);
                // Each returned entry is a copy of the input entry with ver set to 0.
                newTable.put("ver", 0L);
                return newTable;
            });
            // Names are rewritten by plain text replacement over the whole JSON, after all tables
            // were imported.
            if (needUpdateTables) {
                LOGGER.info("there are {} tables need to be replace", nameMap.size());
                for (Map.Entry<String, String> nameChange : nameMap.entrySet()) {
                    if (!StringUtils.equals(nameChange.getKey(), nameChange.getValue())) {
                        LOGGER.info("replace {} as {}", nameChange.getKey(), nameChange.getValue());
                        json = StringUtils.replace(json, nameChange.getKey(), nameChange.getValue());
                    }
                }
            }
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(json);
                writer.flush();
            } catch (IOException e) {
                // A partial output file is removed so a later run does not treat this suite as
                // finished.
                FileUtils.deleteQuietly(file);
                throw e;
            }
        } catch (Exception e) {
            // Errors are logged and swallowed so the batch goes on with the next suite.
            LOGGER.error("suite {} import failed: {}", suite.getName(), e);
            return;
        } finally {
            FileUtils.deleteQuietly(dataSourceRoot.toFile());
        }
    }

    public static void main(String[] args) throws Exception {
        Preconditions.checkArgument(args.length == 3, "need arguments:[polars home, suite directory, pls directory]");
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(args[0]));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();

            File suiteDir = new File(args[1]);
            File plsDir = new File(args[2]);
            // The output directory is created if missing, because importDataAndExtractPls requires
            // it to be a directory.
            Files.createDirectories(plsDir.toPath());
            batchImportAndExtractPLS(manager, "default_ts", suiteDir, plsDir);
        }
        System.exit(0);
    }
}
