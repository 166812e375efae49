/*
 * Loads a query plan in JSON from a folder or zip archive, imports the tables it scans into a
 * local database from data files, then runs the rewritten plan and prints its output and timing.
 * runQuery drives the flow. It unpacks the source if needed and starts a local DB manager. It
 * walks the plan with resolveAndModifyJsonTable, whose callback calls checkAndImportData, and that
 * method feeds each data reader to importData. Once the manager is closed and any temporary folder
 * is deleted, printQuery starts the Driver on the same home path and runs the plan.
 * printStarRocksCreateTableSql stands apart from this flow: it renders a table description as
 * create-table DDL text.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.utils.Utils4Test;
import com.lorbenex.polars.api.utils.ZipUtils;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreClientFactory;
import com.lorbenex.polars.spi.data.tools.FormatPrinter;
import com.lorbenex.polars.spi.data.tools.TableReader;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.Utils;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiHiDataUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(HiHiDataUtils.class);

    public static final String QUERY_SUITE2_SUFFIX = ".suite2";

    /**
     * 运行写入数据到数据库里并运行查询
     */
    static void runQuery(String home, String tableSpace, String zipFile) throws Exception {
        DictionaryStoreClientFactory.turnOnAutoConvert();
        Path srcPath = Paths.get(zipFile);
        boolean needClean = false;
        Path dataSourceRoot;
        if (srcPath.toFile().isDirectory()) {
            dataSourceRoot = srcPath;
        } else {
            // A fresh random folder name keeps the extracted files from mixing with an existing
            // folder; needClean marks the folder for removal.
            dataSourceRoot = srcPath.toAbsolutePath().getParent().resolve(UUID.randomUUID().toString());
            ZipUtils.unZip(new File(zipFile), dataSourceRoot.toFile());
            needClean = true;
        }
        // The expected layout is xdb_dat/<schema>/<table> for table data and query.pls for the
        // plan JSON, both under the source root.
        Path dataFileFolder = dataSourceRoot.resolve("xdb_dat");
        File pls = dataSourceRoot.resolve("query.pls").toFile();
        String json;
        try {
            json = FileUtils.readFileToString(pls, StandardCharsets.UTF_8);
            PolarsOptions options = new PolarsOptions("xdb", Paths.get(home), System.getProperties());
            // Try-with-resources closes the manager before printQuery starts its own Driver on the
            // same home path.
            try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(options))) {
                manager.start();
                // Each scanned table is imported, then replaced in the plan by a copy with "ver"
                // set to 0; for example {"schema":"s","name":"t","ver":7} becomes
                // {"schema":"s","name":"t","ver":0}.
                json = resolveAndModifyJsonTable(json, table -> {
                    String schema = (String) table.get("schema");
                    String tableName = (String) table.get("name");
                    checkAndImportData(manager, tableSpace, schema, tableName, dataFileFolder);
                    LinkedHashMap<String, Object> newTable = new LinkedHashMap<>(table);
                    newTable.put("ver", 0L);
                    return newTable;
                });
            }
        } finally {
            // Only an extracted archive is removed; a folder passed in directly is never deleted.
            if (needClean) {
                FileUtils.deleteQuietly(dataSourceRoot.toFile());
            }
        }
        // Runs the rewritten JSON, so every imported table is read at version 0.
        printQuery(home, tableSpace, json);
    }

    /**
     * Makes sure the tablespace exists, then skips the import entirely if any snapshot of the
     * table is already present, so a rerun adds no duplicate data. importData writes each data
     * source found under dataFileFolder/schema/tableName in its own transaction. An IOException is
     * rethrown as IllegalStateException, which resolveAndModifyJsonTable catches and logs.
     */
    public static void checkAndImportData(DBManagerService dbManager, String tableSpace, String schema, String tableName, Path dataFileFolder) {
        Probe probe = Probe.create(dbManager);
        probe.ensureDefaultSpace(tableSpace, SpaceType.NORMAL);
        ProbeTransaction transaction = probe.begin(tableSpace);
        if (transaction.getLatestSnapTable(TableIdentifier.create(tableSpace, schema, tableName)).isPresent()) {
            LOGGER.info("table[{}] already exist, not data will be imported", tableName);
            return;
        }
        Path table = dataFileFolder.resolve(schema).resolve(tableName);
        // readTable calls back with a name and a block handler; every handler is imported under
        // the same schema and table name given here.
        TableReader.readTable(table, (name, handler) -> {
            try {
                importData(dbManager, tableSpace, schema, tableName, handler);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        transaction.commit();
        LOGGER.info("Data import of table[{}] completed", tableName);
    }


    /**
     * Adapts the Void-context handler to a Context iterator, passing null for every context, so it
     * can feed an IteratorDataSource. It creates the table from the handler's block meta, runs a
     * data flow from that source into the new table's latest snapshot, and commits its own
     * transaction.
     */
    private static void importData(DBManagerService manager, String tableSpace, String schema, String tableName, BlockIterator<Void> iteratorHandler) throws IOException {
        Probe probe = Probe.create(manager);
        ProbeTransaction transaction = probe.begin(tableSpace);
        BlockIterator<com.lorbenex.polars.io.Context> iterator = new BlockIterator<com.lorbenex.polars.io.Context>() {
            @Override
            public void open(Context context) {
                iteratorHandler.open(null);
            }

            @Override
            public boolean nextBlock(Context context) {
                return iteratorHandler.nextBlock(null);
            }

            @Override
            public Supplier<Optional<Block>> getCurrentBlock(Context context) {
                return iteratorHandler.getCurrentBlock(null);
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                return iteratorHandler.getBlockMeta();
            }

            @Override
            public void close() throws IOException {
                iteratorHandler.close();
            }
        };
        // The plan's only source is the wrapped iterator, and the handler's block meta gives the
        // source's schema.
        PlanNodeBuilder builder = PlanNodeBuilder.create(new IteratorDataSource(() -> iterator, iteratorHandler.getBlockMeta().get()));
        Optional<BlockMeta> meta = iteratorHandler.getBlockMeta();
        Preconditions.checkArgument(meta.isPresent(), "cannot get table meta from iterator");
        // The table definition comes from the block meta, placed under the given tablespace,
        // schema and name.
        SnapTable snapTable = Utils.TableSnap.covert(meta.get())
                .tablespace(tableSpace).setSchemaName(schema).name(tableName).build();
        transaction.createTable(schema, snapTable);
        // The latest snapshot is read after createTable in the same transaction, so the data flow
        // targets the table just created.
        transaction.executeAutoThrown(Statements.createDataFlow(
                builder.build(),
                transaction.getLatestSnapTable(TableIdentifier.create(tableSpace, schema, tableName)).get())
        );
        transaction.commit();
    }

    /**
     * Parses the plan and visits each entry in "rels" whose relOp contains "tablescan" or
     * "datasourcenode", ignoring case. A nested plan in "body" is rewritten recursively, while an
     * inline "table" map is replaced by the callback's result. Each "ctes" value is also treated
     * as a nested plan string and rewritten. "rels" must be present, or the loop fails with a
     * NullPointerException. LinkedHashMap keeps key order when the result is written back out.
     */
    public static String resolveAndModifyJsonTable(String json, Function<Map<String, Object>, Map<String, Object>> tableConsumer) {
        // ALLOW_NON_NUMERIC_NUMBERS lets tokens such as NaN and Infinity parse as numbers instead
        // of failing.
        ObjectMapper mapper = new ObjectMapper(JsonFactory.builder().configure(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS, true).build());
        Map<String, Object> o;
        try {
            o = mapper.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        List<Map<String, Object>> rels = (List<Map<String, Object>>) o.get("rels");
        for (Map<String, Object> jsonRel : rels) {
            // For example, "TableScanNode" lowercases to "tablescannode" and matches, and so does
            // "DataSourceNode".
            String type = ((String) jsonRel.get("relOp")).toLowerCase();
            if (type.contains("tablescan") || type.contains("datasourcenode")) {
                Object body = jsonRel.get("body");
                if (body != null) {
                    // Any body whose text contains "placeholder" is left untouched.
                    if (body.toString().contains("placeholder")) {
                        continue;
                    }
                    // The body is itself plan JSON; it is rewritten and stored back as a string,
                    // not as a nested object.
                    String newBody = resolveAndModifyJsonTable(body.toString(), tableConsumer);
                    jsonRel.put("body", newBody);
                } else {
                    Map<String, Object> table = (Map<String, Object>) jsonRel.get("table");
                    // A failing table is logged and keeps its original map, so one bad table does
                    // not stop the rest of the plan from being processed.
                    try {
                        jsonRel.put("table", tableConsumer.apply(table));
                    } catch (Exception e) {
                        LOGGER.error("Importing table:[" + table.get("name") + "]  got error\n" + Throwables.getStackTraceAsString(e));
                    }
                }
            }
        }
        Map<String, Object> ctes = (Map<String, Object>) o.get("ctes");
        if (ctes != null) {
            for (Map.Entry<String, Object> cte : ctes.entrySet()) {
                cte.setValue(resolveAndModifyJsonTable(cte.getValue().toString(), tableConsumer));
            }
        }
        try {
            return mapper.writeValueAsString(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the Driver in debug mode on home and runs the plan three times, each time with a
     * freshly built QueryTask and its own transaction. Each run prints the first result block,
     * then the elapsed milliseconds and the total row count. Driver.reset runs only when all three
     * runs finish without an exception.
     */
    private static void printQuery(String home, String tableSpace, String plsJson) {
        Driver.init(Config.newBuilder().setDebugMode().setServerHomePath(home).build());
        Session session = Driver.create();
        for (int i = 0; i < 3; i++) {
            AtomicLong size = new AtomicLong(0);
            QueryTask node = getQueryTask(plsJson);
            long startTime = System.currentTimeMillis();
            QueryTaskConfig.Builder configBuilder = QueryTaskConfig.newBuilder();
            // 4L * 1024 * 1024 * 1024 = 4,294,967,296 bytes (4 GiB); the long literal keeps the
            // product from overflowing int.
            configBuilder.setMemoryCapacity(4L * 1024 * 1024 * 1024);
            System.out.println("*** start pls");
            Transaction transaction = session.begin(tableSpace);
            // A one-element array lets the lambda change the flag, so only the first block of each
            // run is printed.
            boolean[] printed = {false};
            Utils4Test.query(transaction, node, configBuilder.build(), b -> {
                if (!printed[0]) {
                    printed[0] = true;
                    System.out.println(FormatPrinter.formatData(b, 20));
                }
                // size adds up getRowSize of every block the query returns.
                size.set(size.get() + b.getRowSize());
            });
            transaction.commit();
            System.out.println("*** end pls. time:" + (System.currentTimeMillis() - startTime) + " size:" + size.get());
        }
        Driver.reset();
    }

    /**
     * Setting the system property cte.expand=true selects fromJsonExpandCTE; by default plain
     * fromJson is used. The parsed task is then rebuilt through createAutoUnique from its name and
     * root.
     */
    private static QueryTask getQueryTask(String plsJson) {
        QueryTask node;
        boolean expandCTE = Boolean.parseBoolean(System.getProperty("cte.expand", "false"));
        if (expandCTE) {
            node = (QueryTask) com.lorbenex.polars.api.utils.Utils.fromJsonExpandCTE(plsJson);
        } else {
            node = (QueryTask) com.lorbenex.polars.api.utils.Utils.fromJson(plsJson);
        }
        node = QueryTask.createAutoUnique(node.getTaskName(), node.getRoot());
        return node;
    }

    /**
     * Emits DDL for a table named `JSY_<name>`, with one line per column giving its mapped type
     * and null or not null. The table is hash-distributed on the first column into 24 buckets with
     * replication_num 1. The text is also printed to stdout, and the table must have at least one
     * column.
     */
    public static String printStarRocksCreateTableSql(TableInfo tableInfo) {
        StringBuilder createTable = new StringBuilder();
        createTable.append("create table ").append('`').append("JSY_").append(tableInfo.name).append('`').append("\n(\n");
        Preconditions.checkArgument(tableInfo.columns.length > 0, "empty table: " + tableInfo.name);
        for (ColumnInfo column : tableInfo.columns) {
            // Bit, byte and bool map to int(1), int to int(4), long to int(8) and string to
            // varchar(50). Nullable and errable wrappers unwrap to their inner type.
            String type = column.getFieldType().getDataType().accept(new DataTypeVoidVisitor<String>() {
                @Override
                public String visitBit(BitDataType dataType) {
                    return "int(1)";
                }

                @Override
                public String visitByte(ByteDataType dataType) {
                    return "int(1)";
                }

                @Override
                public String visitBool(BoolDataType dataType) {
                    return "int(1)";
                }

                @Override
                public String visitInt(IntDataType dataType) {
                    return "int(4)";
                }

                @Override
                public String visitLong(LongDataType dataType) {
                    return "int(8)";
                }

                @Override
                public String visitFloat(FloatDataType dataType) {
                    return "float";
                }

                @Override
                public String visitDouble(DoubleDataType dataType) {
                    return "double";
                }

                @Override
                public String visitString(StringDataType dataType) {
                    return "varchar(50)";
                }

                @Override
                public String visitTime(TimeDataType dataType) {
                    return "time";
                }

                @Override
                public String visitTimestamp(TimestampDataType dataType) {
                    return "datetime";
                }

                @Override
                public String visitDate(DateDataType dataType) {
                    return "date";
                }

                @Override
                public String visitNullable(NullableDataType dataType) {
                    return dataType.getInnerDataType().accept(this);
                }

                @Override
                public String visitErrable(SupportErrorDataType dataType) {
                    return dataType.getInnerDataType().accept(this);
                }
            });
            // Nullability is read from the column's outer type, before any unwrapping.
            String restrictions = column.getFieldType().getDataType().isNullable() ? "null" : "not null";
            createTable.append('`').append(column.getName()).append('`').append("\t").append(type).append("\t").append(restrictions).append(",\n");
        }
        // Strips the ",\n" after the last column; for example "`a`\tint(4)\tnull,\n" ends as
        // "`a`\tint(4)\tnull".
        createTable.replace(createTable.length() - 2, createTable.length(), "");
        createTable.append("\n)\n");

        // The first column is used as the hash distribution key.
        createTable.append("ENGINE = OLAP COMMENT \"OLAP\"\n" +
                "    DISTRIBUTED BY HASH\n" +
                "(\n" +
                "    `")
                .append(tableInfo.columns[0].getName())
                .append("`\n")
                .append(") BUCKETS 24\n")
                .append("    PROPERTIES\n")
                .append("(\n")
                .append("    \"replication_num\" =\n")
                .append("    \"1\",\n")
                .append("    \"in_memory\" =\n")
                .append("    \"false\",\n")
                .append("    \"storage_format\" =\n")
                .append("    \"DEFAULT\"\n)");
        System.out.println(createTable);
        return createTable.toString();
    }
}
