/*
 * Translates a window function into a Polars window column over one target column, using the
 * WindowBIFunctions set. Basic aggregates map one to one except COUNT, which depends on the
 * query's exec type, and any unlisted aggregate, which becomes a sum. Rank and the two top-N kinds
 * are supported. Row number, dense rank, percent rank, fetch-value and period functions throw
 * UnsupportedEngineException. The parser context is read only for the COUNT case.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.WindowBIFunctions;
import com.solberix.adapt.parser.impl.ParserContext;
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
import com.solberix.selector.api.ExecContext;

public class WindowFrameVisitor implements WindowFunctionVisitor<Column> {
    private Column targetColumn;
    private RelationBuilder builder;
    private ParserContext context;

    public WindowFrameVisitor(String targetColumnName, RelationBuilder builder, ParserContext parserContext) {
        // The target column is resolved once from the name here and shared by every visit.
        this.targetColumn = builder.col(targetColumnName);
        this.builder = builder;
        this.context = parserContext;
    }


    /**
     * The parameter shadows the field; visit passes the field, so both refer to the same column.
     */
    private Column convert(BasicAggregateFunction aggFunction, Column targetColumn) {
        Column column;
        switch (aggFunction) {
            case AVG:
                column = WindowBIFunctions.avg(targetColumn);
                break;
            case MAX:
                column = WindowBIFunctions.max(targetColumn);
                break;
            case MIN:
                column = WindowBIFunctions.min(targetColumn);
                break;
            case COUNT:
                // For a dashboard query the non-null values of the target column are counted.
                // Otherwise count runs over the literal 1, which counts every row in the window
                // whatever the target holds.
                if (isDashBoardQuery(context.getExecContext())) {
                    column = WindowBIFunctions.count(targetColumn);
                } else {
                    column = WindowBIFunctions.count(builder.lit(1));
                }
                break;
            case DISTINCT_COUNT:
                column = WindowBIFunctions.distinctCount(targetColumn);
                break;
            case MEDIAN:
                column = WindowBIFunctions.median(targetColumn);
                break;
            case VARIANCE:
                column = WindowBIFunctions.variance(targetColumn);
                break;
            case STANDARD_DEVIATION:
                column = WindowBIFunctions.standardDeviation(targetColumn);
                break;
            case APPEND:
                // The ordered append variant is given the target column sorted ascending.
                column = WindowBIFunctions.stringDistinctAppendWithOrder(targetColumn.asc());
                break;
            default:
                // Every aggregate not listed above, SUM included, becomes a sum here, whereas
                // WindowFunctionParserVisitor throws for unlisted ones.
                column = WindowBIFunctions.sum(targetColumn);
                break;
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
                // Plain rank takes no argument and ignores the target column.
                return WindowBIFunctions.rank();
            }

            @Override
            public Column visit(RowNumber rowNumber) {
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: RowNumber");
            }

            @Override
            public Column visit(DenseRank denseRank) {
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: DenseRank");
            }

            @Override
            public Column visit(PercentRank percentRank) {
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: PercentRank");
            }

            @Override
            public Column visit(TopRank function) {
                // Top rank and top dense rank map to the same call: the n-th value of the target
                // column, with getN cast to int and the flag set to true.
                return WindowBIFunctions.nth(targetColumn, (int)function.getN(), true);
            }

            @Override
            public Column visit(TopDenseRank function) {
                return WindowBIFunctions.nth(targetColumn, (int)function.getN(), true);
            }
        });
    }

    @Override
    public Column visit(FetchValueFunction fetchValueFunction) {
        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: FetchValueFunction");
    }

    @Override
    public Column visit(PeriodComputeFunction function) {
        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: PeriodValueFunction");
    }

    private boolean isDashBoardQuery(ExecContext execContext) {
        // A missing exec context counts as not a dashboard query; only exec type 0 counts as one.
        return execContext != null &&
                execContext.getExecType() == 0;
    }
}
