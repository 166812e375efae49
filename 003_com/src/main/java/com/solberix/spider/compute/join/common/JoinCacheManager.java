package com.solberix.spider.compute.join.common;

import com.solberix.api.criterion.field.Field;
import com.solberix.spider.compute.join.relation.RelationTableMeta;
import com.solberix.spider.compute.join.relation.matcher.MatcherType;
import com.solberix.spider.compute.join.struct.JoinCacheName;
import com.solberix.spider.db.DB;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds the relation cache table of a join in the join's database.
 */
public enum JoinCacheManager {
    INSTANCE;

    /**
     * The cache table is named by the join's cache name. With the FULL matcher it must hold every
     * field of the join; null when there is no such table.
     */
    public JoinCacheName checkRelationCache(DSJoinEntity joinEntity, MatcherType matcherType) {
        DB db = joinEntity.getDB();
        String cacheTableName = joinEntity.getCacheName();
        if (!db.exist(cacheTableName)) {
            return null;
        }
        DSEntity left = DSEntityFacade.getLeftChildEntity(joinEntity);
        if (!left.getDB().exist(left.getTableName())) {
            return null;
        }
        if (matcherType == MatcherType.FULL) {
            RelationTableMeta meta = new RelationTableMeta(DSEntityFacade.getTableInfo(left), db.readTable(cacheTableName).getTableInfo());
            Set<String> columns = new HashSet<>(meta.getColumnNames());
            for (Field field : joinEntity.getFields()) {
                if (!columns.contains(field.getName())) {
                    return null;
                }
            }
        }
        return new JoinCacheName(cacheTableName);
    }
}
