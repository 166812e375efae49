/*
 * Reads replay files ending in .pls, turns each into the text of its task's explain plan, and
 * appends (file name, plan text) rows to table T_PLSIFO in table space default_ts. main reads its
 * settings from system properties and calls initServer before checkMeta and the import paths,
 * because all of them use the static session and space that initServer sets. checkMeta creates the
 * table once if it is missing. importPls and batchImportPls build one block of rows and hand it to
 * writeData, which appends it inside a wormhole and makes at most two attempts. A visitor also
 * scores relation trees by adding a fixed amount per operator kind to a shared counter.
 */
package com.lorbenex.polars.benchmark.analyse;

import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.WriterContextImpl;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.relation.Aggregate;
import com.lorbenex.polars.api.relation.Cache;
import com.lorbenex.polars.api.relation.CacheTableScan;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.Filter;
import com.lorbenex.polars.api.relation.Join;
import com.lorbenex.polars.api.relation.Limit;
import com.lorbenex.polars.api.relation.Project;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.Sort;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.relation.Union;
import com.lorbenex.polars.api.relation.Unnest;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.api.relation.Window;
import com.lorbenex.polars.api.relation.WindowBI;
import com.lorbenex.polars.api.relation.tools.RelWriterImpl;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * All state lives in static fields set by main and its helpers, and no method synchronizes on it,
 * so only one thread should drive this class at a time.
 */
@NotThreadSafe
public class PlsExplainer {

    /**
     * Set by initServer and null until then, so every step that talks to the server must run after
     * it.
     */
    private static Session session;
    /**
     * Built from session in initServer; checkMeta and writeData open wormholes on it for table
     * space default_ts.
     */
    private static Space space;

    /**
     * Makes checkMeta a one-time step per process; it is set to true before the table check runs,
     * so a failure during that check is not retried by a later call.
     */
    private static boolean isChecked = false;

    /**
     * Target table for all writes; the name is fixed, and checkMeta creates the table with
     * columnInfos if it does not yet exist.
     */
    private static String tableName = "T_PLSIFO";
    /**
     * Row layout of the target table: every row appended by importPls or batchImportPls is {file
     * name, explain text}, in this order.
     */
    private static ColumnInfo[] columnInfos = new ColumnInfo[] {
            ColumnInfo.column("plsName", DataTypes.NULLABLE_STRING),
            ColumnInfo.column("explain", DataTypes.NULLABLE_STRING)
    };


    /**
     * Needs the four system properties type, ip, port and path. If any one is missing, usage is
     * printed and the process exits with status -1; port must parse as an int, or parseInt throws
     * before any connection is tried.
     */
    public static void main(String[] args){
        String type = System.getProperty("type");
        String ip = System.getProperty("ip");
        String port = System.getProperty("port");
        String path = System.getProperty("path");

        System.out.println("The parameters you entered:");
        System.out.println("type: " + type);
        System.out.println("ip: " + ip);
        System.out.println("port: " + port);
        System.out.println("path: " + path);

        if (type == null || ip == null || port == null || path == null){
            printInfo();
            System.exit(-1);
        }

        // The connection comes first because checkMeta and both import paths use the session and
        // space set here.
        initServer(ip, Integer.parseInt(port));
        checkMeta();

        // imp imports the single file at path, and bimp every .pls file in the folder at path. Any
        // other type only prints usage, after the connection and table check have already run, and
        // main then returns normally.
        switch (type){
            case "imp" :
                importPls(new File(path));
                break;
            case "bimp":
                batchImportPls(new File(path));
                break;
            default:
                printInfo();
        }
    }

    /**
     * Makes sure table space default_ts exists and holds the target table, creating it as a
     * clustered XDB table when getLatestTable0 finds none. The wormhole is committed whether or
     * not a table was created.
     */
    private static void checkMeta(){
        if (isChecked) return;
        isChecked = true;
        space.ensureTableSpace("default_ts");
        Wormhole wormhole = space.begin("default_ts");
        if (! wormhole.getLatestTable0(tableName).isPresent()){
            space.createTable(TableInfo.create("default_ts", tableName
                    , columnInfos, 0,
                    System.currentTimeMillis(), TableInfo.TableType.XDB, TableInfo.StorageType.CLUSTER
            ));
        }
        wormhole.commit();
    }

