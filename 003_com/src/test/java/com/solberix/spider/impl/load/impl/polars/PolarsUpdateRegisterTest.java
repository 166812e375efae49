/*
 * Tests PolarsUpdateRegister.registerIfOpen against process-wide state: ClientConfig entries, the
 * startByClientApp system property, the registered starter, the role and master address, static
 * fields of Constants, PolarsEnv flags and the strategy factories. The fields capture that state
 * when the test instance is created. After every test, restore writes each value back,
 * re-registers the default statistic and load strategies and clears the meta strategies, so no
 * test's changes reach the next. The first test walks through the modes in one method, each step
 * starting from the config the previous step left. The second test sets a sink in EtlStrategy's
 * loadSinkRef and checks that cancel stops it.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.TableInfo;
import com.solberix.adapt.env.PolarsEnv;
import com.solberix.adapt.polars.impl.PolarsStart;
import com.solberix.adapt.polars.impl.PolarsStartManager;
import com.solberix.adapt.polars.impl.polars.LocalMiniProcessStart;
import com.solberix.adapt.polars.impl.polars.LocalSubProcessStart;
import com.solberix.adapt.polars.impl.polars.PolarsDriverAndServerManager;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.etl.common.Ref;
import com.solberix.spider.etl.job.common.sink.LoadSink;
import com.solberix.spider.impl.etl.DefaultETLInfo;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.extension.EmptyTableLoadExtension;
import com.solberix.spider.impl.load.impl.CommitStrategy;
import com.solberix.spider.impl.load.impl.DecrementAndIncreaseStrategy;
import com.solberix.spider.impl.load.impl.DecrementStrategy;
import com.solberix.spider.impl.load.impl.DeleteRelationStrategy;
import com.solberix.spider.impl.load.impl.DeleteTableStrategy;
import com.solberix.spider.impl.load.impl.EtlStrategy;
import com.solberix.spider.impl.load.impl.FinalReleaseStrategy;
import com.solberix.spider.impl.load.impl.IsTableDataUpdateStrategy;
import com.solberix.spider.impl.load.impl.RollbackStrategy;
import com.solberix.spider.impl.load.impl.args.EtlArgs;
import com.solberix.spider.impl.meta.TableMetaStrategyFactory;
import com.solberix.spider.impl.statistic.StatisticStrategyFactory;
import com.solberix.spider.impl.statistic.impl.SpiderSpaceStatisticStrategy;
import com.solberix.spider.impl.statistic.impl.SpiderTableStatisticStrategy;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Choosing how the engine starts inside a host: with engine storage open, the configured
 * mode (any case) picks the driver role, the starter and the server mode; a client-app start forces
 * the mini cluster; an unknown mode stops the start; with storage closed nothing changes. Cancelling
 * an ETL load stops the sink it is running.
 */
class PolarsUpdateRegisterTest {

