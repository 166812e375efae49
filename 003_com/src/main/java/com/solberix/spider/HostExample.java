/*
 * Drives the engine end to end from a host's side. main reads the mode, folder and first port,
 * builds the port properties and registers the host hooks. It then either runs the lifecycle
 * branch and exits, or starts a client connector and hands its channel (or null for in-process) to
 * the constructor. The instance runs load, query, formula and cancel steps through its seven
 * connectors, then migrates a local table, printing each answer behind "[host]". Any throwable
 * turns the exit status to 1, and once the client has started, the finally block destroys it and
 * stops the register on both success and failure.
 */
package com.solberix.spider;

import com.lorbenex.grpc.shaded.io.grpc.ManagedChannel;
import com.fr.script.AbstractFunction;
import com.lorbenex.polars.api.Config;
import com.solberix.activate.extension.FDLRegister;
import com.solberix.collector.factory.BIResourceFactory;
import com.solberix.collector.handler.BIResourceLogHandler;
import com.solberix.collector.manager.HandlerManager;
import com.solberix.collector.resource.PolarsOffHeapMemoryResource;
import com.solberix.common.impl.helper.table.SpiderTableHelper;
import com.solberix.common.impl.helper.table.TableConfigSaver;
import com.solberix.common.api.vo.modify.TableModifyChangesVO;
import com.solberix.config.SystemConfigDelegate;
import com.solberix.config.SystemConfigManager;
import com.solberix.config.SystemDefaultConfig;
import com.solberix.direct.api.cell.DirectCellManager;
import com.solberix.direct.burger.impl.service.helper.table.DirectTableHelper;
import com.solberix.monitor.SpiderResource;
import com.solberix.engine.EngineLifecycleManager;
import com.solberix.polars.PolarsEngineCenter;
import com.solberix.update.api.UpdateCell;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;
import com.solberix.spider.api.ClientConnector;
import com.solberix.spider.api.ConfigConnector;
import com.solberix.spider.api.DashboardConnector;
import com.solberix.spider.api.DataPrepareConnector;
import com.solberix.spider.api.FormulaConnector;
import com.solberix.spider.api.MetaConnector;
import com.solberix.spider.api.SpaceConnector;
import com.solberix.spider.api.UpdateConnector;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.impl.polars.PolarsFullStrategy;
import com.solberix.spider.impl.load.impl.polars.PolarsUpdateRegister;
import com.solberix.spider.local.LocalDB;
import com.solberix.spider.migration.server.SpiderTableMigrationTool;
import com.solberix.spider.impl.ClientInProcessConnector;
import com.solberix.spider.impl.ClientRPCConnector;
import com.solberix.spider.impl.ConfigInProcessConnector;
import com.solberix.spider.impl.ConfigRPCConnector;
import com.solberix.spider.impl.DashboardInProcessConnector;
import com.solberix.spider.impl.DashboardRPCConnector;
import com.solberix.spider.impl.DataPrepareInProcessConnector;
import com.solberix.spider.impl.DataPrepareRPCConnector;
import com.solberix.spider.impl.FormulaInProcessConnector;
import com.solberix.spider.impl.FormulaRPCConnector;
import com.solberix.spider.impl.MetaInProcessConnector;
import com.solberix.spider.impl.MetaRPCConnector;
import com.solberix.spider.impl.SpaceInProcessConnector;
import com.solberix.spider.impl.SpaceRPCConnector;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.impl.UpdateRPCConnector;
import com.solberix.spider.rpc.generated.ConfigServiceGrpc;
import com.solberix.spider.rpc.generated.DashboardServiceGrpc;
import com.solberix.spider.rpc.generated.DataPrepareServiceGrpc;
import com.solberix.spider.rpc.generated.FormulaServiceGrpc;
import com.solberix.spider.rpc.generated.MetaServiceGrpc;
import com.solberix.spider.rpc.generated.SpaceServiceGrpc;
import com.solberix.spider.rpc.generated.UpdateServiceGrpc;

import java.lang.management.ManagementFactory;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

