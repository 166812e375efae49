/*
 * Translates one window projection into a single new column on a Polars relation builder and
 * returns that column's name. parse first works out what the window function applies to: an
 * aggregate yields its target projection, a rank function yields none, and fetch-value or
 * period-compute functions are rejected. Partition and sort keys are converted through a temporary
 * expression converter into columns, and a result name is chosen apart from the builder's current
 * top-level names. Aggregates become either a built-in cumulative column or a frame-visitor
 * result, ranks become plain or top-N rank columns, and each is wrapped in an over clause built on
 * WindowBIBox.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.WindowBIBox;
import com.lorbenex.polars.api.relation.expresion.WindowBIFunction;
import com.lorbenex.polars.api.relation.expresion.WindowBIFunctions;
import com.lorbenex.polars.api.utils.Utils;
import com.solberix.adapt.parser.api.TableParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.helper.SortHelper;
import com.solberix.adapt.parser.impl.converter.select.helper.WindowFunctionHelper;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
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
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 窗口函数BI
 *
 */
public class PolarsWindowBIParser implements TableParser<RelationBuilder, ParserContext, String> {

    /**
     * The window definition this parser translates; parse and the helpers read its function, keys
     * and alias from here, so one instance handles one projection.
     */
    private final WindowProjection windowProjection;

    public PolarsWindowBIParser(WindowProjection windowProjection) {
        this.windowProjection = windowProjection;
    }

    @Override
    public String parse(RelationBuilder builder, ParserContext parserContext) {
        // Temporary converter bound to this builder and context; each projection it converts is
        // referenced afterwards only through the alias on the returned node, so partition, order
        // and target columns are all looked up by name.
        ExpConverter expConverter = ExpConverter.createTemp(builder, parserContext);

        // Stays null unless the helper classifies the projection as cumulative; a non-null value
        // later selects the built-in cumulative path instead of the frame visitor.
        WindowBIFunction windowBIFunction = null;
        if (WindowFunctionHelper.isCumulativeFunction(windowProjection)) {
            windowBIFunction = Operators.WINDOW_BI_CUMULATIVE;
        }

        //窗口函数的作用对象
        Optional<com.solberix.api.criterion.projection.Projection> targetProjection = getProjection(windowProjection.getFunction());

        // Partition keys become plain column references; a null or empty list yields an empty
        // list, so the over clause has no partitioning.
        List<Column> partitionByColNames = parsePartitionBy(windowProjection.getPartitionBy(), expConverter, builder);
        List<com.solberix.api.criterion.order.Order> orderBy = windowProjection.getOrderBy();
        // Sort keys are converted in their given order, each wrapped with the direction SortHelper
        // maps from its type; the raw Order list is kept as well because the rank path needs the
        // first entry's own projection and direction.
        List<Column> orderByColNames = parseSortColumn(expConverter, builder, orderBy);
        // The alias is made null-safe, then passed to distinctName with a copy of the builder's
        // current top-level names, so the new column is named apart from columns already present.
        String nullSafeAlias = parserContext.distinctName(
                parserContext.nullSafeAlias(windowProjection.getAlias()),
                new HashSet<>(builder.getTopNames()));
        //aggFunction
        if (targetProjection.isPresent()) {
            // The target is converted first so both branches below can refer to it by its alias.
            PolarsExpNode targetExpNode = expConverter.convert(targetProjection.get(), false);
            Column aggFunctionColumn;
            if (windowBIFunction != null) {  //累计函数处理 使用polars内置函数,利用over实现分组排序累计
                // The cumulative column is built from the target column alone; grouping and
                // running order come from the partition and order keys of the over clause added in
                // parseWindowAggFunction, not from a row frame.
                aggFunctionColumn = WindowBIFunctions.cumulative(builder.col(targetExpNode.getAlias()));
            } else {
                // Non-cumulative aggregates are dispatched on the function type by
                // WindowFrameVisitor, which receives the target alias, builder and context.
                aggFunctionColumn = windowProjection.getFunction().accept(new WindowFrameVisitor(targetExpNode.getAlias(), builder, parserContext));
            }
            parseWindowAggFunction(nullSafeAlias, builder, aggFunctionColumn, orderByColNames, partitionByColNames);
        } else {    //排名函数处理
            // An empty target means a rank function or an aggregate whose projection is null;
            // fetch-value and period-compute functions have already thrown.
            dealWithRank(builder, windowProjection, orderBy, partitionByColNames, expConverter, nullSafeAlias);
        }
        // The caller gets back the final name under which the window column was added.
        return nullSafeAlias;
    }


    /**
     * Builds a rank column from the first sort key only: its projection is converted again and
     * used both as the rank target and as the single order column of the over clause, so further
     * sort keys do not affect the result; ORDER BY sales DESC, region ranks by sales descending
     * alone. An empty or null order list throws IllegalArgumentException before anything is added.
     */
    public void dealWithRank(RelationBuilder builder, WindowProjection windowProjection, List<com.solberix.api.criterion.order.Order> orderBy, List<Column> partitionByColNames, ExpConverter expConverter, String nullSafeAlias) {
        //排名函数必须有排序
        if (CollectionUtils.isEmpty(orderBy)) {
            throw new IllegalArgumentException("[Polars-Adapter] Rank function lost order info");
        }
        Order order = orderBy.get(0);
        PolarsExpNode targetExpNode = expConverter.convert(order.getProjection(), false);
        // Maps the function to a Polars rank column; unsupported kinds throw here, before the
        // builder is changed.
        Column windowRank = getColumn(windowProjection.getFunction(), targetExpNode, order);
        Column targetCol = builder.col(targetExpNode.getAlias());
        parseRankFunction(order, targetCol, windowRank, nullSafeAlias, builder, partitionByColNames);
    }

