/*
 * Turns a date dimension into a derived time-grouping dimension for the direct ETL path, choosing
 * the shape from the column's time group. Single calendar parts become integer function-field
 * dimensions that get their alias afterwards. Composite groups become formula dimensions that
 * receive the caller's type and column name directly. Each formula refers to its input through a
 * placeholder such as $0$, bound in a map passed alongside it. On the spider engine dialect the
 * input is first wrapped so that nulls become the current time, and every branch then builds on
 * that wrapped dimension.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.operator.addcolumn.TimeColumnInfo;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.utils.DirectDialectUtils;
import com.solberix.utils.MapBuilder;
import com.fr.data.core.db.dialect.Dialect;

import java.util.Collections;
import java.util.Map;

public class GetTimeHelper {
    /**
     * type is used only by the formula branches. The function-field branches fix their own type:
     * Type.Int, or Type.String in the spider Spark YEAR_WEEK case. Any time group without a case
     * ends in UnsupportedEngineException.
     */
    public static Dimension getTime(Dimension basicDimension, TimeColumnInfo columnInfo,
                                    Type type, String columnName, Dialect dialect) {
        FunctionFieldDimension datePartDimension;
        FormulaDimension formulaDimension;
        // The parameter is reassigned before the switch, so every time group, including the nested
        // YEAR_WEEK formulas, reads NVL($0$,NOW()) instead of the raw column. A null date
        // therefore yields parts of the current time rather than null, and the wrapper keeps the
        // original dimension's type.
        if (DirectDialectUtils.isSpiderEngineDialect(dialect)) {
            Map<String, Dimension> paramMap = Collections.singletonMap("$0$", basicDimension);
            String formula = "NVL($0$,NOW())";
            basicDimension = BaseDimensions.formula(formula, paramMap, false, basicDimension.getType());
        }
        // The first nine cases differ only in the disaggregate function. WEEK uses WEEK_COUNT and
        // WEEK_DAY uses WEEK, so swapping these constants changes which week value each group
        // yields.
        switch (columnInfo.getTimeGroup()) {
            case YEAR:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.YEAR,
                        Type.Int);
                // The alias is set on the created dimension because this functionField overload
                // takes no alias argument, unlike the four-argument overload used in the YEAR_WEEK
                // branch.
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case SEASON:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.SEASON,
                        Type.Int);
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case MONTH:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.MONTH,
                        Type.Int);
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case WEEK:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.WEEK_COUNT,
                        Type.Int);
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case DAY:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.DAY,
                        Type.Int);
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case HOUR:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.HOUR,
                        Type.Int);
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case MINUTE:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.MINUTE,
                        Type.Int);
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case SECOND:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.SECOND,
                        Type.Int);
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case WEEK_DAY:
                datePartDimension = BaseDimensions.functionField(basicDimension,
                        BasicDisaggregateFunction.WEEK,
                        Type.Int);
                datePartDimension.setAlias(columnName);
                return datePartDimension;
            case YEAR_SEASON: {
                // Concatenates YEAR and QUARTER of the same input with a literal hyphen. Unlike
                // the FORMAT-based groups, no padding pattern is applied to either part.
                String formula = "CONCATENATE(YEAR($0$), \"-\", QUARTER($0$))";
                // Each formula branch builds its own map, so a placeholder name only has meaning
                // inside its own formula.
                Map<String, Dimension> paraMap = new MapBuilder<String, Dimension>().add("$0$", basicDimension).build();
                formulaDimension = BaseDimensions.formula(formula,
                        paraMap,
                        false,
                        type,
                        columnName);
                return formulaDimension;
            }
            case YEAR_MONTH: {
                // The FORMAT patterns here and in the later branches use yyyy, MM, dd, HH, mm and
                // ss. A value of 2021-03-05 14:07:09 yields "2021-03" here and "2021-03-05 14:07"
                // for YEAR_MONTH_DAY_HOUR_MINUTE.
                String formula = "FORMAT($0$, \"yyyy-MM\")";
                Map<String, Dimension> paraMap = new MapBuilder<String, Dimension>().add("$0$", basicDimension).build();
                formulaDimension = BaseDimensions.formula(formula,
                        paraMap,
                        false,
                        type,
                        columnName);
                return formulaDimension;
            }
            case YEAR_WEEK: {
                // When the dialect is spider Spark and the system config does not ask for updates
                // through SQL, the engine's own YEAR_WEEKCOUNT function is used directly. It is
                // typed String with the caller's alias, and the type argument is ignored on this
                // path. All other dialects go on to the formula composition below.
                if (DirectDialectUtils.isSpiderSparkDialect(dialect) &&
                        !SystemConfigManager.getSystemConfig().getUpdateUseSql()) {
                    return BaseDimensions.functionField(basicDimension,
                            BasicDisaggregateFunction.YEAR_WEEKCOUNT,
                            Type.String,
                            columnName);
                }
                //SQL FORMULA 的方式（适用于纯DIRECT或者走JDBC）
                FunctionFieldDimension yearWeekCountBuilder_year = BaseDimensions.functionField(BaseDimensions.formula("DATEDELTA($0$, 3)",
                        Collections.singletonMap("$0$",
                                BaseDimensions.functionField(basicDimension,
                                        BasicDisaggregateFunction.YEAR_WEEKCOUNT,
                                        Type.Date)), false, Type.Date), BasicDisaggregateFunction.YEAR, Type.Int);
                // Two helper dimensions feed the final formula. The year part is YEAR of DATEDELTA
                // applied to the Date-typed YEAR_WEEKCOUNT of the input. The first-day part wraps
                // that same inner value in DATEDELTA, YEAR_OF_DATE, DATEDELTA and YEAR_WEEKCOUNT
                // in turn. Each nested formula binds its own singleton map, so reusing $0$ at
                // different depths does not clash; this outer formula uses $1$ for its argument.
                FunctionFieldDimension yearWeekCountBuilder_firstDayOfFirstWeek = BaseDimensions.functionField(BaseDimensions.formula("DATEDELTA($1$, 3)",
                        Collections.singletonMap("$1$",
                                BaseDimensions.functionField(BaseDimensions.formula("DATEDELTA($0$, 3)",
                                        Collections.singletonMap("$0$",
                                                BaseDimensions.functionField(basicDimension,
                                                        BasicDisaggregateFunction.YEAR_WEEKCOUNT,
                                                        Type.Date)), false, Type.Date), BasicDisaggregateFunction.YEAR_OF_DATE, Type.Date)), false, Type.Date), BasicDisaggregateFunction.YEAR_WEEKCOUNT, Type.Date);
                // Joins the year, the constant "-" and a one-based week number: the whole days
                // from the first-day dimension to the input, divided by 7, plus 1. For example, a
                // 10-day gap gives TOINTEGER(10 / 7) + 1, which is 2 when TOINTEGER drops the
                // fraction of 1.43.
                String formula = "CONCATENATE($0$, $1$, TOINTEGER(DATEDIF($2$, $3$, \"D\") / 7) + 1)";
                // The separator is bound as a String constant dimension ($1$) rather than written
                // into the formula text. The input dimension is bound again as $3$, so DATEDIF
                // measures from the first day to the date itself.
                Map<String, Dimension> paraMap = new MapBuilder<String, Dimension>()
                        .add("$0$", yearWeekCountBuilder_year)
                        .add("$1$", BaseDimensions.constant("-", Type.String))
                        .add("$2$", yearWeekCountBuilder_firstDayOfFirstWeek)
                        .add("$3$", basicDimension)
                        .build();
                formulaDimension = BaseDimensions.formula(formula,
                        paraMap,
                        false,
                        type,
                        columnName);
                return formulaDimension;
            }
            case YEAR_MONTH_DAY: {
                String formula = "FORMAT($0$, \"yyyy-MM-dd\")";
                Map<String, Dimension> paraMap = new MapBuilder<String, Dimension>().add("$0$", basicDimension).build();
                formulaDimension = BaseDimensions.formula(formula,
                        paraMap,
                        false,
                        type,
                        columnName);
                return formulaDimension;
            }
            case YEAR_MONTH_DAY_HOUR: {
                String formula = "FORMAT($0$, \"yyyy-MM-dd HH\")";
                Map<String, Dimension> paraMap = new MapBuilder<String, Dimension>().add("$0$", basicDimension).build();
                formulaDimension = BaseDimensions.formula(formula,
                        paraMap,
                        false,
                        type,
                        columnName);
                return formulaDimension;
            }
            case YEAR_MONTH_DAY_HOUR_MINUTE: {
                String formula = "FORMAT($0$, \"yyyy-MM-dd HH:mm\")";
                Map<String, Dimension> paraMap = new MapBuilder<String, Dimension>().add("$0$", basicDimension).build();
                formulaDimension = BaseDimensions.formula(formula,
                        paraMap,
                        false,
                        type,
                        columnName);
                return formulaDimension;
            }
            case YEAR_MONTH_DAY_HOUR_MINUTE_SECOND: {
                String formula = "FORMAT($0$, \"yyyy-MM-dd HH:mm:ss\")";
                Map<String, Dimension> paraMap = new MapBuilder<String, Dimension>().add("$0$", basicDimension).build();
                formulaDimension = BaseDimensions.formula(formula,
                        paraMap,
                        false,
                        type,
                        columnName);
                return formulaDimension;
            }
            case MONTH_DAY: {
                String formula = "FORMAT($0$, \"MM-dd\")";
                Map<String, Dimension> paraMap = new MapBuilder<String, Dimension>().add("$0$", basicDimension).build();
                formulaDimension = BaseDimensions.formula(formula,
                        paraMap,
                        false,
                        type,
                        columnName);
                return formulaDimension;
            }
            // Reached for every time group without a case above; the message names the group.
            default:
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported timeGroup: " + columnInfo.getTimeGroup());
        }
    }
}
