/*
 * Rebuilds a criteria so that each projection carries a generated alias and the group list refers
 * to the aliased projections. One ProjectionAliasVisitor is applied to every projection, drawing
 * names from a supplier that appends the next IndexCounter value to the _col_ prefix. The builder
 * copies everything else from the input.
 */
package com.solberix.direct.utils.visitor;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionAliasVisitor;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseCriteriaHelper {
    private static final String PROJECTION_PREFIX = "_col_";

    public static BaseCriteria generateProjectionAlias(BaseCriteria criteria) {
        // A new counter is made per call, so numbering starts over for each criteria.
        IndexCounter counter = new IndexCounter();
        ProjectionAliasVisitor visitor = new ProjectionAliasVisitor(() -> PROJECTION_PREFIX + counter.Count());
        List<Projection> aliasProjections = new ArrayList<>();
        List<Group> aliasGroups = new ArrayList<>();
        for (Projection projection : criteria.getProjections()) {
            Projection aliasProjection = projection.accept(visitor);
            aliasProjections.add(aliasProjection);
            // Membership is tested on the original projection with equals. Groups whose projection
            // is not among the projections are dropped, and the result lists groups in projection
            // order.
            if (isGroup(criteria, projection)) {
                aliasGroups.add(new GroupImpl(aliasProjection));
            }
        }

        return new BaseCriteriaBuilder(criteria).setProjections(aliasProjections).setGroups(aliasGroups).build();
    }

    private static boolean isGroup(BaseCriteria criteria, Projection projection) {
        if (CollectionUtils.isNotEmpty(criteria.getGroups())) {
            return criteria.getGroups().stream().anyMatch((Group group1) -> group1.getProjection().equals(projection));
        }
        return false;
    }

}
