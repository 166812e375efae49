/*
 * Wraps an upstream cross-tab provider with a result cache keyed by the 64-bit hash of the
 * configured key bytes. On a request for all data, it looks up that hash in the context's cache
 * manager. It treats an entry as a hit only if the entry is a CrossResultCache whose stored key
 * bytes match exactly. On a miss, it pulls the CrossTab from upstream, serializes it with a
 * serializer made from the config, and tries to store the result. A missing cache manager, or any
 * failure while reading or writing the cache, only turns the cache into a miss or a skipped store.
 * Streamed iteration is not supported.
 */
package com.lorbenex.polars.cengine.crosstree.cache;

import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.NoneReferenceDataHolder;
import com.lorbenex.polars.cengine.OnceCustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.StreamDataIterator;
import com.lorbenex.polars.cengine.base.CustomExecuteContext;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.cengine.serialize.Cross2XYNodeSerializer;
import com.lorbenex.polars.cengine.serialize.CrossDataSerializerFactory;
import com.lorbenex.polars.core.cache.ResultCache;
import com.lorbenex.polars.core.cache.ResultCacheManager;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.Cross2XYNodeConfigProto;
import com.lorbenex.polars.server.worker.CustomCrossXYNode;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.tools.Hash64;

import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedCrossProvider extends OnceCustomDataProvider<CrossXYNodeHolder, ReferenceReleasableDataHolder<CrossXYNodeHolder>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(CachedCrossProvider.class);
    private final CrossCacheConfig config;
    private final CustomDataProvider<KnownSize, ReferenceReleasableDataHolder<CrossTab>> crossProvider;

    public CachedCrossProvider(CrossCacheConfig config, CustomDataProvider<KnownSize, ReferenceReleasableDataHolder<CrossTab>> crossProvider) {
        this.config = config;
        this.crossProvider = crossProvider;
        // Registers the upstream provider with the inherited closer, so it is handled together
        // with this provider's own resources.
        closer.register(crossProvider);
    }

    @Override
    protected ReferenceReleasableDataHolder<CrossXYNodeHolder> getAllData0(Context context) {
        // The cast on the next line depends on this check, so any other context type is rejected
        // here before the cache manager is read.
        Preconditions.checkArgument(context instanceof CustomExecuteContext);
        ResultCacheManager resultCacheManger = ((CustomExecuteContext) context).getResultCacheManger();
        byte[] cacheKeys = config.cacheKeys;
        // The hash is only the lookup key in the cache manager. Different key bytes can share a
        // hash, which is why a hit also compares the full bytes.
        long hash = Hash64.hashDefaultSeed(cacheKeys);
        Optional<CrossResultCache> resultCache = getCrossResultCache(resultCacheManger, hash);
        // Both conditions are needed: the entry must exist and be a CrossResultCache, and its
        // stored keys must equal the config's keys byte for byte. An entry stored under the same
        // hash with other keys falls through and is recomputed.
        if (resultCache.isPresent() && Arrays.equals(resultCache.get().getCacheKeys(), cacheKeys)) {
            CustomCrossXYNode crossXYNode = resultCache.get().getData();
            LOGGER.info("hit result cache. key={} ", Long.toHexString(hash));
            return new NoneReferenceDataHolder<>(new CrossXYNodeHolder(crossXYNode), context);
        }
        // Miss path: upstream is asked for the data only here, so a cache hit never touches it.
        ReferenceReleasableDataHolder<CrossTab> allDataProvider = crossProvider.getAllDataProvider(context);
        CrossTab data = allDataProvider.getData();
        Cross2XYNodeConfigProto serConfig = config.serConfig;
        Cross2XYNodeSerializer xyNodeSerializer = CrossDataSerializerFactory.create(serConfig);
        CustomCrossXYNode crossXYNode = xyNodeSerializer.serialize(data);
        // Storing happens after serialization. A failed store is logged inside the helper, and the
        // freshly built node is returned either way.
        storeCrossResultCache(resultCacheManger, cacheKeys, hash, crossXYNode);
        return new NoneReferenceDataHolder<>(new CrossXYNodeHolder(crossXYNode), context);
    }

    /**
     * Skips the store silently when there is no cache manager. It catches any exception from store
     * and logs it as a warning, so caching never fails the request.
     */
    private static void storeCrossResultCache(ResultCacheManager resultCacheManger, byte[] cacheKeys, long hash, CustomCrossXYNode crossXYNode) {
        if (resultCacheManger == null) {
            return;
        }
        try {
            resultCacheManger.store(hash, new CrossResultCache(crossXYNode, cacheKeys));
        } catch (Exception e) {
            LOGGER.warn("store result cache fail. ", e);
        }
    }

    /**
     * Returns empty when the manager is null, when nothing is stored under the hash, when the
     * stored entry is another ResultCache subclass, or when the lookup throws.
     */
    private static Optional<CrossResultCache> getCrossResultCache(ResultCacheManager resultCacheManger, long hash) {
        CrossResultCache resultCache = null;
        if (resultCacheManger != null) {
            try {
                Optional<ResultCache> result = resultCacheManger.get(hash);
                if (result.isPresent() && result.get() instanceof CrossResultCache) {
                    resultCache = (CrossResultCache) result.get();
                }
            } catch (Exception e) {
                LOGGER.warn("get result cache fail. ", e);
            }
        }
        return Optional.ofNullable(resultCache);
    }

    /**
     * Only the whole-result path through getAllData0 exists for this provider.
     */
    @Override
    protected StreamDataIterator<CrossXYNodeHolder> getStreamDataIterator0(Context context) {
        throw new UnsupportedOperationException();
    }
}
