/*
 * Builds small plans over a two-column table with QueryNodeBuilders and runs HepQueryPlanner on
 * each with the rules of a single rule config. Each test then checks either the shape of the plan
 * the planner picks or, in the limit case, that the plan comes back equal to the one built.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.entity.EntityImpl;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.hep.HepQueryPlanner;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * Query translation, optimizer rules: two stacked filters become one filter holding the lower
 * conditions first, and a filter over a projection of plain fields moves below it, its field
 * names rewritten to the columns the projection renames. A limit over a renaming projection
 * leaves the plan alone when a sort between the two projections reads the lower name.
 */
class FilterMergeTest {

    private final EntityImpl table = new EntityImpl("t", new Field[]{
            new SimpleField("a", Type.Int), new SimpleField("b", Type.Int)});

    /**
     * The root is set before the rules are added, and the best expression is asked for last. Each
     * test passes only the rules of the one config it exercises, so no other rewrite can alter the
     * expected shape.
     */
    private static QueryNode optimize(QueryNode root, List<QueryRule> rules) {
        HepQueryPlanner planner = new HepQueryPlanner();
        planner.setRoot(root);
        rules.forEach(planner::addRule);
        return planner.findBestExp();
    }

    /**
     * Returns a new condition on each call. stackedFiltersMerge compares the merged list against a
     * second instance, so that assertion relies on conditions comparing equal by content.
     */
    private static Condition notNull(String field) {
        return new NotNullCondition(new FieldProjection(field, Type.Int));
    }

    @Test
    void stackedFiltersMerge() {
        Condition lower = new NullCondition(new FieldProjection("b", Type.Int));
        QueryNode root = new QueryNodeBuilders().scan(table)
                .filter(Collections.singletonList(lower))
                .filter(Collections.singletonList(notNull("a")))
                .build();

        // The builder stacks the null check on b first and the not-null on a above it. The merged
        // filter must keep that order, with the lower condition first.
        QueryNode best = optimize(root, FilterMerge.Config.DEFAULT.toRules());

        QueryFilter filter = assertInstanceOf(QueryFilter.class, best);
        assertEquals(Arrays.asList(lower, notNull("a")), filter.getFilter());
        assertInstanceOf(QueryTable.class, filter.getInput());
    }

    @Test
    void filterMovesBelowRenamingProjection() {
        // The three-argument FieldProjection reads column a and exposes it as x, so the filter
        // built above it names x.
        List<Projection> renamed = Collections.singletonList(new FieldProjection("a", Type.Int, "x"));
        QueryNode root = new QueryNodeBuilders().scan(table)
                .select(renamed)
                .filter(Collections.singletonList(notNull("x")))
                .build();

        QueryNode best = optimize(root, FilterPushDownProjectRule.Config.DEFAULT.toRules());

        QueryProject project = assertInstanceOf(QueryProject.class, best);
        assertEquals(renamed, project.getProjections());
        QueryFilter filter = assertInstanceOf(QueryFilter.class, project.getInput());
        NotNullCondition pushed = assertInstanceOf(NotNullCondition.class, filter.getFilter().get(0));
        // Below the projection only a exists, so the pushed condition's field name must have been
        // rewritten from x to a.
        assertEquals("a", ((FieldProjection) pushed.getProjection()).getFieldName());
        assertInstanceOf(QueryTable.class, filter.getInput());
    }

    @Test
    void limitKeepsRenameAboveSortThatReadsLowerName() {
        // From the bottom up: a scan, a rename of a to x, a sort on x, a rename of x to y, and a
        // limit with arguments 0 and 5.
        QueryNode root = new QueryNodeBuilders().scan(table)
                .select(Collections.singletonList(new FieldProjection("a", Type.Int, "x")))
                .sort(Collections.singletonList(BaseRestrictions.orderBy(new FieldProjection("x", Type.Int))))
                .select(Collections.singletonList(new FieldProjection("x", Type.Int, "y")))
                .limit(0, 5)
                .build();

        // Equality with the input plan means the limit rule made no change.
        assertEquals(root, optimize(root, LimitPushDownRule.Config.DEFAULT.toRules()));
    }
}
