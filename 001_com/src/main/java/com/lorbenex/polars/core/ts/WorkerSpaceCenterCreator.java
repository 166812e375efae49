/*
 * Builds a SpaceCenter for a table space on a worker, where metadata, table space operations and
 * schema management go through RPC clients instead of local stores. create fills a fresh
 * SpaceAttributeFastTrack with dictionary and index centers on block storage, a gRPC metadata
 * manager and a result cache. It wraps storage in a cluster IO service, then builds a
 * SimpleTableSpaceCenter around a WorkerTableSpaceClient. The center is started before its schema
 * manager service is attached. One TableSpaceRpcClient serves both the table space client and the
 * schema manager client. The table space type is never consulted, so every description yields a
 * SimpleTableSpaceCenter.
 */
package com.lorbenex.polars.core.ts;

import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.cluster.node.ClientManager;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.core.SpaceAttributeFastTrack;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.SystemServicePill;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathSystem;
import com.lorbenex.polars.core.cache.ResultCacheManager;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.meta.GrpcLimitSnapTableMetadataManager;
import com.lorbenex.polars.core.meta.GrpcSnapTableMetaSupplier;
import com.lorbenex.polars.core.meta.SimpleSnapTableMetaExpImpClient;
import com.lorbenex.polars.core.sys.SyncSysTaskManager;
import com.lorbenex.polars.core.transaction.WorkerTractionTableResourceManager;
import com.lorbenex.polars.core.ts.client.WorkerTableSpaceClient;
import com.lorbenex.polars.core.ts.service.SimpleTableSpaceCenter;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.core.vfs.VirtualFileSystemManager;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.proto.cluster.ClusterStorageMetaServiceGrpc;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.schema.client.TableSpaceRpcClient;
import com.lorbenex.polars.schema.client.WorkerSchemaManagerClient;
import com.lorbenex.polars.schema.service.SimpleSchemaManagerService;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.storage.ClusterStorageIOService;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.storage.cluster.ClusterStorageResourceSecurityClient;
import com.lorbenex.polars.storage.cluster.GrpcClusterStorageMetaClient;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import io.grpc.ManagedChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerSpaceCenterCreator implements SpaceCenterCreator{
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerSpaceCenterCreator.class);
    private final XPathSystem fileSystem;
    private final VirtualFileSystemManager virtualFileSystemManager;
    private final TableDataLockManager tableLockManager;
    private final UnitedBlockStorage unitedBlockStorage;
    private final MemoryTrackingManager memoryTrackingManager;
    private final SnapRoleIdentity snapRoleIdentity;
    /**
     * Combined with snapRoleIdentity in the ClusterStorageIOService built for each space.
     */
    private final ClusterStorageResourceSecurityClient resourceClient;
    /**
     * Feeds both the gRPC metadata supplier and the SimpleSnapTableMetaExpImpClient, and is
     * wrapped by every TableSpaceRpcClient.
     */
    private final Worker2MasterClient client;
    private final Configuration configuration;
    private final ClientManager clientManager;
    private final SystemServicePill pill;
    /**
     * Shared channel on which each schema manager client's factory opens cluster storage meta
     * stubs.
     */
    private final ManagedChannel channel;
    /**
     * Assigned from the constructor's metaStore argument; it backs every fast track this creator
     * makes.
     */
    private final MetaStore spaceMetaStore;
    private final SyncSysTaskManager syncSysTaskManager;

    public WorkerSpaceCenterCreator(XPathSystem fileSystem,
                                    VirtualFileSystemManager virtualFileSystemManager,
                                    TableDataLockManager tableLockManager,
                                    UnitedBlockStorage unitedBlockStorage,
                                    MemoryTrackingManager memoryTrackingManager,
                                    SnapRoleIdentity snapRoleIdentity,
                                    Configuration configuration,
                                    ClientManager clientManager,
                                    ClusterStorageResourceSecurityClient resourceClient,
                                    Worker2MasterClient client, SystemServicePill pill,
                                    ManagedChannel channel, MetaStore metaStore,
                                    SyncSysTaskManager syncSysTaskManager) {
        this.snapRoleIdentity = snapRoleIdentity;
        this.resourceClient = resourceClient;
        this.fileSystem = fileSystem;
        this.virtualFileSystemManager = virtualFileSystemManager;
        this.tableLockManager = tableLockManager;
        this.unitedBlockStorage = unitedBlockStorage;
        this.memoryTrackingManager = memoryTrackingManager;
        this.configuration = configuration;
        this.clientManager = clientManager;
        this.client = client;
        this.pill = pill;
        this.channel = channel;
        this.spaceMetaStore = metaStore;
        this.syncSysTaskManager = syncSysTaskManager;
    }

    @Override
    public SpaceCenter create(TableSpaceDesc tableSpaceDesc) {
        SpacePathSystem spacePathSystem = SpacePathSystem.create(fileSystem, tableSpaceDesc.uuid);

        // All fast track attributes are set here, before the center is constructed and given this
        // fast track.
        SpaceAttributeFastTrack spaceAttributeFastTrack = new SpaceAttributeFastTrack(spaceMetaStore);
        spaceAttributeFastTrack.setUnitedBlockStorage(unitedBlockStorage);
        spaceAttributeFastTrack.setPathSystem(spacePathSystem);
        spaceAttributeFastTrack.setVfsProvider(virtualFileSystemManager::get);
        // The result cache manager is always set here, built from the configuration and client
        // manager, with no flag check.
        spaceAttributeFastTrack.setResultCacheManager(ResultCacheManager.create(configuration,clientManager));
        // The dictionary and index centers are created on the united block storage under the
        // "pdic" and "pindex" paths, not on separate meta stores.
        spaceAttributeFastTrack.setDictionaryCenter(TableSpaceDictionaryCenter.createUbs(unitedBlockStorage, spacePathSystem, XPath.get("pdic")));
        spaceAttributeFastTrack.setIndexCenter(TableSpaceIndexCenter.createUbs(unitedBlockStorage, spacePathSystem, XPath.get("pindex")));
        // The metadata manager is set explicitly here, pairing a gRPC supplier with a
        // SimpleSnapTableMetaExpImpClient; both wrap the same client.
        spaceAttributeFastTrack.setMetadataManager(new GrpcLimitSnapTableMetadataManager(new GrpcSnapTableMetaSupplier(client), new SimpleSnapTableMetaExpImpClient(client)));

        // Named the same way as on the local path: a space named "sales" gives
        // "sales_share_storage".
        SpaceStorageManager spaceStorage = new SpaceStorageManager(tableSpaceDesc.name + "_share_storage", fileSystem.getSpaceFileSystem(tableSpaceDesc.uuid));

        // Storage IO goes through the cluster service, which holds the role identity and the
        // resource security client alongside the space storage.
        StorageIOService storageService = new ClusterStorageIOService(snapRoleIdentity, resourceClient, spaceStorage);

        // One RPC client per space, bound to the description's table space identity and reused by
        // both the table space client and the schema manager client.
        TableSpaceRpcClient tableSpaceRpcClient = new TableSpaceRpcClient(client, tableSpaceDesc.getTableSpaceIdentity());

        new WorkerTractionTableResourceManager(tableSpaceDesc.name);

        // The lock and memory tracking managers go to both the WorkerTableSpaceClient and the
        // center. The client also gets the sync task manager and an identity built from the uuid
        // and name.
        SimpleTableSpaceCenter simpleTableSpaceCenter = new SimpleTableSpaceCenter(new WorkerTableSpaceClient(tableSpaceRpcClient, TableSpaceIdentity.create(tableSpaceDesc.uuid, tableSpaceDesc.name), tableLockManager, memoryTrackingManager, syncSysTaskManager), spaceStorage, storageService, pill, tableLockManager, memoryTrackingManager, spaceAttributeFastTrack);
        // Started before the schema manager service is set, the same order that initTableSpace
        // keeps on the local path.
        simpleTableSpaceCenter.start();
        // The schema manager client receives the center itself and a function that, for each
        // argument t, builds a GrpcClusterStorageMetaClient on a new blocking stub over the shared
        // channel.
        simpleTableSpaceCenter
                .setSchemaManagerService(
                        new SimpleSchemaManagerService(
                                new WorkerSchemaManagerClient(
                                        tableSpaceRpcClient,
                                        simpleTableSpaceCenter,
                                        snapRoleIdentity,
                                        t-> new GrpcClusterStorageMetaClient(t, ClusterStorageMetaServiceGrpc.newBlockingStub(channel)))));
        return simpleTableSpaceCenter;
    }
}
