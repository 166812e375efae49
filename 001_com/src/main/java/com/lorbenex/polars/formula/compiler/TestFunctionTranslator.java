/*
 * Turns formula operators and named functions into RowExpression trees built from StdFunction
 * calls, mostly wrapping inputs in NVL defaults or casts so that null or mistyped values get a
 * fixed result. Named functions live in a static map from lower-cased name to builder. call looks
 * a name up and either runs its builder or, if the name is absent, emits a plain call with the
 * name unchanged. Comparison and division methods bind their operands into a
 * LambdaExpressionBuilder and build a null-aware IF tree over its arg handles. Several builders
 * call back into INSTANCE (gte, cast, call("abs")), so they share the same map and the same null
 * rules.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpressionBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constant;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constantDate;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constantDouble;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constantNull;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.defaultConstant;

/**
 * Single-constant enum used as the translator. Builders in the static map reach its methods
 * through INSTANCE, which enum initialization creates before the map below is filled.
 */
@VisibleForTesting
public enum TestFunctionTranslator implements FunctionTranslator {
    INSTANCE ;
    private static final Logger LOGGER = LoggerFactory.getLogger(TestFunctionTranslator.class);


    /**
     * Shared by every caller: keys are lower-case function names and each value turns the argument
     * array into one expression. register and remove change it for all later lookups through call.
     */
    static Map<String, Function<RowExpression[], RowExpression>> implementor = new HashMap<>();