    /**
     * Writes one row for one file. Unlike the batch path, an exception from replay or explain is
     * not caught here: it propagates out of main and nothing is written.
     */
    private static void importPls(File file){
        BlockBuilder dataColumnBuilders = BlockBuilder.create(BlockMeta.create(columnInfos));
        dataColumnBuilders.appendRow(new Object[] {file.getName(),pls2Explain(file)});
        writeData(dataColumnBuilders.build());
    }

    /**
     * A file that fails to replay or explain is printed and skipped, so one bad file does not stop
     * the batch. All good rows go into one block and are written once. The path must be an existing folder.
     */
    private static void batchImportPls(File folder){
        Preconditions.checkArgument(folder.isDirectory());
        BlockBuilder dataColumnBuilders = BlockBuilder.create(BlockMeta.create(columnInfos));
        // Picks only names ending in .pls, compared case-sensitively; subfolders are not searched.
        File[] plses = folder.listFiles((dir, name) -> name.endsWith(".pls"));

        for (File pls : plses) {
            try {
                String explain = pls2Explain(pls);
                dataColumnBuilders.appendRow(new Object[] {pls.getName(), explain});
            } catch (Exception e){
                System.out.println(e);
            }

        }
        // Called even when every file failed; writeData then returns at once because the block has
        // no rows.
        writeData(dataColumnBuilders.build());
    }

    /**
     * Replays the recorded task from the file and has it explain itself into a RelWriterImpl that
     * prints into an in-memory StringWriter. The text comes from writer.asString, given the same
     * context object that was passed to explain.
     */
    private static String pls2Explain(File plsFile){
        Task replay = TaskRecord.replay(plsFile.toPath());
        //返回Task的Explain信息
        StringWriter stringWriter = new StringWriter();
        RelWriterImpl writer = new RelWriterImpl(new PrintWriter(stringWriter));
        WriterContext context = new WriterContextImpl();
        replay.explain(writer, context);
        return writer.asString(context);
    }

    private static String plsSubStep(File plsFile){
        Task replay = TaskRecord.replay(plsFile.toPath());

        AtomicLong theoryTime = new AtomicLong(0);
        //获得Task的Relation
        RelationNode relationNode = getRelationNode(replay);
        relationNode.accept(new RelationStepGetter());

        return null;
    }

    /**
     * Walks a relation tree depth-first, visiting each node before its inputs, and lets
     * RelationStepGetter add each node's amount to the shared counter. Example: a Join whose
     * inputs are a Filter over a TableScan and a plain TableScan adds 1000, then 400, then 0 and
     * 0, leaving 1400. A Values or Unnest node anywhere in the tree throws
     * UnsupportedOperationException.
     */
    private static void traverseRelationNode(RelationNode relationNode, AtomicLong theoryTime){
        relationNode.accept(new RelationStepGetter(), theoryTime);
        if (! relationNode.getInputs().isEmpty()){
            relationNode.getInputs().stream().forEach(input -> traverseRelationNode(input, theoryTime));
        }
    }

    /**
     * A QueryTask gives its root directly, and an ETLTask gives the root of its data flow's
     * transformation when one is present. Any other task type, or an ETLTask with no root, falls
     * through to the RuntimeException.
     */
    private static RelationNode getRelationNode(Task task){
        if ( task instanceof QueryTask){
            return ((QueryTask)task).getRoot();
        } else if (task instanceof ETLTask){
            Optional<RelationNode> root = ((ETLTask) task).getDataFlow().getTransformation().getRoot();
            if (root.isPresent()){
                return root.get();
            }
        }

        throw new RuntimeException("Task: " + task.toString() + " 获取不到Relation");
    }

    /**
     * Prints usage, including the -Dtype=X -Dip=X -Dport=X -Dpath=X launch template, with imp and
     * bimp as the accepted type values.
     */
    public static void printInfo(){
        System.out.println("\n参数有误，使用说明如下:\n");
        System.out.println("将Pls文件转换为便于阅读的方式存储在Polars中,表名暂时不支持指定(默认表空间为default_rs)");
        System.out.println("参数");
        System.out.println("type: [imp,bimp] 导入,批量导入导出");
        System.out.println("ip：polars地址");
        System.out.println("port：polars端口");
        System.out.println("path: 存放pls文件路径");
        System.out.println("启动参数template:-Dtype=X -Dip=X -Dport=X -Dpath=X");
    }

