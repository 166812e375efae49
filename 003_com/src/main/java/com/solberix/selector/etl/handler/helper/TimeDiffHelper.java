/*
 * Builds a formula dimension that measures the gap between two times, each either a named schema
 * column or the current time. The first switch picks the begin and end expressions and binds
 * column placeholders into a shared map. The second switch inserts those expressions into a
 * formula for the chosen interval. getSpecialFormula supplies the column expressions, so on the
 * spider engine dialect null column values are replaced before the arithmetic.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.api.operator.common.TimeDiffType;
import com.solberix.api.operator.common.TimeInterval;
import com.solberix.constant.Type;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.operator.addcolumn.AddNewTimeDiffColumnInfo;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class TimeDiffHelper {
    /**
     * Column names from columnInfo are resolved through schema.getColumnByName. dimensionType is
     * honored only for YEAR, SEASON and MONTH; the DAY, HOUR, MINUTE and SECOND intervals always
     * produce Type.Long.
     */
    public static Dimension getTimeDiffDimension(AddNewTimeDiffColumnInfo columnInfo, Schema schema,
                                                 Type dimensionType, String dimensionAlisa, Dialect dialect) {
        TimeInterval timeInterval = columnInfo.getTimeInterval();
        TimeDiffType timeDiffType = columnInfo.getTimeDiffType();
        String begin, end;
        Map<String, Dimension> paras = new HashMap<>();
        FormulaDimension dimension;
        Function<String, Dimension> normalTimeBuilder = schema::getColumnByName;
        switch (timeDiffType) {
            case SYSTEM_NORMAL:
                //系统时间-普通时间
                begin = "NOW()";
                end = getSpecialFormula("$0$", dialect);
                paras.put("$0$", normalTimeBuilder.apply(columnInfo.getBeginTimeFiled()));
                break;
            case NORMAL_SYSTEM:
                //普通时间-系统时间
                begin = getSpecialFormula("$0$", dialect);
                end = "NOW()";
                paras.put("$0$", normalTimeBuilder.apply(columnInfo.getEndTimeField()));
                break;
            case NORMAL_NORMAL:
                //普通时间-普通时间
                begin = getSpecialFormula("$0$", dialect);
                end = getSpecialFormula("$1$", dialect);
                paras.put("$0$", normalTimeBuilder.apply(columnInfo.getEndTimeField()));
                paras.put("$1$", normalTimeBuilder.apply(columnInfo.getBeginTimeFiled()));
                break;
            case SYSTEM_SYSTEM:
                //系统时间-系统时间
                begin = "NOW()";
                end = "NOW()";
                break;
            default:
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported timeDiffType: " + timeDiffType);
        }
        switch (timeInterval) {
            case YEAR:
                // Counts calendar-year boundaries only: begin 2022-01-01 and end 2021-12-31 give
                // 2022 - 2021 = 1, though only one day separates them.
                dimension = BaseDimensions.formula(String.format("YEAR(%s) - YEAR(%s)",
                        begin, end),
                        paras,
                        false,
                        dimensionType,
                        dimensionAlisa);

                return dimension;
            case SEASON:
                // Adds four quarters per year of difference to the difference of CEILING(MONTH / 3
                // + 1) for each side. The same "+ 1" appears on both sides, so it cancels in the
                // subtraction.
                dimension = BaseDimensions.formula(String.format("4 * (YEAR(%s) - YEAR(%s)) + CEILING(MONTH(%s) / 3 + 1) - CEILING(MONTH(%s) / 3 + 1)",
                        begin, end, begin, end),
                        paras,
                        false,
                        dimensionType,
                        dimensionAlisa);

                return dimension;
            case MONTH:
                // Adds 12 months per year of difference to the month difference: begin 2022-02 and
                // end 2021-11 give 12 * 1 + 2 - 11 = 3.
                dimension = BaseDimensions.formula(String.format("12 * (YEAR(%s) - YEAR(%s)) + MONTH(%s) - MONTH(%s)",
                        begin, end, begin, end),
                        paras,
                        false,
                        dimensionType,
                        dimensionAlisa);

                return dimension;
            case DAY:
                // DATESUBDATE takes begin, end and a unit letter ("d" here, then "h", "m" and "s"
                // in the following cases). The result is typed Long rather than dimensionType.
                dimension = BaseDimensions.formula(String.format("DATESUBDATE(%s, %s, \"d\")",
                        begin, end),
                        paras,
                        false,
                        Type.Long,
                        dimensionAlisa);

                return dimension;
            case HOUR:
                dimension = BaseDimensions.formula(String.format("DATESUBDATE(%s, %s, \"h\")",
                        begin, end),
                        paras,
                        false,
                        Type.Long,
                        dimensionAlisa);

                return dimension;
            case MINUTE:
                dimension = BaseDimensions.formula(String.format("DATESUBDATE(%s, %s, \"m\")",
                        begin, end),
                        paras,
                        false,
                        Type.Long,
                        dimensionAlisa);

                return dimension;
            case SECOND:
                dimension = BaseDimensions.formula(String.format("DATESUBDATE(%s, %s, \"s\")",
                        begin, end),
                        paras,
                        false,
                        Type.Long,
                        dimensionAlisa);

                return dimension;
            default:
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported timeInterval: " + timeInterval);
        }
    }

    /**
     * spider 引擎下把空值替换为 NOW()
     */
    private static String getSpecialFormula(String placeholder, Dialect dialect) {
        // For example, "$1$" becomes "IF($1$ == null, NOW(), $1$)"; other dialects get the bare
        // placeholder, and nulls reach the formula as they are.
        if (DirectDialectUtils.isSpiderEngineDialect(dialect)) {
            return String.format("IF(%s == null, NOW(), %s)", placeholder, placeholder);
        } else {
            return placeholder;
        }
    }
}
