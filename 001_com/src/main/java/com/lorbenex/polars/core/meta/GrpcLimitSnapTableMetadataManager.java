/*
 * Serves table snapshot metadata through a bounded in-memory cache that fills itself on a miss by
 * asking a supplier, passing along the transaction fixed at construction. Absent results are
 * cached as empty Optionals, so a missing table is not fetched again until its entry expires or is
 * evicted. Store and remove are rejected. Export and import instead hand the parameter relations,
 * flattened to strings, to a separate client and carry its opaque byte payload through the context
 * under a fixed meta key, so an import needs a context that an export on this class has filled.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 带有限大小、写入后过期缓存的元数据管理，元数据由supplier获取
 */
public class GrpcLimitSnapTableMetadataManager implements SnapTableMetadataManager {
    private static final String EXP_IMP_GRPC_SNAP_TABLE_METADATA_META_KEY = "grpcSnapTableMetadata";
    private final SnapTableMetaSupplier snapTableMetaSupplier;
    /**
     * Keyed by identity alone; the transaction is the same for every load made by one instance, so
     * it need not be part of the key.
     */
    private final Cache<SnapTableIdentity, Optional<SnapTableMetadata>> snapTableMetadataCache;
    private final SnapTableMetaExpImpClient snapTableMetaExpImpClient;
    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcLimitSnapTableMetadataManager.class);
    private static final long DEFAULT_EXPIRE_TIME_MILLS = 30 * 1000L;
    private final long expireTimeMills;
    private final TransactionProto transactionProto;

    public GrpcLimitSnapTableMetadataManager(SnapTableMetaSupplier snapTableMetaSupplier,
            SnapTableMetaExpImpClient snapTableMetaExpImpClient) {
        // With this constructor a null transaction is handed to the supplier on every load.
        this(null, snapTableMetaSupplier, snapTableMetaExpImpClient);
    }

    public GrpcLimitSnapTableMetadataManager(@Nullable TransactionProto transactionProto,
            SnapTableMetaSupplier snapTableMetaSupplier,
            SnapTableMetaExpImpClient snapTableMetaExpImpClient) {
        this(transactionProto, snapTableMetaSupplier, snapTableMetaExpImpClient, DEFAULT_EXPIRE_TIME_MILLS);
    }

    public GrpcLimitSnapTableMetadataManager(@Nullable TransactionProto transactionProto,
            SnapTableMetaSupplier snapTableMetaSupplier,
            SnapTableMetaExpImpClient snapTableMetaExpImpClient,
            long expireTimeMills) {
        this.snapTableMetaSupplier = snapTableMetaSupplier;
        this.transactionProto = transactionProto;
        this.snapTableMetaExpImpClient = snapTableMetaExpImpClient;
        this.expireTimeMills = expireTimeMills;
        // Holds at most 1024 entries, and each one expires a fixed time after it was written, 30
        // 000 ms by default.
        this.snapTableMetadataCache = CacheBuilder
                .newBuilder()
                .maximumSize(1024L)
                .expireAfterWrite(this.expireTimeMills, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public Optional<SnapTableMetadata> getTableBaseMeta(SnapTableIdentity snapTableIdentity) {
        try {
            // On a miss the loader runs with this instance's transaction, and its result, empty or
            // not, becomes the cached value.
            return snapTableMetadataCache.get(snapTableIdentity,
                    () -> snapTableMetaSupplier.get(transactionProto, snapTableIdentity));
        } catch (ExecutionException e) {
            // A failure that the cache reports as ExecutionException is logged and rethrown
            // unchecked, with the cause kept.
            LOGGER.error("GrpcLimitSnapTableMetadataManager get tableBaseMeta failed", e);
            throw new RuntimeException("GrpcLimitSnapTableMetadataManager get tableBaseMeta failed", e);
        }
    }

    @Override
    public void storeTableBaseMeta(SnapTableIdentity snapTableIdentity, SnapTableMetadata baseMetaData) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove(SnapTableIdentity snapTableIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        // Each relation value is flattened with toString, so the client receives a plain string
        // map.
        parameterManager.getAllRelations().forEach((key, value) -> {
            builder.put(key, value.toString());
        });
        // Whatever bytes the client returns are stored under the fixed key that executeImport
        // reads back.
        context.putMeta(EXP_IMP_GRPC_SNAP_TABLE_METADATA_META_KEY,
                snapTableMetaExpImpClient.exportSnapTableMetaData(builder.build()));
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        parameterManager.getAllRelations().forEach((key, value) -> {
            builder.put(key, value.toString());
        });
        Optional<byte[]> tableMeta = context.getMeta(EXP_IMP_GRPC_SNAP_TABLE_METADATA_META_KEY);
        // Import fails with IllegalArgumentException when the context carries no payload under
        // that key, before the client is contacted.
        Preconditions.checkArgument(tableMeta.isPresent(),
                "Can't find child context : " + EXP_IMP_GRPC_SNAP_TABLE_METADATA_META_KEY);
        snapTableMetaExpImpClient.importSnapTableMetaData(tableMeta.get(), builder.build());
    }
}
