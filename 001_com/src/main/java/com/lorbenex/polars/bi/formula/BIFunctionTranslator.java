/*
 * Turns BI formula calls into row-expression trees: init registers one lambda per formula name in
 * implementor, and each lambda rewrites its argument array before it emits StdFunction or named
 * RowExpressions calls. Most lambdas cast booleans to double, swap nulls for defaults such as "",
 * 0 or today's date, and put today's date in place of array arguments. registerFormula wraps each
 * lambda so that a foldable BiCustomFormula result is constant-folded while the formula is
 * translated. call lowercases a name, runs the registered lambda if there is one, and otherwise
 * emits a plain named call. The comparison, logic, arithmetic and cast overrides add null-handling
 * IF trees and defer to FormulaStrategies when a strategy matches; the constructor runs init, so
 * lookups work from the start.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.bi.formula.custom.BiCustomFormula;
import com.lorbenex.polars.bi.formula.strategy.FormulaStrategies;
import com.lorbenex.polars.bi.formula.strategy.FormulaStrategy;
import com.lorbenex.polars.bi.formula.temp.SpiderAnd;
import com.lorbenex.polars.block.planner.rule.ConstantFolding;
import com.lorbenex.polars.core.RowExpressionAddition;
import com.lorbenex.polars.formula.compiler.TestFunctionTranslator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.formula.utils.Proto2ServerWeekUtil;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.transform.FunctionTranslatorName;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds two registries built per instance, formula lambdas and custom formula classes, both plain
 * HashMaps filled by init and by the register methods.
 */
public class BIFunctionTranslator extends AbsFunctionTranslator {

    /**
     * Re-exposes the shared translator name so callers can pick this translator without depending
     * on FunctionTranslatorName.
     */
    public final static String BI_TRANSLATOR_NAME = FunctionTranslatorName.BI_TRANSLATOR_NAME;
    /**
     * Largest number of candidate values put into one IN call by the "in" formula. For example,
     * 451 arguments (the tested value plus 450 candidates) yield IN calls with 200, 200 and 50
     * candidates, ORed together.
     */
    private static final int CHUNK_SIZE = 200;

    /**
     * Used only by unregisterFormula, to warn when the name being removed was never registered.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(TestFunctionTranslator.class);

    /**
     * Formula name to wrapped lambda, filled by registerFormula. Keys are stored as given. call
     * lowercases its name before lookup, while getFormulaFunction and unregisterFormula use the
     * name unchanged.
     */
    Map<String, LambdaFunction> implementor = new HashMap<>();

    /**
     * Custom formula name to implementing class, written by registerFormulaClass and read by
     * getCustFormulaForName; a name can be stored only once.
     */
    Map<String, Class> customNameClassMap = new HashMap<>();

    public BIFunctionTranslator() {
        // Registration runs at construction, so every built-in name is taken before outside code
        // can add its own; to replace a built-in, unregisterFormula must come first, or the
        // duplicate check in registerFormula fails.
        init();
    }

