/*
 * Caches data-service work entities by id in standalone deployments, where the bean exists only
 * when StandaloneLoadCondition matches and is created lazily. get reads through a bounded Guava
 * cache, falls back to the repository and stores what it finds. invalidate drops an entry so the
 * next get reloads it.
 */
package com.fr.dp.service.instance.application.service.impl;

import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.service.instance.domain.entity.DataServiceTask;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.dp.service.work.domain.repository.DataServiceWorkRepository;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Service;

@Service
@Conditional(StandaloneLoadCondition.class)
@Lazy
public class StandaloneServiceWorkCache implements ServiceWorkCache {

    private DataServiceWorkRepository workRepository;

    @Autowired
    public StandaloneServiceWorkCache(DataServiceWorkRepository workRepository) {
        this.workRepository = workRepository;
    }

    /**
     * The size bound is 1024 entries. Guava evicts entries as the bound is approached, and an
     * evicted id is simply reloaded on its next get.
     */
    private final Cache<String, DataServiceWorkEntity> cache = CacheBuilder.newBuilder().maximumSize(1024).build();

    @Override
    public DataServiceTask get(String id) {
        DataServiceWorkEntity workEntity = cache.getIfPresent(id);
        if (workEntity == null) {
            workEntity = workRepository.get(id);
            // Ids the repository lacks are not cached, so each get for such an id queries the
            // repository again.
            if (workEntity == null) {
                return null;
            }
            cache.put(id, workEntity);
        }
        // The cache holds entities, and each call builds its task from the entity through
        // fromEntity.
        return DataServiceTask.fromEntity(workEntity);
    }

    @Override
    public void invalidate(String id) {
        // The cache has no expiry, so a work changed in the repository keeps its cached entity
        // until this is called.
        this.cache.invalidate(id);
    }
}