    /**
     * Opens a direct-mode session to ip:port and checks that it works by sending an echo of OK. If
     * no OperationResult comes back, checkArgument throws with the given message and space is
     * never set.
     */
    private static void initServer(String ip,int port){

        Config.Builder builder = Config.newBuilder()
                .setDirectMode()
                .setServerIP(ip)
                .setServerPreferPort(port);

        session = Driver.createInstance(builder.build()).apply();
        Optional<OperationResult> ok = Commands.create(session).echo("OK").unwrap(OperationResult.class);
        Preconditions.checkArgument(ok.isPresent(), "与server端连接失败");

        space = Space.create(session);
    }

    /**
     * Appends the block to the target table through an ETL task inside a wormhole, making at most
     * two attempts. A failed attempt is rolled back and its stack trace printed; after a second
     * failure the method returns without throwing.
     */
    private static void writeData(Block block){
        // An empty block, for example from a batch in which every file failed, starts no wormhole
        // and no task.
        if (block.getRowSize() == 0){
            return;
        }

        for (int i = 0 ;i<2 ;i++){
            Wormhole wormhole = space.begin("default_ts");
            try {

                // The latest table version is read inside each attempt, so a retry uses the
                // version current at that moment rather than the one the failed attempt saw.
                long version = wormhole.getLatestTable(tableName).version;
                // A random UUID gives each write its own task name; Destination.Type.APPEND adds
                // the rows to those already in the table.
                wormhole.syncWrite(new ETLTask("plsExplain_write_" + UUID.randomUUID().toString()
                        , DataFlow.create(
                        Transformation.create(
                                RelationBuilder.create(new BlockDataSource("none", block)).build()
                        ),
                        Destination.create(tableName, version, Destination.Type.APPEND))));
                wormhole.commit();
            } catch (Exception e){
                wormhole.rollback();
                e.printStackTrace();
                continue;
            }
            // Reached only after a successful commit; a failed attempt skips this break through
            // continue.
            break;
        }

    }


    /**
     * Visitor that adds a fixed amount per node kind to the AtomicLong passed as context: 400 for
     * Filter, Sort and Aggregate, 600 for Union, 1000 for Join, and nothing for scans, data
     * sources, Project, Limit, Window, WindowBI and Cache. Values and Unnest are rejected with
     * UnsupportedOperationException. It scores only the node it is given; recursion into inputs is
     * left to traverseRelationNode.
     */
    private static class RelationStepGetter implements RelationVisitor<Void, AtomicLong> {
        @Override
        public Void visitTableScan(TableScan scan, AtomicLong theoryTime) {
            theoryTime.addAndGet(0);
            return null;
        }

        @Override
        public Void visitCacheScan(CacheTableScan cacheTableScan, AtomicLong context) {
            context.addAndGet(0);
            return null;
        }

        @Override
        public Void visitDataSource(DataSourceNode dataSourceNode, AtomicLong context) {
            context.addAndGet(0);
            return null;
        }

        @Override
        public Void visitProject(Project project, AtomicLong theoryTime) {
            return null;
        }

        @Override
        public Void visitFilter(Filter filter, AtomicLong theoryTime) {
            theoryTime.addAndGet(400);
            return null;
        }

        @Override
        public Void visitLimit(Limit limit, AtomicLong theoryTime) {
            theoryTime.addAndGet(0);
            return null;
        }

        @Override
        public Void visitSort(Sort sort, AtomicLong theoryTime) {
            theoryTime.addAndGet(400);
            return null;
        }

        @Override
        public Void visitUnion(Union union, AtomicLong theoryTime) {
            theoryTime.addAndGet(600);
            return null;
        }

        @Override
        public Void visitJoin(Join join, AtomicLong theoryTime) {
            theoryTime.addAndGet(1000);
            return null;
        }

        @Override
        public Void visitValues(Values values, AtomicLong theoryTime) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Void visitAggregate(Aggregate aggregate, AtomicLong theoryTime) {
            theoryTime.addAndGet(400);
            return null;
        }

        @Override
        public Void visitUnnest(Unnest unnest, AtomicLong theoryTime) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Void visitWindowBI(WindowBI relationNodes, AtomicLong theoryTime) {
            return null;
        }

        @Override
        public Void visitWindow(Window relationNodes, AtomicLong theoryTime) {
            return null;
        }

        @Override
        public Void visitCache(Cache cache, AtomicLong theoryTime) {
            return null;
        }
    }

}
