/*
 * Runs a query task saved as JSON against a local engine instance, first copying any table the
 * task names but the local table space lacks from a remote source over gRPC. main reads system
 * properties, loads the task file, and passes its bytes to autoExecution with a consumer that
 * discards results. autoExecution parses the task, gathers the table names from the same JSON,
 * imports the missing tables, and then passes the tree to updateVersion. updateVersion uses
 * ReplaceTable to pin every table scan and table data source to the latest local version. It then
 * queries the rewritten task and counts the rows returned, and the sessions and driver are closed
 * in a finally block.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.relation.Aggregate;
import com.lorbenex.polars.api.relation.Cache;
import com.lorbenex.polars.api.relation.CacheTableScan;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.Filter;
import com.lorbenex.polars.api.relation.Join;
import com.lorbenex.polars.api.relation.Limit;
import com.lorbenex.polars.api.relation.Project;
import com.lorbenex.polars.api.relation.RelationFactory;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.Sort;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.relation.Union;
import com.lorbenex.polars.api.relation.Unnest;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.api.relation.Window;
import com.lorbenex.polars.api.relation.WindowBI;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.api.utils.Utils4Test;
import com.lorbenex.polars.client.GRPCSession;
import com.lorbenex.polars.client.LocalBlockClient;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.server.operation.cmd.AutoExpImpTool;
import com.lorbenex.polars.spi.data.Block;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public class SunGlass {
    private static final Logger LOGGER = LoggerFactory.getLogger(SunGlass.class);
    public static void main(String[] args) throws IOException {
        String type = System.getProperty("type");
        String home = System.getProperty("polars.home");
        String tableSpace = System.getProperty("tableSpace");
        String path = System.getProperty("path");
        //备端地址
        String ip = System.getProperty("sourceIP");
        //备端端口
        String port = System.getProperty("sourcePort");
        //备端表空间
        String sourceTableSpace = System.getProperty("sourceTableSpace");

        System.out.println("The parameters you entered:");
        System.out.println("type: " + type);
        System.out.println("home: " + home);
        System.out.println("tableSpace: " + tableSpace);
        System.out.println("path: " + path);
        System.out.println("ip: " + ip);
        System.out.println("port: " + port);
        System.out.println("sourcetableSpace: " + sourceTableSpace);

        // Only these four properties are checked here; the source address, port and table space
        // may still be null at this point.
        if (type == null || home == null || tableSpace == null || path == null) {
            printInfo();
            // The process ends with a nonzero status before the task file is touched.
            System.exit(-1);
        }
        // The whole task file is read into memory, since autoExecution works from a byte array.
        byte[] bytes = FileUtils.readFileToByteArray(new File(path));

        // The empty consumer means rows are only counted in autoExecution's summary line, not
        // printed.
        autoExecution(home, tableSpace, bytes, ip, port, sourceTableSpace, b -> {
        });
    }


    public static void autoExecution(String home, String tableSpace, byte[] executionData, String ip, String port, String sourceTableSpace, Consumer<Block> blockConsumer) throws IOException {
        // The local engine always asks for port 10608 and runs in debug mode under the given home
        // path.
        Config build = Config.newBuilder().setDebugMode().setServerPreferPort(10608).setServerHomePath(home).build();
        Driver local = Driver.createInstance(build);
        Session localSession = local.apply();
        Driver sourceDriver = null;
        Session dataSession = null;


        try {
            // The bytes are decoded as UTF-8 twice: once into the task tree here, and once more so
            // jsonTableConsume can walk the raw JSON for table names.
            QueryTask node = Utils.fromJson(new String(executionData, StandardCharsets.UTF_8));
            List<String> tableNames = new ArrayList<>();
            AutoExpImpTool.jsonTableConsume(new String(executionData, StandardCharsets.UTF_8), new BiConsumer<String, String>() {
                @Override
                public void accept(String s, String s2) {
                    // Only the callback's second argument is used as the table name; the first is
                    // ignored.
                    System.out.println("PLS contain table:" + s2);
                    tableNames.add(s2);
                }
            });
            Space localSpace = new Space(localSession);
            // The table space must exist before begin can open a wormhole on it.
            localSpace.ensureTableSpace(tableSpace);
            Wormhole localWormhole = localSpace.begin(tableSpace);
            // The port is parsed here even when no table is missing, so a null or non-numeric
            // sourcePort fails with NumberFormatException before any table is checked.
            Config.Builder builder = Config.newBuilder().setServerIP(ip).setServerPreferPort(Integer.parseInt(port));
            for (int i = 0; i < tableNames.size(); i++) {
                String name = tableNames.get(i);
                // A table counts as present when getLatestTable0 yields a value; otherwise it is
                // imported under the same name.
                if (!localWormhole.getLatestTable0(name).isPresent()) {
                    System.out.println("Local polars need to read table:" + name + " from source");
                    // The remote session is created lazily on the first missing table and reused
                    // for the rest, so no connection is made when everything is local.
                    if (dataSession == null) {
                        dataSession = new GRPCSession(new LocalBlockClient(builder.build(), Integer.parseInt(port)));
                    }
                    // Copies the named table from the source table space into the local table
                    // space, keeping the name.
                    AutoExpImpTool.dump(dataSession, sourceTableSpace, name, localSession, tableSpace, name);
                } else {
                    System.out.println("Local polars contain table:" + name);
                }
            }
            if (dataSession != null) {
                dataSession.close();
            }

            // The holder lets the lambda below accumulate a total, since a plain local long could
            // not be changed inside it.
            AtomicLong size = new AtomicLong(0);
            long startTime = System.currentTimeMillis();
            // Versions are resolved after the imports, so freshly copied tables are pinned to the
            // version just written locally.
            node = updateVersion(node, name1 -> localWormhole.getLatestTable(name1).version);
            // Each block's row count is added to the total before the block is handed on to the
            // caller's consumer.
            Utils4Test.query(localWormhole.getTxn(), node,
                    b -> {
                        size.set(size.get() + b.getRowSize());
                        blockConsumer.accept(b);
                    });
            // Prints the task name, elapsed milliseconds and total row count.
            System.out.println("*** end pls:" + node.getTaskName() + ".time:" + (System.currentTimeMillis() - startTime) + " size:" + size.get());
        } finally {
            if (sourceDriver != null) {
                sourceDriver.stop();
            }
            if (dataSession != null) {
                dataSession.close();
            }
            // The local driver is stopped before its session is closed.
            local.stop();
            localSession.close();
        }
    }

    /**
     * Rewrites a relation tree so each table reference carries the version chosen by
     * getExpectVersion, leaving cache scans untouched and rejecting Unnest at the root.
     */
    public static class ReplaceTable implements RelationVisitor<RelationNode, Void> {

        /**
         * Maps a table name to the version that table should be read at.
         */
        private final Function<String, Long> getExpectVersion;


        public ReplaceTable(Function<String, Long> getExpectVersion) {
            this.getExpectVersion = getExpectVersion;
        }

        /**
         * The node's inputs are rebuilt and a copy of the node over the new inputs is returned;
         * the caller's tree is left as it was.
         */
        public RelationNode visit(RelationNode currentNode) {
            List<RelationNode> inputs = currentNode.getInputs();
            List<RelationNode> newInputs = new ArrayList<>();

            for (int i = 0; i < inputs.size(); i++) {
                RelationNode node = inputs.get(i);
                // A data source that does not wrap a table cannot be versioned, so it stops the
                // rewrite with UnsupportedOperationException.
                if (node instanceof DataSourceNode) {
                    if (!(((DataSourceNode) node).getDataSource() instanceof TableDataSource)) {
                        throw new UnsupportedOperationException("Type:" + node.getClass().getSimpleName());
                    }
                    TableDataSource tableDataSource = (TableDataSource) ((DataSourceNode) node).getDataSource();
                    SimpleRelationTable table = (SimpleRelationTable) tableDataSource.getTable();
                    // Name and columns are kept and only the version changes; for example, a table
                    // read at version 3 whose function returns 7 becomes a reference to version 7.
                    TableDataSource dataSource = new TableDataSource(new SimpleRelationTable(table.getName(), table.getColNames(), getExpectVersion.apply(table.getName())));

                    newInputs.add(new DataSourceNode(dataSource));
                } else if (node instanceof TableScan) {
                    TableScan tableScan = (TableScan) node;
                    newInputs.add(RelationFactory.createScan(new SimpleRelationTable(tableScan.getTable().getTableName(), tableScan.getTable().getColNames(), getExpectVersion.apply(tableScan.getTable().getTableName()))));
                } else {
                    // Children are recursed through visit directly, not through accept, so the
                    // visitXxx overrides, including the Unnest rejection, apply only to the node
                    // accept was first called on.
                    newInputs.add(visit(node));
                }
            }
            return currentNode.replaceInput(newInputs);
        }

        @Override
        public RelationNode visitTableScan(TableScan scan, Void context) {
            // Reached only when the tree's root is itself a scan; scans lower down are rebuilt
            // inside visit.
            return RelationFactory.createScan(new SimpleRelationTable(scan.getTable().getTableName(), scan.getTable().getColNames(), getExpectVersion.apply(scan.getTable().getTableName())));
        }

        @Override
        public RelationNode visitCacheScan(CacheTableScan scan, Void context) {
            // Cache scans have no table version to pin, so the same node is returned.
            return scan;
        }

        @Override
        public RelationNode visitDataSource(DataSourceNode dataSourceNode, Void context) {
            if (dataSourceNode.getDataSource() instanceof TableDataSource) {
                TableDataSource tableDataSource = (TableDataSource) dataSourceNode.getDataSource();
                SimpleRelationTable table = (SimpleRelationTable) tableDataSource.getTable();
                TableDataSource dataSource = new TableDataSource(new SimpleRelationTable(table.getName(), table.getColNames(), getExpectVersion.apply(table.getName())));

                return new DataSourceNode(dataSource);
            } else {
                throw new UnsupportedOperationException("Type:" + dataSourceNode.getClass().getSimpleName());
            }
        }

        @Override
        public RelationNode visitProject(Project values, Void context) {
            // This and the other operator overrides below delegate to visit, which copies the node
            // and rebuilds its inputs.
            return visit(values);
        }

        @Override
        public RelationNode visitFilter(Filter filter, Void context) {
            return visit(filter);
        }

        @Override
        public RelationNode visitLimit(Limit limit, Void context) {
            return visit(limit);
        }

        @Override
        public RelationNode visitSort(Sort sort, Void context) {
            return visit(sort);
        }

        @Override
        public RelationNode visitUnion(Union union, Void context) {
            return visit(union);
        }

        @Override
        public RelationNode visitJoin(Join join, Void context) {
            return visit(join);
        }

        @Override
        public RelationNode visitValues(Values values, Void context) {
            return visit(values);
        }

        @Override
        public RelationNode visitAggregate(Aggregate aggregate, Void context) {
            return visit(aggregate);
        }

        @Override
        public RelationNode visitUnnest(Unnest unnest, Void context) {
            // An Unnest at the root cannot be rewritten and aborts the whole update.
            throw new UnsupportedOperationException();
        }

        @Override
        public RelationNode visitWindowBI(WindowBI windowBI, Void context) {
            return visit(windowBI);
        }

        @Override
        public RelationNode visitWindow(Window window, Void context) {
            return visit(window);
        }

        @Override
        public RelationNode visitCache(Cache cache, Void context) {
            return visit(cache);
        }
    }


    /**
     * The given task is not changed; a new task is built around the rewritten root.
     */
    public static QueryTask updateVersion(QueryTask task, Function<String, Long> getExpectVersion) {
        RelationNode root = task.getRoot();
        // accept sends the root to the matching visitXxx method, and that method starts the
        // recursive rebuild.
        RelationNode node = root.accept(new ReplaceTable(getExpectVersion));
        // Name and detail are carried over unchanged; only the root is replaced.
        return new QueryTask(node, task.getTaskName(), task.detail());
    }


    /**
     * Prints usage text in Chinese for each expected property, plus a launch template listing
     * every one of them as a -D option.
     */
    public static void printInfo() {
        System.out.println("\n参数有误，使用说明如下:\n");
        System.out.println("自动执行QLS文件，进行依赖的表主动导入、然后查询操作。");
        System.out.println("参数");
        System.out.println("type: [exe]，执行task");
        System.out.println("polars.home: polars的home路径");
        System.out.println("tableSpace: 表空间");
        System.out.println("path: pls的路径");
        System.out.println("sourceIP：数据段的ip");
        System.out.println("sourcePort：数据端的port");
        System.out.println("sourcetableSpace: 数据端的表空间");
        System.out.println("启动参数template:-Dtype=X -Dpolars.home=X -DtableSpace=X -Dpath=X,-DsourceIP=X,-DsourcePort=X,-DsourceTableSpace=X");

    }
}
