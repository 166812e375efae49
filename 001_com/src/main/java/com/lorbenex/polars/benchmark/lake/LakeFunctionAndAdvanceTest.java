/*
 * A command-line benchmark that connects to a Polars server in direct mode and, depending on the
 * configured run mode, bulk-writes synthetic rows into one fixed lake table, scans that table and
 * counts its rows, prints its table properties, or sets table properties taken from JVM system
 * properties. main must load LakeTestConfig before anything else, because the server address, mode
 * and sizes all come from it. Writes use a fresh LakeWriter per batch, fed by generateData, whose
 * row values must line up with testDataInfo, the schema also used to create the table. Every mode
 * works on the shared static table identifier.
 */
package com.lorbenex.polars.benchmark.lake;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.AppendLakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.LakeWriter;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.data.tools.BlockConstructPrinter;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.DataPipelineConsumerTool;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class LakeFunctionAndAdvanceTest {
    /**
     * The single table every mode acts on; its string form is also spliced into the SQL text built
     * by the showProp and alterProp modes.
     */
    private static TableIdentifier tableIdentifier = TableIdentifier.create("default_db", "default_schema", "testFinePoint");

    public static void main(String[] args) throws Exception {
        System.out.println(helpInfo());
        // Exactly one argument, the config file path, is accepted; any other count fails here,
        // after the help text has been printed.
        Preconditions.checkArgument(args.length == 1, "Need 1 args, config path");
        // Must run before any LakeTestConfig getter is used; until then they return the field
        // defaults (null strings, zero numbers).
        LakeTestConfig.init(args[0]);
        Session session = getSession(LakeTestConfig.getPolarsIp(), LakeTestConfig.getPolarsPort());
        switch (LakeTestConfig.getRunMode()) {
            case "write":
                long cost = runWriteMode(session, LakeTestConfig.getRowSize(), LakeTestConfig.getPerCommitSize());
                System.out.println(String.format("Write %s rows, per commit %s rows, cost %sms", LakeTestConfig.getRowSize(), LakeTestConfig.getPerCommitSize(), cost));
                break;
            case "read":
                Pair<Long, Long> res = runReadMode(session);
                System.out.println(String.format("Read %s rows, cost %sms", res.getKey(), res.getValue()));
                break;
            case "showProp":
                showPropMode(session);
                break;
            case "alterProp":
                // Every JVM system property whose name starts with "polars." becomes a table
                // property with that prefix removed; for example -Dpolars.foo=bar gives foo=bar,
                // because substring(7) drops the seven characters of "polars.".
                Properties properties = System.getProperties();
                Map<String, String> config = new HashMap<>();
                properties.forEach((k, v) -> {
                    if (k.toString().startsWith("polars.")) {
                        config.put(k.toString().substring(7), v.toString());
                    }
                });
                alterTablePropMode(session, config);
                break;
            default:
                throw new UnsupportedOperationException(LakeTestConfig.getRunMode());
        }
        // Reached only when the chosen mode finished without throwing, so the process ends with
        // status 0.
        System.exit(0);
    }

    /**
     * Builds a direct-mode client configuration pointing at the given address and port, then opens
     * a session from it.
     */
    private static Session getSession(String polarsIp, int polarsPort) {
        Config.Builder builder = Config.newBuilder()
                .setDirectMode()
                .setServerIP(polarsIp)
                .setServerPreferPort(polarsPort);
        return Driver.createInstance(builder.build()).apply();
    }

    private static String helpInfo() {
        return "Config file must need property\n" +
                "1    polarsIP\n" +
                "2    polarsPort\n" +
                "3    runMode\n" +
                "Each mode need args\n" +
                "write        rowSize,perCommitSize\n" +
                "read         \n" +
                "showProp     \n" +
                "alterProp    system.property";
    }

    /**
     * Writes rowSize rows in batches of at most perCommitSize, each batch with its own writer and
     * commit, and returns the wall-clock milliseconds the loop took. The table is created from
     * testDataInfo, with no partition fields and no options, if it does not yet exist. A failed
     * append is printed and rolled back without advancing currentNumber, so the same batch is
     * tried again. With rowSize 0 (the config default) the loop body never runs.
     */
    private static long runWriteMode(Session session, long rowSize, long perCommitSize) throws Exception {
        LakeBaseOperation lakeBaseOperation = session.getLakeBaseOperation();
        // The operation object is started before any table call and closed only after the loop;
        // table creation and setup happen before the timer starts.
        lakeBaseOperation.start(5000L);
        lakeBaseOperation.createTableIfNotExisted(tableIdentifier, testDataInfo(), new PartitionField[0], new HashMap<>());
        long currentNumber = 0;
        long start = System.currentTimeMillis();
        while (currentNumber < rowSize) {
            LakeWriter writer = lakeBaseOperation.createWriter(tableIdentifier, new AppendLakeWriteInfo(), new HashMap<>());
            writer.init();
            // Clips the last batch to what remains: rowSize 2500 with perCommitSize 1000 gives
            // batches of 1000, 1000 and 500.
            long needWriteRowSize = Math.min(perCommitSize, rowSize - currentNumber);
            Future<AppendBlockResult> append = writer.append(generateData(needWriteRowSize));
            // Blocks until the append finishes, so the measured time includes waiting for the
            // server.
            AppendBlockResult appendBlockResult = append.get();
            if (!appendBlockResult.isOk()) {
                System.out.println(appendBlockResult.getFailedInfo().get().getFailedInfo());
                writer.rollback();
            } else {
                writer.commit("-1");
                // The count advances only after a successful commit, so rolled-back rows are never
                // counted toward rowSize.
                currentNumber += needWriteRowSize;
                System.out.println("write number " + currentNumber);
            }
        }
        long end = System.currentTimeMillis();
        lakeBaseOperation.close();
        return end - start;
    }

    /**
     * Reads the whole table through a relation query and returns a pair of total rows and elapsed
     * milliseconds. The table lookup and wormhole setup happen before the timer starts, so only
     * the query and its consumption are timed. An AtomicLong holds the running total because the
     * consumer lambda cannot assign to a local long.
     */
    private static Pair<Long, Long> runReadMode(Session session) throws Exception {
        TableInfo tableInfo = session.getLakeBaseOperation().getTableInfo(tableIdentifier).get();
        Space space = Space.create(session);
        Wormhole wormhole = space.begin("default_ts");
        long start = System.currentTimeMillis();
        AtomicLong rowSize = new AtomicLong(0);
        RelationBuilder relationBuilder = RelationBuilder.create(new TableDataSource(RelationTable.create(tableInfo)));
        // A random UUID suffix gives each run's query a distinct task name.
        DataPipeline queryTask = wormhole.query(relationBuilder.build(), "queryLakeTask_" + UUID.randomUUID());
        DataPipelineConsumerTool.consumerDataPipeline(queryTask, block -> {
            rowSize.addAndGet(block.getRowSize());
        });
        long end = System.currentTimeMillis();
        return new Pair<>(rowSize.get(), end - start);
    }

    /**
     * Runs SHOW TBLPROPERTIES on the shared table and prints each result block. On failure it
     * throws IllegalStateException, wrapping the reported exception when one is present and
     * otherwise using a fixed message.
     */
    private static void showPropMode(Session session) throws Exception {
        StatementResult statementResult = session.getLakeBaseOperation().executeSql(String.format("SHOW TBLPROPERTIES %s", tableIdentifier.toString()), "queryMeta_" + UUID.randomUUID());
        if (!statementResult.ok()) {
            if (statementResult.getFailedException().isPresent()) {
                throw new IllegalStateException(statementResult.getFailedException().get());
            } else {
                throw new IllegalStateException("Query table properties failed");
            }
        } else {
            DataPipeline dataPileLine = statementResult.getDataPileLine();
            DataPipelineConsumerTool.consumerDataPipeline(dataPileLine, block -> {
                System.out.println(BlockConstructPrinter.print(block));
            });
        }
    }

    /**
     * Sets the given properties on the shared table with one ALTER TABLE statement. Entries are
     * joined as 'k'='v' pairs, e.g. {a=1, b=2} becomes 'a'='1','b'='2', in the map's iteration
     * order; an empty map produces an empty parenthesised list. A failed statement throws
     * IllegalStateException.
     */
    private static void alterTablePropMode(Session session, Map<String, String> properties) {
        StringJoiner stringJoiner = new StringJoiner(",");
        properties.forEach((k, v) -> {
            stringJoiner.add(String.format("'%s'='%s'", k, v));
        });
        StatementResult statementResult = session.getLakeBaseOperation().executeSql(String.format("ALTER TABLE %s SET TBLPROPERTIES (%s)", tableIdentifier, stringJoiner.toString()), "alterProp_" + UUID.randomUUID());
        if (!statementResult.ok()) {
            if (statementResult.getFailedException().isPresent()) {
                throw new IllegalStateException("Alter table property failed", statementResult.getFailedException().get());
            } else {
                throw new IllegalStateException("Alter table property failed");
            }
        }
    }

    /**
     * Builds one block of rowSize rows in the testDataInfo layout. The JSON body is built once per
     * call, so every row in a block carries the same body string; only the uuid and time values
     * differ from row to row.
     */
    private static Block generateData(long rowSize) {
        ColumnInfo[] columnInfos = testDataInfo();
        Random random = new Random();
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode objectNode = objectMapper.createObjectNode();
        objectNode.put("traceId", UUID.randomUUID().toString());
        objectNode.put("dagId", UUID.randomUUID().toString());
        objectNode.put("tableId", UUID.randomUUID().toString());
        objectNode.put("tableName", UUID.randomUUID().toString());
        objectNode.put("userName", UUID.randomUUID().toString());
        objectNode.put("beginTime", new Date().toString());
        objectNode.put("endTime", new Date().toString());
        objectNode.put("type", "analyse");
        // The rows field is random in the range 0 to 9,999,999, since nextInt excludes its bound.
        objectNode.put("rows", random.nextInt(10000000));
        objectNode.put("preTableIds", UUID.randomUUID().toString());
        BlockBuilder blockBuilder = BlockBuilder.create(BlockMeta.create(columnInfos));
        for (long i = 0; i < rowSize; i++) {
            // Seventeen values, one per column and in the same order as testDataInfo; adding,
            // removing or reordering a column requires changing both places.
            blockBuilder.appendRow(new Object[]{
                    UUID.randomUUID().toString(),
                    (double) System.currentTimeMillis(),
                    "biFullVersion",
                    objectNode.toString(),
                    "cloudVersion",
                    "",
                    0,
                    0,
                    "-9999",
                    "XS03",
                    "",
                    0,
                    -1,
                    "",
                    "",
                    "single_update",
                    ""
            });
        }
        return blockBuilder.build();
    }

    /**
     * The schema shared by table creation and data generation. Only uuid and time are declared
     * without a nullable type; every other column is nullable.
     */
    private static ColumnInfo[] testDataInfo() {
        return new ColumnInfo[]{
                ColumnInfo.column("uuid", DataTypes.STRING),
                ColumnInfo.column("time", DataTypes.DOUBLE),
                ColumnInfo.column("biFullVersion", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("body", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("cloudVersion", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("comment", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("consume", DataTypes.createNullable(DataTypes.DOUBLE)),
                ColumnInfo.column("finish", DataTypes.createNullable(DataTypes.DOUBLE)),
                ColumnInfo.column("frFullVersion", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("id", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("ip", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("memory", DataTypes.createNullable(DataTypes.DOUBLE)),
                ColumnInfo.column("source", DataTypes.createNullable(DataTypes.DOUBLE)),
                ColumnInfo.column("text", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("title", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("type", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("username", DataTypes.createNullable(DataTypes.STRING))
        };
    }
}
