/*
 * Measures the cost of raising insert-block events through Events.insertTableBlockEvent while four
 * do-nothing subscribers are registered with the static EventCenter. main starts a
 * DBManagerServer, fixes the options with updateEnv and runs the benchmark inside that server's
 * lifetime. setUp builds and registers the subscribers, and runOnce fires a fixed number of
 * identical events. tearDown unregisters the same instances. Because the handlers are empty, they
 * add no work of their own to what runOnce does.
 */
package com.lorbenex.polars.benchmark.cases.base;

import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.InsertBlockEvent;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.eventbus.Subscribe;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDispatchBenchmark extends AbstractDBBenchmark {
    private static final String CATEGORY = "base";
    private static final String NAME = "EventDispatchBenchmark";
    private static final Logger LOGGER = LoggerFactory.getLogger(RandomSameDataImportBenchmark.class);
    static int count = 1;
    /**
     * Column names passed unchanged with every event in runOnce.
     */
    private String[] columns = {"name", "id", "gender"};

    public EventDispatchBenchmark(XDBCross xdbCross, String tableSpace, String runnerIp) {
        super(xdbCross, tableSpace, runnerIp, CATEGORY, NAME);
    }


    public static void main(String[] args) throws MetadataStorageManagerException {
        //check args
        Preconditions.checkArgument(
                args.length == 1,
                "请输入本地Ip");

        String runnerIp = args[0];
        PolarsOptions options = new PolarsOptions(
                "xdb",
                Paths.get(BenchmarkConf.getHome()));

        // Try-with-resources closes the manager after runBenchmark returns or throws, so the whole
        // run happens while the server is up.
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            EventDispatchBenchmark eventDispatch = new EventDispatchBenchmark(
                    XDBCross.wrapXDB(manager),
                    "DEFAULT_TS",
                    runnerIp);
            // updateEnv has to come before runBenchmark so the fixed option values below are in
            // place when the run starts.
            eventDispatch.updateEnv(
                    new BenchmarkProperties(BenchmarkConf.getProperties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(
                            Runtime.getRuntime().availableProcessors(),
                            new DefaultThreadFactory("benchmark-pool", 1, true)),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            eventDispatch.runBenchmark(new BenchmarkConsoleWriter());
        }
    }


    /**
     * Filled by setUp and walked again by tearDown, so the instances that are unregistered are
     * exactly the ones that were registered.
     */
    List<Subscriber> subscribers = new ArrayList<>();

    @Override
    protected void setUp() {
        super.setUp();
        for (int i = 0; i < 4; i++) {
            // Each name gets a suffix from Ids.runtimeIncreaseId, so the four subscribers carry
            // different names.
            subscribers.add(new FakeSubscriber(1, "Fake_" + Ids.runtimeIncreaseId()));
        }
        for (Subscriber subscriber : subscribers) {
            EventCenter.register(subscriber);
        }
    }

    @Override
    protected void tearDown() {
        // Unregistering removes these subscribers from the static EventCenter, so events raised
        // after this benchmark no longer reach them.
        for (Subscriber subscriber : subscribers) {
            EventCenter.unregister(subscriber);
        }
    }

    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        // Set after super.updateEnv so they override the passed option: eight measured rounds,
        // eight warm-up rounds and a con size of 32.
        this.option.setMeasureCount(8);
        this.option.setWarmUpCount(8);
        this.option.setConSize(32);
    }

    @Override
    protected Map<String, Long> runOnce() {
        try {
            // 64 * 1024 = 65536 identical events per call, all for table t1 in default_ts, with
            // the same column list and values.
            for (int i = 0; i < 64 * 1024; i++) {
                Events.insertTableBlockEvent(0, "default_ts", "t1", columns, "123345234", 1);
            }
        } catch (Exception e) {
            // Any failure is wrapped unchecked because runOnce declares no checked exceptions.
            throw new IllegalStateException(e);
        }
        return ImmutableMap.of();
    }

    /**
     * A subscriber that only reports its name and has an empty handler, so receiving an event
     * costs nothing beyond the call itself.
     */
    public static class FakeSubscriber implements Subscriber {
        private final int time;
        private final String name;

        public FakeSubscriber(int time, String name) {
            this.time = time;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Subscribe
        @Override
        public void handle(InsertBlockEvent event) {
        }
    }



}
