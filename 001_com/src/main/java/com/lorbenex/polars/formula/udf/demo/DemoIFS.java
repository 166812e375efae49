/*
 * Defines my_ifs, which takes condition and value pairs and returns the value paired with the
 * first true condition. getRunner only requires an even number of arguments. The IFS runner takes
 * them as one variable-length array. Its argument type supplier gives bool to even positions and T
 * to odd positions, so all values and the result share one type.
 */
package com.lorbenex.polars.formula.udf.demo;

import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.udf.PolarsUdfFunction;
import com.lorbenex.polars.formula.udf.Runner;
import com.lorbenex.polars.formula.udf.TypeParameter;
import com.lorbenex.polars.formula.udf.annotation.ArgumentTypeSupplier;
import com.lorbenex.polars.formula.udf.annotation.DynamicArguments;
import com.lorbenex.polars.formula.udf.annotation.PolarsType;
import com.lorbenex.polars.formula.udf.annotation.Run;
import com.lorbenex.polars.formula.udf.value.ConstNullValue;
import com.lorbenex.polars.formula.udf.value.Value;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;

@FunctionName("my_ifs")
public class DemoIFS extends PolarsUdfFunction {

    @Override
    protected Runner getRunner(DataType... types) {
        // An even count means every condition at index i has its value at i + 1; zero arguments
        // also pass.
        Preconditions.checkArgument(types.length % 2 == 0);


        return new IFS();
    }


    @TypeParameter("T")
    public static class IFS implements Runner {

        @ArgumentTypeSupplier
        public String get(int i) {
            // Indexes 0, 2, 4 are conditions and 1, 3, 5 are values, so get(3) returns "T".
            if (i % 2 == 0) {
                return "bool";
            } else {
                return "T";
            }
        }

        @Run
        @PolarsType("T")
        public Value run(@DynamicArguments Value[] args) {
            // Pairs are tested left to right and the first true one wins; with false, 1, true, 2
            // the result is 2.
            for (int i = 0; i < args.length; i += 2) {
                if (args[i].getBoolean()) {
                    return args[i + 1];
                }
            }
            // Reached when no condition is true or there are no arguments at all.
            return ConstNullValue.INSTANCE;
        }


    }

}
