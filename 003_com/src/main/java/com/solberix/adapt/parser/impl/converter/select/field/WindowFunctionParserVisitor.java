/*
 * Translates a window function into a Polars window column using the WindowFunctions set, as the
 * counterpart of WindowFrameVisitor. Aggregates map one to one, and an aggregate with no case
 * throws UnsupportedEngineException instead of falling back to sum. Rank, row number and dense
 * rank are supported, and top-N ranks return null. Percent rank, fetch-value and period functions
 * throw. COUNT always counts rows, whatever the query type.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.WindowFunctions;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.DenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.PercentRank;
import com.solberix.impl.criterion.projection.window.function.rank.Rank;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.rank.RowNumber;
import com.solberix.impl.criterion.projection.window.function.rank.TopDenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.TopRank;

public class WindowFunctionParserVisitor implements WindowFunctionVisitor<Column> {
    private Column targetColumn;
    private RelationBuilder builder;

    public WindowFunctionParserVisitor(String targetColumnName, RelationBuilder builder) {
        // A null name leaves targetColumn null. Only rank, row number, dense rank and COUNT ignore
        // the target, so the other branches are then passed null.
        this.targetColumn = targetColumnName == null ? null : builder.col(targetColumnName);
        this.builder = builder;
    }


    private Column convert(BasicAggregateFunction aggFunction, Column targetColumn) {
        Column column;
        switch (aggFunction) {
            case AVG:
                column = WindowFunctions.avg(targetColumn);
                break;
            case MAX:
                column = WindowFunctions.max(targetColumn);
                break;
            case MIN:
                column = WindowFunctions.min(targetColumn);
                break;
            case COUNT:
                // Counting the literal 1 counts every row in the window whether or not the target
                // holds nulls, and it works even when no target column was given.
                column = WindowFunctions.count(builder.lit(1));
                break;
            case DISTINCT_COUNT:
                column = WindowFunctions.distinct_count(targetColumn);
                break;
            case MEDIAN:
                column = WindowFunctions.median(targetColumn);
                break;
            case VARIANCE:
                column = WindowFunctions.variance(targetColumn);
                break;
            case STANDARD_DEVIATION:
                column = WindowFunctions.standard_deviation(targetColumn);
                break;
            case APPEND:
                // Unlike WindowFrameVisitor, APPEND here uses the unordered distinct append on the
                // target column as given.
                column = WindowFunctions.string_distinct_append(targetColumn);
                break;
            case SUM:
                column = WindowFunctions.sum(targetColumn);
                break;
            default:
                // Any aggregate not matched above is rejected rather than computed.
                throw new UnsupportedEngineException();
        }
        return column;
    }

    @Override
    public Column visit(AggregateBasicFunction aggregateBasicFunction) {
        BasicAggregateFunction function = aggregateBasicFunction.getFunction();
        return convert(function, targetColumn);
    }

    @Override
    public Column visit(RankFunction rankFunction) {
        return rankFunction.accept(new RankFunctionVisitor<Column>() {
            @Override
            public Column visit(Rank rank) {
                // Rank, row number and dense rank take no arguments and ignore the target column.
                return WindowFunctions.rank();
            }

            @Override
            public Column visit(RowNumber rowNumber) {
                return WindowFunctions.row_number();
            }

            @Override
            public Column visit(DenseRank denseRank) {
                return WindowFunctions.dense_rank();
            }

            @Override
            public Column visit(PercentRank percentRank) {
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: PercentRank");
            }

            @Override
            public Column visit(TopRank function) {
                // Top rank and top dense rank return null here, so callers must check the result
                // before using it.
                return null;
            }

            @Override
            public Column visit(TopDenseRank function) {
                return null;
            }
        });
    }

    @Override
    public Column visit(FetchValueFunction fetchValueFunction) {
        // Fetch-value functions are rejected here as well, matching WindowFrameVisitor.
        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: FetchValueFunction");
    }

    @Override
    public Column visit(PeriodComputeFunction function) {
        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: PeriodValueFunction");
    }
}