    static {

        // Expects the value and a string constant naming the target type. For a string source and
        // a date-time target, the value first goes through @string2datetime and is cast to the
        // nullable form of that type. Otherwise the original second argument is passed on as is.
        implementor.put("cast", (args)->{
            Preconditions.checkArgument(args.length == 2, "cast expect 2 parameters but found " + args.length);
            Preconditions.checkArgument(args[1] instanceof ConstantExpression && DataTypes.isString(args[1].getType()), "Cast第二个参数必须为ConstantString");

            // The type name is resolved only to choose the branch below; a string column paired
            // with a date-time type name takes the @string2datetime path.
            final DataType desType = DataTypes.resolveDataTypeFromString((String) ((ConstantExpression) args[1]).getValue());
            if(DataTypes.isString(args[0].getType()) && DataTypes.isDateTime(desType)){
                return StdFunction.call(StdFunction.CAST,
                                        RowExpressions.call("@string2datetime", args[0]),
                                        constant(DataTypes.createNullable(desType).toString()));
            } else {
                return StdFunction.call(StdFunction.CAST, args[0], args[1]);
            }
        });

        implementor.put("if", (args)->{
            return StdFunction.call(StdFunction.IF, args);
        });

        implementor.put("floor", (args)->{
            Preconditions.checkArgument(args.length == 1, "floor expect 1 parameter but found " + args.length);
            // Truncates toward zero by choosing FLOOR for non-negative input and CEILING for
            // negative input, so -2.5 goes to CEILING and gives -2 while 2.5 gives 2. A null input
            // makes gte false, so it takes the CEILING branch.
            return StdFunction.call(StdFunction.IF,
                    INSTANCE.gte(args[0], constant(0)),
                    StdFunction.call(StdFunction.FLOOR, args),
                    StdFunction.call(StdFunction.CEILING, args));
        });
        implementor.put("ceiling", (args)->{
            Preconditions.checkArgument(args.length == 1, "ceiling expect 1 parameter but found " + args.length);
            // Mirror of floor that rounds away from zero: 2.1 takes CEILING and gives 3, while
            // -2.1 takes FLOOR and gives -3.
            return StdFunction.call(StdFunction.IF,
                    INSTANCE.gte(args[0], constant(0)),
                    StdFunction.call(StdFunction.CEILING, args),
                    StdFunction.call(StdFunction.FLOOR, args));
        });
        implementor.put("round", (args)->{
            return StdFunction.call(StdFunction.ROUND, args);
        });
        implementor.put("sqrt", (args)->{
            return StdFunction.call(StdFunction.SQRT, args);
        });

        implementor.put("abs", (args)->{
            Preconditions.checkArgument(args.length == 1, "abs expect 1 parameter but found " + args.length);
            DataType type = args[0].getType();
            // Non-numeric input is cast to double, keeping nullability, and NVL then maps null to
            // 0, so abs of a null yields 0 rather than null.
            return StdFunction.call(StdFunction.ABS,
                    StdFunction.call(StdFunction.NVL,
                            DataTypes.isNumber(type) ? args[0] : INSTANCE.cast(args[0], DataTypes.isNullable(type) ?  DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE),
                            constant(0)));
        });

        implementor.put("find", (args)->{
            Preconditions.checkArgument(args.length >= 2, "FIND  number of formula parameters is incorrect");
            // Both text arguments are replaced in the caller's own array by NVL with an
            // empty-string constant; any further arguments pass unchanged. Because the array
            // itself is written, the caller sees the wrapped values afterwards.
            args[0] = StdFunction.call(StdFunction.NVL, args[0], constant(""));
            args[1] = StdFunction.call(StdFunction.NVL, args[1], constant(""));
            return StdFunction.call(StdFunction.FIND, args);
        });
        implementor.put("code", (args)->{
            return StdFunction.call(StdFunction.ASCII, args);
        });
        implementor.put("startwith", (args)->{
            // Same in-place null replacement as find, but exactly two arguments are required.
            Preconditions.checkArgument(args.length == 2, "STARTWITH  number of formula parameters is incorrect");
            args[0] = StdFunction.call(StdFunction.NVL, args[0], constant(""));
            args[1] = StdFunction.call(StdFunction.NVL, args[1], constant(""));
            return StdFunction.call(StdFunction.STARTWITH, args);
        });
        implementor.put("endwith", (args)->{
            // Same in-place null replacement as startwith, with exactly two arguments.
            Preconditions.checkArgument(args.length == 2, "ENDWITH  number of formula parameters is incorrect");
            args[0] = StdFunction.call(StdFunction.NVL, args[0], constant(""));
            args[1] = StdFunction.call(StdFunction.NVL, args[1], constant(""));
            return StdFunction.call(StdFunction.ENDWITH, args);
        });
        implementor.put("trim", (args)->{
            return StdFunction.call(StdFunction.TRIM, args);
        });


        implementor.put("exp",(args)->{
            Preconditions.checkArgument(args.length == 1, "atan  number of formula parameters is incorrect");
            // The argument is cast to DOUBLE through castTypeWithSameAttribute. There is no NVL
            // here, so a null reaches EXP as it is.
            return StdFunction.call(StdFunction.EXP, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        implementor.put("log10",(args)->{
            Preconditions.checkArgument(args.length == 1, "LOG10  number of formula parameters is incorrect");
            // Null becomes 0.0 before LOG10. Unlike ln, the argument is not cast.
            return StdFunction.call(StdFunction.LOG10, StdFunction.call(StdFunction.NVL, args[0], constantDouble(0.0)));
        });
        implementor.put("fact",(args)->{
            return StdFunction.call(StdFunction.FACT, args);
        });

        implementor.put("daysofmonth", (args)->{
            // With no argument the current date is used. It is read when this builder runs, that
            // is at translation, and stored as a constant, so the expression keeps that date
            // however late it is evaluated.
            if(args.length == 0){
                return StdFunction.call(StdFunction.DAYSOFMONTH, constantDate(new Date(System.currentTimeMillis())));
            } else {
                Preconditions.checkArgument(args.length == 1, "DAYSOFMONTH  number of formula parameters is incorrect");
                DataType type = args[0].getType();
                // A non-date-time argument is cast to DATE, and a null falls back to the same
                // translation-time date.
                return StdFunction.call(StdFunction.DAYSOFMONTH,
                        StdFunction.call(StdFunction.NVL,
                                DataTypes.isDateTime(type) ? args[0] : StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DATE),
                                constantDate(new Date(System.currentTimeMillis()))));
            }

        });
        implementor.put("daysofyear", (args)->{
            if(args.length == 0){
                return StdFunction.call(StdFunction.DAYSOFYEAR, constantDate(new Date(System.currentTimeMillis())));
            }else{
                Preconditions.checkArgument(args.length == 1, "DAYSOFYEAR  number of formula parameters is incorrect");
                // A numeric argument is read as a year: it is cast to INT and, if null, replaced
                // by the year extracted from the translation-time date. Any other argument is
                // passed as is, with null replaced by that date. So both a year number and a date
                // reach DAYSOFYEAR.
                return StdFunction.call(StdFunction.DAYSOFYEAR,
                        DataTypes.isNumber(args[0].getType()) ?
                                StdFunction.call(StdFunction.NVL,
                                        StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.INT),
                                        new ExtractDates.ExtractYear(constantDate(new Date(System.currentTimeMillis())))) :
                                StdFunction.call(StdFunction.NVL, args[0], constantDate(new Date(System.currentTimeMillis()))));
            }
        });

        implementor.put("daysofquarter", (args)->{
            if(args.length == 0){
                return StdFunction.call(StdFunction.DAYSOFQUARTER, constantDate(new Date(System.currentTimeMillis())));
            }else{
                Preconditions.checkArgument(args.length == 1, "DAYSOFQUARTER  number of formula parameters is incorrect");
                DataType type = args[0].getType();
                // Non-date-time input is cast through INSTANCE.cast to NULLABLE_DATE, so a string
                // argument goes via @string2datetime. A null falls back to the translation-time
                // date.
                return StdFunction.call(StdFunction.DAYSOFQUARTER,
                        StdFunction.call(StdFunction.NVL,
                                DataTypes.isDateTime(type) ? args[0] : INSTANCE.cast(args[0], DataTypes.NULLABLE_DATE),
                                constantDate(new Date(System.currentTimeMillis()))));
            }
        });

        implementor.put("weekday", (args)->{
            Preconditions.checkArgument(args.length == 1, "DAYSOFYEAR  number of formula parameters is incorrect");
            // Requires exactly one argument and applies the same cast and current-date fallback as
            // daysofquarter.
            return StdFunction.call(StdFunction.WEEKDAY,
                    StdFunction.call(StdFunction.NVL,
                            DataTypes.isDateTime(args[0].getType()) ? args[0] : INSTANCE.cast(args[0], DataTypes.NULLABLE_DATE),
                            constantDate(new Date(System.currentTimeMillis()))));
        });

        implementor.put("char",(args)->  {
            Preconditions.checkArgument(args.length == 1, "CHAR  number of formula parameters is incorrect");
            // The code value is cast to INT before CHAR; a null is not replaced.
            return StdFunction.call(StdFunction.CHAR, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.INT));
        });
        implementor.put("repeat",(args)->  {
            Preconditions.checkArgument(args.length == 1 || args.length == 2,
                    "REPEAT  number of formula parameters is incorrect");
            // With one argument the value is only converted to string, keeping its nullability,
            // and no REPEAT is emitted.
            if(args.length == 1){
                return INSTANCE.cast(args[0], DataTypes.isNullable(args[0].getType()) ? DataTypes.NULLABLE_STRING : DataTypes.STRING);
            }else{
                // The count goes through the abs builder via INSTANCE.call, so a count of -3
                // reaches REPEAT as 3 and a null count becomes 0.
                return StdFunction.call(StdFunction.REPEAT, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.STRING),
                        INSTANCE.call("abs", StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.INT)));
            }
        });
        implementor.put("cos",(args)->  {
            Preconditions.checkArgument(args.length == 1, "cos  number of formula parameters is incorrect");
            // Unlike sin and tan there is no NVL here, so a null reaches COS unchanged after the
            // DOUBLE cast.
            return StdFunction.call(StdFunction.COS, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        implementor.put("lunar",(args)->  {
            // Exactly three arguments are required, and they are forwarded unchanged.
            Preconditions.checkArgument(args.length == 3, "lunar  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.LUNAR, args);
        });
        implementor.put("acos",(args)-> {
            Preconditions.checkArgument(args.length == 1, "ACOS  number of formula parameters is incorrect");
            // Cast to DOUBLE and then NVL to 0.0, so a null input is evaluated as ACOS of 0.0.
            return StdFunction.call(StdFunction.ACOS,StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), constantDouble(0.0)));
        });
        implementor.put("asin",(args)->   {
            Preconditions.checkArgument(args.length == 1, "ASIN  number of formula parameters is incorrect");
            // Same cast and 0.0 fallback as acos.
            return StdFunction.call(StdFunction.ASIN,StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), constantDouble(0.0)));
        });
        implementor.put("atan",(args)-> {
            Preconditions.checkArgument(args.length == 1, "atan  number of formula parameters is incorrect");
            // Cast only, with no NVL; degrees and radians below follow the same pattern.
            return StdFunction.call(StdFunction.ATAN, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        implementor.put("degrees",(args)-> {
            Preconditions.checkArgument(args.length == 1, "atan  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.DEGREES, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        implementor.put("ln",(args)->   {
            Preconditions.checkArgument(args.length == 1, "LN  number of formula parameters is incorrect");
            // Cast to DOUBLE and then NVL to 0.0, so a null input reaches LN as 0.0.
            return StdFunction.call(StdFunction.LN, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), constantDouble(0.0)));
        });
        implementor.put("radians",(args)->   {
            Preconditions.checkArgument(args.length == 1, "atan  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.RADIANS, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
        });
        implementor.put("sin",(args)->   {
            Preconditions.checkArgument(args.length == 1, "SIN  number of formula parameters is incorrect");
            // Same cast and 0.0 fallback as ln; tan below does the same.
            return StdFunction.call(StdFunction.SIN, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), constantDouble(0.0)));
        });
        implementor.put("tan",(args)->   {
            Preconditions.checkArgument(args.length == 1, "TAN  number of formula parameters is incorrect");
            return StdFunction.call(StdFunction.TAN, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), constantDouble(0.0)));
        });
        implementor.put("concatenate",(args)->   {
            // add also uses this entry for string operands; arguments pass without any NVL.
            return StdFunction.call(StdFunction.CONCAT, args);
        });
        // Forwards every argument as it is to ISNULL, with no count check.
        implementor.put("isnull",(args)-> StdFunction.call(StdFunction.ISNULL, args));

        implementor.put("testlambda", (args)->{
            // Binds the first argument into a lambda whose body is that lambda's own argument 0,
            // so the result stands for that value; only args[0] is used.
            LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(args[0]);
            lambdaExpressionBuilder.setBody(lambdaExpressionBuilder.arg(0));
            return lambdaExpressionBuilder.build();
        });


    }

    public void register(String name, Function<RowExpression[], RowExpression> func) {
        // Keys are lower-cased to match the lookup in call, so MyFn and myfn name the same entry.
        // A name already present, built-in or not, is replaced.
        this.implementor.put(name.toLowerCase(), func);
    }

    public void remove(String name) {
        // Afterwards call treats the name as unknown and emits a plain call for it.
        this.implementor.remove(name.toLowerCase());
    }


    @Override
    public RowExpression and(RowExpression left, RowExpression right) {
        // Non-boolean operands are cast to BOOL, or to NULLABLE_BOOL when the type is null or
        // nullable. Each null then becomes true before AND, so null AND false gives false and null
        // AND null gives true.
        if (!DataTypes.isBool(left.getType())) {
            left = cast(left, DataTypes.isNullOrNullable(left.getType()) ? DataTypes.NULLABLE_BOOL: DataTypes.BOOL);
        }
        if (!DataTypes.isBool(right.getType())) {
            right = cast(right, DataTypes.isNullOrNullable(right.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
        }
        return StdFunction.call(StdFunction.AND, StdFunction.call(StdFunction.NVL, left, constant(true)), StdFunction.call(StdFunction.NVL, right, constant(true)));
    }

    @Override
    public RowExpression or(RowExpression left, RowExpression right) {
        // Here nullability is checked with isNullable, while and uses isNullOrNullable. Nulls
        // become false before OR, so null OR true gives true and null OR null gives false.
        if (!DataTypes.isBool(left.getType())) {
            left = cast(left, DataTypes.isNullable(left.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
        }
        if (!DataTypes.isBool(right.getType())) {
            right = cast(right, DataTypes.isNullable(right.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
        }
        return StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.NVL, left, constant(false)),  StdFunction.call(StdFunction.NVL, right, constant(false)));
    }

    @Override
    public RowExpression not(RowExpression expression) {
        // Only the type is cast; with no NVL, a null operand reaches NOT unchanged.
        if (!DataTypes.isBool(expression.getType())) {
            expression = cast(expression, DataTypes.isNullable(expression.getType()) ? DataTypes.NULLABLE_BOOL: DataTypes.BOOL);
        }
        return StdFunction.call(StdFunction.NOT, expression);
    }

    /**
     1. 左参数为null，右参数为null，返回true;
     2. 左参数为null，右参数非null，返回false;
     3. 左参数非null，右参数为null，返回false;
     4. 左参数非null，右参数非null，左右值不相等，返回false;
     5. 左参数非null，右参数非null，左右值相等，返回true.
     */
    @Override
    public RowExpression eq(RowExpression left, RowExpression right) {
        // Operands are bound into the lambda, and the IF tree refers to them only through arg(0)
        // and arg(1). EQ itself runs only when both sides are non-null, and every other branch
        // ends in a true or false constant.
        LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(left, right);
        RowExpression call = StdFunction.call(StdFunction.IF,
                StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(0)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(true),
                        constant(false)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(false),
                        StdFunction.call(StdFunction.EQ, lambdaExpressionBuilder.arg(0), lambdaExpressionBuilder.arg(1))));
        lambdaExpressionBuilder.setBody(call);
        return lambdaExpressionBuilder.build();
    }

    @Override
    public RowExpression ne(RowExpression left, RowExpression right) {
        // Negates eq, so null against null gives false and null against 5 gives true.
        return StdFunction.call(StdFunction.NOT, eq(left, right));
    }

    /**
     1. 左参数为null，右参数为null，返回false;
     2. 左参数为null，右参数非null，返回false;
     3. 左参数非null，右参数为null，返回true;
     */
    @Override
    public RowExpression gt(RowExpression left, RowExpression right) {
        // Both-null and left-null give false, and a non-null left against a null right gives true,
        // so null ranks below any value.
        LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(left, right);
        RowExpression call = StdFunction.call(StdFunction.IF,
                StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(0)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(false),
                        constant(false)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(true),
                        StdFunction.call(StdFunction.GT, lambdaExpressionBuilder.arg(0), lambdaExpressionBuilder.arg(1))));
        lambdaExpressionBuilder.setBody(call);
        return lambdaExpressionBuilder.build();
    }

    @Override
    public RowExpression gte(RowExpression left, RowExpression right) {
        LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(left, right);
        // null against null gives true, null against 3 gives false, and 3 against null gives true.
        // floor and ceiling rely on this when they test the sign against 0.
        RowExpression call = StdFunction.call(StdFunction.IF,
                StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(0)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(true),
                        constant(false)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(true),
                        StdFunction.call(StdFunction.GTE, lambdaExpressionBuilder.arg(0), lambdaExpressionBuilder.arg(1))));
        lambdaExpressionBuilder.setBody(call);
        return lambdaExpressionBuilder.build();
    }

    @Override
    public RowExpression lt(RowExpression left, RowExpression right) {
        LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(left, right);
        // null against null gives false, null against 3 gives true, and 3 against null gives
        // false, again ranking null lowest.
        RowExpression call = StdFunction.call(StdFunction.IF,
                StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(0)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(false),
                        constant(true)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(false),
                        StdFunction.call(StdFunction.LT, lambdaExpressionBuilder.arg(0), lambdaExpressionBuilder.arg(1))));
        lambdaExpressionBuilder.setBody(call);
        return lambdaExpressionBuilder.build();
    }

    /**
     1. 左参数为null，右参数为null，返回true;
     2. 左参数为null，右参数非null，返回true;
     3. 左参数非null，右参数为null，返回false;
     */
    @Override
    public RowExpression lte(RowExpression left, RowExpression right) {
        LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(left, right);
        // A null left gives true whatever the right side is; a non-null left against a null right
        // gives false.
        RowExpression call = StdFunction.call(StdFunction.IF,
                StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(0)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(true),
                        constant(true)),
                StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(1)),
                        constant(false),
                        StdFunction.call(StdFunction.LTE, lambdaExpressionBuilder.arg(0), lambdaExpressionBuilder.arg(1))));
        lambdaExpressionBuilder.setBody(call);
        return lambdaExpressionBuilder.build();
    }

    @Override
    public RowExpression add(RowExpression left, RowExpression right) {
        // The operands' common type decides the path. If autoCastType yields a string, the pair
        // goes through the concatenate builder with no null replacement; otherwise each null
        // becomes 0, so 5 + null gives 5.
        DataType dataType = DataTypes.autoCastType(left.getType(), right.getType());
        if (DataTypes.isString(dataType)) {
            return call("concatenate",  left, right);
        }
        return StdFunction.call(StdFunction.ADD, StdFunction.call(StdFunction.NVL, left, constant(0)), StdFunction.call(StdFunction.NVL, right, constant(0)));
    }

    @Override
    public RowExpression minus(RowExpression left, RowExpression right) {
        // Each null becomes 0, so null - 3 gives -3 and 3 - null gives 3.
        return StdFunction.call(StdFunction.MINUS, StdFunction.call(StdFunction.NVL, left, constant(0)), StdFunction.call(StdFunction.NVL, right, constant(0)));
    }

    @Override
    public RowExpression divide(RowExpression left, RowExpression right) {
        LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(left, right);
        // Operands are rebound to the lambda's arg handles, so every later reference below,
        // including those inside and, or and eq, uses the bound handles.
        left = lambdaExpressionBuilder.arg(0);
        right = lambdaExpressionBuilder.arg(1);
        // Fallback for the ordinary case. A null left becomes 0 here, so null / 4 divides 0 by 4
        // and gives 0, while 6 / 3 gives 2.
        RowExpression defaultDive = StdFunction.call(StdFunction.DIVIDE, StdFunction.call(StdFunction.NVL, left, constant(0)), StdFunction.call(StdFunction.NVL, right, constantDouble(0.0)));
        // Cases are tried in order. Both null gives null. Then 0 with a null divisor, 0 / 0, or a
        // null dividend with divisor 0 give null; eq makes null equal only to null, so a null
        // never counts as 0 here. A null divisor with a non-zero left divides by 0.0, and
        // everything else uses defaultDive.
        RowExpression result = StdFunction.call(StdFunction.IF, and(StdFunction.call(StdFunction.ISNULL, left), StdFunction.call(StdFunction.ISNULL, right)), constantNull(),
                StdFunction.call(StdFunction.IF, or(or(and(eq(left, constant(0)), StdFunction.call(StdFunction.ISNULL, right)), and(eq(left, constant(0)), eq(right, constant(0)))),
                        and(eq(right, constant(0)), StdFunction.call(StdFunction.ISNULL, left))), constantNull(),
                        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, right),
                                StdFunction.call(StdFunction.DIVIDE, left, StdFunction.call(StdFunction.NVL, right, constantDouble(0.0))), defaultDive)));
        // For double results, a zero result is replaced by defaultConstant(DOUBLE); for example
        // null / 4 yields 0 from defaultDive and so takes that constant.
        if (result.getType().isDouble()) {
            result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, result, constant(0)), defaultConstant(DataTypes.DOUBLE), result);
        }
        lambdaExpressionBuilder.setBody(result);
        return lambdaExpressionBuilder.build();
    }


    @Override
    public RowExpression power(RowExpression left, RowExpression right) {
        // Each null becomes 0.0, so null raised to 2 is evaluated as 0.0 raised to 2.
        return StdFunction.call(StdFunction.POWER, StdFunction.call(StdFunction.NVL, left, constantDouble(0.0)), StdFunction.call(StdFunction.NVL, right, constantDouble(0.0)));
    }

    @Override
    public RowExpression negative(RowExpression rowExpression) {
        // Unlike the other arithmetic methods there is no NVL, so a null operand reaches NEGATIVE
        // as it is.
        return StdFunction.call(StdFunction.NEGATIVE, rowExpression);
    }

    @Override
    public RowExpression positive(RowExpression rowExpression) {
        // Emitted as a raw call to @positive rather than through StdFunction.
        return RowExpressions.call("@positive", rowExpression);
    }

    @Override
    public RowExpression multiply(RowExpression left, RowExpression right) {
        // Each null becomes 0, so null * 7 gives 0.
        return StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, left, constant(0)), StdFunction.call(StdFunction.NVL, right, constant(0)));
    }


    @Override
    public RowExpression cast(RowExpression src, DataType desType) {
        // A string converted to a date-time type first passes through @string2datetime and is cast
        // to the nullable form of desType. Otherwise CAST receives desType's string form as a
        // constant. The cast entry in the map follows the same split.
        if(DataTypes.isString(src.getType()) && DataTypes.isDateTime(desType)){
            return StdFunction.call(StdFunction.CAST,
                    RowExpressions.call("@string2datetime", src),
                    constant(DataTypes.createNullable(desType).toString()));
        } else {
            return StdFunction.call(StdFunction.CAST, src, constant(desType.toString()));
        }
    }

    @Override
    public RowExpression call(String funcName, RowExpression... args) {
        // The name is lower-cased for lookup, so FLOOR finds the floor builder. Builders receive
        // the caller's array itself, and find, startwith and endwith write into it.
        Function<RowExpression[], RowExpression> functionSupplier = implementor.get(funcName.toLowerCase());
        if(functionSupplier == null) {
            // An unknown name is logged and returned as a plain call that keeps its original
            // spelling and its arguments unchanged.
            LOGGER.info("BiFunction does not contain function : " + funcName + "\ncall a non-standard formula");
            return RowExpressions.call(funcName, args);
        }
        return functionSupplier.apply(args);
    }
}
