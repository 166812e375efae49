/*
 * Stores dictionaries in a UnitedBlockStorage through UbsDictionaryStorage, opening one reader or
 * writer per call. When the configured cache size is positive, value reads go through a class-wide
 * LRU cache weighted by retained size. Alongside it sits a map of in-flight read futures, so
 * concurrent misses for one id share one background read. Order columns are always read from
 * storage, and removals drop the id from storage and then from the cache.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.dic.ubs.UbsDictionaryReader;
import com.lorbenex.polars.dic.ubs.UbsDictionaryStorage;
import com.lorbenex.polars.dic.ubs.UbsDictionaryWriter;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;
import com.lorbenex.polars.spi.data.utils.LruCache;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 字典的储存
 */
public class DictionaryUbsStore implements DictionaryStore {

    /**
     * Static, so all instances share one cache keyed only by id, whatever their storage root.
     */
    private static LruCache<DictionaryId, DataColumn> cache = null;
    /**
     * Holds a pending or finished read per id; an entry leaves when the cache drops the id, or
     * when a read finds nothing or fails.
     */
    private static ConcurrentHashMap<DictionaryId, Future<DataColumn>> id2Dictionary = null;
    private static ExecutorService executor = null;

    static {
        // A size of zero or less leaves cache, map and executor null, which sends getDictionary
        // straight to storage.
        long size = ResourcePlate.INSTANCE.getDictionaryStoreCacheSize();
        if (size > 0) {
            cache = new LruCache<DictionaryId, DataColumn>(size) {
                @Override
                protected DataColumn create(DictionaryId key) {
                    // Builds no value on a miss; getDictionary treats a null from get as a miss
                    // and reads storage itself.
                    return null;
                }

                @Override
                protected long sizeOf(DictionaryId key, DataColumn value) {
                    // Entries are weighted by retained size, so the limit bounds memory rather
                    // than entry count.
                    return value.getRetainedSize();
                }

                @Override
                protected void entryRemoved(boolean evicted, DictionaryId key, DataColumn oldValue, DataColumn newValue) {
                    // Keeps the future map in step with the cache: when the cache drops an id, its
                    // future goes too, so the next miss reads storage again.
                    id2Dictionary.remove(key);
                }
            };
            id2Dictionary = new ConcurrentHashMap<>();
            executor = ExecutorManager.INSTANCE.applyCacheThreadPool("dictionary read");
        }
    }

    /**
     * 字典存储器
     */
    private final UbsDictionaryStorage storage;

    public DictionaryUbsStore(UnitedBlockStorage ubs, XPath root) {
        this.storage = new UbsDictionaryStorage(ubs, root);
    }

    @VisibleForTesting
    public boolean verifyCache() {
        if (cache != null) {
            // Holds only when the cache and the future map have exactly the same ids.
            return cache.snapshot().size() == id2Dictionary.size() && cache.snapshot().keySet().containsAll(id2Dictionary.keySet());
        } else {
            return true;
        }
    }

    @Override
    public Optional<DataColumn> getDictionary(DictionaryId id) {
        if (cache == null) {
            return Optional.ofNullable(readDictionary(id));
        } else {
            DataColumn dict = cache.get(id);
            if (dict == null) {
                // computeIfAbsent lets concurrent callers for one id share a single future, so
                // storage is read once. A found dictionary fills the cache; an absent one drops
                // the future so a later call looks again.
                Future<DataColumn> future = id2Dictionary.computeIfAbsent(id, dictionaryId -> executor.submit(() -> {
                    DataColumn dictionary = readDictionary(dictionaryId);
                    if (dictionary != null) {
                        cache.put(dictionaryId, dictionary);
                    } else {
                        id2Dictionary.remove(id);
                    }
                    return dictionary;
                }));
                try {
                    // Blocks until the background read ends, even when another caller started it.
                    dict = future.get();
                } catch (Exception e) {
                    // Only a finished future is dropped, and remove(id, future) keeps a newer
                    // future another caller may have put in.
                    if (future.isDone()) {
                        // A failed read is forgotten too, so a later call reads storage again.
                        id2Dictionary.remove(id, future);
                    }
                    // Any failure in the read or the wait, including interruption, surfaces
                    // unchecked.
                    throw new RuntimeException("dictionary not found ", e);
                }
            }
            // Empty when storage has no dictionary for the id.
            return Optional.ofNullable(dict);
        }
    }

    /**
     * Returns null rather than an empty Optional when the id has no dictionary; IO failures become
     * IllegalStateException.
     */
    private DataColumn readDictionary(DictionaryId id) {
        try (UbsDictionaryReader reader = storage.openReader(id)) {
            if (reader.exist()) {
                return reader.readDictionary();
            } else {
                return null;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Optional<DataColumn> getOrder(DictionaryId id) {
        try (UbsDictionaryReader reader = storage.openReader(id)) {
            if (reader.exist()) {
                // Read from storage on every call; order columns never enter the cache.
                return Optional.of(reader.readOrder());
            } else {
                return Optional.empty();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Iterator<DictionaryId> getDictionaryIds() {
        return storage.getDictionaryIds();
    }

    @Override
    public void store(DictionaryId id, DataColumn dictionary, DataColumn order) {
        try (UbsDictionaryWriter writer = storage.openWriter(id)) {
            writer.write(dictionary, order);
        } catch (IOException e) {
            // The IOException is wrapped with the id in the message.
            throw new IllegalStateException(String.format("writing dictionary[%s] got error", id.toString()), e);
        }
    }

    @Override
    public void removeDictionary(DictionaryId id) {
        // Storage is deleted before the cache entry; removing from the cache also drops the id's
        // future through entryRemoved.
        storage.deleteDictionaries(ImmutableList.of(id));
        if (cache != null) {
            cache.remove(id);
        }
    }

    @Override
    public void removeDictionaries(List<DictionaryId> ids) {
        // One storage delete covers all ids, followed by one cache removal per id.
        storage.deleteDictionaries(ids);
        if (cache != null) {
            for (DictionaryId id : ids) {
                cache.remove(id);
            }
        }
    }
}
