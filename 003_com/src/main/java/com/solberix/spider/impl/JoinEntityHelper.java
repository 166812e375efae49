/*
 * Decides whether a join entity runs from a prebuilt relation cache or stays a live join.
 * transformJoinEntity leaves aliased joins as they are and converts the rest into a DSJoinEntity.
 * When Polars storage is off, it also checks the relation cache and falls back to the original
 * join if the cache is generating, missing or in another state. transformJoinCriteria applies this
 * to whole criteria and rewrites the projections when a non-join entity replaces the join. The
 * remaining helpers size join inputs against a 20000-row threshold and report cache validity and
 * modification time.
 */
package com.solberix.spider.impl;

import com.solberix.api.criteriahandler.CriteriaHandleManager;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.SimpleJoinEntityBuilder;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.relation.JoinEntityRelation;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.DSIllegalStateException;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.api.SpiderLimitEntity;
import com.solberix.spider.common.exception.DSRelationGeneratingException;
import com.solberix.spider.common.exception.DSRelationNotGeneratedException;
import com.solberix.spider.common.struct.RowCount;
import com.solberix.spider.compute.join.common.JoinCacheManager;
import com.solberix.spider.compute.join.hashed.JoinEntityManager;
import com.solberix.spider.compute.join.relation.RelationCacheState;
import com.solberix.spider.compute.join.relation.RelationGenerator;
import com.solberix.spider.compute.join.relation.matcher.MatcherType;
import com.solberix.spider.compute.join.struct.JoinCacheName;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.sync.common.util.DummyNameHelper;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.direct.procedure.join.SpiderJoinProjectionUpdateHandler;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.utils.CompareUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class JoinEntityHelper {

    /**
     * The row threshold is used in three places: hasLimit needs a root limit below it,
     * checkLowData accepts a limit at or below it or a row count not above it, and limitEntity
     * caps entities to it.
     */
    private static final int FORCE_REAL_TIME_JOIN_LIMIT = 20000;

    public static Entity transformJoinEntity(JoinEntity joinEntity, MatcherType matcherType) {
        // If any table is joined under an alias other than its own name, the join is returned
        // untouched, with no conversion and no cache check.
        if (hasMultiRoute(joinEntity)) {
            return joinEntity;
        }
        DSJoinEntity tgtEntity = JoinEntityManager.INSTANCE.transformDirectJoinEntity(joinEntity);
        // When Polars storage is on, the cache check is skipped and the converted entity is
        // returned directly.
        if (!ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_STORAGE)) {
            try {
                // On success checkJoinCache sets the cache table name on tgtEntity, so the
                // returned entity reads from the cache table.
                checkJoinCache(tgtEntity, matcherType);
            } catch (DSRelationGeneratingException | DSIllegalStateException | DSRelationNotGeneratedException exception) {
                //缓存不存在的话，使用连接后的能力，进行原始结果的数据生成
                return joinEntity;
            }
        }
        return tgtEntity;
    }

    public static boolean hasMultiRoute(JoinEntity joinEntity) {
        // Both alias and table name pass through stripIfDummy before being compared; one
        // mismatched entity is enough to return true.
        return joinEntity.getEntities().stream().anyMatch(
                entity -> !CompareUtils.isEqual(DummyNameHelper.stripIfDummy(entity.getAlias()), DummyNameHelper.stripIfDummy(entity.getTableName()))
        );
    }

    public static boolean hasLimit(JoinEntity joinEntity) {
        // Only the root entity is examined. For example, a root limit of 100 gives true, while
        // 20000, no limit, or a root without a limit all give false.
        Entity rootEntity = joinEntity.getRootEntity();
        if (rootEntity instanceof SpiderLimitEntity) {
            SpiderLimitEntity limitEntity = (SpiderLimitEntity) rootEntity;
            Limit limit = limitEntity.getLimit();
            return limit != null && limit.getLimit() < FORCE_REAL_TIME_JOIN_LIMIT;
        }
        return false;
    }

    public static boolean checkLowData(JoinEntity joinEntity) {
        try {
            // Every entity must qualify, and one large entity gives false. Entities without a
            // limit are cast to SpiderEntity, and any exception, such as a failed cast or row
            // count, also gives false.
            for (Entity entity : joinEntity.getEntities()) {
                if (entity instanceof SpiderLimitEntity) {
                    SpiderLimitEntity limitEntity = (SpiderLimitEntity) entity;
                    Limit limit = limitEntity.getLimit();
                    // A small limit is accepted without reading the table. A larger or absent
                    // limit falls back to the underlying table's row count.
                    if (limit != null && limit.getLimit() <= FORCE_REAL_TIME_JOIN_LIMIT) {
                        continue;
                    }
                    // The underlying table behind the limit entity is counted instead.
                    if (checkSpiderEntityHighData(limitEntity.getEntity())) {
                        return false;
                    }
                } else {
                    if (checkSpiderEntityHighData((SpiderEntity) entity)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean checkSpiderEntityHighData(SpiderEntity spiderEntity) {
        // The count comes from the entity's own DB and table. For example, 20000 available rows is
        // not high, while 20001 is.
        RowCount rowCount = spiderEntity.getDB().readTable(spiderEntity.getTableName()).getSuperSatellite().countRow();
        return rowCount.getAvailableRowCount() > FORCE_REAL_TIME_JOIN_LIMIT;
    }

    public static JoinEntity limitEntity(JoinEntity joinEntity) {
        // Each entity is capped at the threshold. A limit of 50000 with offset 10 becomes 20000
        // with offset 10, a limit already at or under 20000 is kept, and an entity with no limit
        // is wrapped with a 20000 limit and no offset given.
        List<Entity> entityList = joinEntity.getEntities().stream().map(entity -> {
            if (entity instanceof SpiderLimitEntity) {
                SpiderLimitEntity limitEntity = (SpiderLimitEntity) entity;
                Limit limit = limitEntity.getLimit();
                if (limit.getLimit() > FORCE_REAL_TIME_JOIN_LIMIT) {
                    return new SpiderLimitEntity(
                            limitEntity.getEntity(), BaseRestrictions.limit(FORCE_REAL_TIME_JOIN_LIMIT, limit.getOffset())
                    );
                } else {
                    return limitEntity;
                }
            } else {
                return new SpiderLimitEntity((SpiderEntity) entity, BaseRestrictions.limit(FORCE_REAL_TIME_JOIN_LIMIT));
            }
        }).collect(Collectors.toList());
        // The join is rebuilt over the new entity list. The root and relations are re-added by
        // alias and column names, so they resolve against the capped entities.
        SimpleJoinEntityBuilder builder = new SimpleJoinEntityBuilder(entityList);
        builder.setRoot(joinEntity.getRootEntity().getAlias());
        for (JoinEntityRelation relation : joinEntity.getRelations()) {
            String lEntityName = relation.getPrimaryRelationModel().getEntity().getAlias();
            List<String> lFieldNames = relation.getPrimaryRelationModel().getFields().stream()
                    .map(ColumnMeta::getName).collect(Collectors.toList());
            String rEntityName = relation.getAttachedRelationModel().getEntity().getAlias();
            List<String> rFieldNames = relation.getAttachedRelationModel().getFields().stream()
                    .map(ColumnMeta::getName).collect(Collectors.toList());
            builder.addRelation(lEntityName, lFieldNames, rEntityName, rFieldNames, relation.getJoinType());
        }
        return builder.build();
    }

    public static BaseCriteria transformJoinCriteria(BaseCriteria baseCriteria) {
        // The defaults are the FULL matcher and not keeping join names.
        return transformJoinCriteria(baseCriteria, MatcherType.FULL, false);
    }

    public static BaseCriteria transformJoinCriteria(BaseCriteria baseCriteria, MatcherType matcherType, boolean keepJoinName) {
        Entity tgtEntity = JoinEntityHelper.transformJoinEntity((JoinEntity) baseCriteria.getEntity(), matcherType);
        // The reference comparison means that when the entity came back unchanged, the caller gets
        // the very same criteria object.
        if (tgtEntity == baseCriteria.getEntity()) {
            return baseCriteria;
        }
        if (tgtEntity instanceof JoinEntity) {
            // A replacement that is still a JoinEntity only swaps the entity, and the projections
            // are left untouched.
            return new BaseCriteriaBuilder(baseCriteria).setEntity(tgtEntity).build();
        } else {
            // Otherwise the projections are rewritten by a SpiderJoinProjectionUpdateHandler built
            // from the original join entity, unless keepJoinName keeps them as they are.
            BaseCriteria updatedCriteria = keepJoinName ?
                    baseCriteria : CriteriaHandleManager.INSTANCE.update(
                            baseCriteria, new SpiderJoinProjectionUpdateHandler(
                                    baseCriteria.getEntity()
                            )
                    );
            return new BaseCriteriaBuilder(updatedCriteria).setEntity(tgtEntity).build();
        }
    }

    /**
     * This variant uses the FULL matcher and never falls back: cache problems propagate as
     * exceptions, and on success the entity returned points at the cache table.
     */
    public static DSJoinEntity checkJoinCache(JoinEntity joinEntity) {
        DSJoinEntity tgtEntity = JoinEntityManager.INSTANCE.transformDirectJoinEntity(joinEntity);
        checkJoinCache(tgtEntity, MatcherType.FULL);
        return tgtEntity;
    }

    public static boolean checkJoinCacheValid(JoinEntity joinEntity) {
        DSJoinEntity tgtEntity = JoinEntityManager.INSTANCE.transformDirectJoinEntity(joinEntity);
        // Validity means only that a cache name is found for the FULL matcher; the generation
        // state is not consulted.
        return JoinCacheManager.INSTANCE.checkRelationCache(tgtEntity, MatcherType.FULL) != null;
    }

    public static long getJoinCacheModifyTime(JoinEntity joinEntity) {
        DSJoinEntity tgtEntity = JoinEntityManager.INSTANCE.transformDirectJoinEntity(joinEntity);
        JoinCacheName joinCacheName = JoinCacheManager.INSTANCE.checkRelationCache(tgtEntity, MatcherType.FULL);
        // Zero is returned both when no cache name exists and when the named cache table is absent
        // from the cache DB.
        if (Objects.isNull(joinCacheName)) {
            return 0L;
        }
        String tableName = joinCacheName.getCacheTableName();
        if (!ExecuteContext.getCacheDB().exist(tableName)) {
            return 0L;
        } else {
            ReadableTable readableTable = ExecuteContext.getCacheDB().readTable(tableName);
            return readableTable.getTableInfo().getModifyTime();
        }
    }

    private static void checkJoinCache(DSJoinEntity tgtEntity, MatcherType matcherType) {
        // The generator is built with an empty map and used here only to read the cache state for
        // the matcher.
        RelationGenerator relationGenerator = new RelationGenerator(tgtEntity, new HashMap<>());
        RelationCacheState relationCacheState = relationGenerator.getRelationCacheState(matcherType);
        JoinCacheName joinCacheName = JoinCacheManager.INSTANCE.checkRelationCache(tgtEntity, matcherType);
        // The method returns normally only when the state is GENERATED and a cache name exists.
        // GENERATED without a name falls through to NOT_EXIST, which reaches the final
        // DSRelationNotGeneratedException. GENERATING throws DSRelationGeneratingException, and
        // any other state throws DSIllegalStateException.
        switch (relationCacheState) {
            case GENERATING:
                throw new DSRelationGeneratingException(tgtEntity.getCacheName());
            case GENERATED:
                if (joinCacheName != null) {
                    tgtEntity.setTableName(joinCacheName.getCacheTableName());
                    return;
                }
            case NOT_EXIST:
                break;
            default:
                throw new DSIllegalStateException(relationCacheState.toString());
        }
        throw new DSRelationNotGeneratedException(tgtEntity.getCacheName());
    }

}
