/*
 * Compares each benchmark case's recent timing against its history by querying the latest result
 * table on a remote server. The constructor opens a direct-mode session to the ip and port in the
 * properties, checks it with an echo and ensures the table space exists. analyseData then builds
 * one relational query chosen by the model property, collects its blocks, prints them and returns
 * them. main feeds those blocks to a CIResultAnalyseResultWriter. Each query ends with an
 * analyseRes column of -1 for slower, 1 for faster and 0 otherwise.
 */
package com.lorbenex.polars.benchmark.analyse;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.benchmark.tools.XdbTools;
import com.lorbenex.polars.benchmark.writer.BenchmarkResultXDBWriter;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.tools.FormatPrinter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

public class BenchmarkXDBAnalyzer {

    public static String name = "T_POLARS";
    /**
     * Table space that the constructor creates when it is missing.
     */
    public static String tableSpace = "default_ts";

    private final Space space;
    private final Properties properties;

    /**
     * ip and port are required, and a non-numeric port throws NumberFormatException. An
     * unreachable server fails in getSession, so no instance exists without a working session.
     */
    private BenchmarkXDBAnalyzer(Properties properties) {
        this.properties = properties;
        String ip = Preconditions.checkNotNull(properties.getProperty("ip"));
        int port = Integer.parseInt(Preconditions.checkNotNull(properties.getProperty("port")));
        space = Space.create(getSession(ip, port));
        space.ensureTableSpace(tableSpace);
    }

    /**
     * The properties built here carry no model or categoryName, so analyseData uses the
     * lastDayWithHistory query with no category filter.
     */
    public static BenchmarkXDBAnalyzer create(String ip, int port) {
        Properties properties = new Properties();
        properties.put("ip", ip);
        properties.put("port", String.valueOf(port));

        return new BenchmarkXDBAnalyzer(properties);
    }

    public static BenchmarkXDBAnalyzer create(Properties properties) {
        return new BenchmarkXDBAnalyzer(properties);
    }

    private static void printInfo() {
        System.out.println(String.format("Analyse支持的配置:\n" +
                " 1 ip----查询的polars的ip\n" +
                " 2 port----对应ip的port\n" +
                " 3 model----暂支持'lastDayWithHistory' 'lastOnceWithHistory' 'otherEngine' 三种\n" +
                " 4 engineName----如果选择了otherEngine模式，需要配置engineName\n" +
                " 5 categoryName----查询此category的用例，不配置默认分析全部"));
    }

    /**
     * args[0] is the properties file to load and args[1] an existing folder for the CI summary.
     * The writer is built before the query runs, so a bad folder stops the run before any
     * analysis.
     */
    public static void main(String[] args) throws IOException {

        System.out.println("参数个数为二, 1 Analyse配置文件路径 2 结果输出路径");
        printInfo();

        Preconditions.checkArgument(args.length == 2, "参数个数不匹配");

        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(args[0])) {
            properties.load(in);
        }

        BenchmarkXDBAnalyzer benchmarkXDBAnalyzer = BenchmarkXDBAnalyzer.create(properties);

        CIResultAnalyseResultWriter ciResultAnalyseResultWriter
                = new CIResultAnalyseResultWriter(args[1]);

