/*
 * Maps the integer relation level sent by clients to the direction of a lineage query: parents,
 * children, both, or the full two-generation view. A lookup map keyed by level is built once when
 * the enum loads, and unknown levels fall back to BOTH.
 */
package com.fr.dp.consanguinity.domain.valueobject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 血缘关系类型
 *
 */
public enum RelationType {
    /**
     * 查询父血缘关系
     */
    PARENTS(1),
    /**
     * 查询父子血缘关系
     */
    BOTH(0),
    /**
     * 查询子血缘关系
     */
    CHILDREN(-1),
    /**
     * 查询所有血缘关系
     */
    ALL(2);

    private final int relationLevel;
    /**
     * 血缘关系类型的映射
     */
    private static final Map<Integer, RelationType> typeMap;

    static {
        Map<Integer, RelationType> map = new HashMap<Integer, RelationType>();
        for (RelationType instance : RelationType.values()) {
            map.put(instance.getRelationLevel(), instance);
        }
        typeMap = Collections.unmodifiableMap(map);
    }

    RelationType(int relationLevel) {
        this.relationLevel = relationLevel;
    }

    public int getRelationLevel() {
        return relationLevel;
    }

    /**
     * Any unmatched level, such as 5 or -2, yields BOTH, so this never returns null.
     */
    public static RelationType getRelationType(int level) {
        if (typeMap.containsKey(level)) {
            return typeMap.get(level);
        }
        return BOTH;
    }
}
