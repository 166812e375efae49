/*
 * Packs query plans and the table data they read into zip archives, and loads such archives back.
 * jsonTableConsume walks the plan JSON through nested bodies and common table expressions down to
 * table leaves, and reports each schema and table name. The export methods gather these pairs,
 * then stream each table's blocks through TableWriter into entries under xdb_dat/<schema>, beside
 * the plan stored as query.pls. exportDataFromSchemaNames instead stages tables in a temporary
 * folder and zips that folder afterwards. The import methods expect the same
 * xdb_dat/<schema>/<table> layout once unpacked, and pass each table's blocks to a caller function
 * keyed by schema and table name.
 */
package com.lorbenex.polars.api.utils;

import com.lorbenex.polars.api.relation.tools.JsonBuilder;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.tools.TableReader;
import com.lorbenex.polars.spi.data.tools.TableWriter;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlsTableExpUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlsTableExpUtils.class);
    /**
     * Top folder of table data inside an archive; import looks for it under the unpacked folder,
     * so export and import must use the same name.
     */
    public static final String ROOT_FOLDER = "xdb_dat";
    /**
     * Name of the zip entry that holds the raw plan JSON.
     */
    public static final String PLS_NAME = "query.pls";

    /**
     * The block supplier gets only the table name, so tables sharing a name across schemas are
     * fetched by the same key, though each is still written under its own schema folder.
     */
    public static void exportDataFromPls(String plsJson, Function<String, BlockIterator<Void>> tableNameToBlocks, String savePath) throws IOException {
        Set<Pair<String, String>> tables = new HashSet<>();
        // The whole plan is walked before the archive is opened, so a plan that fails to parse
        // throws before the destination file is created.
        jsonTableConsume(plsJson, (schema, tableName) -> tables.add(Pair.of(schema, tableName)));
        Path destFilePath = Paths.get(savePath).toAbsolutePath();
        // Parent folders are created first because Files.newOutputStream does not create missing
        // directories.
        destFilePath.getParent().toFile().mkdirs();
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(destFilePath.toFile().toPath()), StandardCharsets.UTF_8)) {
            // write pls
            ZipUtils.zip(PLS_NAME, plsJson.getBytes(StandardCharsets.UTF_8), zos);

            for (Pair<String, String> table : tables) {
                String schema = table.getKey();
                String tableName = table.getValue();
                // Each table gets a fresh TableZipFileWriter over the shared stream, so its files
                // become entries in this archive rather than files on disk.
                TableWriter.writeTable(tableNameToBlocks.apply(tableName), tableName, Paths.get(ROOT_FOLDER).resolve(schema), new TableZipFileWriter(zos));
            }
        }
    }

    /**
     * As above, but the block supplier receives the schema and the table name, so tables with the
     * same name in different schemas are read from their own schema.
     */
    public static void exportDataFromPls(String plsJson, BiFunction<String, String, BlockIterator<Void>> schemaTableToBlocks, String savePath) throws IOException {
        Set<Pair<String, String>> tables = new HashSet<>();
        jsonTableConsume(plsJson, (schema, tableName) -> tables.add(Pair.of(schema, tableName)));
        Path destFilePath = Paths.get(savePath).toAbsolutePath();
        destFilePath.getParent().toFile().mkdirs();
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(destFilePath.toFile().toPath()), StandardCharsets.UTF_8)) {
            ZipUtils.zip(PLS_NAME, plsJson.getBytes(StandardCharsets.UTF_8), zos);

            for (Pair<String, String> table : tables) {
                String schema = table.getKey();
                String tableName = table.getValue();
                TableWriter.writeTable(schemaTableToBlocks.apply(schema, tableName), tableName, Paths.get(ROOT_FOLDER).resolve(schema), new TableZipFileWriter(zos));
            }
        }
    }

    /**
     * Gathers into one set the schema and table pairs read by every .pls file directly inside the
     * folder; subfolders are not searched.
     */
    public static Set<Pair<String, String>> extractTableNameFromPls(String plsWareHousePath) {
        File file = new File(plsWareHousePath);
        // A plain file or a missing path is rejected here rather than yielding an empty set.
        Preconditions.checkArgument(file.isDirectory(), "Need pls folder, but get : " + plsWareHousePath);
        File[] files = file.listFiles((pathname) -> pathname.getName().endsWith(TaskRecord.QUERY_SUFFIX));
        Set<Pair<String, String>> tableNames = new HashSet<>();
        // listFiles gives null when the folder cannot be read; the empty set is then returned.
        if (files != null) {
            for (File subFile : files) {
                jsonTableConsume(TaskRecord.readJsonData(subFile.toPath()), (schema, tableName) -> tableNames.add(Pair.of(schema, tableName)));
            }
        }
        return tableNames;
    }

    /**
     * Exports a given set of tables rather than those named by a plan; no plan entry is written,
     * only table data.
     */
    public static void exportDataFromSchemaNames(Set<Pair<String, String>> schemaTables, Function<Pair<String, String>, BlockIterator<Void>> schemaTableNameToBlocks,
                                                 String savePath) throws IOException {

        Path destFilePath = Paths.get(savePath);
        // Staging goes to <parent of savePath>/<random UUID>/xdb_dat, so each call gets its own
        // folder and the xdb_dat level matches the layout import expects.
        Path tmpOutputFolder = destFilePath.toAbsolutePath().getParent().resolve(UUID.randomUUID().toString()).resolve(PlsTableExpUtils.ROOT_FOLDER);
        Preconditions.checkArgument(!tmpOutputFolder.toFile().exists(), "failed to create folder[%s], as it has already existed", tmpOutputFolder);
        Preconditions.checkArgument(tmpOutputFolder.toFile().mkdirs(), "failed to create folder[%s]", tmpOutputFolder);
        try {
            for (Pair<String, String> table : schemaTables) {
                System.out.println(String.format("Start export table. Table[schema:%s    name:%s]", table.getKey(), table.getValue()));
                Stopwatch stopwatch = Stopwatch.createStarted();
                // A failing table is printed and skipped, so the archive is still written with the
                // remaining tables.
                try {
                    TableWriter.writeTable(schemaTableNameToBlocks.apply(table), table.getValue(), tmpOutputFolder.resolve(table.getKey()));
                    System.out.println(String.format("Export table success. Table[schema:%s    name:%s]    cost:%sms", table.getKey(),
                            table.getValue(), stopwatch.elapsed(TimeUnit.MILLISECONDS)));
                } catch (Exception e) {
                    System.out.println(String.format("Export table failed. Table[schema:%s    name:%s]", table.getKey(), table.getValue()));
                    e.printStackTrace();
                }
            }
            File zipFile = destFilePath.toFile();
            System.out.println(String.format("Start zip table data, save file path : %s",
                    zipFile.getAbsolutePath()));
            ZipUtils.zip(zipFile, tmpOutputFolder.toFile());
        } finally {
            // Removes the UUID folder one level above xdb_dat, so staged data is deleted whether
            // zipping succeeded or failed.
            FileUtils.deleteQuietly(tmpOutputFolder.getParent().toFile());
        }
    }


    /**
     * tmpFolder is created if missing and the unpacked files stay there after the import.
     */
    public static void importDataFromZipFile(String zipFile, String tmpFolder, BiFunction<Pair<String, String>, BlockIterator<Void>, Long> consumer) throws IOException {
        // 解压zipfile
        File tempFolder = new File(tmpFolder);
        tempFolder.mkdirs();

        System.out.println("start unzip data file: " + zipFile);
        Stopwatch stopWatch = Stopwatch.createStarted();
        ZipUtils.unZip(new File(zipFile), tempFolder);
        System.out.println("Unzip data file success, cost : " + stopWatch.elapsed(TimeUnit.MILLISECONDS) + " ms");

        // 解析文件
        importDataFromFolder(tmpFolder, consumer);
    }


    /**
     * Each child folder name of tmpFolder/xdb_dat is taken as a schema, and each of its children
     * as one table folder. A missing or unreadable folder gives a null listing and is skipped
     * without error.
     */
    public static void importDataFromFolder(String tmpFolder, BiFunction<Pair<String, String>, BlockIterator<Void>, Long> consumer) throws IOException {
        // 解析文件
        File[] rootFolder = Paths.get(tmpFolder).resolve(PlsTableExpUtils.ROOT_FOLDER).toFile().listFiles();

        if (rootFolder != null) {
            for (File file : rootFolder) {
                String schema = file.getName();
                File[] files = file.listFiles();
                if (files != null) {
                    for (File tableFolder : files) {
                        System.out.println(String.format("Start import table. Table path : %s", tableFolder.getAbsolutePath()));
                        Stopwatch stopwatch = Stopwatch.createStarted();
                        try {
                            // TableReader supplies the table name it reads, and the lambda pairs
                            // it with the schema from the folder name before calling the consumer;
                            // readTable's result is printed as the row count.
                            long rowSize = TableReader.readTable(tableFolder.toPath(), (BiFunction<String, BlockIterator<Void>, Long>) (s, blockIterator) -> consumer.apply(Pair.of(schema, s), blockIterator));
                            System.out.println(String.format("Import table success. Table path : %s    cost:%sms    rowSize:%s"
                                    , tableFolder.getAbsolutePath(), stopwatch.elapsed(TimeUnit.MILLISECONDS), rowSize));
                        } catch (Exception e) {
                            System.out.println(String.format("Import table failed. Table path: %s", tableFolder.getAbsolutePath()));
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Calls tableConsumer with schema first and table name second for each table leaf reached; CTE
     * tracking starts empty on each top-level call.
     */
    public static void jsonTableConsume(String json, BiConsumer<String, String> tableConsumer) {
        jsonTableConsume(json, new HashSet<>(), tableConsumer);
    }

    /**
     * Parses json, scans its rels list, and for scan or data-source nodes either descends into the
     * node's body, descends into a named common table expression, or reports the node's table.
     * cteAdded is shared across the whole recursion.
     */
    private static void jsonTableConsume(String json, Set<String> cteAdded, BiConsumer<String, String> tableConsumer) {
        // ALLOW_NON_NUMERIC_NUMBERS lets values such as NaN and Infinity parse instead of failing
        // the read.
        ObjectMapper mapper = new ObjectMapper(JsonFactory.builder().configure(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS, true).build());
        Map<String, Object> o;
        try {
            o = mapper.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
            });
        } catch (IOException e) {
            // Malformed JSON surfaces as an unchecked exception, so callers see no IOException.
            throw new RuntimeException(e);
        }

        List<Map<String, Object>> rels = (List<Map<String, Object>>) o.get("rels");
        for (Map<String, Object> jsonRel : rels) {
            // The match is case-insensitive and by substring, so a value such as CacheTableScan
            // would match as well.
            String type = ((String) jsonRel.get("relOp")).toLowerCase();
            if (type.contains("tablescan") || type.contains("datasourcenode")) {
                Object body = jsonRel.get("body");
                if (body != null) {
                    // A body whose text contains placeholder is a reference to a CTE stored in the
                    // top-level ctes map under this node's qualifiedName.
                    if (body.toString().contains("placeholder")) {
                        String cteName = (String) jsonRel.get("qualifiedName");
                        if (!cteAdded.contains(cteName)) {
                            Object cte = ((Map<String, Object>) o.get("ctes")).get(cteName);
                            // A new document is built for the CTE. The ctes map goes in first so
                            // that nested references still resolve, then the CTE's own parsed keys
                            // are added, replacing ctes if the CTE defines its own.
                            JsonBuilder jsonBuilder = new JsonBuilder();
                            Map<String, Object> map = jsonBuilder.map();
                            map.put("ctes", o.get("ctes"));
                            try {
                                LinkedHashMap<String, Object> cteMap = mapper.readValue((String) cte, new TypeReference<LinkedHashMap<String, Object>>() {
                                });
                                map.putAll(cteMap);
                                jsonTableConsume(jsonBuilder.toJsonString(map), cteAdded, tableConsumer);
                                // The name is recorded after its walk, so later references to the
                                // same CTE within this walk are skipped.
                                cteAdded.add(cteName);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    } else {
                        // A body without the placeholder is itself plan JSON, walked the same way.
                        jsonTableConsume(body.toString(), cteAdded, tableConsumer);
                    }
                } else {
                    // With no body, the node reads a table directly, described by the name and
                    // schema of its table map.
                    Map<String, Object> table = (Map<String, Object>) jsonRel.get("table");
                    String tableName = (String) table.get("name");
                    String schema = (String) table.get("schema");
                    try {
                        // Consumer errors are logged and swallowed, so one bad table does not stop
                        // the walk.
                        tableConsumer.accept(schema, tableName);
                    } catch (Exception e) {
                        PlsTableExpUtils.LOGGER.error("Exporting Table:[" + tableName + "]  got error\n" + Throwables.getStackTraceAsString(e));
                    }
                }
            }
        }
    }

}