/**
 * An example of the part a BI host plays: it configures the extraction engine, registers what the
 * host registers, starts the engine in this process ("inproc") or as the spider server process
 * ("rpc"), and then loads, updates and queries two tables of its own rows through the engine's
 * connectors and moves a local table into the polars master, printing each answer. In mode
 * "lifecycle" it only starts the query engine through the host's engine center.
 * <p>
 * Arguments: the mode, a working folder, and the first of the seven ports it uses (spider server,
 * its client, polars master, monitor, worker and two alive-detect ports).
 */
public class HostExample {

    /**
     * Schema name passed to every row count and every entity lookup below.
     */
    private static final String SCHEMA = "default_schema";

    /**
     * The constructor sets all seven connectors from the same branch, so one instance talks either
     * wholly in-process or wholly over one gRPC channel.
     */
    private final UpdateConnector update;
    private final ConfigConnector config;
    private final FormulaConnector formula;
    private final SpaceConnector space;
    private final MetaConnector meta;
    private final DashboardConnector dashboard;
    private final DataPrepareConnector dataPrepare;

    /**
     * Port of the polars master, which is the first port plus two. migrate uses it to reach the
     * master directly in rpc mode.
     */
    private final int masterPort;

    private HostExample(ManagedChannel channel, int masterPort) {
        this.masterPort = masterPort;
        // A null channel, which main passes in every mode but rpc, selects the in-process
        // connectors. Any other channel makes every connector a gRPC client over that channel.
        if (channel == null) {
            update = new UpdateInProcessConnector();
            config = new ConfigInProcessConnector();
            formula = new FormulaInProcessConnector();
            space = new SpaceInProcessConnector();
            meta = new MetaInProcessConnector();
            dashboard = new DashboardInProcessConnector();
            dataPrepare = new DataPrepareInProcessConnector();
        } else {
            // Update and data prepare also get an asynchronous stub next to the blocking one. The
            // other five connectors get blocking stubs only.
            update = new UpdateRPCConnector(UpdateServiceGrpc.newBlockingStub(channel), UpdateServiceGrpc.newStub(channel));
            config = new ConfigRPCConnector(ConfigServiceGrpc.newBlockingStub(channel));
            formula = new FormulaRPCConnector(FormulaServiceGrpc.newBlockingStub(channel));
            space = new SpaceRPCConnector(SpaceServiceGrpc.newBlockingStub(channel));
            meta = new MetaRPCConnector(MetaServiceGrpc.newBlockingStub(channel));
            dashboard = new DashboardRPCConnector(DashboardServiceGrpc.newBlockingStub(channel));
            dataPrepare = new DataPrepareRPCConnector(DataPrepareServiceGrpc.newBlockingStub(channel), DataPrepareServiceGrpc.newStub(channel));
        }
    }

    /**
     * The engine's properties for a working folder and the first of its ports.
     */
    private static Map<String, String> properties(String folder, int firstPort) {
        Map<String, String> properties = new HashMap<>();
        // The working folder becomes the engine's local base path.
        properties.put(ClientPropertyKey.LOCAL_BASE_PATH.toString(), folder);
        // Ports count up from firstPort. With 9000, the server takes 9000, its client 9001, the
        // master 9002, the monitor 9003 and the worker 9004, and the two alive-detect ports are
        // joined as "9005,9006".
        properties.put(ClientPropertyKey.SERVER_RPC_PORT.toString(), String.valueOf(firstPort));
        properties.put(ClientPropertyKey.CLIENT_RPC_PORT.toString(), String.valueOf(firstPort + 1));
        properties.put("polars_subprocess_master_port", String.valueOf(firstPort + 2));
        properties.put("polars_subprocess_monitor_port", String.valueOf(firstPort + 3));
        properties.put("polars_subprocess_worker_port", String.valueOf(firstPort + 4));
        properties.put("polars_subprocess_alive_detect_port", (firstPort + 5) + "," + (firstPort + 6));
        return properties;
    }

