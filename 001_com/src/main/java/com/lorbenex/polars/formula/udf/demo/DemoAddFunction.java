/*
 * Defines the two-argument function my_add, whose runner is chosen from the argument types when
 * the function is bound. Numbers are summed as doubles plus the outer size field, strings are
 * concatenated with null read as empty, and two date-time values have their long values summed
 * into a double. Each runner declares its argument and result types through PolarsType annotations
 * on its Run method. Any other type pair is rejected with UnsupportedOperationException.
 */
package com.lorbenex.polars.formula.udf.demo;

import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.udf.PolarsUdfFunction;
import com.lorbenex.polars.formula.udf.Runner;
import com.lorbenex.polars.formula.udf.annotation.PolarsType;
import com.lorbenex.polars.formula.udf.annotation.Run;
import com.lorbenex.polars.formula.udf.value.ConstNullValue;
import com.lorbenex.polars.formula.udf.value.StringValue;
import com.lorbenex.polars.formula.udf.value.UnionPrimitiveValue;
import com.lorbenex.polars.formula.udf.value.Value;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UTF8StringBuilder;

@FunctionName("my_add")
public class DemoAddFunction extends PolarsUdfFunction {

    //其他字段

    int size = 0;

    @Override
    protected Runner getRunner(DataType... types) {
        // The type checks below read types[0] and types[1], so exactly two types are required
        // first.
        Preconditions.checkArgument(types.length == 2, "expected 2 args");

        // Checked first, so a number plus a string fails here and falls through to the string case
        // below.
        if (DataTypes.isNumber(types[0]) && DataTypes.isNumber(types[1])) {
            //要用上其他字段

            return new NumberAdd();
        }

        // Only one side needs to be a string, so 1 and "a" yields StringAdd.
        if (DataTypes.isString(types[0]) || DataTypes.isString(types[1])) {
            return new StringAdd();

        }

        // Reached only when neither argument is a string and the pair is not two numbers.
        if (DataTypes.isDateTime(types[0]) && DataTypes.isDateTime(types[1])) {
            return new DateAdd();

        }
        throw new UnsupportedOperationException();
    }

    public static class StringAdd implements Runner {

        @Run
        //如果方法上有注解，返回值类型也要注解
        @PolarsType("string")
        public Value run(@PolarsType("string") Value left, @PolarsType("string") Value right) {
            // A null argument counts as the empty string, so "ab" joined with null gives "ab"
            // rather than null.
            UTF8String a = left.isNull() ? UTF8String.fromString("") : left.getString();
            UTF8String b = right.isNull() ? UTF8String.fromString("") : right.getString();
            // The builder is sized to the combined length, which is exactly what the two appends
            // fill.
            UTF8StringBuilder stringBuilder = new UTF8StringBuilder(a.getLength() + b.getLength());
            stringBuilder.append(a);
            stringBuilder.append(b);
            return new StringValue(stringBuilder.build());
        }
    }

    public static class DateAdd implements Runner {

        @Run
        //如果方法上有注解，返回值类型也要注解
        @PolarsType("double")
        public Value run(@PolarsType("date") Value left, @PolarsType("timestamp") Value right) {
            // Null inputs count as 0, and the raw long values are added before being widened to a
            // double result.
            long l = left.isNull() ? 0 : left.getLong();
            long r = right.isNull() ? 0 : right.getLong();
            Value res = new UnionPrimitiveValue();
            res.setDouble(l + r);
            return res;
        }
    }

    /**
     * A non-static inner class, so each instance reads the size field of the DemoAddFunction that
     * created it.
     */
    public class NumberAdd implements Runner {

        @Run
        //如果方法上有注解，返回值类型也要注解
        @PolarsType("double")
        public Value run(@PolarsType("double") Value left, @PolarsType("double") Value right) {
            // Unlike the string and date runners, a null on either side gives a null result
            // instead of a default.
            if (left.isNull() || right.isNull()) {
                return ConstNullValue.INSTANCE;
            }
            UnionPrimitiveValue res = new UnionPrimitiveValue();

            // With size at its initial 0, adding 1.5 and 2 gives 3.5.
            res.setDouble(left.getDouble() + right.getDouble() + size);
            return res;
        }
    }
}
