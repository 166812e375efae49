/*
 * Builds a node's block storage from the comma-separated tier list in configuration. Both public
 * entry points split that list, reject duplicate names through checkTiers, turn each name into a
 * ChunkFileSystem with createChunkFileSystem, and stack the results with SimpleStackFileSystem in
 * the order the names were listed. The stack is paired with an RpcUbsClient on the master's
 * default meta channel and wrapped in a UnitedBlockStorageServer. Each tier kind reads its own
 * configuration keys, and most kinds also open a channel to the master. The worker variant also
 * collects the gRPC services of any sync tier and registers them on the server it returns.
 */
package com.lorbenex.polars.core.component.ubs;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.XPathRoots;
import com.lorbenex.polars.core.component.GrpcService;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.UnitedBlockStorage;
import com.lorbenex.polars.ubs.UnitedBlockStorageServer;
import com.lorbenex.polars.ubs.path.SimpleVCSPathSystem;
import com.lorbenex.polars.ubs.path.VCSPathSystem;
import com.lorbenex.polars.ubs.server.RpcUbsClient;
import com.lorbenex.polars.ubs.server.UbsClient;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;
import com.lorbenex.polars.ubs.store.grpc.GrpcDistributedChunkSystem;
import com.lorbenex.polars.ubs.store.grpc.GrpcDistributedClient;
import com.lorbenex.polars.ubs.store.nas.FragmentChunkFileSystem;
import com.lorbenex.polars.ubs.store.nas.FragmentSystem;
import com.lorbenex.polars.ubs.store.nas.server.FragmentFileClient;
import com.lorbenex.polars.ubs.store.nas.server.RpcFragmentFileClient;
import com.lorbenex.polars.ubs.store.s3.S3Bucket;
import com.lorbenex.polars.ubs.store.s3.S3ChunkFileSystem;
import com.lorbenex.polars.ubs.store.s3v2.S3BucketV2;
import com.lorbenex.polars.ubs.store.s3v2.S3ChunkFileSystemV2;
import com.lorbenex.polars.ubs.store.s3v2.read.PreReadConfig;
import com.lorbenex.polars.ubs.store.s3v2.read.ReadType;
import com.lorbenex.polars.ubs.store.s3v2.read.S3ReadOptions;
import com.lorbenex.polars.ubs.store.s3v2.server.GrpcS3ChunkMetaClient;
import com.lorbenex.polars.ubs.store.s3v2.server.S3ChunkMetaClient;
import com.lorbenex.polars.ubs.store.s3v2.utils.CacheMode;
import com.lorbenex.polars.ubs.store.sync.SyncChunkFileSystem;
import com.lorbenex.polars.ubs.store.sync.SyncNodeManager;
import com.lorbenex.polars.ubs.store.sync.master.SimpleSyncMasterClient;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.sync.optimize.OptimizeOptions;
import com.lorbenex.polars.ubs.store.vcs.VCSChunkFileSystem;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileSystem;
import com.lorbenex.polars.ubs.tier.SimpleStackFileSystem;
import com.lorbenex.polars.utils.Constants;

