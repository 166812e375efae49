/*
 * Owns the runtime resources built from a PolarsOptions and releases them through one Closer. The
 * constructor registers the metric and watchdog subscribers on the static EventCenter and prepares
 * a journal service under home/journal. The meta store, table space service and file system are
 * created on first use, and the meta store's kind is chosen from the META_STORE_TYPE key and
 * started before it is published. close releases the registered resources only once start has been
 * called, so a runtime that was never started keeps them open.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.base.XCloseable;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.execution.task.WatchdogEventLogSubscriber;
import com.lorbenex.polars.journal.FileJournal;
import com.lorbenex.polars.journal.Journal;
import com.lorbenex.polars.journal.JournalService;
import com.lorbenex.polars.metadata.TableSpaceDescService;
import com.lorbenex.polars.metric.MetricSubscriber;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.rocks.IsolatedMetaStoreCenter;
import com.lorbenex.polars.rocks.JDBCMetaStore;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.RocksMetaStore;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.tools.store.BinaryItemFileAppenderHelper;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsRuntime implements XCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsRuntime.class);
    private final PolarsOptions options;
    /**
     * Collects the journal service, the meta store and the table space service so that close
     * releases them together.
     */
    private final Closer closer = Closer.create();
    private JournalService journalService;
    private TableSpaceDescService tableSpaceDescService;
    private XPathSystem fileSystem;
    /**
     * Assigned only inside the synchronized block in getMetaStore; volatile so the unlocked first
     * check sees a fully started store.
     */
    private volatile IsolatedMetaStoreCenter metaStore;
    private volatile boolean started = false;
    private volatile MetaStore ubsMetaStore;

    public PolarsRuntime(PolarsOptions options) {
        this.options = options;
        defaultStartCsvMetricSink(this.options.getHomeDiskPath());
        // Each new runtime adds another pair of subscribers to the static EventCenter.
        defaultSubscriber();
        initJournalService();
    }

    public static PolarsRuntime create(PolarsOptions options) {
        return new PolarsRuntime(options);
    }

    private void initJournalService() {
        // The null check makes a repeated call keep the first service.
        if (journalService == null) {
            Path path = options.getHomeDiskPath().resolve("journal");
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Each createJournal call opens a new file appender named xdb_journal in the journal
            // directory; the service itself holds nothing, so its close is empty.
            journalService = new JournalService() {
                @Override
                public Journal createJournal() {
                    BinaryItemFileAppender appender = BinaryItemFileAppenderHelper.create("xdb_journal",
                            path, "sys", "xdb_journal", true, "jl", 1024L * 1024 * 1024, 64 * 1024);
                    return new FileJournal(appender);
                }

                @Override
                public void close() throws IOException {

                }
            };
            closer.register(journalService);
        }
    }

    protected IsolatedMetaStoreCenter createMetaStore(Configuration configuration) {
        String metaType = configuration.getStringValue(Keys.META_STORE_TYPE);
        LOGGER.info("metaType print : {}", metaType);
        // Matching ignores case with Locale.ROOT. "mem" or "memory" gives an in-memory store,
        // "empty" or "emp" the shared EMPTY store, "finedb" a JDBC store, and any other value a
        // RocksDB store; for example, "Memory" lowercases to "memory".
        if (Objects.equals(metaType.toLowerCase(Locale.ROOT), "mem")
                || Objects.equals(metaType.toLowerCase(Locale.ROOT), "memory")
        ) {
            return IsolatedMetaStoreCenter.createMemory();
        } else if (Objects.equals(metaType.toLowerCase(Locale.ROOT), "empty")
                || Objects.equals(metaType.toLowerCase(Locale.ROOT), "emp")
        ) {
            return IsolatedMetaStoreCenter.EMPTY;
        } else if (Objects.equals(metaType.toLowerCase(Locale.ROOT), "finedb")) {
            // With FINEDB_USE_PROPERTIES set to true, the JDBC store is built from the file at
            // FINEDB_PROPERTIES_PATH; otherwise it is created with no arguments.
            if (configuration.getBoolValue(Keys.FINEDB_USE_PROPERTIES)) {
                return JDBCMetaStore.create(configuration.getStringValue(Keys.FINEDB_PROPERTIES_PATH));
            } else {
                return JDBCMetaStore.create();
            }
        } else {
            // Uses the same rocks_data directory name as PolarsOptions.getMetaStore.
            Path path = options.getHomeDiskPath().resolve("rocks_data");
            return createRocksdbMetaStore(path, Constants.ROCKS_DB_LOG_LEVEL);
        }
    }

    @NotNull
    public RocksMetaStore createRocksdbMetaStore(Path path, String rocksDbLevel) {
        // The directory is created first; a failure is rethrown unchecked.
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new RocksMetaStore(path, rocksDbLevel);
    }

    public void defaultSubscriber() {
        EventCenter.register(new MetricSubscriber());
        EventCenter.register(new WatchdogEventLogSubscriber());
    }

    public void defaultStartCsvMetricSink(Path diskPath) {

    }

    public MetaStore getMetaStore() {
        // Double-checked locking: the store is created, started and registered with the closer
        // before the field is assigned, so no thread sees an unstarted store.
        if (metaStore == null) {
            synchronized (this) {
                if (metaStore == null) {
                    IsolatedMetaStoreCenter store = createMetaStore(this.options.getConfiguration());
                    store.start();
                    closer.register(() -> store.close());
                    metaStore = store;
                }
            }
        }
        return metaStore;
    }

    public MetaStore getUbsMetaStore() {
        if (ubsMetaStore == null) {
            // The cast holds because getMetaStore returns the IsolatedMetaStoreCenter field; the
            // ubs store taken from it is cached.
            IsolatedMetaStoreCenter metaStore = (IsolatedMetaStoreCenter) getMetaStore();
            ubsMetaStore = metaStore.getUbsMetaStore();
        }
        return ubsMetaStore;
    }

    /**
     * Dictionary and index stores are the same instance as the main meta store.
     */
    public MetaStore getDictionaryMetaStore() {
        return getMetaStore();
    }

    public MetaStore getIndexMetaStore() {
        return getMetaStore();
    }

    public XPathSystem getFileSystem() {
        if (fileSystem == null) {
            fileSystem = new LogicalXPathSystem(getDb().getLogicRoot(), options.getHomeDiskPath());
        }
        return fileSystem;
    }

    public DB getDb() {
        return options.getDb();
    }

    public JournalService getXDBJournalService() {
        return journalService;
    }

    /**
     * Built on the first call and registered with the closer, so close releases it along with the
     * others.
     */
    public TableSpaceDescService getTableSpaceDescService() {
        if (tableSpaceDescService == null) {
            tableSpaceDescService = new RocksTableSpaceDescService(getDb(), getFileSystem(), getMetaStore());
            closer.register(tableSpaceDescService);
        }
        return tableSpaceDescService;
    }

    @Override
    public void start() {
        if (!isStart()) {
            started = true;
        }
    }

    @Override
    public boolean isStart() {
        return started;
    }

    @Override
    public void close() throws IOException {
        // A runtime that was never started closes nothing; after closing, the flag is cleared, so
        // a second close also does nothing.
        if (isStart()) {
            closer.close();
            started = false;
        }
    }
}
