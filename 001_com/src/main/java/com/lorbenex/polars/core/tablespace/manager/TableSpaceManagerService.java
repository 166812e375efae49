/*
 * Contract for managing table spaces on a node. It covers lifecycle changes (create, load, unload,
 * alter, drop), the list of locally loaded spaces, and lookups of descriptors, UUIDs and running
 * SpaceCenter instances. Two implementations appear here: a manager backed by a descriptor
 * service, and a worker variant backed by an RPC client. The system tables walk the spaces through
 * getLocalTableSpaces and getTableSpace.
 */
package com.lorbenex.polars.core.tablespace.manager;

import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.LogNotAvailableException;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.DDLException;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.storage.DataStorageManagerException;

import java.util.Collection;

import javax.annotation.concurrent.GuardedBy;

/**
 * interface representing table space manager service
 *
 */
public interface TableSpaceManagerService extends Service {

    SchemaFactory getSchemaFactory();

    /**
     * create default table space
     */
    void ensureDefaultTableSpace();

    /**
     * create table space
     */
    void createTableSpace(TableSpaceDesc tableSpaceDesc) throws MetadataStorageManagerException;

    /**
     * get local table space
     */
    Collection<String> getLocalTableSpaces();

    /**
     * load table space
     */
    @GuardedBy("lock")
    void loadTableSpace(TableSpaceDesc tableSpaceDesc) throws DataStorageManagerException, LogNotAvailableException, MetadataStorageManagerException, DDLException;

    /**
     * unload table space
     */
    void unloadTableSpace(SpaceCenter tableSpace) throws DataStorageManagerException, LogNotAvailableException, MetadataStorageManagerException, DDLException;

    /**
     * alter table space
     */
    void alterTableSpace(TableSpaceDesc freshDesc) throws StatementExecutionException;

    /**
     * drop table space
     */
    void dropTableSpace(TableSpaceDesc spaceDesc) throws StatementExecutionException;

    TableSpaceDesc getTableSpaceDesc(String name);

    String getTableSpaceUuid(String name);

    /**
     * The manager implementation returns null for a name it has not loaded. The worker
     * implementation creates and caches a SpaceCenter on the first request.
     */
    SpaceCenter getTableSpace(String name);
}
