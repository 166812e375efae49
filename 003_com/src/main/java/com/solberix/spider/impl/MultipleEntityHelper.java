/*
 * Switches a criteria over several tables to read from a prebuilt join cache, but only when every
 * table is a DSJoinEntity and the relation cache for the requested matcher type is already
 * generated. In every other case the original criteria or entity comes back unchanged.
 * checkJoinCache decides by throwing: it returns normally only after pointing the join entity at
 * the cache table. transformJoinEntity treats its three exceptions as a signal to fall back.
 */
package com.solberix.spider.impl;

import com.solberix.api.criteriahandler.CriteriaHandleManager;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.exception.DSIllegalStateException;
import com.solberix.spider.common.exception.DSRelationGeneratingException;
import com.solberix.spider.common.exception.DSRelationNotGeneratedException;
import com.solberix.spider.compute.join.common.JoinCacheManager;
import com.solberix.spider.compute.join.hashed.JoinEntityManager;
import com.solberix.spider.compute.join.relation.RelationCacheState;
import com.solberix.spider.compute.join.relation.RelationGenerator;
import com.solberix.spider.compute.join.relation.matcher.MatcherType;
import com.solberix.spider.compute.join.struct.JoinCacheName;
import com.solberix.spider.direct.procedure.join.SpiderJoinProjectionUpdateHandler;
import com.solberix.spider.direct.struct.DSJoinEntity;

import java.util.HashMap;

/**
 * 多表Entity的关联缓存已生成时，转换为缓存关联模式
 */
public class MultipleEntityHelper {
    /**
     * Default path: FULL matching, and projections are rewritten to the join form.
     */
    public static BaseCriteria transformJoinCriteria(BaseCriteria baseCriteria) {
        return transformJoinCriteria(baseCriteria, MatcherType.FULL, false);
    }


    public static BaseCriteria transformJoinCriteria(BaseCriteria baseCriteria, MatcherType matcherType, boolean keepJoinName) {
        Entity tgtEntity = transformJoinEntity((MultipleEntity) baseCriteria.getEntity(), matcherType);
        // Identity comparison: transformJoinEntity hands back the very same entity when no cache
        // can be used, so the criteria is returned untouched.
        if (tgtEntity == baseCriteria.getEntity()) {
            return baseCriteria;
        }
        if (tgtEntity instanceof MultipleEntity) {
            return new BaseCriteriaBuilder(baseCriteria).setEntity(tgtEntity).build();
        }
        // Unless keepJoinName is set, projections are rewritten by a handler built from the
        // original multi-table entity. This happens before the entity is replaced, so the handler
        // still sees the old table layout.
        BaseCriteria updatedCriteria = keepJoinName ? baseCriteria : CriteriaHandleManager.INSTANCE.update(baseCriteria, new SpiderJoinProjectionUpdateHandler(baseCriteria.getEntity()));
        return new BaseCriteriaBuilder(updatedCriteria).setEntity(tgtEntity).build();
    }

    public static Entity transformJoinEntity(MultipleEntity multipleEntity, MatcherType matcherType){
        // One table that is not a DSJoinEntity is enough to skip the cache. An empty table list
        // passes this check, because anyMatch is false.
        if(multipleEntity.getTables().stream().anyMatch(table -> !(table instanceof DSJoinEntity))){
            return multipleEntity;
        }
        DSJoinEntity tgtEntity = JoinEntityManager.INSTANCE.transformMultipleEntity(multipleEntity);
        try {
            checkJoinCache(tgtEntity, matcherType);
        } catch (DSRelationGeneratingException | DSIllegalStateException | DSRelationNotGeneratedException exception){
            return multipleEntity;
        }
        return tgtEntity;
    }

    /**
     * Returns only for state GENERATED with a non-null cache name, after setting the entity's
     * table name to the cache table. GENERATED without a name falls through into NOT_EXIST and
     * ends in DSRelationNotGeneratedException. GENERATING and unknown states throw their own
     * exceptions.
     */
    private static void  checkJoinCache(DSJoinEntity tgtEntity, MatcherType matcherType) {
        RelationGenerator relationGenerator = new RelationGenerator(tgtEntity, new HashMap<>());
        RelationCacheState relationCacheState = relationGenerator.getRelationCacheState(matcherType);
        // The cache lookup runs before the state is inspected, even for states that then throw.
        JoinCacheName joinCacheName = JoinCacheManager.INSTANCE.checkRelationCache(tgtEntity, matcherType);
        switch (relationCacheState) {
            case GENERATING:
                throw new DSRelationGeneratingException(tgtEntity.getCacheName());
            case GENERATED:
                if (joinCacheName != null) {
                    tgtEntity.setTableName(joinCacheName.getCacheTableName());
                    return;
                }
            // Intentional fall-through target: reached both for NOT_EXIST and for GENERATED with
            // no cache name.
            case NOT_EXIST:
                break;
            default:
                throw new DSIllegalStateException(relationCacheState.toString());
        }
        throw new DSRelationNotGeneratedException(tgtEntity.getCacheName());
    }
}
