package com.solberix.spider;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.collector.manager.HandlerManager;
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
import com.solberix.spider.api.Status;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.ConfigInProcessConnector;
import com.solberix.spider.impl.DashboardInProcessConnector;
import com.solberix.spider.impl.DataPrepareInProcessConnector;
import com.solberix.spider.impl.FormulaInProcessConnector;
import com.solberix.spider.impl.MetaInProcessConnector;
import com.solberix.spider.impl.SpaceInProcessConnector;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.impl.load.impl.polars.PolarsFullStrategy;
import com.solberix.spider.local.LocalDB;
import com.solberix.spider.migration.server.SpiderTableMigrationTool;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The extraction engine started in this process on its default properties, as the host starts it
 * (F5), with two tables loaded and one updated: its services answer (E6), the loads are counted
 * and stored (E7), queries give exactly the rows put in (E8), a local table moves into the polars
 * master (F7) and the resource collector runs (D8).
 */
class HostExampleTest {

    private static final String SCHEMA = "default_schema";
    private static final List<String> ORDER_COLUMNS = Arrays.asList("id", "region", "amount");
    private static final List<Type> ORDER_TYPES = Arrays.asList(Type.Long, Type.String, Type.Double);

    private static final List<Object> collected = new CopyOnWriteArrayList<>();
    private static ClientConnector client;
    private static LoadResultInfo ordersLoad;
    private static LoadResultInfo increase;

    @BeforeAll
    static void start() throws Exception {
        HostExample.registerHost();
        HandlerManager.INSTANCE.register(beans -> {
            collected.addAll(beans);
            return beans;
        });
        client = HostExample.start(false, HostExample.properties(Files.createTempDirectory("host").toString(), freePorts(7)));
        UpdateInProcessConnector update = new UpdateInProcessConnector();
        ordersLoad = update.full(rows(new Object[][]{{1L, "north", 10.5}, {2L, "south", 20.0}, {3L, "north", 4.5}}),
                new TableTypeInfo(ORDER_COLUMNS, ORDER_TYPES), "orders", 1).getFirst().get();
        update.full(rows(new Object[][]{{"ann", 31L}, {"bob", 42L}}),
                new TableTypeInfo(Arrays.asList("name", "age"), Arrays.asList(Type.String, Type.Long)), "people", 1).getFirst().get();
        increase = update.increase(rows(new Object[][]{{4L, "east", 7.0}}), new TableTypeInfo(ORDER_COLUMNS, ORDER_TYPES),
                IncreaseLoadOptions.Builder.builder().id("orders-2").tableName("orders").build(), 1).getFirst().get();
    }

    @AfterAll
    static void stop() {
        client.destroy();
    }

    @Test
    void engineStartsAndItsServicesAnswer() {
        assertEquals(Status.SUCCESS, client.status());
        assertTrue(new ConfigInProcessConnector().modifyProperty("spider_log_level", "DEBUG"));
        assertTrue(new FormulaInProcessConnector().register(new HashMap<>(Collections.singletonMap("TWICE", new HostExample.TWICE()))));
        HyperCriteria twice = criteria("orders", BaseDimensions.field("id", Type.Long),
                BaseDimensions.formula("TWICE($0$)", Collections.singletonMap("$0$", BaseDimensions.field("amount", Type.Double)), false, Type.Double, "twice"));
        assertEquals("[1, 21.0][2, 40.0][3, 9.0][4, 14.0]", rows(new DashboardInProcessConnector().executeDetail(twice).getResult()));
    }

    @Test
    void tablesAreLoadedUpdatedCountedAndStored() {
        UpdateInProcessConnector update = new UpdateInProcessConnector();
        assertEquals(3, ordersLoad.getRows());
        assertEquals(1, increase.getAppendCount());
        assertEquals(4, update.getTotalRowCount("orders", SCHEMA));
        assertTrue(update.isTableFileExist("people"));
        assertFalse(update.isTableFileExist("missing"));
        assertTrue(new SpaceInProcessConnector().getTableSpaceUsed("orders") > 0);
    }

