/*
 * Keeps traversed work snapshots in a synchronized LRU cache keyed by workId@executeId, and
 * delegates storage to the injected metadata providers in descending priority order. Create asks
 * the providers in turn until one returns a snapshot, then wraps it and caches it. Get returns the
 * cached entry or loads it from the first provider that has it. Delete evicts the entry, then
 * stops at the first provider that reports success. Create and get throw WORK_METADATA_NOT_FOUND
 * when no provider yields a snapshot.
 */
package com.fr.dp.scheduler.distributed.master.metadata;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkMetadataProvider;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.map.LRUMap;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

@Repository
public class WorkMetadataRepositoryImpl implements WorkMetadataRepository {

    /**
     * LRUMap drops the least recently used entry once it holds 1000; it is not thread-safe alone,
     * hence the synchronized wrapper.
     */
    private final Map<String, TraversedWorkSnapshot> cacheMap = Collections.synchronizedMap(new LRUMap<>(1000));
    private final List<WorkMetadataProvider> metadataProviders;

    @Autowired
    public WorkMetadataRepositoryImpl(List<WorkMetadataProvider> metadataProvider) {
        // Sorted once, highest priority first; providers with equal priority keep their injected
        // order because the sort is stable.
        this.metadataProviders = metadataProvider.stream()
                .sorted(Comparator.comparingInt(WorkMetadataProvider::priority).reversed())
                .collect(Collectors.toList());
    }

    @Override
    public TraversedWorkSnapshot createWorkSnapshot(String workId, Configuration conf) {
        WorkSnapshot snapshot = createWorkSnapshot0(workId, conf);
        TraversedWorkSnapshot traversedSnapshot = new TraversedWorkSnapshot(snapshot);
        // Cached under the id and execute id reported by the snapshot, not under the workId
        // argument, so a later get must use those values.
        cacheMap.put(makeCacheKey(snapshot.getId(), snapshot.getExecuteId()), traversedSnapshot);
        return traversedSnapshot;
    }

    @Override
    public TraversedWorkSnapshot getWorkSnapshot(String workId, String executeId) {
        // On a miss the provider lookup runs while the synchronized map's lock is held; if it
        // throws, nothing is cached.
        return cacheMap.computeIfAbsent(makeCacheKey(workId, executeId), k -> new TraversedWorkSnapshot(getWorkSnapshot0(workId, executeId)));
    }

    @Override
    public void deleteWorkSnapshot(String workId, String executeId) {
        // The cache entry is evicted first; if no provider then reports a deletion, the call still
        // ends without error.
        cacheMap.remove(makeCacheKey(workId, executeId));
        deleteWorkSnapshot0(workId, executeId);
    }

    private WorkSnapshot createWorkSnapshot0(String workId, Configuration conf) {
        for (WorkMetadataProvider provider : metadataProviders) {
            // An exception from a provider is ignored like an empty result and the next provider
            // is tried; the method throws only after every provider has failed or returned empty.
            try {
                Optional<WorkSnapshot> result = provider.createWorkSnapshot(workId, conf);
                if (!result.isPresent()) {
                    continue;
                }

                return result.get();
            } catch (Exception ignore) {
                // do nothing
            }
        }

        throw FineDPException.asException(
                ScheduleErrorCode.WORK_METADATA_NOT_FOUND,
                String.format("Could not create WorkSnapshot by id(%s) in any providers.", workId)
        );
    }

    private WorkSnapshot getWorkSnapshot0(String workId, String executeId) {
        for (WorkMetadataProvider provider : metadataProviders) {
            // Unlike creation, an exception from a provider here is not caught and reaches the
            // caller.
            Optional<WorkSnapshot> result = provider.getWorkSnapshot(workId, executeId);
            if (result.isPresent()) {
                return result.get();
            }
        }

        throw FineDPException.asException(
                ScheduleErrorCode.WORK_METADATA_NOT_FOUND,
                String.format("Could not get WorkSnapshot by id(%s,%s) in any providers.", workId, executeId)
        );
    }

    private void deleteWorkSnapshot0(String workId, String executeId) {
        for (WorkMetadataProvider provider : metadataProviders) {
            if (provider.deleteWorkSnapshot(workId, executeId)) {
                return;
            }
        }
    }

    private static String makeCacheKey(String workId, String executeId) {
        return workId + "@" + executeId;
    }
}
