/*
 * Builds a cluster node's united block storage component, choosing what to create by role. A
 * worker builds its storage through UnitedBlockStorageFactory, publishes that storage's own gRPC
 * services, and wraps it in LocalUbsService for getService. A master keeps no local storage. It
 * registers the UBS metadata gRPC service plus a meta service for each tier named in the tiers
 * setting. Resources created along the way are registered with the inherited closer. start0 starts
 * the NAS fragment manager only when a master has set one up, and getService fails on any node
 * without local storage.
 */
package com.lorbenex.polars.core.component.ubs;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.XPathRoots;
import com.lorbenex.polars.core.component.ClusterBaseComponent;
import com.lorbenex.polars.core.component.ComponentType;
import com.lorbenex.polars.core.component.Components;
import com.lorbenex.polars.core.component.GrpcService;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.ubs.UnitedBlockStorage;
import com.lorbenex.polars.ubs.path.SimpleVCSPathSystem;
import com.lorbenex.polars.ubs.server.SimpleUbsServer;
import com.lorbenex.polars.ubs.server.UbsServiceImp;
import com.lorbenex.polars.ubs.store.grpc.GrpcDistributeChunkBase;
import com.lorbenex.polars.ubs.store.nas.server.FragmentManager;
import com.lorbenex.polars.ubs.store.nas.server.FragmentServiceImpl;
import com.lorbenex.polars.ubs.store.s3v2.S3BucketV2;
import com.lorbenex.polars.ubs.store.s3v2.server.S3ChunkMetaServiceImpl;
import com.lorbenex.polars.ubs.store.sync.master.SyncMaster;
import com.lorbenex.polars.ubs.store.sync.master.SyncMetaMasterImpl;
import com.lorbenex.polars.ubs.store.sync.master.SyncPathMetaManager;
import com.lorbenex.polars.ubs.store.sync.optimize.OptimizeOptions;

