/*
 * Maps each summary of a hyper criteria to the summary operation applied after grouping. The
 * singleton walks the summaries in order, and a summary visitor picks a basic operation for each
 * one. Basic summaries keep MIN or MAX and use SUM otherwise, while both table-calculation kinds
 * use SUM. Formula and metric summaries map to null. The data type then turns the chosen basic
 * operation into a concrete SummaryOperation.
 */
package com.solberix.direct.impl.hyper.procedure.group;

import com.solberix.api.datamodel.operation.group.TypeSummaryOperationVisitor;
import com.solberix.api.datamodel.operation.summary.BasicOperation;
import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.api.datamodel.operation.summary.TypeOperation;
import com.solberix.constant.Type;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public enum HyperSummaryOperationFactory {
    INSTANCE;

    public List<SummaryOperation> parsePostGroupSummary(HyperCriteria criteria) {
        // An empty summary list yields a new empty ArrayList.
        if (CollectionUtils.isEmpty(criteria.getSummaries())) {
            return new ArrayList<>();
        }
        return criteria.getSummaries().stream().map(summary -> {
            HyperSummaryVisitor<SummaryOperation> visitor = new HyperSummaryVisitor<SummaryOperation>() {
                @Override
                public SummaryOperation visit(BasicHyperSummary summary) {
                    Type type = summary.getType();
                    switch (summary.getHyperSummaryType()) {
                        case MIN:
                            return buildSummaryOperation(BasicOperation.MIN, type);
                        case MAX:
                            return buildSummaryOperation(BasicOperation.MAX, type);
                        // Any basic summary type other than MIN or MAX falls back to SUM.
                        default:
                            return buildSummaryOperation(BasicOperation.SUM, type);
                    }
                }

                @Override
                public SummaryOperation visit(FormulaHyperSummary summary) {
                    // This null stays in the returned list at the summary's position. The result
                    // therefore has one entry per summary, and callers must cope with null
                    // entries.
                    return null;
                }

                @Override
                public SummaryOperation visit(MetricHyperSummary summary) {
                    return null;
                }

                @Override
                public SummaryOperation visit(TabCalSingleHyperSummary summary) {
                    return buildSummaryOperation(BasicOperation.SUM, summary.getType());
                }

                @Override
                public SummaryOperation visit(TabCalMultiHyperSummary summary) {
                    return buildSummaryOperation(BasicOperation.SUM, summary.getType());
                }
            };
            // The mapped list keeps the order of criteria.getSummaries(), so index i of the result
            // belongs to summary i.
            return summary.accept(visitor);
        }).collect(Collectors.toList());
    }

    /**
     * The type visitor chooses the concrete operation for the summary's data type, given the basic
     * operation.
     */
    private SummaryOperation buildSummaryOperation(TypeOperation typeOperation, Type type) {
        return type.accept(new TypeSummaryOperationVisitor(typeOperation));
    }

}
