/*
 * Concrete SQL procedure that builds the table and applies ModelSplitHandler. It runs the table
 * through the DIRECT cache engine with an empty execution context and a superMatch flag taken from
 * the summaries' aggregate functions.
 */
package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.procedure.model.ModelSplitHandler;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.ExecContext;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.impl.dimension.DefineDimension;

public class DirectSqlQueryProcedure extends AbstractSqlQueryProcedure {


    /**
     * 执行sql查询
     *
     * @param criteria 条件
     * @return 数据
     */
    @Override
    protected DataModel execute(DirectCriteria criteria) {
        Table table = getTable(criteria);
        table = ModelSplitHandler.handle(table);
        return SourceSqlCacheEngine.DIRECT.execute(table, ExecContext.emptyContext(), superMatch(criteria));
    }

    /**
     * Returns true only when no DefineDimension summary uses one of the functions listed in
     * isTierFunction. Summaries of other types are ignored, and an empty summary list gives true.
     * For example, one DefineDimension summary using MEDIAN makes the result false.
     */
    private boolean superMatch(DirectCriteria criteria) {
        return criteria.getSummaries().stream()
                .filter(dimension -> dimension instanceof DefineDimension)
                .map(dimension -> ((DefineDimension) dimension).getAgg())
                .noneMatch(aggDimension -> isTierFunction(aggDimension.getFunction()));

    }

    /**
     * Eight functions are listed; any other value, including null, gives false.
     */
    private boolean isTierFunction(FixedAggregateFunction function) {
        return function == FixedAggregateFunction.DISTINCT_COUNT ||
                function == FixedAggregateFunction.MEDIAN ||
                function == FixedAggregateFunction.AVG ||
                function == FixedAggregateFunction.STANDARD_DEVIATION ||
                function == FixedAggregateFunction.VARIANCE ||
                function == FixedAggregateFunction.APPROXIMATE_DISTINCT_COUNT ||
                function == FixedAggregateFunction.TABCAL_AGG ||
                function == FixedAggregateFunction.WINDOW_AGG;
    }

}
