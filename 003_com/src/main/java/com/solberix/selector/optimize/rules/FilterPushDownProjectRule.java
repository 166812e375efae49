/*
 * Moves a filter below the projection node beneath it, rewriting each field reference in the
 * conditions into the projection that carries that alias, so the filter reads the projection's
 * input directly. Only projection lists made entirely of field and constant projections qualify.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleCall;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.fr.third.guava.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

public class FilterPushDownProjectRule extends AbstractProjectMergeRule {
    public FilterPushDownProjectRule(QueryRule.Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        // rel(0) is the filter and rel(1) is its single project input, following the operand tree
        // in DEFAULT.
        QueryFilter filter = call.rel(0);
        QueryProject bottomProject = call.rel(1);

        List<Projection> bottomProjects = bottomProject.getProjections();
        if (!isSimple(bottomProjects)) {
            return;
        }
        ProjectionShuttle shuttle = new ProjectionShuttle() {
            @Override
            public Projection visit(FieldProjection projection) {
                // A reference with no matching alias throws IllegalArgumentException, which
                // propagates out of onMatch rather than skipping the rewrite.
                Projection find = findProjectionByAlias(bottomProjects, projection);
                if (find == null) {
                    throw new IllegalArgumentException();
                }
                return find;
            }
        };
        ConditionShuttle conditionShuttle = new ConditionShuttle(shuttle);
        // Example: a project [x AS a] under the filter a > 1 becomes the filter x > 1 under the
        // same project.
        List<Condition> conditions = filter.getFilter().stream()
                .map(condition -> condition.accept(conditionShuttle))
                .collect(Collectors.toList());
        // The filter goes under the select, and the projection list is reused unchanged, so the
        // output columns seen above stay the same.
        QueryNode build = new QueryNodeBuilders()
                .scan(bottomProject.getInput())
                .filter(conditions)
                .select(bottomProjects)
                .build();
        call.transformTo(build);
    }

    public static class Config extends QueryRule.Config {
        public static Config DEFAULT = new Config()
                .withOperandSupplier(b ->
                        b.operand(QueryFilter.class).oneInput(
                                b0 -> b0.operand(QueryProject.class).anyInputs()))
                .as(Config.class);
        @Override
        public List<QueryRule> toRules() {
            return ImmutableList.of(new FilterPushDownProjectRule(this));
        }
    }
}