import io.grpc.ManagedChannel;
import io.grpc.ServerServiceDefinition;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitedBlockStorageFactory {

	/**
	 * Tier names are compared with equalsIgnoreCase in createChunkFileSystem and lower-cased in
	 * checkTiers, so "S3V2" and "s3v2" select the same tier and count as duplicates of each other.
	 */
	public static final String S3 = "s3";
	public static final String S3V2 = "s3v2";
	public static final String SYNC = "sync";
	public static final String VCS = "vcs";
	public static final String NAS = "nas";
	public static final String GRPC_VCS = "grpc-vcs";

	private static final Logger LOGGER = LoggerFactory.getLogger(UnitedBlockStorageFactory.class);

	/**
	 * Builds the worker's storage, which may have several tiers. The tier order in configuration
	 * becomes the stack order, and a master role must be known to build the UbsClient.
	 */
	public static UnitedBlockStorage createWorkerStorage(PolarsCenter polarsCenter) {
		PolarsOptions options = polarsCenter.getOptions();

		Configuration configuration = options.getConfiguration();
		String tiers = configuration.getStringValue(Keys.CLUSTER_UBS_TIERS);
		// Names are not trimmed, so "s3, sync" yields " sync", which matches no tier and ends in
		// UnsupportedOperationException. The length check below rejects only inputs such as ","
		// that split to nothing; an empty string splits to one empty name and fails later as an
		// unknown tier.
		String[] split = tiers.split(",");
		Preconditions.checkArgument(split.length > 0, "The tier:[%s]", tiers);

		ChunkFileSystem[] chunkFileSystems = new ChunkFileSystem[split.length];
		// Duplicates are rejected before any tier is created, so no S3 client, RocksDB store or
		// channel is opened for a configuration that will be refused.
		checkTiers(split);

		List<ServerServiceDefinition> grpcServices = new ArrayList<>();
		for (int i = 0; i < split.length; i++) {
			ChunkFileSystem chunkFileSystem = createChunkFileSystem(polarsCenter, split[i]);
			chunkFileSystems[i] = chunkFileSystem;
			// Only sync tiers expose extra services; their data and benchmark services are
			// gathered here and attached to the server after it is built.
			if (chunkFileSystem instanceof SyncChunkFileSystem) {
				SyncChunkFileSystem syncChunkFileSystem = (SyncChunkFileSystem) chunkFileSystem;
				grpcServices.add(new GrpcService(syncChunkFileSystem.getSyncDataService()).getServiceDefinition());
				grpcServices.add(new GrpcService(syncChunkFileSystem.getSyncBenchmarkService()).getServiceDefinition());
			}
		}
		// The names and file systems share indexes, so split[i] labels chunkFileSystems[i] inside
		// the stack.
		SimpleStackFileSystem simpleStackFileSystem = SimpleStackFileSystem.create(split, chunkFileSystems);

		Optional<RoleInfo> master = options.getMaster();

		// This check runs after the tiers are built; the nas, s3v2, sync and grpc-vcs branches
		// call getMaster().get() themselves, so with no master they fail earlier with
		// NoSuchElementException.
		Preconditions.checkArgument(master.isPresent());
		ManagedChannel channel = polarsCenter.getOptions().getChannelManager().getMasterChannel(master.get().getClusterAddressSet().getMasterDefaultMeta());

		UbsClient ubsClient = RpcUbsClient.create(channel, options.getSelfRole().getNodeName());

		UnitedBlockStorageServer unitedBlockStorageServer = UnitedBlockStorageServer.create(simpleStackFileSystem, ubsClient);

		// The sync services are added only after the server exists, because the server is what
		// carries them.
		unitedBlockStorageServer.addGrpcServices(grpcServices);

		return unitedBlockStorageServer;
	}

	/**
	 * master提供使用direct grpc 输出
	 */
	public static UnitedBlockStorage createMasterGrpcStorage(PolarsCenter polarsCenter) {
		PolarsOptions options = polarsCenter.getOptions();

		Configuration configuration = options.getConfiguration();
		String tiers = configuration.getStringValue(Keys.CLUSTER_UBS_TIERS);
		String[] split = tiers.split(",");
		// Exactly one tier is accepted here, so "s3v2,sync" is refused. Unlike the worker path, no
		// sync gRPC services are collected or registered.
		Preconditions.checkArgument(split.length == 1, "The tier:[%s]", tiers);

		ChunkFileSystem[] chunkFileSystems = new ChunkFileSystem[split.length];
		checkTiers(split);

		for (int i = 0; i < split.length; i++) {
			ChunkFileSystem chunkFileSystem = createChunkFileSystem(polarsCenter, split[i]);
			chunkFileSystems[i] = chunkFileSystem;
		}
		SimpleStackFileSystem simpleStackFileSystem = SimpleStackFileSystem.create(split, chunkFileSystems);

		Optional<RoleInfo> master = options.getMaster();

		Preconditions.checkArgument(master.isPresent());
		ManagedChannel channel = polarsCenter.getOptions().getChannelManager().getMasterChannel(master.get().getClusterAddressSet().getMasterDefaultMeta());

		UbsClient ubsClient = RpcUbsClient.create(channel, options.getSelfRole().getNodeName());

		return UnitedBlockStorageServer.create(simpleStackFileSystem, ubsClient);

	}

	/**
	 * Compares the array length with the size of a set of lower-cased names. For "S3,s3" the set
	 * holds one entry against two names, so the check fails.
	 */
	private static void checkTiers(String[] split) {
		Set<String> names = new HashSet<>();
		for (int i = 0; i < split.length; i++) {
			names.add(split[i].toLowerCase());
		}
		Preconditions.checkArgument(split.length == names.size(), "The tier name in tiers:[%s] must be identity", Arrays.toString(split));
	}

	/**
	 * Maps one tier name to its ChunkFileSystem, reading only the configuration keys that tier
	 * needs. Several branches call getMaster().get() without checking that a master is present.
	 */
	private static ChunkFileSystem createChunkFileSystem(PolarsCenter center, String tier) {
		PolarsOptions options = center.getOptions();
		if (S3.equalsIgnoreCase(tier)) {
			String endpoint = options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_S3_ENDPOINT);
			String accessKey = options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_S3_ACCESS_KEY);
			String secretKey = options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_S3_SECRET_KEY);
			String bucketName = options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_S3_BUCKET_NAME);
			return createS3ChunkFileSystem(endpoint, accessKey, secretKey, bucketName);
		} else if (NAS.equalsIgnoreCase(tier)) {
			RoleInfo roleInfo = center.getOptions().getMaster().get();
			return createFragmentChunkSystem(
					Paths.get(options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_NAS_DISK_PATH)),
					RpcFragmentFileClient.create(center.getOptions().getChannelManager().getMasterChannel(
							roleInfo.getClusterAddressSet().getMasterDefaultMeta()
					)));
		} else if (S3V2.equalsIgnoreCase(tier)) {
			RoleInfo roleInfo = center.getOptions().getMaster().get();
			String endpoint = options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_S3_ENDPOINT);
			String accessKey = options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_S3_ACCESS_KEY);
			String secretKey = options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_S3_SECRET_KEY);
			String bucketName = options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_S3_BUCKET_NAME);
			// Default pool size used when S3V2_MAX_CONNECTIONS is absent; it is passed both to the
			// S3 client and to S3ReadOptions.
			int maxConnections = 50;
			if (options.getConfiguration().containsKey(Keys.S3V2_MAX_CONNECTIONS)) {
				maxConnections = options.getConfiguration().getIntValue(Keys.S3V2_MAX_CONNECTIONS);
			}

			int partMaxSize = options.getConfiguration().getIntValue(Keys.S3V2_OBJECT_DEFAULT_PART_SIZE);
			int partMaxIndex = options.getConfiguration().getIntValue(Keys.S3V2_OBJECT_MAX_PART_INDEX);
			// The data cache limit comes from the ResourcePlate singleton rather than from this
			// tier's configuration keys.
			long dataCacheLimit = ResourcePlate.INSTANCE.getS3V2DataCacheSize();

			boolean anonymous = options.getConfiguration().getBoolValue(Keys.S3V2_OPEN_ANONYMOUS);

			S3ChunkMetaClient client = GrpcS3ChunkMetaClient.create(center.getOptions().getChannelManager().getMasterChannel(roleInfo.getClusterAddressSet().getMasterDefaultMeta()));

			String outputStreamStrategyStr = options.getConfiguration().getStringValue(Keys.S3V2_OUTPUT_STREAM_STRATEGY);
			String inputStreamStrategyStr = options.getConfiguration().getStringValue(Keys.S3V2_INPUT_STREAM_STRATEGY);
			String cacheModeStr = options.getConfiguration().getStringValue(Keys.S3V2_DATA_CACHE_MODE);
			// Each strategy string is trimmed and upper-cased before Enum.valueOf, so surrounding
			// spaces and letter case do not matter. An unrecognised value throws
			// IllegalArgumentException during tier creation.
			S3ChunkFileSystemV2.OutputStreamStrategy outputStreamStrategy = S3ChunkFileSystemV2.OutputStreamStrategy.valueOf(outputStreamStrategyStr.trim().toUpperCase());
			ReadType readType = ReadType.valueOf(inputStreamStrategyStr.trim().toUpperCase());
			CacheMode cacheMode = CacheMode.valueOf(cacheModeStr.trim().toUpperCase());
			long partReadRowThreshold = options.getConfiguration().getLongValue(Keys.S3V2_INPUT_PARTREAD_ROW_THRESHOLD);
			PreReadConfig preReadConfig = PreReadConfig.parse(options.getConfiguration().getStringValue(Keys.S3V2_INPUT_PREREAD_SIZE_EXPRESSION));
			S3ReadOptions s3ReadOptions = S3ReadOptions
					.builder()
					.readType(readType)
					.cacheMode(cacheMode)
					.maxConnections(maxConnections)
					.partReadRowThreshold(partReadRowThreshold)
					.preReadConfig(preReadConfig).build();
			// The anonymous branch does not use the access and secret keys, so they may be blank
			// there; the normal branch rejects blank keys.
			if (anonymous) {
				LOGGER.info("s3v2 anonymous mode");
				return createAnonymousS3V2ChunkFileSystem(Paths.get(options.getConfiguration().getStringValue(Keys.S3V2_LOCAL_HOME)), endpoint, bucketName, maxConnections, client, dataCacheLimit, partMaxSize, partMaxIndex, outputStreamStrategy, s3ReadOptions);
			} else {
				LOGGER.info("s3v2 normal mode");
				return createS3V2ChunkFileSystem(Paths.get(options.getConfiguration().getStringValue(Keys.S3V2_LOCAL_HOME)), endpoint, accessKey, secretKey, bucketName, maxConnections, client, dataCacheLimit, partMaxSize, partMaxIndex, outputStreamStrategy, s3ReadOptions);
			}
		} else if (SYNC.equalsIgnoreCase(tier)) {

			// This is a static field, so the value applies process-wide to SyncNodeManager, and
			// the last sync tier created decides it.
			SyncNodeManager.ECHO_WAIT_TIME_MIL = center.getOptions().getConfiguration().getIntValue(Keys.SYNC_REFRESH_WORKER_CHECK_TIMEOUT_MS);

			Path path = Paths.get(center.getOptions().getConfiguration().getStringValue(Keys.SYNC_META_STORE_PATH));
			MetaStore metaStore = center.getRuntime().createRocksdbMetaStore(path, Constants.ROCKS_DB_LOG_LEVEL);
			// The sync tier opens its own RocksDB store at SYNC_META_STORE_PATH, separate from the
			// runtime meta store used by the vcs tier. It is started before VirtualFileSystem uses
			// it, and registerClose below ties its shutdown to the file system.
			metaStore.start();

			RoleInfo masterRoleInfo = center.getOptions().getMaster().get();
			SyncMasterClient syncChunkMetaClient = new SimpleSyncMasterClient(center.getOptions().getChannelManager().getMasterChannel(masterRoleInfo.getClusterAddressSet().getMasterDefaultMeta()));

			RoleInfo selfRoleInfo = center.getOptions().getSelfRole();
			// The node name fills both NodeIdentity fields.
			NodeIdentity nodeIdentity = new NodeIdentity(selfRoleInfo.getNodeName(), selfRoleInfo.getNodeName());
			// Requires the self role to carry a worker data address; if it is absent, Optional.get
			// throws.
			ClusterAddress clusterAddress = selfRoleInfo.getClusterAddressSet().getConnectWorkerDataAddress().get();
			SimpleVCSPathSystem vcsPathSystem = SimpleVCSPathSystem.create(XPathRoots.UBS_VCS_TIER_ROOT);

			// Each VCS path is stored at dataPath resolved with the path's string form, and the
			// same CLUSTER_UBS_VCS_PATH key serves the vcs tier.
			Path dataPath = Paths.get(options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_VCS_PATH));
			VirtualFileSystem virtualFileSystem = VirtualFileSystem.create(vcsPathSystem,
					s -> dataPath.resolve(s.toString()), metaStore);
			virtualFileSystem.registerClose(metaStore);

			OptimizeOptions optimizeOptions = OptimizeOptions.OptimizeOptionsBuilder.anOptimizeOptions()
					.diskSweeperTaskPeriod(center.getOptions().getConfiguration().getLongValue(Keys.SYNC_DISK_SWEEPER_TASK_PERIOD_MS))
					.chunkParallelSize(center.getOptions().getConfiguration().getIntValue(Keys.SYNC_CHUNK_PARALLEL_SIZE))
					.build();

			return createSyncChunkFileSystem(nodeIdentity, clusterAddress, virtualFileSystem, syncChunkMetaClient, optimizeOptions);
		} else if (VCS.equalsIgnoreCase(tier)) {
			// Unlike sync, this tier uses the runtime's shared meta store and opens no store of
			// its own.
			return createVirtualChunkSystem(SimpleVCSPathSystem.create(XPathRoots.UBS_VCS_TIER_ROOT), Paths.get(options.getConfiguration().getStringValue(Keys.CLUSTER_UBS_VCS_PATH)), center.getRuntime().getMetaStore());
		} else if (GRPC_VCS.equalsIgnoreCase(tier)) {
			// The grpc-vcs tier keeps no local store; it delegates through a client on the
			// master's default meta channel.
			return createGrpcDistributedSystem(options);
		} else {
			// Reached for any name outside the six constants, including names with stray spaces or
			// an empty name.
			throw new UnsupportedOperationException("Tier name:[" + tier + "]");
		}

	}

	/**
	 * Maps each VCS path to a file under path by resolving the path's string form against it.
	 */
	public static VCSChunkFileSystem createVirtualChunkSystem(VCSPathSystem system, Path path, MetaStore metaStore) {
		return new VCSChunkFileSystem(VirtualFileSystem.create(system,
				s -> path.resolve(s.toString()), metaStore));
	}

	/**
	 * Fragment paths are resolved under the NAS disk path in the same way, and the
	 * FragmentFileClient talks to the master.
	 */
	public static FragmentChunkFileSystem createFragmentChunkSystem(Path path, FragmentFileClient simpleFileClient) {
		return new FragmentChunkFileSystem(FragmentSystem.create(s -> path.resolve(s.toString()),
				simpleFileClient));
	}

	private static GrpcDistributedChunkSystem createGrpcDistributedSystem(PolarsOptions options) {
		RoleInfo master = options.getMaster().get();
		ManagedChannel masterChannel = options.getChannelManager().getMasterChannel(master.getClusterAddressSet().getMasterDefaultMeta());
		return new GrpcDistributedChunkSystem(GrpcDistributedClient.create(masterChannel));
	}

	/**
	 * Rejects null or blank values for all four settings before building a client with static
	 * credentials. The signing region passed with the endpoint is null. The bucket is created when
	 * doesBucketExist reports it missing, so startup also needs permission to create buckets in
	 * that case.
	 */
	private static S3ChunkFileSystem createS3ChunkFileSystem(String endpoint, String accessKey, String secretKey, String bucketName) {
		Preconditions.checkArgument(endpoint != null && !"".equals(endpoint.trim()), "endpoint empty");
		Preconditions.checkArgument(accessKey != null && !"".equals(accessKey.trim()), "accessKey empty");
		Preconditions.checkArgument(secretKey != null && !"".equals(secretKey.trim()), "secretKey empty");
		Preconditions.checkArgument(bucketName != null && !"".equals(bucketName.trim()), "bucketName empty");
		AmazonS3 s3client = AmazonS3ClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
				.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null))
				.build();
		if (!s3client.doesBucketExist(bucketName)) {
			s3client.createBucket(bucketName);
		}
		S3Bucket bucket = new S3Bucket(s3client, bucketName);
		return new S3ChunkFileSystem(bucket);
	}

	/**
	 * Same checks and bucket handling as the v1 builder, but the client also enables TCP
	 * keep-alive and caps its connection pool at maxConnections. The local home path, the meta
	 * client and the read and write settings go to S3ChunkFileSystemV2.
	 */
	private static ChunkFileSystem createS3V2ChunkFileSystem(Path home, String endpoint, String accessKey, String secretKey, String bucketName, int maxConnections, S3ChunkMetaClient client, long dataCacheLimit, int partMaxSize, int partMaxIndex, S3ChunkFileSystemV2.OutputStreamStrategy outputStreamStrategy, S3ReadOptions s3ReadOptions) {
		Preconditions.checkArgument(endpoint != null && !"".equals(endpoint.trim()), "endpoint empty");
		Preconditions.checkArgument(accessKey != null && !"".equals(accessKey.trim()), "accessKey empty");
		Preconditions.checkArgument(secretKey != null && !"".equals(secretKey.trim()), "secretKey empty");
		Preconditions.checkArgument(bucketName != null && !"".equals(bucketName.trim()), "bucketName empty");
		AmazonS3 s3client = AmazonS3ClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
				.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null))
				.withClientConfiguration(new ClientConfiguration().withTcpKeepAlive(true).withMaxConnections(maxConnections))
				.build();
		if (!s3client.doesBucketExist(bucketName)) {
			s3client.createBucket(bucketName);
		}
		S3BucketV2 bucket = new S3BucketV2(s3client, bucketName);
		return S3ChunkFileSystemV2.create(home, bucket, client, dataCacheLimit, partMaxSize, partMaxIndex, outputStreamStrategy, s3ReadOptions);
	}

	/**
	 * Uses AnonymousAWSCredentials, so only the endpoint and bucket name are checked. A missing
	 * bucket is still created through the anonymous client.
	 */
	private static S3ChunkFileSystemV2 createAnonymousS3V2ChunkFileSystem(Path home, String endpoint, String bucketName, int maxConnections, S3ChunkMetaClient client, long dataCacheLimit, int partMaxSize, int partMaxIndex, S3ChunkFileSystemV2.OutputStreamStrategy outputStreamStrategy, S3ReadOptions s3ReadOptions) {
		Preconditions.checkArgument(endpoint != null && !"".equals(endpoint.trim()), "endpoint empty");
		Preconditions.checkArgument(bucketName != null && !"".equals(bucketName.trim()), "bucketName empty");
		AmazonS3 s3client = AmazonS3ClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(new AnonymousAWSCredentials()))
				.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null))
				.withClientConfiguration(new ClientConfiguration().withTcpKeepAlive(true).withMaxConnections(maxConnections))
				.build();
		if (!s3client.doesBucketExist(bucketName)) {
			s3client.createBucket(bucketName);
		}
		S3BucketV2 bucket = new S3BucketV2(s3client, bucketName);
		return S3ChunkFileSystemV2.create(home, bucket, client, dataCacheLimit, partMaxSize, partMaxIndex, outputStreamStrategy, s3ReadOptions);
	}

	/**
	 * Forwards the prepared identity, worker data address, file system, master client and sweeper
	 * settings unchanged to SyncChunkFileSystem.create.
	 */
	private static SyncChunkFileSystem createSyncChunkFileSystem(NodeIdentity nodeIdentity,
																 ClusterAddress clusterAddress, VirtualFileSystem virtualFileSystem, SyncMasterClient syncChunkMetaClient, OptimizeOptions optimizeOptions) {
		return SyncChunkFileSystem.create(nodeIdentity, clusterAddress, virtualFileSystem, syncChunkMetaClient, optimizeOptions);
	}
}
