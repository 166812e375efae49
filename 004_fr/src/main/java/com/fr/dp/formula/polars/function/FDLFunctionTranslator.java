/*
 * Builds row-expression trees for the formula language's functions and operators from the
 * library's StdFunction calls and named function calls. The constructor runs init, which fills a
 * map from lowercase function name to a lambda. call() looks up the lowercased name, runs the
 * matching lambda, or falls back to a plain named call. Most lambdas first reshape their argument
 * array in place: they cast booleans to doubles, trim zero time or decimal parts and swap
 * null-typed values for typed nulls. They then wrap the result in IF guards that give a typed null
 * on null or out-of-range input, and reuse the operator helpers (cast, eq, compare, and/or,
 * arithmetic) defined further down. Registration rejects duplicate names, so each name can be
 * registered only once per instance.
 */
package com.fr.dp.formula.polars.function;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.formula.exception.FormulaErrorCode;
import com.fr.dp.formula.polars.AbsFunctionTranslator;
import com.fr.dp.formula.polars.DataTypesHelper;
import com.fr.dp.formula.polars.function.custom.FdlDateDiff;
import com.fr.dp.formula.polars.function.custom.FdlNOW;
import com.fr.dp.formula.polars.function.custom.FdlTODAY;
import com.fr.dp.formula.polars.function.custom.RegexpSubstr;
import com.fr.dp.formula.polars.function.custom.UUID;
import com.fr.dp.formula.polars.function.strategy.FDLFormulaStrategies;
import com.fr.dp.formula.polars.strategy.FormulaStrategy;
import com.fr.dp.log.DPLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class FDLFunctionTranslator extends AbsFunctionTranslator {

    public static final String FDL_TRANSLATOR_NAME = "FDLTranslator".toLowerCase();

    private final DPLogger LOGGER = DPLogger.getLogger();

    /**
     * Lambdas keyed by function name. call() lowercases the name before lookup, so only lowercase
     * keys can be reached through call(); getFormulaFunction and unregisterFormula use the key
     * exactly as given.
     */
    private final Map<String, LambdaFunction> implementor = new HashMap<>();

    /**
     * Custom function classes keyed by name. Only registerFormulaClass adds to it, and
     * getCustFormulaForName returns null for names that are absent.
     */
    private final Map<String, Class> customNameClassMap = new HashMap<>();

    public FDLFunctionTranslator() {
        // The map must be full before any call() lookup, so init runs here rather than lazily.
        init();
    }

    /**
     * Every registerFormula call below fails its precondition on a name that is already present,
     * so calling init a second time on the same instance fails at the first entry, "if".
     */
    public void init() {

        // Takes condition, then-branch and else-branch. The branches are made type-compatible
        // before the IF is built, and a null-typed branch is swapped for a null constant typed
        // like the other branch.
        registerFormula("if", arguments -> {
            Preconditions.checkArgument(arguments.length == 3, "if expect 3 parameters but found " + arguments.length);
            for (int i = 1; i < arguments.length; i++) {
                // Date-like branches are widened to TIMESTAMP so that a DATE branch and a
                // TIMESTAMP branch end up with the same type.
                if (DataTypes.isDateTime(arguments[i].getType())) {
                    // 日期类的分支统一转为TIMESTAMP
                    arguments[i] = cast(arguments[i], DataTypes.TIMESTAMP);
                }
            }
            // getNullType takes the nullable type of the first branch that is not null-typed. For
            // if(c, null, 5) the null branch becomes a null constant of 5's nullable type; if both
            // branches are null it falls back to NULLABLE_STRING.
            RowExpression nullType = getNullType(arguments[1], arguments[2]);
            for (int i = 1; i < arguments.length; i++) {
                // null改成string
                arguments[i] = arguments[i].getType().isNull() ? nullType : arguments[i];
            }
            // null, false, true
            arguments[0] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]),
                    RowExpressions.constant(false), cast2Boolean(arguments[0]));
            // At this point the condition has become IF(ISNULL(c), false, boolean(c)), so a null
            // condition selects the else branch and never yields null.
            return StdFunction.call(StdFunction.IF, arguments);
        });

        // Delegates to the private varargs and(), which folds the arguments into nested IFs from
        // right to left.
        registerFormula("and", arguments -> {
            Preconditions.checkArgument(arguments.length > 0, "and expect 1 or more parameters but found " + arguments.length);
            return and(arguments);
        });

        // Delegates to the private varargs or(), which keeps null results where an operand is
        // null.
        registerFormula("or", arguments -> {
            Preconditions.checkArgument(arguments.length > 0, "or expect 1 or more parameters but found " + arguments.length);
            return or(arguments);
        });

        // Arguments are the tested value, then case/value pairs, then an optional default. An even
        // count means the last argument is the default; an odd count means there is no default and
        // it becomes null.
        registerFormula("switch", arguments -> {
            Preconditions.checkArgument(arguments.length >= 3, "switch expect 3 or more parameters but found " + arguments.length);
            RowExpression defaultValue;
            // Example: switch(x, 1, "a", 2, "b", "z") has 6 arguments, so "z" is the default and
            // the array is cut to 5, ending with "b".
            if (arguments.length % 2 == 0) {
                defaultValue = arguments[arguments.length - 1];
                arguments = Arrays.copyOf(arguments, arguments.length - 1);
            } else {
                defaultValue = RowExpressions.constantNull();
            }
            // Collects every result value plus the default so getNullType can pick one shared type
            // for null results. With 5 arguments there are 5/2+1 = 3 slots: arguments[2],
            // arguments[4] and the default.
            RowExpression[] elements = new RowExpression[arguments.length / 2 + 1];
            int jx = 2;
            for (int ix = 0; ix < elements.length - 1; ix++) {
                elements[ix] = arguments[jx];
                jx += 2;
            }
            elements[elements.length - 1] = defaultValue;
            RowExpression nullType = getNullType(elements);
            // Builds IFS(cond1, val1, cond2, val2, ..., default). The length equals the trimmed
            // argument count because the tested value at index 0 is replaced by the trailing
            // default slot.
            RowExpression[] ifArgs = new RowExpression[arguments.length];
            // i walks the trimmed arguments from 1 while j fills ifArgs from 0. Odd i are case
            // values, which become equality tests against arguments[0]; even i are results. For 5
            // arguments this gives eq(x,1), "a", eq(x,2), "b".
            for (int i = 1, j = 0; i < arguments.length; i++, j++) {
                if (i % 2 == 1) {
                    // eq gives a constant false when the types do not match and a constant null
                    // when either side is null-typed, so such cases never match at run time.
                    ifArgs[j] = eq(arguments[0], arguments[i]);
                } else {
                    // null改成string
                    ifArgs[j] = arguments[i].getType().isNull() ? nullType : arguments[i];
                }
            }
            // The last slot is the default. When no default was given it is a null constant typed
            // like the first non-null result.
            ifArgs[arguments.length - 1] = defaultValue.getType().isNull() ? nullType : defaultValue;
            return StdFunction.call(StdFunction.IFS, ifArgs);
        });

        registerFormula("char", args -> {
            Preconditions.checkArgument(args.length == 1, "char expect 1 parameters but found " + args.length);
            // The code point is cast to INT with castTypeWithSameAttribute before CHAR is applied.
            return StdFunction.call(StdFunction.CHAR, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.INT));
        });

        registerFormula("code", args -> {
            Preconditions.checkArgument(args.length == 1, "code expect 1 parameters but found " + args.length);
            // An empty string gives null instead of being passed to ASCII.
            RowExpression eqEmpty = StdFunction.call(StdFunction.EQ, args[0], RowExpressions.constant(""));
            return StdFunction.call(StdFunction.IF, eqEmpty, RowExpressions.constantNull(), StdFunction.call(StdFunction.ASCII, args));
        });

        // Null counts as an empty string while joining. Only when every argument is null does the
        // result become a null string: concatenate(null, "a") gives "a", and concatenate(null,
        // null) gives null.
        registerFormula("concatenate", args -> {
            Preconditions.checkArgument(args.length > 0, "concatenate expect 1 or more parameters but found " + args.length);

            RowExpression[] nullJudgeArgs = new RowExpression[args.length];

            for (int i = 0; i < args.length; i++) {
                // Booleans become doubles and timestamps at midnight lose their time part before
                // they are turned into text, so both join in their short form.
                args[i] = castBool2Double(args[i]);
                args[i] = trimTimestampZero(args[i]);
                //1、参数全部为null时返回null
                nullJudgeArgs[i] = StdFunction.call(StdFunction.ISNULL, args[i]);
                //2、null 和 '' 相同，所以先把null给变成''，然后polars再跟''拼接
                args[i] = StdFunction.call(StdFunction.NVL, args[i], RowExpressions.constant(""));
            }

            // The AND over the per-argument ISNULL flags is true only when all arguments were
            // null, and this is checked against the values before NVL replaced them.
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.AND, nullJudgeArgs), RowExpressions.constantNull(DataTypes.NULLABLE_STRING), StdFunction.call(StdFunction.CONCAT, args));
        });

        // Both arguments have booleans turned into doubles so they join the string test as
        // numbers.
        registerFormula("startwith", args -> {
            Preconditions.checkArgument(args.length == 2, "startwith expect 1 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
            }
            return StdFunction.call(StdFunction.STARTWITH, args);
        });

        registerFormula("endwith", args -> {
            Preconditions.checkArgument(args.length == 2, "endwith expect 2 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
            }
            return StdFunction.call(StdFunction.ENDWITH, args);
        });

        // A null on either side gives a null boolean, so the named exact function only sees two
        // non-null values after the boolean-to-double cast.
        registerFormula("exact", args -> {
            Preconditions.checkArgument(args.length == 2, "exact expect 2 parameters but found " + args.length);

            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
            }

            return StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]),
                    StdFunction.call(StdFunction.ISNULL, args[1]))
                    , RowExpressions.constantNull(DataTypes.NULLABLE_BOOL),
                    RowExpressions.call("exact", args));
        });

        // Same null guard as exact, but the arguments reach the named regexp call without any
        // cast.
        registerFormula("regexp", args -> {
            Preconditions.checkArgument(args.length == 2, "regexp expect 2 parameters but found " + args.length);

            return StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]),
                    StdFunction.call(StdFunction.ISNULL, args[1]))
                    , RowExpressions.constantNull(DataTypes.NULLABLE_BOOL),
                    RowExpressions.call("regexp", args));
        });

        // Finds the second argument inside the first, with an optional start position. A boolean
        // argument goes boolean to double to string, so it is searched in the text form of its
        // numeric value.
        registerFormula("find", args -> {
            Preconditions.checkArgument(args.length == 2 || args.length == 3, "find expect 2 or 3 parameters but found " + args.length);
            if (args[0].getType().isBool()) {
                args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
                args[0] = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.NULLABLE_STRING);
            }
            if (args[1].getType().isBool()) {
                args[1] = cast(args[1], DataTypes.NULLABLE_DOUBLE);
                args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.NULLABLE_STRING);
            }

            // In the two-argument form the search starts at position 1.
            if (args.length == 2) {
                RowExpression[] newArgs = {args[0], args[1], RowExpressions.constant(1)};
                return StdFunction.call(StdFunction.FIND, newArgs);
            }
            return StdFunction.call(StdFunction.FIND, args);
        });

        // The haystack in arguments[0] is forced to STRING after the boolean cast. The second
        // argument keeps its own type.
        registerFormula("indexof", args -> {
            Preconditions.checkArgument(args.length == 2, "indexof expect 2 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
            }

            args[0] = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.STRING);

            return RowExpressions.call("indexof", args);
        });

        // With no length the function takes one character. A negative length is turned into null
        // by lessThanZeroNull, so SUBSTRING gets a null length instead of a negative one.
        registerFormula("left", arguments -> {
            Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, "left expect 1 or 2 parameters but found " + arguments.length);
            arguments[0] = castBool2Double(arguments[0]);
            RowExpression end;
            if (arguments.length > 1) {
                // 长度负数 按照空转
                arguments[1] = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.INT);
                end = lessThanZeroNull(arguments[1]);
            } else {
                end = RowExpressions.constant(1);
            }
            return StdFunction.call(StdFunction.SUBSTRING, StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING),
                    RowExpressions.constant(1), end);
        });

        // Unlike the other text functions, a boolean first argument is cast to NULLABLE_INT, not
        // to a double.
        registerFormula("mid", args -> {
            Preconditions.checkArgument(args.length == 3, "mid expect 1 or 2 parameters but found " + args.length);

            if (DataTypes.isBool(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_INT);
            }
            return RowExpressions.call("mid", args);
        });

        // Takes numChars characters from the end by starting SUBSTRING at length - numChars + 1.
        // Both terms are NVL'd to 0 and the sum is cast to INT.
        registerFormula("right", arguments -> {
            Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, "right expect 1 or 2 parameters but found " + arguments.length);
            arguments[0] = castBool2Double(arguments[0]);
            RowExpression numChars;
            if (arguments.length > 1) {
                // 长度负数 按照空转
                arguments[1] = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.INT);
                numChars = lessThanZeroNull(arguments[1]);
            } else {
                numChars = RowExpressions.constant(1);
            }
            // The length is measured on the timestamp-trimmed text so that a midnight timestamp
            // counts without its time part.
            RowExpression charLength = StdFunction.call(StdFunction.CHARLENGTH, StdFunctionUtils.castTypeWithSameAttribute(trimTimestampZero(arguments[0]), DataTypes.STRING));

            // Example: right("hello", 2) gives start 5 - 2 + 1 = 4 and length 2, which is "lo".
            // With no length argument numChars is 1, so the start is 5.
            return StdFunction.call(StdFunction.SUBSTRING, StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING),
                    StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.ADD,
                            StdFunction.call(StdFunction.MINUS, StdFunction.call(StdFunction.NVL, charLength, RowExpressions.constant(0)),
                                    StdFunction.call(StdFunction.NVL, numChars, RowExpressions.constant(0))), RowExpressions.constant(1)), DataTypes.INT), numChars);
        });

        // A null argument gives a null NULLABLE_INT before the named len call runs.
        registerFormula("len", args -> {
            Preconditions.checkArgument(args.length == 1, "len expect 1 parameters but found " + args.length);
            args[0] = castBool2Double(args[0]);
            //先判断下参数是不是null，是的话提前返回null
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(DataTypes.NULLABLE_INT), RowExpressions.call("len", args));
        });

        // With a single argument nothing is repeated; the value is only trimmed of a midnight time
        // part and cast to a nullable string.
        registerFormula("repeat", arguments -> {
            Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, "repeat expect 1 or 2 parameters but found " + arguments.length);

            if (arguments.length == 1) {
                return cast(trimTimestampZero(arguments[0]), DataTypes.NULLABLE_STRING);
            }

            // A negative count becomes null before it is cast to INT.
            arguments[1] = lessThanZeroNull(arguments[1]);

            return StdFunction.call(StdFunction.REPEAT,
                    cast(trimTimestampZero(arguments[0]), DataTypes.NULLABLE_STRING),
                    StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.INT));
        });

        // The three-argument form replaces old text with new text. The four-argument form takes
        // text, start, length and new text.
        registerFormula("replace", args -> {
            Preconditions.checkArgument(args.length == 3 || args.length == 4, "replace expect 3 or 4 parameters but found " + args.length);

            for (int i = 0; i < args.length; i++) {
                // Each argument is normalised in order: boolean to double, midnight timestamp
                // trimmed, then a trailing ".0" removed, so 3.0 is treated as the text "3".
                args[i] = castBool2Double(args[i]);
                args[i] = trimTimestampZero(args[i]);
                args[i] = trimDoubleZero(args[i]);
            }

            if (args.length == 4) {
                // In the four-argument form, a null text, or a start or length that is null or
                // negative, gives a null string.
                return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.OR, new RowExpression[]{
                        StdFunction.call(StdFunction.ISNULL, args[0]),
                        StdFunction.call(StdFunction.ISNULL, lessThanZeroNull(args[1])),
                        StdFunction.call(StdFunction.ISNULL, lessThanZeroNull(args[2]))
                }), RowExpressions.constantNull(DataTypes.NULLABLE_STRING), RowExpressions.call("replace", args));
            } else {
                // In the three-argument form, a null text or a null search string returns
                // arguments[0] unchanged, which is null when the text is null.
                return StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]),
                        StdFunction.call(StdFunction.ISNULL, args[1])), args[0],
                        RowExpressions.call("replace", args));
            }
        });

        // Null stays a null double. Date-like and array inputs turn into the constant 0.0 instead
        // of being parsed.
        registerFormula("todouble", args -> {
            Preconditions.checkArgument(args.length == 1, "todouble expect 1 parameters but found " + args.length);
            if (!DataTypes.isDateTime(args[0].getType()) && !DataTypes.isArray(args[0].getType())) {
                return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE), RowExpressions.call("todouble", args));
            } else {
                return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE), RowExpressions.constantDouble(0D));
            }
        });

        registerFormula("tointeger", args -> {
            Preconditions.checkArgument(args.length == 1, "tointeger expect 1 parameters but found " + args.length);

            if (!DataTypes.isDateTime(args[0].getType()) && !DataTypes.isArray(args[0].getType())) {
                return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(DataTypes.NULLABLE_LONG), RowExpressions.call("tointeger", args));
            } else {
                return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(DataTypes.NULLABLE_LONG), RowExpressions.constantLong(0L));
            }
        });
        // Passed straight to TRIM with no arity check or cast.
        registerFormula("trim", args -> StdFunction.call(StdFunction.TRIM, args));

        // Year, month and day must each be >= 0; if any part is negative the result is a null date
        // instead of the named date call.
        registerFormula("date", args -> {
            Preconditions.checkArgument(args.length == 3, "date expect 3 parameters but found " + args.length);
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.AND, gte(args[0], RowExpressions.constantDouble(0)),
                    gte(args[1], RowExpressions.constantDouble(0)), gte(args[2], RowExpressions.constantDouble(0))), RowExpressions.call("date", args), RowExpressions.constantNull(DataTypes.NULLABLE_DATE));
        });

        // Same non-negative guard as date; the null result in the fallback branch is typed
        // NULLABLE_DATE.
        registerFormula("time", args -> {
            Preconditions.checkArgument(args.length == 3, "time expect 3 parameters but found " + args.length);
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.AND, gte(args[0], RowExpressions.constantDouble(0)),
                    gte(args[1], RowExpressions.constantDouble(0)), gte(args[2], RowExpressions.constantDouble(0))), RowExpressions.call("time", args), RowExpressions.constantNull(DataTypes.NULLABLE_DATE));
        });

        // Takes a date, a unit string and an amount. The unit has to be a constant at translation
        // time, because it chooses which delta function is built.
        registerFormula("addtodate", args -> {
            Preconditions.checkArgument(args.length == 3, "addtodate expect 3 parameters but found " + args.length);
            // 若是不能判断则返回空
            if (!(args[1] instanceof ConstantExpression)) {
                return RowExpressions.constantNull(DataTypes.NULLABLE_TIMESTAMP);
            }
            RowExpression hasNull = StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.ISNULL, args[0]),
                    StdFunction.call(StdFunction.ISNULL, args[1]), StdFunction.call(StdFunction.ISNULL, args[2]));
            // Because the unit is lowercased, "M" and "m" both choose fdl_monthdelta; a unit that
            // matches none of the six falls through to a null timestamp.
            RowExpression lower = RowExpressions.call("lower", args[1]);
            RowExpression addFunction = StdFunction.call(StdFunction.IFS, eq(lower, RowExpressions.constant("y")),
                    RowExpressions.call("fdl_yeardelta", args[0], args[2]),
                    eq(lower, RowExpressions.constant("m")),
                    RowExpressions.call("fdl_monthdelta", args[0], args[2]),
                    eq(lower, RowExpressions.constant("d")),
                    RowExpressions.call("fdl_datedelta", args[0], args[2]),
                    eq(lower, RowExpressions.constant("h")),
                    RowExpressions.call("fdl_hourdelta", args[0], args[2]),
                    eq(lower, RowExpressions.constant("mi")),
                    RowExpressions.call("fdl_minutedelta", args[0], args[2]),
                    eq(lower, RowExpressions.constant("s")),
                    RowExpressions.call("fdl_seconddelta", args[0], args[2]),
                    RowExpressions.constantNull(DataTypes.NULLABLE_TIMESTAMP));

            // Any null argument gives a null timestamp before the chosen delta function runs.
            return StdFunction.call(StdFunction.IF, hasNull,
                    RowExpressions.constantNull(DataTypes.NULLABLE_TIMESTAMP), addFunction);
        });

        // The third argument is the unit, which must be a non-null constant; anything else gives a
        // null NULLABLE_INT.
        registerFormula("datedif", args -> {
            Preconditions.checkArgument(args.length == 3, "datedif expect 3 parameters but found " + args.length);

            if (!(args[2] instanceof ConstantExpression) || ((ConstantExpression<?>) args[2]).isNull()) {
                return RowExpressions.constantNull(DataTypes.NULLABLE_INT);
            }

            // The null check is built from the original arguments, before the loop below swaps any
            // of them.
            RowExpression hasNull = StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.ISNULL, args[0]),
                    StdFunction.call(StdFunction.ISNULL, args[1]), StdFunction.call(StdFunction.ISNULL, args[2]));

            // Only the two date arguments are visited; the unit at the last index is left as it
            // is.
            for (int i = 0; i < args.length - 1; i++) {
                if (args[i].getType().isArray()) {
                    // An array-typed date is swapped for a constant of the current date, taken
                    // once when the expression is built, not per row.
                    args[i] = RowExpressions.constantDate(new java.sql.Date(System.currentTimeMillis()));
                }
                //为了便于datediff函数计算，cast一下，
                args[i] = DataTypes.isDateTime(args[i].getType()) ? args[i] : cast(args[i], DataTypes.NULLABLE_TIMESTAMP);
            }

            // FdlDateDiff is called by class with the two date-like values and the unit.
            return StdFunction.call(StdFunction.IF, hasNull, RowExpressions.constantNull(DataTypes.NULLABLE_INT), RowExpressions.call(FdlDateDiff.class, args));
        });

        // A null argument gives a null NULLABLE_LONG before the named datetonumber call runs.
        registerFormula("datetonumber", args -> {
            Preconditions.checkArgument(args.length == 1, "datetonumber expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(DataTypes.NULLABLE_LONG), RowExpressions.call("datetonumber", args));
        });

        // getDateAttribute handles year through second in the same way: no argument means now, one
        // argument is the date, and two arguments are passed to todate.
        registerFormula("year", args -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2,
                    "year expect 0 or 1 or 2 parameters but found " + args.length);
            return getDateAttribute(StdFunction.YEAR, args);
        });

        registerFormula("month", args -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2,
                    "month expect 0 or 1 or 2 parameters but found " + args.length);
            return getDateAttribute(StdFunction.MONTH, args);
        });

        registerFormula("day", args -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2,
                    "day expect 0 or 1 or 2 parameters but found " + args.length);
            return getDateAttribute(StdFunction.DAY, args);
        });

        registerFormula("hour", args -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2,
                    "hour expect 0 or 1 or 2 parameters but found " + args.length);
            return getDateAttribute(StdFunction.HOUR, args);
        });

        registerFormula("minute", args -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2,
                    "minute expect 0 or 1 or 2 parameters but found " + args.length);
            return getDateAttribute(StdFunction.MINUTE, args);
        });

        registerFormula("second", args -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2,
                    "second expect 0 or 1 or 2 parameters but found " + args.length);
            return getDateAttribute(StdFunction.SECOND, args);
        });

        // Takes an optional date and format; the format defaults to "F7".
        registerFormula("week", args -> {
            Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "week expect 0 or 1 or 2 parameters but found " + args.length);
            RowExpression date;
            RowExpression format;
            if (args.length == 0) {
                // The date is captured when the expression is built, so every row sees the same
                // day.
                date = RowExpressions.constantDate(new java.sql.Date(System.currentTimeMillis()));
                //不填format时默认F7
                format = RowExpressions.constant("F7");
            } else if (args.length == 1) {
                date = args[0];
                format = RowExpressions.constant("F7");
            } else {
                //format不是字符串常量时返回空
                if (!(args[1] instanceof ConstantExpression) || !DataTypes.isString(args[1].getType())) {
                    return RowExpressions.constantNull(DataTypes.NULLABLE_INT);
                }
                date = args[0];
                // Goes through this translator's own call(), so a registered todate lambda is used
                // if there is one; otherwise call() falls back to a plain named call.
                date = call("TODATE", date);
                format = args[1];
            }

            // A null date or a null format gives a null int.
            RowExpression hasNull = StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.ISNULL, date),
                    StdFunction.call(StdFunction.ISNULL, format));

            return StdFunction.call(StdFunction.IF, hasNull, RowExpressions.constantNull(DataTypes.NULLABLE_INT),
                    RowExpressions.call("week", date, format));
        });

        registerFormula("weekday", args -> {
            Preconditions.checkArgument(args.length == 1, "weekday expect 1 parameters but found " + args.length);
            RowExpression date = args[0];
            // Values that are not date-like go through @cast2Timestamp4FDL before WEEKDAY runs.
            if (!DataTypes.isDateTime(args[0].getType())) {
                date = RowExpressions.call("@cast2Timestamp4FDL", args[0]);
            }
            return StdFunction.call(StdFunction.WEEKDAY, date);
        });

        registerFormula("abs", args -> {
            Preconditions.checkArgument(args.length == 1, "abs expect 1 parameters but found " + args.length);
            // Like sin, cos, tan and atan below, the argument is only cast to DOUBLE, with no
            // range guard.
            return StdFunction.call(StdFunction.ABS,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        registerFormula("sin", args -> {
            Preconditions.checkArgument(args.length == 1, "sin expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.SIN,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        // asin is defined only on [-1, 1]. asin(2) fails the AND test and gives a null double.
        registerFormula("asin", args -> {
            Preconditions.checkArgument(args.length == 1, "asin expect 1 parameters but found " + args.length);
            RowExpression doubleArg = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE);
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.AND, gte(doubleArg, RowExpressions.constantDouble(-1D)),
                    lte(doubleArg, RowExpressions.constantDouble(1D))),
                    StdFunction.call(StdFunction.ASIN, doubleArg), RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE));
        });

        registerFormula("cos", args -> {
            Preconditions.checkArgument(args.length == 1, "cos expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.COS,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        // Same [-1, 1] domain guard as asin.
        registerFormula("acos", args -> {
            Preconditions.checkArgument(args.length == 1, "acos expect 1 parameters but found " + args.length);
            RowExpression doubleArg = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE);
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.AND, gte(doubleArg, RowExpressions.constantDouble(-1D)),
                    lte(doubleArg, RowExpressions.constantDouble(1D))),
                    StdFunction.call(StdFunction.ACOS, doubleArg), RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE));
        });

        registerFormula("tan", args -> {
            Preconditions.checkArgument(args.length == 1, "tan expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.TAN,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        registerFormula("atan", args -> {
            Preconditions.checkArgument(args.length == 1, "tan expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.ATAN,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        // Unlike the trigonometric functions, ceiling and floor pass the argument through without
        // a cast.
        registerFormula("ceiling", args -> {
            Preconditions.checkArgument(args.length == 1, "ceiling expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.CEILING, args[0]);
        });

        registerFormula("floor", args -> {
            Preconditions.checkArgument(args.length == 1, "floor expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.FLOOR, args[0]);
        });

        registerFormula("round", args -> {
            Preconditions.checkArgument(args.length == 2, "round expect 2 parameters but found " + args.length);
            // The result type comes from StdFunction.ROUND on the raw arguments, so the zero check
            // below is only added when that type is double.
            RowExpression rowExpression = StdFunction.call(StdFunction.ROUND, args);
            if (rowExpression.getType().isDouble()) {
                // A double result that equals 0 is swapped for the default DOUBLE constant.
                rowExpression = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)), RowExpressions.defaultConstant(DataTypes.DOUBLE), rowExpression);
            }
            return rowExpression;
        });

        // Both base and exponent are cast to DOUBLE before POWER runs.
        registerFormula("power", args -> {
            Preconditions.checkArgument(args.length == 2, "power expect 2 parameters but found " + args.length);
            return StdFunction.call(StdFunction.POWER, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE),
                    StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.DOUBLE));
        });

        registerFormula("exp", args -> {
            Preconditions.checkArgument(args.length == 1, "exp expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.EXP,
                    StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        registerFormula("ln", args -> {
            Preconditions.checkArgument(args.length == 1, "ln expect 1 parameters but found " + args.length);
            RowExpression doubleArg = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE);
            // Only a strictly positive argument reaches LN; ln(0) and ln(-1) give null.
            return StdFunction.call(StdFunction.IF, gt(doubleArg, RowExpressions.constantDouble(0D)),
                    StdFunction.call(StdFunction.LN, doubleArg), RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE));
        });

        // With one argument the base is 10, so log(100) becomes LOG(100, 10). Both the value and
        // the base must be > 0, or the result is null.
        registerFormula("log", args -> {
            Preconditions.checkArgument(args.length == 1 || args.length == 2, "log expect 1 or 2 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = StdFunctionUtils.castTypeWithSameAttribute(args[i], DataTypes.DOUBLE);
            }
            RowExpression logarithm = args[0];
            RowExpression base;
            if (args.length == 1) {
                base = RowExpressions.constantDouble(10D);
            } else {
                base = args[1];
            }
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.AND, gt(logarithm, RowExpressions.constantDouble(0D)),
                    gt(base, RowExpressions.constantDouble(0D))), StdFunction.call(StdFunction.LOG, logarithm, base),
                    RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE));
        });

        // At least two values are needed. A null in any position makes the whole result null,
        // instead of being skipped.
        registerFormula("max", args -> {
            Preconditions.checkArgument(args.length >= 2, "max expect more than 1 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = StdFunctionUtils.castTypeWithSameAttribute(args[i], DataTypes.DOUBLE);
            }
            RowExpression hasNull = StdFunction.call(StdFunction.OR, Arrays.stream(args).map(e -> StdFunction.call(StdFunction.ISNULL, e))
                    .toArray(RowExpression[]::new));
            return StdFunction.call(StdFunction.IF, hasNull, RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE), StdFunction.call(StdFunction.MAX, args));
        });

        // Same null rule as max: one null argument makes the result null.
        registerFormula("min", args -> {
            Preconditions.checkArgument(args.length >= 2, "min expect more than 1 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = StdFunctionUtils.castTypeWithSameAttribute(args[i], DataTypes.DOUBLE);
            }
            RowExpression hasNull = StdFunction.call(StdFunction.OR, Arrays.stream(args).map(e -> StdFunction.call(StdFunction.ISNULL, e))
                    .toArray(RowExpression[]::new));
            return StdFunction.call(StdFunction.IF, hasNull, RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE), StdFunction.call(StdFunction.MIN, args));
        });

        // A zero divisor gives a null double before MOD runs.
        registerFormula("mod", args -> {
            Preconditions.checkArgument(args.length == 2, "mod expect 2 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = StdFunctionUtils.castTypeWithSameAttribute(args[i], DataTypes.DOUBLE);
            }
            return StdFunction.call(StdFunction.IF, eq(args[1], RowExpressions.constantDouble(0D)), RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE),
                    StdFunction.call(StdFunction.MOD, args));
        });

        // With no argument this is PI; with one argument it is that argument cast to INT and
        // multiplied by PI, so pi(2) becomes 2 * PI.
        registerFormula("pi", args -> {
            Preconditions.checkArgument(args.length <= 1, "mod expect 0 or 1 parameters but found " + args.length);
            if (args.length == 0) {
                return StdFunction.call(StdFunction.PI);
            } else {
                return StdFunction.call(StdFunction.MULTIPLY, cast(args[0], DataTypes.INT), StdFunction.call(StdFunction.PI));
            }
        });

        // The argument is cast to DOUBLE first, and a null gives a null int.
        registerFormula("sign", args -> {
            Preconditions.checkArgument(args.length == 1, "sign expect 1 parameters but found " + args.length);
            RowExpression doubleArg = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE);
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, doubleArg),
                    RowExpressions.constantNull(DataTypes.NULLABLE_INT), RowExpressions.call("sign", doubleArg));
        });

        // Passed to SQRT with no cast or domain guard.
        registerFormula("sqrt", args -> {
            Preconditions.checkArgument(args.length == 1, "sqrt expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.SQRT, args);
        });

        registerFormula("isnull", args -> {
            Preconditions.checkArgument(args.length == 1, "isnull expect 1 parameters but found " + args.length);
            return StdFunction.call(StdFunction.ISNULL, args);
        });

        // now, today, regexp_substr and uuid are mapped to custom classes that are called by class
        // reference, after their arity is checked.
        registerFormula("now", arguments -> {
            Preconditions.checkArgument(arguments.length == 0, "now expect 0 parameters but found " + arguments.length);
            return RowExpressions.call(FdlNOW.class, arguments);
        });

        registerFormula("today", arguments -> {
            Preconditions.checkArgument(arguments.length == 0, "today expect 0 parameters but found " + arguments.length);
            return RowExpressions.call(FdlTODAY.class, arguments);
        });

        registerFormula("regexp_substr", arguments -> {
            // Only two or five arguments are accepted.
            Preconditions.checkArgument(arguments.length == 2 || arguments.length == 5, "regexp_substr expect 2 or 5 parameters but found " + arguments.length);
            return RowExpressions.call(RegexpSubstr.class, arguments);
        });

        registerFormula("uuid", arguments -> {
            Preconditions.checkArgument(arguments.length == 0, "uuid expect 0 parameters but found " + arguments.length);
            return RowExpressions.call(UUID.class, arguments);
        });
    }

    /**
     * Shared by year through second. It resolves the date argument first and then applies the
     * given StdFunction to it.
     */
    RowExpression getDateAttribute(StdFunction function, RowExpression... args) {
        RowExpression date;
        if (args.length == 0) {
            // Goes through call(), so the registered now lambda, and with it FdlNOW, supplies the
            // date.
            date = call("now");
        } else if (args.length == 1) {
            if (!DataTypes.isDateTime(args[0].getType())) {
                // Values that are not date-like are converted with @cast2Timestamp4FDL before the
                // attribute is extracted.
                date = RowExpressions.call("@cast2Timestamp4FDL", args[0]);
            } else {
                date = args[0];
            }
        } else {
            // With two arguments the date is built by the todate call from both of them and then
            // widened to a nullable timestamp.
            date = call("todate", args);
            date = cast(date, DataTypes.NULLABLE_TIMESTAMP);
        }
        return StdFunction.call(function, date);
    }

    /**
     * Non-timestamps are returned as they are. For a timestamp whose text ends in midnight, the IF
     * gives that text with " 00:00:00" removed; any other timestamp is kept as it is.
     */
    RowExpression trimTimestampZero(RowExpression timestamp) {
        return DataTypes.isTimestamp(timestamp.getType()) ?
                StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ENDWITH, cast(timestamp, DataTypes.NULLABLE_STRING), RowExpressions.constant("00:00:00")),
                        StdFunction.call(StdFunction.REPLACE, cast(timestamp, DataTypes.NULLABLE_STRING), RowExpressions.constant(" 00:00:00"),
                                RowExpressions.constant("")), timestamp) : timestamp;
    }

    /**
     * Non-doubles are returned as they are. A double whose text ends in ".0" becomes that text
     * with ".0" replaced by "", so 3.0 becomes "3"; other doubles are kept as they are.
     */
    RowExpression trimDoubleZero(RowExpression doubleExp) {
        return DataTypes.isDouble(doubleExp.getType()) ?
                StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ENDWITH, cast(doubleExp, DataTypes.NULLABLE_STRING), RowExpressions.constant(".0")),
                        StdFunction.call(StdFunction.REPLACE, cast(doubleExp, DataTypes.NULLABLE_STRING), RowExpressions.constant(".0"),
                                RowExpressions.constant("")), doubleExp) : doubleExp;
    }

    @Override
    public void registerFormula(String formula, Function<RowExpression[], RowExpression> function) {
        // Registering the same name twice fails this precondition instead of overwriting the first
        // entry.
        Preconditions.checkArgument(!implementor.containsKey(formula), FDLFunctionTranslator.class.getSimpleName() + "has contained " + formula);
        // The plain Function is wrapped in a LambdaFunction, which is the type call() uses through
        // lambdaCall.
        implementor.put(formula, new LambdaFunction() {
            @Override
            public RowExpression apply(RowExpression[] rowExpressions) {
                return function.apply(rowExpressions);
            }
        });
    }

    @Override
    public void registerFormulaClass(String formulaClassName, Class formulaClass) {
        // Same duplicate rule as registerFormula, applied to the class map.
        Preconditions.checkArgument(!customNameClassMap.containsKey(formulaClassName), FDLFunctionTranslator.class.getSimpleName() + "has contained " + formulaClassName);
        customNameClassMap.put(formulaClassName, formulaClass);
    }

    @Override
    public Function<RowExpression[], RowExpression> getFormulaFunction(String formula) {
        // No lowercasing is done here, so the caller must pass the name exactly as it was
        // registered; an unknown name fails the precondition.
        Preconditions.checkArgument(implementor.containsKey(formula), FDLFunctionTranslator.class.getSimpleName() + "has not contained " + formula);
        return implementor.get(formula);
    }

    @Override
    public void unregisterFormula(String formula) {
        // Removing a name that is absent only logs a warning and does not fail.
        Function<RowExpression[], RowExpression> remove = implementor.remove(formula);
        if (remove == null) {
            LOGGER.warn("The function want to remove:{} is not in list", formula);
        }
    }

    @Override
    public Class getCustFormulaForName(String formulaClassName) {
        // Returns null for names that were never registered.
        return customNameClassMap.get(formulaClassName);
    }

    /**
     * Hands the function and the arguments to SmartLambdaBuilder as a SmartLambdaProcess. The
     * operator helpers below run their logic through this, on whatever array the builder passes to
     * process.
     */
    public final RowExpression lambdaCall(Function<RowExpression[], RowExpression> function, RowExpression... args) {
        return SmartLambdaBuilder.build(new SmartLambdaBuilder.SmartLambdaProcess() {
            @Override
            public RowExpression process(RowExpression[] rowExpressions) {
                return function.apply(rowExpressions);
            }
        }, args);
    }

    private RowExpression castBool2Double(RowExpression expression) {
        // Only boolean types are cast to NULLABLE_DOUBLE; any other type is returned unchanged.
        return lambdaCall(args -> DataTypes.isBool(args[0].getType()) ? cast(args[0], DataTypes.NULLABLE_DOUBLE) : args[0], expression);
    }

    private RowExpression castNumBool2Double(RowExpression expression) {
        // Both numbers and booleans are widened to NULLABLE_DOUBLE, so createArray gets a single
        // numeric element type.
        return lambdaCall(args -> (DataTypes.isBool(args[0].getType()) || DataTypes.isNumber(args[0].getType())) ? cast(args[0], DataTypes.NULLABLE_DOUBLE) : args[0], expression);
    }

    private RowExpression getNullType(RowExpression... expressions) {
        // Picks the nullable version of the first type that is not null. For (null, a double) this
        // gives a null constant of nullable double; an empty or all-null list gives
        // NULLABLE_STRING.
        Optional<DataType> first = Arrays.stream(expressions).filter(e -> !e.getType().isNull())
                .map(e -> DataTypes.createNullable(e.getType()))
                .findFirst();
        return RowExpressions.constantNull(first.orElse(DataTypes.NULLABLE_STRING));
    }

    /**
     * 数字与日期、日期与数组、数组与数字混合，或全部为空值时，需要转为string
     */
    private boolean needCast2String(RowExpression... expressions) {
        boolean hasDateTime = false;
        boolean hasNumber = false;
        boolean hasArray = false;
        boolean hasBool = false;
        boolean onlyNull = true;
        int size = expressions.length;
        for (int i = 0; i < size; i++) {
            RowExpression expression = expressions[i];
            // 全空值为string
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
            // bool会被convert为double所以不能算
            if (DataTypes.isBool(expression.getType())) {
                hasBool = true;
            }
        }
        // Example: a number with a date gives true, a date with a string gives false, and two
        // nulls give true. An empty argument list leaves onlyNull true and so also returns true.
        return (hasDateTime && hasNumber) || (hasDateTime && hasArray) || (hasArray && hasNumber) || onlyNull;
    }

    /**
     * True only when there is at least one array and every other argument is null-typed. (array,
     * null) gives true, (array, number) gives false and (null, null) gives false.
     */
    private boolean needCastNull2Array(RowExpression... expressions) {
        boolean hasArray = false;
        boolean onlyArrayOrNull = true;
        int size = expressions.length;
        for (int i = 0; i < size; i++) {
            RowExpression expression = expressions[i];
            // 只含数组和空值时为array
            if (!expression.getType().isNull() && !expression.getType().isArray()) {
                onlyArrayOrNull = false;
            }
            if (DataTypes.isArray(expression.getType())) {
                hasArray = true;
            }
        }
        return hasArray && onlyArrayOrNull;
    }

    private RowExpression cast2Boolean(RowExpression expression) {
        // Booleans pass through; every other type goes through cast to NULLABLE_BOOL.
        return lambdaCall(args -> DataTypes.isBool(args[0].getType()) ? args[0] : cast(args[0], DataTypes.NULLABLE_BOOL), expression);
    }

    public RowExpression and(
            RowExpression left,
            RowExpression right) {
        // Uses the varargs overload through lambdaCall.
        return lambdaCall(this::and, left, right);
    }

    /**
     * Folds from the last argument to the first, result = IF(a_i, result, a_i), and overwrites the
     * array with the boolean-cast values.
     */
    private RowExpression and(RowExpression... arguments) {
        RowExpression result = RowExpressions.constant(true);
        for (int i = arguments.length - 1; i >= 0; i--) {
            arguments[i] = cast2Boolean(arguments[i]);
            // Example: and(a, b) becomes IF(a, IF(b, true, b), a), so the first operand that is
            // not true, whether false or null, is returned as it is.
            result = StdFunction.call(StdFunction.IF, arguments[i], result, arguments[i]);
        }
        return result;
    }

    /**
     * Unlike or(), this version NVLs each side to false before OR, so a null operand counts as
     * false; the null guards in exact, regexp and replace rely on this.
     */
    public RowExpression orFunction(
            RowExpression left,
            RowExpression right) {
        return lambdaCall(arguments -> {
            arguments[0] = cast2Boolean(arguments[0]);
            arguments[1] = cast2Boolean(arguments[1]);

            return StdFunction.call(StdFunction.OR,
                    StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constant(false)),
                    StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constant(false)));
        }, left, right);
    }

    public RowExpression or(
            RowExpression left,
            RowExpression right) {
        return lambdaCall(this::or, left, right);
    }

    /**
     * Folds from right to left: result = IF(a_i, a_i, IF(ISNULL(a_i), null, result)). A true
     * operand wins, and a null operand gives a null boolean before any later operand is checked.
     */
    private RowExpression or(RowExpression... arguments) {
        RowExpression result = RowExpressions.constant(false);
        for (int i = arguments.length - 1; i >= 0; i--) {
            arguments[i] = cast2Boolean(arguments[i]);
            // Example: or(a, b) becomes IF(a, a, IF(ISNULL(a), null, IF(b, b, IF(ISNULL(b), null,
            // false)))).
            result = StdFunction.call(StdFunction.IF, arguments[i], arguments[i], StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[i]), RowExpressions.constantNull(DataTypes.NULLABLE_BOOL), result));
        }
        return result;
    }

    public RowExpression not(
            RowExpression expression) {
        // Values that are not boolean are cast to NULLABLE_BOOL before NOT.
        if (!DataTypes.isBool(expression.getType())) {
            expression = cast(expression, DataTypes.NULLABLE_BOOL);
        }
        return StdFunction.call(StdFunction.NOT, expression);
    }

    public RowExpression eq(
            RowExpression left,
            RowExpression right) {
        // A null-typed side gives a null boolean constant when the expression is built, without
        // emitting EQ.
        if (DataTypes.isNull(left.getType()) || DataTypes.isNull(right.getType())) {
            return RowExpressions.constantNull(DataTypes.NULLABLE_BOOL);
        }
        // Type families that do not match give a constant false, so eq(a string column, 5) is
        // false for every row instead of being coerced.
        if (!isSameType(left.getType(), right.getType())) {
            return RowExpressions.constant(false);
        }
        return StdFunction.call(StdFunction.EQ, left, right);
    }

    private boolean isSameType(DataType left, DataType right) {
        // Matches when both sides are boolean, both numeric, both date-like, both string or both
        // arrays; DataTypesHelper decides each family.
        return DataTypesHelper.isAllBoolean(left, right) || DataTypesHelper.isAllNumber(left, right) || DataTypesHelper.isAllDate(left, right) ||
                DataTypesHelper.isAllString(left, right) || (left.isArray() && right.isArray());
    }

    public RowExpression ne(
            RowExpression left,
            RowExpression right) {
        // Because eq can give a constant, ne of mismatched types becomes NOT(false), and ne with a
        // null-typed side becomes NOT of a null constant.
        return StdFunction.call(StdFunction.NOT, eq(left, right));
    }

    public RowExpression createArray(RowExpression... args) {
        for (int i = 0; i < args.length; i++) {
            // Overwrites the caller's array so that numeric and boolean elements all become
            // doubles before @createarray is called.
            args[i] = castNumBool2Double(args[i]);
        }
        return RowExpressions.call("@createarray", args);
    }

    public RowExpression lt(
            RowExpression left,
            RowExpression right) {
        // lt, lte, gt and gte all go through compare with the matching StdFunction.
        return compare(left, right, StdFunction.LT);
    }

    public RowExpression lte(
            RowExpression left,
            RowExpression right) {

        return compare(left, right, StdFunction.LTE);
    }

    public RowExpression gt(
            RowExpression left,
            RowExpression right) {
        return compare(left, right, StdFunction.GT);
    }

    public RowExpression gte(
            RowExpression left,
            RowExpression right) {
        return compare(left, right, StdFunction.GTE);
    }

    private RowExpression compare(
            RowExpression left,
            RowExpression right,
            StdFunction compareFunction) {

        // A null-typed side gives a null boolean constant. Otherwise booleans become doubles, so
        // true compares against numbers by its numeric value.
        return lambdaCall(arguments -> {

            if (DataTypes.isNull(arguments[0].getType()) || DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constantNull(DataTypes.NULLABLE_BOOL);
            }


            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }

            return StdFunction.call(compareFunction, arguments[0], arguments[1]);

        }, left, right);

    }

    public RowExpression add(
            RowExpression left,
            RowExpression right) {
        // The ADD strategy is chosen from the two operand types; when no strategy matches, the
        // PARAM_TYPE_NOT_MATCH formula error is thrown.
        Optional<FormulaStrategy> formulaStrategy = FDLFormulaStrategies.ADD.getStrategy().find(left, right);
        return formulaStrategy.orElseThrow(() -> FineDPException.asException(FormulaErrorCode.PARAM_TYPE_NOT_MATCH)).call(left, right);
    }

    public RowExpression minus(
            RowExpression left,
            RowExpression right) {
        // Same strategy lookup as add, using the MINUS strategies.
        Optional<FormulaStrategy> formulaStrategy = FDLFormulaStrategies.MINUS.getStrategy().find(left, right);
        return formulaStrategy.orElseThrow(() -> FineDPException.asException(FormulaErrorCode.PARAM_TYPE_NOT_MATCH)).call(left, right);
    }

    public RowExpression divide(
            RowExpression left,
            RowExpression right) {
        // Both sides are forced to nullable doubles, and a divisor equal to 0.0 gives null: 1 / 0
        // becomes null instead of an infinite value.
        return lambdaCall(arguments -> {
            arguments[0] = cast(arguments[0], DataTypes.NULLABLE_DOUBLE);
            arguments[1] = cast(arguments[1], DataTypes.NULLABLE_DOUBLE);
            RowExpression result = StdFunction.call(StdFunction.IF,
                    StdFunction.call(StdFunction.EQ, arguments[1], RowExpressions.constantDouble(0D)),
                    RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE),
                    StdFunction.call(StdFunction.DIVIDE, arguments[0], arguments[1]));
            return result;
        }, left, right);
    }

    public RowExpression mod(
            RowExpression left,
            RowExpression right) {
        // If either side is null-typed the result is a null constant. Otherwise a null value or a
        // zero divisor gives null, and otherwise MOD runs.
        return lambdaCall(arguments -> {
            //1、先判断参数类型是不是null
            if (!arguments[0].getType().isNull() && !arguments[1].getType().isNull()) {
                //2、bool 转 double
                arguments[0] = castBool2Double(arguments[0]);
                // The divisor is cast as well, so a boolean true divisor counts as the number it
                // casts to.
                arguments[1] = castBool2Double(arguments[1]);
                //3、先对数值进行空或0处理
                RowExpression nullExpression = RowExpressions.call(
                        StdFunction.OR, StdFunction.call(StdFunction.ISNULL, arguments[0]),
                        StdFunction.call(StdFunction.ISNULL, arguments[1]),
                        eq(arguments[1], RowExpressions.constant(0))
                );
                // The null-or-zero guard is applied first, so the sign fix below never multiplies
                // a null result.
                RowExpression result =
                        StdFunction.call(
                                StdFunction.IF, nullExpression,
                                RowExpressions.constantNull(),
                                StdFunction.call(StdFunction.MOD, arguments[0], arguments[1])
                        );
                // 结果的符号调整为与被除数一致
                return RowExpressions.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, result),
                        RowExpressions.constantNull(),
                        RowExpressions.call(StdFunction.IF,
                                gte(multiply(result, arguments[0]), RowExpressions.constant(0)),
                                result,
                                multiply(result, RowExpressions.constant(-1))));
            }

            return RowExpressions.constantNull();

        }, left, right);
    }

    /**
     * Only booleans are converted; the other types reach POWER as they are, unlike the power
     * function, which casts to DOUBLE.
     */
    public RowExpression power(
            RowExpression left,
            RowExpression right) {
        return StdFunction.call(StdFunction.POWER, castBool2Double(left), castBool2Double(right));
    }

    public RowExpression negative(
            RowExpression rowExpression) {
        return StdFunction.call(StdFunction.NEGATIVE, rowExpression);
    }

    public RowExpression positive(
            RowExpression rowExpression) {
        // Unary plus is emitted as the named @positive call instead of a StdFunction.
        return RowExpressions.call("@positive", rowExpression);
    }

    public RowExpression multiply(
            RowExpression left,
            RowExpression right) {
        // Both sides are forced to nullable doubles, so even integer products come out as doubles;
        // mod relies on this for its sign test.
        return lambdaCall(arguments -> {
            arguments[0] = cast(arguments[0], DataTypes.NULLABLE_DOUBLE);
            arguments[1] = cast(arguments[1], DataTypes.NULLABLE_DOUBLE);
            RowExpression rowExpression = StdFunction.call(StdFunction.MULTIPLY, arguments[0], arguments[1]);
            return rowExpression;
        }, left, right);
    }

    public RowExpression cast(
            RowExpression src,
            DataType desType) {
        // The target is made nullable before the comparison, so cast(x, INT) where x is already
        // NULLABLE_INT returns x without a conversion.
        desType = DataTypes.createNullable(desType);
        if (src.getType().equals(desType)) {
            return src;
        }
        // The CAST strategy is chosen from the source and a default constant of the target type,
        // and the same constant is passed to the strategy's call; a missing strategy throws
        // PARAM_TYPE_NOT_MATCH.
        Optional<FormulaStrategy> formulaStrategy = FDLFormulaStrategies.CAST.getStrategy().find(src, RowExpressions.defaultConstant(desType));
        return formulaStrategy.orElseThrow(() -> FineDPException.asException(FormulaErrorCode.PARAM_TYPE_NOT_MATCH)).call(src, RowExpressions.defaultConstant(desType));
    }

    @Override
    public RowExpression call(String funcName, RowExpression... args) {
        // Only the lookup is lowercased; a miss keeps the original spelling of funcName in the
        // fallback named call.
        LambdaFunction functionSupplier = implementor.get(funcName.toLowerCase());

        if (functionSupplier == null) {
            LOGGER.info("BiFunction does not contain function : " + funcName + "\n调用非标准公式");
            // Names with no registered lambda are logged at info level and emitted as a plain
            // named call, so unknown functions still translate.
            return RowExpressions.call(funcName, args);
        }

        return functionSupplier.lambdaCall(args);
    }

    public Class<? extends RowExpression> andClass() {
        // Builds a throwaway AND of two true constants only to get the runtime class that
        // StdFunction uses for AND expressions.
        return StdFunction.call(StdFunction.AND, RowExpressions.constant(true), RowExpressions.constant(true)).getClass();
    }

    /**
     * 把 指定为负数的长度改为null
     */
    private RowExpression lessThanZeroNull(RowExpression rowExpression) {
        // lt compares against 0.0 through compare, so -3 becomes a null of the value's nullable
        // type while 0 and 2 are kept.
        return StdFunction.call(StdFunction.IF, lt(rowExpression, RowExpressions.constantDouble(0D)),
                RowExpressions.constantNull(DataTypes.createNullable(rowExpression.getType())), rowExpression);
    }
}
