/*
 * Turns formula function names into RowExpression trees for the BI formula engine. Each name maps
 * to a builder that first normalises argument types (bools to double, timestamps trimmed to text,
 * array placeholders replaced by today's date) and then emits a Std or Spider function call.
 * Builders live in two maps: registerFormula fills simpleFunctionMap and post-matches results
 * against to_date/format nodes, while registerLambdaFormula fills implementor and is invoked
 * through LambdaFunction.lambdaCall. call() resolves a lower-cased name against those maps and
 * falls back to a plain named call, and the operator overrides (eq, add, cast and the rest) try
 * FormulaStrategies before a default Spider or Std call. The first registerFormulaClass call runs
 * a one-time compiler setup that installs visitors, a lambda bytecode generator and week handlers
 * into static registries.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.bi.formula.custom.BiCustomFormula;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderSwitch;
import com.lorbenex.polars.bi.formula.spider.date.SpiderFORMAT;
import com.lorbenex.polars.bi.formula.spider.date.SpiderToDate;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderAndNoNull;
import com.lorbenex.polars.bi.formula.strategy.FormulaStrategies;
import com.lorbenex.polars.bi.formula.strategy.FormulaStrategy;
import com.lorbenex.polars.core.RowExpressionAddition;
import com.lorbenex.polars.formula.BiProto2ServerWeekUtil;
import com.lorbenex.polars.formula.compiler.AstNode2RowExpressionLambdaConvertor;
import com.lorbenex.polars.formula.compiler.BICalculatorProvider;
import com.lorbenex.polars.formula.compiler.BiSplitRowExpresionCompileVisitorV2;
import com.lorbenex.polars.formula.compiler.SplitRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.utils.Proto2ServerWeekUtil;
import com.lorbenex.polars.server.transform.FunctionTranslatorName;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.utils.Constants;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;

import java.sql.Date;
import java.sql.Time;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.castDate;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constant;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constantDate;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constantNull;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constantTime;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.defaultConstant;
import static com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils.castTypeWithSameAttribute;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;

/**
 * formula 2.0函数转换类
 */

public class BIFunctionTranslatorV2 extends AbsFunctionTranslator {

    public static final String BI_TRANSLATOR_NAME = FunctionTranslatorName.BI_TRANSLATORV2_NAME;

    /**
     * Threshold and chunk length for "in": a call with 200 or more arguments is split into IN
     * calls over at most 200 list items each, and the results are OR-ed together.
     */
    private static final int CHUNK_SIZE = 200;

    /**
     * Builders registered through registerLambdaFormula, keyed by the exact name given.
     * getFormulaFunction checks this map first, call() checks it second.
     */
    private final Map<String, LambdaFunction> implementor = new HashMap<>();
    /**
     * Builders registered through registerFormula, wrapped in SimpleFunction so their results can
     * be matched against the to_date/format nodes. call() looks up the lower-cased name, so call()
     * can reach a key here only if the key is lower case.
     */
    private final Map<String, SimpleFunction> simpleFunctionMap = new HashMap<>();
    /**
     * Custom formula classes by name, filled by registerFormulaClass and read by
     * getCustFormulaForName. unregisterFormula does not touch it.
     */
    private final Map<String, Class> customNameClassMap = new HashMap<>();

    /**
     * Becomes true after the first registerFormulaClass call, so initV2Compiler runs at most once
     * per translator instance.
     */
    private boolean inited = false;

    /**
     * Registration happens in the constructor, so every built-in name is already taken afterwards,
     * and registering one of those names again fails the duplicate checkArgument.
     */
    public BIFunctionTranslatorV2() {
        initDefaultFormula();
    }

    /**
     * Inner (non-static) marker type for registerFormula builders; call() and getFormulaFunction
     * return these directly, and their apply() runs the to_date/format matching.
     */
    public abstract class SimpleFunction implements java.util.function.Function<RowExpression[], RowExpression> {
    }

    /**
     * Bytecode generator for lambda bodies, installed only when Constants.LAMBDA_OPTIMIZER is on.
     * For each lambda argument it declares a value variable plus a Boolean "<name>WasNull"
     * variable in the current scope and initialises them. It then appends the compiled body, which
     * can read those variables.
     */
    public static final LambdaExpression.LambdaGenerator lambdaGeneratorV2 = (compiler, context, lambdaArgs, argValues, body) -> {
        Scope scope = context.getScope();
        BytecodeBlock ret = new BytecodeBlock();
        for (int i = 0; i < lambdaArgs.size(); i++) {

            VariableReferenceExpression lambdaArg = lambdaArgs.get(i);
            Class<?> primitiveType = lambdaArg.getPrimitiveType();
            // Arguments whose primitive type is void get no variables and no initialisation code.
            if (primitiveType.equals(
                    void.class
            )) continue;

                String varName = lambdaArg.getName();
                //构建外层的值
                Variable value;
                //构建外层的null值标识
                Variable wasNull;
                // Scope.declareVariable throws IllegalArgumentException when the name is already
                // declared, which happens when the same argument name reaches this generator again
                // within one scope.
                try {
                    value = scope.declareVariable(primitiveType, varName);
                    wasNull = scope.declareVariable(Boolean.class, varName + "WasNull");
                }catch (IllegalArgumentException e){
                    // Only the "already a variable named" failure is tolerated; any other
                    // IllegalArgumentException fails this check instead of being swallowed.
                    checkArgument(e.getMessage().contains("There is already a variable named"));
                    //变量已经存在时，重复使用
                    value = scope.getVariable(varName);
                    wasNull = scope.getVariable(varName+"WasNull");
                }
                // The value slot gets the Java default of its primitive type (for example 0 for
                // int) and the wasNull slot gets null, so reused variables are reset before the
                // body runs. ret.append returns ret, so both putVariable calls land on ret in this
                // order.
                ret.append(new BytecodeBlock()
                        .pushJavaDefault(primitiveType))
                        .putVariable(value)
                        .pushNull()
                        .putVariable(wasNull);
            
        }
        // The body is compiled after all declarations so that references to the lambda arguments
        // resolve to the variables declared above.
        return ret.append(compiler.compile(body, context));
    };

    // 初始化新版本的compiler
    private void initV2Compiler(){
        AstNode2RowExpressionLambdaConvertor.registerVisitor(BiFormulaVisitor::new);
        BICalculatorProvider.registerLowcardExpression();
        //lambda优化开关
        if (Constants.LAMBDA_OPTIMIZER) {
            SplitRowExpressionCompiler.registerCompileVisitor(BiSplitRowExpresionCompileVisitorV2::new);
            LambdaExpression.lambdaGeneratorRegister(lambdaGeneratorV2);
        }
        // Fallback week-of-year computation: the Sunday-based week start of the date minus the
        // Sunday-based week start of the date's year start, divided by one week in milliseconds
        // (1000*60*60*24*7 = 604800000), plus 1, cast to nullable int. For a date two weeks after
        // the year's first week start, 1209600000 / 604800000 = 2, and 2 + 1 gives week 3. The
        // arithmetic goes through this class's add and divide.
        BiProto2ServerWeekUtil.WeekHandler defaultHandler =  args -> {
            RowExpression date = args[0];

            return cast(
                    add(
                            divide(
                                    SpiderFunction.call(
                                            SpiderFunction.MINUS,
                                            RowExpressions.castDouble(Proto2ServerWeekUtil.serverTruncWeek(new RowExpression[]{date, RowExpressions.constant("sunday")})),
                                            RowExpressions.castDouble(Proto2ServerWeekUtil.serverTruncWeek(new RowExpression[]{RowExpressions.truncYear(date), RowExpressions.constant("sunday")}))
                                    ),
                                    RowExpressions.constantLong(1000L * 60 * 60 * 24 * 7)
                            ),
                            RowExpressions.constant(1)
                    ),
                    DataTypes.NULLABLE_INT
            );
        };
         // Column references of date or timestamp type use the dedicated WEEKCOUNT function.
         // Anything else, such as constants or computed expressions, uses the arithmetic fallback
         // above.
         BiProto2ServerWeekUtil.registerWeekHandler(args ->{
            if ((args[0] instanceof VariableReferenceExpression) && (DataTypes.isDate(args[0].getType()) || DataTypes.isTimestamp(args[0].getType()))) {
                return SpiderFunction.call(SpiderFunction.WEEKCOUNT,args[0]);
            }
            return defaultHandler.handle(args);
        });

    }

