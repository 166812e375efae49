/*
 * Defines array_get, taking an array and an int or long index. Its runner is declared generic over
 * a type variable E, so the result type follows the array's element type.
 */
package com.lorbenex.polars.formula.udf.demo;

import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.udf.PolarsUdfFunction;
import com.lorbenex.polars.formula.udf.Runner;
import com.lorbenex.polars.formula.udf.TypeParameter;
import com.lorbenex.polars.formula.udf.annotation.PolarsType;
import com.lorbenex.polars.formula.udf.annotation.Run;
import com.lorbenex.polars.formula.udf.value.Value;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("array_get")
public class DemoArrayElementGet extends PolarsUdfFunction {

    @Override
    protected Runner getRunner(DataType... types) {
        // The checks run in order: exactly two arguments, an array first, then an int or long
        // index.
        Preconditions.checkArgument(types.length == 2, "expected 2 args");
        Preconditions.checkArgument(DataTypes.isArray(types[0]));
        Preconditions.checkArgument(DataTypes.isInt(types[1]) || DataTypes.isLong(types[1]));
        return new ArrayElementGet();
    }


    /**
     * E names the element type, linking the array(E) parameter to the E result declared on run.
     */
    @TypeParameter("E")
    public static class ArrayElementGet implements Runner {

        @Run
        @PolarsType("E")
        public Value run(@PolarsType("array(E)") Value array, @PolarsType("int") Value idx) {
            throw new UnsupportedOperationException("暂不支持泛型");
        }

    }

}