    /**
     * Registers every built-in formula. Calling it a second time on the same instance fails the
     * duplicate-name precondition at the first name, "if".
     */
    public void init() {
        // Arguments run cond1, val1, cond2, val2, ... with an optional trailing else. For if(c1,
        // v1, c2, v2, e) the output is IFS(guard(c1), v1, guard(c2), v2, e), where each guard
        // makes a null condition count as false.
        registerFormula("if", arguments -> {
            RowExpression[] ifArgs = new RowExpression[arguments.length];
            // Holds the value branches plus one slot for the trailing argument. Five arguments
            // give 5/2+1 = 3 slots (v1, v2, e), and four arguments also give 3.
            RowExpression[] elements = new RowExpression[arguments.length / 2 + 1];
            DataType arrayType = null;
            // Touches every argument after the first, conditions included: booleans become DOUBLE
            // and datetimes become TIMESTAMP, so the branches compared below share fewer types. It
            // also records the type of the last array argument, for typed nulls.
            for (int i = 1; i < arguments.length; i++) {
                if (DataTypes.isBool(arguments[i].getType())) {
                    arguments[i] = cast(arguments[i], DataTypes.DOUBLE);
                }
                if (DataTypes.isDateTime(arguments[i].getType())) {
                    arguments[i] = cast(arguments[i], DataTypes.TIMESTAMP);
                }
                if (arguments[i].getType().isArray()) {
                    arrayType = arguments[i].getType();
                }
            }
            // Copies the odd positions (the value branches) into elements. With five arguments j
            // takes the values 1 and 3, so elements[0]=v1 and elements[1]=v2.
            for (int i = 0, j = 1; j < ifArgs.length; j += 2, i++) {
                elements[i] = arguments[j];
            }
            // The last argument is always put in the final slot. With an even count, which has no
            // else, that slot repeats the last value branch, so the type checks still see every
            // branch.
            elements[elements.length -1] = arguments[arguments.length - 1];
            // 如果IF里面的判断值类型不一致的时候，全部都转一下类型，否则若在传递时没有过优化规则各种异常
            boolean needCastNull2Array = needCastNull2Array(elements);
            // The two flags are computed over branches only, never over conditions;
            // switchCastHelper uses them to give every branch a common type, either string or a
            // typed array null.
            boolean needCast2String = needCast2String(elements);
            // Even positions are conditions and odd positions are values. With an odd count the
            // last argument sits at an even position and is first built as a condition here, then
            // overwritten below.
            for (int i = 0, j = 0; i < arguments.length; i++, j++) {
                if (i % 2 == 0) {
                    // IF(ISNULL(c), false, bool(c)) keeps a null condition from reaching IFS and
                    // makes it fall through to the next pair.
                    ifArgs[j] = StdFunction.call(
                            StdFunction.IF,
                            StdFunction.call(StdFunction.ISNULL, arguments[i]),
                            RowExpressions.constant(false),
                            cast2Boolean(arguments[i])
                    );
                } else {
                    ifArgs[j] = switchCastHelper(needCast2String, needCastNull2Array, arguments[i], arrayType);
                }
            }
            // if的else
            ifArgs[arguments.length - 1] = switchCastHelper(needCast2String, needCastNull2Array, arguments[arguments.length - 1], arrayType);
            return RowExpressions.call(StdFunction.IFS, ifArgs);
        });

        // A datetime first argument is returned as is, with no error check; any other type becomes
        // IF(iserrorvalue(value), fallback, value).
        registerFormula("iferror", (args) -> {
            if (DataTypes.isDateTime(args[0].getType())) {
                return args[0];
            }
            RowExpression isErrorValue = RowExpressions.call("iserrorvalue", args[0]);
            return StdFunction.call(StdFunction.IF, isErrorValue, args[1], args[0]);
        });


        /**
         * Arguments: condition, true result, false result
         */
        registerFormula("old_if", args -> {
            if (args.length < 3) {
                return RowExpressions.constantNull();
            }
            args[0] = cast2Boolean(args[0]);
            return StdFunction.call(StdFunction.IF, args[0], args[1], args[2]);
        });

        // Rounds toward zero: values >= 0 use FLOOR and negatives use CEILING, so -2.5 gives -2. A
        // null input fails the gte test through gte's null rule, and NVL turns it into 0.0 before
        // CEILING.
        registerFormula("floor", args -> {
            Preconditions.checkArgument(args.length == 1, "floor expect 1 parameters but found " + args.length);

            return StdFunction.call(StdFunction.IF,
                    gte(args[0], RowExpressions.constant(0)),
                    StdFunction.call(StdFunction.FLOOR, StdFunction.call(StdFunction.NVL, args[0], RowExpressions.constantDouble(0.0))),
                    StdFunction.call(StdFunction.CEILING, StdFunction.call(StdFunction.NVL, args[0], RowExpressions.constantDouble(0.0)))
            );
        });

        // The mirror of floor, rounding away from zero: values >= 0 use CEILING and negatives use
        // FLOOR, so -2.5 gives -3. Null also becomes 0.0 here.
        registerFormula("ceiling", args -> {
            Preconditions.checkArgument(args.length == 1, "ceiling expect 1" +
                    " parameters but found " + args.length);

            return StdFunction.call(StdFunction.IF,
                    gte(args[0], RowExpressions.constant(0)),
                    StdFunction.call(StdFunction.CEILING, StdFunction.call(StdFunction.NVL, args[0], RowExpressions.constantDouble(0.0))),
                    StdFunction.call(StdFunction.FLOOR, StdFunction.call(StdFunction.NVL, args[0], RowExpressions.constantDouble(0.0)))
            );
        });


        registerFormula("substitute", args -> {
            // 替换的时候，会把日期里的00：00：00去掉
            args[0] = trimTimestampZero(args[0]);

            // 把3个以内的参数都wrap一次
            int stringArgSize = Math.min(args.length, 3);
            for (int i = 0; i < stringArgSize; i++) {
                args[i] = castBool2Double(args[i]);
                // Bool to double, then null to "", then string, in that order, so a null boolean
                // ends as "" and not as a cast null.
                args[i] = RowExpressions.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, args[i]),
                        RowExpressions.constant(""),
                        args[i]
                );
                args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
            }

            // The occurrence is cast to INT and made positive with ABS. When it is null the call
            // falls back to the three-argument REPLACE, which works on every occurrence.
            if (args.length == 4) {
                args[3] = StdFunction.call(StdFunction.ABS, cast(args[3], DataTypes.NULLABLE_INT));
                return StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, args[3]),
                        RowExpressions.call(StdFunction.REPLACE, args[0], args[1], args[2]),
                        RowExpressions.call(StdFunction.REPLACE, args)
                );
            }
            return RowExpressions.call(StdFunction.REPLACE, args);
        });

        // Each argument goes through bool-to-double, a midnight-suffix trim for timestamps and a
        // ".0" trim for doubles, so a value 5.0 takes part as "5". A four-argument call with a
        // null third argument yields null.
        registerFormula("replace", args -> {
            for (int i = 0; i < args.length; i++){
                args[i] = castBool2Double(args[i]);
                // 替换的时候，会把日期里的00：00：00去掉
                args[i] = trimTimestampZero(args[i]);
                args[i] = trimDoubleZero(args[i]);
            }
            if (args.length == 4) {
                return StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, args[2]),
                        RowExpressions.constantNull(),
                        RowExpressions.call("replace", args));
            }
            // Uses RowExpressions.call and not this class's call, so the name is not looked up
            // again in implementor, where "replace" is this very entry.
            return RowExpressions.call("replace", args);
        });
        
        // Yields null for a null first argument; otherwise Proto2ServerWeekUtil.serverTruncWeek
        // builds the result from the full argument array.
        registerFormula("yearweekcount", args -> StdFunction.call(StdFunction.IF,
                StdFunction.call(StdFunction.ISNULL, args[0]),
                RowExpressions.constantNull(),
                Proto2ServerWeekUtil.serverTruncWeek(args)
        ));

        registerFormula("int", args -> {
            if (args.length > 0) {
                if (args[0].getType().isArray()) {
                    return RowExpressions.constantLong(0L);
                } else if (args[0].getType().isBool()) {
                    args[0] = cast(args[0], DataTypes.INT);
                }
            }

            // args[0] is read here even when the array is empty, so a call with no arguments ends
            // in an array index error while the expression is built.
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, args[0]),
                    RowExpressions.constantNull(),
                    cast(StdFunction.call(StdFunction.FLOOR,
                            RowExpressions.call("todouble", args)
                    ), DataTypes.LONG));
        });

        // The user index is 1-based and INDEXOFARRAY works 0-based: the index has 1 subtracted and
        // is cast to INT, so 3 becomes 2. A second argument typed as null yields a null constant.
        registerFormula("indexofarray", args -> {
            Preconditions.checkArgument(args.length == 2, "indexofarray expect 2 parameters but found " + args.length);
            if (DataTypes.isNull(args[1].getType())) {
                return RowExpressions.constantNull();
            }
            args[1] = cast(StdFunction.call(StdFunction.MINUS, args[1], RowExpressions.constant(1)), DataTypes.NULLABLE_INT);

            return StdFunction.call(StdFunction.INDEXOFARRAY, args);
        });
        registerFormula("round", args -> {
            RowExpression rowExpression = StdFunction.call(StdFunction.ROUND, args);
            // A DOUBLE result equal to 0 is swapped for the type's default constant; the same
            // rewrite follows log, mod, divide and multiply.
            if (rowExpression.getType().isDouble()) {
                rowExpression = StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)),
                        RowExpressions.defaultConstant(DataTypes.DOUBLE),
                        rowExpression
                );
            }
            return rowExpression;
        });


        registerFormula("sqrt", args -> {
            return StdFunction.call(StdFunction.SQRT, args);
        });


        // Fewer than two arguments yield null. The source is forced to string, and a null
        // separator becomes "", while a null source is passed on unchanged.
        registerFormula("split", args -> {
            if (args.length < 2) {
                return RowExpressions.constantNull();
            }
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
            }
            if (!DataTypes.isString(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_STRING);
            }
            args[1] = StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, args[1]),
                    RowExpressions.constant(""),
                    args[1]);
            return StdFunction.call(StdFunction.SPLIT, args);
        });
        // Needs exactly two arguments. Unlike split, it defaults a null source to "" and leaves
        // the separator as given, then emits the plain named "split" call.
        registerFormula("colsplit", args -> {
            Preconditions.checkArgument(args.length == 2, "SPLIT expect 2 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
            }
            if (!DataTypes.isString(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_STRING);
            }
            args[0] = StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, args[0]),
                    RowExpressions.constant(""),
                    args[0]);
            return RowExpressions.call("split", args);
        });

        /**
         * SUBSTRING(sourceStr, startPos, length)
         */
        registerFormula("substring", arguments -> {
            // All three arguments are read with no length check and no null defaults; each is cast
            // with castTypeWithSameAttribute before SUBSTRING.
            RowExpression text = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.NULLABLE_STRING);
            RowExpression startIndex = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.NULLABLE_INT);
            RowExpression len = StdFunctionUtils.castTypeWithSameAttribute(arguments[2], DataTypes.NULLABLE_INT);
            RowExpression subString = StdFunction.call(StdFunction.SUBSTRING, text, startIndex, len);
            return subString;
        });

        // splitpart(text, sep, n) splits text and picks the 1-based piece n. For n = 2 the index
        // becomes 1, the second piece, and a missing piece (a null result) becomes "". Fewer than
        // three arguments yield null.
        registerFormula("splitpart", args -> {
            if (args.length < 3) {
                return RowExpressions.constantNull();
            }
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
            }
            if (!DataTypes.isString(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_STRING);
            }
            args[1] = StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, args[1]),
                    RowExpressions.constant(""),
                    args[1]);
            // Converts the 1-based part number to the 0-based index INDEXOFARRAY expects, then
            // casts it to INT.
            args[2] = StdFunction.call(StdFunction.MINUS, args[2], RowExpressions.constant(1));
            args[2] = cast(args[2], DataTypes.INT);
            RowExpression result = StdFunction.call(StdFunction.INDEXOFARRAY,
                    StdFunction.call(StdFunction.SPLIT, args[0], args[1]),
                    args[2]
            );
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, result),
                    RowExpressions.constant(""),
                    result
            );
        });

        // Registered under the upper-case key. A non-numeric argument is cast to nullable DOUBLE
        // and null becomes 0 before ABS.
        registerFormula("ABS", args -> {
            Preconditions.checkArgument(args.length == 1, "ABS expect 1" +
                    " parameters but found " + args.length);
            DataType type = args[0].getType();
            return StdFunction.call(StdFunction.ABS,
                    StdFunction.call(StdFunction.NVL,
                            DataTypes.isNumber(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DOUBLE),
                            RowExpressions.constant(0)
                    )
            );
        });
        // A number or boolean pattern is turned to double and then to string, so find(5, ...)
        // looks for the double's text. A boolean text becomes double, and both inputs turn null
        // into "".
        registerFormula("find", (args) -> {
            Preconditions.checkArgument(args.length >= 2, "FIND number of formula parameters is incorrect");
            if (args[0].getType().isNumber() || args[0].getType().isBool()) {
                args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
            }
            if (args[1].getType().isBool()) {
                args[1] = cast(args[1], DataTypes.NULLABLE_DOUBLE);
            }

            RowExpression[] newArgs = new RowExpression[3];
            args[0] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.STRING), RowExpressions.constant(""));
            args[1] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.STRING), RowExpressions.constant(""));
            // The two-argument form gets a start position of 1; with three or more arguments they
            // are passed through as given.
            if (args.length == 2) {
                newArgs[0] = args[0];
                newArgs[1] = args[1];
                newArgs[2] = RowExpressions.constant(1);
                return StdFunction.call(StdFunction.FIND, newArgs);
            }
            return StdFunction.call(StdFunction.FIND, args);
        });

        registerFormula("code", args -> {
            // A first argument equal to "" yields null, and otherwise ASCII gets the full argument
            // array.
            RowExpression eqEmpty = StdFunction.call(StdFunction.EQ, args[0], RowExpressions.constant(""));
            return StdFunction.call(StdFunction.IF, eqEmpty, RowExpressions.constantNull(), StdFunction.call(StdFunction.ASCII, args));
        });

        // Needs exactly two arguments; booleans become double and nulls become "" on both sides,
        // so a null input is matched as an empty string.
        registerFormula("startwith", args -> {
            Preconditions.checkArgument(args.length == 2, "STARTWITH number of formula parameters is incorrect");
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
                args[i] = StdFunction.call(StdFunction.NVL,
                        args[i],
                        RowExpressions.constant(""));
            }
            return StdFunction.call(StdFunction.STARTWITH, args);
        });

        // Unlike startwith, booleans here are cast to nullable INT and not to DOUBLE, before each
        // null becomes "".
        registerFormula("endwith", (args) -> {
            Preconditions.checkArgument(args.length == 2, "ENDWITH number of formula parameters is incorrect");

            if (DataTypes.isBool(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_INT);
            }
            args[0] = StdFunction.call(StdFunction.NVL, args[0], RowExpressions.constant(""));

            if (DataTypes.isBool(args[1].getType())) {
                args[1] = cast(args[1], DataTypes.NULLABLE_INT);
            }
            args[1] = StdFunction.call(StdFunction.NVL, args[1], RowExpressions.constant(""));
            return StdFunction.call(StdFunction.ENDWITH, args);
        });

        registerFormula("trim", (args) -> {
            return StdFunction.call(StdFunction.TRIM, args);
        });

        registerFormula("exp", (args) -> {
            Preconditions.checkArgument(args.length == 1, "exp number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.EXP,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        // No arguments yield null. A null argument yields 0.0 rather than reaching LOG10; booleans
        // are cast to double first.
        registerFormula("log10", (args) -> {
            if (args.length == 0) {
                return RowExpressions.constantNull();
            }
            args[0] = castBool2Double(args[0]);
            RowExpression isNull = StdFunction.call(StdFunction.ISNULL, args[0]);
            return StdFunction.call(StdFunction.IF, isNull,
                    RowExpressions.constantDouble(0.0),
                    StdFunction.call(StdFunction.LOG10, args[0]));
        });

        // All arguments become nullable DOUBLE. A negative value or base yields a typed null; a
        // null value, a null base or a base of 0 yields negative infinity; anything else reaches
        // LOG. The negative test comes first, so log(-1) is null while log(null) is -Infinity.
        registerFormula("log", arguments -> {
            Preconditions.checkArgument(arguments.length >= 1,
                    "LOG number of formula parameters is incorrect");
            for (int i = 0; i < arguments.length; i++){
                arguments[i] = cast(arguments[i], DataTypes.NULLABLE_DOUBLE);
            }
            RowExpression isNull = StdFunction.call(StdFunction.ISNULL, arguments[0]);
            // Nulls are replaced with 0.0 before the comparison, so lt's own null rules never
            // decide the negative test.
            RowExpression ltZero = lt(StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantDouble(0.0), arguments[0]), RowExpressions.constantDouble(0.0));
            if (arguments.length == 2) {
                RowExpression isNullArg1 = StdFunction.call(StdFunction.ISNULL, arguments[1]);
                isNull = orFunction(isNull, isNullArg1);
                ltZero = orFunction(ltZero, lt(StdFunction.call(StdFunction.IF, isNullArg1, RowExpressions.constantDouble(0.0), arguments[1]), RowExpressions.constantDouble(0.0)));

                // A zero base joins the null checks, so log(x, 0) takes the negative-infinity
                // branch and not the LOG call.
                RowExpression baseEqZero = eq(arguments[1], RowExpressions.constantDouble(0.0));
                isNull = orFunction(baseEqZero, isNull);
            }
            RowExpression rowExpression = RowExpressions.call(StdFunction.IF, ltZero,
                    RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE),
                    RowExpressions.call(StdFunction.IF,
                            isNull,
                            RowExpressions.constantDouble(Double.NEGATIVE_INFINITY),
                            RowExpressions.call(StdFunction.LOG, arguments)));
            if (rowExpression.getType().isDouble()) {
                rowExpression = StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)),
                        RowExpressions.defaultConstant(DataTypes.DOUBLE),
                        rowExpression
                );
            }
            return rowExpression;
        });

        // One argument passes the precondition but yields null; two or more emit the plain named
        // "mod" call, not this class's mod override.
        registerFormula("mod", (args) -> {
            Preconditions.checkArgument(args.length >= 1, "MOD number of formula parameters is incorrect");
            if (args.length < 2) {
                return RowExpressions.constantNull();
            }
            RowExpression rowExpression = RowExpressions.call("mod", args);
            if (rowExpression.getType().isDouble()) {
                rowExpression = StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)),
                        RowExpressions.defaultConstant(DataTypes.DOUBLE),
                        rowExpression
                );
            }
            return rowExpression;
        });

        // Needs exactly one argument; a boolean becomes double, and a negative value yields null
        // rather than reaching FACT.
        registerFormula("fact", (args) -> {
            Preconditions.checkArgument(args.length == 1, "fact number of formula parameters is incorrect");
            if (DataTypes.isBool(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
            }
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.LT, args[0], RowExpressions.constantDouble(0.0)),
                    RowExpressions.constantNull(),
                    StdFunction.call(StdFunction.FACT, args[0]));
        });

        // The current date is a constant taken when the formula is translated, not when rows are
        // read; the same holds for every other use of System.currentTimeMillis below. No argument,
        // an array or a null input each fall back to it.
        registerFormula("daysofmonth", (args) -> {
            if (args.length == 0) {
                return StdFunction.call(StdFunction.DAYSOFMONTH, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            Preconditions.checkArgument(args.length == 1, "DAYSOFMONTH number of formula parameters is incorrect");
            DataType type = args[0].getType();
            if (type.isArray()) {
                // Emits the named "daysofmonth" call, not StdFunction.DAYSOFMONTH as the other
                // branches do.
                return RowExpressions.call("daysofmonth", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            return StdFunction.call(StdFunction.DAYSOFMONTH,
                    StdFunction.call(StdFunction.NVL,
                            DataTypes.isDateTime(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE),
                            RowExpressions.constantDate(new Date(System.currentTimeMillis()))
                    ));
        });

        registerFormula("month", (args) -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "month expect 0 or 1 or 2 parameters but found " + args.length);
            // Allows zero, one or two arguments. No argument returns MONTH of today's date.
            RowExpression currentDate = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
            if (args.length == 0) {
                return StdFunction.call(StdFunction.MONTH, currentDate);
            }
            // Built before any replacement, so it always tests the caller's original first
            // argument; an array swapped for today below still yields null when that array is
            // null.
            RowExpression isDateNull = StdFunction.call(StdFunction.ISNULL, args[0]);
            if (args.length == 1) {
                if (args[0].getType().isArray()) {
                    args[0] = currentDate;
                }
                // A non-datetime is parsed through bi_cast2timestamp_4bi, and a parse that gives
                // null falls back to today; a value that was null to begin with still yields null
                // through isDateNull.
                if (!DataTypes.isDateTime(args[0].getType())) {
                    args[0] = StdFunction.call(StdFunction.NVL,
                            RowExpressions.call("bi_cast2timestamp_4bi", args[0]),
                            currentDate
                    );
                }
                return StdFunction.call(StdFunction.IF,
                        isDateNull,
                        RowExpressions.constantNull(),
                        StdFunction.call(StdFunction.MONTH, args)
                );
            }

            // Two arguments have midnight suffixes trimmed and are forced to string, then passed
            // together to TOTIMESTAMP before MONTH.
            for (int i = 0; i < args.length; i++) {
                // 如果包含：00:00:00，那么要去掉，否则解析错误
                args[i] = trimTimestampZero(args[i]);
                if (!args[i].getType().isString()) {
                    args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
                }
            }
            return StdFunction.call(StdFunction.MONTH,
                    StdFunction.call(StdFunction.TOTIMESTAMP,
                            args
                    ));
        });

        // Two arguments go through the todatefuc formula, looked up via call, and a DATE cast. An
        // array yields the current year unless it is null.
        registerFormula("year", (args) -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "year expect 0 or 1 or 2 parameters but found " + args.length);
            if (args.length == 0) {
                return StdFunction.call(StdFunction.YEAR, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            if (args.length == 2) {
                RowExpression todatefuc = call("TODATEFUC", args);
                todatefuc = cast(todatefuc, DataTypes.NULLABLE_DATE);
                return StdFunction.call(StdFunction.YEAR, todatefuc);
            }
            RowExpression isNull = StdFunction.call(StdFunction.ISNULL, args[0]);
            if (args[0].getType().isArray()) {
                return StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantNull(), StdFunction.call(StdFunction.YEAR, RowExpressions.constantDate(new Date(System.currentTimeMillis()))));
            }
            // A non-datetime is parsed with bi_cast2timestamp_4bi: an original null stays null and
            // a failed parse (null result) falls back to today.
            if (args.length == 1 && !DataTypes.isDateTime(args[0].getType())) {
                RowExpression call = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
                args[0] = StdFunction.call(StdFunction.IF,
                        isNull,
                        RowExpressions.constantNull(),
                        StdFunction.call(StdFunction.IF,
                                StdFunction.call(StdFunction.ISNULL, call),
                                RowExpressions.constantDate(new Date(System.currentTimeMillis())),
                                call));
            }
            return StdFunction.call(StdFunction.YEAR, args);
        });


        // Works on a year number. A datetime is reduced to YEAR(...) first, and other non-numeric
        // values are cast to DATE before that check. A number is cast to INT, and null falls back
        // to the current year from ExtractYear.
        registerFormula("daysofyear", (arguments) -> {
            if (arguments.length == 0) {
                return StdFunction.call(StdFunction.DAYSOFYEAR, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            Preconditions.checkArgument(arguments.length == 1, "DAYSOFYEAR number of formula parameters is incorrect");
            if (arguments[0].getType().isArray()) {
                return StdFunction.call(StdFunction.DAYSOFYEAR, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            arguments[0] = castBool2Double(arguments[0]);
            if (!DataTypes.isDateTime(arguments[0].getType())
                    && !DataTypes.isNumber(arguments[0].getType())) {
                arguments[0] = cast(arguments[0], DataTypes.NULLABLE_DATE);
            }
            if (DataTypes.isDateTime(arguments[0].getType())) {
                arguments[0] = RowExpressions.call(StdFunction.YEAR, arguments[0]);
            }
            // When the argument is still not numeric, DAYSOFYEAR gets the value itself, with
            // today's date as the null fallback.
            return StdFunction.call(StdFunction.DAYSOFYEAR,
                    DataTypes.isNumber(arguments[0].getType()) ?
                            StdFunction.call(StdFunction.NVL,
                                    StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.INT),
                                    new ExtractDates.ExtractYear(RowExpressions.constantDate(new Date(System.currentTimeMillis())))) :
                            StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constantDate(new Date(System.currentTimeMillis()))));
        });

        // An array first argument is swapped for today before the two-argument check, so the swap
        // also applies to the todatefuc path.
        registerFormula("quarter", (args) -> {
            if (args.length == 0) {
                return StdFunction.call(StdFunction.QUARTER, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            if (args[0].getType().isArray()) {
                args[0] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
            }
            // Two arguments go through todatefuc and a DATE cast; a null second argument yields
            // null.
            if (args.length == 2) {
                return RowExpressions.call(StdFunction.IF,
                        RowExpressions.call(StdFunction.ISNULL, args[1]),
                        RowExpressions.constantNull(),
                        StdFunction.call(StdFunction.QUARTER,
                                cast(call("todatefuc", args), DataTypes.NULLABLE_DATE)
                        ));
            }
            DataType type = args[0].getType();
            // One argument: null yields null, a non-datetime is cast to DATE, and a failed cast
            // gives null, which NVL turns into today.
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, args[0]),
                    RowExpressions.constantNull(),
                    StdFunction.call(StdFunction.QUARTER,
                            StdFunction.call(StdFunction.NVL,
                                    DataTypes.isDateTime(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE),
                                    RowExpressions.constantDate(new Date(System.currentTimeMillis()))
                            )));
        });

        // With no arguments the result is the constant 0, unlike the sibling date formulas that
        // use today.
        registerFormula("daysofquarter", (args) -> {
            if (args.length == 0) {
                return RowExpressions.constant(0);
            }
            Preconditions.checkArgument(args.length == 1, "DAYSOFQUARTER number of formula parameters is incorrect");
            DataType type = args[0].getType();
            if (type.isArray()) {
                return RowExpressions.call("daysofquarter", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            return StdFunction.call(StdFunction.DAYSOFQUARTER,
                    StdFunction.call(StdFunction.NVL,
                            DataTypes.isDateTime(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE),
                            RowExpressions.constantDate(new Date(System.currentTimeMillis()))
                    ));
        });

        // Needs exactly one argument. Arrays become a named call on today's date, and null or
        // uncastable inputs fall back to today.
        registerFormula("weekday", (args) -> {
            Preconditions.checkArgument(args.length == 1, "weekday number of formula parameters is incorrect");
            DataType type = args[0].getType();
            if (type.isArray()) {
                return RowExpressions.call("weekday", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            return StdFunction.call(StdFunction.WEEKDAY,
                    StdFunction.call(StdFunction.NVL,
                            DataTypes.isDateTime(args[0].getType()) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE),
                            RowExpressions.constantDate(new Date(System.currentTimeMillis()))
                    ));
        });

        // Needs exactly four arguments; any array argument is replaced by the constant 0.
        registerFormula("weekdate", (args) -> {
            Preconditions.checkArgument(args.length == 4, "weekdate number of formula parameters is incorrect");
            for (int i = 0; i < args.length; i++) {
                if (args[i].getType().isArray()) {
                    args[i] = RowExpressions.constant(0);
                }
            }
            return RowExpressions.call("weekdate", args);
        });

        // With no arguments the named "week" call runs on today's date; array arguments are
        // replaced by today before the arity check below.
        registerFormula("week", (args) -> {
            if (args.length == 0) {
                return RowExpressions.call("week", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            for (int i = 0; i < args.length; i++) {
                if (args[i].getType().isArray()) {
                    args[i] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
                }
            }
            // Two arguments: if either is null the result is null. A mode of "F1" or "F7" is
            // passed to the named week call as a literal, and any other second argument goes
            // through todatefuc, whose null result yields null.
            if (args.length == 2) {
                RowExpression todate = call("TODATEFUC", args);
                todate = cast(todate, DataTypes.NULLABLE_DATE);
                return RowExpressions.call(StdFunction.IF,
                        StdFunction.call(StdFunction.OR,
                                RowExpressions.call(StdFunction.ISNULL, args[0]),
                                RowExpressions.call(StdFunction.ISNULL, args[1])
                        ),
                        RowExpressions.constantNull(),
                        StdFunction.call(StdFunction.IF,
                                StdFunction.call(StdFunction.EQ, args[1], RowExpressions.constant("F1")),
                                RowExpressions.call("week", args[0], RowExpressions.constant("F1")),
                                StdFunction.call(StdFunction.IF,
                                        StdFunction.call(StdFunction.EQ, args[1], RowExpressions.constant("F7")),
                                        RowExpressions.call("week", args[0], RowExpressions.constant("F7")),
                                        RowExpressions.call(StdFunction.IF,
                                                RowExpressions.call(StdFunction.ISNULL, todate),
                                                RowExpressions.constantNull(),
                                                RowExpressions.call("week", todate)
                                        ))));
            }
            return RowExpressions.call(StdFunction.IF,
                    RowExpressions.call(StdFunction.ISNULL, args[0]),
                    RowExpressions.constantNull(),
                    RowExpressions.call("week", args)
            );
        });

        // Needs exactly one argument; it is cast to INT with castTypeWithSameAttribute before
        // CHAR.
        registerFormula("char", (args) -> {
            Preconditions.checkArgument(args.length == 1, "CHAR number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.CHAR,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.INT));
        });

        // Fewer than three arguments, or any array argument, yield null; otherwise every argument
        // is cast to nullable INT.
        registerFormula("lunar", (args) -> {
            if (args.length < 3) {
                return RowExpressions.constantNull();
            }
            for (int i = 0; i < args.length; i++) {
                if (args[i].getType().isArray()) {
                    return RowExpressions.constantNull();
                }
                args[i] = cast(args[i], DataTypes.NULLABLE_INT);
            }
            return StdFunction.call(StdFunction.LUNAR, args);
        });

        // Returns true when both sides are null and false when only one is, and false at once when
        // exactly one side is an array. Otherwise it compares by the first argument's type:
        // datetime (second cast to it), number (both DOUBLE), string (both STRING) or the named
        // exact call.
        registerFormula("exact", (args) -> {
            if (args.length < 2) {
                return RowExpressions.constantNull();
            }
            args[0] = castBool2Double(args[0]);
            args[1] = castBool2Double(args[1]);
            if ((DataTypes.isArray(args[0].getType()) && !DataTypes.isArray(args[1].getType())) ||
                    (DataTypes.isArray(args[1].getType()) && !DataTypes.isArray(args[0].getType()))) {
                return RowExpressions.constant(false);
            }
            if (DataTypes.isDateTime(args[0].getType())) {
                // The second value is cast to the first value's exact datetime type so eq compares
                // like with like.
                RowExpression r2 = cast(args[1], args[0].getType());
                return StdFunction.call(StdFunction.IF,
                        orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])),
                        StdFunction.call(StdFunction.IF,
                                andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL,
                                        args[1])), RowExpressions.constant(true), RowExpressions.constant(false)),
                        eq(args[0], r2));
            }
            if (DataTypes.isNumber(args[0].getType())) {
                RowExpression r1 = cast(args[0], DataTypes.NULLABLE_DOUBLE);
                RowExpression r2 = cast(args[1], DataTypes.NULLABLE_DOUBLE);
                return StdFunction.call(StdFunction.IF,
                        orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])),
                        StdFunction.call(StdFunction.IF,
                                andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL,
                                        args[1])), RowExpressions.constant(true), RowExpressions.constant(false)),
                        eq(r1, r2));
            }
            if (DataTypes.isString(args[0].getType())) {
                RowExpression r1 = cast(args[0], DataTypes.NULLABLE_STRING);
                RowExpression r2 = cast(args[1], DataTypes.NULLABLE_STRING);
                return StdFunction.call(StdFunction.IF,
                        orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])),
                        StdFunction.call(StdFunction.IF,
                                andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL,
                                        args[1])), RowExpressions.constant(true), RowExpressions.constant(false)),
                        eq(r1, r2));
            }
            return StdFunction.call(StdFunction.IF,
                    orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])),
                    StdFunction.call(StdFunction.IF,
                            andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL,
                                    args[1])), RowExpressions.constant(true), RowExpressions.constant(false)),
                    RowExpressions.call("exact", args));
        });


        // One argument just returns the text as string, with midnight trimmed. Two arguments
        // default a null count to 1 and pass it through INT and abs before REPEAT.
        registerFormula("repeat", arguments -> {
            Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, "REPEAT number of formula parameters is incorrect");
            if (arguments.length == 1) {
                // 有可能第一个参数是日期，如果包含：00:00:00的话，也要去除掉
                return cast(trimTimestampZero(arguments[0]), DataTypes.NULLABLE_STRING);
            }
            arguments[1] = StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, arguments[1]),
                    RowExpressions.constant(1),
                    arguments[1]);
            // 第一个参数是数字或日期转换
            return StdFunction.call(StdFunction.REPEAT,
                    cast(trimTimestampZero(arguments[0]), DataTypes.NULLABLE_STRING),
                    call("abs", StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.INT)));
        });
        registerFormula("cos", (args) -> {
            Preconditions.checkArgument(args.length == 1, "cos number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.COS,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        // Inputs above 1 or below -1 yield null, since they lie outside ACOS's domain; a null
        // input passes the range test and NVL makes it 0.0.
        registerFormula("acos", (args) -> {
            Preconditions.checkArgument(args.length == 1, "ACOS number of formula parameters is incorrect");
            return StdFunction.call(
                    StdFunction.IF,
                    StdFunction.call(
                            StdFunction.OR,
                            StdFunction.call(StdFunction.GT, args[0], RowExpressions.constantDouble(1.0)),
                            StdFunction.call(StdFunction.LT, args[0], RowExpressions.constantDouble(-1.0))
                    ),
                    RowExpressions.constantNull(),
                    StdFunction.call(StdFunction.ACOS,
                            StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE),
                                    RowExpressions.constantDouble(0.0)))
            );
        });

        // Same guard as acos: outside [-1, 1] yields null, and null becomes 0.0 before ASIN.
        registerFormula("asin", (args) -> {
            Preconditions.checkArgument(args.length == 1, "ASIN number of formula parameters is incorrect");
            return StdFunction.call(
                    StdFunction.IF,
                    StdFunction.call(
                            StdFunction.OR,
                            StdFunction.call(StdFunction.GT, args[0], RowExpressions.constantDouble(1.0)),
                            StdFunction.call(StdFunction.LT, args[0], RowExpressions.constantDouble(-1.0))
                    ),
                    RowExpressions.constantNull(),
                    StdFunction.call(StdFunction.ASIN, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE),
                            RowExpressions.constantDouble(0.0)))
            );
        });
        registerFormula("atan", (args) -> {
            Preconditions.checkArgument(args.length == 1, "atan number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.ATAN,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        registerFormula("degrees", (args) -> {
            Preconditions.checkArgument(args.length == 1, "degrees number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.DEGREES,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        // The sign test goes through this class's minus and lt, so a negative input yields null.
        // When no MINUS strategy matches, minus replaces null with 0, so a null input reaches LN
        // as 0.0.
        registerFormula("ln", (args) -> {
            Preconditions.checkArgument(args.length == 1, "LN number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.IF,
                    lt(minus(args[0], RowExpressions.constantDouble(0.0)), RowExpressions.constant(0)),
                    RowExpressions.constantNull(),
                    StdFunction.call(StdFunction.LN,
                            StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE),
                                    RowExpressions.constantDouble(0.0))));
        });

        registerFormula("radians", (args) -> {
            Preconditions.checkArgument(args.length == 1, "radians number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.RADIANS,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        // Unlike cos, sin turns a null input into 0.0 before the call; tan below does the same.
        registerFormula("sin", (args) -> {
            Preconditions.checkArgument(args.length == 1, "SIN number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.SIN,
                    StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE),
                            RowExpressions.constantDouble(0.0)));
        });

        registerFormula("tan", (args) -> {
            Preconditions.checkArgument(args.length == 1, "TAN number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.TAN,
                    StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE),
                            RowExpressions.constantDouble(0.0)));
        });

        // Every argument has its boolean cast, a midnight trim and null set to "", so a null part
        // adds nothing to the joined text.
        registerFormula("concatenate", arguments -> {
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
                // 如果有日期的话，要去除掉00：00：00
                arguments[i] = trimTimestampZero(arguments[i]);
                arguments[i] = StdFunction.call(StdFunction.NVL, arguments[i], RowExpressions.constant(""));
            }
            return StdFunction.call(StdFunction.CONCAT, arguments);
        });

        // No arguments yield true and more than one yields false; a single argument becomes the
        // named "isnull" call.
        registerFormula("isnullreturnbool", (args) -> {
            if (args.length == 0) {
                return RowExpressions.constantBool(true);
            }
            if (args.length > 1) {
                return RowExpressions.constantBool(false);
            }
            return RowExpressions.call("isnull", args);
        });

        // Returns 1.0 or 0.0 rather than a boolean. No arguments give 1.0 and extra arguments give
        // 0.0; a string counts as null when it is null or "".
        registerFormula("isnull", (args) -> {
            if (args.length == 0) {
                return RowExpressions.constantDouble(1.0);
            }
            if (args.length > 1) {
                return RowExpressions.constantDouble(0.0);
            }
            if (args[0].getType().isString()) {
                return cast(StdFunction.call(StdFunction.OR,
                        StdFunction.call(StdFunction.ISNULL, args),
                        StdFunction.call(StdFunction.EQ, args[0], RowExpressions.constant(""))), DataTypes.DOUBLE);
            }
            return cast(StdFunction.call(StdFunction.ISNULL, args), DataTypes.DOUBLE);
        });

        // "array" and "list" share createArray, which gives numbers and booleans a common DOUBLE
        // type.
        registerFormula("array", (args) -> {
            return createArray(args);
        });

        registerFormula("list", (args) -> {
            return createArray(args);
        });

        // With an array first argument the index is only cast to INT and passed on as given.
        // Otherwise the arguments lose their booleans, the source becomes a non-null string, and
        // the named "indexof" call is emitted.
        registerFormula("indexof", (args) -> {
            if (args[0].getType().isArray()) {
                args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.INT);
                return StdFunction.call(StdFunction.INDEXOFARRAY, args);
            }

            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
            }

            args[0] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.STRING)
                    , RowExpressions.constant(""));

            return RowExpressions.call("indexof", args);
        });


        // SWITCH的参数总数如果是偶数的话，则把最后一个参数作为了默认值：default
        registerFormula("switch", (arguments) -> {
            // switch(x, k1, v1, k2, v2, d) becomes IF(ISNULL(x), null, IFS(x=k1, v1, x=k2, v2,
            // d)). With an odd count there is no default, and a null constant stands in.
            Preconditions.checkArgument(arguments.length >= 3, "switch expect 3 or more " + arguments.length);
            RowExpression defaultValue;
            if (arguments.length % 2 == 0) {
                defaultValue = arguments[arguments.length - 1];
                // Dropping the default makes the remaining array odd-length (x followed by
                // key/value pairs), which the index arithmetic below relies on.
                arguments = Arrays.copyOf(arguments, arguments.length - 1);
            } else {
                defaultValue = RowExpressions.constantNull();
            }
            // 把switch的各个参数转换一下类型，bool转double等等，所以先过滤一次，再转
            RowExpression[] rowExpressions = Arrays.stream(arguments).map(arg -> {
                if (arg.getType().isBool()) {
                    return StdFunctionUtils.castTypeWithSameAttribute(arg, DataTypes.DOUBLE);
                } else {
                    return arg;
                }
            }).collect(Collectors.toList()).toArray(new RowExpression[]{});

            // 如果IF里面的判断值类型不一致的时候，全部都转一下类型，否则若在传递时没有过优化规则各种异常
            RowExpression[] ifArgs = new RowExpression[rowExpressions.length];
            // With five remaining arguments there are 5/2 = 2 value slots, for v1 and v2; the
            // default is left out of the type checks, unlike in if.
            RowExpression[] elements = new RowExpression[rowExpressions.length / 2];
            DataType arrayType = null;
            // Reads from arguments, not from the boolean-cast rowExpressions, so boolean values
            // still count as booleans in the type flags. j = 2, 4, ... picks v1, v2.
            for (int i = 0, j = 2; i < arguments.length / 2; i++, j += 2) {
                elements[i] = arguments[j];
                if (elements[i].getType().isArray()) {
                    arrayType = elements[i].getType();
                }
            }
            // 只有array/list和null时，null返回值需要转成array类型的空值；日期、数字、数组混合时需要转换成string
            boolean needCastNull2Array = needCastNull2Array(elements);
            boolean needCast2String = needCast2String(elements);
            // When only arrays and nulls appear, the null returned for a null x is typed with the
            // array type seen last.
            RowExpression nullValue = needCastNull2Array ? RowExpressions.constantNull(arrayType) : RowExpressions.constantNull();
            RowExpression expression = rowExpressions[0];
            // Odd positions are keys and become eq(x, key); even positions are values. For
            // x,1,a,2,b the result is ifArgs = [x=1, a, x=2, b, default].
            for (int i = 1, j = 0; i < arguments.length; i++, j++) {
                if (i % 2 == 1) {
                    ifArgs[j] = eq(expression, rowExpressions[i]);
                } else {
                    ifArgs[j] = switchCastHelper(needCast2String, needCastNull2Array, rowExpressions[i], arrayType);
                }
            }
            ifArgs[arguments.length - 1] = switchCastHelper(needCast2String, needCastNull2Array, defaultValue, arrayType);
            // 如果一开始需要比较的值为null的话，直接返回NULL
            return RowExpressions.call(StdFunction.IF,
                    RowExpressions.call(StdFunction.ISNULL, rowExpressions[0]),
                    nullValue,
                    StdFunction.call(StdFunction.IFS, ifArgs));
        });

        // Needs at least one argument. The count defaults to 1, also when it is null, and a null
        // text yields "". The text is cast to string and cut from position 1.
        registerFormula("left", (arguments) -> {
            Preconditions.checkArgument(arguments.length >= 1, "left number of formula parameters is incorrect");
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            RowExpression end = RowExpressions.constant(1);
            if (arguments.length > 1) {
                arguments[1] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[1]), RowExpressions.constant(1), arguments[1]);
                end = arguments[1];
            }
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    RowExpressions.constant(""),
                    StdFunction.call(StdFunction.SUBSTRING,
                            StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING),
                            RowExpressions.constant(1),
                            StdFunctionUtils.castTypeWithSameAttribute(end, DataTypes.INT)));
        });

        // No arguments yield 1.0. Every null argument counts as true, so and(null, 0) is and(true,
        // false), which is false cast to DOUBLE.
        registerFormula("and", arguments -> {
            if (arguments.length == 0) {
                return RowExpressions.constantDouble(1.0);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, arguments[i]),
                        RowExpressions.constant(true),
                        arguments[i]
                );
                arguments[i] = cast2Boolean(arguments[i]);
            }
            return cast(StdFunction.call(StdFunction.AND, arguments), DataTypes.DOUBLE);
        });

        // No arguments yield 0.0. As in and, null arguments count as true, so or(null, 0) is true.
        registerFormula("or", arguments -> {
            if (arguments.length == 0) {
                return RowExpressions.constantDouble(0.0);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, arguments[i]),
                        RowExpressions.constant(true),
                        arguments[i]
                );
                arguments[i] = cast2Boolean(arguments[i]);
            }
            return cast(StdFunction.call(StdFunction.OR, arguments), DataTypes.DOUBLE);
        });

        // Needs at least one argument; booleans are cast to double, and the count defaults to 1.
        registerFormula("right", (arguments) -> {
            Preconditions.checkArgument(arguments.length >= 1, "right number of formula parameters is incorrect");
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            RowExpression numChars = RowExpressions.constant(1);
            // The length is measured on the text with its midnight suffix trimmed and cast to
            // string.
            RowExpression charLength = StdFunction.call(StdFunction.CHARLENGTH, StdFunctionUtils.castTypeWithSameAttribute(trimTimestampZero(arguments[0]), DataTypes.STRING));
            if (arguments.length > 1) {
                // null 值默认取 1 个字符
                RowExpression isNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);
                arguments[1] = StdFunction.call(
                        StdFunction.IF,
                        isNull,
                        RowExpressions.constant(1),
                        arguments[1]);
                numChars = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.INT);
            }

            //RIGHT(value, num_chars) 返回一个字符串值中从结尾算起指定数目的字符。
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    RowExpressions.constant(""),
                    StdFunction.call(StdFunction.SUBSTRING,
                            StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING),
                            //数据库函数substring函数起始索引从1开始，相当于JAVA字符串函数substring中0
                            StdFunctionUtils.castTypeWithSameAttribute(
                                    //null值也要处理一下
                                    StdFunction.call(
                                            StdFunction.ADD,
                                            //从result的长度-num_chars的开始切，这样就刚好是后面几位了。
                                            StdFunction.call(StdFunction.MINUS,
                                                    StdFunction.call(StdFunction.NVL, charLength, RowExpressions.constant(0)),
                                                    StdFunction.call(StdFunction.NVL, numChars, RowExpressions.constant(0))), RowExpressions.constant(1)
                                    ), DataTypes.INT),
                            numChars
                    ));
        });

        // Needs exactly one argument; it casts to nullable STRING only, with no trimming or null
        // default.
        registerFormula("tostring", arguments -> {
            Preconditions.checkArgument(arguments.length == 1, "tostring number of formula parameters is incorrect");
            return cast(arguments[0], DataTypes.NULLABLE_STRING);
        });

        // One argument: a boolean is cast to LONG first, then everything is cast to nullable
        // TIMESTAMP. More arguments go through the todate formula via call and a TIMESTAMP cast.
        registerFormula("totimestamp", arguments -> {
            if (arguments.length == 1) {
                if (arguments[0].getType().isBool()) {
                    arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.LONG);
                }
                return cast(arguments[0], DataTypes.NULLABLE_TIMESTAMP);
            }
            return StdFunctionUtils.castTypeWithSameAttribute(call("todate", arguments), DataTypes.TIMESTAMP);
        });

        // No argument returns PI; one argument returns the argument cast to INT times PI, and null
        // stays null.
        registerFormula("pi", arguments -> {
            Preconditions.checkArgument(arguments.length <= 1, "pi number of formula parameters is incorrect");

            if (arguments.length == 0) {
                return StdFunction.call(StdFunction.PI);
            }
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    RowExpressions.constantNull(),
                    StdFunction.call(StdFunction.MULTIPLY,
                            cast(arguments[0], DataTypes.INT),
                            StdFunction.call(StdFunction.PI)));
        });
        // Treats "" like null. The typed null used for that is the last array argument's type, or
        // plain null when there is none. When only arrays and nulls appear, null-typed arguments
        // are also replaced by that typed null so NVL sees one type.
        registerFormula("nvl", arguments -> {
            boolean needCastNull2Array = needCastNull2Array(arguments);
            RowExpression nullValue = RowExpressions.constantNull();
            for(RowExpression argument : arguments) {
                if (argument.getType().isArray()) {
                    nullValue = RowExpressions.constantNull(argument.getType());
                }
            }
            for (int i = 0; i < arguments.length; i++) {
                // 空字符串按空值处理
                if (!DataTypes.isNull(arguments[i].getType())) {
                    arguments[i] = StdFunction.call(
                            StdFunction.IF,
                            StdFunction.call(StdFunction.EQ, arguments[i], RowExpressions.constant("")),
                            nullValue,
                            arguments[i]
                    );
                }
                // 只有数组和空值时，把null类型的参数换成数组类型的空值
                if (needCastNull2Array && arguments[i].getType().isNull()) {
                    arguments[i] = nullValue;
                }
            }
            return StdFunction.call(StdFunction.NVL, arguments);
        });

        // Needs exactly three arguments; only a boolean text is converted, to nullable INT, before
        // the named "mid" call.
        registerFormula("mid", arguments -> {
            Preconditions.checkArgument(arguments.length == 3, "mid number of formula parameters is incorrect");
            if (DataTypes.isBool(arguments[0].getType())) {
                arguments[0] = cast(arguments[0], DataTypes.NULLABLE_INT);
            }
            return RowExpressions.call("mid", arguments);
        });
        registerFormula("customtodouble", arguments -> {
            Preconditions.checkArgument(arguments.length == 1, "customtodouble number of formula parameters is incorrect");
            // A datetime is cast to LONG first and then to DOUBLE; any other type is cast to
            // DOUBLE directly.
            RowExpression real = DataTypes.isDateTime(arguments[0].getType()) ? StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.LONG) : arguments[0];
            return StdFunctionUtils.castTypeWithSameAttribute(real, DataTypes.DOUBLE);
        });
        registerFormula("datedif", arguments -> {
            Preconditions.checkArgument(arguments.length == 3, "datedif expect 3 parameters but found " + arguments.length);
            //第三个参数必须是非空的常量，否则返回null
            if (!(DataTypes.isNull(arguments[2].getType()) || !(arguments[2] instanceof ConstantExpression))) {
                // Only the two dates are adjusted, and the unit at index 2 is left as given.
                for (int i = 0; i < arguments.length - 1; i++) {
                    // 参数是Array数组时默认等于当前时间
                    if (arguments[i].getType().isArray()) {
                        arguments[i] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
                    }
                    //非日期的参数转成日期，null时取当前时间
                    arguments[i] = StdFunction.call(StdFunction.NVL, DataTypes.isDateTime(arguments[i].getType()) ? arguments[i] : cast(arguments[i], DataTypes.NULLABLE_DATE),
                            RowExpressions.constantDate(new Date(System.currentTimeMillis())));
                }//给DATEDIFF方法传参数 DATEDIFF(startDateExp, endDateExp, constantExpression)
                return StdFunction.call(StdFunction.DATEDIFF, arguments);
            } else {
                return RowExpressions.constantNull();
            }
        });

        // Needs exactly two arguments; only an array first argument is changed, to today's date.
        registerFormula("datedelta", arguments -> {
            Preconditions.checkArgument(arguments.length == 2, "datedelta expect 2 parameters but found " + arguments.length);
            if (DataTypes.isArray(arguments[0].getType())) {
                arguments[0] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
            }
            return RowExpressions.call("DATEDELTA", arguments);
        });


        registerFormula("yeardelta", arguments -> {
            Preconditions.checkArgument(arguments.length == 2, "yeardelta expect 2 parameters but found " + arguments.length);
            if (DataTypes.isArray(arguments[0].getType())) {
                arguments[0] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
            }
            return RowExpressions.call("YEARDELTA", arguments);
        });

        registerFormula("todouble", arguments -> {
            if (DataTypes.isDateTime(arguments[0].getType())) {
                return StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, arguments[0]),
                        RowExpressions.constantNull(),
                        RowExpressions.constantDouble(0.0));
            } else if (DataTypes.isArray(arguments[0].getType())) {
                return RowExpressions.constantDouble(0.0);
            } else {
                return StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, arguments[0]),
                        RowExpressions.constantNull(),
                        RowExpressions.call("todouble", arguments));
            }
        });

        registerFormula("casttodouble", arguments -> {
            return cast(arguments[0], DataTypes.NULLABLE_DOUBLE);
        });

        registerFormula("tointeger", arguments -> {
            if (DataTypes.isDateTime(arguments[0].getType())) {
                return RowExpressions.constantLong(0L);
            } else if (DataTypes.isArray(arguments[0].getType())) {
                return RowExpressions.constantLong(0L);
            } else {
                return StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, arguments[0]),
                        RowExpressions.constantLong(0L),
                        RowExpressions.call("tointeger", arguments));
            }
        });

        // Zero, one or two arguments are allowed; no argument reads HOUR of today's date constant,
        // and a null-typed first argument yields null at once.
        registerFormula("hour", arguments -> {
            Preconditions.checkArgument(arguments.length == 0 || arguments.length == 1 || arguments.length == 2, "hour expect 0 or 1 or 2 parameters but found " + arguments.length);
            if (arguments.length == 0) {
                return StdFunction.call(StdFunction.HOUR, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            if (DataTypes.isNull(arguments[0].getType())) {
                return RowExpressions.constantNull();
            }
            if (arguments.length == 1) {
                // A single string is converted by the named todate call, and null stays null;
                // other types are passed straight to HOUR.
                if (DataTypes.isString(arguments[0].getType())) {
                    arguments[0] = StdFunction.call(StdFunction.IF,
                            StdFunction.call(StdFunction.ISNULL, arguments[0]),
                            RowExpressions.constantNull(),
                            RowExpressions.call("todate", arguments[0]));
                }
                return StdFunction.call(StdFunction.HOUR, arguments);
            }

            // Two arguments are trimmed of midnight suffixes, forced to string and parsed together
            // by TOTIMESTAMP.
            for (int i = 0; i < arguments.length; i++) {
                // 如果包含：00:00:00，那么要去掉，否则解析错误
                arguments[i] = trimTimestampZero(arguments[i]);
                if (!DataTypes.isString(arguments[i].getType())) {
                    arguments[i] = cast(arguments[i], DataTypes.NULLABLE_STRING);
                }
            }
            return StdFunction.call(StdFunction.HOUR,
                    StdFunction.call(StdFunction.TOTIMESTAMP, arguments));
        });
        // Same three paths as hour, ending in MINUTE.
        registerFormula("minute", arguments -> {
            Preconditions.checkArgument(arguments.length == 0 || arguments.length == 1 || arguments.length == 2, "minute expect 0 or 1 or 2 parameters but found " + arguments.length);
            if (arguments.length == 0) {
                return StdFunction.call(StdFunction.MINUTE, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            if (DataTypes.isNull(arguments[0].getType())) {
                return RowExpressions.constantNull();
            }
            if (arguments.length == 1) {
                if (DataTypes.isString(arguments[0].getType())) {
                    arguments[0] = StdFunction.call(StdFunction.IF,
                            StdFunction.call(StdFunction.ISNULL, arguments[0]),
                            RowExpressions.constantNull(),
                            RowExpressions.call("todate", arguments[0]));
                }
                return StdFunction.call(StdFunction.MINUTE, arguments);
            }

            for (int i = 0; i < arguments.length; i++) {
                // 如果包含：00:00:00，那么要去掉，否则解析错误
                arguments[i] = trimTimestampZero(arguments[i]);
                if (!DataTypes.isString(arguments[i].getType())) {
                    arguments[i] = cast(arguments[i], DataTypes.NULLABLE_STRING);
                }
            }
            return StdFunction.call(StdFunction.MINUTE,
                    StdFunction.call(StdFunction.TOTIMESTAMP, arguments));
        });
        // Same three paths as hour, ending in SECOND.
        registerFormula("second", arguments -> {
            Preconditions.checkArgument(arguments.length == 0 || arguments.length == 1 || arguments.length == 2, "second expect 0 or 1 or 2 parameters but found " + arguments.length);
            if (arguments.length == 0) {
                return StdFunction.call(StdFunction.SECOND, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            if (DataTypes.isNull(arguments[0].getType())) {
                return RowExpressions.constantNull();
            }
            if (arguments.length == 1) {
                if (DataTypes.isString(arguments[0].getType())) {
                    arguments[0] = StdFunction.call(StdFunction.IF,
                            StdFunction.call(StdFunction.ISNULL, arguments[0]),
                            RowExpressions.constantNull(),
                            RowExpressions.call("todate", arguments[0]));
                }
                return StdFunction.call(StdFunction.SECOND, arguments);
            }

            for (int i = 0; i < arguments.length; i++) {
                // 如果包含：00:00:00，那么要去掉，否则解析错误
                arguments[i] = trimTimestampZero(arguments[i]);
                if (!DataTypes.isString(arguments[i].getType())) {
                    arguments[i] = cast(arguments[i], DataTypes.NULLABLE_STRING);
                }
            }
            return StdFunction.call(StdFunction.SECOND,
                    StdFunction.call(StdFunction.TOTIMESTAMP, arguments));
        });

        // A boolean first argument is cast to double; a second argument is forced to boolean, and
        // null becomes false.
        registerFormula("numto", arguments -> {
            arguments[0] = castBool2Double(arguments[0]);
            if (arguments.length == 2) {
                arguments[1] = StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, arguments[1]),
                        RowExpressions.constant(false),
                        arguments[1]
                );
                arguments[1] = cast2Boolean(arguments[1]);
            }
            return RowExpressions.call("numto", arguments);
        });

        // One argument: null yields null, and an array means today's date. Zero or two or more
        // arguments go through todatefuc, with call lowercasing the mixed-case name, then a DATE
        // cast; a null result yields null.
        registerFormula("day", arguments -> {
            if (arguments.length == 1) {
                RowExpression isNull = StdFunction.call(StdFunction.ISNULL, arguments[0]);
                if (arguments[0].getType().isArray()) {
                    return StdFunction.call(StdFunction.IF,
                            isNull,
                            RowExpressions.constantNull(),
                            RowExpressions.call("day", RowExpressions.constantDate(new Date(System.currentTimeMillis()))));
                } else {
                    return StdFunction.call(StdFunction.IF,
                            isNull,
                            RowExpressions.constantNull(),
                            RowExpressions.call("day", arguments));
                }
            } else {
                RowExpression todateFuc = call("todateFuc", arguments);
                todateFuc = cast(todateFuc, DataTypes.NULLABLE_DATE);
                return RowExpressions.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, todateFuc),
                        RowExpressions.constantNull(),
                        RowExpressions.call("day", todateFuc));
            }
        });

        // Needs exactly three arguments; an array in the first position becomes 1, and arrays
        // elsewhere become 0.
        registerFormula("date", arguments -> {
            Preconditions.checkArgument(arguments.length == 3, "date expect 3 parameters but found " + arguments.length);
            if (arguments[0].getType().isArray()) {
                arguments[0] = RowExpressions.constant(1);
            }
            for (int i = 1; i < arguments.length; i++) {
                if (arguments[i].getType().isArray()) {
                    arguments[i] = RowExpressions.constant(0);
                }
            }
            return RowExpressions.call("date", arguments);
        });

        // Needs exactly three arguments; any array argument becomes the constant 0.
        registerFormula("time", arguments -> {
            Preconditions.checkArgument(arguments.length == 3, "time expect 3 parameters but found " + arguments.length);
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i].getType().isArray()) {
                    arguments[i] = RowExpressions.constant(0);
                }
            }
            return RowExpressions.call("time", arguments);
        });

        registerFormula("days360", arguments -> {
            // Reads indexes 0 and 1 without a length check, so fewer than two arguments end in an
            // array index error.
            for (int i = 0; i < 2; i++) {
                if (arguments[i].getType().isArray()) {
                    arguments[i] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
                }
            }

            if (arguments.length == 3) {
                // The third argument becomes a boolean that is true when its upper-cased string
                // form equals "TRUE", so "true" and a boolean true both match.
                RowExpression isTrue = eq(RowExpressions.call("upper", cast(arguments[2], DataTypes.NULLABLE_STRING)), RowExpressions.constant("TRUE"));
                return RowExpressions.call("days360", arguments[0], arguments[1], isTrue);
            }
            return RowExpressions.call("days360", arguments);
        });

        // No arguments yield null; a non-boolean is cast to nullable BOOL before NOT.
        registerFormula("not", args -> {
            if (args.length == 0) {
                return RowExpressions.constantNull();
            }
            if (!DataTypes.isBool(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_BOOL);
            }
            return StdFunction.call(StdFunction.NOT, args);
        });

        registerFormula("in", arguments -> {
            int length = arguments.length;
            RowExpression result = RowExpressions.constant(false);
            // Each pass takes up to CHUNK_SIZE candidates, puts the tested value in front and ORs
            // an IN over that chunk onto result. With only the tested value the loop does not run,
            // and the result is the false seed.
            for (int i = 1; i < length; i += CHUNK_SIZE) {
                int endIndex = Math.min(i + CHUNK_SIZE, length);
                RowExpression[] newArray = Arrays.copyOfRange(arguments, i, endIndex);
                RowExpression[] finalArray = new RowExpression[newArray.length + 1];
                finalArray[0] = arguments[0];
                System.arraycopy(newArray, 0, finalArray, 1, newArray.length);
                result = StdFunction.call(
                        StdFunction.OR,
                        StdFunction.call(StdFunction.IN, finalArray),
                        result
                );
            }
            return result;
        });

        // Needs exactly three arguments; arrays become today for the dates and "d" for the unit.
        // As in datedif, a unit that is null-typed or not a ConstantExpression yields null.
        registerFormula("datesubdate", arguments -> {
            Preconditions.checkArgument(arguments.length == 3, "datesubdate expect 3 parameters but found " + arguments.length);
            for (int i = 0; i < 2; i++) {
                if (arguments[i].getType().isArray()) {
                    arguments[i] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
                }
            }
            if (arguments[2].getType().isArray()) {
                arguments[2] = RowExpressions.constant("d");
            }
            if (!(DataTypes.isNull(arguments[2].getType()) || !(arguments[2] instanceof ConstantExpression))) {
                return RowExpressions.call("datesubdate", arguments);
            } else {
                return RowExpressions.constantNull();
            }
        });

        // A pattern of "*" yields null rather than reaching the named regexp call.
        registerFormula("regexp", arguments -> {
            Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, "regexp expect 2 or 3 parameters but found " + arguments.length);
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.EQ, arguments[1], RowExpressions.constant("*")),
                    RowExpressions.constantNull(),
                    RowExpressions.call("regexp", arguments));
        });
        // Needs exactly one argument; a boolean is measured as a double.
        registerFormula("len", arguments -> {
            Preconditions.checkArgument(arguments.length == 1, "len expect `1` parameters but found " + arguments.length);
            arguments[0] = castBool2Double(arguments[0]);
            return RowExpressions.call("len", arguments);
        });

        // Needs exactly one argument; an array is replaced by today's date.
        registerFormula("dayvalue", arguments -> {
            Preconditions.checkArgument(arguments.length == 1, "dayvalue expect `1` parameters but found " + arguments.length);
            if (arguments[0].getType().isArray()) {
                return RowExpressions.call("dayvalue", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            return RowExpressions.call("dayvalue", arguments);
        });

        // Needs exactly one argument; an array is replaced by today's date before the named call.
        registerFormula("datetonumber", arguments -> {
            Preconditions.checkArgument(arguments.length == 1, "datetonumber expect `1` parameters but found " + arguments.length);
            if (arguments[0].getType().isArray()) {
                return RowExpressions.call("datetonumber", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
            }
            return RowExpressions.call("datetonumber", arguments);
        });

        // No arity check; an array first argument becomes today's date.
        registerFormula("monthdelta", arguments -> {
            if (arguments[0].getType().isArray()) {
                arguments[0] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
            }
            return RowExpressions.call("monthdelta", arguments);
        });

        // Wraps the raw arguments in a RowExpressionAddition node, with no casts or null handling.
        registerFormula("__addition", (args) -> {
            return new RowExpressionAddition(args);
        });
    }

    /**
     * 如果内容带有 00:00:00 要把00:00:00去掉，否则会解析为24时
     */
    RowExpression trimTimestampZero(RowExpression timestamp) {
        // Only TIMESTAMP-typed expressions change, becoming an IF whose true branch is a string;
        // other types, DATE included, pass through. A value whose text ends in " 00:00:00" loses
        // that suffix.
        if (DataTypes.isTimestamp(timestamp.getType())) {
            return StdFunction.call(
                    StdFunction.IF,
                    StdFunction.call(StdFunction.ENDWITH, cast(timestamp, DataTypes.NULLABLE_STRING), RowExpressions.constant("00:00:00")),
                    StdFunction.call(StdFunction.REPLACE, cast(timestamp, DataTypes.NULLABLE_STRING), RowExpressions.constant(" 00:00:00"), RowExpressions.constant("")),
                    timestamp
            );
        } else {
            return timestamp;
        }
    }

    RowExpression trimDoubleZero(RowExpression doubleExp) {
        // Only DOUBLE-typed expressions change; when the string form ends in ".0", every ".0" is
        // removed from it, so 5.0 becomes "5".
        if (DataTypes.isDouble(doubleExp.getType())) {
            return StdFunction.call(
                    StdFunction.IF,
                    StdFunction.call(StdFunction.ENDWITH, cast(doubleExp, DataTypes.NULLABLE_STRING), RowExpressions.constant(".0")),
                    StdFunction.call(StdFunction.REPLACE, cast(doubleExp, DataTypes.NULLABLE_STRING), RowExpressions.constant(".0"), RowExpressions.constant("")),
                    doubleExp
            );
        } else {
            return doubleExp;
        }
    }

    @Override
    public void registerFormula(String formula, Function<RowExpression[], RowExpression> function) {
        // A name may be registered only once; unregisterFormula must run before it can be
        // replaced.
        Preconditions.checkArgument(!implementor.containsKey(formula), BIFunctionTranslator.class.getSimpleName() + "has contained " + formula);
        implementor.put(formula, new LambdaFunction() {
            @Override
            public RowExpression apply(RowExpression[] rowExpressions) {
                // The user lambda runs first. Only a BiCustomFormula result that reports itself
                // foldable is evaluated with ConstantFolding, using a fresh counter each time;
                // every other result is returned as built.
                RowExpression rowExpression = function.apply(rowExpressions);
                if (rowExpression instanceof BiCustomFormula) {
                    if (rowExpression.foldable()) {
                        AtomicInteger count = new AtomicInteger(0);
                        return ConstantFolding.eval(rowExpression, count);
                    }
                }
                return rowExpression;
            }
        });
    }

    @Override
    public void registerFormulaClass(String formulaClassName, Class formulaClass) {
        // Rejects a second class for the same name instead of overwriting the first.
        Preconditions.checkArgument(!customNameClassMap.containsKey(formulaClassName), BIFunctionTranslator.class.getSimpleName() + "has contained " + formulaClassName);
        customNameClassMap.put(formulaClassName, formulaClass);
    }

    @Override
    public Function<RowExpression[], RowExpression> getFormulaFunction(String formula) {
        // Unlike call, an unknown name here fails the precondition rather than falling back to a
        // plain named call.
        Preconditions.checkArgument(implementor.containsKey(formula), BIFunctionTranslator.class.getSimpleName() + "has not contained " + formula);
        return implementor.get(formula);
    }

    @Override
    public void unregisterFormula(String formula) {
        // Removing an unknown name only logs a warning; afterwards call emits a plain named call
        // for it.
        Function<RowExpression[], RowExpression> remove = implementor.remove(formula);
        if (remove == null) {
            LOGGER.warn("The function want to remove:{} is not in list", formula);
        }
    }

    @Override
    public Class getCustFormulaForName(String formulaClassName) {
        // An unknown name yields null from the map.
        return customNameClassMap.get(formulaClassName);
    }

    public final RowExpression lambdaCall(Function<RowExpression[], RowExpression> function, RowExpression... args) {
        // Helpers such as the casts, comparisons and logic combinators build their trees inside
        // this SmartLambdaBuilder wrapper and not directly.
        return SmartLambdaBuilder.build((SmartLambdaBuilder.SmartLambdaProcess) arguments -> {
            return function.apply(arguments);
        }, args);
    }

    private RowExpression castBool2Double(RowExpression expression) {
        // Only a boolean changes, to nullable DOUBLE; most formulas above use this so true and
        // false take part as numbers.
        return lambdaCall(args -> {
            if (DataTypes.isBool(args[0].getType())) {
                return cast(args[0], DataTypes.NULLABLE_DOUBLE);
            }
            return args[0];
        }, expression);
    }

    /**
     * 布尔和数字都转成可空的double，其它类型原样返回
     */
    private RowExpression castNumBool2Double(RowExpression expression) {
        // Used by createArray so numeric and boolean elements share one DOUBLE type.
        return lambdaCall(args -> {
            if (DataTypes.isBool(args[0].getType()) || DataTypes.isNumber(args[0].getType())) {
                return cast(args[0], DataTypes.NULLABLE_DOUBLE);
            } else {
                return args[0];
            }
        }, expression);
    }

    /**
     * 日期、数字、数组两两混合，或者全部为空时，需要把所有的值都转成字符串
     */
    private boolean needCast2String(RowExpression... expressions) {
        // True when any two of datetime, number and array appear together, or when every type is
        // the null type. An empty input also returns true, since onlyNull starts true. Strings do
        // not count: [int, date] gives true, [string, int] gives false.
        boolean hasDateTime = false;
        boolean hasNumber = false;
        boolean hasArray = false;
        boolean hasNull = false;
        boolean onlyNull = true;
        for (RowExpression expression : expressions) {
            if (!expression.getType().isNull()) {
                onlyNull = false;
            }
            if (expression.getType().isNumber()) {
                hasNumber = true;
            }
            if (DataTypes.isDateTime(expression.getType())) {
                hasDateTime = true;
            }
            if (DataTypes.isArray(expression.getType())) {
                hasArray = true;
            }
            if (DataTypes.isNull(expression.getType())) {
                hasNull = true;
            }
        }
        return ((hasDateTime && hasNumber) || (hasDateTime && hasArray) ||
                (hasArray && hasNumber)) || onlyNull;
    }

    private boolean needCastNull2Array(RowExpression... expressions) {
        // True only when at least one array appears and everything else is null-typed: [array,
        // null] gives true, [array, string] false, [null] false.
        boolean hasArray = false;
        boolean onlyArrayOrNull = true;
        for (RowExpression expression : expressions) {
            if (!expression.getType().isNull() && !expression.getType().isArray()) {
                onlyArrayOrNull = false;
            }
            if (DataTypes.isArray(expression.getType())) {
                hasArray = true;
            }
        }
        return hasArray && onlyArrayOrNull;
    }

    /**
     * Leaves booleans unchanged and casts every other type to nullable BOOL.
     */
    private RowExpression cast2Boolean(RowExpression expression) {
        return lambdaCall(args -> {
            if (!DataTypes.isBool(args[0].getType())) {
                return cast(args[0], DataTypes.NULLABLE_BOOL);
            }
            return args[0];
        }, expression);
    }

    /**
     * Both sides are forced to boolean and nulls count as true before AND; this differs from the
     * and override, which returns a SpiderAnd.
     */
    public RowExpression andFunction(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            arguments[0] = cast2Boolean(arguments[0]);
            arguments[1] = cast2Boolean(arguments[1]);
            return StdFunction.call(StdFunction.AND,
                    StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constant(true)),
                    StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constant(true))
            );
        }, left, right);

    }

    @Override
    public RowExpression and(RowExpression left, RowExpression right) {
        // Returns a SpiderAnd node; andClass reports that same class.
        return new SpiderAnd(left, right);
    }

    /**
     * Both sides are forced to boolean and nulls count as false before OR, so a null operand
     * cannot make the result true.
     */
    public RowExpression orFunction(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            arguments[0] = cast2Boolean(arguments[0]);
            arguments[1] = cast2Boolean(arguments[1]);
            return StdFunction.call(StdFunction.OR,
                    StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constant(false)),
                    StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constant(false))
            );
        }, left, right);
    }

    @Override
    public RowExpression or(RowExpression left, RowExpression right) {
        // Dispatches on the declared nullability of each side: a non-nullable side gets no null
        // check. When a nullable side is null at runtime, the whole OR yields null, even if the
        // other side is true.
        if (!DataTypes.isNullable(left.getType())) {
            if (!DataTypes.isNullable(right.getType())) {
                return lambdaCall(args -> {
                    return StdFunction.call(StdFunction.OR, cast2Boolean(args[0]), cast2Boolean(args[1]));
                }, left, right);
            } else {
                //（right == null）ret null
                return lambdaCall(arguments -> {
                    return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[1]), RowExpressions.constantNull(),
                            StdFunction.call(StdFunction.OR, cast2Boolean(arguments[0]), cast2Boolean(arguments[1])));
                }, left, right);
            }
        } else {
            if (!DataTypes.isNullable(right.getType())) {
                return lambdaCall(arguments -> {
                    return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]),
                            RowExpressions.constantNull(), StdFunction.call(StdFunction.OR, cast2Boolean(arguments[0]),
                                    cast2Boolean(arguments[1])));
                }, left, right);
            } else {
                //2个字段都可能为null，任一为null就返回null
                return lambdaCall(arguments -> {
                    return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]),
                            RowExpressions.constantNull(),
                            StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[1]),
                                    RowExpressions.constantNull(),
                                    StdFunction.call(StdFunction.OR, cast2Boolean(arguments[0]), cast2Boolean(arguments[1]))));
                }, left, right);
            }
        }
    }

    @Override
    public RowExpression not(RowExpression expression) {
        // A non-boolean operand is cast to nullable BOOL first.
        if (!DataTypes.isBool(expression.getType())) {
            expression = cast(expression, DataTypes.NULLABLE_BOOL);
        }
        return StdFunction.call(StdFunction.NOT, expression);
    }

    @Override
    public RowExpression eq(RowExpression left, RowExpression right) {
        // A matching EQ strategy builds the comparison; otherwise a plain EQ is emitted.
        Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.EQ.getStrategy()
                .find(left, right);
        if (formulaStrategy.isPresent()) {
            return formulaStrategy.get().call(left, right);
        }
        return StdFunction.call(StdFunction.EQ, left, right);
    }

    @Override
    public RowExpression ne(RowExpression left, RowExpression right) {
        // Built as NOT(eq), so it shares every EQ strategy.
        return StdFunction.call(StdFunction.NOT, eq(left, right));
    }

    @Override
    public RowExpression gt(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            // Both sides typed as the null type give a constant, the same one the runtime IF below
            // would produce; the four comparisons follow this pattern, with false here and in lt,
            // and true in gte and lte.
            if (DataTypes.isNull(arguments[0].getType()) && DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constant(false);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            RowExpression rightIsNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);

            // IF（left == null, false,IF(right == null, true, left > right)） 如果left=Null 就返回false 如果right = null 就返回true
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    RowExpressions.constant(false),
                    StdFunction.call(StdFunction.IF,
                            rightIsNull,
                            RowExpressions.constant(true),
                            StdFunction.call(StdFunction.GT, arguments[0], arguments[1])));
        }, left, right);
    }

    @Override
    public RowExpression gte(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            // Both null-typed gives true, which matches the runtime branch for two null values.
            if (DataTypes.isNull(arguments[0].getType()) && DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constant(true);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            RowExpression rightIsNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);
            //IF（left == null, IF(right == null, true, false),IF(right == null, true, left >= right)） 如果left=Null ，right为null就返回true,right不为null 就返回false，如果right = null 就返回true
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    StdFunction.call(StdFunction.IF, rightIsNull,
                            RowExpressions.constant(true),
                            RowExpressions.constant(false)),
                    StdFunction.call(StdFunction.IF,
                            rightIsNull,
                            RowExpressions.constant(true),
                            StdFunction.call(StdFunction.GTE, arguments[0], arguments[1])));
        }, left, right);
    }

    @Override
    public RowExpression createArray(RowExpression... args) {
        // Numbers and booleans are cast to DOUBLE in place, then "@createarray" gets the whole
        // array.
        for (int i = 0; i < args.length; i++) {
            args[i] = castNumBool2Double(args[i]);
        }
        return RowExpressions.call("@createarray", args);
    }

    @Override
    public RowExpression lt(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            // Both null-typed gives false, matching the runtime branch for two null values.
            if (DataTypes.isNull(arguments[0].getType()) && DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constant(false);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            RowExpression rightIsNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);
            //IF（left == null, IF(right == null, false, true),IF(right == null, false, left < right)） 如果left=Null ，right为null就返回false,right不为null 就返回true，如果right = null 就返回false
            return StdFunction.call(
                    StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    StdFunction.call(StdFunction.IF,
                            rightIsNull,
                            RowExpressions.constant(false),
                            RowExpressions.constant(true)),
                    StdFunction.call(StdFunction.IF,
                            rightIsNull,
                            RowExpressions.constant(false),
                            StdFunction.call(StdFunction.LT, arguments[0], arguments[1])));
        }, left, right);
    }

    @Override
    public RowExpression lte(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            // Both null-typed gives true, matching the runtime branch, where a null left side
            // yields true.
            if (DataTypes.isNull(arguments[0].getType()) && DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constant(true);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            RowExpression rightIsNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);
            //IF（left == null, true,IF(right == null, false, left <= right)） 如果left=Null 就返回true，如果right = null 就返回false
            return StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    RowExpressions.constant(true),
                    StdFunction.call(StdFunction.IF,
                            rightIsNull,
                            RowExpressions.constant(false),
                            StdFunction.call(StdFunction.LTE, arguments[0], arguments[1])));
        }, left, right);
    }

    @Override
    public RowExpression add(RowExpression left, RowExpression right) {
        // Unlike minus, the fallback ADD gets its operands without NVL, so nulls reach ADD
        // unchanged.
        Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.ADD.getStrategy()
                .find(left, right);
        if (formulaStrategy.isPresent()) {
            return formulaStrategy.get().call(left, right);
        }
        return StdFunction.call(StdFunction.ADD, left, right);
    }

    @Override
    public RowExpression minus(RowExpression left, RowExpression right) {
        Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.MINUS.getStrategy()
                .find(left, right);
        if (formulaStrategy.isPresent()) {
            return formulaStrategy.get().call(left, right);
        }
        // Without a strategy both operands default to 0, so minus(null, 3) builds 0 - 3 = -3.
        return StdFunction.call(StdFunction.MINUS, StdFunction.call(StdFunction.NVL, left, RowExpressions.constant(0)), StdFunction.call(StdFunction.NVL, right, RowExpressions.constant(0)));
    }

    @Override
    public RowExpression divide(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            // Nulls count as 0.0. Only 0/0 yields a typed null; a non-zero value divided by 0
            // still reaches DIVIDE.
            RowExpression num1 = StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constantDouble(0.0));
            RowExpression num2 = StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constantDouble(0.0));
            RowExpression result = StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.AND,
                            StdFunction.call(StdFunction.EQ, num1, RowExpressions.constant(0)),
                            StdFunction.call(StdFunction.EQ, num2, RowExpressions.constant(0))),
                    RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE),
                    StdFunction.call(StdFunction.DIVIDE, num1, num2));
            if (result.getType().isDouble()) {
                result = StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.EQ, result, RowExpressions.constant(0)),
                        RowExpressions.defaultConstant(DataTypes.DOUBLE),
                        result
                );
            }
            return result;
        }, left, right);
    }

    @Override
    public RowExpression mod(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            // A null-typed operand yields null at build time; otherwise booleans become double
            // before the runtime checks.
            if (arguments[0].getType().isNull() || arguments[1].getType().isNull()) {
                return RowExpressions.constantNull();
            }
            arguments[0] = castBool2Double(arguments[0]);
            arguments[1] = castBool2Double(arguments[1]);
            // A null operand or a divisor equal to 0 yields null and keeps MOD from being reached.
            RowExpression nullExpression = RowExpressions.call(
                    StdFunction.OR,
                    StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    StdFunction.call(StdFunction.ISNULL, arguments[1]),
                    //如果左边或右边为NULL，除数为0也是直接返回null
                    eq(arguments[1], RowExpressions.constant(0)));
            RowExpression result = StdFunction.call(StdFunction.IF,
                    nullExpression,
                    RowExpressions.constantNull(),
                    StdFunction.call(StdFunction.MOD, arguments[0], arguments[1]));

            // The sign is made to follow the dividend by checking result times dividend: if MOD
            // gave 2 for (-7, 3), the product -14 is below 0 and the result becomes -2.
            return RowExpressions.call(StdFunction.IF,
                    StdFunction.call(StdFunction.ISNULL, result),
                    RowExpressions.constantNull(),
                    RowExpressions.call(
                            StdFunction.IF,
                            // 结果与被除数异号时取反
                            gte(multiply(result, arguments[0]), RowExpressions.constant(0)),
                            result,
                            multiply(result, RowExpressions.constant(-1))));
        }, left, right);
    }

    @Override
    public RowExpression power(RowExpression left, RowExpression right) {
        // Booleans on either side are cast to DOUBLE; nulls are passed on unchanged.
        return StdFunction.call(StdFunction.POWER, castBool2Double(left), castBool2Double(right));
    }

    @Override
    public RowExpression negative(RowExpression rowExpression) {
        return StdFunction.call(StdFunction.NEGATIVE, rowExpression);
    }

    @Override
    public RowExpression positive(RowExpression rowExpression) {
        // Emits the named "@positive" call, with no casts.
        return RowExpressions.call("@positive", rowExpression);
    }

    @Override
    public RowExpression multiply(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            // Two INT operands are cast to DOUBLE first, so the product is computed as DOUBLE: 3 *
            // 4 yields 12.0. Nulls count as 0 on either side.
            if (DataTypes.isInt(arguments[0].getType()) && DataTypes.isInt(arguments[1].getType())) {
                arguments[0] = cast(arguments[0], DataTypes.NULLABLE_DOUBLE);
                arguments[1] = cast(arguments[1], DataTypes.NULLABLE_DOUBLE);
            }
            RowExpression rowExpression = StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constant(0)), StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constant(0)));
            if (rowExpression.getType().isDouble()) {
                rowExpression = StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)),
                        RowExpressions.defaultConstant(DataTypes.DOUBLE),
                        rowExpression
                );
            }
            return rowExpression;
        }, left, right);
    }

    @Override
    public RowExpression cast(RowExpression src, DataType desType) {
        // The target is always made nullable, so cast(x, INT) and cast(x, NULLABLE_INT) build the
        // same tree.
        desType = DataTypes.createNullable(desType);
        if (src.getType().equals(desType)) {
            return src;
        }
        // A default constant of the target type is passed in place of a second operand, so the
        // CAST strategy lookup can see the target type.
        Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.CAST.getStrategy().find(src, RowExpressions.defaultConstant(desType));
        if (formulaStrategy.isPresent()) {
            return formulaStrategy.get().call(src, RowExpressions.defaultConstant(desType));
        }
        // The fallback CAST gets the target type as its string name.
        return StdFunction.call(StdFunction.CAST, src, RowExpressions.constant(desType.toString()));
    }

    @Override
    public RowExpression call(String funcName, RowExpression... args) {
        // The name is lowercased only for the lookup; an unregistered name is emitted as a plain
        // call with its original spelling.
        LambdaFunction functionSupplier = implementor.get(funcName.toLowerCase());
        if (functionSupplier == null) {
            return RowExpressions.call(funcName, args);
        }
        return functionSupplier.lambdaCall(args);
    }

    @Override
    public Class<? extends RowExpression> andClass() {
        return SpiderAnd.class;
    }

    /**
     * 在switch，if的时候，按需转成字符串，或把空值转成数组类型的空值
     */
    private RowExpression switchCastHelper(
            boolean needCast2String,
            boolean needCastNull2Array,
            RowExpression arg,
            DataType arrayType) {
        if (needCast2String) {
            return cast(arg, DataTypes.NULLABLE_STRING);
        }
        // Only null-typed arguments are retyped, to the array type the caller found; other values
        // pass through.
        if (needCastNull2Array && arg.getType().isNull()) {
            return RowExpressions.constantNull(arrayType);
        }
        return arg;
    }
}
