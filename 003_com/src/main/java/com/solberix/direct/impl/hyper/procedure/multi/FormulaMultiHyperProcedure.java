/*
 * Leaves the data model as it is, because its operation returns the record unchanged, and only
 * rewrites the criteria passed downstream. nextCriteria gathers the dimension condition of every
 * basic summary, including the gist summary inside single and multi table calculations, and ORs
 * them into the entity conditions. Formula and metric summaries add no condition.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 使用基础维度过滤的表计算可以下推到查询层面
 */
public class FormulaMultiHyperProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModel, DataModel> {
    public FormulaMultiHyperProcedure(Tag tag) {
        super((c, r) -> r, tag);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        // With no summaries there is nothing to collect, so the criteria pass through as given.
        if (CollectionUtils.isEmpty(criteria.getSummaries())) {
            return criteria;
        }
        List<Condition> conditions = new ArrayList<>();
        criteria.getSummaries().forEach(summary -> summary.accept(new HyperSummaryVisitor<Void>() {
            @Override
            public Void visit(BasicHyperSummary summary) {
                conditions.add(summary.getDimension().getCondition());
                return null;
            }

            @Override
            public Void visit(FormulaHyperSummary summary) {
                return null;
            }

            @Override
            public Void visit(MetricHyperSummary summary) {
                return null;
            }

            @Override
            public Void visit(TabCalSingleHyperSummary summary) {
                // Table calculations are unwrapped by visiting their gist summary with this same
                // visitor, so a nested basic summary still contributes its condition.
                summary.getGistSummary().accept(this);
                return null;
            }

            @Override
            public Void visit(TabCalMultiHyperSummary summary) {
                summary.getGistSummary().accept(this);
                return null;
            }
        }));
        // A single basic summary whose dimension has no condition keeps the whole criteria as they
        // were, with no narrowing at all.
        if (conditions.stream().anyMatch(Objects::isNull)) {
            return criteria;
        }
        // Entity conditions become the filter context's base filters plus one OR of the collected
        // conditions, e.g. base filters [f] with summaries filtered by a and b give [f, or(a, b)].
        List<Condition> newCondition = new ArrayList<>(criteria.getFilterContext().getBaseFilters());
        newCondition.add(BaseDimRestrictions.or(conditions));
        return new HyperCriteriaBuilder(criteria).setEntityConditions(newCondition).build();
    }
}
