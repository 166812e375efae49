/*
 * Translates one window projection into Polars window columns on a relation builder, using a row
 * frame, and returns the name of the result column. parse resolves the frame bounds, the
 * function's target, the partition and sort keys and a non-clashing result name, then takes one of
 * three paths. Aggregates are evaluated over rowsBetween the frame bounds; percent rank is
 * assembled from a temporary rank column and a temporary count column combined by a formula
 * projection; other ranks come from WindowFunctionParserVisitor inside an over clause without a
 * frame. Fetch-value and period-compute functions are rejected while resolving the target.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.WindowBound;
import com.lorbenex.polars.api.relation.expresion.WindowBounds;
import com.lorbenex.polars.api.relation.expresion.WindowBox;
import com.lorbenex.polars.api.relation.expresion.WindowFunctions;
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
import com.solberix.impl.criterion.projection.window.frame.CurrentRowFrameSection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.frame.FrameDirection;
import com.solberix.impl.criterion.projection.window.frame.FrameSection;
import com.solberix.impl.criterion.projection.window.frame.FrameSectionVisitor;
import com.solberix.impl.criterion.projection.window.frame.OffsetFrameSection;
import com.solberix.impl.criterion.projection.window.frame.UnboundedFrameSection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 窗口函数
 *
 */
public class PolarsWindowParser implements TableParser<RelationBuilder, ParserContext, String> {

    /**
     * The window definition being translated; parse and its helpers read the frame, function, keys
     * and alias from it.
     */
    private final WindowProjection windowProjection;

    public PolarsWindowParser(WindowProjection windowProjection) {
        this.windowProjection = windowProjection;
    }

    @Override
    public String parse(RelationBuilder builder, ParserContext parserContext) {
        // Temporary converter for this builder and context; converted projections are referenced
        // afterwards only through the alias on the returned node.
        ExpConverter expConverter = ExpConverter.createTemp(builder, parserContext);
        //窗口范围
        WindowBound[] bound = parseFrame(windowProjection.getFrame());
        //窗口函数的作用对象
        Optional<com.solberix.api.criterion.projection.Projection> targetProjection = getProjection(windowProjection.getFunction());

        // Partition keys become column references by alias; a null or empty list gives an empty
        // list and thus an unpartitioned window.
        List<Column> partitionByColNames = parsePartitionBy(windowProjection.getPartitionBy(), expConverter, builder);
        List<Order> orderBy = windowProjection.getOrderBy();
        // Sort keys keep their input order and each carries the direction SortHelper maps from its
        // type.
        List<Column> orderByColNames = parseSortColumn(expConverter, builder, orderBy);
        // Null-safe alias passed to distinctName with a copy of the builder's current top-level
        // names; the percent-rank temporaries below derive their names from it.
        String nullSafeAlias = parserContext.distinctName(
                parserContext.nullSafeAlias(windowProjection.getAlias()),
                new HashSet<>(builder.getTopNames()));
        //aggFunction
        if (targetProjection.isPresent()) {
            // Converts the aggregate's target and builds the function column over that target's
            // alias.
            Column aggFunctionColumn = getAggFunction(expConverter, targetProjection.get(), builder);
            // The frame bounds are used only on this aggregate path; the rank paths below build
            // their windows without a frame.
            parseWindowAggFunction(bound, nullSafeAlias, builder, aggFunctionColumn, orderByColNames, partitionByColNames);
        } else if (WindowFunctionHelper.isPercentRank(windowProjection)) {
            //百分位排名
            String tempRankAlias = nullSafeAlias + "_tempRank";
            // Both temporaries take the result name plus a fixed suffix, so a result named ratio
            // gives ratio_tempRank and ratio_tempCount.
            String tempCountAlias = nullSafeAlias + "_tempCount";
            //RANK() OVER (order by month)
            Column tempRank = WindowFunctions.rank().over(
                    WindowBox
                            .create()
                            .partitionBy(partitionByColNames)
                    .orderBy(orderByColNames))
                    .alias(tempRankAlias);
            //COUNT(1) OVER (order by month)
            Column tempCount = WindowFunctions.count(builder.lit(1))
                    .over(WindowBox
                            .create()
                            .partitionBy(partitionByColNames)
                            .orderBy(orderByColNames))
                    .alias(tempCountAlias);
            // Both temporary columns are added before the formula projection below, which refers
            // to them by name.
            builder.withColumn(tempRank, tempCount);
            //(RANK() - 1) / (COUNT(1) - 1)
            builder.addProject(
                    builder.alias(
                            builder.formula("($0$ - 1) / ($1$ - 1)", new HashMap<String, String>(){{
                                // Placeholders $0$ and $1$ stand for the rank and count column
                                // names; a row ranked 3 in a window counting 5 rows gives (3 - 1)
                                // / (5 - 1) = 0.5.
                                put("$0$", tempRankAlias);
                                put("$1$", tempCountAlias);
                            }}), nullSafeAlias));
        } else {
            // Remaining rank functions are built by the visitor with a null target alias, since no
            // target projection exists on this path.
            Column rankFunctionColumn = getRankFunction(builder);
            parseRankFunction(nullSafeAlias, builder, rankFunctionColumn, orderByColNames, partitionByColNames);
        }
        return nullSafeAlias;
    }

