/*
 * Answers parent and child lookups for task calls through a relation store that maps each task to
 * the child tasks it calls. Children come from a direct lookup of that map and parents from a
 * reverse scan over it. The store is created once per handler, keyed by the subclass's type.
 */
package com.fr.dp.consanguinity.domain.relationship.invoke;

import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityRelationship;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityRelationshipFactory;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.third.guava.collect.Sets;

import java.util.Map;
import java.util.Set;

/**
 * @description : 返回任务调用关系的血缘关系
 **/
public abstract class InvokeConsanguinityHandler implements ConsanguinityHandler {

    private final ConsanguinityRelationship consanguinityRelationship;


    /**
     * The store name comes from handlerConsanguinityType(), invoked here during construction, and
     * the builder is bound to the given version.
     */
    public InvokeConsanguinityHandler(WorkVersion workVersion) {
        this.consanguinityRelationship = ConsanguinityRelationshipFactory.productConsanguinityRelationship(handlerConsanguinityType().name(), new InvokeRelationshipBuilder(workVersion));
    }

    @Override
    public Set<String> getWorkParentIds(String workId) {
        // A null result from the store becomes a new empty set, so callers of both lookups never
        // get null.
        Set<String> parents = consanguinityRelationship.getReverseWorkIdSet(workId);
        return parents == null ? Sets.newHashSet() : parents;
    }

    @Override
    public Set<String> getWorkChildrenIds(String workId) {
        Set<String> children = consanguinityRelationship.getSequenceWorkIdSet(workId);
        return children == null ? Sets.newHashSet() : children;
    }

    @Override
    public void setConsanguinityRelation(String workId, Set<String> relation) {
        consanguinityRelationship.putConsanguinityRelation(workId, relation);
    }

    /**
     * Not an interface override; bulk writes follow the store's own rules for empty sets and
     * staleness.
     */
    public void setConsanguinityRelations(Map<String, Set<String>> relations) {
        consanguinityRelationship.putConsanguinityRelations(relations);
    }
}