    /**
     * Starts the engine the way the host does and answers the connector it started.
     */
    private static ClientConnector start(boolean rpc, Map<String, String> properties) {
        // Every property is first written into the shared ClientConfig, and the same map is then
        // handed to start below.
        properties.forEach(ClientConfig.INSTANCE::set);
        ClientConnector client;
        // In rpc mode the class path is passed on with its separators rewritten to semicolons, so
        // "a.jar:b.jar" on a colon platform becomes "a.jar;b.jar".
        if (rpc) {
            // The spider server process gets this process's class path and module options.
            ClientConfig.INSTANCE.set(ClientPropertyKey.SERVER_EXTRA_CLASSPATH.toString(),
                    System.getProperty("java.class.path").replace(File.pathSeparator, ";"));
            // Only JVM options that start with --add- are passed on, joined by spaces, so module
            // opens and exports given to this process reach the server process too.
            ClientConfig.INSTANCE.set(ClientPropertyKey.SERVER_EXTRA_JVM_OPTIONS.toString(),
                    ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                            .filter(option -> option.startsWith("--add-")).collect(Collectors.joining(" ")));
            // Both connectors are singletons, which lets main fetch the RPC channel from
            // ClientRPCConnector.INSTANCE afterwards.
            client = ClientRPCConnector.INSTANCE;
        } else {
            client = ClientInProcessConnector.INSTANCE;
        }
        // The connector returned here is the one main destroys in its finally block.
        client.start(properties);
        return client;
    }

    /**
     * Registers what the host registers: the FDL extension's drivers, the host's own table
     * configuration savers, direct engine cache and update dispatcher (plain stand-ins that print
     * what they are given), and the engine's resources with a log handler, collected when the
     * resource type is "local".
     */
    private static FDLRegister registerHost() {
        FDLRegister register = new FDLRegister();
        // The register is prepared, then started, both with null, and is returned so that main can
        // stop it on both of its exit paths.
        register.prepare(null);
        register.start(null);
        // One saver serves both the spider and the direct table helpers. It only prints the parent
        // id and answers a new change object.
        TableConfigSaver saver = (parentId, input, context) -> {
            print("table configuration saved under", parentId);
            return new TableModifyChangesVO();
        };
        SpiderTableHelper.registerSaver(saver);
        DirectTableHelper.registerSaver(saver);
        // The cache clearer registered here only prints the table name it is asked to clear.
        DirectCellManager.register(() -> tableName -> print("direct cache cleared", tableName));
        // The dispatcher prints the task count and the user name. The trigger and the user id are
        // not used.
        UpdateCell.registerDispatcher((trigger, tasks, userId, userName) -> print("update committed", tasks.size() + " tasks by " + userName));
        SystemConfigManager.setSystemConfig(new SystemConfigDelegate(SystemDefaultConfig.INSTANCE) {
            @Override
            public String getResourceType() {
                return "local";
            }
        });
        BIResourceFactory.INSTANCE.register(new PolarsOffHeapMemoryResource());
        BIResourceFactory.INSTANCE.register(new SpiderResource());
        HandlerManager.INSTANCE.register(new BIResourceLogHandler());
        // This handler prints the beans and returns them unchanged, so the collected beans pass
        // through it as they are.
        HandlerManager.INSTANCE.register(beans -> {
            print("resources collected", beans);
            return beans;
        });
        return register;
    }

    public static void main(String[] args) throws Exception {
        // Any mode other than "rpc", including "lifecycle", counts as in-process here. args must
        // hold at least three entries, and args[2] must parse as an int.
        boolean rpc = "rpc".equals(args[0]);
        Map<String, String> properties = properties(args[1], Integer.parseInt(args[2]));
        FDLRegister register = registerHost();
        // This branch ends the process with status 0 and never reaches the connectors below.
        if ("lifecycle".equals(args[0])) {
            // The host's engine center starts the query engine in this process on its own.
            properties.forEach(ClientConfig.INSTANCE::set);
            EngineLifecycleManager lifecycle = new PolarsEngineCenter().lifecycleManager();
            // An empty Properties object is passed. The folder and port settings were only written
            // into ClientConfig just above.
            lifecycle.start(new Properties());
            print("engine started by the lifecycle manager, table spaces", SessionBIImpl.getInstance().getTableSpaces().getObj());
            print("engine nodes", lifecycle.getAllEngineNodes());
            // The lifecycle shuts down before the register stops, the reverse of the order in
            // which they started.
            lifecycle.shutdown();
            register.stop(null);
            System.exit(0);
        }
        ClientConnector client = start(rpc, properties);
        // The resource handlers are scheduled only once the engine has started.
        HandlerManager.INSTANCE.schedule();
        print("engine start (" + args[0] + ")", client.status());
        // Stays 0 unless something thrown in the try, an Error included, sets it to 1.
        int exit = 0;
        try {
            // The master port is args[2] plus two, the same value properties gives
            // polars_subprocess_master_port.
            HostExample host = new HostExample(rpc ? ClientRPCConnector.INSTANCE.getChannel() : null, Integer.parseInt(args[2]) + 2);
            host.run();
            // migrate runs only if run returns without throwing, because both share this try.
            host.migrate(rpc);
        } catch (Throwable e) {
            print("failed", e);
            e.printStackTrace(System.out);
            exit = 1;
        } finally {
            // Runs on success and on failure alike, and destroys the engine before the register
            // stops.
            client.destroy();
            print("engine destroyed", client.status());
            register.stop(null);
        }
        System.exit(exit);
    }

