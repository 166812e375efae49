/*
 * Rewrites a grouped query whose having filters include table-calculation or window conditions
 * into nested query levels built with BaseCriteriaBuilder. process() splits the filters with
 * TabCalHelper.isWindowCondition. The window conditions are translated by
 * ConditionByWindowFunctionVisitor, which is handed the shared rank and aggregate projection lists
 * and the counter. The other conditions go to WindowFunctionConditionProcessor or become having or
 * plain conditions on the inner builder. The inner query is wrapped in a level that adds the rank
 * projections, and that level in an outer one that applies the translated window conditions and
 * the saved limit; each wrapping level is named by WindowAliasGenerator.generate().
 */
package com.solberix.selector.translator.tabcal;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.selector.translator.window.ConditionByWindowFunctionVisitor;
import com.solberix.selector.translator.window.WindowAliasGenerator;
import com.solberix.selector.translator.window.WindowFunctionConditionProcessor;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 展开窗口函数类型的过滤条件,包含二次计算和比较过滤
 */
public class TabCalFilterProcessor {
    /**
     * Builder of the innermost query; process() replaces it when the other conditions go through
     * WindowFunctionConditionProcessor or when a top-N window dimension adds a wrapping level.
     */
    private BaseCriteriaBuilder criteriaBuilder;
    private List<Condition> havingConditions;
    private boolean needGroup;
    private Function<Dimension, Projection> callback;
    /**
     * Computed once in the constructor from all having conditions; when true, process() adds one
     * more wrapping level before the rank level.
     */
    private boolean isTabCalDimensionWithTopN;
    /**
     * The same counter is passed to every ConditionByWindowFunctionVisitor created in process(),
     * so all window conditions in one call share it.
     */
    IndexCounter counter = new IndexCounter();

    public TabCalFilterProcessor(BaseCriteriaBuilder criteriaBuilder, List<Condition> havingConditions, boolean needGroup, Function<Dimension, Projection> callback) {
        this.criteriaBuilder = criteriaBuilder;
        this.havingConditions = havingConditions;
        this.needGroup = needGroup;
        this.callback = callback;
        this.isTabCalDimensionWithTopN = WindowFunctionHelper.topNConditionFilterWindowDimension(havingConditions);
    }

    public BaseCriteria process() {
        // Both filters test the same predicate with opposite results, so each condition lands in
        // exactly one of the two lists.
        List<Condition> tabCalConditions = havingConditions.stream().filter(havingCondition -> TabCalHelper.isWindowCondition(havingCondition)).collect(Collectors.toList());
        List<Condition> otherConditions = havingConditions.stream().filter(havingCondition -> !TabCalHelper.isWindowCondition(havingCondition)).collect(Collectors.toList());
        List<Projection> rankProjections = new ArrayList<>();
        List<Projection> aggProjection = new ArrayList<>();
        List<com.solberix.api.criterion.condition.Condition> transConditions = new ArrayList<>();
        // With no window conditions, transConditions stays empty, yet the rank and outer levels
        // are still built below.
        if (CollectionUtils.isNotEmpty(tabCalConditions)) {
            transConditions = tabCalConditions.stream().map(condition ->
                    condition.accept(new ConditionByWindowFunctionVisitor(callback, rankProjections, aggProjection, criteriaBuilder, isTabCalDimensionWithTopN, counter))).collect(Collectors.toList());
        }
        // Aggregate projections gathered while visiting join the inner query, so they become
        // columns that the enclosing levels select by alias.
        aggProjection.forEach(projection -> criteriaBuilder.addProjection(projection));
        // Top-N or compare-to-average conditions among the others send the whole list to
        // WindowFunctionConditionProcessor, whose result becomes the entity of a fresh builder;
        // otherwise they become having conditions when grouping is needed and plain conditions
        // when not.
        if (WindowFunctionHelper.hasTopNOrCompareAvgCondition(otherConditions)) {
            criteriaBuilder = new BaseCriteriaBuilder(new WindowFunctionConditionProcessor(otherConditions, criteriaBuilder, callback).process());
        } else if (needGroup) {
            criteriaBuilder.setHavingConditions(buildHavingConditions(otherConditions, callback));
        } else {
            criteriaBuilder.setConditions(buildHavingConditions(otherConditions, callback));
        }
        // Each inner projection is re-selected through BaseProjections.field, with its alias as
        // both the first and last argument and its own type, so the enclosing level refers to
        // inner columns only by alias.
        List<Projection> selectProjection = criteriaBuilder.getProjections()
                .stream()
                .map(projection -> BaseProjections.field(projection.getAlias(), projection.getType(), projection.getAlias()))
                .collect(Collectors.toList());
        // In this branch the new builder's limit is null, so the limit read below is null and any
        // limit of the inner query stays inside its entity.
        if (isTabCalDimensionWithTopN) {
            criteriaBuilder = new BaseCriteriaBuilder()
                    .setEntity(criteriaBuilder.build())
                    .setProjections(selectProjection)
                    .setLimit(null)
                    .setTableName(WindowAliasGenerator.generate());
        }
        // Recomputed from the current builder, which in the top-N branch is the new wrapping
        // level, then extended with the rank projections collected by the visitors.
        selectProjection = criteriaBuilder.getProjections()
                .stream()
                .map(projection -> BaseProjections.field(projection.getAlias(), projection.getType(), projection.getAlias()))
                .collect(Collectors.toList());
        selectProjection.addAll(rankProjections);
        // The limit is taken off this level and reapplied on the outermost one, so rows are
        // limited only after the translated window conditions have filtered them.
        Limit limit = criteriaBuilder.getLimit();
        criteriaBuilder.setLimit(null);
        BaseCriteria aggRankBaseCriteria = new BaseCriteriaBuilder()
                .setEntity(criteriaBuilder.build())
                .setProjections(selectProjection)
                .setTableName(WindowAliasGenerator.generate())
                .setLimit(null)
                .build();
        List<Projection> disaggSelectProjection = aggRankBaseCriteria.getProjections()
                .stream()
                .map(projection -> BaseProjections.field(projection.getAlias(), projection.getType(), projection.getAlias()))
                .collect(Collectors.toList());
        // The outer level selects the rank level's columns by alias, including the rank
        // projections, and filters them with the translated window conditions.
        return new BaseCriteriaBuilder()
                .setEntity(aggRankBaseCriteria)
                .setProjections(disaggSelectProjection)
                .setConditions(transConditions)
                .setLimit(limit)
                .setTableName(WindowAliasGenerator.generate()).build();
    }

    /**
     * Converts each condition with ConditionHelper.convertHavingCondition in input order; a null
     * or empty list yields an empty list, never null, and process() uses the result as either
     * having or plain conditions.
     */
    @NotNull
    protected List<com.solberix.api.criterion.condition.Condition> buildHavingConditions(List<Condition> havingConditions, Function<Dimension, Projection> callback) {
        List<com.solberix.api.criterion.condition.Condition> newHavingConditions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(havingConditions)) {
            for (Condition havingCondition : havingConditions) {
                com.solberix.api.criterion.condition.Condition condition = ConditionHelper.convertHavingCondition(havingCondition, callback);
                newHavingConditions.add(condition);
            }
        }
        return newHavingConditions;
    }

}