    @Test
    void queriesGiveTheRowsPutIn() {
        HyperCriteria group = new HyperCriteriaBuilder(criteria("orders", BaseDimensions.field("region", Type.String)))
                .setSummaries(Collections.singletonList(HyperSummaries.basic(BaseDimensions.sum(BaseDimensions.field("amount", Type.Double)), HyperSummaryType.SUM)))
                .build();
        Tree tree = new DashboardInProcessConnector().executeGroup(group).getResult();
        List<String> sums = new ArrayList<>();
        for (int i = 0; i < tree.getSize(); i++) {
            sums.add(tree.getNode(i).getValue() + "=" + tree.getNode(i).getSummary(0));
        }
        assertEquals(Arrays.asList("east=7.0", "north=15.0", "south=20.0"), sums);
        assertEquals("[1, north, 10.5][2, south, 20.0][3, north, 4.5][4, east, 7.0]",
                rows(new DashboardInProcessConnector().executeDetail(criteria("orders", BaseDimensions.field("id", Type.Long),
                        BaseDimensions.field("region", Type.String), BaseDimensions.field("amount", Type.Double))).getResult()));
        assertThrows(RuntimeException.class, () -> new DashboardInProcessConnector().executeDetail(criteria("missing", BaseDimensions.field("id", Type.Long))));
        assertEquals("[ann, 31][bob, 42]", rows(new DataPrepareInProcessConnector().fastEtlPreview(new BaseCriteriaBuilder()
                .setEntity(new MetaInProcessConnector().createSpiderEntity(SCHEMA, "people", "people")).setTableName("people").build()).getResult()));
    }

    @Test
    void localTableMigratesIntoThePolarsMaster() throws Exception {
        ((LocalDB) ExecuteContext.getCacheDB()).createTable("sales", Arrays.asList("id", "city"), Arrays.asList(Type.Long, Type.String),
                Arrays.asList(new Object[]{1L, "paris"}, new Object[]{2L, "rome"}));
        try (SpiderTableMigrationTool tool = new SpiderTableMigrationTool(ExecuteContext.getCacheDB(), "polars", PolarsFullStrategy::new, 1)) {
            tool.setTableNames(new String[]{"sales"});
            tool.process();
        }
        assertEquals("[1, paris][2, rome]", rows(new DashboardInProcessConnector().executeDetail(
                criteria("sales", BaseDimensions.field("id", Type.Long), BaseDimensions.field("city", Type.String))).getResult()));
    }

    @Test
    void resourceCollectorRunsOnSchedule() throws Exception {
        HandlerManager.INSTANCE.schedule();
        for (int i = 0; i < 100 && collected.isEmpty(); i++) {
            TimeUnit.MILLISECONDS.sleep(100);
        }
        assertFalse(collected.isEmpty());
    }

    private static HyperCriteria criteria(String table, com.solberix.selector.api.dimension.Dimension... dimensions) {
        return new HyperCriteriaBuilder().setTable((Table) new MetaInProcessConnector().createSpiderEntity(SCHEMA, table, table))
                .setPropety(new HyperCriteriaProperty.Builder().build()).setDimensions(Arrays.asList(dimensions)).build();
    }

    private static String rows(DataModel model) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < model.getRowSize(); row++) {
            text.append('[');
            for (int column = 0; column < model.getColumnSize(); column++) {
                text.append(column == 0 ? "" : ", ").append(model.getObject(row, column));
            }
            text.append(']');
        }
        return text.toString();
    }

    private static RowIterator rows(Object[][] rows) {
        return new RowIterator() {
            private int index = -1;

            @Override
            public void open() {
            }

            @Override
            public boolean next() {
                return ++index < rows.length;
            }

            @Override
            public Object[] getRow() {
                return rows[index];
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * The first of count consecutive ports that are free on 127.0.0.1.
     */
    static int freePorts(int count) throws Exception {
        for (int attempt = 0; attempt < 100; attempt++) {
            int first;
            try (ServerSocket socket = new ServerSocket(0)) {
                first = socket.getLocalPort();
            }
            if (first + count > 65535) {
                continue;
            }
            boolean free = true;
            for (int port = first; port < first + count && free; port++) {
                try (ServerSocket ignored = new ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                    free = true;
                } catch (java.io.IOException e) {
                    free = false;
                }
            }
            if (free) {
                return first;
            }
        }
        throw new IllegalStateException("no free ports");
    }
}