    private void run() throws Exception {
        // Sets the engine's log level through the config connector and prints the answer as it is
        // returned.
        print("modify property spider_log_level=DEBUG", config.modifyProperty(ClientPropertyKey.LOG_LEVEL.toString(), "DEBUG"));
        // Formulas are registered as a mutable map from name to function. TWICE must be registered
        // before the TWICE query below uses it.
        print("register formula TWICE", formula.register(new HashMap<>(Collections.singletonMap("TWICE", new TWICE()))));
        // Both orders loads share these column names and types, so the increase has the same
        // layout as the full load.
        List<String> orderColumns = Arrays.asList("id", "region", "amount");
        List<Type> orderTypes = Arrays.asList(Type.Long, Type.String, Type.Double);
        // Full loads orders with three rows through an in-memory row iterator. The last argument,
        // 1, is passed the same way to every load here.
        print("full load orders", load(update.full(rows(new Object[][]{{1L, "north", 10.5}, {2L, "south", 20.0}, {3L, "north", 4.5}}),
                new TableTypeInfo(orderColumns, orderTypes), "orders", 1).getFirst().get()));
        print("full load people", load(update.full(rows(new Object[][]{{"ann", 31L}, {"bob", 42L}}),
                new TableTypeInfo(Arrays.asList("name", "age"), Arrays.asList(Type.String, Type.Long)), "people", 1).getFirst().get()));
        // The increase carries the id "orders-2" and adds rows 4 and 5 to orders. If both loads
        // took effect, a later row count reflects five rows.
        print("increase orders", load(update.increase(rows(new Object[][]{{4L, "east", 7.0}, {5L, "south", 1.0}}),
                new TableTypeInfo(orderColumns, orderTypes),
                IncreaseLoadOptions.Builder.builder().id("orders-2").tableName("orders").build(), 1).getFirst().get()));
        print("tables", update.getAllTableName());
        // "missing" is never loaded, so its check shows how an absent table is reported.
        for (String table : Arrays.asList("orders", "people", "missing")) {
            print("table " + table + " exists", update.isTableFileExist(table));
        }
        // A failing row count is printed instead of ending the run.
        try {
            print("orders rows", update.getTotalRowCount("orders", SCHEMA));
        } catch (Exception e) {
            print("orders rows", e);
        }
        print("orders space used", space.getTableSpaceUsed("orders"));
        print("db space used", space.getDBSpaceUsed());

        // Each table queried below is looked up by schema and name to get its entity.
        Table orders = (Table) meta.createSpiderEntity(SCHEMA, "orders", "orders");
        HyperCriteria group = new HyperCriteriaBuilder().setTable(orders).setPropety(new HyperCriteriaProperty.Builder().build())
                .setDimensions(Collections.singletonList(BaseDimensions.field("region", Type.String)))
                .setSummaries(Collections.singletonList(HyperSummaries.basic(BaseDimensions.sum(BaseDimensions.field("amount", Type.Double)), HyperSummaryType.SUM)))
                .build();
        // Groups by region and sums amount. With the five loaded rows this gives north 15.0 (10.5
        // + 4.5), south 21.0 (20.0 + 1.0) and east 7.0, which tree prints as value=sum pairs.
        print("group orders by region, sum of amount", tree(dashboard.executeGroup(group).getResult()));
        HyperCriteria detail = new HyperCriteriaBuilder().setTable(orders).setPropety(new HyperCriteriaProperty.Builder().build())
                .setDimensions(Arrays.asList(BaseDimensions.field("id", Type.Long), BaseDimensions.field("region", Type.String), BaseDimensions.field("amount", Type.Double)))
                .build();
        // Detail lists id, region and amount for each row, one bracketed row after another.
        print("detail of orders", rows(dashboard.executeDetail(detail).getResult()));
        // Copies the detail criteria and replaces its dimensions with id and TWICE(amount), where
        // $0$ in the formula is bound to the amount field, so 10.5 comes back as 21.0.
        HyperCriteria twice = new HyperCriteriaBuilder(detail).setDimensions(Arrays.asList(BaseDimensions.field("id", Type.Long),
                BaseDimensions.formula("TWICE($0$)", Collections.singletonMap("$0$", BaseDimensions.field("amount", Type.Double)), false, Type.Double, "twice"))).build();
        print("detail of orders with TWICE(amount)", rows(dashboard.executeDetail(twice).getResult()));
        // The ETL preview reads people through the data prepare connector, using a plain criteria
        // built on its entity.
        print("ETL preview of people", rows(dataPrepare.fastEtlPreview(new BaseCriteriaBuilder()
                .setEntity(meta.createSpiderEntity(SCHEMA, "people", "people")).setTableName("people").build()).getResult()));
        // The host runs a query as a task of the engine's FutureFactory, whose cancel context the
        // connector registers the query's cancel in, and cancels the task, without interrupting it,
        // while the host's formula SLOW (a second a row) keeps the query running; the task then ends
        // as the engine ended the query.
        print("register formula SLOW", formula.register(new HashMap<>(Collections.singletonMap("SLOW", new SLOW()))));
        // Reuses the group query but sums SLOW(amount). Each row then costs a second, so the query
        // is still running when the one-second wait below ends.
        HyperCriteria slow = new HyperCriteriaBuilder(group).setSummaries(Collections.singletonList(HyperSummaries.basic(BaseDimensions.sum(
                BaseDimensions.formula("SLOW($0$)", Collections.singletonMap("$0$", BaseDimensions.field("amount", Type.Double)), false, Type.Double, "slow")), HyperSummaryType.SUM))).build();
        // Receives either the grouped text or the exception the query ends with, so the main
        // thread can wait for the outcome even though the task is cancelled.
        CompletableFuture<Object> ended = new CompletableFuture<>();
        Future<Boolean> running = FutureFactory.supplyAsync(() -> {
            try {
                return ended.complete(tree(dashboard.executeGroup(slow).getResult()));
            } catch (Exception e) {
                return ended.complete(e);
            }
        }, null, false);
        // Gives the query a second to get going before it is cancelled.
        Thread.sleep(1000);
        running.cancel(false);
        // get blocks until the task completes ended, so this prints either a result or the
        // exception the cancelled query ended with.
        print("group query cancelled while running, ended with", ended.get());
        // The missing table was never loaded. Any failure of its lookup or its detail query is
        // printed instead of stopping the run.
        try {
            Table missing = (Table) meta.createSpiderEntity(SCHEMA, "missing", "missing");
            print("detail of missing", rows(dashboard.executeDetail(new HyperCriteriaBuilder(detail).setTable(missing).build()).getResult()));
        } catch (Exception e) {
            print("detail of missing", e);
        }
    }