        ciResultAnalyseResultWriter.print(benchmarkXDBAnalyzer.analyseData());
    }

    /**
     * The echo is a round trip: if its result does not unwrap to an OperationResult, the
     * connection counts as failed and the check throws.
     */
    private Session getSession(String ip, int port) {
        Config.Builder builder = Config
                .newBuilder()
                .setDirectMode()
                .setServerIP(ip)
                .setServerPreferPort(port);

        Session session = Driver.createInstance(builder.build()).apply();
        Optional<OperationResult> ok = Commands.create(session).echo("OK").unwrap(OperationResult.class);

        Preconditions.checkArgument(ok.isPresent(), "与server端连接失败");

        return session;
    }

    /**
     * categoryName is read from the properties and may be null, which means no category filter.
     */
    public List<Block> analyseData() {
        return analyseData(properties.getProperty("categoryName"));
    }

    /**
     * The query runs in table space default_ts, and each returned block is printed to standard
     * output before the list is returned.
     */
    public List<Block> analyseData(String categoryName) {

        Wormhole wormhole = space.begin("default_ts");

        DataPipeline querySlow =
                wormhole.query(getQueryNode(wormhole, categoryName), "querySlow");
        List<Block> blocks = XdbTools.dataPipeline2List(querySlow);
        blocks.forEach(block -> System.out.println(FormatPrinter.formatData(block, Integer.MAX_VALUE)));
        return blocks;
    }

    private RelationNode getQueryNode(Wormhole wormhole, String categoryName) {
        // A missing model reads as the empty string and, like any unknown value, falls back to
        // lastDayWithHistory. That is the only mode that uses categoryName.
        switch (properties.getProperty("model", "")) {
            case "lastDayWithHistory": return getLastDayWithHistoryQueryNode(wormhole, categoryName);
            case "lastOnceWithHistory": return getLastOnceWithHistory(wormhole);
            case "otherEngine": return getOtherEngineQueryNode(wormhole);
            default: return getLastDayWithHistoryQueryNode(wormhole, categoryName);
        }
    }

    /**
     * Scores only the most recent run of each case. The first stage keys every row by runnerIp,
     * categoryName and caseName concatenated, then takes the latest startTime and the average of
     * measureTime/measureCount. The second scan joins each row to its key's aggregate and keeps
     * rows whose startTime equals lastTime. Unlike the other two modes, no errorInfo filter is
     * applied.
     */
    private RelationNode getLastOnceWithHistory(Wormhole wormhole) {

        // getLatestTable picks the newest table named BenchmarkResultXDBWriter.name. That table is
        // scanned twice: once for the aggregate and once for the rows to score.
        TableInfo default_ts = wormhole.getLatestTable(BenchmarkResultXDBWriter.name);

        // analyseRes is -1 when a run is over 10% above the average and also more than 500 away
        // from it. It is 1 when the run is over 10% below and more than 500 away, and 0 otherwise.
        // With avgTime 10000, a run of 11500 exceeds 11000 and differs by 1500, giving -1. With
        // avgTime 2000, a run of 2400 exceeds 2200 but differs by only 400, giving 0.
        RelationBuilder builder = RelationBuilder
                .create(new TableDataSource(RelationTable.create(default_ts)));

        // 聚合
        builder.addProject(builder.alias(
                        builder.formula("concatenate(runnerIp,categoryName,caseName)"), "uuid2"))
                .addProject(builder.alias(builder.formula("measureTime/measureCount"), "perMeasureTime"))
                .aggregate(
                        builder.groupKey("uuid2"),
                        builder.aggregateCall(
                                Operators.AGGREGATE_MAX,
                                builder.field("startTime"),
                                "lastTime"
                        ),
                        builder.aggregateCall(
                                Operators.AGGREGATE_AVG,
                                builder.field("perMeasureTime"),
                                "avgTime"
                        )
                )
                .project(builder.field("uuid2"), builder.field("lastTime"), builder.field("avgTime"))

                // 连接
                .scan(default_ts)
                .addProject(builder.alias(
                        builder.formula("concatenate(runnerIp,categoryName,caseName)"), "uuid1"))
                .join(JoinRelType.LEFT, builder.equals(builder.field(1, "uuid2"), builder.field("uuid1")))
                .filter(
                        builder.formula("startTime == lastTime")
                )
                .addProject(builder.alias(builder.formula("measureTime/measureCount"), "perMeasureTime"))
                .addProject(builder.alias(
                        builder.formula("ABS(perMeasureTime-avgTime)"), "perAndAvgDifference"))
                .addProject(
                        builder.alias(
                                builder.formula(
                                        "@ifs(" +
                                                "perMeasureTime>avgTime*1.1&&perAndAvgDifference>500," +
                                                "-1,perMeasureTime<avgTime*0.9&&perAndAvgDifference>500,1,0)"),
                                "analyseRes"));

        return builder.build();
    }

    /**
     * Scores every row of the latest T_ENGINE table against the history in the result table. The
     * history keeps only rows without errorInfo whose categoryEpoch lies within 24 'H' units of
     * NOW(), so the average covers that window only. Rows from the other engine are filtered
     * neither by time nor by lastTime.
     */
    private RelationNode getOtherEngineQueryNode(Wormhole wormhole) {

        TableInfo default_ts = wormhole.getLatestTable(BenchmarkResultXDBWriter.name);
        // This table must supply runnerIp, categoryName, caseName, measureTime and measureCount,
        // because its key and per-measure time are computed with the same formulas.
        TableInfo otherEngine = wormhole.getLatestTable("T_ENGINE");

        RelationBuilder builder = RelationBuilder
                .create(new TableDataSource(RelationTable.create(default_ts))); // 给定所有数据

        // 聚合
        builder.filter(
                        builder.formula("errorInfo = null")
                )
                .filter(builder.formula("DATESUBDATE(NOW(),TODATE(categoryEpoch),'H') <= 24"))
                .addProject(builder.alias(
                        builder.formula("concatenate(runnerIp,categoryName,caseName)"), "uuid2"))
                .addProject(builder.alias(builder.formula("measureTime/measureCount"), "perMeasureTime"))
                .aggregate(
                        builder.groupKey("uuid2"),
                        builder.aggregateCall(
                                Operators.AGGREGATE_AVG,
                                builder.field("perMeasureTime"),
                                "avgTime"
                        ),
                        builder.aggregateCall(
                                Operators.AGGREGATE_MAX,
                                builder.field("startTime"),
                                "lastTime"
                        )
                )
                .project(builder.field("uuid2"), builder.field("avgTime"), builder.field("lastTime"))
                .scan(otherEngine)
                .addProject(builder.alias(
                        builder.formula("concatenate(runnerIp,categoryName,caseName)"), "uuid1"))
                .addProject(builder.alias(builder.formula("measureTime/measureCount"), "perMeasureTime"))
                .join(JoinRelType.LEFT, builder.equals(builder.field(1, "uuid2"), builder.field("uuid1")))
                .addProject(builder.alias(
                        builder.formula("ABS(perMeasureTime-avgTime)"), "perAndAvgDifference"))
                .addProject(
                        builder.alias(
                                builder.formula(
                                        "@ifs(" +
                                                "perMeasureTime>avgTime*1.1&&perAndAvgDifference>500," +
                                                "-1,perMeasureTime<avgTime*0.9&&perAndAvgDifference>500,1,0)"),
                                "analyseRes"));
        return builder.build();
    }

    /**
     * Scores every run inside the 24 'H' window on categoryEpoch against its case's average over
     * the whole error-free history. The optional category filter and the errorInfo filter come
     * before the aggregate, so they shape only the history side. The rescanned rows are limited by
     * the time window after the join.
     */
    private RelationNode getLastDayWithHistoryQueryNode(Wormhole wormhole, String categoryName) {

        TableInfo default_ts = wormhole.getLatestTable(BenchmarkResultXDBWriter.name);

        RelationBuilder builder = RelationBuilder // 聚合
                .create(new TableDataSource(RelationTable.create(default_ts))); // 给定所有数据

        // A null categoryName adds no filter, so every category feeds the averages.
        if (categoryName != null) {
            addFilterSuiteName(builder, categoryName);
        }

        builder.filter(
               builder.formula("errorInfo = null")
        )
                .addProject(builder.alias(
                        builder.formula("concatenate(runnerIp,categoryName,caseName)"), "uuid2"))
                .addProject(builder.alias(builder.formula("measureTime/measureCount"), "perMeasureTime"))
                .aggregate(
                        builder.groupKey("uuid2"),
                        builder.aggregateCall( // 平均
                                Operators.AGGREGATE_AVG,
                                builder.field("perMeasureTime"),
                                "avgTime"
                        ),
                        builder.aggregateCall( // 最大时间，即最近一次执行结果
                                Operators.AGGREGATE_MAX,
                                builder.field("startTime"),
                                "lastTime"
                        )
                )
                .project(builder.field("uuid2"), builder.field("avgTime"), builder.field("lastTime"))

                // 连接
                .scan(default_ts)
                .addProject(builder.alias(
                        builder.formula("concatenate(runnerIp,categoryName,caseName)"), "uuid1"))
                .addProject(builder.alias(builder.formula("measureTime/measureCount"), "perMeasureTime"))
                .join(JoinRelType.LEFT, builder.equals(builder.field(1, "uuid2"), builder.field("uuid1")))
                .filter(builder.formula("DATESUBDATE(NOW(),TODATE(categoryEpoch),'H') <= 24"))
                .addProject(builder.alias(
                        builder.formula("ABS(perMeasureTime-avgTime)"), "perAndAvgDifference"))
                .addProject(
                        builder.alias(
                                builder.formula(
                                        "@ifs(" +
                                                "perMeasureTime>avgTime*1.1&&perAndAvgDifference>500," +
                                                "-1,perMeasureTime<avgTime*0.9&&perAndAvgDifference>500,1,0)"),
                                "analyseRes"));

        return builder.build();
    }

    /**
     * The name is placed between single quotes as a literal in the formula text.
     */
    private void addFilterSuiteName(RelationBuilder builder, String categoryName) {
        builder.filter(
                builder.formula("categoryName = '" + categoryName + "'")
        );
    }
}
