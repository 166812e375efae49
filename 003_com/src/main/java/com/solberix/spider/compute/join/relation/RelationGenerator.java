package com.solberix.spider.compute.join.relation;

import com.solberix.spider.compute.join.common.JoinCacheManager;
import com.solberix.spider.compute.join.relation.matcher.MatcherType;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.table.sync.common.util.DummyNameHelper;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSJoinEntity;

import java.util.Map;

/**
 * Tells the state of the relation cache of a join. A cache being built stands under a dummy name
 * (see JoinCacheRenameManager); a built one is usable while it is not older than any joined table.
 */
public class RelationGenerator {

    private final DSJoinEntity joinEntity;
    /**
     * Modify times of the joined tables by table name, filled as they are read.
     */
    private final Map<String, Long> modifyTimes;

    public RelationGenerator(DSJoinEntity joinEntity, Map<String, Long> modifyTimes) {
        this.joinEntity = joinEntity;
        this.modifyTimes = modifyTimes;
    }

    public RelationCacheState getRelationCacheState(MatcherType matcherType) {
        DB db = joinEntity.getDB();
        String cacheName = joinEntity.getCacheName();
        for (String tableName : db.listTables()) {
            if (!tableName.equals(cacheName) && DummyNameHelper.stripIfDummy(tableName).equals(cacheName)) {
                return RelationCacheState.GENERATING;
            }
        }
        if (JoinCacheManager.INSTANCE.checkRelationCache(joinEntity, matcherType) == null) {
            return RelationCacheState.NOT_EXIST;
        }
        long cacheTime = db.readTable(cacheName).getTableInfo().getModifyTime();
        return cacheTime >= latestModifyTime(joinEntity) ? RelationCacheState.GENERATED : RelationCacheState.NOT_EXIST;
    }

    private long latestModifyTime(DSEntity entity) {
        if (entity instanceof DSJoinEntity) {
            DSJoinEntity join = (DSJoinEntity) entity;
            return Math.max(latestModifyTime(join.getLeftEntity()), latestModifyTime(join.getRightEntity()));
        }
        return modifyTimes.computeIfAbsent(entity.getTableName(),
                name -> entity.getDB().readTable(name).getTableInfo().getModifyTime());
    }
}
