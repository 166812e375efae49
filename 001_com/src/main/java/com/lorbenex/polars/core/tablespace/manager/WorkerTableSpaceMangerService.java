/*
 * Worker-side TableSpaceManagerService that keeps no descriptors of its own. Names and UUIDs come
 * from the master through TableSpaceManagerRpcClient. SpaceCenter instances are built locally on
 * demand by SpaceCenterCreator and cached by name. Only getTableSpace, getTableSpaceUuid and
 * getLocalTableSpaces do work; the lifecycle, descriptor and factory methods throw
 * UnsupportedOperationException. The cached SpaceCenters and the name list are what the system
 * tables read.
 */
package com.lorbenex.polars.core.tablespace.manager;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.tablespace.client.TableSpaceManagerRpcClient;
import com.lorbenex.polars.core.ts.SpaceCenterCreator;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.LogNotAvailableException;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.DDLException;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.storage.DataStorageManagerException;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerTableSpaceMangerService extends BaseCloseable implements TableSpaceManagerService {
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerTableSpaceMangerService.class);
    private final TableSpaceManagerRpcClient client;
    private final SpaceCenterCreator creator;
    /**
     * Filled lazily by getTableSpace and keyed by table space name.
     */
    private final Map<String, SpaceCenter> name2TableSpace = new ConcurrentHashMap<>();

    public WorkerTableSpaceMangerService(TableSpaceManagerRpcClient client, SpaceCenterCreator creator) {
        this.client = client;
        this.creator = creator;
    }

    @Override
    public TableSpaceDesc getTableSpaceDesc(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTableSpaceUuid(String name) {
        // Each call goes over RPC; the UUID is not cached here.
        return client.getTableSpaceUuid(name);
    }

    @Override
    public SpaceCenter getTableSpace(String tableSpaceName) {
        // computeIfAbsent on the ConcurrentHashMap creates at most one SpaceCenter per name, and
        // concurrent callers share it. The UUID RPC runs only on a cache miss, and the descriptor
        // built here carries only the name and the UUID.
        return name2TableSpace.computeIfAbsent(tableSpaceName, s->creator.create(TableSpaceDesc.builder().name(tableSpaceName).uuid(client.getTableSpaceUuid(tableSpaceName)).build()));
    }

    @Override
    public void ensureDefaultTableSpace() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SchemaFactory getSchemaFactory() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createTableSpace(TableSpaceDesc tableSpaceDesc) throws MetadataStorageManagerException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void start0() {

    }

    @Override
    public Collection<String> getLocalTableSpaces() {
        // The list comes from the master on each call, so it can include names not yet cached;
        // getTableSpace creates those on first use.
        return client.getLocalTableSpace();
    }

    @Override
    public void loadTableSpace(TableSpaceDesc tableSpaceDesc) throws DataStorageManagerException, LogNotAvailableException, MetadataStorageManagerException, DDLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unloadTableSpace(SpaceCenter tableSpace) throws DataStorageManagerException, LogNotAvailableException, MetadataStorageManagerException, DDLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void alterTableSpace(TableSpaceDesc freshDesc) throws StatementExecutionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dropTableSpace(TableSpaceDesc spaceDesc) throws StatementExecutionException {
        throw new UnsupportedOperationException();
    }
}