    /**
     * Registers every built-in builder. Builders receive the caller's argument array and often
     * overwrite its slots in place, so that array holds converted expressions after a call.
     * Builders that use System.currentTimeMillis() freeze "now" into a constant when the
     * expression is built, not when rows are evaluated.
     */
    public void initDefaultFormula() {
        // Layout is cond1, value1, cond2, value2, ..., else. Conditions sit at even indices and
        // values at odd indices, and the last argument is the else value.
        registerLambdaFormula("if", arguments -> {
            RowExpression[] ifArgs = new RowExpression[arguments.length];
            RowExpression[] elements = new RowExpression[arguments.length / 2 + 1];
            DataType arrayType = null;
            // Starting at index 1, every argument (later conditions included) has bools turned
            // into double and date-times into timestamp. The type of the last array-typed argument
            // is remembered for typed nulls.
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
            //collect the then-part parameters at odd positions and the final else-part parameter
            int i = 0;
            // Collects the values at odd positions and puts the last argument in the final slot.
            // For 5 args (c1,v1,c2,v2,e), elements has 5/2+1 = 3 slots: v1, v2 and e. For 4 args
            // (c1,v1,c2,v2), the slots are v1, v2 and v2 again.
            for (int j = 1; j < ifArgs.length; j += 2) {
                elements[i] = arguments[j];
                i++;
            }
            elements[elements.length - 1] = arguments[arguments.length - 1];
            // Both flags come from the branch values only, so all values get one common
            // representation: all strings, or typed array nulls in place of untyped nulls.
            boolean needCastNull2Array = needCastNull2Array(elements);
            boolean needCast2String = needCast2String(elements);
            // A nullable condition becomes IF(ISNULL(c), false, bool(c)), so a null condition
            // counts as false instead of propagating null. Values go through switchCastHelper.
            for (int i1 = 0, j = 0; i1 < arguments.length; i1++, j++) {
                if (i1 % 2 == 0) {
                    if (DataTypes.isNullOrNullable(arguments[i1].getType())) {
                        ifArgs[j] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[i1]), RowExpressions.constant(false), cast2Boolean(arguments[i1]));
                    } else {
                        ifArgs[j] = cast2Boolean(arguments[i1]);
                    }
                } else {
                    ifArgs[j] = switchCastHelper(needCast2String, needCastNull2Array, arguments[i1], arrayType);
                }
            }
            // When the argument count is odd, the last index is even and the loop has treated the
            // else value as a condition. This line overwrites that slot with the value-style cast,
            // for example slot 4 of (c1,v1,c2,v2,e).
            ifArgs[arguments.length - 1] = switchCastHelper(needCast2String, needCastNull2Array, arguments[arguments.length - 1], arrayType);
            return RowExpressions.call(StdFunction.IFS, ifArgs);
        });

        // A date-time first argument is returned unchanged with no error check. Otherwise the
        // result is iserrorvalue(a0) ? a1 : a0.
        registerLambdaFormula("iferror", args -> {
            if (DataTypes.isDateTime(args[0].getType())) {
                return args[0];
            }
            RowExpression isErrorValue = RowExpressions.call("iserrorvalue", args[0]);
            return StdFunction.call(StdFunction.IF, isErrorValue, args[1], args[0]);
        });

        // With fewer than 3 arguments the result is a null constant. Otherwise it delegates
        // through call("if"), which reaches the lambda "if" builder because that name is not in
        // simpleFunctionMap.
        registerFormula("old_if", args -> {
            if(args.length<3){
                return RowExpressions.constantNull();
            }
            return call("if", args);
        });

        // Arity is enforced with checkArgument, which fails at translation time rather than
        // producing a null expression.
        registerFormula("floor", args -> {
            checkArgument(args.length == 1, "floor expect 1 parameters but found " + args.length);

            return SpiderFunction.call(SpiderFunction.FLOOR, args[0]);

        });

        registerFormula("ceiling", args -> {
            checkArgument(args.length == 1, "ceiling expect 1 parameters but found " + args.length);

            return SpiderFunction.call(SpiderFunction.CEILING, args[0]);

        });

        // Only the first argument gets timestamp trimming. The first three arguments (text, old,
        // new) go through bool-to-double and then @cast2String. An optional fourth argument, the
        // occurrence, becomes the absolute value of a nullable int.
        registerLambdaFormula("substitute", args -> {
            args[0] = trimTimestampZero(args[0]);
            // With 4 arguments this limits string conversion to indexes 0 to 2, leaving index 3
            // numeric. With 2 arguments only indexes 0 and 1 are converted.
            int stringArgSize = Math.min(args.length, 3);
            for (int i = 0; i < stringArgSize; i++) {
                args[i] = castBool2Double(args[i]);
                args[i] = RowExpressions.call("@cast2String", args[i]);
            }
            if (args.length == 4) {
                args[3] = StdFunction.call(StdFunction.ABS, cast(args[3], DataTypes.NULLABLE_INT));
            }
            return SpiderFunction.call(SpiderFunction.STDREPLACE, args);
        });

        // Every argument goes through bool-to-double, then timestamp trimming, then double
        // trimming, in that order, before REPLACE.
        registerFormula("replace", args -> {
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
                args[i] = trimTimestampZero(args[i]);
                args[i] = trimDoubleZero(args[i]);
            }
            return SpiderFunction.call(SpiderFunction.REPLACE, args);
        });

        // One argument, or a second argument that is null or "monday" in any case, uses the plain
        // truncWeek. The second argument is cast to ConstantExpression holding a String, so a
        // non-constant mode throws ClassCastException.
        registerFormula("yearweekcount", args -> {
            if (args.length == 1) {
                return RowExpressions.truncWeek(args[0]);
            } else if (args.length == 2) {
                String mode = (String) ((ConstantExpression) args[1]).getValue();
                if (mode == null || "monday".equals(mode.toLowerCase())) {
                    return RowExpressions.truncWeek(args[0]);
                }
            }
            // Any other mode, or more than two arguments: date/timestamp column references use
            // YEARWEEKCOUNT, and everything else uses serverTruncWeek with all arguments.
            if ((args[0] instanceof VariableReferenceExpression) &&(DataTypes.isDate(args[0].getType()) || DataTypes.isTimestamp(args[0].getType()))) {
                return SpiderFunction.call(SpiderFunction.YEARWEEKCOUNT, args[0]);
            } else {
                return Proto2ServerWeekUtil.serverTruncWeek(args);
            }
        });
        // An array argument yields the constant 0L, and a bool is first cast to INT. The value
        // then goes through @spidercast2double and INT and is cast to nullable long. With no
        // arguments the empty array is passed on unchanged.
        registerFormula("int", args -> {
            if (args.length > 0) {
                if (args[0].getType().isArray()) {
                    return RowExpressions.constantLong(0L);
                }
                if (args[0].getType().isBool()) {
                    args[0] = cast(args[0], DataTypes.INT);
                }
            }
            return cast(SpiderFunction.call(SpiderFunction.INT, RowExpressions.call("@spidercast2double", args)), DataTypes.NULLABLE_LONG);
        });

        // The user index is 1-based and INDEXOFARRAY receives a 0-based nullable int, so index 3
        // becomes 2. A null-typed index returns a null constant directly.
        registerLambdaFormula("indexofarray", args -> {
            checkArgument(args.length == 2, "indexofarray expect 2 parameters but found " + args.length);
            if (DataTypes.isNull(args[1].getType())) {
                return RowExpressions.constantNull();
            }
            args[1] = cast(StdFunction.call(StdFunction.MINUS, args[1], RowExpressions.constant(1)), DataTypes.NULLABLE_INT);
            return StdFunction.call(StdFunction.INDEXOFARRAY, args);
        });

        // When ROUND yields a double, a result equal to 0 is replaced by the DOUBLE default
        // constant. log, mod, divide and multiply apply the same rule.
        registerLambdaFormula("round", args -> {
            RowExpression rowExpression = StdFunction.call(StdFunction.ROUND, args);
            if (rowExpression.getType().isDouble()) {
                rowExpression = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)), defaultConstant(DataTypes.DOUBLE), rowExpression);
            }
            return rowExpression;
        });

        registerFormula("sqrt", args -> StdFunction.call(StdFunction.SQRT, args));


        // Fewer than 2 arguments gives a null constant. Otherwise every argument becomes a string
        // (bools via double first) before SPLIT.
        registerFormula("split", args -> {
            if (args.length < 2) {
                return RowExpressions.constantNull();
            }
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
                if (!DataTypes.isString(args[i].getType())) {
                    args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
                }
            }
            return SpiderFunction.call(SpiderFunction.SPLIT, args);
        });
        // Same conversion as split but requires exactly 2 arguments and uses SPLITWITHNULL.
        registerFormula("colsplit", args -> {
            checkArgument(args.length == 2, "SPLIT expect 2 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
                if (!DataTypes.isString(args[i].getType())) {
                    args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
                }
            }
            return SpiderFunction.call(SpiderFunction.SPLITWITHNULL, args);
        });
        // Reads indexes 0 to 2 unconditionally, so fewer than three arguments throws
        // ArrayIndexOutOfBoundsException. Any extra arguments are ignored.
        registerFormula("substring", arguments -> {
            RowExpression text = castTypeWithSameAttribute(arguments[0], DataTypes.NULLABLE_STRING);
            RowExpression startIndex = castTypeWithSameAttribute(arguments[1], DataTypes.NULLABLE_INT);
            RowExpression len = castTypeWithSameAttribute(arguments[2], DataTypes.NULLABLE_INT);

            RowExpression subString = StdFunction.call(StdFunction.SUBSTRING, text, startIndex, len);
            return subString;
        });

        // Needs text, delimiter and a 1-based part index. Only the indexes before the last one are
        // converted to strings, and the index becomes a 0-based INT. For ("a,b,c", ",", 2) the
        // lookup uses index 1 of SPLIT(text, delimiter). A null element result is turned into "".
        registerLambdaFormula("splitpart", args -> {
            if (args.length < 3) {
                return RowExpressions.constantNull();
            }
            for (int i = 0; i < args.length - 1; i++) {
                args[i] = castBool2Double(args[i]);
                if (!DataTypes.isString(args[i].getType())) {
                    args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
                }
            }
            args[2] = RowExpressions.minus(args[2], RowExpressions.constant(1));
            args[2] = cast(args[2], DataTypes.INT);
            RowExpression result = StdFunction.call(StdFunction.INDEXOFARRAY, SpiderFunction.call(SpiderFunction.SPLIT, args[0], args[1]), args[2]);

            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, result), RowExpressions.constant(""), result);
        });

        // A non-number argument is cast to nullable double, and NVL maps null to 0 before ABS, so
        // ABS of null yields 0 rather than null.
        registerFormula("ABS", args -> {
            checkArgument(args.length == 1, "ABS expect 1 parameters but found " + args.length);
            DataType type = args[0].getType();
            return StdFunction.call(
                    StdFunction.ABS,
                    StdFunction.call(
                            StdFunction.NVL,
                            DataTypes.isNumber(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DOUBLE),
                            RowExpressions.constant(0)
                    )
            );
        });
        // A number or bool first argument and a bool second argument become nullable double. With
        // exactly two arguments a third argument, start position 1, is appended, so FIND always
        // receives at least three arguments.
        registerFormula("find", args -> {
            checkArgument(args.length >= 2, "FIND  number of formula parameters is incorrect");
            if ((args[0].getType().isNumber()) || args[0].getType().isBool()) {
                args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
            }
            if (args[1].getType().isBool()) {
                args[1] = cast(args[1], DataTypes.NULLABLE_DOUBLE);
            }
            if (args.length == 2) {
                RowExpression[] newArgs = new RowExpression[3];
                newArgs[0] = args[0];
                newArgs[1] = args[1];
                newArgs[2] = RowExpressions.constant(1);
                return SpiderFunction.call(SpiderFunction.FIND, newArgs);
            } else {
                return SpiderFunction.call(SpiderFunction.FIND, args);
            }
        });

        registerFormula("code", args -> SpiderFunction.call(SpiderFunction.CODE, args));

        // STARTWITH and ENDWITH take exactly two arguments, checked at translation time.
        registerFormula("startwith", args -> {
            checkArgument(args.length == 2, "STARTWITH  number of formula parameters is incorrect");
            return SpiderFunction.STARTWITH.call(args);
        });

        registerFormula("endwith", args -> {
            checkArgument(args.length == 2, "ENDWITH  number of formula parameters is incorrect");
            return SpiderFunction.ENDWITH.call(args);
        });

        registerFormula("trim", args -> StdFunction.call(StdFunction.TRIM, args));

        // exp, cos, atan, degrees and radians share this shape: exactly one argument, converted to
        // DOUBLE by castTypeWithSameAttribute before the Std call.
        registerFormula("exp", args -> {
            checkArgument(args.length == 1, "exp  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.EXP, castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        // No arguments gives a null constant. Only the first argument is converted from bool, and
        // any further arguments pass through as given.
        registerFormula("log10", args -> {
            if (args.length == 0) {
                return RowExpressions.constantNull();
            }
            args[0] = castBool2Double(args[0]);
            return SpiderFunction.call(SpiderFunction.LOG10, args);
        });
        // Every argument is cast to nullable double, and a double result equal to 0 is replaced by
        // the DOUBLE default constant, as in round.
        registerLambdaFormula("log", arguments -> {
            checkArgument(arguments.length >= 1, "LOG  number of formula parameters is incorrect");
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = cast(arguments[i], DataTypes.NULLABLE_DOUBLE);
            }

            RowExpression rowExpression = SpiderFunction.call(SpiderFunction.LOG, arguments);

            if (rowExpression.getType().isDouble()) {
                rowExpression = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)), defaultConstant(DataTypes.DOUBLE), rowExpression);
            }
            return rowExpression;

        });

        // One argument yields null. Two or more build a plain named "mod" call rather than going
        // through this class's mod(), and a result equal to 0 is replaced by the DOUBLE default
        // constant.
        registerLambdaFormula("mod", args -> {
            checkArgument(args.length >= 1, "MOD  number of formula parameters is incorrect");
            if (args.length < 2) {
                return RowExpressions.constantNull();
            }

            RowExpression rowExpression = RowExpressions.call("mod", args);

            rowExpression = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)), defaultConstant(DataTypes.DOUBLE), rowExpression);
            return rowExpression;
        });

        // Only a bool argument is converted to nullable double. Other types reach FACT as they
        // are.
        registerFormula("fact", args -> {
            checkArgument(args.length == 1, "fact  number of formula parameters is incorrect");
            if (DataTypes.isBool(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
            }
            return SpiderFunction.call(SpiderFunction.FACT, args[0]);
        });

        // No arguments means the current date at build time. An array argument is replaced by a
        // plain "daysofmonth" call on that date, and a non-date-time argument is cast to nullable
        // date.
        registerLambdaFormula("daysofmonth", args -> {
            if (args.length == 0) {
                return StdFunction.call(StdFunction.DAYSOFMONTH, constantDate(new Date(System.currentTimeMillis())));
            }
            checkArgument(args.length == 1, "DAYSOFMONTH  number of formula parameters is incorrect");
            DataType type = args[0].getType();
            if (type.isArray()) {
                return RowExpressions.call("daysofmonth", constantDate(new Date(System.currentTimeMillis())));
            }
            return SpiderFunction.call(
                    SpiderFunction.DAYSOFMONTH,
                    DataTypes.isDateTime(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE));
        });

        // argsWithDateTime is [resolved date, one-arg flag, original args...]. month(x) with a
        // string x gives [bi_cast2timestamp_4bi(x), true, x]. month(a,b) gives
        // [date(todatefuc(a,b)), false, a, b], and month() gives [today, false].
        registerLambdaFormula("month", args -> {
            checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "month expect 0 or 1 or 2 parameters but found " + args.length);
            RowExpression[] argsWithDateTime = new RowExpression[args.length + 2];
            argsWithDateTime[1] = constant(false);
            for (int idx = 0; idx < args.length; idx++) {
                argsWithDateTime[idx + 2] = args[idx];
            }
            if (args.length == 0) {
                argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
            }
            if (args.length == 2) {
                RowExpression todatefuc = call("todatefuc", args);
                argsWithDateTime[0] = cast(todatefuc, DataTypes.NULLABLE_DATE);
            }
            if (args.length == 1) {
                if (args[0].getType().isArray()) {
                    argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
                } else if (!DataTypes.isDateTime(args[0].getType())) {
                    argsWithDateTime[0] = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
                } else {
                    argsWithDateTime[0] = args[0];
                }
                argsWithDateTime[1] = constant(true);
            }
            return SpiderFunction.call(SpiderFunction.MONTH, argsWithDateTime);
        });

        // Same argument layout and branches as month, ending in YEAR.
        registerLambdaFormula("year", args -> {
            checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "year expect 0 or 1 or 2 parameters but found " + args.length);
            RowExpression[] argsWithDateTime = new RowExpression[args.length + 2];
            argsWithDateTime[1] = constant(false);
            for (int idx = 0; idx < args.length; idx++) {
                argsWithDateTime[idx + 2] = args[idx];
            }
            if (args.length == 0) {
                argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
            }
            if (args.length == 2) {
                RowExpression todatefuc = call("todatefuc", args);
                argsWithDateTime[0] = cast(todatefuc, DataTypes.NULLABLE_DATE);
            }
            if (args.length == 1) {
                if (args[0].getType().isArray()) {
                    argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
                } else if (!DataTypes.isDateTime(args[0].getType())) {
                    argsWithDateTime[0] = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
                } else {
                    argsWithDateTime[0] = args[0];
                }
                argsWithDateTime[1] = constant(true);
            }
            return SpiderFunction.call(SpiderFunction.YEAR, argsWithDateTime);
        });

        // Unlike daysofmonth, a number argument is kept as it is. Only values that are neither
        // date-time nor number are cast to nullable date.
        registerLambdaFormula("daysofyear", arguments -> {
            if (arguments.length == 0) {
                return SpiderFunction.call(SpiderFunction.DAYSOFYEAR, constantDate(new Date(System.currentTimeMillis())));
            }
            checkArgument(arguments.length == 1, "DAYSOFYEAR  number of formula parameters is incorrect");
            if (arguments[0].getType().isArray()) {
                return SpiderFunction.call(SpiderFunction.DAYSOFYEAR, constantDate(new Date(System.currentTimeMillis())));
            }
            arguments[0] = castBool2Double(arguments[0]);
            if (!DataTypes.isDateTime(arguments[0].getType()) && !DataTypes.isNumber(arguments[0].getType())) {
                arguments[0] = cast(arguments[0], DataTypes.NULLABLE_DATE);
            }
            return SpiderFunction.call(SpiderFunction.DAYSOFYEAR, arguments[0]);
        });

        // Same layout as month. An array first argument is swapped for today's date in args after
        // slot 2 was already copied, so slot 2 keeps the array while todatefuc and the
        // one-argument branch see the replaced date.
        registerLambdaFormula("quarter", args -> {
            checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "quarter expect 0 or 1 or 2 parameters but found " + args.length);
            RowExpression[] argsWithDateTime = new RowExpression[args.length + 2];
            argsWithDateTime[1] = constant(false);
            for (int idx = 0; idx < args.length; idx++) {
                argsWithDateTime[idx + 2] = args[idx];
            }
            if (args.length == 0) {
                argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
            } else {
                if (args[0].getType().isArray()) {
                    args[0] = constantDate(new Date(System.currentTimeMillis()));
                }
            }
            if (args.length == 2) {
                RowExpression todatefuc = call("todatefuc", args);
                argsWithDateTime[0] = cast(todatefuc, DataTypes.NULLABLE_DATE);
            }
            if (args.length == 1) {
                if (args[0].getType().isArray()) {
                    argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
                } else if (!DataTypes.isDateTime(args[0].getType())) {
                    argsWithDateTime[0] = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
                } else {
                    argsWithDateTime[0] = args[0];
                }
                argsWithDateTime[1] = constant(true);
            }

            return SpiderFunction.call(SpiderFunction.QUARTER, argsWithDateTime);
        });

        // No arguments gives the constant 0 rather than today's quarter, unlike daysofmonth and
        // daysofyear.
        registerFormula("daysofquarter", args -> {
            if (args.length == 0) {
                return constant(0);
            }
            checkArgument(args.length == 1, "DAYSOFQUARTER  number of formula parameters is incorrect");
            DataType type = args[0].getType();
            if (type.isArray()) {
                return RowExpressions.call("daysofquarter", constantDate(new Date(System.currentTimeMillis())));
            }
            return SpiderFunction.call(SpiderFunction.DAYSOFQUARTER, DataTypes.isDateTime(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE));
        });

        // Exactly one argument. An array becomes a plain "weekday" call on today's date, and a
        // non-date-time argument is cast to nullable date.
        registerFormula("weekday", args -> {
            checkArgument(args.length == 1, "weekday  number of formula parameters is incorrect");
            DataType type = args[0].getType();
            if (type.isArray()) {
                return RowExpressions.call("weekday", constantDate(new Date(System.currentTimeMillis())));
            }
            return SpiderFunction.call(SpiderFunction.WEEKDAY, DataTypes.isDateTime(args[0].getType()) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE));
        });

        // Exactly four arguments are required, and any array argument is replaced by the constant
        // 0 before the plain "weekdate" call.
        registerFormula("weekdate", args -> {
            checkArgument(args.length == 4, "weekdate  number of formula parameters is incorrect");
            for (int i = 0; i < args.length; i++) {
                if (args[i].getType().isArray()) {
                    args[i] = constant(0);
                }
            }
            return RowExpressions.call("weekdate", args);
        });

        // No arguments gives a plain "week" call on today, and arrays anywhere are replaced by
        // today's date. Two arguments pass (date(a0), a1, date(todatefuc(a0,a1))). Otherwise only
        // args[0] is used, as both date(a0) and a0.
        registerLambdaFormula("week", args -> {
            if (args.length == 0) {
                return RowExpressions.call("week", constantDate(new Date(System.currentTimeMillis())));
            }
            for (int i = 0; i < args.length; i++) {
                if (args[i].getType().isArray()) {
                    args[i] = constantDate(new Date(System.currentTimeMillis()));
                }
            }
            if (args.length == 2) {
                RowExpression todate = call("todatefuc", args);
                todate = cast(todate, DataTypes.NULLABLE_DATE);
                return SpiderFunction.call(SpiderFunction.WEEK, castDate(args[0]), args[1], todate);
            }
            RowExpression[] newArgs = new RowExpression[2];
            newArgs[0] = castDate(args[0]);
            newArgs[1] = args[0];
            return SpiderFunction.call(SpiderFunction.WEEK, newArgs);
        });

        // Exactly one argument, converted to INT before CHAR.
        registerFormula("char", args -> {
            checkArgument(args.length == 1, "CHAR  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.CHAR, castTypeWithSameAttribute(args[0], DataTypes.INT));
        });

        // Needs at least 3 arguments, otherwise null. Any array argument makes the whole result
        // null, and all other arguments are cast to nullable int.
        registerFormula("lunar", args -> {
            if (args.length < 3) {
                return constantNull();
            }
            for (int i = 0; i < args.length; i++) {
                if (args[i].getType().isArray()) {
                    return RowExpressions.constantNull();
                }
                args[i] = cast(args[i], DataTypes.NULLABLE_INT);
            }
            return StdFunction.call(StdFunction.LUNAR, args);
        });

        // Bools become double first. If exactly one side is an array the result is false.
        registerLambdaFormula("exact", args -> {
                    if (args.length < 2) {
                        return constantNull();
                    }
                    args[0] = castBool2Double(args[0]);
                    args[1] = castBool2Double(args[1]);
                    if ((DataTypes.isArray(args[0].getType()) && !DataTypes.isArray(args[1].getType())) || (DataTypes.isArray(args[1].getType()) && !DataTypes.isArray(args[0].getType()))) {
                        return RowExpressions.constant(false);
                    }
                    // For date-time, number and string first arguments the result is IF(either
                    // null, both null, equal). So exact(null, null) is true and exact(null, "a")
                    // is false. The date-time branch casts the second side to the first side's
                    // type, number compares as nullable doubles and string as nullable strings.
                    if (DataTypes.isDateTime(args[0].getType())) {
                        RowExpression r2 = cast(args[1], args[0].getType());
                        return StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), StdFunction.call(StdFunction.IF, andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), RowExpressions.constant(true), RowExpressions.constant(false)), eq(args[0], r2));
                    } else if (DataTypes.isNumber(args[0].getType())) {
                        RowExpression r1 = cast(args[0], DataTypes.NULLABLE_DOUBLE);
                        RowExpression r2 = cast(args[1], DataTypes.NULLABLE_DOUBLE);
                        return StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), StdFunction.call(StdFunction.IF, andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), RowExpressions.constant(true), RowExpressions.constant(false)), eq(r1, r2));
                    } else if (DataTypes.isString(args[0].getType())) {
                        RowExpression r1 = cast(args[0], DataTypes.NULLABLE_STRING);
                        RowExpression r2 = cast(args[1], DataTypes.NULLABLE_STRING);
                        return StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), StdFunction.call(StdFunction.IF, andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), RowExpressions.constant(true), RowExpressions.constant(false)), eq(r1, r2));
                    }
                    // Other first-argument types, arrays on both sides for example, go to EXACT
                    // unchanged.
                    return SpiderFunction.call(SpiderFunction.EXACT, args);

                }

        );

        // One argument returns only the text cast to nullable string. Two arguments repeat the
        // trimmed text by an INT count.
        registerFormula("repeat", arguments -> {
            checkArgument(arguments.length == 1 || arguments.length == 2, "REPEAT  number of formula parameters is incorrect");

            if (arguments.length == 1) {
                return cast(trimTimestampZero(arguments[0]), DataTypes.NULLABLE_STRING);
            } else {
                arguments[1] = castTypeWithSameAttribute(arguments[1], DataTypes.INT);
                return SpiderFunction.REPEAT.call(cast(trimTimestampZero(arguments[0]), DataTypes.NULLABLE_STRING), arguments[1]);
            }
        });

        registerFormula("cos", args -> {
            checkArgument(args.length == 1, "cos  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.COS, castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        // acos, asin, sin and tan pass the arguments straight to the Spider function with no arity
        // check or conversion.
        registerFormula("acos", SpiderFunction.ACOS::call);
        registerFormula("asin", SpiderFunction.ASIN::call);

        registerFormula("atan", args -> {
            checkArgument(args.length == 1, "atan  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.ATAN, castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        registerFormula("degrees", args -> {
            checkArgument(args.length == 1, "atan  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.DEGREES, castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        // Exactly one argument, passed to LN without conversion.
        registerFormula("ln", args -> {
            checkArgument(args.length == 1, "LN  number of formula parameters is incorrect");
            return SpiderFunction.call(SpiderFunction.LN, args);

        });
        registerFormula("radians", args -> {
            checkArgument(args.length == 1, "radians  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.RADIANS, castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });

        registerFormula("sin", SpiderFunction.SIN::call);

        registerFormula("tan", SpiderFunction.TAN::call);

        // Each argument goes through bool-to-double and timestamp trimming before CONCAT. Other
        // types are left for CONCAT.
        registerFormula("concatenate", args -> {
            for (int i = 0; i < args.length; i++) {
                args[i] = castBool2Double(args[i]);
                args[i] = trimTimestampZero(args[i]);
            }
            return SpiderFunction.call(SpiderFunction.CONCAT, args);
        });

        // No arguments returns true and more than one returns false. Only a single argument
        // reaches ISSTRINGNULL.
        registerFormula("isnullreturnbool", args -> {
            if (args.length == 0) {
                return RowExpressions.constantBool(true);
            }
            if (args.length > 1) {
                return RowExpressions.constantBool(false);
            }

            return SpiderFunction.call(SpiderFunction.ISSTRINGNULL, args);
        });

        // Same cases as isnullreturnbool but numeric: 1.0 for none, 0.0 for several, and the
        // single-argument result cast to DOUBLE.
        registerFormula("isnull", args -> {
            if (args.length == 0) {
                return RowExpressions.constantDouble(1d);
            }
            if (args.length > 1) {
                return RowExpressions.constantDouble(0d);
            }
            return cast(SpiderFunction.call(SpiderFunction.ISSTRINGNULL, args), DataTypes.DOUBLE);
        });

        // "array" and "list" share createArray, which converts numbers and bools to double before
        // @createarray.
        registerFormula("array", BIFunctionTranslatorV2.this::createArray);

        registerFormula("list", BIFunctionTranslatorV2.this::createArray);

        // For an array first argument the index goes to INDEXOFARRAY as an INT without the
        // minus-one shift that indexofarray applies. Otherwise bools become double, the text
        // becomes a string with null mapped to "", and a plain "indexof" call is built.
        registerFormula("indexof", args -> {
            if (args[0].getType().isArray()) {
                args[1] = castTypeWithSameAttribute(args[1], DataTypes.INT);
                return StdFunction.call(StdFunction.INDEXOFARRAY, args);
            } else {
                for (int i = 0; i < args.length; i++) {
                    args[i] = castBool2Double(args[i]);
                }
                args[0] = StdFunction.call(StdFunction.NVL, castTypeWithSameAttribute(args[0], DataTypes.STRING), constant(""));
                return RowExpressions.call("indexof", args);
            }
        });

        // Layout is expr, case1, value1, case2, value2, ..., with an optional default. An even
        // argument count means the last argument is the default.
        registerLambdaFormula("switch", arguments -> {
            checkArgument(arguments.length >= 3, "switch expect 3 or more " + arguments.length);
            // Fast path: a string column compared only against string constants becomes a
            // SpiderSwitch node over the untouched arguments.
            if(arguments[0] instanceof  VariableReferenceExpression && DataTypes.isString(arguments[0].getType())){
                boolean needOptimizer = true;
                int count = arguments.length;
                // count drops the default so that only case slots (odd indices) are inspected. For
                // (x,"a",1,"b",2,d), count is 5, so indices 1 and 3 are checked.
                if(arguments.length % 2 == 0){
                    count = arguments.length-1;
                }
                for(int i=1;i<count;i++){
                    if(i%2==1 && (!(arguments[i] instanceof ConstantExpression) || !DataTypes.isString(arguments[i].getType()))){
                        needOptimizer = false;
                        break;
                    }
                }
                if(needOptimizer){
                    return new SpiderSwitch(arguments);
                }
            }

            // Removes the default from the argument list. With an odd count there is no default,
            // and unmatched rows get a null constant.
            RowExpression defaultValue;
            if (arguments.length % 2 == 0) {
                defaultValue = arguments[arguments.length - 1];
                arguments = Arrays.copyOf(arguments, arguments.length - 1);
            } else {
                defaultValue = RowExpressions.constantNull();
            }
            // Bool arguments become DOUBLE, keeping their nullability attribute, for the
            // comparisons and values built below.
            final RowExpression[] rowExpressions = Arrays.stream(arguments).map(arg -> {
                        if (arg.getType().isBool()) {
                            return castTypeWithSameAttribute(arg, DataTypes.DOUBLE);
                        }
                        return arg;
                    }
            ).collect(Collectors.toList()).toArray(new RowExpression[0]);
            RowExpression[] ifArgs = new RowExpression[rowExpressions.length];
            // Gathers the values at indices 2, 4, ... from the trimmed arguments. For
            // (x,c1,v1,c2,v2) that is v1 and v2, and the last array type among them is kept.
            RowExpression[] elements = new RowExpression[rowExpressions.length / 2];
            DataType arrayType = null;
            for (int i = 0, j = 2; i < arguments.length / 2; i++, j += 2) {
                elements[i] = arguments[j];
                if (elements[i].getType().isArray()) {
                    arrayType = elements[i].getType();
                }
            }
            boolean needCastNull2Array = needCastNull2Array(elements);
            boolean needCast2String = needCast2String(elements);
            // When all values are arrays or null, a null input expression yields a null of that
            // array type instead of an untyped null.
            RowExpression nullValue = needCastNull2Array ? RowExpressions.constantNull(arrayType) : RowExpressions.constantNull();
            RowExpression expression = rowExpressions[0];
            // Builds ifArgs with j = i - 1. For trimmed (x,c1,v1,c2,v2): [eq(x,c1), v1, eq(x,c2),
            // v2], and slot 4 then receives the default.
            for (int i = 1, j = 0; i < arguments.length; i++, j++) {
                if (i % 2 == 1) {
                    ifArgs[j] = eq(expression, rowExpressions[i]);
                } else {

                    ifArgs[j] = switchCastHelper(needCast2String, needCastNull2Array, rowExpressions[i], arrayType);
                }
            }
            ifArgs[arguments.length - 1] = switchCastHelper(needCast2String, needCastNull2Array, defaultValue, arrayType);

            // A null switch expression short-circuits to nullValue before any case comparison.
            return RowExpressions.call(StdFunction.IF, RowExpressions.call(StdFunction.ISNULL, rowExpressions[0]), nullValue, StdFunction.call(StdFunction.IFS, ifArgs)
            );
        });

        // Bools become double. The result is LEFT(text, 1, n), where n defaults to 1 when only the
        // text is given.
        registerFormula("left", arguments -> {
            checkArgument(arguments.length >= 1, "left  number of formula parameters is incorrect");

            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            RowExpression end = constant(1);
            if (arguments.length > 1) {
                end = arguments[1];
            }
            return SpiderFunction.call(SpiderFunction.LEFT, castTypeWithSameAttribute(arguments[0], DataTypes.STRING), constant(1), castTypeWithSameAttribute(end, DataTypes.INT));
        });

        // No arguments gives 1.0. Otherwise every argument is turned into a bool, combined with
        // ANDNULL and returned as DOUBLE.
        registerFormula("and", arguments -> {
            if (arguments.length == 0) {
                return RowExpressions.constantDouble(1d);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = cast2Boolean(arguments[i]);
            }
            return cast(SpiderFunction.call(SpiderFunction.ANDNULL, arguments), DataTypes.DOUBLE);
        });

        // No arguments gives 0.0, the mirror of "and", with ORNULL.
        registerFormula("or", arguments -> {
            if (arguments.length == 0) {
                return RowExpressions.constantDouble(0d);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = cast2Boolean(arguments[i]);
            }
            return cast(SpiderFunction.call(SpiderFunction.ORNULL, arguments), DataTypes.DOUBLE);
        });
        // The character count defaults to 1 and is converted to INT. The text is timestamp-trimmed
        // before the STRING conversion, which "left" does not do.
        registerFormula("right", arguments -> {
            checkArgument(arguments.length >= 1, "right  number of formula parameters is incorrect");

            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }

            RowExpression numChars = constant(1);
            if (arguments.length > 1) {
                numChars = castTypeWithSameAttribute(arguments[1], DataTypes.INT);
            }
            return SpiderFunction.call(SpiderFunction.RIGHT, castTypeWithSameAttribute(trimTimestampZero(arguments[0]), DataTypes.STRING), numChars);
        });
        registerFormula("tostring", args -> {
            checkArgument(args.length == 1, "tostring  number of formula parameters is incorrect");

            return cast(args[0], DataTypes.NULLABLE_STRING);
        });

        // One argument casts to nullable timestamp, with bools going through LONG first. Any other
        // count goes through call("todate"), which builds a plain function call if no builder has
        // that name, and is then converted to TIMESTAMP.
        registerFormula("totimestamp", args -> {
            if (args.length == 1) {
                if (args[0].getType().isBool()) {
                    args[0] = castTypeWithSameAttribute(args[0], DataTypes.LONG);
                }
                return cast(args[0], DataTypes.NULLABLE_TIMESTAMP);
            } else {
                return castTypeWithSameAttribute(call("todate", args), DataTypes.TIMESTAMP);
            }

        });

        // No arguments gives PI. pi(n) is n cast to int times PI, with a null n giving null.
        registerLambdaFormula("pi", args -> {
            checkArgument(args.length <= 1, "pi  number of formula parameters is incorrect");
            if (args.length == 0) {
                return StdFunction.call(StdFunction.PI);
            }
            return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), constantNull(), StdFunction.call(StdFunction.MULTIPLY, cast(args[0], DataTypes.INT), StdFunction.call(StdFunction.PI)));
        });
        // Only when at least one argument is an array and all others are arrays or null-typed are
        // the null-typed arguments replaced by a null of the last array type seen. Otherwise the
        // arguments pass unchanged.
        registerFormula("nvl", arguments -> {
            boolean needCastNull2Array = needCastNull2Array(arguments);
            RowExpression nullValue = RowExpressions.constantNull();
            for (RowExpression argument : arguments) {
                if (argument.getType().isArray()) {
                    nullValue = RowExpressions.constantNull(argument.getType());
                }
            }
            for (int i = 0; i < arguments.length; i++) {
                if (needCastNull2Array && arguments[i].getType().isNull()) {
                    arguments[i] = nullValue;
                }
            }
            return SpiderFunction.call(SpiderFunction.NVL, arguments);
        });

        // Exactly three arguments, and only a bool text argument is converted (to nullable int)
        // before the plain "mid" call.
        registerFormula("mid", args -> {
            checkArgument(args.length == 3, "mid  number of formula parameters is incorrect");
            if (DataTypes.isBool(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_INT);
            }
            return RowExpressions.call("mid", args);

        });

        // Date-time values are converted to LONG first and then to DOUBLE, while other types
        // convert to DOUBLE directly.
        registerFormula("customtodouble", args -> {
            checkArgument(args.length == 1, "customtodouble  number of formula parameters is incorrect");
            RowExpression real = DataTypes.isDateTime(args[0].getType()) ? castTypeWithSameAttribute(args[0], DataTypes.LONG) : args[0];
            return castTypeWithSameAttribute(real, DataTypes.DOUBLE);
        });

        // The unit (third argument) must be a non-null constant, otherwise the result is a null
        // constant. Both dates become dates, with arrays and null values defaulting to today
        // through NVL.
        registerLambdaFormula("datedif", args -> {
            checkArgument(args.length == 3, "datedif expect 3 parameters but found " + args.length);
            if (!DataTypes.isNull(args[2].getType()) && args[2] instanceof ConstantExpression) {
                for (int i = 0; i < args.length - 1; i++) {
                    if (args[i].getType().isArray()) {
                        args[i] = constantDate(new Date(System.currentTimeMillis()));
                    }
                    args[i] = StdFunction.call(StdFunction.NVL,
                            DataTypes.isDateTime(args[i].getType()) ? args[i] : cast(args[i], DataTypes.NULLABLE_DATE),
                            constantDate(new Date(System.currentTimeMillis())));
                }
                return SpiderFunction.call(SpiderFunction.DATEDIF, args);

            }
            return constantNull();
        });

        // Exactly two arguments. An array first argument becomes today's date, and the call is
        // emitted under the upper-case name DATEDELTA. yeardelta below does the same with
        // YEARDELTA.
        registerFormula("datedelta", args -> {
            checkArgument(args.length == 2, "datedelta expect 2 parameters but found " + args.length);
            if (DataTypes.isArray(args[0].getType())) {
                args[0] = constantDate(new Date(System.currentTimeMillis()));
            }
            return RowExpressions.call("DATEDELTA", args);
        });


        registerFormula("yeardelta", args -> {
            checkArgument(args.length == 2, "yeardelta expect 2 parameters but found " + args.length);
            if (DataTypes.isArray(args[0].getType())) {
                args[0] = constantDate(new Date(System.currentTimeMillis()));
            }
            return RowExpressions.call("YEARDELTA", args);
        });

        registerFormula("todouble", args -> {
            if (DataTypes.isDateTime(args[0].getType())) {
                return SpiderFunction.call(SpiderFunction.DATETIMETODOUBLE, args[0]);
            } else if (DataTypes.isArray(args[0].getType())) {
                return RowExpressions.constantDouble(0d);
            } else {
                return SpiderFunction.call(SpiderFunction.TODOUBLE, args);
            }
        });

        registerFormula("casttodouble", args -> {
            return cast(args[0], DataTypes.NULLABLE_DOUBLE);
        });

        // Date-time and array inputs both give 0L, and every other input goes to TOINTEGER.
        registerFormula("tointeger", args -> {
            if (DataTypes.isDateTime(args[0].getType())) {
                return RowExpressions.constantLong(0L);
            } else if (DataTypes.isArray(args[0].getType())) {
                return RowExpressions.constantLong(0L);
            } else {
                return SpiderFunction.call(SpiderFunction.TOINTEGER, args);
            }
        });


        // Same layout as month, with two differences. A two-argument call turns both arguments
        // into strings (timestamps trimmed) and combines them with TOTIMESTAMP instead of
        // todatefuc. With no arguments the current time is used as a time constant.
        registerLambdaFormula("hour", args -> {
            checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "hour expect 0 or 1 or 2 parameters but found " + args.length);
            RowExpression[] argsWithDateTime = new RowExpression[args.length + 2];
            argsWithDateTime[1] = constant(false);
            for (int idx = 0; idx < args.length; idx++) {
                argsWithDateTime[idx + 2] = args[idx];
            }
            if (args.length == 0) {
                argsWithDateTime[0] = constantTime(new Time(System.currentTimeMillis()));
            }
            if (args.length == 2) {
                for (int i = 0; i < args.length; i++) {
                    args[i] = trimTimestampZero(args[i]);
                    if (!args[i].getType().isString()) {
                        args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
                    }
                }
                argsWithDateTime[0] = RowExpressions.call(StdFunction.TOTIMESTAMP, args);
            }

            if (args.length == 1) {
                if (args[0].getType().isArray()) {
                    argsWithDateTime[0] = constantTime(new Time(System.currentTimeMillis()));
                } else if (!DataTypes.isDateTime(args[0].getType())) {
                    argsWithDateTime[0] = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
                } else {
                    argsWithDateTime[0] = args[0];
                }
                argsWithDateTime[1] = constant(true);
            }
            return SpiderFunction.call(SpiderFunction.HOUR, argsWithDateTime);
        });

        // Same as hour, except that the no-argument and array cases use the current date constant
        // rather than a time constant.
        registerLambdaFormula("minute", args -> {
            checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "minute expect 0 or 1 or 2 parameters but found " + args.length);
            RowExpression[] argsWithDateTime = new RowExpression[args.length + 2];
            argsWithDateTime[1] = constant(false);
            for (int idx = 0; idx < args.length; idx++) {
                argsWithDateTime[idx + 2] = args[idx];
            }
            if (args.length == 0) {
                argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
            }
            if (args.length == 2) {

                for (int i = 0; i < args.length; i++) {
                    args[i] = trimTimestampZero(args[i]);
                    if (!args[i].getType().isString()) {
                        args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
                    }
                }
                argsWithDateTime[0] = RowExpressions.call(StdFunction.TOTIMESTAMP, args);
            }

            if (args.length == 1) {
                if (args[0].getType().isArray()) {
                    argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
                } else if (!DataTypes.isDateTime(args[0].getType())) {
                    argsWithDateTime[0] = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
                } else {
                    argsWithDateTime[0] = args[0];
                }
                argsWithDateTime[1] = constant(true);
            }
            return SpiderFunction.call(SpiderFunction.MINUTE, argsWithDateTime);
        });

        // Same branches as minute, ending in SECOND.
        registerLambdaFormula("second", args -> {
            checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "second expect 0 or 1 or 2 parameters but found " + args.length);

            RowExpression[] argsWithDateTime = new RowExpression[args.length + 2];
            argsWithDateTime[1] = constant(false);
            for (int idx = 0; idx < args.length; idx++) {
                argsWithDateTime[idx + 2] = args[idx];
            }
            if (args.length == 0) {
                argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
            }
            if (args.length == 2) {
                for (int i = 0; i < args.length; i++) {
                    args[i] = trimTimestampZero(args[i]);
                    if (!args[i].getType().isString()) {
                        args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
                    }
                }
                argsWithDateTime[0] = RowExpressions.call(StdFunction.TOTIMESTAMP, args);
            }

            if (args.length == 1) {
                if (args[0].getType().isArray()) {
                    argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
                } else if (!DataTypes.isDateTime(args[0].getType())) {
                    argsWithDateTime[0] = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
                } else {
                    argsWithDateTime[0] = args[0];
                }
                argsWithDateTime[1] = constant(true);
            }
            return SpiderFunction.call(SpiderFunction.SECOND, argsWithDateTime);
        });

        // Only the number is converted from bool, and an optional second argument is turned into a
        // bool through @cast2bool.
        registerFormula("numto", args -> {
            args[0] = castBool2Double(args[0]);

            if (args.length == 2) {
                args[1] = RowExpressions.call("@cast2bool", args[1]);
            }
            return SpiderFunction.call(SpiderFunction.NUMTO, args);

        });
        // Same layout as month, ending in DAY.
        registerLambdaFormula("day", args -> {
            checkArgument(args.length == 0 || args.length == 1 || args.length == 2, "day expect 0 or 1 or 2 parameters but found " + args.length);
            RowExpression[] argsWithDateTime = new RowExpression[args.length + 2];
            argsWithDateTime[1] = constant(false);
            for (int idx = 0; idx < args.length; idx++) {
                argsWithDateTime[idx + 2] = args[idx];
            }
            if (args.length == 0) {
                argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
            }
            if (args.length == 2) {
                RowExpression todatefuc = call("todatefuc", args);
                argsWithDateTime[0] = cast(todatefuc, DataTypes.NULLABLE_DATE);
            }
            if (args.length == 1) {
                if (args[0].getType().isArray()) {
                    argsWithDateTime[0] = constantDate(new Date(System.currentTimeMillis()));
                } else if (!DataTypes.isDateTime(args[0].getType())) {
                    argsWithDateTime[0] = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
                } else {
                    argsWithDateTime[0] = args[0];
                }
                argsWithDateTime[1] = constant(true);
            }
            return SpiderFunction.call(SpiderFunction.DAY, argsWithDateTime);
        });

        // Exactly three arguments. An array year becomes 1 and array month or day arguments become
        // 0.
        registerFormula("date", args -> {
            checkArgument(args.length == 3, "date expect 3 parameters but found " + args.length);
            if (args[0].getType().isArray()) {
                args[0] = RowExpressions.constant(1);
            }
            for (int i = 1; i < args.length; i++) {
                if (args[i].getType().isArray()) {
                    args[i] = constant(0);
                }
            }
            return RowExpressions.call("date", args);
        });

        // Exactly three arguments, and array arguments become 0.
        registerFormula("time", args -> {
            checkArgument(args.length == 3, "time expect 3 parameters but found " + args.length);
            for (int i = 0; i < args.length; i++) {
                if (args[i].getType().isArray()) {
                    args[i] = constant(0);
                }
            }
            return RowExpressions.call("time", args);
        });

        // Reads args[0] and args[1] without an arity check, so fewer than two throws. A third
        // argument becomes a bool that is true only when its upper-cased string equals "TRUE".
        registerLambdaFormula("days360", args -> {
            for (int i = 0; i < 2; i++) {
                if (args[i].getType().isArray()) {
                    args[i] = constantDate(new Date(System.currentTimeMillis()));
                }
            }
            if (args.length == 3) {
                RowExpression isTrue = eq(RowExpressions.call("upper", cast(args[2], DataTypes.NULLABLE_STRING)), constant("TRUE"));
                return RowExpressions.call("days360", args[0], args[1], isTrue);
            } else {
                return RowExpressions.call("days360", args);
            }
        });

        // No arguments gives a null constant, and a non-bool first argument is cast to nullable
        // bool.
        registerFormula("not", args -> {
            if (args.length == 0) {
                return constantNull();
            }
            if (!DataTypes.isBool(args[0].getType())) {
                args[0] = cast(args[0], DataTypes.NULLABLE_BOOL);
            }
            return StdFunction.call(StdFunction.NOT, args);
        });

        // args[0] is the probe value and the rest form the list. With 451 arguments the loop
        // starts at 1, 201 and 401, giving IN calls over 200, 200 and 50 values, each prefixed
        // with the probe and OR-ed onto an initial false.
        registerFormula("in", args -> {
            int length = args.length;
            if (args.length < CHUNK_SIZE) {
                return SpiderFunction.call(SpiderFunction.IN, args);
            }
            RowExpression result = RowExpressions.constant(false);
            for (int i = 1; i < length; i += CHUNK_SIZE) {
                int endIndex = Math.min(i + CHUNK_SIZE, length);
                RowExpression[] newArray = Arrays.copyOfRange(args, i, endIndex);

                RowExpression[] finalArray = new RowExpression[newArray.length + 1];
                finalArray[0] = args[0];
                System.arraycopy(newArray, 0, finalArray, 1, newArray.length);
                result = SpiderFunction.call(SpiderFunction.OR, SpiderFunction.call(SpiderFunction.IN, finalArray),
                        result);
            }
            return result;
        });

        // Array dates become today's date and an array unit becomes "d". The unit must then be a
        // non-null constant, otherwise the result is a null constant.
        registerFormula("datesubdate", args -> {
            checkArgument(args.length == 3, "datesubdate expect 3 parameters but found " + args.length);
            for (int i = 0; i < 2; i++) {
                if (args[i].getType().isArray()) {
                    args[i] = constantDate(new Date(System.currentTimeMillis()));
                }
            }
            if (args[2].getType().isArray()) {
                args[2] = RowExpressions.constant("d");
            }
            if (!DataTypes.isNull(args[2].getType()) && args[2] instanceof ConstantExpression) {
                return RowExpressions.call("datesubdate", args);
            }
            return constantNull();

        });
        // Accepts two or three arguments and passes them to REGEXP unchanged.
        registerFormula("regexp", args -> {
            checkArgument(args.length == 2 || args.length == 3, "regexp expect 2 or 3 parameters but found " + args.length);
            return SpiderFunction.call(SpiderFunction.REGEXP, args);
        });

        registerFormula("len", args -> {
            checkArgument(args.length == 1, "len expect `1` parameters but found " + args.length);
            args[0] = castBool2Double(args[0]);
            return RowExpressions.call("len", args);
        });

        // dayvalue and datetonumber both take exactly one argument and swap an array for today's
        // date.
        registerFormula("dayvalue", args -> {
            checkArgument(args.length == 1, "dayvalue expect `1` parameters but found " + args.length);
            if (args[0].getType().isArray()) {
                return RowExpressions.call("dayvalue", constantDate(new Date(System.currentTimeMillis())));
            }
            return RowExpressions.call("dayvalue", args);
        });

        registerFormula("datetonumber", args -> {
            checkArgument(args.length == 1, "datetonumber expect `1` parameters but found " + args.length);
            if (args[0].getType().isArray()) {
                return RowExpressions.call("datetonumber", constantDate(new Date(System.currentTimeMillis())));
            }
            return RowExpressions.call("datetonumber", args);
        });

        // Reads args[0] without an arity check and swaps an array for today's date.
        registerFormula("monthdelta", args -> {
            if (args[0].getType().isArray()) {
                args[0] = constantDate(new Date(System.currentTimeMillis()));
            }
            return RowExpressions.call("monthdelta", args);
        });

        // The builder is the RowExpressionAddition constructor applied to the whole argument
        // array.
        registerFormula("__addition", RowExpressionAddition::new);
        registerFormula("notbeginwith", SpiderFunction.NOTBEGINWITH::call);
        registerFormula("notendwith", SpiderFunction.NOTENDWITH::call);
        registerFormula("notcontains", SpiderFunction.NOTCONTAINS::call);

        //function only for optimizer

        registerFormula("optimizer_ifs",rowExpressions->{
            // The first and last arguments become strings. The target is NULLABLE_STRING or STRING
            // to match the source's nullability, and the middle arguments pass unchanged to
            // OPTIMIZERIFS.
            if(!DataTypes.isString(rowExpressions[0].getType())){
                rowExpressions[0] = RowExpressions.cast(rowExpressions[0], DataTypes.isNullable(rowExpressions[0].getType()) ? DataTypes.NULLABLE_STRING : DataTypes.STRING);
            }
            if(!DataTypes.isString(rowExpressions[rowExpressions.length-1].getType())){
                rowExpressions[rowExpressions.length-1]=RowExpressions.cast(rowExpressions[rowExpressions.length-1], DataTypes.isNullable(rowExpressions[rowExpressions.length-1].getType()) ? DataTypes.NULLABLE_STRING : DataTypes.STRING);
            }
            return SpiderFunction.OPTIMIZERIFS.call(rowExpressions);
        });
    }

    /**
     * Only timestamp-typed expressions are wrapped in TRIMCAST, with the NULLABLE_STRING type name
     * as the target type. Other types are returned unchanged.
     */
    RowExpression trimTimestampZero(RowExpression timestamp) {
        if (DataTypes.isTimestamp(timestamp.getType())) {
            return SpiderFunction.call(SpiderFunction.TRIMCAST, timestamp, RowExpressions.constant(DataTypes.NULLABLE_STRING.toString()));
        }
        return timestamp;
    }

    /**
     * Same TRIMCAST wrapping as trimTimestampZero, applied only to double-typed expressions.
     */
    RowExpression trimDoubleZero(RowExpression doubleExp) {
        if (DataTypes.isDouble(doubleExp.getType())) {
            return SpiderFunction.call(SpiderFunction.TRIMCAST, doubleExp, RowExpressions.constant(DataTypes.NULLABLE_STRING.toString()));
        }
        return doubleExp;
    }


    /**
     * Fails if the name is already present in simpleFunctionMap. A name present only in
     * implementor is not rejected.
     */
    @Override
    public void registerFormula(String formula, java.util.function.Function<RowExpression[], RowExpression> function) {
        checkArgument(!simpleFunctionMap.containsKey(formula), BIFunctionTranslatorV2.class.getSimpleName() + "has contained " + formula);
        simpleFunctionMap.put(formula, new SimpleFunction() {
            @Override
            public RowExpression apply(RowExpression[] rowExpressions) {
                // A BiCustomFormula result is offered first to SpiderToDate and then to
                // SpiderFORMAT, and the first match replaces it. Any other result, or one with no
                // match, is returned as built.
                RowExpression rowExpression = function.apply(rowExpressions);
                //自定义公式尝试匹配 to_date 与 format 的优化节点
                if (rowExpression instanceof BiCustomFormula) {
                    Optional<RowExpression> match = SpiderToDate.match((BiCustomFormula) rowExpression);
                    if (match.isPresent()) {
                        return match.get();
                    }
                    match = SpiderFORMAT.match((BiCustomFormula) rowExpression);
                    if (match.isPresent()) {
                        return match.get();
                    }
                }
                return rowExpression;
            }
        });
    }

    /**
     * Rejects duplicates within implementor only. The builder runs with no to_date/format
     * matching, and call() reaches it through LambdaFunction.lambdaCall.
     */
    public void registerLambdaFormula(String formula, java.util.function.Function<RowExpression[], RowExpression> function) {
        checkArgument(!implementor.containsKey(formula), BIFunctionTranslatorV2.class.getSimpleName() + "has contained " + formula);
        implementor.put(formula, new LambdaFunction() {
            @Override
            public RowExpression apply(RowExpression[] rowExpressions) {
                return function.apply(rowExpressions);
            }
        });
    }


    @Override
    public void registerFormulaClass(String formulaClassName, Class formulaClass) {
        // The duplicate check runs before any state change, so a rejected name leaves both the map
        // and the initialisation flag untouched.
        checkArgument(!customNameClassMap.containsKey(formulaClassName), BIFunctionTranslatorV2.class.getSimpleName() + "has contained " + formulaClassName);
        customNameClassMap.put(formulaClassName, formulaClass);
        //首次注册时初始化compiler
        if (!this.inited) {
            initV2Compiler();
            this.inited = true;
        }
    }

    /**
     * Lambda builders are checked before simple ones using the exact name with no lower-casing,
     * which is the reverse of the order in call(). An unknown name throws IllegalArgumentException
     * instead of falling back.
     */
    @Override
    public Function<RowExpression[], RowExpression> getFormulaFunction(String formula) {
        LambdaFunction lambdaFunction = implementor.get(formula);
        if (lambdaFunction != null) {
            return lambdaFunction;
        }

        SimpleFunction simpleFunction = simpleFunctionMap.get(formula);
        if (simpleFunction != null) {
            return simpleFunction;
        }

        throw new IllegalArgumentException(BIFunctionTranslatorV2.class.getSimpleName() + "has not contained " + formula);
    }

    /**
     * Removes the name from both builder maps, so it can be registered again. Custom classes are
     * not removed.
     */
    @Override
    public void unregisterFormula(String formula) {
        implementor.remove(formula);
        simpleFunctionMap.remove(formula);
    }

    @Override
    public Class getCustFormulaForName(String formulaClassName) {
        return customNameClassMap.get(formulaClassName);
    }

    /**
     * Wraps the builder in SmartLambdaBuilder with the given arguments. The builder receives the
     * arguments SmartLambdaBuilder supplies, not necessarily the originals.
     */
    public final RowExpression lambdaCall(java.util.function.Function<RowExpression[], RowExpression> function, RowExpression... args) {
        return SmartLambdaBuilder.build((SmartLambdaBuilder.SmartLambdaProcess) arguments -> function.apply(arguments), args);
    }

    /**
     * Bool-typed input becomes nullable double, and anything else is returned as it is inside the
     * lambda.
     */
    private RowExpression castBool2Double(RowExpression expression) {
        return lambdaCall(args -> {
            if (DataTypes.isBool(args[0].getType())) {
                return cast(args[0], DataTypes.NULLABLE_DOUBLE);
            }
            return args[0];
        }, expression);
    }

    /**
     * Numbers and bools become nullable double. createArray uses this so that numeric array
     * elements share one type.
     */
    private RowExpression castNumBool2Double(RowExpression expression) {
        return lambdaCall(args -> {
            if (DataTypes.isBool(args[0].getType()) || DataTypes.isNumber(args[0].getType())) {
                return cast(args[0], DataTypes.NULLABLE_DOUBLE);
            }
            return args[0];
        }, expression);
    }

    /**
     * Returns true when branch values mix date-time with number, date-time with array, or array
     * with number, or when every value is null-typed. [date, number] gives true, [number, null]
     * gives false and [null, null] gives true. An empty input also gives true, because onlyNull
     * never flips.
     */
    private boolean needCast2String(RowExpression... expressions) {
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
        return (hasDateTime && hasNumber) || (hasDateTime && hasArray) || (hasArray && hasNumber) || (onlyNull);
    }

    /**
     * True only if at least one value is an array and every value is an array or null-typed.
     * [array, null] gives true, [array, number] gives false and an empty input gives false.
     */
    private boolean needCastNull2Array(RowExpression... expressions) {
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
     * Non-bool input is cast to nullable bool, and bool input is returned as it is.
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
     * 两个参数转为布尔后求与，null视为true
     */
    public RowExpression andFunction(RowExpression left, RowExpression right) {
        // exact() uses this to detect that both operands are null. Each side is turned into a bool
        // and NVL-defaulted to true before the AND.
        return lambdaCall(arguments -> {
            arguments[0] = cast2Boolean(arguments[0]);
            arguments[1] = cast2Boolean(arguments[1]);
            return StdFunction.call(StdFunction.AND, StdFunction.call(StdFunction.NVL, arguments[0], constant(true)), StdFunction.call(StdFunction.NVL, arguments[1], constant(true)));
        }, left, right);
    }

    @Override
    public RowExpression and(RowExpression left, RowExpression right) {
        // The binary operator form emits ANDNONULL directly with no bool conversion, which matches
        // the node class returned by andClass().
        return SpiderFunction.call(SpiderFunction.ANDNONULL, left, right);
    }


    /**
     * Both sides are turned into bools with null defaulting to false, so the result is never null.
     * exact() uses it to test whether either side is null.
     */
    public RowExpression orFunction(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            arguments[0] = cast2Boolean(arguments[0]);
            arguments[1] = cast2Boolean(arguments[1]);
            return StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.NVL, arguments[0], constant(false)), StdFunction.call(StdFunction.NVL, arguments[1], constant(false)));
        }, left, right);
    }

    @Override
    public RowExpression or(RowExpression left, RowExpression right) {
        // The binary operator form emits ORNONULL directly with no conversion.
        return SpiderFunction.call(SpiderFunction.ORNONULL, left, right);
    }

    @Override
    public RowExpression not(RowExpression expression) {
        if (!DataTypes.isBool(expression.getType())) {
            expression = cast(expression, DataTypes.NULLABLE_BOOL);
        }

        return StdFunction.call(StdFunction.NOT, expression);
    }

    @Override
    public RowExpression eq(RowExpression left, RowExpression right) {
        // Two null-typed operands compare as the constant true. Otherwise an EQV2 strategy
        // matching the operand pair wins, and Spider EQ is used last.
        if (DataTypes.isNull(left.getType()) && DataTypes.isNull(right.getType())) {
            return RowExpressions.constant(true);
        }
        Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.EQV2.getStrategy().find(left, right);
        if (formulaStrategy.isPresent()) {
            return formulaStrategy.get().call(left, right);
        }
        return SpiderFunction.call(SpiderFunction.EQ, left, right);
    }

    @Override
    public RowExpression ne(RowExpression left, RowExpression right) {
        // Built as NOT(eq(...)), so two null-typed operands give NOT(true).
        return StdFunction.call(StdFunction.NOT, eq(left, right));
    }

    @Override
    public RowExpression gt(RowExpression left, RowExpression right) {
        // Two null-typed operands give false for gt and lt and true for gte and lte, consistent
        // with eq treating null equal to null. Otherwise bools become double before comparing.
        return lambdaCall(arguments -> {
            if (DataTypes.isNull(arguments[0].getType()) && DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constant(false);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            return SpiderFunction.call(SpiderFunction.GT, arguments[0], arguments[1]);
        }, left, right);
    }

    @Override
    public RowExpression gte(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            if (DataTypes.isNull(arguments[0].getType()) && DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constant(true);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            return SpiderFunction.call(SpiderFunction.GTE, arguments[0], arguments[1]);
        }, left, right);
    }

    @Override
    public RowExpression createArray(RowExpression... args) {
        for (int i = 0; i < args.length; i++) {
            args[i] = castNumBool2Double(args[i]);
        }
        return RowExpressions.call("@createarray", args);
    }

    @Override
    public RowExpression lt(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            if (DataTypes.isNull(arguments[0].getType()) && DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constant(false);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            return SpiderFunction.call(SpiderFunction.LT, arguments[0], arguments[1]);
        }, left, right);
    }

    @Override
    public RowExpression lte(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            if (DataTypes.isNull(arguments[0].getType()) && DataTypes.isNull(arguments[1].getType())) {
                return RowExpressions.constant(true);
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = castBool2Double(arguments[i]);
            }
            return SpiderFunction.call(SpiderFunction.LTE, arguments[0], arguments[1]);
        }, left, right);
    }

    @Override
    public RowExpression add(RowExpression left, RowExpression right) {
        // An ADDV2 strategy matching the operand pair takes precedence over the plain Std ADD.
        Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.ADDV2.getStrategy().find(left, right);
        if (formulaStrategy.isPresent()) {
            return formulaStrategy.get().call(left, right);
        }
        return StdFunction.call(StdFunction.ADD, left, right);
    }

    @Override
    public RowExpression minus(RowExpression left, RowExpression right) {
        // Without a matching MINUSV2 strategy, both operands default to 0 through NVL, so null
        // minus 5 gives -5 rather than null.
        Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.MINUSV2.getStrategy().find(left, right);
        if (formulaStrategy.isPresent()) {
            return formulaStrategy.get().call(left, right);
        }
        return StdFunction.call(StdFunction.MINUS, StdFunction.call(StdFunction.NVL, left, constant(0)), StdFunction.call(StdFunction.NVL, right, constant(0)));
    }

    @Override
    public RowExpression divide(RowExpression left, RowExpression right) {
        // When the quotient type is double, a result equal to 0 is replaced by the DOUBLE default
        // constant through a lambda over the quotient, the same rule as round.
        RowExpression rowExpression = SpiderFunction.call(SpiderFunction.DIVIDE, left, right);
        if (rowExpression.getType().isDouble()) {
            return lambdaCall(args -> StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, args[0], constant(0)), defaultConstant(DataTypes.DOUBLE), args[0]), rowExpression);
        }
        return rowExpression;
    }

    @Override
    public RowExpression mod(RowExpression left, RowExpression right) {
        return lambdaCall(arguments -> {
            // A null-typed operand gives a null constant at build time. At run time a null operand
            // or a zero divisor also gives null.
            if (arguments[0].getType().isNull() || arguments[1].getType().isNull()) {
                return RowExpressions.constantNull();
            }
            arguments[0] = castBool2Double(arguments[0]);
            arguments[1] = castBool2Double(arguments[1]);

            RowExpression nullExpression = RowExpressions.call(StdFunction.OR, StdFunction.call(StdFunction.ISNULL, arguments[0]), StdFunction.call(StdFunction.ISNULL, arguments[1]), eq(arguments[1], constant(0)));
            RowExpression result = StdFunction.call(StdFunction.IF, nullExpression, RowExpressions.constantNull(), StdFunction.call(StdFunction.MOD, arguments[0], arguments[1]));
            // The final sign follows the dividend. If MOD returns 2 for (-7, 3), then 2 × -7 = -14
            // is negative, so the result becomes -2. When the product is zero or positive the
            // result is kept.
            return RowExpressions.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, result), constantNull(), RowExpressions.call(StdFunction.IF, gte(multiply(result, arguments[0]), RowExpressions.constant(0)), result, multiply(result, RowExpressions.constant(-1))));
        }, left, right);
    }

    @Override
    public RowExpression power(RowExpression left, RowExpression right) {
        // Both operands have bools converted to double before POWER.
        return StdFunction.call(StdFunction.POWER, castBool2Double(left), castBool2Double(right));
    }

    @Override
    public RowExpression negative(RowExpression rowExpression) {
        return StdFunction.call(StdFunction.NEGATIVE, rowExpression);
    }

    @Override
    public RowExpression positive(RowExpression rowExpression) {
        return RowExpressions.call("@positive", rowExpression);
    }

    @Override
    public RowExpression multiply(RowExpression left, RowExpression right) {
        // Same zero-to-default rule as divide, applied when the product type is double.
        RowExpression rowExpression = SpiderFunction.call(SpiderFunction.MULTIPLY, left, right);
        if (rowExpression.getType().isDouble()) {
            return lambdaCall(args -> StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, args[0], constant(0)), defaultConstant(DataTypes.DOUBLE), args[0]), rowExpression);
        }
        return rowExpression;
    }

    @Override
    public RowExpression cast(RowExpression src, DataType desType) {
        // The target is always made nullable first, so cast(x, DOUBLE) and cast(x,
        // NULLABLE_DOUBLE) behave the same. An already-matching source type is returned unchanged.
        desType = DataTypes.createNullable(desType);
        if (src.getType().equals(desType)) {
            return src;
        }
        // Strategies are looked up by the source and a default constant of the target type.
        // Without a match, CAST receives the target type's name as a string constant.
        Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.CASTV2.getStrategy().find(src, RowExpressions.defaultConstant(desType));
        if (formulaStrategy.isPresent()) {
            return formulaStrategy.get().call(src, RowExpressions.defaultConstant(desType));
        }
        return SpiderFunction.call(SpiderFunction.CAST, src, RowExpressions.constant(desType.toString()));
    }

    @Override
    public RowExpression call(String funcName, RowExpression... args) {
        // Lookup uses the lower-cased name and checks simple builders first (with to_date/format
        // matching), then lambda builders. An unmatched name becomes a plain call under its
        // original spelling.
        String formula = funcName.toLowerCase();
        SimpleFunction simpleFunction = simpleFunctionMap.get(formula);
        if (simpleFunction != null) {
            return simpleFunction.apply(args);
        }
        LambdaFunction functionSupplier = implementor.get(formula);
        if (functionSupplier != null) {
            return functionSupplier.lambdaCall(args);
        }
        return RowExpressions.call(funcName, args);
    }

    @Override
    public Class<? extends RowExpression> andClass() {
        return SpiderAndNoNull.class;
    }

    /**
     * String conversion takes precedence: with needCast2String a null-typed value becomes a
     * nullable-string null and others are cast to nullable string. Otherwise, in array mode, a
     * null-typed value becomes a null of arrayType, and everything else is returned unchanged.
     */
    private RowExpression switchCastHelper(boolean needCast2String, boolean needCastNull2Array, final RowExpression arg, DataType arrayType) {
        if (needCast2String) {
            if (arg.getType().isNull()) {
                return RowExpressions.constantNull(DataTypes.NULLABLE_STRING);
            }
            return cast(arg, DataTypes.NULLABLE_STRING);
        } else if (needCastNull2Array && arg.getType().isNull()) {
            return RowExpressions.constantNull(arrayType);
        } else {
            return arg;
        }
    }

    @Override
    public RowExpression extractWeek0(RowExpression[] rowExpressions) {
        // Week extraction is delegated to BiProto2ServerWeekUtil, which uses the handlers
        // registered in initV2Compiler.
        return BiProto2ServerWeekUtil.serverExtractWeek(rowExpressions);
    }
}
