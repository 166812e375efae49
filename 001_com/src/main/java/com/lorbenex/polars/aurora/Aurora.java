/*
 * Keeps a metadata store, a path system and an AuroraFileSystem rebuilt from stored metadata, and
 * registers loaded spaces by a "parentUuid#schemaName" name. loadAuroraSchema builds an
 * AuroraSpace for a schema description and registers it, and getTable then looks tables up in
 * those spaces under a lock. Per-table locks come from a ResourceLock keyed by createKey, so apply
 * and release must use the same space and table. start schedules a Guardians cleanup at a fixed
 * rate, and close cancels it.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.TableMetaManager;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.proto.aurora.AuroraMeta;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.tools.ResourceLock;

import java.io.Closeable;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Aurora implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(Aurora.class);
    /**
     * Given in seconds: 30 * 60 = 1800, used both as the first delay and as the period of the
     * cleanup task in start.
     */
    public static int TIME_SPAN = 30 * 60;
    private final Lock lock = new ReentrantLock();
    private final MetaStore metaStore;
    private final AuroraPathSystem pathSystem;
    private final AuroraFileSystem auroraFileSystem;
    /**
     * Keyed by getAuroraSpaceName; entries are added only in loadAuroraSchema, and no method here
     * removes them.
     */
    private final Map<String, AuroraSpace> spaces = new ConcurrentHashMap<>();
    private final Guardians guardians;
    private final ResourceLock tableLocks = new ResourceLock();
    /**
     * Set only after the task is scheduled, so a second start call returns early.
     */
    private volatile boolean started = false;

    private ScheduledFuture<?> guardiansFuture;

    /**
     * Create Aurora.
     *
     * @param diskPath the path to storage in disk
     */
    public Aurora(Path diskPath, MetaStore metaStore) {
        this.metaStore = metaStore;
        this.pathSystem = new SimpleAuroraPathSystem(XPath.get("aurora"), diskPath);
        // read needs metaStore and pathSystem, so it runs after both are assigned.
        this.auroraFileSystem = read();
        this.guardians = new Guardians(this);
    }

    /**
     * Example: space "u1#s" and table "t" give the lock key "pts_u1#s_ptn_t".
     */
    public static String createKey(String space, String tableName) {
        return "pts_" + space + "_ptn_" + tableName;
    }

    private AuroraFileSystem read() {
        // Only the keys of the two proto maps are turned into paths and their values are ignored.
        // Bad bytes become an IllegalStateException that fails construction, and missing metadata
        // gives an empty file system.
        Optional<byte[]> metaData = metaStore.getMetaData(pathSystem.getFileSystemMeta());
        if (metaData.isPresent()) {
            try {
                AuroraMeta.FileSystem fileSystem = AuroraMeta.FileSystem.parseFrom(metaData.get());
                return new AuroraFileSystem(metaStore, pathSystem,
                        fileSystem.getAllPathsMap().keySet().stream().map(XPath::get).collect(Collectors.toSet()),
                        fileSystem.getUselessPathsMap().keySet().stream().map(XPath::get).collect(Collectors.toSet()));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
        }
        return new AuroraFileSystem(metaStore, pathSystem);
    }

    public Guardians getGuardians() {
        return this.guardians;
    }

    public AuroraPathSystem getPathSystem() {
        return pathSystem;
    }

    public Map<String, AuroraSpace> getSpaces() {
        // Returns a copy, so callers cannot change the registered spaces.
        return ImmutableMap.copyOf(spaces);
    }

    public AuroraFileSystem getAuroraFileSystem() {
        return this.auroraFileSystem;
    }

    /**
     * Start it for clean useless file periodically.
     */
    public void start() {
        if (started) {
            return;
        }
        // Each run measures disk usage before and after shoot and logs the difference in whole MB,
        // e.g. 3,145,728 bytes freed logs 3. Throwable is caught because an exception escaping a
        // scheduleAtFixedRate task stops all later runs.
        this.guardiansFuture = ExecutorManager.INSTANCE.getScheduledExecutorService().scheduleAtFixedRate(() -> {
            try {
                long sum = guardians.diskFileSize();
                guardians.shoot();
                long clean = sum - guardians.diskFileSize();
                LOGGER.info("Guardians clean useless and free disk space:{}MB", clean / 1024 / 1024);
            } catch (Throwable e) {
                LOGGER.error("Clean aurora got error", e);
            }
        }, TIME_SPAN, TIME_SPAN, TimeUnit.SECONDS);
        started = true;
    }

    public Lock apply(String space, String tableName) {
        return tableLocks.apply(createKey(space, tableName));
    }

    /**
     * These overloads first build the space name, so they share locks with the two-argument forms.
     */
    public Lock apply(String tableSpaceUuid, String schema, String tableName) {
        return this.apply(this.getAuroraSpaceName(tableSpaceUuid, schema), tableName);
    }

    public void release(String tableSpaceUuid, String schema, String tableName, Lock lock) {
        this.release(this.getAuroraSpaceName(tableSpaceUuid, schema), tableName, lock);
    }

    public void release(String space, String tableName, Lock lock) {
        tableLocks.release(createKey(space, tableName), lock);
    }

    /**
     * Get the unique name for creating Aurora space.
     */
    public String getAuroraSpaceName(String parentUuid, String cacheName) {
        return parentUuid + "#" + cacheName;
    }

    /**
     * Load the aurora schema described by the given description.
     */
    public synchronized AuroraSchema loadAuroraSchema(SchemaDescription schemaDescription) {
        SchemaIdentity schemaIdentity = schemaDescription.getSchemaIdentity();
        // Schema metadata resolves XPaths to disk through pathSystem and is rooted at the aurora
        // path.
        SchemaResource schemaResource = SchemaResource.create(metaStore, new SchemaXPathSystem() {
            @Override
            public Path getDiskFilePath(XPath path) {
                return pathSystem.getDiskPath(path);
            }

            @Override
            public XPath getSchema() {
                return pathSystem.getAuroraPath();
            }

        }, null, null);
        // The name joins the create identity uuid with the schema name. Loading the same name
        // twice throws, and synchronized keeps the check and the later put atomic between loaders.
        String auroraName = this.getAuroraSpaceName(schemaDescription.getCreateIdentity().uuid, schemaIdentity.getSchemaName());
        if (spaces.containsKey(auroraName)) {
            throw new IllegalStateException("Aurora table schema:" + auroraName + " loaded already");
        }
        AuroraSpace auroraSpace = null;
        try {
            // Table metadata is read or created under the schema uuid and the aurora name. A
            // metadata failure is rethrown unchecked, and the space is then not registered.
            auroraSpace = new AuroraSpace(auroraName,
                    schemaIdentity.uuid,
                    TableMetaManager.readOrCreate(SchemaIdentity.create(schemaIdentity.uuid, auroraName), schemaResource),
                    this,
                    auroraFileSystem,
                    pathSystem.getAuroraPathSystem(schemaIdentity.uuid),
                    metaStore);
        } catch (MetadataStorageManagerException e) {
            throw new IllegalStateException(e);
        }
        spaces.put(auroraName, auroraSpace);
        return new AuroraSchema(auroraSpace, schemaIdentity, schemaResource, schemaDescription);
    }

    public Optional<AuroraTable> getTable(String auroraName, String tableName) {
        // An unknown space throws SchemaNotFoundException, while an unknown table in a known space
        // gives an empty Optional.
        lock.lock();
        try {
            AuroraSpace auroraSpace = spaces.get(auroraName);
            if (auroraSpace == null) {
                throw new SchemaNotFoundException(auroraName);
            }
            return auroraSpace.getTable(tableName);
        } finally {
            lock.unlock();
        }
    }

    public Optional<AuroraTable> getTable(String tableSpaceUuid, String auroraSchemaName, String tableName) {
        return this.getTable(getAuroraSpaceName(tableSpaceUuid, auroraSchemaName), tableName);
    }

    @Override
    public void close() {
        // Null when start was never called; cancel(false) lets a cleanup run that is in progress
        // finish.
        if (this.guardiansFuture != null) {
            this.guardiansFuture.cancel(false);
        }
    }
}
