/*
 * Turns query projections into ETL Dimension objects whose output column name is the projection's
 * alias, or its name when the alias is null. fromProjectionWithSchema walks a projection tree with
 * one recursive visitor. Leaf fields are resolved against the Schema's columns, and wrapping
 * projections convert their inner projection first, then add a date function, case-when, formula
 * or aggregate on top. For an aggregate, the filter goes through ConditionConverter with the same
 * schema, an optional summary mode adds a table calculation, and the result is fixed over the
 * group dimensions. Unsupported kinds throw instead of returning null.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.operator.group.PeriodTimeLevel;
import com.solberix.impl.operator.group.SummaryComputeMode;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.ProjectionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ALL")
public class ColumnHelper {

    /**
     * 获取projection对应最后输出column的column name
     */
    public static String columnNameFromProjection(Projection projection) {
        // The returned name is the column a projection produces downstream. For example, alias
        // "total" with name "amount" yields "total", while a null alias yields "amount".
        String alias = projection.getAlias();
        return Objects.nonNull(alias) ? alias : projection.getName();
    }

    /**
     * Builds the Dimension through DimensionHelper, then overwrites its alias with the output
     * column name, so it is named by the same rule as fromProjectionWithSchema uses.
     */
    public static Dimension fromProjection(Projection projection, List<Dimension> groups) {
        Dimension dimension = DimensionHelper.fromProjection(projection, groups);
        dimension.setAlias(columnNameFromProjection(projection));
        return dimension;
    }

    /**
     * Passes null groups, leaving their handling to DimensionHelper.fromProjection.
     */
    public static Dimension fromProjection(Projection projection) {
        return fromProjection(projection, null);
    }

    /**
     * With null groups, summary mode and period level, an aggregate projection gets no table
     * calculation and is fixed over null groups.
     */
    public static Dimension fromProjectionWithSchema(Projection projection, Schema schema) {
        return fromProjectionWithSchema(projection, schema, null, null, null);
    }

    /**
     * 带ETL信息的projection返回Dimension
     * 接收projection可能会用到schema信息compute guide信息
     *
     * @param projection       projection 内含group和agg计算逻辑表达式
     * @param schema           schema模块流出的输入
     * @param groups           group计算字段
     * @param summaryComputeMode 汇总计算模式
     * @param periodTimeLevel  周期量纲
     * @return ETL模块的Dimension对象
     */
    public static Dimension fromProjectionWithSchema(Projection projection, Schema schema,
                                                     List<Dimension> groups, SummaryComputeMode summaryComputeMode,
                                                     PeriodTimeLevel periodTimeLevel) {
        // One anonymous visitor converts the whole tree. Inner projections call accept(this), so
        // nested nodes share the schema, groups, summaryComputeMode and periodTimeLevel captured
        // from the parameters. Every branch that returns names its result with
        // columnNameFromProjection of the node it converts.
        return projection.accept(new ProjectionVisitor<Dimension>() {

            @Override
            public Dimension visit(AggregateBasicFunctionProjection projection) {
                DisaggregateProjection projectionInner = projection.getProjection();
                // The inner, non-aggregate projection is converted first, so the aggregate is
                // applied on top of an already resolved field, function or case-when dimension.
                Dimension basicDimension = projectionInner.accept(this);
                Condition condition = null;
                // A null condition stays null and the aggregate is built unfiltered. Otherwise the
                // filter is converted with a ConditionConverter bound to this schema, which looks
                // its projections up as schema columns.
                if (projection.getCondition() != null) {
                    condition = projection.getCondition().accept(new ConditionConverter(schema));
                }
                AggDimension aggDimension = getAggDimension(basicDimension, condition, projection);
                // Only a summary mode enters this branch; a period level alone builds a plain
                // aggregate. getTabCalDimension switches on summaryComputeMode, so that mode is
                // non-null here.
                if(Objects.nonNull(summaryComputeMode)) {
                    // The table calculation wraps the plain aggregate; for example, YOY_RATE with
                    // a SEASON level becomes a YOY_QUARTER_RATE table calc. tableCalAgg yields an
                    // AggDimension again, so the fixed call below takes either form.
                    aggDimension = BaseDimensions.tableCalAgg(getTabCalDimension(groups, aggDimension, summaryComputeMode, periodTimeLevel));
                }
                // The outermost dimension is always fixed over the group dimensions and carries
                // the output column name.
                return BaseDimensions.fixed(groups, aggDimension, columnNameFromProjection(projection));
            }

            @Override
            public Dimension visit(DisaggregateBasicFunctionProjection projection) {
                DisaggregateProjection projectionInner = projection.getProjection();
                Dimension basicDimension = projectionInner.accept(this);
                // The projection's function is translated by getDateFunction, so a function
                // outside its mapped set throws before any dimension is built.
                return BaseDimensions.functionField(basicDimension, getDateFunction(projection), projection.getType(), columnNameFromProjection(projection));
            }

            @Override
            public Dimension visit(FieldProjection projection) {
                // The schema must hold a column under the projection's name. That column's alias
                // becomes the source field, while the projection's own alias or name becomes the
                // output name.
                Dimension column = schema.getColumnByName(ProjectionHelper.getName(projection));
                return BaseDimensions.field(column.getAlias(), projection.getType(), columnNameFromProjection(projection));
            }

            @Override
            public Dimension visit(CaseWhenProjection projection) {
                DisaggregateProjection projectionInner = projection.getProjection();
                Dimension basicDimension = projectionInner.accept(this);
                return BaseDimensions.caseWhen(basicDimension, projection.getCaseWhen(), projection.getType(), columnNameFromProjection(projection));
            }

            @Override
            public Dimension visit(AggregateFormulaProjection projection) {
                // Formulas over aggregates have no conversion here and always throw
                // UnsupportedEngineException carrying the projection's text.
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported projection: " + projection.toString());
            }

            @Override
            public Dimension visit(DisaggregateFormulaProjection projection) {
                // Each formula parameter is converted recursively under the same key, so a
                // parameter can be a field, function, case-when or nested formula. False is the
                // flag this code passes for non-aggregate formulas, while ConditionConverter
                // passes true for aggregate ones.
                return BaseDimensions.formula(projection.getFormula(), projection.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this))), false, projection.getType(), columnNameFromProjection(projection));
            }

            @Override
            public Dimension visit(ConstantProjection projection) {
                // Like the other projections, a constant without an alias falls back to getName.
                return BaseDimensions.constant(projection.getValue(), projection.getType(), columnNameFromProjection(projection));
            }
        });
    }

    /**
     * Maps the projection's date function onto the BasicDisaggregateFunction constant of the same
     * name. Only the twenty listed cases are accepted.
     */
    private static BasicDisaggregateFunction getDateFunction(DisaggregateBasicFunctionProjection projection) {
        switch (projection.getFunction()) {
            case YEAR:
                return BasicDisaggregateFunction.YEAR;
            case YEAR_OF_DATE:
                return BasicDisaggregateFunction.YEAR_OF_DATE;
            case YEAR_MONTH:
                return BasicDisaggregateFunction.YEAR_MONTH;
            case DATE_HOUR:
                return BasicDisaggregateFunction.DATE_HOUR;
            case DATE_HOUR_MINUTE:
                return BasicDisaggregateFunction.DATE_HOUR_MINUTE;
            case DATE_HOUR_MINUTE_SECOND:
                return BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND;
            case TIMESTAMP:
                return BasicDisaggregateFunction.TIMESTAMP;
            case YEAR_SEASON:
                return BasicDisaggregateFunction.YEAR_SEASON;
            case YEAR_WEEKCOUNT:
                return BasicDisaggregateFunction.YEAR_WEEKCOUNT;
            case MONTH:
                return BasicDisaggregateFunction.MONTH;
            case DAY:
                return BasicDisaggregateFunction.DAY;
            case HOUR:
                return BasicDisaggregateFunction.HOUR;
            case MINUTE:
                return BasicDisaggregateFunction.MINUTE;
            case SECOND:
                return BasicDisaggregateFunction.SECOND;
            case DATE:
                return BasicDisaggregateFunction.DATE;
            case SEASON:
                return BasicDisaggregateFunction.SEASON;
            case WEEK:
                return BasicDisaggregateFunction.WEEK;
            case WEEK_COUNT:
                return BasicDisaggregateFunction.WEEK_COUNT;
            case DAY_IN_YEAR:
                return BasicDisaggregateFunction.DAY_IN_YEAR;
            case MONTH_DAY:
                return BasicDisaggregateFunction.MONTH_DAY;
            // Any other function, including non-date ones, throws UnsupportedEngineException
            // naming the function.
            default:
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported date function: " + projection.getFunctionName());
        }
    }

    private static AggDimension getAggDimension(Dimension basicDimension, Condition condition, AggregateBasicFunctionProjection projection) {
        // Double dispatch on the aggregate kind: the projection calls back the visit method for
        // its kind. That method picks the matching BaseDimensions factory and passes the same base
        // dimension and the possibly null filter condition.
        return projection.acceptAggregate(new AggregateFunctionProjectionVisitor<AggDimension>() {
            @Override
            public AggDimension visitSum() {
                return BaseDimensions.sum(basicDimension, condition);
            }

            @Override
            public AggDimension visitMax() {
                return BaseDimensions.max(basicDimension, condition);
            }

            @Override
            public AggDimension visitMin() {
                return BaseDimensions.min(basicDimension, condition);
            }

            @Override
            public AggDimension visitCount() {
                return BaseDimensions.count(basicDimension, condition);
            }

            @Override
            public AggDimension visitDistinctCount() {
                return BaseDimensions.distinctCount(basicDimension, condition);
            }

            @Override
            public AggDimension visitStandardDeviation() {
                return BaseDimensions.standardDeviation(basicDimension, condition);
            }

            @Override
            public AggDimension visitMedian() {
                return BaseDimensions.median(basicDimension, condition);
            }

            @Override
            public AggDimension visitSumSquare() {
                return BaseDimensions.sumSquare(basicDimension, condition);
            }

            @Override
            public AggDimension visitVariance() {
                return BaseDimensions.variance(basicDimension, condition);
            }

            @Override
            public AggDimension visitAvg() {
                return BaseDimensions.avg(basicDimension, condition);
            }

            @Override
            public AggDimension visitStringAppend() {
                return BaseDimensions.stringAppend(basicDimension, condition);
            }

            @Override
            public AggDimension visitPercentile(double percentile) {
                // The percentile value is forwarded unchanged; its range is not checked here.
                return BaseDimensions.percentile(basicDimension, condition, percentile);
            }
            @Override
            public AggDimension visitApproximateDistinctCount(){
                return BaseDimensions.approximateDistinctCount(basicDimension,condition);
            }

            @Override
            public AggDimension visitFirst(boolean ignoreNulls) {
                // The ignoreNulls flag from the projection is passed through as is, for both first
                // and last.
                return BaseDimensions.first(basicDimension, condition, ignoreNulls);
            }

            @Override
            public AggDimension visitLast(boolean ignoreNulls) {
                return BaseDimensions.last(basicDimension, condition, ignoreNulls);
            }

            @Override
            public AggDimension visitGrouping() {
                // Grouping and distinct-values aggregates have no ETL form here and throw
                // UnsupportedOperationException, which aborts the whole conversion.
                throw new UnsupportedOperationException();
            }

            @Override
            public AggDimension visitDistinctValues() {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Chooses the table calculation function from the summary mode and, for year-over-year modes
     * only, from the period level. Every result is built with the same groups and a false final
     * flag. All unmatched combinations throw UnsupportedOperationException rather than return
     * null.
     */
    @NotNull
    private static TabCalDimension getTabCalDimension(List<Dimension> groups, Dimension dimension, SummaryComputeMode summaryComputeMode, PeriodTimeLevel periodTimeLevel) {
      switch(summaryComputeMode) {
          case YOY_VALUE:
              // Year-over-year levels map YEAR to the YEAR variant, SEASON to QUARTER, MONTH to
              // MONTH, WEEK_COUNT to WEEK and WEEKDAY to WEEKDAY. DAY maps to the unqualified
              // YOY_VALUE or YOY_RATE.
              switch (periodTimeLevel) {
                  case YEAR:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_YEAR_VALUE, false);
                  case SEASON:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_QUARTER_VALUE, false);
                  case MONTH:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_MONTH_VALUE, false);
                  case WEEK_COUNT:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_WEEK_VALUE, false);
                  case WEEKDAY:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_WEEKDAY_VALUE, false);
                  case DAY:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_VALUE, false);
                  default:
                      throw new UnsupportedOperationException();
              }
          case YOY_RATE:
              switch (periodTimeLevel) {
                  case YEAR:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_YEAR_RATE, false);
                  case SEASON:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_QUARTER_RATE, false);
                  case MONTH:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_MONTH_RATE, false);
                  case WEEK_COUNT:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_WEEK_RATE, false);
                  case WEEKDAY:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_WEEKDAY_RATE, false);
                  case DAY:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_RATE, false);
                  default:
                      throw new UnsupportedOperationException();
              }
          // Unlike value and rate, the increment mode has no DAY case, so a DAY level falls to the
          // default and throws.
          case YOY_INCREMENT:
              switch (periodTimeLevel) {
                  case YEAR:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_YEAR_D_VALUE, false);
                  case SEASON:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_QUARTER_D_VALUE, false);
                  case MONTH:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_MONTH_D_VALUE, false);
                  case WEEK_COUNT:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_WEEK_D_VALUE, false);
                  case WEEKDAY:
                      return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.YOY_WEEKDAY_D_VALUE, false);
                  default:
                      throw new UnsupportedOperationException();
              }
          // Month-over-month modes never read periodTimeLevel, so they work even when it is null.
          case MOM_VALUE:
              return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.MOM_VALUE, false);
          case MOM_RATE:
              return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.MOM_RATE, false);
          case MOM_INCREMENT:
              return BaseDimensions.tableCal(groups, dimension, BITableCalFunction.MOM_D_VALUE, false);
          default:
              throw new UnsupportedOperationException();
      }
    }
}
