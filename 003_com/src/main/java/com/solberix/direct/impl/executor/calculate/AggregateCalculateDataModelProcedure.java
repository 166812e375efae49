/*
 * Works as a step in a procedure chain. nextCriteria rewrites the criteria for the procedure
 * below, and process sends criteria without formulas straight on. calculate, registered as the
 * operation, builds the final columns from the data model that comes back. nextProjections is used
 * by both nextCriteria and calculate, so each projection's column in the returned model is its
 * index in that same list.
 */
package com.solberix.direct.impl.executor.calculate;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.model.DataModel;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.direct.impl.hyper.procedure.multi.DataModelColumnar;
import com.solberix.direct.impl.procedure.ArrayDataModel;
import com.solberix.direct.impl.procedure.FormulaColumnar;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.procedure.DataModelProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes formulas over aggregations in memory. The query below gets the other projections in
 * their order followed by every aggregation the formulas use (each once); the result has the
 * original projections, each formula evaluated row by row over its aggregations' columns.
 */
public class AggregateCalculateDataModelProcedure extends DataModelProcedure {

    /**
     * calculate is handed to the base procedure as its operation; it expects a model laid out like
     * the rewritten criteria.
     */
    public AggregateCalculateDataModelProcedure() {
        super(null, Tag.make("aggregateCalculate"));
        setOperation(this::calculate);
    }

    @Override
    public DataModel process(BaseCriteria criteria) {
        // Without a formula, the result of next is returned as it is and no columns are rebuilt.
        if (!hasAggregateFormula(criteria)) {
            return castResult(next.process(criteria));
        }
        return realProcess(criteria);
    }

    private static boolean hasAggregateFormula(BaseCriteria criteria) {
        // Null or empty projections count as having no formula.
        return CollectionUtils.isNotEmpty(criteria.getProjections())
                && criteria.getProjections().stream().anyMatch(p -> p instanceof AggregateFormulaProjection);
    }

    @Override
    public BaseCriteria nextCriteria(BaseCriteria criteria) {
        // Uses the same test as process, so criteria without formulas are passed on unchanged.
        if (!hasAggregateFormula(criteria)) {
            return criteria;
        }
        return new BaseCriteriaBuilder(criteria).setProjections(nextProjections(criteria)).build();
    }

    /**
     * Example: [A, F(SUM x, SUM y), SUM x] gives [A, SUM x, SUM y], because SUM x keeps its own
     * place and only SUM y is appended. Duplicates are found with equals on the projections.
     */
    private static List<Projection> nextProjections(BaseCriteria criteria) {
        List<Projection> projections = new ArrayList<>();
        List<Projection> aggregations = new ArrayList<>();
        for (Projection projection : criteria.getProjections()) {
            if (projection instanceof AggregateFormulaProjection) {
                collect((AggregateFormulaProjection) projection, aggregations);
            } else {
                projections.add(projection);
            }
        }
        for (Projection aggregation : aggregations) {
            if (!projections.contains(aggregation)) {
                projections.add(aggregation);
            }
        }
        return projections;
    }

    /**
     * The aggregations a formula uses, looking into formulas nested in it.
     */
    private static void collect(AggregateFormulaProjection formula, List<Projection> aggregations) {
        // Nested formulas are flattened, so only plain aggregations reach the query, each added
        // once.
        for (AggregateProjection para : formula.getParas().values()) {
            if (para instanceof AggregateFormulaProjection) {
                collect((AggregateFormulaProjection) para, aggregations);
            } else if (!aggregations.contains(para)) {
                aggregations.add(para);
            }
        }
    }

    private DataModel calculate(BaseCriteria criteria, DataModel dataModel) {
        // Rebuilt from the original criteria so that the indexes match the columns of the
        // rewritten query.
        List<Projection> next = nextProjections(criteria);
        // One column per original projection, in their order, so the result has the shape the
        // caller asked for.
        Columnar[] columnars = criteria.getProjections().stream()
                .map(projection -> createColumnar(projection, next, criteria, dataModel))
                .toArray(Columnar[]::new);
        return ArrayDataModel.array(columnars);
    }

    private Columnar createColumnar(Projection projection, List<Projection> next, BaseCriteria criteria, DataModel dataModel) {
        if (projection instanceof AggregateFormulaProjection) {
            AggregateFormulaProjection formula = (AggregateFormulaProjection) projection;
            Map<String, Columnar> paras = new HashMap<>();
            // Parameters are built first and recursively, so a nested formula becomes a formula
            // column over its own parameter columns.
            formula.getParas().forEach((key, para) -> paras.put(key, createColumnar(para, next, criteria, dataModel)));
            // The calculator reads each parameter's type from its column and uses the dialect of
            // the criteria's entity.
            ExpressionCalculator calculator = ExpressionsHelper.calculator(formula.getFormula(),
                    key -> paras.get(key).getMeta().getType(), TableHelper.getDialect(criteria.getEntity()));
            return new FormulaColumnar(paras, formula.getType(), dataModel.getRowSize(), calculator);
        }
        // Any other projection reads the column at its index in the rewritten list; indexOf uses
        // equals, the same test that dropped the duplicates.
        return new DataModelColumnar(dataModel, projection.getType(), next.indexOf(projection));
    }
}
