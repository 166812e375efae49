/*
 * Loading this class registers, on the shared BIFormulaDriver translator, how each SQL operator or
 * function name becomes a formula expression. It also adds a median aggregate to Calcite's
 * standard operator table. Each registration maps a name to a builder that receives the argument
 * expressions. Most builders pass the arguments straight to a constructor. substring, date_trunc,
 * chr, current_date and is not null instead build checked or composite expressions. table() is how
 * the parser reaches this class, so the first call runs the static block.
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.bi.formula.BIFormulaDriver;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IFS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.NotEqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncMinute;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncSecond;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.AndFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.Not;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.OrFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.NOW;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.TODATE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.TRUNC;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.CODE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.CONCATENATE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.FIND;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.LEN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.REGEXP;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.REPLACE;
import com.lorbenex.polars.formula.compiler.expression.function.std.ISNULL;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.AddFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.DivideFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.MinusFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.MultiplyFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.CAST;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.GreaterThanFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.GreaterThanOrEqualFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.LessThanFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.LessThanOrEqualFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.SUBSTRING;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.sql.calcite.PolarsSqlDialect;
import com.lorbenex.polars.sql.calcite.SqlMedianAggFunction;

import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.sql.fun.SqlStdOperatorTable;
import org.apache.calcite.sql.type.BasicSqlType;
import org.apache.calcite.sql.type.SqlTypeName;

public class SpiderSqlStdOperatorTable {

    private static final SqlStdOperatorTable operatorTable = SqlStdOperatorTable.instance();

    static {
        // Only args[0] is wrapped: further arguments are ignored, and an empty array fails on the
        // index.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("not", args -> new Not(args[0]));
        // current_date is NOW over the given arguments, cast to the type named "Nullable(Date)",
        // which is passed as a STRING constant.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("current_date", args ->
            CAST.callStd(new NOW(args), new ConstantExpression("Nullable(Date)", DataTypes.STRING)));
        // current_timestamp is plain NOW with no cast, unlike current_date above.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("current_timestamp", NOW::new);

        // SQL truncate maps to the math TRUNC formula, not to the date truncation that date_trunc
        // builds below.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("truncate", TRUNC::new);

        // Comparison operators map one to one onto the std comparison functions; <> is registered
        // further down with a class from another package.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula(">", GreaterThanFunction::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula(">=", GreaterThanOrEqualFunction::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("<", LessThanFunction::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("<=", LessThanOrEqualFunction::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("=", EqualsFunction::new);

        // Arithmetic operators receive the operand array unchanged, so a - b becomes MinusFunction
        // over a and b in that order.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("+", AddFunction::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("-", MinusFunction::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("*", MultiplyFunction::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("/", DivideFunction::new);

        // SQL passes a start and a length, as SUBSTRING takes them, so substring(s, 2, 5) becomes
        // SUBSTRING(s, 2, 5). With two arguments the length is LEN(s) minus (start - 1), up to the
        // end, so start 2 on a 10-character string gives 9. Any other argument count throws.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("substring", (expressions -> {
            if (expressions.length == 3) {
                return new SUBSTRING(
                        expressions[0],
                        expressions[1],
                        expressions[2]
                );
            } else if (expressions.length == 2) {
                return new SUBSTRING(
                        expressions[0],
                        expressions[1],
                        new MinusFunction(new LEN(expressions[0]), new MinusFunction(expressions[1], new ConstantExpression(1, DataTypes.INT)))
                );
            }
            throw new UnsupportedOperationException("substring error length: " + expressions.length);
        }));

        // is null goes straight to ISNULL; is not null below wraps the same ISNULL in Not.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("is null", ISNULL::new);

        // 字符拼接 a || b
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("||", CONCATENATE::new);

        // ifs<custom>
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("@ifs", IFS::new);
        // No separate class is used for is not null, so it handles its arguments exactly as ISNULL
        // does and then negates the result.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("is not null", args -> new Not(new ISNULL(args)));
        // <> uses the NotEqualsFunction from the chaotic comparison package, while = above uses
        // the std EqualsFunction.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("<>", NotEqualsFunction::new); //!=
        // The boolean connectives are registered under @-prefixed names and get the whole operand
        // array at once.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("@and", AndFunction::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("@or", OrFunction::new);

        // 字符串替换 overlay(string, string, int, int)  替换字符串
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("overlay", REPLACE::new);
        // ascii and position reuse the text formulas CODE and FIND with the arguments in the order
        // given, so position's operands must already match FIND's order.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("ascii", CODE::new);
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("position", FIND::new);

        //TODO REGEXP_LIKE
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("similar to", REGEXP::new);

        // Example: date_trunc('MINUTE', ts) becomes TruncMinute(ts). Only the first argument
        // chooses the class; the second is the value that gets truncated.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("date_trunc", (args) -> {
            // Exactly two arguments are required: the unit, then the value.
            Preconditions.checkArgument(args.length == 2, "date_trunc expect `2` parameters but found %s", args.length);
            // The unit must be a constant whose value is a String; a column or computed expression
            // as the unit is rejected here.
            Preconditions.checkArgument(args[0] instanceof ConstantExpression && ((ConstantExpression) args[0]).getValue() instanceof String, "date_trunc expect constant string parameter");
            String value = (String) ((ConstantExpression) args[0]).getValue();
            // The unit is lower-cased before comparing, so 'SECOND', 'Second' and 'second' all
            // give TruncSecond.
            if (value.toLowerCase().equals("second")) {
                return new TruncSecond(args[1]);
            } else if (value.toLowerCase().equals("minute")) {
                return new TruncMinute(args[1]);
            } else {
                // Any other unit, such as 'hour', throws with the unit text as its message.
                throw new UnsupportedOperationException(value);
            }
        });

        // date_format maps to the TODATE formula with the arguments unchanged.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("date_format", TODATE::new);

        BIFormulaDriver.DRIVER.getTranslator().registerFormula("chr", (args -> {
            // chr accepts exactly one argument.
            Preconditions.checkArgument(args.length == 1, "CHAR  number of formula parameters is incorrect");
            // The argument is first cast to INT through castTypeWithSameAttribute, and the result
            // is then passed to StdFunction.CHAR.
            return StdFunction.call(StdFunction.CHAR,StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.INT));
        }));
        // char_length uses the same LEN formula that the two-argument substring uses to compute
        // its length.
        BIFormulaDriver.DRIVER.getTranslator().registerFormula("char_length", LEN::new);

        // SqlStdOperatorTable.instance() returns Calcite's shared table. The median aggregate
        // therefore becomes visible to every user of that instance in the JVM, not only to this
        // parser.
        operatorTable.register(new SqlMedianAggFunction());
    }

    /**
     * Wraps a SQL type name in a BasicSqlType under the Polars type system, with no precision or
     * scale.
     */
    private static RelDataType type(SqlTypeName type) {
        return new BasicSqlType(PolarsSqlDialect.POLARS_TYPE_SYSTEM, type);
    }


    /**
     * Returns the shared Calcite table. The first reference to this class runs the static block,
     * so every formula and the median aggregate are registered by the time a caller gets the
     * table.
     */
    public static SqlStdOperatorTable table() {
        return operatorTable;
    }
}