    /**
     * JUnit Jupiter creates a new instance for each test method by default, so these fields hold
     * the values as they stand just before each test.
     */
    private final String storage = ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_STORAGE);
    private final String mode = ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SERVER_MODE);
    private final String host = ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_MASTER_HOST);
    private final String port = ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_MASTER_PORT);
    /**
     * The starter present before the test. The local mode must keep it, and restore registers it
     * again.
     */
    private final PolarsStart starter = PolarsStartManager.get();
    private final Config.ServerMode serverMode = Constants.SERVER_MODE;
    private final TableInfo.StorageType storageType = Constants.STORAGE_TYPE;
    private final String spiderSchema = Constants.SPIDER_SCHEMA;
    private final String masterIp = PolarsDriverAndServerManager.MASTER_IP;
    private final int masterPort = PolarsDriverAndServerManager.MASTER_PORT;
    private final String metaStoreType = PolarsEnv.getMetaStoreType();
    private final boolean cleanBeforeStart = PolarsEnv.isCleanBeforeStart();
    private final boolean filterPushDown = PolarsEnv.isGlobalSupportFilterPushDown();

    @AfterEach
    void restore() {
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_STORAGE.toString(), storage);
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_SERVER_MODE.toString(), mode);
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_MASTER_HOST.toString(), host);
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_MASTER_PORT.toString(), port);
        System.clearProperty("startByClientApp");
        PolarsStartManager.register(starter);
        // Role Spider with null properties is the state restored after each test. spiderWithMode
        // passes an empty map instead.
        PolarsDriverAndServerManager.registerRoleAndProperties("Spider", null);
        PolarsDriverAndServerManager.MASTER_IP = masterIp;
        PolarsDriverAndServerManager.MASTER_PORT = masterPort;
        Constants.SERVER_MODE = serverMode;
        Constants.STORAGE_TYPE = storageType;
        Constants.SPIDER_SCHEMA = spiderSchema;
        PolarsEnv.setMetaStoreType(metaStoreType);
        PolarsEnv.setCleanBeforeStart(cleanBeforeStart);
        PolarsEnv.setGlobalSupportFilterPushDown(filterPushDown);
        // Re-registering the default constructors replaces whatever registerIfOpen registered
        // during a test.
        StatisticStrategyFactory.registerTableStatisticStrategy(SpiderTableStatisticStrategy::new);
        StatisticStrategyFactory.registerSpaceStatisticStrategy(SpiderSpaceStatisticStrategy::new);
        TableMetaStrategyFactory.clear();
        TableLoadStrategyFactory.registerDecrementStrategy(DecrementStrategy::new);
        // The two lambdas look up the current decrement and increase strategies each time a load
        // runs, not once at registration.
        TableLoadStrategyFactory.registerDecrementAndIncrementStrategy(e -> new DecrementAndIncreaseStrategy(
                args -> TableLoadStrategyFactory.decrement().load(args), args -> TableLoadStrategyFactory.increase().load(args)));
        TableLoadStrategyFactory.registerCommitStrategy(CommitStrategy::new);
        TableLoadStrategyFactory.registerRollbackStrategy(RollbackStrategy::new);
        TableLoadStrategyFactory.registerFinalReleaseStrategy(FinalReleaseStrategy::new);
        TableLoadStrategyFactory.registerIsTableDataUpdateStrategy(e -> new IsTableDataUpdateStrategy());
        TableLoadStrategyFactory.registerDeleteTableStrategy(DeleteTableStrategy::new);
        TableLoadStrategyFactory.registerDeleteRelationStrategy(DeleteRelationStrategy::new);
    }

    @Test
    void configuredModePicksRoleStarterAndServerMode() throws Exception {
        // With storage off, registerIfOpen must leave the role at Spider.
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_STORAGE.toString(), "false");
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_SERVER_MODE.toString(), "local");
        PolarsUpdateRegister.registerIfOpen();
        assertEquals("Spider", PolarsDriverAndServerManager.getRole());

        // Storage on with mode local: the role becomes Singleton, the starter and server mode stay
        // as captured, and the schema becomes default_schema.
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_STORAGE.toString(), "true");
        PolarsUpdateRegister.registerIfOpen();
        assertEquals("Singleton", PolarsDriverAndServerManager.getRole());
        assertSame(starter, PolarsStartManager.get());
        assertEquals(serverMode, Constants.SERVER_MODE);
        assertEquals("default_schema", Constants.SPIDER_SCHEMA);

        // The mixed-case name still selects the subprocess starter, Direct role, DIRECT server
        // mode and CLUSTER storage.
        spiderWithMode("subProcess");
        assertEquals("Direct", PolarsDriverAndServerManager.getRole());
        assertTrue(PolarsStartManager.get() instanceof LocalSubProcessStart);
        assertEquals(Config.ServerMode.DIRECT, Constants.SERVER_MODE);
        assertEquals(TableInfo.StorageType.CLUSTER, Constants.STORAGE_TYPE);

        // In DIRECT mode the master address comes from config, and the port string 8100 must end
        // up as the int 8100 in MASTER_PORT.
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_MASTER_HOST.toString(), "10.0.0.9");
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_MASTER_PORT.toString(), "8100");
        spiderWithMode("DIRECT");
        assertEquals("10.0.0.9", PolarsDriverAndServerManager.MASTER_IP);
        assertEquals(8100, PolarsDriverAndServerManager.MASTER_PORT);

        // startByClientApp set to TRUE overrides the configured local mode with the mini cluster.
        // It is cleared right after so that the unknown-mode check below runs without it.
        System.setProperty("startByClientApp", "TRUE");
        spiderWithMode("local");
        assertEquals("minicluster", PolarsUpdateRegister.getServerMode4Test());
        assertTrue(PolarsStartManager.get() instanceof LocalMiniProcessStart);
        System.clearProperty("startByClientApp");

        // An unknown mode such as cloud must throw rather than fall back to another mode.
        assertThrows(UnsupportedOperationException.class, () -> spiderWithMode("cloud"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void cancellingAnEtlLoadStopsItsRunningSink() throws Exception {
        PolarsEtlStrategy strategy = new PolarsEtlStrategy(new EmptyTableLoadExtension());
        AtomicBoolean stopped = new AtomicBoolean();
        // the sink a running load has built
        Field sinkRef = EtlStrategy.class.getDeclaredField("loadSinkRef");
        sinkRef.setAccessible(true);
        ((Ref<LoadSink>) sinkRef.get(strategy)).setValue(new LoadSink() {
            @Override
            public TableSavedInfo execute() {
                return null;
            }

            @Override
            public void stop() {
                // Records that cancel reached the sink.
                stopped.set(true);
            }
        });
        // Minimal arguments for a table named t with no fields and no other inputs.
        EtlArgs args = new EtlArgs(new DefaultETLInfo(new BaseCriteriaBuilder()
                .setEntity(new SpiderEntity("t", "t", Collections.emptyList(), 0, 0)).build(),
                Collections.emptyList(), "t", false));
        // apply on the result of cancel must return true, and the sink's stop must have been
        // called.
        assertTrue(strategy.cancel(args).apply());
        assertTrue(stopped.get());
    }

    /**
     * Resets the role to Spider with an empty property map before each registration, so every mode
     * starts from the same role. It then sets the mode and registers using the storage setting
     * currently in config.
     */
    private static void spiderWithMode(String mode) throws Exception {
        PolarsDriverAndServerManager.registerRoleAndProperties("Spider", new HashMap<>());
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_SERVER_MODE.toString(), mode);
        PolarsUpdateRegister.registerIfOpen();
    }
}
