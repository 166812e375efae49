package com.fr.dp.consanguinity.domain.relationship.dependency;

import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityRelationship;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityRelationshipFactory;
import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.third.guava.collect.Sets;
import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;
import java.util.Set;

/**
 * @description : 返回任务依赖关系的血缘关系, 关系为 任务 -> 其事件计划所依赖的任务
 **/
@Component
@Lazy
public class DependenceConsanguinityHandler implements ConsanguinityHandler {

    private final ConsanguinityRelationship consanguinityRelationship;

    public DependenceConsanguinityHandler() {
        this.consanguinityRelationship = ConsanguinityRelationshipFactory.productConsanguinityRelationship(handlerConsanguinityType().name(), new DependencyRelationshipBuilder());
    }

    @Override
    public ConsanguinityType handlerConsanguinityType() {
        return ConsanguinityType.DEPENDENCE;
    }

    @Override
    public Set<String> getWorkParentIds(String workId) {
        Set<String> parents = consanguinityRelationship.getSequenceWorkIdSet(workId);
        return parents == null ? Sets.newHashSet() : parents;
    }

    @Override
    public Set<String> getWorkChildrenIds(String workId) {
        Set<String> children = consanguinityRelationship.getReverseWorkIdSet(workId);
        return children == null ? Sets.newHashSet() : children;
    }

    @Override
    public void setConsanguinityRelation(String workId, Set<String> relation) {
        consanguinityRelationship.putConsanguinityRelation(workId, relation);
    }

    @Override
    public void setConsanguinityRelations(Map<String, Set<String>> relations) {
        consanguinityRelationship.putConsanguinityRelations(relations);
    }
}