    /**
     * 获取窗口函数的作用对象
     *
     * @param function 开窗
     * @return 对应的projection
     */
    private Optional<com.solberix.api.criterion.projection.Projection> getProjection(WindowFunction function) {
        // Aggregates yield their projection, empty when it is null, and ranks yield empty; an
        // aggregate with a null projection therefore also falls through to the rank branches of
        // parse.
        return function.accept(new WindowFunctionVisitor<Optional<Projection>>() {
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
                // Fetch-value and period-compute functions throw UnsupportedEngineException here,
                // before any column is added to the builder.
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: FetchValueFunction");

            }

            @Override
            public Optional<Projection> visit(PeriodComputeFunction function) {
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported WindowFrame: PeriodComputeFunction");
            }
        });
    }

    /**
     * 处理聚合函数
     */
    private Column getAggFunction(ExpConverter expConverter, Projection targetProjection, RelationBuilder builder) {
        PolarsExpNode targetExpNode = expConverter.convert(targetProjection, false);
        // The visitor receives the converted target's alias, so the aggregate refers to the target
        // column by name.
        Column windowResult = windowProjection.getFunction().accept(new WindowFunctionParserVisitor(targetExpNode.getAlias(), builder));
        return windowResult;
    }

    /**
     * 获取排名函数
     */
    private Column getRankFunction(RelationBuilder builder) {
        Column rankResult = windowProjection.getFunction().accept(new WindowFunctionParserVisitor(null, builder));
        return rankResult;
    }


    private WindowBound getBound(FrameSection frameSection) {
        // Maps one frame edge to a Polars bound: unbounded and offset edges keep their direction,
        // current row has none, and a direction other than PRECEDING or FOLLOWING throws.
        return frameSection.accept(new FrameSectionVisitor<WindowBound>() {
            @Override
            public WindowBound visit(UnboundedFrameSection unboundedFrameSection) {
                FrameDirection direction = unboundedFrameSection.getDirection();
                switch (direction) {
                    case PRECEDING:
                        return WindowBounds.UNBOUNDED_PRECEDING;
                    case FOLLOWING:
                        return WindowBounds.UNBOUNDED_FOLLOWING;
                    default:
                        throw new UnsupportedEngineException("Unsupported direction!");
                }
            }

            @Override
            public WindowBound visit(CurrentRowFrameSection currentRowFrameSection) {
                return WindowBounds.CURRENT_ROW;
            }

            @Override
            public WindowBound visit(OffsetFrameSection offsetFrameSection) {
                FrameDirection direction = offsetFrameSection.getDirection();
                switch (direction) {
                    case PRECEDING:
                        // The offset count is passed unchanged, so a section of 2 PRECEDING
                        // becomes preceding(2) and 3 FOLLOWING becomes following(3).
                        return WindowBounds.preceding(offsetFrameSection.getNum());
                    case FOLLOWING:
                        return WindowBounds.following(offsetFrameSection.getNum());
                    default:
                        throw new UnsupportedEngineException("Unsupported direction!");
                }
            }
        });
    }

    /**
     * Always returns two bounds, start then end, which parseWindowAggFunction reads by index; a
     * null frame stands for the whole partition, unbounded preceding to unbounded following.
     */
    private WindowBound[] parseFrame(Frame frame) {
        if (frame == null) {
            return new WindowBound[]{WindowBounds.UNBOUNDED_PRECEDING, WindowBounds.UNBOUNDED_FOLLOWING};
        }
        return new WindowBound[]{getBound(frame.start()), getBound(frame.end())};
    }

    /**
     * partitionBy
     *
     * @param partitionBy   projections
     */
    private List<Column> parsePartitionBy(List<Projection> partitionBy, ExpConverter expConverter, RelationBuilder builder) {
        // Empty by default, so missing partition keys give an empty key list rather than null.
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
    private List<Column> parseSortColumn(ExpConverter expConverter, RelationBuilder builder, List<Order> orderBy) {
        List<Column> otherArgs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orderBy)) {
            for (Order sort : orderBy) {
                PolarsExpNode orderExpNode = expConverter.convert(sort.getProjection(), false);
                // The sort column is made from builder.field on the converted alias and wrapped
                // with its direction; a descending order on amount yields a descending sort of the
                // amount column.
                otherArgs.add(Utils.sort(SortHelper.convertSortInfo(sort.getType()), new Column(builder.field(orderExpNode.getAlias()))));
            }
        }
        return otherArgs;
    }

    // 返回最终结果
    private void parseWindowAggFunction(WindowBound[] bound,
                                        String nullSafeAlias,
                                        RelationBuilder builder,
                                        Column aggFunctionColumn,
                                        List<Column> orderByColNames,
                                        List<Column> partitionByColNames) {
        // Unlike the rank paths, the aggregate's over clause also sets a rowsBetween frame from
        // bound[0] to bound[1].
        builder.withColumn(
                aggFunctionColumn.over(
                        WindowBox.create()
                                .partitionBy(partitionByColNames)
                                .orderBy(orderByColNames)
                                .rowsBetween(bound[0], bound[1]))
                        .alias(nullSafeAlias)
        );
    }

    private void parseRankFunction(String nullSafeAlias, RelationBuilder builder, Column rankFunctionColumn, List<Column> orderByColNames, List<Column> partitionByColNames) {
        // With neither sort nor partition keys no window is built, and every row gets the constant
        // 1 under the result name.
        if (orderByColNames.size() == 0 && partitionByColNames.size() == 0) {
            builder.withColumn(new Column(builder.literal(1)).alias(nullSafeAlias));
        } else {
            // Otherwise the rank is computed over the partition and sort keys, with no row frame.
            builder.withColumn(
                    rankFunctionColumn.over(
                            WindowBox.create()
                                    .partitionBy(partitionByColNames)
                                    .orderBy(orderByColNames))
                            .alias(nullSafeAlias)
            );
        }
    }
}
