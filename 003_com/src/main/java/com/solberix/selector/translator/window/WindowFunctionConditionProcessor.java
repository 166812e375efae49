/*
 * Wraps a grouped query in two outer levels, so conditions that need window functions can filter
 * the aggregated rows. process translates each having condition with
 * ConditionByWindowFunctionVisitor, which collects window projections and extra aggregates. The
 * aggregates are added to the original builder. The middle query selects each of its columns by
 * alias plus the window columns, and the outer query selects each middle column by alias and
 * applies the translated conditions and the original limit.
 */
package com.solberix.selector.translator.window;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WindowFunctionConditionProcessor {

    private BaseCriteriaBuilder criteriaBuilder;

    private List<Condition> havingConditions;

    private Function<Dimension, Projection> callback;

    IndexCounter counter = new IndexCounter();

    /**
     * 必须采用两级嵌套的查询语句
     */
    public WindowFunctionConditionProcessor(Condition condition, BaseCriteriaBuilder criteria, Function<Dimension, Projection> callback) {
        // A single condition is held as a one-element list, so process treats both constructors
        // alike.
        this.havingConditions = Collections.singletonList(condition);
        this.criteriaBuilder = criteria;
        this.callback = callback;
    }

    public WindowFunctionConditionProcessor(List<Condition> havingConditions, BaseCriteriaBuilder criteria, Function<Dimension, Projection> callback) {
        this.havingConditions = havingConditions;
        this.criteriaBuilder = criteria;
        this.callback = callback;
    }

    public BaseCriteria process() {
        List<Projection> rankProjections = new ArrayList<>();
        List<Projection> aggProjections = new ArrayList<>();
        List<com.solberix.api.criterion.condition.Condition> transConditions = new ArrayList<>();
        // With no conditions, no projections are collected and the two wrapping levels are still
        // built, with no outer filter.
        if (CollectionUtils.isNotEmpty(havingConditions)) {
            transConditions = havingConditions
                    .stream()
                    .map(condition -> condition.accept(new ConditionByWindowFunctionVisitor(callback, rankProjections, aggProjections, criteriaBuilder, false,counter)))
                    .collect(Collectors.toList());
        }
        // This runs after translation, so the aggregates the visitor requested are already in the
        // inner query when its columns are copied into the middle select.
        aggProjections.stream().forEach(projection -> criteriaBuilder.addProjection(projection));
        List<Projection> selectProjection = criteriaBuilder.getProjections().stream().map(projection -> BaseProjections.field(projection.getAlias(), projection.getType(), projection.getAlias())).collect(Collectors.toList());
        selectProjection.addAll(rankProjections);
        Limit limit = criteriaBuilder.getLimit();
        // The limit moves to the outermost query so that it applies after the window filter; left
        // on the inner query, it would cut rows before ranking.
        criteriaBuilder.setLimit(null);
        BaseCriteria aggRankBaseCriteria = new BaseCriteriaBuilder()
                .setEntity(criteriaBuilder.build())
                .setProjections(selectProjection)
                .setTableName(WindowAliasGenerator.generate())
                .build();
        // The outer query re-selects each middle column by alias, including the window columns
        // that the translated conditions reference.
        List<Projection> disaggSelectProjection = aggRankBaseCriteria.getProjections().stream().map(projection -> BaseProjections.field(projection.getAlias(), projection.getType(), projection.getAlias())).collect(Collectors.toList());
        return new BaseCriteriaBuilder()
                .setEntity(aggRankBaseCriteria)
                .setProjections(disaggSelectProjection)
                .setConditions(transConditions)
                .setLimit(limit)
                .setTableName(WindowAliasGenerator.generate())
                .build();
    }
}
