/*
 * Fluent contract for describing a query over a root table. Builder methods return the frame typed
 * as T. Most of them take lambdas that receive the Schema current when their step runs, so a step
 * can refer to columns produced by earlier steps. Collector methods turn the described query into
 * a Table or a data collector. copyAsQuery and newSubQuery create further frames: a copy of this
 * one, or a new frame on another root table.
 */
package com.solberix.selector.etl.flow;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CacheEntity;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.operator.join.MultiJoinInfo;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.etl.flow.collector.DataCollector;
import com.solberix.selector.etl.flow.collector.TableCollector;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.fr.data.core.db.dialect.Dialect;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The self-referencing bound lets builder calls chain while keeping the concrete frame type.
 */
public interface QueryFrame<T extends QueryFrame<T>> {

    T select(List<Dimension> dimensions);

    T addSelect(Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions);

    T thenSelect(Function<Schema, List<Dimension>> howToGetDimensions);

    T castSelect(Function<Schema, List<Dimension>> howToGetDimensions);

    T filter(Function<Schema, List<Condition>> howToGetConditions);

    T order(Function<Schema, List<Order>> howToGetOrders);

    T groupBy(Function<Schema, List<Dimension>> howToGetGroups, BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries);

    T join(Function<String, Table> howToGetRightTable, MultiJoinInfo joinInfo);

    T union(BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo);

    T limit(Limit limit);

    T cache(CacheEntity cacheEntity, List<Dimension> dimensionList);

    /**
     * In AbstractQueryFrame this is the call that executes the queued steps.
     */
    TableCollector tableCollector();

    DataCollector dataCollector(boolean superMatch);

    /**
     * The extra flag is passed on to the collector; the executors pass in the context's
     * hasDirectToSpiderStep.
     */
    DataCollector dataCollector(boolean superMatch, boolean hasDirectToSpiderStep);

    /**
     * Meant for a separately executable copy, as the executors use for caching before they
     * collect.
     */
    T copyAsQuery();

    T newSubQuery(Table rootTable, Dialect dialect);

    Table getRootTable();

    Dialect getDialect();

    T setDialect(Dialect dialect);

}
