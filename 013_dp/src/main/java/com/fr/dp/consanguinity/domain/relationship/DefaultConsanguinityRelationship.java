/*
 * Holds the task relation map in a local ConcurrentHashMap, loaded once from the builder during
 * construction and afterwards changed only by the put methods, with no version check or later
 * reload.
 */
package com.fr.dp.consanguinity.domain.relationship;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 单机模式下的血缘关系维护
 **/
public class DefaultConsanguinityRelationship implements ConsanguinityRelationship {

    private final RelationshipBuilder relationshipBuilder;

    private final Map<String, Set<String>> consanguinityCache;

    public DefaultConsanguinityRelationship(RelationshipBuilder relationshipBuilder) {
        this.relationshipBuilder = relationshipBuilder;
        this.consanguinityCache = new ConcurrentHashMap<>();
        initConsanguinityCache();
    }

    private void initConsanguinityCache() {
        consanguinityCache.clear();
        consanguinityCache.putAll(relationshipBuilder.buildRelationship().getTaskRelationship());
    }

    @Override
    public Set<String> getSequenceWorkIdSet(String workId) {
        // Returns null for a workId with no entry.
        return consanguinityCache.get(workId);
    }

    @Override
    public Set<String> getReverseWorkIdSet(String workId) {
        Set<String> reverseWorkIds =new HashSet<>();
        // Linear scan of every entry; returns an empty set, not null, when no task lists workId.
        for (Map.Entry<String, Set<String>> entry : consanguinityCache.entrySet()) {
            if (entry.getValue().contains(workId)) {
                reverseWorkIds.add(entry.getKey());
            }
        }
        return reverseWorkIds;
    }

    @Override
    public void putConsanguinityRelation(String workId, Set<String> relations) {
        // A new workId is stored only with a non-empty set, while an existing one is always
        // replaced: absent "A" with {} is skipped, but present "A" with {} becomes an empty entry.
        if (this.consanguinityCache.containsKey(workId) || (relations!=null &&!relations.isEmpty())) {
            this.consanguinityCache.put(workId, relations);
        }
    }

    @Override
    public void putConsanguinityRelations(Map<String, Set<String>> relations) {
        // Each entry goes through the single-entry rule, so empty sets for new ids are skipped
        // here too.
        for (Map.Entry<String, Set<String>> entry : relations.entrySet()) {
            putConsanguinityRelation(entry.getKey(),entry.getValue());
        }
    }


}