    /**
     * 获取窗口函数的作用对象
     *
     * @param function 开窗
     * @return 对应的projection
     */
    private Optional<com.solberix.api.criterion.projection.Projection> getProjection(WindowFunction function) {
        // Dispatches on the type of windowProjection's function; the result is empty for rank
        // functions and also for an aggregate whose projection is null, and either case sends
        // parse down the rank path.
        return windowProjection.getFunction().accept(new WindowFunctionVisitor<Optional<Projection>>() {
            @Override
            public Optional<Projection> visit(AggregateBasicFunction aggregateBasicFunction) {
                return Optional.ofNullable(aggregateBasicFunction.getProjection());
            }

            @Override
            public Optional<Projection> visit(RankFunction rankFunction) {
                return Optional.empty();
            }

            @Override
            public Optional<Projection> visit(FetchValueFunction fetchValueFunction) {
                // Fetch-value and period-compute functions are not translated here; throwing stops
                // parse before any column is built.
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: FetchValueFunction");

            }

            @Override
            public Optional<Projection> visit(PeriodComputeFunction function) {
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: PeriodComputeFunction");
            }
        });
    }

    /**
     * 获取排名函数
     */
    private Column getColumn(WindowFunction function, PolarsExpNode targetExpNode, Order order) {
        // Only RankFunction produces a column; each other function kind throws
        // UnsupportedEngineException.
        return windowProjection.getFunction().accept(new WindowFunctionVisitor<Column>() {
            @Override
            public Column visit(AggregateBasicFunction function) {
                //非rank
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFunction: AggregateBasicFunction");
            }

            @Override
            public Column visit(RankFunction function) {
                // Second-level dispatch on the rank kind: plain rank and the two top-N variants
                // are supported, while row number, dense rank and percent rank throw.
                return function.accept(new RankFunctionVisitor<Column>() {
                    @Override
                    public Column visit(Rank rank) {
                        return WindowBIFunctions.rank();
                    }

                    @Override
                    public Column visit(RowNumber rowNumber) {
                        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported RankFunction: RowNumber");
                    }

                    @Override
                    public Column visit(DenseRank denseRank) {
                        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported RankFunction: DenseRank");

                    }

                    @Override
                    public Column visit(PercentRank percentRank) {
                        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported RankFunction: PercentRank");
                    }

                    @Override
                    public Column visit(TopRank function) {
                        // The N of a top-N rank is narrowed to int by a cast before reaching
                        // rankLimit; denseRankLimit below receives it the same way.
                        return WindowBIFunctions.rankLimit((int) function.getN());
                    }

                    @Override
                    public Column visit(TopDenseRank function) {
                        return WindowBIFunctions.denseRankLimit( (int) function.getN());
                    }
                });
            }

            @Override
            public Column visit(FetchValueFunction function) {
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFunction: FetchValueFunction");
            }

            @Override
            public Column visit(PeriodComputeFunction function) {
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFunction: PeriodComputeFunction");
            }
        });
    }


    /**
     * partitionBy
     *
     * @param partitionBy   projections
     */
    private List<Column> parsePartitionBy(List<Projection> partitionBy, ExpConverter expConverter, RelationBuilder builder) {
        List<Column> partitionByColNames = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(partitionBy)) {
            partitionByColNames = partitionBy.stream()
                    .map(projection -> expConverter.convert(projection, false).getAlias())
                    .map(builder::col)
                    .collect(Collectors.toList());
        }
        return partitionByColNames;
    }

    /**
     * 解析排序列
     */
    private List<Column> parseSortColumn(ExpConverter expConverter, RelationBuilder builder, List<com.solberix.api.criterion.order.Order> orderBy) {
        // Each sort key becomes a column named by its converter alias, wrapped by Utils.sort with
        // the direction SortHelper maps from the order type; output order matches input order, so
        // the first key stays the primary sort.
        List<Column> otherArgs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orderBy)) {
            for (com.solberix.api.criterion.order.Order sort : orderBy) {
                PolarsExpNode orderExpNode = expConverter.convert(sort.getProjection(), false);
                otherArgs.add(Utils.sort(SortHelper.convertSortInfo(sort.getType()), new Column(builder.field(orderExpNode.getAlias()))));
            }
        }
        return otherArgs;
    }

    // 返回最终结果
    private void parseWindowAggFunction(String nullSafeAlias,
                                        RelationBuilder builder,
                                        Column aggFunctionColumn,
                                        List<Column> orderByColNames,
                                        List<Column> partitionByColNames) {
        // The over clause starts from an empty WindowBIBox and receives both key lists as given,
        // including empty ones; no row frame is set on this path.
        builder.withColumn(
                aggFunctionColumn.over(
                        WindowBIBox.empty()
                                .partitionBy(partitionByColNames)
                                .orderBy(orderByColNames))
                        .alias(nullSafeAlias)
        );
    }

    /**
     * Unlike the aggregate path, the over clause orders by the single target column using the
     * first sort key's direction, and the rank column is added under the chosen alias.
     */
    private void parseRankFunction(Order order, Column targetCol, Column windowRank, String nullSafeAlias, RelationBuilder builder, List<Column> partitionByColNames) {
        builder.withColumn(
                windowRank.over(
                        WindowBIBox.empty()
                                .partitionBy(partitionByColNames)
                                .orderBy(Utils.sort(SortHelper.convertSortInfo(order.getType()), targetCol)))
                        .alias(nullSafeAlias)
        );
    }


}
