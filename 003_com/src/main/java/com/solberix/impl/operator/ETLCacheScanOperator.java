/*
 * Names a step that reads from a cache described by a CacheEntity; both fields are final, so
 * equality and hash never change after construction.
 */
package com.solberix.impl.operator;

import com.solberix.api.criterion.entity.CacheEntity;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.fr.stable.AssistUtils;

import java.util.Objects;

public class ETLCacheScanOperator implements ETLOperator {
    private final String name;
    private final CacheEntity cacheEntity;

    public ETLCacheScanOperator(String name, CacheEntity entity) {
        this.name = name;
        this.cacheEntity = entity;
    }

    public CacheEntity getCacheEntity() {
        return cacheEntity;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.CACHE;
    }

    /**
     * Compares exact classes rather than using instanceof, so a subclass instance never equals an
     * ETLCacheScanOperator; the two fields are then compared in turn.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ETLCacheScanOperator that = (ETLCacheScanOperator) o;
        return AssistUtils.equals(name, that.name) && AssistUtils.equals(cacheEntity, that.cacheEntity);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same two fields that equals reads keeps equal operators hashing
        // alike; a null field counts as zero.
        return Objects.hash(name, cacheEntity);
    }

    @Override
    public String toString() {
        return "ETLCacheScanOperator{" +
                "name='" + name + '\'' +
                ", cacheEntity=" + cacheEntity +
                '}';
    }
}
