/*
 * Read-only dictionary source that puts a DictionaryProvider behind an LRU cache weighted by
 * retained size. getDictionary fills the cache on a miss, while orders are always fetched from the
 * provider uncached. Listing ids is not supported. The deprecated constructors ignore their
 * arguments and set no provider.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.api.APIExperimentExtends;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.utils.LruCache;

import java.util.Iterator;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDictionaryStore implements DictionaryStoreReadable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDictionaryStore.class);
    /**
     * 100 * 1024 * 1024 = 104,857,600, compared against the sum of sizeOf over cached entries.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 100 * 1024 * 1024;  //100M 的字典内存缓存空间

    /**
     * Static, so every instance shares one cache whatever its provider.
     */
    private static final LruCache<DictionaryId, DataColumn> cache = new LruCache<DictionaryId, DataColumn>(DEFAULT_CACHE_CAPACITY) {
        @Override
        protected DataColumn create(DictionaryId key) {  //未命中时由 getDictionary 从 provider 加载
            return null;
        }

        @Override
        protected long sizeOf(DictionaryId key, DataColumn value) {
            // Each entry is weighed by the dictionary's retained size rather than counted as one.
            return value.getRetainedSize();
        }
    };

    private final DictionaryProvider provider;

    public SimpleDictionaryStore(DictionaryProvider provider) {
        this.provider = provider;
    }

    @Deprecated
    public SimpleDictionaryStore(APIExperimentExtends experimentExtends) {
        // The arguments are ignored and the provider is left null.
        this.provider = null;
    }

    @Deprecated
    public SimpleDictionaryStore(APIExperimentExtends experimentExtends, String tableSpace) {
        this.provider = null;
    }

    @Deprecated
    public SimpleDictionaryStore(APIExperimentExtends experimentExtends, String tableSpace, long cacheMemSize) {
        this.provider = null;
    }

    @Override
    public Optional<DataColumn> getDictionary(DictionaryId id) {
        DataColumn dict = cache.get(id);
        // On a miss, the provider's result is cached and returned. An id the provider cannot
        // supply throws IllegalArgumentException instead of returning an empty Optional.
        if (dict == null) {
            Optional<DataColumn> optionalDict = provider.getDictionary(id);
            if (optionalDict.isPresent()) {
                cache.put(id, optionalDict.get());
                return optionalDict;
            }
            throw new IllegalArgumentException("cannot load dictionary with id[" + id + "]");
        }
        return Optional.of(dict);
    }

    @Override
    public Optional<DataColumn> getOrder(DictionaryId id) {
        // Orders are not cached. Every call goes to the provider.
        return provider.getDictionaryOrder(id);
    }


    @Override
    public Iterator<DictionaryId> getDictionaryIds() {
        throw new UnsupportedOperationException();
    }
}