    /**
     * Moves a table of the local store into the engine's polars master with the migration tool,
     * and reads it back through the engine.
     */
    private void migrate(boolean rpc) throws Exception {
        if (rpc) {
            // This process reaches the master of the spider server process directly, as the tool does.
            SpiderPathUtils.flashBasePath();
            PolarsUpdateRegister.registerIfOpen();
            // Connects a direct-mode session to the master on the local host at masterPort, the
            // first port plus two, after the base path is refreshed and the update register is
            // opened.
            SessionBIImpl.init(Config.newBuilder().setDirectMode().setServerIP("127.0.0.1").setServerPreferPort(masterPort).build());
        }
        ((LocalDB) ExecuteContext.getCacheDB()).createTable("sales", Arrays.asList("id", "city", "amount"), Arrays.asList(Type.Long, Type.String, Type.Double),
                Arrays.asList(new Object[]{1L, "paris", 3.5}, new Object[]{2L, "rome", 4.0}, new Object[]{3L, "oslo", 1.5}));
        // Counts the available rows of the local sales table before migration. The call above has
        // just created three.
        print("local table sales rows", ExecuteContext.getCacheDB().readTable("sales").getSuperSatellite().countRow().getAvailableRowCount());
        // The tool reads from the same cache database, targets "polars" and builds its strategy
        // through PolarsFullStrategy::new. try-with-resources closes the tool once process returns
        // or throws.
        try (SpiderTableMigrationTool tool = new SpiderTableMigrationTool(ExecuteContext.getCacheDB(), "polars", PolarsFullStrategy::new, 1)) {
            // Only sales is migrated.
            tool.setTableNames(new String[]{"sales"});
            tool.process();
        }
        // Reads sales back through the engine with id, city and amount, so the migrated rows can
        // be compared with the three local ones.
        Table sales = (Table) meta.createSpiderEntity(SCHEMA, "sales", "sales");
        print("sales in the polars master", rows(dashboard.executeDetail(new HyperCriteriaBuilder().setTable(sales).setPropety(new HyperCriteriaProperty.Builder().build())
                .setDimensions(Arrays.asList(BaseDimensions.field("id", Type.Long), BaseDimensions.field("city", Type.String), BaseDimensions.field("amount", Type.Double)))
                .build()).getResult()));
    }

