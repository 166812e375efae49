/*
 * Rebuilds a BaseCriteria with every projection passed through ProjectionDropAliasVisitor. This
 * covers the select list, the group-by projections, and projections inside where and having
 * conditions. TableSuperSetMatch runs both compared criteria through it before applying its rules.
 */
package com.solberix.selector.api.cache.superSet;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.impl.criterion.condition.ConditionProjectionReplaceVisitor;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SuperMatchHelper {
    public static BaseCriteria dropAlias(BaseCriteria baseCriteria) {
        ProjectionDropAliasVisitor visitor = new ProjectionDropAliasVisitor();
        // Conditions hold projections, so each condition is rewritten by
        // ConditionProjectionReplaceVisitor, given a function that sends each projection through
        // the same visitor.
        ConditionProjectionReplaceVisitor conditionVisitor = new ConditionProjectionReplaceVisitor(projection -> projection.accept(visitor));
        // Projections are streamed without an empty check, so getProjections must not return null.
        List<Projection> projections = baseCriteria.getProjections().stream().map(projection -> projection.accept(visitor)).collect(Collectors.toList());
        // Null or empty group, condition and having lists become a fresh empty ArrayList. Each
        // group is rebuilt as a new GroupImpl around its rewritten projection.
        List<Group> groups = CollectionUtils.isEmpty(baseCriteria.getGroups()) ? new ArrayList<>() :
                baseCriteria.getGroups().stream().map(group -> new GroupImpl(group.getProjection().accept(visitor))).collect(Collectors.toList());
        List<Condition> conditions = CollectionUtils.isEmpty(baseCriteria.getConditions()) ? new ArrayList<>() :
                baseCriteria.getConditions().stream().map(condition -> condition.accept(conditionVisitor)).collect(Collectors.toList());
        List<Condition> havingCondition = CollectionUtils.isEmpty(baseCriteria.getHavingConditions()) ? new ArrayList<>() :
                baseCriteria.getHavingConditions().stream().map(condition -> condition.accept(conditionVisitor)).collect(Collectors.toList());
        // The builder is seeded with the original criteria; only these four lists are set
        // explicitly.
        return new BaseCriteriaBuilder(baseCriteria)
                .setProjections(projections)
                .setGroups(groups)
                .setConditions(conditions)
                .setHavingConditions(havingCondition)
                .build();
    }
}