import io.netty.util.concurrent.DefaultThreadFactory;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UbsComponent extends ClusterBaseComponent<UnitedBlockStorageManager> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UbsComponent.class);

    /**
     * Non-null only after initWorker. Elsewhere getService turns the null into an argument error
     * naming the role.
     */
    private UbsService unitedBlockStorage;

    /**
     * Read only by getService, for its error message.
     */
    private RoleInfo role;

    /**
     * Created only by initNAS on a master. start0 starts it and registers it for closing only when
     * it is non-null.
     */
    private FragmentManager fragmentManager;

    private UbsComponent() {

    }

    public static UbsComponent create() {
        return new UbsComponent();
    }

    /**
     * The virtual chunk system is rooted at the VCS tier XPath, keeps data under the configured
     * local VCS path and keeps metadata in the runtime's UBS meta store.
     */
    private void initGrpcVcs(PolarsCenter polarsCenter) {
        grpcServices.add(new GrpcService(new GrpcDistributeChunkBase(
                UnitedBlockStorageFactory.createVirtualChunkSystem(
                        SimpleVCSPathSystem.create(XPathRoots.UBS_VCS_TIER_ROOT),
                        java.nio.file.Paths.get(polarsCenter.getOptions().getConfiguration().getStringValue(Keys.CLUSTER_UBS_VCS_PATH)),
                        polarsCenter.getRuntime().getUbsMetaStore()))));
    }

    private void initNAS(PolarsCenter polarsCenter) {
        String stringValue = polarsCenter.getOptions().getConfiguration().getStringValue(Keys.CLUSTER_UBS_NAS_DISK_PATH);
        Path path = Paths.get(stringValue);
        // Startup stops with an argument error when the configured NAS directory is absent, before
        // any fragment manager is created.
        Preconditions.checkArgument(path.toFile().exists(), "The nas root file:[%s] not exist", stringValue);
        LOGGER.info("The NAS chunk system disk path:[{}]", path);
        // Maps each XPath to a file by resolving its string form against the NAS root: root
        // /data/nas and string a/b give /data/nas/a/b. If that string is absolute, Path.resolve
        // returns it unchanged and the root is not applied.
        this.fragmentManager = FragmentManager.create(polarsCenter.getRuntime().getUbsMetaStore(),
                xPath -> path.resolve(xPath.toString()));
        grpcServices.add(new GrpcService(new FragmentServiceImpl(this.fragmentManager)));
    }

    private void initS3Grpc(PolarsCenter center) {
        LOGGER.info("Init S3 Grpc meta service");
        // Single-thread scheduler handed to the S3 chunk meta service. It is registered with the
        // closer at once, so closing the component shuts it down.
        ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1, new DefaultThreadFactory("s3-v2-gc"));
        Configuration configuration = center.getOptions().getConfiguration();
        closer.register(() -> Utils.closeExecutorService(schedule));
        String endpoint = configuration.getStringValue(Keys.CLUSTER_UBS_S3_ENDPOINT);
        String accessKey = configuration.getStringValue(Keys.CLUSTER_UBS_S3_ACCESS_KEY);
        String secretKey = configuration.getStringValue(Keys.CLUSTER_UBS_S3_SECRET_KEY);
        String bucketName = configuration.getStringValue(Keys.CLUSTER_UBS_S3_BUCKET_NAME);
        // Anonymous mode ignores the configured access and secret keys, although they are still
        // read above.
        boolean openAnonymous = configuration.getBoolValue(Keys.S3V2_OPEN_ANONYMOUS);
        AmazonS3 s3Client;
        if (openAnonymous) {
            s3Client = AmazonS3ClientBuilder.standard()
                    .withCredentials(new AWSStaticCredentialsProvider(new AnonymousAWSCredentials()))
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null))
                    .build();
        }else {
            s3Client = AmazonS3ClientBuilder.standard()
                    .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null))
                    .build();
        }
        S3BucketV2 bucket = new S3BucketV2(s3Client, bucketName);
        // Bucket preparation runs before the meta service is added, so an exception from either
        // call leaves no S3 service registered.
        bucket.ensureBucket();
        bucket.setLifeCycleConfiguration();
        // The cache weight limit, cache TTL and GC period come from configuration in that order,
        // together with the bucket and the scheduler above.
        grpcServices.add(new GrpcService(new S3ChunkMetaServiceImpl(
                configuration.getLongValue(Keys.S3V2_META_CACHE_MAX_WEIGHT),
                configuration.getLongValue(Keys.S3V2_META_CACHE_TTL_MS),
                configuration.getLongValue(Keys.S3V2_GC_PERIOD_MS),
                bucket,
                schedule
        )));
    }


    @Override
    protected void initCommon(PolarsCenter polarsCenter) {
        // Common setup only records the role; initWorker and initMaster each record it again.
        this.role = polarsCenter.getOptions().getSelfRole();
    }

    @Override
    protected void initWorker(PolarsCenter polarsCenter) {
        this.role = polarsCenter.getOptions().getSelfRole();
        // The factory builds the worker's storage from the PolarsCenter. Its gRPC service
        // definitions are each wrapped in a GrpcService.
        UnitedBlockStorage workerStorage = UnitedBlockStorageFactory.createWorkerStorage(polarsCenter);
        //region grpc
        List<GrpcService> grpcServices = workerStorage.getGrpcServices().stream().map(GrpcService::new).collect(Collectors.toList());
        this.grpcServices.addAll(grpcServices);
        //endregion
        this.unitedBlockStorage = new LocalUbsService(workerStorage);
        // The component's closer closes the LocalUbsService, which closes the storage, so closing
        // the component releases the worker storage.
        closer.register(this.unitedBlockStorage);

    }

    @Override
    protected void initMaster(PolarsCenter polarsCenter) {
        this.role = polarsCenter.getOptions().getSelfRole();
        // A master keeps no local storage, so getService on a master always fails its first check.
        this.unitedBlockStorage = null;
        //region grpc services
        grpcServices.add(new GrpcService(new UbsServiceImp(SimpleUbsServer.create(polarsCenter.getRuntime().getUbsMetaStore()))));

        // Tier matching is a case-insensitive substring search: "NAS,S3V2" becomes "nas,s3v2" and
        // enables the nas and s3v2 tiers but not grpc-vcs or sync.
        String value = polarsCenter.getOptions().getConfiguration()
                .getStringValue(Keys.CLUSTER_UBS_TIERS)
                .toLowerCase(Locale.ROOT);
        // Tiers are set up in the fixed order grpc-vcs, nas, s3v2, sync, whatever their order in
        // the setting.
        if (value.contains("grpc-vcs".toLowerCase(Locale.ROOT))) {
            initGrpcVcs(polarsCenter);
        }
        if (value.contains("nas".toLowerCase(Locale.ROOT))) {
            initNAS(polarsCenter);
        }
        if (value.contains("s3v2".toLowerCase(Locale.ROOT))) {
            initS3Grpc(polarsCenter);
        }
        if (value.contains("sync".toLowerCase(Locale.ROOT))) {
            initSyncGrpc(polarsCenter);
        }

        //endregion
    }

    /**
     * Path metadata lives in the UBS meta store and the hotspot size limit comes from
     * configuration. The SyncMaster is registered with the closer before its gRPC wrapper is
     * added.
     */
    private void initSyncGrpc(PolarsCenter polarsCenter) {
        LOGGER.info("Init Sync Grpc meta service");
        SyncPathMetaManager metaManager = SyncPathMetaManager.create(polarsCenter.getRuntime().getUbsMetaStore());
        OptimizeOptions optimizeOptions = OptimizeOptions.OptimizeOptionsBuilder.anOptimizeOptions()
                .maximumHotspotSize(polarsCenter.getOptions().getConfiguration().getLongValue(Keys.SYNC_HOTSPOT_SIZE))
                .build();
        SyncMaster syncMaster = closer.register(new SyncMaster(metaManager, optimizeOptions));
        grpcServices.add(new GrpcService(new SyncMetaMasterImpl(syncMaster)));

    }

    /**
     * Standalone adds no storage or gRPC services here, so getService fails for it.
     */
    @Override
    protected void initStandalone(PolarsCenter polarsCenter) {
    }

    @Override
    protected void start0() {
        // Only a master with the nas tier has a fragment manager. It is registered for closing
        // only after start returns.
        if (this.fragmentManager != null) {
            this.fragmentManager.start();
            closer.register(this.fragmentManager);
        }


    }

    @Override
    protected void stop0() {

    }

    @Override
    public String getName() {
        // The name comes from the component type, so the two always agree.
        return getComponentType().getName();
    }

    @Override
    public ComponentType<UnitedBlockStorageManager> getComponentType() {
        return Components.UnitedBlockStorageComponent;
    }

    /**
     * Two checks come first: the storage must exist, and the requested class must be a supertype
     * of LocalUbsService, the only class ever stored. UbsService or Service pass, while an
     * unrelated Service subtype gets an argument error. That check is what backs the unchecked
     * cast.
     */
    @Override
    public <S extends Service> S getService(Class<S> expectService) {
        Preconditions.checkArgument(this.unitedBlockStorage != null, "Current role:[%s] not provide ubs service", this.role);
        Preconditions.checkArgument(expectService.isAssignableFrom(this.unitedBlockStorage.getClass()), "Expect class:[%s] but:[%s]", expectService, this.unitedBlockStorage.getClass());
        return (S) this.unitedBlockStorage;
    }
}