    /**
     * The host's custom formula: twice its number argument.
     */
    public static class TWICE extends AbstractFunction {
        @Override
        public Object run(Object[] args) {
            // Null stays null. Any Number is widened to double, so 4.5 gives 9.0 and an Integer 3
            // gives 6.0, while an argument that is not a number throws ClassCastException.
            return args[0] == null ? null : ((Number) args[0]).doubleValue() * 2;
        }
    }

    /**
     * The host's slow formula: its number argument, after a second.
     */
    public static class SLOW extends AbstractFunction {
        @Override
        public Object run(Object[] args) {
            // Sleeps for a second on every call, which is what keeps the cancelled group query
            // running.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and restores the thread's interrupt flag, and
                // the argument is still returned unchanged.
                Thread.currentThread().interrupt();
            }
            return args[0];
        }
    }

    private static String tree(Tree tree) {
        StringBuilder text = new StringBuilder();
        // Only the top-level nodes are listed, each as its value and its first summary. The
        // grouped orders print as, e.g., "north=15.0 south=21.0 east=7.0" in the tree's order, and
        // trim drops the final space.
        for (int i = 0; i < tree.getSize(); i++) {
            Tree node = tree.getNode(i);
            text.append(node.getValue()).append('=').append(node.getSummary(0)).append(' ');
        }
        return text.toString().trim();
    }

    private static String rows(DataModel model) {
        StringBuilder text = new StringBuilder();
        // Rows are written back to back with no separator, e.g. "[1, north, 10.5][2, south,
        // 20.0]". An empty model gives an empty string.
        for (int row = 0; row < model.getRowSize(); row++) {
            text.append('[');
            for (int column = 0; column < model.getColumnSize(); column++) {
                text.append(column == 0 ? "" : ", ").append(model.getObject(row, column));
            }
            text.append(']');
        }
        return text.toString();
    }

    private static String load(LoadResultInfo info) {
        // A null load answer prints as "null" instead of throwing.
        return info == null ? "null" : "rows=" + info.getRows() + " appended=" + info.getAppendCount() + " columns=" + info.getColumnCount();
    }

    private static RowIterator rows(Object[][] rows) {
        return new RowIterator() {
            // Starts before the first row, so next must return true before getRow is called.
            private int index = -1;

            @Override
            public void open() {
                // Resets the position so the same rows can be read again after a reopen.
                index = -1;
            }

            @Override
            public boolean next() {
                // Increments before comparing, so with two rows next answers true twice, then
                // false with index at 2.
                return ++index < rows.length;
            }

            @Override
            public Object[] getRow() {
                // Returns the caller's own array, not a copy.
                return rows[index];
            }

            @Override
            public void close() {
            }
        };
    }

    private static void print(String what, Object answer) {
        // Prints as "[host] what: answer", using the answer's string form.
        System.out.println("[host] " + what + ": " + answer);
    }
}
