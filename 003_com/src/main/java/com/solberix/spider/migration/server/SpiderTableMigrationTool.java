/*
 * Copies tables from a source DB into the target database named by polarsDBName, one task per
 * table on a fixed-size thread pool. process builds the work set from a checkpoint file when one
 * can be read, else from the DB's table list, and then submits every table and blocks until all
 * tasks finish. Each task wraps the table's row iterator and column metadata into FullArgs and
 * waits on the load started by a strategy from the supplier. Tasks share success and fail
 * counters, a latch and a synchronized set of tables not yet migrated, which is written to the
 * checkpoint file every 100 finished tasks. main reads its settings from environment variables,
 * initializes the session, runs the tool and exits the JVM with 0 or 1.
 */
package com.solberix.spider.migration.server;

import com.lorbenex.polars.api.Config;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.exception.DSLoadException;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.db.table.partition.RowIterator;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.impl.FullStrategy;
import com.solberix.spider.impl.load.impl.args.FullArgs;
import com.solberix.spider.impl.load.impl.polars.PolarsFullStrategy;
import com.solberix.spider.impl.load.impl.polars.PolarsUpdateRegister;
import com.fr.concurrent.NamedThreadFactory;
import com.google.common.io.Closer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Spider 表迁移至 Polars 的工具，已废弃
 */
