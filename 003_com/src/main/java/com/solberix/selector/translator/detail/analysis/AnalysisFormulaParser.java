/*
 * Normalizes the dimensions, base filters and orders of an analysis criteria for a SQL dialect
 * through DimensionUtils. It returns a new criteria built from the original, with those three
 * lists replaced.
 */
package com.solberix.selector.translator.detail.analysis;

import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class AnalysisFormulaParser {

    private AnalysisCriteria criteria;
    private Dialect dialect;

    public AnalysisFormulaParser(AnalysisCriteria criteria, Dialect dialect) {
        this.criteria = criteria;
        this.dialect = dialect;
    }

    public AnalysisCriteria parse() {
        List<Dimension> dimensions = Collections.emptyList();
        // Null or empty input yields an empty list. Otherwise each dimension is checked against
        // the dialect, and duplicates among the checked results are dropped, keeping
        // first-occurrence order.
        if (CollectionUtils.isNotEmpty(criteria.getDimensions())) {
            dimensions = new ArrayList<>(criteria.getDimensions()).stream().map(dimension -> DimensionUtils.checkFormula
                    (dimension, dialect)).distinct().collect(Collectors.toList());
        }
        List<Condition> conditions = Collections.emptyList();
        if (CollectionUtils.isNotEmpty(criteria.getBaseFilters())) {
            // Conditions are handled the same way; for example, [a, b, a] yields two checked
            // conditions.
            conditions = new ArrayList<>(criteria.getBaseFilters()).stream().map(condition -> DimensionUtils
                    .checkCondition(condition, dialect)).distinct().collect(Collectors.toList());
        }

        List<Order> orders = Collections.emptyList();
        if (CollectionUtils.isNotEmpty(criteria.getOrders())) {
            // Orders are checked as a whole list and are not deduplicated here.
            orders = DimensionUtils.checkOrderFormula(criteria.getOrders(), dialect);
        }
        return new AnalysisCriteriaBuilder(criteria).setDimensions(dimensions)
                .setBaseFilters(conditions).setOrders(orders).build();
    }
}
