/*
 * Builds the table space manager service that fits the node's role and exposes it as a cluster
 * component. Worker nodes get a service that reaches the master over RPC, while master and
 * standalone nodes get a local TableSpaceManager that is started and given its default table space
 * before it is wrapped. During master initialization the component also creates the cluster
 * storage server, registers a worker listener for storage permissions and adds two gRPC services
 * backed by them. The other lifecycle hooks do nothing, and getService hands out the held service
 * after a type check.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleWorker;
import com.lorbenex.polars.core.component.ClusterBaseComponent;
import com.lorbenex.polars.core.component.ComponentType;
import com.lorbenex.polars.core.component.Components;
import com.lorbenex.polars.core.component.GrpcService;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.lock.DBTableDataLockManager;
import com.lorbenex.polars.core.tablespace.client.TableSpaceManagerRpcClient;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManager;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManagerService;
import com.lorbenex.polars.core.tablespace.manager.WorkerTableSpaceMangerService;
import com.lorbenex.polars.core.ts.SimpleSpaceCenterCreator;
import com.lorbenex.polars.core.ts.SpaceCenterCreator;
import com.lorbenex.polars.core.ts.TableSpaceCenterFactory;
import com.lorbenex.polars.core.ts.WorkerSpaceCenterCreator;
import com.lorbenex.polars.proto.cluster.ClusterStorageSecurityServiceGrpc;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.storage.cluster.ClusterStorageMetaRpcImpl;
import com.lorbenex.polars.storage.cluster.ClusterStoragePermissionManager;
import com.lorbenex.polars.storage.cluster.ClusterStorageResourceSecurityImpl;
import com.lorbenex.polars.storage.cluster.ClusterStorageServer;
import com.lorbenex.polars.storage.cluster.GrpcClusterStorageResourceSecurityClient;

import io.grpc.ManagedChannel;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSpaceManagerComponent extends ClusterBaseComponent<TableSpaceManager> {

	private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceManagerComponent.class);
	private TableSpaceManagerService spaceManagerService;
	private ClusterStorageServer clusterStorageServer;

	/**
	 * The service is registered with the inherited closer, tying its closing to this component.
	 */
	public TableSpaceManagerComponent(TableSpaceManagerService spaceManagerService) {
		this.spaceManagerService = spaceManagerService;
		closer.register(this.spaceManagerService);
	}


	/**
	 * Role checks run in order, worker first and then master, so a node for which both checks pass
	 * is built as a worker.
	 */
	public static TableSpaceManagerComponent create(PolarsCenter polarsCenter) {
		if (isWorker(polarsCenter)) {
			return createWorker(polarsCenter);
		} else if (isMaster(polarsCenter)) {
			return createMaster(polarsCenter);
		} else {
			// 单机模式创建
			return createCore(polarsCenter);
		}

	}

	/**
	 * Standalone setup: one SchemaFactory is shared by the space center creator and the manager,
	 * and the UbsService is passed to the creator.
	 */
	@NotNull
	private static TableSpaceManagerComponent createCore(PolarsCenter polarsCenter) {
		SchemaFactory schemaFactory = new SchemaFactory();
		SpaceCenterCreator centerCreator = new SimpleSpaceCenterCreator(DBService.wrap(polarsCenter),
				polarsCenter.getRuntime().getMetaStore(),
				polarsCenter.getRuntime().getFileSystem(),
				TableSpaceCenterFactory.create(() -> polarsCenter.getComponentManager().getStatementExecuteService()),
				polarsCenter.getCommonServiceManager().getVirtualFileSystemManager(),
				new DBTableDataLockManager(),
				polarsCenter.getRuntime().getDictionaryMetaStore(),
				polarsCenter.getRuntime().getIndexMetaStore(),
				schemaFactory,
				polarsCenter.getComponentManager().getUbsService(),
				polarsCenter.getCommonServiceManager().getMemoryTrackingManager(),
				polarsCenter.getOptions().getConfiguration()
				);

		TableSpaceManager spaceManager = new TableSpaceManager(
				polarsCenter.getRuntime().getTableSpaceDescService(),
				polarsCenter.getRuntime().getDb(),
				schemaFactory,
				centerCreator);
		// The manager is started and its default table space ensured before the component is
		// constructed around it.
		spaceManager.start();
		spaceManager.ensureDefaultTableSpace();
		return new TableSpaceManagerComponent(spaceManager);
	}

	/**
	 * Same as standalone setup, except that the creator gets null where standalone passes the
	 * UbsService.
	 */
	@NotNull
	private static TableSpaceManagerComponent createMaster(PolarsCenter polarsCenter) {
		SchemaFactory schemaFactory = new SchemaFactory();
		SimpleSpaceCenterCreator centerCreator = new SimpleSpaceCenterCreator(
				DBService.wrap(polarsCenter),
				polarsCenter.getRuntime().getMetaStore(),
				polarsCenter.getRuntime().getFileSystem(),
				TableSpaceCenterFactory.create(() -> polarsCenter.getComponentManager().getStatementExecuteService()),
				polarsCenter.getCommonServiceManager().getVirtualFileSystemManager(),
				new DBTableDataLockManager(),
				polarsCenter.getRuntime().getDictionaryMetaStore(),
				polarsCenter.getRuntime().getIndexMetaStore(),
				schemaFactory,
                null,
				polarsCenter.getCommonServiceManager().getMemoryTrackingManager(),
				polarsCenter.getOptions().getConfiguration()
        );
		TableSpaceManager spaceManager = new TableSpaceManager(
				polarsCenter.getRuntime().getTableSpaceDescService(),
				polarsCenter.getRuntime().getDb(),
				schemaFactory,
				centerCreator);
		spaceManager.start();
		spaceManager.ensureDefaultTableSpace();
		return new TableSpaceManagerComponent(spaceManager);
	}

	/**
	 * Fails its precondition unless master options are present, and fails its state check, naming
	 * the current role type, unless this node has a self worker entry. No start or default table
	 * space step runs for workers.
	 */
	@NotNull
	private static TableSpaceManagerComponent createWorker(PolarsCenter polarsCenter) {
		Preconditions.checkArgument(polarsCenter.getOptions().getMaster().isPresent());
		RoleInfo masterInfo = polarsCenter.getOptions().getMaster().get();

		// The channel targets the master's default metadata address.
		ManagedChannel channel = polarsCenter.getOptions()
				.getChannelManager()
				.getMasterChannel(masterInfo.getClusterAddressSet().getMasterDefaultMeta());

		Optional<RoleWorker> selfWorker = polarsCenter.getClusterManager().getSelfWorker();

		Preconditions.checkState(selfWorker.isPresent(), "Current role:[%s]", polarsCenter.getClusterManager().getRoleType());

		WorkerSpaceCenterCreator centerCreator = new WorkerSpaceCenterCreator(
				polarsCenter.getRuntime().getFileSystem(),
				polarsCenter.getCommonServiceManager().getVirtualFileSystemManager(),
				new DBTableDataLockManager(),
				polarsCenter.getComponentManager().getUbsService(),
				polarsCenter.getCommonServiceManager().getMemoryTrackingManager(),
				polarsCenter.getOptions().getSelfRole().getIdentity(),
				polarsCenter.getOptions().getConfiguration(),
				polarsCenter.getOptions().getClientManager(),
				new GrpcClusterStorageResourceSecurityClient(ClusterStorageSecurityServiceGrpc.newBlockingStub(polarsCenter.getOptions().getWorker2MasterClientSupplier().get().getChannel())),
				selfWorker.get().getMasterClient(),
				new SystemServicePill(() -> polarsCenter.getComponentManager().getStatementExecuteService()),
				channel, polarsCenter.getRuntime().getMetaStore(), polarsCenter.getCommonServiceManager().getSyncSysTaskManager()
		);

		selfWorker.get().getMasterInfo().getIdentity();
		// Table space management calls go to the master through an RPC client built on the same
		// master client the creator uses.
		WorkerTableSpaceMangerService spaceManagerService = new WorkerTableSpaceMangerService(
				new TableSpaceManagerRpcClient(selfWorker.get().getMasterClient()),
				centerCreator
		);
		return new TableSpaceManagerComponent(spaceManagerService);
	}

	/**
	 * Only master initialization does work; the common, worker, standalone, start and stop hooks
	 * are empty.
	 */
	@Override
	protected void initCommon(PolarsCenter polarsCenter) {

	}

	@Override
	protected void initWorker(PolarsCenter polarsCenter) {

	}

	@Override
	protected void initMaster(PolarsCenter polarsCenter) {
		// Each table's storage directory is the cluster storage root resolved by the table uuid.
		clusterStorageServer = ClusterStorageServer.create(
				polarsCenter.getRuntime().getMetaStore(),
				table -> polarsCenter.getRuntime().getFileSystem().getClusterStorageRoot().resolve(table.uuid)
		);

		ClusterStoragePermissionManager clusterStoragePermissionManager = ClusterStoragePermissionManager
				.create(clusterStorageServer);

		Optional<MasterNodeCenter> masterCenter = polarsCenter.getCommonServiceManager().getMasterCenter();

		// A master node must have a master center, or initialization fails here.
		Preconditions.checkState(masterCenter.isPresent());

		// The permission manager learns about workers through this listener, registered under the
		// ClusterStoragePermission name.
		masterCenter.get().registerWorkerListener("ClusterStoragePermission",
				clusterStoragePermissionManager.createListener());

		// Both gRPC services share the server and permission manager created above.
		grpcServices.add(new GrpcService(new ClusterStorageMetaRpcImpl(clusterStorageServer)));
		grpcServices.add(new GrpcService(new ClusterStorageResourceSecurityImpl(clusterStoragePermissionManager)));
	}

	/**
	 * Empty until initMaster has assigned the server.
	 */
	public Optional<ClusterStorageServer> getClusterStorageServer() {
		return Optional.ofNullable(clusterStorageServer);
	}

	@Override
	protected void initStandalone(PolarsCenter polarsCenter) {

	}

	@Override
	protected void start0() {

	}

	@Override
	protected void stop0() {

	}

	@Override
	public String getName() {
		return getComponentType().getName();
	}

	@Override
	public ComponentType<TableSpaceManager> getComponentType() {
		return Components.TableSpaceManagerComponent;
	}

	/**
	 * Checks that the held service is an instance of the requested type and names both classes if
	 * it is not, then casts unchecked; the same object is returned whatever compatible type is
	 * asked for.
	 */
	@Override
	public <S extends com.lorbenex.polars.core.component.Service> S getService(Class<S> expectService) {
		Preconditions.checkArgument(
				expectService.isAssignableFrom(spaceManagerService.getClass()),
				"Expect class:[%s] but:[%s]", expectService, spaceManagerService.getClass()
		);
		return (S) spaceManagerService;
	}


}
