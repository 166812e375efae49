/*
 * Collects the union entities of one group, keyed by the frame id of each entity's frame, together
 * with the union type and the result column names. Because the backing map is a LinkedHashMap,
 * getUnions returns entities in the order they were first added.
 */
package com.fr.dp.etl.common;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 融合表组实体，对应组内融合表的ETLFrame的最新状态
 *
 */
public class UnionEntityGroup {
    private final Map<String, UnionEntity> unionEntities;
    private final String unionType;

    private final List<String> resultColumnNames;

    public UnionEntityGroup(String unionType, List<String> resultColumnNames) {
        this.unionType = unionType;
        this.resultColumnNames = resultColumnNames;
        this.unionEntities = new LinkedHashMap<>();
    }

    public void addUnion(UnionEntity unionEntity) {
        // Adding a second entity with an existing frame id replaces the earlier entity, but the
        // entry keeps its original position in iteration order.
        unionEntities.put(unionEntity.getRelatedFrame().frameId(), unionEntity);
    }

    public UnionEntity getUnion(String frameId) {
        return unionEntities.get(frameId);
    }

    public Collection<UnionEntity> getUnions() {
        return unionEntities.values();
    }

    public String getUnionType() {
        return unionType;
    }

    public List<String> getResultColumnNames() {
        return resultColumnNames;
    }
}
