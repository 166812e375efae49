/*
 * Adapts an existing TODATE implementation to this engine. run0 first passes the arguments through
 * convertBooleanToDouble, then delegates to the wrapped function. It converts any java.util.Date
 * result into a java.sql.Timestamp so the value fits the declared TIMESTAMP result type. Failures
 * caused by illegal arguments become null results, and other failures are rethrown as
 * EngineException. The remaining methods supply the category, the name, and the Chinese and
 * English help text.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.exception.EngineException;
import com.solberix.expression.impl.exception.ExpressionThrowableHandler;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Optional;
import java.util.function.Function;

public class TODATE extends AbstractFDLFunction {

    /**
     * A single delegate instance per wrapper, reused by every run0 call.
     */
    private com.fr.function.TODATE todate = new com.fr.function.TODATE();

    @Override
    public Function<DataType[], Optional<DataType>> getResultTypeFunction() {
        // The result type is TIMESTAMP whatever the argument types are.
        return argTypes -> Optional.of(DataTypes.TIMESTAMP);
    }

    @Override
    public Object run0(Object[] objects) {
        convertBooleanToDouble(objects);
        try {
            Object result = todate.run(objects);
            // Timestamp keeps the same epoch milliseconds; non-Date results, including null, are
            // returned unchanged.
            if (result instanceof Date) {
                result = new Timestamp(((Date) result).getTime());
            }
            return result;
        } catch (Exception e) {
            // Bad input yields null for that call instead of failing the evaluation; any other
            // exception aborts it.
            if (ExpressionThrowableHandler.newInstance(e).courseByIllegalArgument()) {
                return null;
            }
            throw new EngineException(e);
        }
    }

    @Override
    public com.fr.stable.script.Function.Type getType() {
        // Files the function under the date-time category.
        return DATETIME;
    }

    @Override
    public String getCN() {
        // Chinese help text shown to users; its content does not affect evaluation.
        return "TODATE()函数可以将各种日期形式的参数转换为日期类型。\n" +
                "它有三种参数的形式：\n" +
                "1 参数是一个日期型的参数，那么直接将这个参数返回。\n" +
                "示例：\n" +
                "TODATE(DATE(2007,12,12))返回2007年12月12日组成的日期。\n" +
                "2 参数是以从1970年1月1日0时0分0秒开始的毫秒数，返回对应的时间。\n" +
                "示例：\n" +
                "TODATE(1023542354746)返回2002年6月8日。\n" +
                "3 参数是日期格式的文本，那么返回这个文本对应的日期。\n" +
                "示例：\n" +
                "TODATE(\"2007/10/15\")返回2007年10月5日组成的日期。\n" +
                "TODATE(\"2007-6-8\")返回2007年6月8日组成的日期。\n" +
                "4 有两个参数，第一个参数是一个日期格式的文本，第二个参数是用来解析日期的格式。\n" +
                "示例：\n" +
                "TODATE(\"1/15/07\",\"mm/dd/yy\")返回07年1月15日组成的日期。\n" +
                "特别的，\"yyyyMMdd\"是用来解析形如“20081230”之类的日期格式的。比如TODATE(\"20110830\",\"yyyyMMdd\")返回08年12月30日组成的日期\n"+
                "5 有三个参数，第一个参数是一个日期格式的文本，第二个参数是用来解析日期的格式，第三个参数为解析日期的语言，如：zh（中文），en（英文）。\n" +
                "示例：\n" +
                "TODATE(\"星期三 1/15/07\",\"EEE mm/dd/yy\", \"zh\")返回07年1月15日组成的日期，使用“zh（中文）”才能够正常解析“星期三”这个字符串。";
    }

    @Override
    public String getEN() {
        // English help text. It lists only four signatures, while the Chinese text also describes
        // the three-argument language form.
        return "TODATE() Function returns parameter(s) to a Date type object.\n"
                + "The four parameter signatures are defined below:\n"
                + "1. Parameter is a Date type, then function returns the parameter.\n"
                + "   Example: TODATE(DATE(2007,12,12)) returns Date object of 12/12/2007\n"
                + "2. Parameter is a numberD of milliseconds since 00:00:00 01/01/1970, then function returns the calculated Date object.\n"
                + "   Example: TODATE(1023542354746) returns 06/08/2002\n"
                + "3. Parameter is a date format string，" + " then function returns the converted Date object.\n"
                + "   Example: TODATE(\"2007/10/15\") returns Date object of 10/15/2007\n"
                + "4. Parameter 1 is a date format string, and parameter 2 is the date format sting, then function uses the format to convert the date string and returns the correct Date object.\n"
                + "   Example: TODATE(\"1/15/07\",\"mm/dd/yy\") returns Date of 01/15/2007\n";
    }

    @Override
    public String getName() {
        // Name reported for this function.
        return "TODATE";
    }
}
