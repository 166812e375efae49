/*
 * Defines my_if, which returns its second or third argument depending on a boolean first argument.
 * Both runners bind the two branches and the result to one type variable T. IF states its argument
 * types with PolarsType annotations. IF2 supplies the same types by index instead. getRunner
 * returns IF for any argument types, without checking them.
 */
package com.lorbenex.polars.formula.udf.demo;

import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.udf.PolarsUdfFunction;
import com.lorbenex.polars.formula.udf.Runner;
import com.lorbenex.polars.formula.udf.TypeParameter;
import com.lorbenex.polars.formula.udf.annotation.ArgumentTypeSupplier;
import com.lorbenex.polars.formula.udf.annotation.PolarsType;
import com.lorbenex.polars.formula.udf.annotation.Run;
import com.lorbenex.polars.formula.udf.value.Value;
import com.lorbenex.polars.spi.data.type.DataType;

@FunctionName("my_if")
public class DemoIF extends PolarsUdfFunction {


    @Override
    protected Runner getRunner(DataType... types) {
        return new IF();
    }

    @TypeParameter("T")
    public static class IF implements Runner {
        @Run

        @PolarsType("T")
        public Value run(@PolarsType("bool") Value condition, @PolarsType("T") Value r1, @PolarsType("T") Value r2) {
            if (condition.getBoolean()) {
                return r1;
            } else {
                return r2;
            }
        }
    }

    @TypeParameter("T")
    public static class IF2 implements Runner {

        /**
         * Index 0 is the bool condition and indexes 1 and 2 are the T branches; any higher index
         * gives null.
         */
        @ArgumentTypeSupplier
        public String get(int i) {
            if (i == 0) {
                return "bool";
            } else if (i <= 2) {
                return "T";
            }
            return null;
        }
        @Run
        @PolarsType("T")
        public Value run(Value condition, Value r1, Value r2) {
            if (condition.getBoolean()) {
                return r1;
            } else {
                return r2;
            }
        }
    }


}