@Deprecated
public class SpiderTableMigrationTool implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderTableMigrationTool.class);

    private final DB spiderDB;

    private final String polarsDBName;

    /**
     * migrateTable calls get() once per table, so with the PolarsFullStrategy::new supplier from
     * main each table is loaded by its own new strategy.
     */
    private final Supplier<FullStrategy> fullStrategy;

    private final ExecutorService service;

    private final LongAdder successCount = new LongAdder();

    private final LongAdder failCount = new LongAdder();

    /**
     * Set by process before any task is submitted and read only for the progress log.
     */
    private int total = 0;

    /**
     * Sized to the number of selected tables; every task counts it down in its finally block, so
     * it reaches zero whether tables succeed or fail.
     */
    private CountDownLatch countDownLatch;

    private Closer closer = Closer.create();

    /**
     * Resolved against the working directory; it holds the serialized set of tables still to
     * migrate, which lets a later run resume from it.
     */
    private File file = new File("./checkpoint");

    private boolean filterTableNames = false;

    private final Set<String> tableNames = new HashSet<>();

    public SpiderTableMigrationTool(DB spiderDB, String polarsDBName, Supplier<FullStrategy> fullStrategy, int concurrency) {
        this.spiderDB = spiderDB;
        this.polarsDBName = polarsDBName;
        this.fullStrategy = fullStrategy;
        // Core and maximum size are both concurrency, so exactly that many workers run, and
        // concurrency must be at least 1 or the constructor throws. The queue bound of
        // Integer.MAX_VALUE means every table can be queued at once without rejection.
        service = new ThreadPoolExecutor(concurrency, concurrency, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("spider-polars-migration"));
        // shutdown stops new submissions but lets queued tasks run and does not wait for them.
        closer.register(service::shutdown);
    }

    /**
     * Names accumulate over repeated calls. Any call turns filtering on, so an empty array selects
     * no table at all.
     */
    public void setTableNames(String[] tableNames) {
        this.tableNames.addAll(Arrays.asList(tableNames));
        this.filterTableNames = true;
    }

    /**
     * 执行数据迁移
     */
    @SuppressWarnings("unchecked")
    public void process() {
        Set<String> tables = null;
        // On a first run the file does not exist, so the read throws, the error is logged and
        // tables stays null.
        try (ObjectInputStream inputStream = new ObjectInputStream(Files.newInputStream(file.toPath()))) {
            tables = (Set<String>) inputStream.readObject();
        } catch (Exception e) {
            LOGGER.error("unserialize error", e);
        }
        // Only a failed read falls back to the full table list; a checkpoint that reads back as an
        // empty set is used as is and migrates nothing.
        if (tables == null) {
            tables = new HashSet<>(spiderDB.listTables());
        }
        // 以 ##R# 或 ##RT# 开头的表不迁移
        Stream<String> stream = tables.stream().filter(s -> !s.startsWith("##R#") && !s.startsWith("##RT#"));
        if (filterTableNames) {
            stream = stream.filter(tableNames::contains);
        }
        tables = stream.collect(Collectors.toSet());
        // Starts with every selected table, and only successful tasks remove their name, so failed
        // or unfinished tables are what the checkpoint records.
        Set<String> noMigrateTable = Collections.synchronizedSet(new HashSet<>(tables));
        this.total = tables.size();
        // Must exist before the first submit, since tasks count it down as soon as they finish.
        this.countDownLatch = new CountDownLatch(total);
        LOGGER.info("find {} tables.", tables.size());
        Iterator<String> iterator = tables.iterator();
        AtomicInteger finishedCount = new AtomicInteger();
        while (iterator.hasNext()) {
            String tableName = iterator.next();
            service.submit(() -> {
                try {
                    LOGGER.info("migrate table:[{}] start.", tableName);
                    migrateTable(tableName);
                    successCount.increment();
                    noMigrateTable.remove(tableName);
                    LOGGER.info("migrate table:[{}] success.", tableName);
                } catch (Throwable e) {
                    failCount.increment();
                    LOGGER.error(String.format("migration table:[%s] error", tableName), e);
                } finally {
                    countDownLatch.countDown();
                    // Successes and failures both count. With 250 tables the file is written after
                    // the 100th and 200th tasks only, so the last 50 finishes are not recorded in
                    // it.
                    if (finishedCount.incrementAndGet() % 100 == 0) {
                        // Locking on the class object lets only one thread write the file at a
                        // time, across all instances.
                        synchronized (SpiderTableMigrationTool.class) {
                            try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(Files.newOutputStream(file.toPath()))) {
                                objectOutputStream.writeObject(noMigrateTable);
                            } catch (Throwable t) {
                                LOGGER.error(String.format("serialize :[%s] error", tableName), t);
                            }
                        }
                    }
                }
            });
        }
        try {
            // 主线程等待所有子线程完成，每隔15秒打印进度
            while (!countDownLatch.await(15, TimeUnit.SECONDS)) {
                LOGGER.info("waiting sub thread finish. total: [{}], success: [{}], failed: [{}]",
                        total, successCount.sum(), failCount.sum());
            }
        } catch (InterruptedException e) {
            // Interruption ends the wait, so process returns while queued tasks may still be
            // running.
            LOGGER.error("main thread interrupted.", e);
        }
    }

    private void migrateTable(String tableName) {
        ReadableTable readableTable = spiderDB.readTable(tableName);
        TableInfo tableInfo = readableTable.getTableInfo();
        LOGGER.info("find table:[{}] tableMeta: [{}]", tableName, tableInfo);
        RowIterator rowIterator = readableTable.getRowIterator();
        // The target table name comes from the table's metadata, not from the name used to read
        // it.
        FullArgs fullArgs = new FullArgs(parseRowIterator(rowIterator), parseTableTypeInfo(tableInfo), this.polarsDBName,
                tableInfo.getTableName(), 1);
        // 执行全量更新
        Pair<Future<LoadResultInfo>, UpdatingProcess> pair = fullStrategy.get().load(fullArgs);
        // Blocks this pool thread until the load finishes, so success is counted only after the
        // load; anything thrown here goes to the task's catch block and counts as a failure.
        pair.getFirst().get();
    }

    /**
     * Builds two parallel lists in column order, so index i of each gives the name and type of
     * column i.
     */
    public TableTypeInfo parseTableTypeInfo(TableInfo tableInfo) {
        List<ColumnInfo> columnInfoList = tableInfo.getColumnList();
        List<String> columnNames = new ArrayList<>(columnInfoList.size());
        List<Type> columnTypes = new ArrayList<>(columnInfoList.size());
        columnInfoList.forEach(v -> {
            columnNames.add(v.getName());
            columnTypes.add(v.getType());
        });
        return new TableTypeInfo(columnNames, columnTypes);
    }

    /**
     * Adapts the source iterator to the writer's interface by delegating open, next and close.
     * cancel only sets a flag, after which next and getRow throw DSLoadException. isOpen turns
     * true once open returns and close does not reset it.
     */
    public com.solberix.engine.data.writing.RowIterator parseRowIterator(RowIterator iterator) {
        return new com.solberix.engine.data.writing.RowIterator() {
            boolean isOpen = false;
            boolean canceled = false;

            @Override
            public void open() throws DSLoadException {
                iterator.open();
                isOpen = true;
            }

            @Override
            public Object[] getRow() throws DSLoadException {
                if (canceled) {
                    throw new DSLoadException("stream canceled");
                }
                return iterator.getRow().getValues();
            }

            @Override
            public boolean next() throws DSLoadException {
                if (canceled) {
                    throw new DSLoadException("stream canceled");
                }
                return iterator.next();
            }

            @Override
            public void close() throws DSLoadException {
                iterator.close();
            }

            @Override
            public boolean isOpen() {
                return isOpen;
            }

            @Override
            public void cancel() {
                canceled = true;
            }
        };
    }

    public static void main(String[] args) {
        try {
            String polarsMasterHost = System.getenv("POLARS_MASTER_HOST");
            // A missing or non-numeric port or concurrency makes parseInt throw, which the outer
            // catch turns into exit code 1.
            int polarsMasterPort = Integer.parseInt(System.getenv("POLARS_MASTER_PORT"));
            String spiderBasePath = System.getenv("SPIDER_BASE_PATH");
            String spiderRootPath = System.getenv("SPIDER_ROOT_PATH");
            String tableNames = System.getenv("TABLE_NAMES");
            int concurrency = Integer.parseInt(System.getenv("CONCURRENCY"));
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("POLARS_MASTER_HOST=%s \nPOLARS_MASTER_PORT=%s \nSPIDER_BASE_PATH=%s \nSPIDER_ROOT_PATH=%s \nCONCURRENCY=%s \n TABLE_NAMES=%s \n",
                        polarsMasterHost, polarsMasterPort, spiderBasePath, spiderRootPath, concurrency, tableNames));
            }
            LOGGER.info("init environment...");
            ClientConfig.INSTANCE.set(ClientPropertyKey.LOCAL_BASE_PATH, spiderBasePath);
            // SPIDER_ROOT_PATH is optional and is only set when present; the base path is always
            // set.
            if (spiderRootPath != null) {
                ClientConfig.INSTANCE.set(ClientPropertyKey.LOCAL_ROOT_PATH, spiderRootPath);
            }
            SpiderPathUtils.flashBasePath();
            PolarsUpdateRegister.registerIfOpen();
            SessionBIImpl.init(Config.newBuilder().setDirectMode().setServerIP(polarsMasterHost).setServerPreferPort(polarsMasterPort).build());
            Supplier<FullStrategy> polarsFullStrategy = PolarsFullStrategy::new;
            LOGGER.info("start to migrate spider tables.");
            try (SpiderTableMigrationTool tool = new SpiderTableMigrationTool(ExecuteContext.getCacheDB(), "polars", polarsFullStrategy, concurrency)) {
                if (tableNames != null) {
                    // Names are split on commas without trimming, so spaces around a name stay
                    // part of it.
                    tool.setTableNames(tableNames.split(","));
                }
                tool.process();
                LOGGER.info("migrate spider tables finish.");
            }
            // Exits with 0 even when some tables failed, since failures are only counted and
            // logged; the tool has already been closed by the try block.
            System.exit(0);
        } catch (Throwable throwable) {
            LOGGER.error("process catch throwable", throwable);
            System.exit(1);
        }
    }

    @Override
    public void close() throws IOException {
        // Runs the registered callbacks, which shut down the executor.
        closer.close();
    }
}
