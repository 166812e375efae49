/*
 * Chooses a SpaceCenter implementation from the table space type. construct returns a
 * SimpleTableSpaceCenter for NORMAL spaces and throws UnsupportedOperationException for CACHE and
 * for any other type. Every center it builds shares the one SystemServicePill held by the factory.
 */
package com.lorbenex.polars.core.ts;

import com.lorbenex.polars.core.SpaceAttributeFastTrack;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.SystemServicePill;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.ts.client.TableSpaceClient;
import com.lorbenex.polars.core.ts.service.SimpleTableSpaceCenter;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工厂类 按表空间类型构建SpaceCenter
 */
public class TableSpaceCenterFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceCenterFactory.class);
    /**
     * Handed to every SimpleTableSpaceCenter this factory constructs.
     */
    private final SystemServicePill pill;

    public TableSpaceCenterFactory(SystemServicePill pill) {
        this.pill = pill;
    }

    /**
     * Stores the supplier itself inside a new SystemServicePill, rather than an already built
     * StatementExecuteService.
     */
    public static TableSpaceCenterFactory create(Supplier<StatementExecuteService> statementExecuteServiceSupplier) {
        return new TableSpaceCenterFactory(new SystemServicePill(statementExecuteServiceSupplier));
    }

    public SpaceCenter construct(TableSpaceDesc tableSpaceDesc, TableSpaceClient tableSpace,
                                 SpaceStorageManager spaceStorageManager,
                                 TableDataLockManager tableDataLockManager,
                                 MemoryTrackingManager memoryManager,
                                 SpaceAttributeFastTrack fastTrack,
                                 StorageIOService storageIOService) {
        // For NORMAL, all remaining arguments pass straight through to the center. A CACHE
        // description fails with its own message, and any other type fails with that type named in
        // the message.
        switch (tableSpaceDesc.type) {
            case NORMAL:
                SimpleTableSpaceCenter tableSpaceServer = new SimpleTableSpaceCenter(tableSpace, spaceStorageManager, storageIOService, this.pill, tableDataLockManager, memoryManager, fastTrack);
                return tableSpaceServer;
            case CACHE:
                throw new UnsupportedOperationException("Cache TODO");
            default:
                throw new UnsupportedOperationException("type:" + tableSpaceDesc.type);
        }

    }
}
