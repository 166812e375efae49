/*
 * Runs one maintenance or query task, chosen by the "type" system property, over recorded query
 * files (.pls) found under "path", against a table space in a Polars home. The export and import
 * modes start a DBManagerServer and hand it to the exp/imp tools, and try-with-resources closes
 * the server afterwards. The qry, sparkqry, explain, bm and export2csv modes instead initialize
 * the Driver with the home path and open a Session and a Transaction on the table space. Their
 * finally blocks commit, close the session and reset the Driver. Each of those modes gets its file
 * list from resolvePLS and parses every file as JSON into a QueryTask.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.ExplainResult;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.api.utils.Utils4Test;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.server.operation.cmd.AutoExpImpTool;
import com.lorbenex.polars.server.operation.cmd.SunBaseAutoExpImpTool;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.tools.FormatPrinter;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.utils.Probe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunFlower {

    private static final Logger LOGGER = LoggerFactory.getLogger(SunFlower.class);

    /**
     * Reads the four required properties and echoes them before any check, so the user can see
     * which one was missing. The explicit System.exit(0) at the end ends the JVM even if the
     * engine left non-daemon threads running.
     */
    public static void main(String[] args) throws Exception {
        String type = System.getProperty("type");
        String home = System.getProperty("polars.home");
        String ts = System.getProperty("tableSpace");
        String path = System.getProperty("path");
        System.out.println("The parameters you entered:");
        System.out.println("type: " + type);
        System.out.println("home: " + home);
        System.out.println("tableSpace: " + ts);
        System.out.println("path: " + path);
        // Any missing property prints the usage text and exits with status -1 before any server or
        // Driver is touched.
        if (type == null || home == null || ts == null || path == null) {
            printInfo();
            System.exit(-1);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(home), System.getProperties());

        switch (type) {
            case "exp":
                // try-with-resources closes the server after the tool returns or throws, so no
                // server outlives its task.
                try (DBManagerService server = new DBManagerServer(options)) {
                    server.start();
                    AutoExpImpTool.exportFromQLS(server, ts, path);
                }
                break;
            case "imp":
                try (DBManagerService server = new DBManagerServer(options)) {
                    server.start();
                    AutoExpImpTool.importFromQLS(server, ts, path);
                }
                break;
            case "imp2":
                try (DBManagerService server = new DBManagerServer(options)) {
                    server.start();
                    // Unlike plain imp, imp2 first makes sure the default space for the table
                    // space exists and then uses the SunBase import tool.
                    Probe.create(server).ensureDefaultSpace(ts);
                    SunBaseAutoExpImpTool.importFromQLS(server, ts, path);
                }
                break;
            case "bexp":
                try (DBManagerService server = new DBManagerServer(options)) {
                    server.start();
                    AutoExpImpTool.batchExport(server, ts, path);
                }
                break;
            case "bimp":
                try (DBManagerService server = new DBManagerServer(options)) {
                    server.start();
                    AutoExpImpTool.batchImport(server, ts, path);
                }
                break;
            case "qry":
                printQuery(home, ts, path);
                break;
            case "explain":
                printExplain(home, ts, path);
                break;
            case "hihiqry":
                HiHiDataUtils.runQuery(home, ts, path);
                break;
            case "sparkqry":
                // The flag is set in the JVM system properties before printQuery initializes the
                // Driver. The config forces Spark execution, and each file runs only once.
                System.getProperties().put("polars.spark.supported", "true");
                QueryTaskConfig config = QueryTaskConfig.newBuilder().sparkEnforceExec().build();
                printQuery(home, ts, path, config, 1);
                break;
            case "bm":
                benchmarkQuery(home, ts, path);
                break;
            case "export2csv":
                export2Csv(home, ts, path);
                break;
            // An unknown type prints usage, but control still falls through to exit status 0.
            default:
                printInfo();
        }

        System.exit(0);
    }

    /**
     * Looks up the newest detailed table definition and assumes its table info is present, since
     * get() is called directly. It then analyzes every column at that table version on any worker
     * node.
     */
    public static void analyzeTable(String tableName, String schema, Transaction transaction) {
        TableInfo tableInfo = ((TableInfoResult) transaction.getLatestDetailTable(schema, tableName)).getTableInfo().get();
        List<String> colNames = Arrays.stream(tableInfo.columns).map(c -> c.name).collect(Collectors.toList());
        transaction.analyzeTable(tableInfo.schemaName, tableInfo.name, colNames, tableInfo.version, NodeSelector.createWorkerAnySelector());
    }

    /**
     * Uses one transaction for all files. Before a task is explained, every table it references is
     * analyzed and its "ver" is rewritten to 0, so the plan is built from fresh statistics.
     */
    public static void printExplain(String home, String ts, String path) throws Exception {
        List<Path> plses = resolvePLS(path);
        Driver.init(Config.newBuilder().setDebugMode().setServerHomePath(home).build());
        Session session = Driver.create();
        Transaction transaction = session.begin(ts);
        try {
            for (Path p : plses) {
                System.out.println("*** start pls:" + p.toString());
                byte[] bytes = FileUtils.readFileToByteArray(p.toFile());
                String s = HiHiDataUtils.resolveAndModifyJsonTable(new String(bytes, StandardCharsets.UTF_8), table -> {
                    String schema = (String) table.get("schema");
                    String tableName = (String) table.get("name");
                    analyzeTable(tableName, schema, transaction);
                    // The change goes into a copy, which leaves the map given to the callback
                    // untouched; a LinkedHashMap keeps the original key order in the re-serialized
                    // JSON.
                    LinkedHashMap<String, Object> newTable = new LinkedHashMap<>(table);
                    newTable.put("ver", 0L);
                    return newTable;
                });
                QueryTask node = (QueryTask) Utils.fromJson(s);
                Stopwatch stopwatch = Stopwatch.createStarted();
                // Explains the same task three times with the stopwatch reset each time, so the
                // first cost can be compared with the repeated ones.
                for (int i = 0; i < 3; i++) {
                    stopwatch.reset().start();
                    // A result that cannot be unwrapped as an ExplainResult aborts the whole run
                    // with "explain fail"; the finally block still commits.
                    ExplainResult explainResult = transaction.explain(node).unwrap(ExplainResult.class).orElseThrow(() -> new RuntimeException("explain fail"));
                    System.out.println("============explain==============");
                    System.out.println("cost: " + stopwatch.elapsed());
                    System.out.println("result: " + explainResult.getObj().get());
                }


            }
        } finally {
            transaction.commit();
            session.close();
            Driver.reset();
        }
    }

    /**
     * Prints the usage text, written in Chinese, that lists the type values, the polars.home,
     * tableSpace and path properties, and the optional format and expandCTE properties.
     */
    public static void printInfo() {
        System.out.println("\n参数有误，使用说明如下:\n");
        System.out.println("自动扫描录制的QLS文件，进行依赖的表导入、导出、查询操作。");
        System.out.println("注意：表导出会将表导出在录制的QLS文件的同级目录，同样导入也会在同级目录查找目标表。因此最好将录制的QLS文件放到一个全新的文件夹中");
        System.out.println("参数");
        System.out.println("type: [imp/exp/bimp/bexp/qry/export2csv]，导入,导出,批量导入导出,查询,导出成csv");
        System.out.println("polars.home: polars的home路径");
        System.out.println("tableSpace: 表空间");
        System.out.println("path: 导出为录制的脚本pls文件的绝对路径。需要导入的suite集合文件。type为qry时，指向需要查询的文件夹，会变量其中的全部pls进行查询");
        System.out.println("format(type=export2csv时需要,默认RFC4180): [Default|Excel|InformixUnload|InformixUnloadCsv|MongoDBCsv|MongoDBTsv|MySQL|Oracle|PostgreSQLCsv|PostgreSQLText|RFC4180|TDF|StartRocks](不区分大小写)");
        System.out.println("expandCTE：true | false, 执行查询前展开CTE公共表达式, 默认false");
        System.out.println("启动参数template:-Dtype=X -Dpolars.home=X -DtableSpace=X -Dpath=X");
    }

    /**
     * Turns a path into the list of .pls files beneath it. A ".suite" or ".suite2" suffix is
     * stripped first, so "/data/run1.suite" makes the walk start at the directory "/data/run1". If
     * the path is a single .pls file, that file alone is returned.
     */
    public static List<Path> resolvePLS(String path) throws IOException {
        // ".suite2" does not end with ".suite", so checking the shorter suffix first never cuts a
        // ".suite2" name wrongly.
        if (path.endsWith(".suite")) {
            path = path.substring(0, path.length() - ".suite".length());
        } else if (path.endsWith(".suite2")) {
            path = path.substring(0, path.length() - ".suite2".length());
        }
        List<Path> pls = new ArrayList<>();
        // Walks recursively in file-system order and does not sort, so files run in whatever order
        // the directory listing gives.
        Files.walkFileTree(Paths.get(path), new FileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                String name = file.getFileName().toString();
                // Only the file-name suffix is checked; the file's content is not inspected here.
                if (name.endsWith(".pls")) {
                    pls.add(file);
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                return FileVisitResult.CONTINUE;
            }
        });
        return pls;
    }

    /**
     * Defaults to three runs per file, which the runTimes property can override; a value that is
     * not an integer throws NumberFormatException.
     */
    public static void printQuery(String home, String ts, String path) throws Exception {
        int runTimes = 3;
        String runTimes1 = System.getProperty("runTimes");
        if (runTimes1 != null) {
            runTimes = Integer.parseInt(runTimes1);
        }
        QueryTaskConfig.Builder builder = QueryTaskConfig.newBuilder();
        // 16 × 1024³ = 17,179,869,184 bytes, a 16 GiB memory cap for each query.
        builder.setMemoryCapacity(16 * 1024L * 1024L * 1024L);
        printQuery(home, ts, path, builder.build(), runTimes);


    }

    /**
     * Shares one session across all files, but each run of each file gets its own transaction,
     * committed in the finally even when the query fails. With 2 files and runTimes 3, six
     * transactions are opened.
     */
    public static void printQuery(String home, String ts, String path, QueryTaskConfig config, int runTimes) throws Exception {
        List<Path> plses = resolvePLS(path);
        Driver.init(Config.newBuilder().setDebugMode().setServerHomePath(home).build());
        Session session = Driver.create();
        try {
            for (Path p : plses) {
                for (int i = 0; i < runTimes; i++) {
                    Transaction transaction = session.begin(ts);
                    try {
                        AtomicLong size = new AtomicLong(0);
                        long l1 = System.currentTimeMillis();
                        LOGGER.info("*** start pls:" + p.toString());
                        // The file is re-read and re-parsed on every run, so the logged time
                        // includes I/O and JSON parsing as well as the query.
                        byte[] bytes = FileUtils.readFileToByteArray(p.toFile());
                        QueryTask node = (QueryTask) Utils.fromJson(new String(bytes, StandardCharsets.UTF_8));
                        // Rebuilds the task from its name and root through createAutoUnique, so
                        // each run submits a new task object instead of the parsed one.
                        node = QueryTask.createAutoUnique(node.getTaskName(), node.getRoot());
                        // A one-element array gives the lambda a mutable flag; only the first
                        // block delivered is printed, with 20 passed to formatData.
                        boolean[] printed = new boolean[]{false};
                        Utils4Test.query(transaction, node, config, b -> {
                            if (!printed[0]) {
                                printed[0] = true;
                                System.out.println(FormatPrinter.formatData(b, 20));
                            }
                            // Adds up row counts across all delivered blocks, so the logged size
                            // is the total rows returned.
                            size.set(size.get() + b.getRowSize());
                        });
                        long l2 = System.currentTimeMillis();
                        LOGGER.info("*** end pls:" + p + ".time:" + (l2 - l1) + " size:" + size.get());
                    } finally {
                        transaction.commit();
                    }
                }
            }
        } finally {
            session.close();
            Driver.reset();
        }

    }

    /**
     * Both warmupTimes and runTimes must be set, since Integer.parseInt(null) throws
     * NumberFormatException. The Driver starts without debug mode, and all files share one
     * transaction.
     */
    public static void benchmarkQuery(String home, String ts, String path) throws Exception {
        int warmUpTimes = Integer.parseInt(System.getProperty("warmupTimes"));
        int runTimes = Integer.parseInt(System.getProperty("runTimes"));

        List<Path> plses = resolvePLS(path);
        Driver.init(Config.newBuilder().setServerHomePath(home).build());
        Session session = Driver.create();
        Transaction transaction = session.begin(ts);
        StringBuilder sb = new StringBuilder();
        try {
            for (Path p : plses) {
                byte[] bytes = FileUtils.readFileToByteArray(p.toFile());
                QueryTask node = (QueryTask) Utils.fromJson(new String(bytes, StandardCharsets.UTF_8));
                // The per-file catch logs a failure, notes it in the summary and moves on, so one
                // bad file does not stop the benchmark.
                try {
                    sb.append("-------------------------\n")
                            .append("*** Task: ").append(node.getTaskName())
                            .append("\n Pls: ").append(p);
                    //启动前预热多次
                    if (warmUpTimes > 0) {
                        System.out.println("*** Warmup pls:" + p);
                        long startTime = System.currentTimeMillis();
                        // run warmup
                        for (int i = 0; i < warmUpTimes; i++) {
                            long now = System.currentTimeMillis();
                            execQuery(transaction, node);
                            System.out.printf("*** Warmup Iteration%d: %dms\n", i, System.currentTimeMillis() - now);
                        }
                        // compute average time for warmup query
                        long warmUpTime = System.currentTimeMillis() - startTime;
                        // Integer division: 1005 ms over 4 warmups prints 251. The enclosing check
                        // keeps warmUpTimes above zero, so there is no division by zero.
                        System.out.printf("*** Warmup complete pls:%s. Warmup times: %d. Avg: %dms\n", p, warmUpTimes, warmUpTime / warmUpTimes);
                    }
                    if (runTimes > 0) {
                        System.out.println("*** Run pls:" + p);
                        long startTime = System.currentTimeMillis();
                        // run query
                        for (int i = 0; i < runTimes; i++) {
                            long now = System.currentTimeMillis();
                            execQuery(transaction, node);
                            System.out.printf("*** Run Iteration%d: %dms\n", i, System.currentTimeMillis() - now);
                        }
                        // compute average time
                        long runTime = System.currentTimeMillis() - startTime;
                        long avg = runTime / runTimes;
                        System.out.printf("*** Run complete pls:%s. Run times: %d. Avg: %d ms\n", p, runTimes, avg);
                        // Only the measured average reaches the summary, which is printed once
                        // after the transaction is committed and the Driver reset.
                        sb.append("\n Avg: ").append(avg).append(" ms\n");
                    }
                } catch (Exception e) {
                    LOGGER.error("*** Query failed pls:" + p, e);
                    sb.append("\n Error: ").append(e).append("\n");
                }
            }
        } finally {
            transaction.commit();
            session.close();
            Driver.reset();
        }
        System.out.println(sb);

    }

    /**
     * Exports every table referenced by the recorded files into a CSV file next to each .pls file.
     * A table whose CSV already exists is skipped, so a rerun resumes where an earlier run
     * stopped.
     */
    private static void export2Csv(String home, String ts, String path) throws Exception {
        List<Path> plses = resolvePLS(path);
        Driver.init(Config.newBuilder().setDebugMode().setServerHomePath(home).build());
        Session session = Driver.create();
        Transaction transaction = session.begin(ts);
        String format = System.getProperty("format", "RFC4180").toLowerCase();
        CSVFormat csvFormat;

        // Matches the lowercased format name against the CSVFormat.Predefined names without regard
        // to case; a name that matches none falls back to RFC4180.
        csvFormat = Arrays.stream(CSVFormat.Predefined.values())
                .filter(e -> e.name().equalsIgnoreCase(format)).findFirst()
                .orElse(CSVFormat.Predefined.RFC4180).getFormat();
        // The starrocks value also gets withSkipHeaderRecord here and gets its own string
        // transformer in getTransformer.
        if (format.equals("starrocks")) {
            //去除HEADER
            csvFormat = csvFormat.withSkipHeaderRecord();
        }
        try {
            for (Path pls : plses) {
                // csvFormat is reassigned above, so the lambda needs this effectively final copy.
                CSVFormat finalCsvFormat = csvFormat;
                HiHiDataUtils.resolveAndModifyJsonTable(FileUtils.readFileToString(pls.toFile(), StandardCharsets.UTF_8), table -> {

                    String schema = (String) table.get("schema");
                    String tableName = (String) table.get("name");
                    // For "/data/q/a.pls" and table "orders", this gives "/data/q/orders.csv".
                    File destFile = (pls.toFile().isDirectory() ? pls : pls.getParent()).resolve(tableName + ".csv").toFile();
                    System.out.println("*** Start exporting csv: " + destFile + ", format: " + finalCsvFormat);

                    // The table lookup runs before the existence check, so a table missing from
                    // the table space fails with TableDoesNotExistException ("ts.schema.table")
                    // even when its CSV already exists.
                    TableInfo tableInfo = session.getTableInfo(ts, schema, tableName).unwrap(TableInfoResult.class)
                            .map(TableInfoResult::getTableInfo)
                            .orElseThrow(() -> new TableDoesNotExistException(ts + "." + schema + "." + tableName)).get();
                    if (destFile.exists()) {
                        System.out.println(destFile + " already exists, skip");
                        return table;
                    }
                    // The export query is a plain scan of the whole table.
                    RelationNode root = RelationBuilder.create().scan(tableInfo).build();

                    QueryTask node = QueryTask.createAutoUnique("export2csv", root);
                    node = QueryTask.createAutoUnique(node.getTaskName(), node.getRoot());
                    List<Block> blocks = new ArrayList<>();
                    // All result blocks are kept in memory before any line is written, so memory
                    // grows with table size.
                    Utils4Test.query(transaction, node, block -> blocks.add(block));


                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(destFile, true);
                    } catch (FileNotFoundException e) {
                        // Checked exceptions cannot escape the callback, so they are wrapped in
                        // RuntimeException.
                        throw new RuntimeException(e);
                    }
                    //header
                    String[] header = Arrays.stream(tableInfo.columns).map(ColumnInfo::getName)
                            .toArray(String[]::new);
                    CSVFormat formatWithHeader = finalCsvFormat.withHeader(header);
                    // Closing the writer flushes the buffered stream and closes the file stream
                    // opened above.
                    try (OutputStreamWriter writer = new OutputStreamWriter(new BufferedOutputStream(fileOutputStream), StandardCharsets.UTF_8)) {
                        // The anonymous Appendable forwards all three append overloads to the
                        // UTF-8 writer.
                        CSVWriter.write(getTransformer(format), new Appendable() {
                            @Override
                            public Appendable append(CharSequence csq) throws IOException {
                                writer.append(csq);
                                return this;
                            }

                            @Override
                            public Appendable append(CharSequence csq, int start, int end) throws IOException {
                                writer.append(csq, start, end);
                                return this;
                            }

                            @Override
                            public Appendable append(char c) throws IOException {
                                writer.append(c);
                                return this;
                            }
                        }, null, formatWithHeader, blocks.toArray(new Block[0]));
                        System.out.println("*** Exported csv: " + destFile);
                        return table;
                    } catch (Exception e) {
                        // A partial file is deleted on failure so that the existence check does
                        // not skip the table next time. The rethrown exception leaves the
                        // callback, and the outer finally still commits.
                        FileUtils.deleteQuietly(destFile);
                        throw new RuntimeException(e);
                    }
                });

            }
        } finally {
            transaction.commit();
            session.close();
            Driver.reset();
        }


    }

    /**
     * Both variants map error-capable types to the nullable form of their inner type, so
     * error-capable columns are written the way nullable columns are.
     */
    private static CSVWriter.StringDataReaderTransformer getTransformer(String format) {

        // format is already lowercased by the caller, so equalsIgnoreCase only matters for other
        // callers.
        if ("starrocks".equalsIgnoreCase(format)) {
            return new CSVWriter.StringDataReaderTransformer() {
                final UTF8String separator = UTF8String.fromString(",");
                final UTF8String crlf = UTF8String.fromString("\n");
                final UTF8String underline = UTF8String.fromString("_");

                @Override
                public BiFunction<DataColumn, Integer, String> visitErrable(SupportErrorDataType dataType) {
                    return visitNullable((NullableDataType) DataTypes.createNullable(dataType.getInnerDataType()));
                }

                @Override
                public BiFunction<DataColumn, Integer, String> visitString(StringDataType dataType) {
                    // Non-null strings have each "," and "\n" replaced with "_", so "a,b\nc" is
                    // written as "a_b_c". Null values become CSVWriter.NULL_PLACE_HOLDER.
                    return (block, i) -> {
                        if (!block.isNull(i)) {
                            UTF8String str = block.getUTF8String(i);
                            // 替换csv中的逗号和换行符为下划线
                            return str.replace(separator, underline).replace(crlf, underline).toString();
                        }
                        return CSVWriter.NULL_PLACE_HOLDER;
                    };
                }
            };
        } else {
            return new CSVWriter.StringDataReaderTransformer() {
                @Override
                public BiFunction<DataColumn, Integer, String> visitErrable(SupportErrorDataType dataType) {
                    return visitNullable((NullableDataType) DataTypes.createNullable(dataType.getInnerDataType()));
                }
            };
        }
    }


    /**
     * Builds a fresh task on each call. A run that delivers no block throws "no block found", so
     * the benchmark records a query with an empty result as an error.
     */
    private static void execQuery(Transaction transaction, QueryTask node) {
        QueryTask task = QueryTask.createAutoUnique(node.getTaskName(), node.getRoot());
        AtomicBoolean blockPresent = new AtomicBoolean();
        Utils4Test.query(transaction, task, block -> blockPresent.set(true));
        if (!blockPresent.get()) throw new RuntimeException("no block found");
    }
}
