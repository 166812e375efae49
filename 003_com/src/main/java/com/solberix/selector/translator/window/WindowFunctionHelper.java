/*
 * Static helpers used when translating selector queries into engine projections. They decide from
 * system config and per-dialect flags whether window aggregates, top-N-by-exists and row numbering
 * without ordering can be pushed to a database dialect. They also search condition trees for
 * top/bottom-N and compare-average filters. Finally, they walk selector window functions with
 * visitors to read, test, rebuild or convert the dimension each one carries. No state is held
 * here; each answer comes from the arguments, the global system config or the BI dialect built for
 * the given dialect.
 */
package com.solberix.selector.translator.window;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.dialect.BIDialectGenerator;
import com.solberix.config.SystemConfigManager;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.window.function.period.ComputeMode;
import com.solberix.impl.criterion.projection.window.function.period.DimensionDateGroupInfo;
import com.solberix.impl.criterion.projection.window.function.period.PeriodTimeLevel;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.WindowFunctionVisitor;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.impl.window.bucket.Ntile;
import com.solberix.selector.impl.window.offset.FirstValue;
import com.solberix.selector.impl.window.offset.Lag;
import com.solberix.selector.impl.window.offset.LastValue;
import com.solberix.selector.impl.window.offset.Lead;
import com.solberix.selector.impl.window.offset.OffsetFunction;
import com.solberix.selector.impl.window.offset.OffsetFunctionVisitor;
import com.solberix.selector.impl.window.period.PeriodComputeFunction;
import com.solberix.selector.impl.window.rank.DenseRank;
import com.solberix.selector.impl.window.rank.PercentRank;
import com.solberix.selector.impl.window.rank.Rank;
import com.solberix.selector.impl.window.rank.RankFunction;
import com.solberix.selector.impl.window.rank.RankFunctionVisitor;
import com.solberix.selector.impl.window.rank.RowNumber;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class WindowFunctionHelper {
    /**
     * Returns whether the dialect can evaluate the given aggregate as a window function. A global
     * config bit can veto it before any dialect is consulted. Otherwise, each listed aggregate
     * asks the BI dialect for its matching "not supported" flag, and the result is the negation of
     * that flag.
     */
    public static boolean windowFunctionSupportedByDialect(Dialect dialect, BasicAggregateFunction function) {
        // Tests bit 6 of the pull-down mode: a mode of 64 or 65 gives 1 after shifting, so every
        // function is reported unsupported. A mode of 128 gives 2, and 2 % 2 is 0, so the
        // per-function checks run.
        if ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 6) % 2 == 1) {
            return false;
        }
        boolean noSupport;
        switch (function) {
            case SUM:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportSum();
                break;
            case AVG:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportAvg();
                break;
            case MAX:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportMax();
                break;
            case MIN:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportMin();
                break;
            case VARIANCE:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportVariance();
                break;
            case STANDARD_DEVIATION:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportStandardDeviation();
                break;
            case COUNT:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportCount();
                break;
            case DISTINCT_COUNT:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportDistinctCount();
                break;
            case MEDIAN:
                noSupport = BIDialectGenerator.getBIDialect(dialect).windowFunctionNotSupportMedian();
                break;
            case APPEND:
                // APPEND is decided from engine type rather than a dialect flag. It is rejected
                // for any dialect that is not a Polars engine dialect, and also when update-by-SQL
                // is on and the dialect is a spider Spark dialect.
                noSupport = (SystemConfigManager.getSystemConfig().getUpdateUseSql() && DirectDialectUtils.isSpiderSparkDialect(dialect)) || !DirectDialectUtils.isPolarsEngineDialect(dialect);
                break;
            default:
                // Any aggregate not listed above fails loudly instead of returning false, so
                // callers must pass only the handled values.
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported function: " + function);
        }
        return !noSupport;
    }

    /**
     * Recursively searches a condition tree for a top/bottom-N filter. A combined condition
     * re-enters this same visitor for each child, so nesting of any depth is covered. anyMatch
     * stops at the first hit, and a combined condition with no children yields false.
     */
    public static boolean hasTopCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition condition) {
                return condition.getConditions().stream().anyMatch(singleCondition -> {
                    return singleCondition.accept(this);
                });
            }

            @Override
            public Boolean visit(SingleCondition condition) {
                // The cast fixes which functional interface the lambda implements. The leaf is
                // then tested by type only, without looking at its dimension or N value.
                return condition.accept((SingleConditionVisitor<Boolean>) singleCondition -> singleCondition instanceof TopBottomNCondition);
            }
        });
    }

    /**
     * Same recursive search as hasTopCondition, but it matches compare-to-average filters instead
     * of top/bottom-N ones.
     */
    public static boolean hasCompareAvgCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition condition) {
                return condition.getConditions().stream().anyMatch(singleCondition -> {
                    return singleCondition.accept(this);
                });
            }

            @Override
            public Boolean visit(SingleCondition condition) {
                return condition.accept((SingleConditionVisitor<Boolean>) singleCondition -> singleCondition instanceof CompareAvgCondition);
            }
        });
    }

    /**
     * True if any condition in the list contains either filter kind anywhere in its tree. An empty
     * list gives false. Each condition may be walked twice, once per search.
     */
    public static boolean hasTopNOrCompareAvgCondition(List<Condition> conditionList) {
        return conditionList.stream().anyMatch(condition -> {
            return hasTopCondition(condition) || hasCompareAvgCondition(condition);
        });
    }

    /**
     * Top-N via EXISTS is chosen only for a plain table with a known dialect. Tables backed by a
     * model, or with no resolvable dialect, return false before the BI dialect is consulted.
     */
    public static boolean topNConditionByExists(Table table) {
        if (ModelHelper.hasModel(table)) {
            return false;
        }
        Dialect dialect = TableHelper.getDialect(table);
        if (dialect == null) {
            return false;
        }
        return BIDialectGenerator.getBIDialect(dialect).isTopNConditionByExists();
    }

    /**
     * Resolves the table's dialect and defers to the dialect overload. Unlike
     * topNConditionByExists, it does not check for a model first.
     */
    public static boolean topNCompareAvgConditionByWindowFunction(Table table) {
        Dialect dialect = TableHelper.getDialect(table);
        return topNCompareAvgConditionByWindowFunction(dialect);
    }

    public static boolean topNCompareAvgConditionByWindowFunction(Dialect dialect) {
        return BIDialectGenerator.getBIDialect(dialect).isTopNUseWindowFunction();
    }

    public static boolean rowNumberWithoutOrderBy(Dialect dialect) {
        return BIDialectGenerator.getBIDialect(dialect).isRowNumberWithoutOrderBy();
    }

    /**
     * 条件列表内存在过滤【分组汇总，前N】
     */
    public static boolean topNConditionFilterWindowDimension(@NotNull List<Condition> conditionList) {
        // Unlike hasTopCondition, a top/bottom-N leaf counts only when its dimension is an
        // AggDimension using TABCAL_AGG. Top-N on any other dimension, and every other condition
        // type, gives false. Nested combined conditions are searched recursively through the same
        // visitor instance.
        return conditionList.stream().anyMatch(condition -> {
            return condition.accept(new ConditionVisitor<Boolean>() {
                @Override
                public Boolean visit(CombinedCondition condition) {
                    return condition.getConditions().stream().anyMatch(singleCondition -> {
                        return singleCondition.accept(this);
                    });
                }

                @Override
                public Boolean visit(SingleCondition condition) {
                    return condition.accept((SingleConditionVisitor<Boolean>) singleCondition -> {
                        if (singleCondition instanceof TopBottomNCondition) {
                            Dimension dimension = singleCondition.getDimension();
                            if (dimension instanceof AggDimension) {
                                return ((AggDimension) dimension).getFunction() == FixedAggregateFunction.TABCAL_AGG;
                            }
                        }
                        return false;
                    });
                }
            });
        });
    }

    /**
     * Hands the dimension carried by the window function to the consumer. Aggregate, offset and
     * period functions each supply exactly one dimension. Rank and ntile functions carry none that
     * is read here, so the consumer is not called for them at all.
     */
    public static void windowFunctionConsumer(WindowFunction windowFunction, Consumer<Dimension> consumer) {
        windowFunction.accept(new WindowFunctionVisitor<Void>() {
            @Override
            public Void visit(AggBasicFunction function) {
                consumer.accept(function.getDimension());
                return null;
            }

            @Override
            public Void visit(RankFunction function) {
                return null;
            }

            @Override
            public Void visit(OffsetFunction function) {
                consumer.accept(function.getDimension());
                return null;
            }

            @Override
            public Void visit(Ntile function) {
                return null;
            }

            @Override
            public Void visit(PeriodComputeFunction function) {
                consumer.accept(function.getDimension());
                return null;
            }
        });
    }

    /**
     * Applies the predicate to the function's dimension and returns its result. Rank and ntile
     * functions skip the predicate and return defaultValue. For example, with a default of true, a
     * Rank yields true whatever apply would say.
     */
    public static boolean windowFunctionToBoolean(WindowFunction windowFunction, Function<Dimension, Boolean> apply, boolean defaultValue) {
        return windowFunction.accept(new WindowFunctionVisitor<Boolean>() {
            @Override
            public Boolean visit(AggBasicFunction function) {
                return apply.apply(function.getDimension());
            }

            @Override
            public Boolean visit(RankFunction function) {
                return defaultValue;
            }

            @Override
            public Boolean visit(OffsetFunction function) {
                return apply.apply(function.getDimension());
            }

            @Override
            public Boolean visit(Ntile function) {
                return defaultValue;
            }

            @Override
            public Boolean visit(PeriodComputeFunction function) {
                return apply.apply(function.getDimension());
            }
        });
    }

    /**
     * Returns a window function whose dimension has been mapped through apply, leaving all other
     * settings as they were. Rank and ntile functions are returned as the same instance, since
     * they have no dimension to map here. Every other kind is rebuilt as a new object rather than
     * modified in place.
     */
    public static WindowFunction windowFunctionToDimension(WindowFunction windowFunction, Function<Dimension, Dimension> apply) {
        return windowFunction.accept(new WindowFunctionVisitor<WindowFunction>() {
            @Override
            public WindowFunction visit(AggBasicFunction function) {
                // The aggregate kind is kept, and only the dimension is replaced.
                return new AggBasicFunction(function.getFunction(), apply.apply(function.getDimension()));
            }

            @Override
            public WindowFunction visit(RankFunction function) {
                return function;
            }

            @Override
            public WindowFunction visit(OffsetFunction function) {
                // Offset functions are dispatched again by concrete type so each one is rebuilt
                // with its own constructor. Lag and Lead keep their offset and default value.
                return function.accept(new OffsetFunctionVisitor<WindowFunction>() {
                    @Override
                    public WindowFunction visit(FirstValue function) {
                        return new FirstValue(apply.apply(function.getDimension()));
                    }

                    @Override
                    public WindowFunction visit(LastValue function) {
                        return new LastValue(apply.apply(function.getDimension()));
                    }

                    @Override
                    public WindowFunction visit(Lag function) {
                        return new Lag(apply.apply(function.getDimension()), function.getOffset(), function.getDefaultValue());
                    }

                    @Override
                    public WindowFunction visit(Lead function) {
                        return new Lead(apply.apply(function.getDimension()), function.getOffset(), function.getDefaultValue());
                    }
                });
            }

            @Override
            public WindowFunction visit(Ntile function) {
                return function;
            }

            @Override
            public WindowFunction visit(PeriodComputeFunction function) {
                // Compute mode, time level and date group info are reused as-is; only the
                // dimension is mapped.
                return new PeriodComputeFunction(apply.apply(function.getDimension()), function.getComputeMode(), function.getPeriodTimeLevel(), function.getDateGroupInfo());
            }
        });
    }

    /**
     * Converts a selector window function into the matching projection-layer window function,
     * mapping its dimension through apply. Aggregates, the rank family, first/last value and
     * period computations have counterparts. Lag, Lead and Ntile throw
     * UnsupportedOperationException carrying the function's text, so callers must exclude them
     * before converting.
     */
    public static com.solberix.impl.criterion.projection.window.function.WindowFunction windowFunctionToProjection(WindowFunction windowFunction, Function<Dimension, Projection> apply) {
        return windowFunction.accept(new WindowFunctionVisitor<com.solberix.impl.criterion.projection.window.function.WindowFunction>() {
            @Override
            public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(AggBasicFunction function) {
                // ProjectionConvertUtils chooses the projection window class from the aggregate
                // kind, wrapping the converted projection.
                return ProjectionConvertUtils.getWindowFunction(function.getFunction(), apply.apply(function.getDimension()));
            }

            @Override
            public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(RankFunction function) {
                // Each rank variant maps to a new no-argument projection of the same name. apply
                // is never called because these carry no dimension.
                return function.accept(new RankFunctionVisitor<com.solberix.impl.criterion.projection.window.function.WindowFunction>() {
                    @Override
                    public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(Rank function) {
                        return new com.solberix.impl.criterion.projection.window.function.rank.Rank();
                    }

                    @Override
                    public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(RowNumber function) {
                        return new com.solberix.impl.criterion.projection.window.function.rank.RowNumber();
                    }

                    @Override
                    public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(DenseRank function) {
                        return new com.solberix.impl.criterion.projection.window.function.rank.DenseRank();
                    }

                    @Override
                    public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(PercentRank function) {
                        return new com.solberix.impl.criterion.projection.window.function.rank.PercentRank();
                    }
                });
            }


            @Override
            public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(OffsetFunction function) {
                // Only first and last value are converted; for them, apply maps the dimension to a
                // projection argument.
                return function.accept(new OffsetFunctionVisitor<com.solberix.impl.criterion.projection.window.function.WindowFunction>() {

                    @Override
                    public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(FirstValue function) {
                        return new com.solberix.impl.criterion.projection.window.function.fetch.FirstValue(apply.apply(function.getDimension()));
                    }

                    @Override
                    public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(LastValue function) {
                        return new com.solberix.impl.criterion.projection.window.function.fetch.LastValue(apply.apply(function.getDimension()));
                    }

                    @Override
                    public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(Lag function) {
                        // Lag has no projection conversion here, so reaching this branch throws
                        // with the function's text as the message.
                        throw new UnsupportedOperationException(function.toString());
                    }

                    @Override
                    public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(Lead function) {
                        throw new UnsupportedOperationException(function.toString());
                    }
                });
            }

            @Override
            public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(Ntile function) {
                // Ntile is likewise not convertible and throws rather than returning null.
                throw new UnsupportedOperationException(function.toString());
            }

            @Override
            public com.solberix.impl.criterion.projection.window.function.WindowFunction visit(PeriodComputeFunction function) {
                // Builds a new DimensionDateGroupInfo from the selector's date group list. The
                // selector function must therefore carry non-null date group info, or this line
                // throws NullPointerException.
                DimensionDateGroupInfo dateGroupInfo=new DimensionDateGroupInfo(function.getDateGroupInfo().getDateGroupList());
                // Compute mode and time level are translated between the two packages' enums. A
                // null time level passes through as null, while a null compute mode fails in its
                // translate switch.
                return new com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction(apply.apply(function.getDimension()), translate(function.getComputeMode()), translate(function.getPeriodTimeLevel()),dateGroupInfo);
            }
        });
    }

    /**
     * Maps each selector compute mode to the projection constant of the same name. A constant not
     * listed throws UnsupportedOperationException, and a null argument throws NullPointerException
     * when the switch runs.
     */
    private static ComputeMode translate(com.solberix.selector.impl.window.period.ComputeMode computeMode) {
        switch (computeMode){
            case YOY_RATE:
                return ComputeMode.YOY_RATE;
            case YOY_VALUE:
                return ComputeMode.YOY_VALUE;
            case YOY_INCREMENT:
                return ComputeMode.YOY_INCREMENT;
            case MOM_RATE:
                return ComputeMode.MOM_RATE;
            case MOM_VALUE:
                return ComputeMode.MOM_VALUE;
            case MOM_INCREMENT:
                return ComputeMode.MOM_INCREMENT;
            case LAST_TERM_VALUE:
                return ComputeMode.LAST_TERM_VALUE;
            default:
                throw new UnsupportedOperationException();
        }
    }
    private static PeriodTimeLevel translate(com.solberix.selector.impl.window.period.PeriodTimeLevel periodTimeLevel) {
        // Null is allowed and returned unchanged, so a period function without a time level
        // converts to one whose level is null.
        if(periodTimeLevel==null){
            return null;
        }
        // Maps YEAR through DAY by identical names; any other constant throws
        // UnsupportedOperationException.
        switch (periodTimeLevel){
            case YEAR:
                return PeriodTimeLevel.YEAR;
            case SEASON:
                return PeriodTimeLevel.SEASON;
            case MONTH:
                return PeriodTimeLevel.MONTH;
            case WEEK:
                return PeriodTimeLevel.WEEK;
            case DAY:
                return PeriodTimeLevel.DAY;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
