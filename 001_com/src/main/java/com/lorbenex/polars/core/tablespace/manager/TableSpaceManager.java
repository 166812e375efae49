/*
 * Keeps an in-memory registry of loaded table spaces, keyed by name, alongside the persistent
 * descriptors in TableSpaceDescService. start boots the descriptor service first and then loads
 * each listed table space, logging and skipping any that fail. Create, alter and drop change both
 * the descriptors and the registry under one write lock. loadTableSpace builds a SpaceCenter
 * through SpaceCenterCreator, and unloadTableSpace closes one. Lookups read the concurrent map
 * without taking the lock. close registers the descriptor service and all loaded spaces with the
 * inherited closer and closes them together.
 */
package com.lorbenex.polars.core.tablespace.manager;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.DB;
import com.lorbenex.polars.core.component.FunctionCore;
import com.lorbenex.polars.core.ts.SpaceCenterCreator;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.LogNotAvailableException;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.metadata.TableSpaceDescService;
import com.lorbenex.polars.model.DDLException;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.model.TableSpaceNotExistException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.storage.DataStorageManagerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class in charge of managing tablespaces
 *
 */
public class TableSpaceManager extends BaseCloseable implements TableSpaceManagerService, FunctionCore {

    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceManager.class);

    /**
     * Holds only spaces that booted; a failed boot removes the name again.
     */
    private final Map<String, SpaceCenter> tablesSpaces = new ConcurrentHashMap<>();
    private final TableSpaceDescService tableSpaceDescService;
    /**
     * Serializes structural changes: the initial load, create, alter and drop. This class never
     * takes the read lock; readers go straight to the concurrent map.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final DB db;
    private final SchemaFactory schemaFactory;
    private final SpaceCenterCreator spaceCenterCreator;

    public TableSpaceManager(TableSpaceDescService tableSpaceDescService, DB db, SchemaFactory schemaFactory,SpaceCenterCreator spaceCenterCreator) {
        this.spaceCenterCreator = spaceCenterCreator;
        this.tableSpaceDescService = tableSpaceDescService;
        this.db = db;
        this.schemaFactory = schemaFactory;
    }

    /**
     * Called from start. It holds the write lock for the whole scan, so no create, alter or drop
     * can interleave. It returns only the names that loaded, for the log line in start.
     */
    private List<String> initialTableSpace() {
        lock.writeLock().lock();
        List<String> loadedTableSpace = new ArrayList<>();
        try {
            Collection<String> actualTablesSpaces = tableSpaceDescService.listTableSpaces();
            for (String tableSpace : actualTablesSpaces) {
                TableSpaceDesc tableSpaceDescMetadata = tableSpaceDescService.getTableSpace(tableSpace);
                try {
                    // Catching per space keeps one broken descriptor from stopping the others.
                    loadTableSpace(tableSpaceDescMetadata);
                    loadedTableSpace.add(tableSpaceDescMetadata.name);
                } catch (Exception err) {
                    LOGGER.error("cannot load tablespace "+tableSpace, err);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
        return loadedTableSpace;
    }

    private SpaceCenter loadTableSpaceInner(TableSpaceDesc tableSpaceDesc) throws MetadataStorageManagerException{
        return spaceCenterCreator.create(tableSpaceDesc);
    }

    @Override
    public SchemaFactory getSchemaFactory(){
        return schemaFactory;
    }

    public TableSpaceDescService getTableSpaceDescService(){
        return tableSpaceDescService;
    }

    @Override
    public void start() {
        LOGGER.info("loading table space services");
        try {
            // The descriptor service must be running before descriptors can be listed. If it
            // fails, start aborts with IllegalStateException.
            tableSpaceDescService.start();
        } catch (MetadataStorageManagerException e) {
            throw new IllegalStateException(e);
        }
        List<String> loaded = initialTableSpace();
        // A placeholder text is logged when nothing loaded.
        LOGGER.info("finish table spaces loading,loaded table space meta:{}", loaded.isEmpty() ? "#no table space#" : loaded.toArray());
    }

    @Override
    public void close() throws IOException {
        // Spaces are registered for closing only now, so every space still in the map gets closed
        // here. Spaces removed by alter or drop were already closed in unloadTableSpace.
        closer.register(tableSpaceDescService);
        tablesSpaces.values().forEach(t-> {
            SpaceCenter closer1 = closer.register(t);
        });
        closer.close();
    }

    /**
     * Does nothing in this implementation.
     */
    @Override
    public void ensureDefaultTableSpace() {

    }

    @Override
    public void createTableSpace(TableSpaceDesc tableSpaceDesc) throws MetadataStorageManagerException{
        // The descriptor is registered before loading. If the load throws, the descriptor stays
        // registered and the exception reaches the caller.
        lock.writeLock().lock();
        try {
            LOGGER.info("Table space service try to create table space:[{}]",tableSpaceDesc.toString());
            tableSpaceDescService.registerTableSpace(tableSpaceDesc);
            loadTableSpace(tableSpaceDesc);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public Collection<String> getLocalTableSpaces() {
        // Returns a copy of the names, so callers iterating it are not affected by concurrent
        // loads or drops.
        return new ArrayList<>(tablesSpaces.keySet());
    }

    @Override
    @GuardedBy("lock")
    public void loadTableSpace(TableSpaceDesc tableSpaceDesc) throws DataStorageManagerException, LogNotAvailableException, MetadataStorageManagerException, DDLException {
        String tableSpaceName = tableSpaceDesc.name;
        if (!tablesSpaces.containsKey(tableSpaceName)) {
            LOGGER.info("Table space service try to boot table space [{}] under db [{}], uuid is [{}]",
                    tableSpaceName,db.getName(),tableSpaceDesc.uuid);
            long _start = System.currentTimeMillis();
            try {
                SpaceCenter manager = loadTableSpaceInner(tableSpaceDesc);
                // The space is put into the map only after create returns, so the map never holds
                // a half-built space.
                tablesSpaces.put(tableSpaceName, manager);
                LOGGER.info("Table space service boot space  [{}] under db [{}] successfully, uuid is [{}], load time {} ms ",
                        tableSpaceName,db.getName(),tableSpaceDesc.uuid,System.currentTimeMillis() - _start);
            } catch (DataStorageManagerException | LogNotAvailableException | MetadataStorageManagerException | DDLException e) {
                LOGGER.error("Error Booting tablespace {} on {}", tableSpaceName, db.getName(), e);
                // Makes sure the name is absent from the registry before the exception is
                // rethrown.
                tablesSpaces.remove(tableSpaceName);
                throw e;
            }
        } else {
            LOGGER.info("Tablespace {} is running,do nothing ", tableSpaceName);
        }
    }

    @Override
    public void unloadTableSpace(SpaceCenter tableSpace) throws DataStorageManagerException, LogNotAvailableException, MetadataStorageManagerException, DDLException {
        try {
            LOGGER.info("Table space service try to unload table space [{}] under db [{}], uuid is [{}]",
                    tableSpace.getTableSpaceName(),db.getName(),tableSpace.getTableSpaceUUID());
            tableSpace.close();
        } catch (IOException e) {
            throw new MetadataStorageManagerException(e);
        }
    }

    @Override
    public void alterTableSpace(TableSpaceDesc freshDesc) throws StatementExecutionException {
        lock.writeLock().lock();
        try {
            LOGGER.info("Table space service try alter table space:[{}]",freshDesc.toString());
            TableSpaceDesc previous = tableSpaceDescService.getTableSpace(freshDesc.name);
            if (previous == null) {
                throw new TableSpaceNotExistException(freshDesc.name);
            }
            SpaceCenter tableSpace = tablesSpaces.remove(freshDesc.name);
            if (tableSpace != null) {
                unloadTableSpace(tableSpace);
            }
            tableSpaceDescService.updateTableSpace(freshDesc, previous);
            loadTableSpace(freshDesc);
        } catch (Exception err) {
            throw new StatementExecutionException(err);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void dropTableSpace(TableSpaceDesc spaceDesc) throws StatementExecutionException {
        Lock _lock = lock.writeLock();
        _lock.lock();
        LOGGER.info("Table space service try to drop table space:[{}]",spaceDesc.toString());
        try {
            TableSpaceDesc previous = tableSpaceDescService.getTableSpace(spaceDesc.name);
            if (previous == null) {
                throw new TableSpaceNotExistException(spaceDesc.name);
            }
            SpaceCenter tableSpace = tablesSpaces.remove(spaceDesc.name);
            if (tableSpace != null) {
                unloadTableSpace(tableSpace);
            }
            tableSpaceDescService.dropTableSpace(spaceDesc.name,spaceDesc);
        } catch (Exception err) {
            throw new StatementExecutionException(err);
        } finally {
            _lock.unlock();
        }
    }

    @Override
    public TableSpaceDesc getTableSpaceDesc(String name) {
        return tableSpaceDescService.getTableSpace(name);
    }

    @Override
    public SpaceCenter getTableSpace(String tableSpaceName) {
        // A null name is rejected, and a name that is not loaded returns null.
        Objects.requireNonNull(tableSpaceName, "tableSpaceName is null");
        return tablesSpaces.get(tableSpaceName);
    }

    @Override
    public String getTableSpaceUuid(String name) {
        // Unlike getTableSpace, a name that is not loaded fails here with the formatted missing
        // message.
        return Preconditions.checkNotNull(tablesSpaces.get(name), "Table space:[%s] missing", name).getTableSpaceUUID();
    }

    @Override
    protected void start0() {

    }
}
