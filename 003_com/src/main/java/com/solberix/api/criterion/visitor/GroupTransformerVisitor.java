/*
 * Rebuilds a grouping by passing every grouping projection through the given projection visitor
 * and recreating the group with BaseRestrictions.
 */
package com.solberix.api.criterion.visitor;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.group.GroupVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.group.GroupingSets;

import java.util.stream.Collectors;

public class GroupTransformerVisitor implements GroupVisitor<Group> {
    /**
     * This visitor is shared by both visit methods and is set only in the constructor.
     */
    private ProjectionVisitor<Projection> projectionVisitor;

    public GroupTransformerVisitor(ProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public Group visit(GroupImpl group) {
        // A plain group holds one projection, which is transformed and grouped again.
        return BaseRestrictions.groupBy(BaseCriteriaTransformUtils.transform(group.getProjection(), projectionVisitor));
    }

    @Override
    public Group visit(GroupingSets groupingSets) {
        // Nested lists keep their shape and order: each set is transformed element by element, so
        // [[a, b], [c]] becomes [[a', b'], [c']].
        return BaseRestrictions.groupingSets(groupingSets.getProjectionsList().stream()
                .map(list -> list.stream().map(p -> BaseCriteriaTransformUtils.transform(p, projectionVisitor)).collect(Collectors.toList()))
                .collect(Collectors.toList()));
    }
}
