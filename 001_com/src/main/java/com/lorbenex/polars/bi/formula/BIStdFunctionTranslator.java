/*
 * Translates BI formula names into row-expression trees built from standard functions, wrapping
 * most calls in null guards, type casts and default values. The constructor runs init, which
 * stores one lambda per lowercase name in implementor through registerFormula; a second call to
 * init would fail the duplicate-name check. call lowercases a name, runs the matching lambda, and
 * otherwise emits a plain named call, so lambdas can reuse one another by name. The operator
 * overrides (add, eq, gt, cast and others) build trees the same way, many through lambdaCall, and
 * several first ask FormulaStrategies for a special case. Lambdas often overwrite entries of the
 * argument array they are given.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.bi.formula.strategy.FormulaStrategies;
import com.lorbenex.polars.bi.formula.strategy.FormulaStrategy;
import com.lorbenex.polars.bi.formula.temp.SpiderAnd;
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
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State is the two name maps, filled from the constructor and the register methods, plus the fixed
 * chunk size that the "in" formula uses.
 */
public class BIStdFunctionTranslator extends AbsFunctionTranslator {

  /**
   * Re-exports the shared translator name so callers can refer to this translator without
   * importing FunctionTranslatorName.
   */
  public static final String BI_STD_TRANSLATOR_NAME = FunctionTranslatorName.BI_STD_TRANSLATOR_NAME;
  /**
   * Log messages come from unregisterFormula (warn) and call (info), and they are logged under the
   * TestFunctionTranslator class name.
   */
  final Logger LOGGER = LoggerFactory.getLogger(TestFunctionTranslator.class);

  /**
   * Formula name to wrapped lambda. Every key registered in init is lowercase, and call lowercases
   * before lookup, so a key added later with uppercase letters can only be reached through
   * getFormulaFunction, which does no lowercasing.
   */
  Map<String, LambdaFunction> implementor = new HashMap<>();
  /**
   * Custom class registry, written only by registerFormulaClass and read by getCustFormulaForName;
   * lookups are exact and case-sensitive.
   */
  Map<String, Class> customNameClassMap = new HashMap<>();

  /**
   * All built-in formulas are registered here, so a new instance can be used at once and separate
   * instances do not share registrations.
   */
  public BIStdFunctionTranslator() {
    init();
  }

  /**
   * IN 的候选值较多时按 CHUNK_SIZE 分段，每段生成一个 IN，再用 OR 连接
   */
  private final static int CHUNK_SIZE = 200;

  /**
   * Registers every built-in formula. Order matters only for duplicates: registerFormula rejects a
   * name already present, so each name may appear once here and init cannot run twice on one
   * instance.
   */
  public void init() {
    // Requires exactly one argument. The result goes through this.cast, which always makes the
    // target nullable, so BOOL becomes a nullable bool.
    this.registerFormula("isnull", (args) -> {
      Preconditions.checkArgument(args.length == 1, "ISNULL expect 1 parameter bug found" + args.length);
      return cast(StdFunction.call(StdFunction.ISNULL, args), DataTypes.BOOL);
    });

    // The argument count decides the answer without looking at any value: none gives true, two or
    // more give false, and exactly one is passed to a plain named "isnull" call that skips this
    // registry.
    this.registerFormula("isnullreturnbool", (args) -> {
      if (args.length == 0) {
        RowExpression firstValue = RowExpressions.constantBool(true);
        return firstValue;
      }
      if (args.length > 1) {
        RowExpression firstValue = RowExpressions.constantBool(false);
        return firstValue;
      }
      return RowExpressions.call("isnull", args);
    });
    // A null first argument yields null. Otherwise all arguments go unchanged to
    // Proto2ServerWeekUtil.serverTruncWeek. At least one argument is required because args[0] is
    // read.
    this.registerFormula("yearweekcount", (args) -> {
      RowExpression firstValue = StdFunction.call(StdFunction.ISNULL, args[0]);
      return StdFunction.call(StdFunction.IF, firstValue, RowExpressions.constantNull(), Proto2ServerWeekUtil.serverTruncWeek(args));
    });

    // Only the first argument's type picks the variant: number, string or datetime. Any other
    // type, such as bool, array or a null literal, yields a constant null without evaluating
    // anything. All arguments pass to the chosen function.
    this.registerFormula("max", rowExpressions -> {
      if (DataTypes.isNumber(rowExpressions[0].getType())) {
        return RowExpressions.call("spidermaxnumber", rowExpressions);
      } else if (DataTypes.isString(rowExpressions[0].getType())) {
        return RowExpressions.call("spidermaxstring", rowExpressions);
      } else if (DataTypes.isDateTime(rowExpressions[0].getType())) {
        return RowExpressions.call("spidermaxtimestamp", rowExpressions);
      }
      return RowExpressions.constantNull();
    });
    // Same dispatch as max: the first argument's type selects the number, string or timestamp
    // variant, and any other type gives constant null.
    this.registerFormula("min", rowExpressions -> {
      if (DataTypes.isNumber(rowExpressions[0].getType())) {
        return RowExpressions.call("spiderminnumber", rowExpressions);
      } else if (DataTypes.isString(rowExpressions[0].getType())) {
        return RowExpressions.call("spiderminstring", rowExpressions);
      } else if (DataTypes.isDateTime(rowExpressions[0].getType())) {
        return RowExpressions.call("spidermintimestamp", rowExpressions);
      }
      return RowExpressions.constantNull();
    });

    // Builds IF(ISNULL(a0) OR ISNULL(a1), NULL, power(args)). At least two arguments are required.
    // The named "power" call is a plain call, not the power override below.
    this.registerFormula("power", args -> {
      RowExpression limitsti;
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR,
              StdFunction.call(StdFunction.ISNULL, args[0]),
              StdFunction.call(StdFunction.ISNULL, args[1])
      );
      limitsti = StdFunction.call(StdFunction.IF, parasHaveNull, RowExpressions.constantNull(), RowExpressions.call("power", args));
      return limitsti;
    });
    // Null when either of the first two arguments is null, or when the first equals 0.0 after
    // numbers and bools become double. For example, promotion(0, 5) gives null. Any further
    // arguments reach the named call unchanged.
    this.registerFormula("promotion", args -> {
      RowExpression limitsti;
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR,
              StdFunction.call(StdFunction.ISNULL, args[0]),
              StdFunction.call(StdFunction.ISNULL, args[1])
      );

      RowExpression firstIsZero = StdFunction.call(StdFunction.EQ, castNumBool2Double(args[0]), RowExpressions.constantDouble(0.0));
      limitsti = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.OR, parasHaveNull, firstIsZero), RowExpressions.constantNull(), RowExpressions.call("promotion", args));

      return limitsti;
    });

    // The named sign call is built first and then wrapped so that a null first argument gives null
    // instead of the call's result.
    this.registerFormula("sign", args -> {
      RowExpression res;

      res = RowExpressions.call("sign", args);

      res = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), res);

      return res;
    });

    // Replaces null-literal arguments with a typed null only when every argument is an array or a
    // null literal and at least one is an array. The type comes from the last array argument.
    // nvl(null, [1,2]) gets an array-typed null; nvl(null, 3) is left as is.
    this.registerFormula("nvl", arguments -> {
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
      return StdFunction.call(StdFunction.NVL, arguments);
    });

    // Zero arguments give the double constant 1.0, not a bool. Each argument becomes IF(ISNULL(x),
    // typed null bool, x as bool), so a null operand stays null and is not coerced to false before
    // AND.
    this.registerFormula("and", arguments -> {
      if (arguments.length == 0) {
        return RowExpressions.constantDouble(1.0);
      }
      for (int i = 0; i < arguments.length; i++) {
        RowExpression isNull = StdFunction.call(StdFunction.ISNULL, arguments[i]);
        arguments[i] = StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantNull(DataTypes.NULLABLE_BOOL), cast2Boolean(arguments[i]));
      }
      return cast(StdFunction.call(StdFunction.AND, arguments), DataTypes.NULLABLE_BOOL);
    });

    // Mirrors "and", except that zero arguments give the double constant 0.0. Each operand keeps
    // null as a nullable bool before the OR, and the result is cast to a nullable bool.
    this.registerFormula("or", arguments -> {
      if (arguments.length == 0) {
        return RowExpressions.constantDouble(0.0);
      }
      for (int i = 0; i < arguments.length; i++) {
        RowExpression isNull = StdFunction.call(StdFunction.ISNULL, arguments[i]);
        arguments[i] = StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantNull(DataTypes.NULLABLE_BOOL), cast2Boolean(arguments[i]));
      }
      return cast(StdFunction.call(StdFunction.OR, arguments), DataTypes.NULLABLE_BOOL);
    });

    // No arguments gives null. Only the first argument is coerced to a nullable bool, and any
    // extra arguments reach NOT as they are.
    this.registerFormula("not", (args) -> {
      if (args.length == 0) {
        return RowExpressions.constantNull();
      }
      if (!DataTypes.isBool(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_BOOL);
      }

      return StdFunction.call(StdFunction.NOT, args);
    });

    // args[0] is the probe and the rest are candidates, grouped in chunks of up to CHUNK_SIZE.
    // With 450 candidates the loop starts at 1, 201 and 401, giving IN groups of 200, 200 and 50,
    // folded as OR(IN3, OR(IN2, OR(IN1, false))). With no candidates, or no arguments at all, the
    // result is the constant false.
    this.registerFormula("in", (args) -> {
      int length = args.length;
      RowExpression result = RowExpressions.constant(false);
      // seg is an exclusive end index clamped to the array length, so the last chunk may be
      // shorter than CHUNK_SIZE.
      for (int i = 1; i < length; i += CHUNK_SIZE) {
        int seg = Math.min(i + CHUNK_SIZE, length);
        RowExpression[] arg_seg = Arrays.copyOfRange(args, i, seg);
        // Each chunk is prefixed with the probe, because IN expects the probe first and then that
        // chunk's candidates.
        RowExpression[] finalArray = new RowExpression[arg_seg.length + 1];
        finalArray[0] = args[0];
        System.arraycopy(arg_seg, 0, finalArray, 1, arg_seg.length);
        result = StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.IN, finalArray), result);
      }
      return result;
    });

    // Arguments alternate between condition and value, with a trailing else: c0, v0, c1, v1, ...,
    // else. The result is an IFS call whose conditions treat null as false and whose values share
    // one coerced type.
    this.registerFormula("if", arguments -> {
      RowExpression[] ifArgs = new RowExpression[arguments.length];
      RowExpression[] elements = new RowExpression[arguments.length / 2 + 1];
      DataType arrayType = null;
      // Starts at index 1, so it reaches every value and also every condition after the first.
      // Bools become DOUBLE, datetimes become TIMESTAMP, and the last array type seen is kept for
      // typed nulls.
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
      int i = 0;
      // Gathers the value slots, which are at the odd indexes. For five arguments
      // (c0,v0,c1,v1,else), elements has length 3 and receives v0, v1, and then else in its last
      // slot.
      for (int j = 1; j < ifArgs.length; j += 2) {
        elements[i] = arguments[j];
        i += 1;
      }
      elements[elements.length - 1] = arguments[arguments.length - 1];
      // 根据各分支结果的类型判断是否需要统一转为字符串或数组类型的空值
      boolean needCastNull2Array = needCastNull2Array(elements);
      boolean needCast2String = needCast2String(elements);

      int i1 = 0;
      // Even indexes are conditions, wrapped so that null becomes false. Odd indexes are values,
      // passed through switchCastHelper. With an odd count the trailing else sits at an even index
      // and is first built as a condition.
      for (int j = 0; i1 < arguments.length; i1++, j++) {
        if (i1 % 2 == 0) {
          ifArgs[j] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[i1]), RowExpressions.constant(false), cast2Boolean(arguments[i1]));
        } else {
          ifArgs[j] = switchCastHelper(needCast2String, needCastNull2Array, arguments[i1], arrayType);
        }
      }

      // Overwrites the last slot with the else value coerced like the other values. For five
      // arguments this replaces the condition wrapper built for index 4.
      ifArgs[arguments.length - 1] = switchCastHelper(needCast2String, needCastNull2Array, arguments[arguments.length - 1], arrayType);

      return RowExpressions.call(StdFunction.IFS, ifArgs);
    });

    // A datetime first argument is returned as is and the fallback is ignored. Otherwise the
    // result is IF(iserrorvalue(a0), a1, a0), so two arguments are needed on that path.
    this.registerFormula("iferror", (rowExpressions) -> {
      RowExpression isErrorValue;
      if (DataTypes.isDateTime(rowExpressions[0].getType())) {
        return rowExpressions[0];
      } else {
        isErrorValue = RowExpressions.call("iserrorvalue", rowExpressions[0]);
      }

      return StdFunction.call(StdFunction.IF, isErrorValue, rowExpressions[1], rowExpressions[0]);
    });

    // Arguments are expr, case1, result1, case2, result2, and an optional default. Each case is
    // compared with expr through eq, and a null expr gives a null result before any case is tried.
    this.registerFormula("switch", (arguments) -> {
      Preconditions.checkArgument(arguments.length >= 3, "switch expect 3 or more " + arguments.length);

      RowExpression defaultValue;
      // The count decides whether there is a default. switch(x,1,"a",2,"b","z") has six arguments,
      // so "z" is the default and the array is trimmed to five. An odd count has no default, and
      // the default becomes null.
      if (arguments.length % 2 == 0) {
        defaultValue = arguments[arguments.length - 1];
        arguments = Arrays.copyOf(arguments, arguments.length - 1);
      } else {
        defaultValue = RowExpressions.constantNull();
      }
      // Bool arguments become DOUBLE here, but the type checks below read the untrimmed arguments
      // array. They therefore see the original types, while the comparisons and values use these
      // converted copies.
      RowExpression[] rowExpressions = Arrays.stream(arguments).map(x -> {
        if (x.getType().isBool()) {
          x = StdFunctionUtils.castTypeWithSameAttribute(x, DataTypes.DOUBLE);
        }
        return x;
      }).collect(Collectors.toList()).toArray(new RowExpression[0]);

      RowExpression[] ifArgs = new RowExpression[rowExpressions.length];
      RowExpression[] elements = new RowExpression[rowExpressions.length / 2];
      DataType arrayType = null;
      // Picks the result slots at indexes 2, 4 and so on. For five arguments that is indexes 2 and
      // 4, and the last array type among them is kept.
      for (int i = 0, j = 2; i < arguments.length / 2; i += 1, j += 2) {
        elements[i] = arguments[j];
        if (elements[i].getType().isArray()) {
          arrayType = elements[i].getType();
        }
      }
      boolean needCastNull2Array = needCastNull2Array(elements);
      boolean needCast2String = needCast2String(elements);
      RowExpression nullValue = needCastNull2Array ? RowExpressions.constantNull(arrayType) : RowExpressions.constantNull();

      RowExpression expression = rowExpressions[0];
      // j trails i by one, so ifArgs becomes eq(expr,case1), result1, eq(expr,case2), result2, and
      // then the default in the last slot.
      for (int i = 1, j = 0; i < arguments.length; i++, j++) {
        if (i % 2 == 1) {
          ifArgs[j] = eq(expression, rowExpressions[i]);
          continue;
        }
        ifArgs[j] = switchCastHelper(needCast2String, needCastNull2Array, rowExpressions[i], arrayType);
      }
      ifArgs[arguments.length - 1] = switchCastHelper(needCast2String, needCastNull2Array, defaultValue, arrayType);
      // The null check on expr wraps the whole IFS. The typed array null is used when every result
      // is an array or null, so all branches keep one type.
      return RowExpressions.call(StdFunction.IF, RowExpressions.call(StdFunction.ISNULL, rowExpressions[0]), nullValue, StdFunction.call(StdFunction.IFS, ifArgs));
    });

    // Exactly one argument, converted to a nullable string through this.cast.
    this.registerFormula("tostring", args -> {
      Preconditions.checkArgument(args.length == 1, "TOSTRING expect 1 parameter but found " + args.length);
      return cast(args[0], DataTypes.NULLABLE_STRING);
    });
    // Same conversion as tostring, under its own name. Arrays reach the nullable-string cast
    // unchanged.
    this.registerFormula("arraytostring", args -> {
      Preconditions.checkArgument(args.length == 1, "ARRAYTOSTRING expect 1 parameter but found " + args.length);
      return cast(args[0], DataTypes.NULLABLE_STRING);
    });
    // Any value other than 0 gives true. The comparison is NEQ against the integer constant 0.
    this.registerFormula("numtobool", args -> {
      Preconditions.checkArgument(args.length == 1, "NUMTOBOOL expect 1 parameter but found " + args.length);
      return StdFunction.call(StdFunction.NEQ, args[0], RowExpressions.constant(0));
    });
    // Datetime and array inputs give the long constant 0 whatever their value. Other inputs are
    // null-guarded around a plain named tointeger call.
    this.registerFormula("tointeger", args -> {
      if (DataTypes.isDateTime(args[0].getType())) {
        return RowExpressions.constantLong(0L);
      }
      if (DataTypes.isArray(args[0].getType())) {
        return RowExpressions.constantLong(0L);
      }
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), RowExpressions.call("tointeger", args));
    });
    // A literal null gives null. At runtime any null result of the nullable-double cast becomes 0,
    // so a null column value gives 0 while a null literal gives null.
    this.registerFormula("todouble", args -> {
      if (args[0].getType().isNull()) {
        return RowExpressions.constantNull();
      }
      RowExpression res = cast(args[0], DataTypes.NULLABLE_DOUBLE);
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, res), RowExpressions.constant(0), res);
    });
    // Two arguments, array then position. The position is shifted down by one and cast to a
    // nullable int, so position 1 reaches INDEXOFARRAY as 0. A null literal in either slot gives
    // null.
    this.registerFormula("indexofarray", args -> {
      Preconditions.checkArgument(args.length == 2, "INDEXOFARRAY expect 2 parameters but found " + args.length);
      if (DataTypes.isNull(args[1].getType()) || DataTypes.isNull(args[0].getType())) {
        return RowExpressions.constantNull();
      }
      args[1] = cast(StdFunction.call(StdFunction.MINUS, args[1], RowExpressions.constant(1)), DataTypes.NULLABLE_INT);
      return StdFunction.call(StdFunction.INDEXOFARRAY, args);
    });
    // Same as "list": numbers and bools are converted to double in createArray before
    // "@createarray".
    this.registerFormula("array", args -> createArray(args));
    // One argument, converted to INT with its nullability kept before CHAR.
    this.registerFormula("char", args -> {
      Preconditions.checkArgument(args.length == 1, "CHAR expect 1 parameters but found " + args.length);
      RowExpression res;
      res = StdFunction.call(StdFunction.CHAR, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.INT));
      return res;
    });
    // An empty string gives null; any other input goes to ASCII with all arguments.
    this.registerFormula("code", args -> {
      Preconditions.checkArgument(args.length == 1, "CODE expect 1 parameters but found " + args.length);
      RowExpression res;
      RowExpression eqEmpty = StdFunction.call(StdFunction.EQ, args[0], RowExpressions.constant(""));
      res = StdFunction.call(StdFunction.ASCII, args);
      res = StdFunction.call(StdFunction.IF, eqEmpty, RowExpressions.constantNull(), res);
      return res;
    });
    // Bools become double, and timestamps whose text ends in midnight lose the time part, so a
    // date-only timestamp joins as its date text.
    this.registerFormula("concatenate", args -> {
      for (int i = 0; i < args.length; i++) {
        args[i] = castBool2Double(args[i]);
        args[i] = trimTimestampZero(args[i]);
      }
      return StdFunction.call(StdFunction.CONCAT, args);
    });
    // Exactly two arguments; bools become double before STARTWITH, and other types pass unchanged.
    this.registerFormula("startwith", args -> {
      Preconditions.checkArgument(args.length == 2, "STARTWITH expect 2 parameters but found " + args.length);
      for (int i = 0; i < args.length; i++) {
        args[i] = castBool2Double(args[i]);
      }
      return StdFunction.call(StdFunction.STARTWITH, args);
    });
    // Exactly two arguments; bools become double before ENDWITH, and other types pass unchanged.
    this.registerFormula("endwith", args -> {
      Preconditions.checkArgument(args.length == 2, "ENDWITH expect 2 parameters but found " + args.length);
      for (int i = 0; i < args.length; i++) {
        args[i] = castBool2Double(args[i]);
      }
      return StdFunction.call(StdFunction.ENDWITH, args);
    });
    // Fewer than two arguments gives null, and an array compared with a non-array gives false.
    // Otherwise both nulls are equal and a single null is not: exact(null,null) is true and
    // exact(null,"a") is false. Non-null pairs are compared after converting both to the first
    // argument's type family.
    this.registerFormula("exact", args -> {
      RowExpression r1;
      RowExpression r2;
      if (args.length < 2) {
        return RowExpressions.constantNull();
      }
      args[0] = castBool2Double(args[0]);
      args[1] = castBool2Double(args[1]);
      if (DataTypes.isArray(args[0].getType()) && !DataTypes.isArray(args[1].getType())
              || DataTypes.isArray(args[1].getType()) && !DataTypes.isArray(args[0].getType())) {
        return RowExpressions.constant(false);
      }
      RowExpression res = null;
      // For datetimes, only the second argument is cast to the first one's exact type before eq.
      if (DataTypes.isDateTime(args[0].getType())) {
        r2 = cast(args[1], args[0].getType());
        res = StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])),
                StdFunction.call(StdFunction.IF, andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), RowExpressions.constant(true), RowExpressions.constant(false)),
                eq(args[0], r2));
      } else if (DataTypes.isNumber(args[0].getType())) {
        // Numbers compare as nullable doubles on both sides, so an int 2 and a double 2.0 are
        // equal.
        r1 = cast(args[0], DataTypes.NULLABLE_DOUBLE);
        r2 = cast(args[1], DataTypes.NULLABLE_DOUBLE);
        res = StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])),
                StdFunction.call(StdFunction.IF, andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), RowExpressions.constant(true), RowExpressions.constant(false)),
                eq(r1, r2));
      } else if (DataTypes.isString(args[0].getType())) {
        r1 = cast(args[0], DataTypes.NULLABLE_STRING);
        r2 = cast(args[1], DataTypes.NULLABLE_STRING);
        res = StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])),
                StdFunction.call(StdFunction.IF, andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), RowExpressions.constant(true), RowExpressions.constant(false)),
                eq(r1, r2));
      } else {
        // Types other than datetime, number and string go to a plain named exact call, behind the
        // same null handling.
        res = StdFunction.call(StdFunction.IF, orFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])),
                StdFunction.call(StdFunction.IF, andFunction(StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1])), RowExpressions.constant(true), RowExpressions.constant(false)),
                RowExpressions.call("exact", args));
      }
      return res;
    });
    // Needs at least two arguments. Numbers and bools in the first slot, and bools in the second,
    // pass through a nullable double. Both are then converted to STRING with null replaced by "".
    // With two arguments a start position of 1 is appended.
    this.registerFormula("find", args -> {
      Preconditions.checkArgument(args.length >= 2, "FIND expect 2 or 3 parameters but found " + args.length);
      if (args[0].getType().isNumber() || args[0].getType().isBool()) {
        args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
      }
      if (args[1].getType().isBool()) {
        args[1] = cast(args[1], DataTypes.NULLABLE_DOUBLE);
      }
      RowExpression[] newArgs = new RowExpression[3];
      args[0] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.STRING), RowExpressions.constant(""));
      args[1] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.STRING), RowExpressions.constant(""));
      if (args.length == 2) {
        newArgs[0] = args[0];
        newArgs[1] = args[1];
        newArgs[2] = RowExpressions.constant(1);
        return StdFunction.call(StdFunction.FIND, newArgs);
      } else {
        return StdFunction.call(StdFunction.FIND, args);
      }
    });
    // For an array first argument the position is only cast to INT, with no shift, unlike
    // "indexofarray". Otherwise bools become double and the first argument becomes a string with
    // null read as "".
    this.registerFormula("indexof", args -> {
      if (args[0].getType().isArray()) {
        args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.INT);
        return StdFunction.call(StdFunction.INDEXOFARRAY, args);
      }
      for (int i = 0; i < args.length; i++) {
        args[i] = castBool2Double(args[i]);
      }
      args[0] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.STRING), RowExpressions.constant(""));
      return RowExpressions.call("indexof", args);
    });
    // At least one argument; the count defaults to 1. The result is SUBSTRING(text, 1, count) with
    // text and count converted to STRING and INT, and a null text gives null.
    this.registerFormula("left", arguments -> {
      Preconditions.checkArgument(arguments.length >= 1, "LEFT expect 1 or 2 parameters but found " + arguments.length);
      RowExpression res;
      for (int i = 0; i < arguments.length; i++) {
        arguments[i] = castBool2Double(arguments[i]);
      }
      RowExpression end = RowExpressions.constant(1);
      if (arguments.length > 1) {
        end = arguments[1];
      }
      RowExpression strLength = StdFunction.call(StdFunction.SUBSTRING, StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING), RowExpressions.constant(1),
              StdFunctionUtils.castTypeWithSameAttribute(end, DataTypes.INT));
      // 第一个参数为空时结果为空
      res = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]), RowExpressions.constantNull(), strLength);
      return res;
    });
    // Takes the last numChars characters by starting at length minus numChars plus 1. For "abcdef"
    // and 2 the start is 6 - 2 + 1 = 5, giving two characters from position 5. The count defaults
    // to 1, and a null in either argument gives null.
    this.registerFormula("right", arguments -> {
      Preconditions.checkArgument(arguments.length >= 1, "RIGHT expect 1 or 2 parameters but found " + arguments.length);
      RowExpression res;
      for (int i = 0; i < arguments.length; i++) {
        arguments[i] = castBool2Double(arguments[i]);
      }
      RowExpression numChars = RowExpressions.constant(1);
      // The length is measured after midnight timestamps are trimmed. NVL later turns a null
      // length into 0.
      RowExpression charLength = StdFunction.call(StdFunction.CHARLENGTH, StdFunctionUtils.castTypeWithSameAttribute(trimTimestampZero(arguments[0]), DataTypes.STRING));
      RowExpression parasHaveNull;
      if (arguments.length == 1) {
        parasHaveNull = StdFunction.call(StdFunction.ISNULL, arguments[0]);
      } else {
        parasHaveNull = StdFunction.call(StdFunction.OR,
                StdFunction.call(StdFunction.ISNULL, arguments[0]),
                StdFunction.call(StdFunction.ISNULL, arguments[1])
        );
      }
      if (arguments.length > 1) {
        numChars = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.INT);
      }
      res = StdFunction.call(StdFunction.IF, parasHaveNull, RowExpressions.constantNull(), StdFunction.call(StdFunction.SUBSTRING,
              StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING),
              StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.ADD,
                      StdFunction.call(StdFunction.MINUS, StdFunction.call(StdFunction.NVL, charLength, RowExpressions.constant(0)),
                              StdFunction.call(StdFunction.NVL, numChars, RowExpressions.constant(0))), RowExpressions.constant(1)), DataTypes.INT),
              numChars));
      return res;
    });
    // Exactly three arguments. A bool text becomes a nullable int; the rest go unchanged to the
    // named mid call.
    this.registerFormula("mid", args -> {
      Preconditions.checkArgument(args.length == 3, "MID expect 3 parameters but found " + args.length);
      if (DataTypes.isBool(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_INT);
      }
      return RowExpressions.call("mid", args);
    });
    // The value becomes double if it is a bool. The flag treats null as false and is then coerced
    // to a boolean, so the named call always gets a bool in slot 1.
    this.registerFormula("numto", args -> {
      Preconditions.checkArgument(args.length == 2, "NUMTO expect 2 parameters but found " + args.length);
      args[0] = castBool2Double(args[0]);
      // 第二个参数为空时按 false 处理
      args[1] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[1]), RowExpressions.constant(false), args[1]);
      args[1] = cast2Boolean(args[1]);
      return RowExpressions.call("numto", args);
    });
    // Null when the text or pattern is null, or when the pattern is exactly "*"; only the first
    // two arguments are checked for null.
    this.registerFormula("regexp", args -> {
      Preconditions.checkArgument(args.length == 2 || args.length == 3,
              "REGEXP expect 2 or 3 parameters but found " + args.length);
      RowExpression res;
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR,
              StdFunction.call(StdFunction.ISNULL, args[0]),
              StdFunction.call(StdFunction.ISNULL, args[1])
      );
      // regexp('abc', '*') should display null
      res = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.EQ, args[1], RowExpressions.constant("*")), parasHaveNull),
              RowExpressions.constantNull(), RowExpressions.call("regexp", args));
      return res;
    });
    // With one argument the value is only converted to a nullable string, with midnight timestamps
    // trimmed. With two, the count goes through the registered "abs" formula, so REPEAT(x, -3)
    // repeats three times.
    this.registerFormula("repeat", arguments -> {
      Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, "REPEAT number of formula parameters is incorrect");
      if (arguments.length == 1) {
        return cast(trimTimestampZero(arguments[0]), DataTypes.NULLABLE_STRING);
      }
      return StdFunction.call(StdFunction.REPEAT, cast(arguments[0], DataTypes.NULLABLE_STRING), call("abs", StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.INT)));
    });
    // Three or four arguments. Bools become double, and doubles whose text ends in ".0" become
    // text without it, so 3.0 is treated as "3". Any null argument gives null.
    this.registerFormula("replace", args -> {
      Preconditions.checkArgument(args.length == 3 || args.length == 4, "REPLACE expect 3 or 4 parameters but found " + args.length);
      RowExpression res;
      for (int i = 0; i < args.length; i++) {
        args[i] = castBool2Double(args[i]);
        args[i] = trimDoubleZero(args[i]);
      }
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR,
              StdFunction.call(StdFunction.ISNULL, args[0]),
              StdFunction.call(StdFunction.ISNULL, args[1]),
              StdFunction.call(StdFunction.ISNULL, args[2])
      );
      if (args.length == 4) {
        parasHaveNull = StdFunction.call(StdFunction.OR, parasHaveNull, StdFunction.call(StdFunction.ISNULL, args[3]));
      }
      res = StdFunction.call(StdFunction.IF, parasHaveNull, RowExpressions.constantNull(), RowExpressions.call("replace", args));
      return res;
    });
    // Fewer than two arguments gives null. Non-string text becomes a nullable string and a null
    // delimiter becomes "".
    this.registerFormula("split", args -> {
      if (args.length < 2) {
        return RowExpressions.constantNull();
      }
      for (int i = 0; i < args.length; i++) {
        args[i] = castBool2Double(args[i]);
      }
      if (!DataTypes.isString(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_STRING);
      }
      args[1] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[1]), RowExpressions.constant("") , args[1]);
      return StdFunction.call(StdFunction.SPLIT, args);
    });
    // Exactly two arguments. Unlike "split", null text becomes "" instead of the delimiter, and
    // the plain named "split" call is used instead of StdFunction.SPLIT.
    this.registerFormula("colsplit", args -> {
      Preconditions.checkArgument(args.length == 2, "SPLIT expect 2 parameters but found " + args.length);
      for (int i = 0; i < args.length; i++) {
        args[i] = castBool2Double(args[i]);
      }
      if (!DataTypes.isString(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_STRING);
      }
      args[0] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constant(""), args[0]);
      return RowExpressions.call("split", args);
    });
    // Three or four arguments. Each of the first three becomes a string with null read as "". A
    // fourth argument becomes the absolute value of a nullable int, and when it is null the
    // three-argument REPLACE is used instead.
    this.registerFormula("substitute", args -> {
      Preconditions.checkArgument(args.length == 3 || args.length == 4, "SUBSTITUTE expect 3 or 4 parameters but found " + args.length);
      int stringArgSize = Math.min(args.length, 3);
      for (int i = 0; i < stringArgSize; i++) {
        args[i] = castBool2Double(args[i]);
        args[i] = RowExpressions.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[i]), RowExpressions.constant(""), args[i]);
        args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
      }
      if (args.length == 4) {
        args[3] = StdFunction.call(StdFunction.ABS, cast(args[3], DataTypes.NULLABLE_INT));
        return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[3]),
                RowExpressions.call(StdFunction.REPLACE, args[0], args[1], args[2]),
                RowExpressions.call(StdFunction.REPLACE, args)
        );
      } else {
        return RowExpressions.call(StdFunction.REPLACE, args);
      }
    });
    // All arguments pass straight to TRIM with no casts.
    this.registerFormula("trim", args -> {
      return StdFunction.call(StdFunction.TRIM, args);
    });
    // Exactly one argument. The null test is built on the value before the bool-to-double
    // conversion, and a null value gives null.
    this.registerFormula("len", args -> {
      Preconditions.checkArgument(args.length == 1, "len expect `1` parameters but found " + args.length);
      RowExpression res;
      RowExpression isStrNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      args[0] = castBool2Double(args[0]);
      res = StdFunction.call(StdFunction.IF, isStrNull, RowExpressions.constantNull(), RowExpressions.call("len", castBool2Double(args[0])));
      return res;
    });
    // Zero to two arguments. The "today" used throughout is a date constant taken from the clock
    // when the expression is built, not when it runs. The two-argument form goes through
    // call("TODATEFUC"); init registers no such name, so that is a plain named call unless it is
    // registered later.
    this.registerFormula("year", args -> {
      Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2,
              "year expect 0 or 1 or 2 parameters but found " + args.length);
      if (args.length == 0) {
        return StdFunction.call(StdFunction.YEAR, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      if (args.length == 2) {
        RowExpression todatefuc = call("TODATEFUC", args);
        todatefuc = cast(todatefuc, DataTypes.NULLABLE_DATE);
        return StdFunction.call(StdFunction.YEAR, todatefuc);
      }
      RowExpression isNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      // Any array argument gives the current year, unless the array value itself is null.
      if (args[0].getType().isArray()) {
        return StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantNull(), StdFunction.call(StdFunction.YEAR, RowExpressions.constantDate(new Date(System.currentTimeMillis()))));
      }
      // Non-datetime input is converted with bi_cast2timestamp_4bi. A null input stays null, while
      // a value that converts to null falls back to today's date.
      if (args.length == 1 && !DataTypes.isDateTime(args[0].getType())) {
        RowExpression call = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
        args[0] = StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantNull(), StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, call), RowExpressions.constantDate(new Date(System.currentTimeMillis())), call));
      }
      return StdFunction.call(StdFunction.YEAR, args);
    });
    // There is no argument-count check. No arguments gives the current quarter, an array first
    // argument is replaced by today, and three or more arguments go down the one-argument path
    // using only args[0].
    this.registerFormula("quarter", args -> {
      if (args.length == 0) {
        return StdFunction.call(StdFunction.QUARTER, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      if (args[0].getType().isArray()) {
        args[0] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
      }
      // With two arguments, a null second argument gives null; otherwise the todatefuc result,
      // looked up through call, is cast to a nullable date.
      if (args.length == 2) {
        return RowExpressions.call(StdFunction.IF, RowExpressions.call(StdFunction.ISNULL, args[1]), RowExpressions.constantNull()
                , StdFunction.call(StdFunction.QUARTER, cast(call("todatefuc", args), DataTypes.NULLABLE_DATE)));
      }
      DataType type = args[0].getType();
      // Non-datetime input is cast to a nullable date, and a value that fails to become a date
      // falls back to today. A null original still gives null through the outer IF.
      RowExpression date = StdFunction.call(StdFunction.NVL, DataTypes.isDateTime(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE), RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), StdFunction.call(StdFunction.QUARTER, date));
    });
    // Zero to two arguments. The current date is captured once at build time and shared by every
    // branch below.
    this.registerFormula("month", args -> {
      Preconditions.checkArgument(args.length == 0 || args.length == 1 || args.length == 2,
              "month expect 0 or 1 or 2 parameters but found " + args.length);
      RowExpression currentDate = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
      if (args.length == 0) {
        return StdFunction.call(StdFunction.MONTH, currentDate);
      }
      // The null test is built on the original first argument, before any array replacement, so a
      // null array still gives null.
      RowExpression isDateNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      if (args.length == 1) {
        if (args[0].getType().isArray()) {
          args[0] = currentDate;
        }
        if (!DataTypes.isDateTime(args[0].getType())) {
          RowExpression call = RowExpressions.call("bi_cast2timestamp_4bi", args[0]);
          args[0] = StdFunction.call(StdFunction.NVL, call, currentDate);
        }
        return StdFunction.call(StdFunction.IF, isDateNull, RowExpressions.constantNull(), StdFunction.call(StdFunction.MONTH, args));
      }
      // Two-argument form: both values are converted to strings, with midnight timestamps trimmed
      // first, and then parsed together by TOTIMESTAMP before MONTH.
      for (int i = 0; i < args.length; i++) {
        args[i] = trimTimestampZero(args[i]);
        if (!args[i].getType().isString()) {
          args[i] = cast(args[i], DataTypes.NULLABLE_STRING);
        }
      }
      return StdFunction.call(StdFunction.MONTH, StdFunction.call(StdFunction.TOTIMESTAMP, args));
    });
    // Arrays in any position are replaced by today's date. No arguments gives the week of today,
    // built at translation time.
    this.registerFormula("week", args -> {
      if (args.length == 0) {
        return RowExpressions.call("week", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      for (int i = 0; i < args.length; i++) {
        if (args[i].getType().isArray()) {
          args[i] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
        }
      }
      // Two arguments: a null in either gives null. The modes "F1" and "F7" pass straight to the
      // named week call. Any other second argument is handed to todatefuc through call, and a null
      // conversion gives null.
      if (args.length == 2) {
        RowExpression todate = call("TODATEFUC", args);
        todate = cast(todate, DataTypes.NULLABLE_DATE);
        return RowExpressions.call(StdFunction.IF, StdFunction.call(StdFunction.OR, RowExpressions.call(StdFunction.ISNULL, args[0]), RowExpressions.call(StdFunction.ISNULL, args[1])),
                RowExpressions.constantNull(),
                StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, args[1], RowExpressions.constant("F1")), RowExpressions.call("week", args[0], RowExpressions.constant("F1")),
                        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, args[1], RowExpressions.constant("F7")), RowExpressions.call("week", args[0], RowExpressions.constant("F7")),
                                RowExpressions.call(StdFunction.IF, RowExpressions.call(StdFunction.ISNULL, todate), RowExpressions.constantNull(), RowExpressions.call("week", todate)))));
      } else {
        return RowExpressions.call(StdFunction.IF, RowExpressions.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), RowExpressions.call("week", args));
      }
    });
    // Zero or one argument. A null literal gives null statically; otherwise a runtime null gives
    // null.
    this.registerFormula("day", args -> {
      RowExpression res;
      Preconditions.checkArgument(args.length <= 1, "DAY expect 0 or 1 parameter but found " + args.length);
      if (args.length == 0) {
        return RowExpressions.call("day", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      } else {
        if (DataTypes.isNull(args[0].getType())) {
          return RowExpressions.constantNull();
        }
        RowExpression isDateNull = StdFunction.call(StdFunction.ISNULL, args[0]);
        res = StdFunction.call(StdFunction.IF, isDateNull, RowExpressions.constantNull(), RowExpressions.call("day", args));
        return res;
      }
    });
    // Zero or one argument. String input is converted with a plain named todate call, which
    // bypasses the registered todate lambda; other types reach HOUR unchanged.
    this.registerFormula("hour", args -> {
      Preconditions.checkArgument(args.length <= 1, "HOUR expect 0 or 1 parameter but found " + args.length);
      if (args.length == 0) {
        return StdFunction.call(StdFunction.HOUR, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      if (DataTypes.isNull(args[0].getType())) {
        return RowExpressions.constantNull();
      }
      if (DataTypes.isString(args[0].getType())) {
        args[0] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), RowExpressions.call("todate", args[0]));
      }
      return StdFunction.call(StdFunction.HOUR, args);
    });
    // Zero or one argument. String input is converted with the plain named todate call, and a null
    // literal gives null.
    this.registerFormula("minute", args -> {
      Preconditions.checkArgument(args.length <= 1, "MINUTE expect 0 or 1 parameter but found " + args.length);
      if (args.length == 0) {
        return StdFunction.call(StdFunction.MINUTE, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      if (DataTypes.isNull(args[0].getType())) {
        return RowExpressions.constantNull();
      }
      if (DataTypes.isString(args[0].getType())) {
        args[0] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), RowExpressions.call("todate", args[0]));
      }
      return StdFunction.call(StdFunction.MINUTE, args);
    });
    // Zero or one argument; same string handling as hour and minute.
    this.registerFormula("second", args -> {
      Preconditions.checkArgument(args.length == 0 || args.length == 1,
              "second expect 0 or 1 parameters but found " + args.length);
      if (args.length == 0) {
        return StdFunction.call(StdFunction.SECOND, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      if (DataTypes.isNull(args[0].getType())) {
        return RowExpressions.constantNull();
      }
      if (DataTypes.isString(args[0].getType())) {
        args[0] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), RowExpressions.call("todate", args[0]));
      }
      return StdFunction.call(StdFunction.SECOND, args);
    });
    // Exactly one argument, passed unchanged to the named dayvalue call.
    this.registerFormula("dayvalue", args -> {
      Preconditions.checkArgument(args.length == 1, "DAYVALUE expect 1 parameters but found " + args.length);
      return RowExpressions.call("dayvalue", args);
    });
    // At most one argument. Bools become double, strings are cast to a nullable date, and
    // datetimes are reduced to their year. When the value is numeric it is used as a year, with a
    // null year replaced by the year of today.
    this.registerFormula("daysofyear", arguments -> {
      if (arguments.length == 0) {
        return StdFunction.call(StdFunction.DAYSOFYEAR, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      Preconditions.checkArgument(arguments.length == 1, "DAYSOFYEAR number of formula parameters is incorrect");
      if (arguments[0].getType().isArray()) {
        return StdFunction.call(StdFunction.DAYSOFYEAR, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      arguments[0] = castBool2Double(arguments[0]);
      if (!DataTypes.isDateTime(arguments[0].getType()) && !DataTypes.isNumber(arguments[0].getType())) {
        // 字符串类型需要cast
        arguments[0] = cast(arguments[0], DataTypes.NULLABLE_DATE);
      }
      // timestamp取year值
      if (DataTypes.isDateTime(arguments[0].getType())) {
        arguments[0] = RowExpressions.call(StdFunction.YEAR, arguments[0]);
      }
      return StdFunction.call(StdFunction.DAYSOFYEAR, DataTypes.isNumber(arguments[0].getType()) ?
              StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.INT), new ExtractDates.ExtractYear(RowExpressions.constantDate(new Date(System.currentTimeMillis()))))
              : StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constantDate(new Date(System.currentTimeMillis()))));
    });
    // No arguments gives the constant 0, unlike the sibling formulas, which use today. An array
    // gives the count for today's date, and other input is cast to a date, with null read as
    // today.
    this.registerFormula("daysofquarter", args -> {
      if (args.length == 0) {
        return RowExpressions.constant(0);
      }
      Preconditions.checkArgument(args.length == 1, "DAYSOFQUARTER number of formula parameters is incorrect");
      DataType type = args[0].getType();
      if (type.isArray()) {
        return RowExpressions.call("daysofquarter", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      } else {
        return StdFunction.call(StdFunction.DAYSOFQUARTER, StdFunction.call(StdFunction.NVL, DataTypes.isDateTime(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE), RowExpressions.constantDate(new Date(System.currentTimeMillis()))));
      }
    });

    // No arguments or an array both use today's date. Other input is cast to a nullable date, and
    // null falls back to today.
    this.registerFormula("daysofmonth", args -> {
      if (args.length == 0) {
        return StdFunction.call(StdFunction.DAYSOFMONTH, RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      }
      Preconditions.checkArgument(args.length == 1, "DAYSOFMONTH number of formula parameters is incorrect");
      DataType type = args[0].getType();
      if (type.isArray()) {
        return RowExpressions.call("daysofmonth", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      } else {
        return StdFunction.call(StdFunction.DAYSOFMONTH, StdFunction.call(StdFunction.NVL, DataTypes.isDateTime(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DATE), RowExpressions.constantDate(new Date(System.currentTimeMillis()))));
      }
    });

    // Exactly one argument, passed unchanged to the named call.
    this.registerFormula("datetonumber", args -> {
      Preconditions.checkArgument(args.length == 1, "DATETONUMBER expect 1 parameters but found " + args.length);
      return RowExpressions.call("datetonumber", args);
    });


    // Exactly one argument. An array uses today; otherwise a non-datetime value is cast to a date,
    // and null falls back to today before WEEKDAY.
    this.registerFormula("weekday", (arguments) -> {
      Preconditions.checkArgument(arguments.length == 1, "weekday number of formula parameters is incorrect");
      DataType type = arguments[0].getType();
      if (type.isArray()) {
        return RowExpressions.call("weekday", RowExpressions.constantDate(new Date(System.currentTimeMillis())));
      } else {
        return StdFunction.call(StdFunction.WEEKDAY, StdFunction.call(StdFunction.NVL, DataTypes.isDateTime(arguments[0].getType()) ? arguments[0] : cast(arguments[0], DataTypes.NULLABLE_DATE), RowExpressions.constantDate(new Date(System.currentTimeMillis()))));
      }
    });

    // Exactly two arguments. An array start date is replaced by today, and a null in either
    // argument gives null.
    this.registerFormula("yeardelta", args -> {
      RowExpression res;
      Preconditions.checkArgument(args.length == 2, "YEARDELTA expect 2 parameters but found " + args.length);
      if (DataTypes.isArray(args[0].getType())) {
        args[0] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
      }
      RowExpression firstIsNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      RowExpression secondIsNull = StdFunction.call(StdFunction.ISNULL, args[1]);
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR, firstIsNull, secondIsNull);
      res = StdFunction.call(StdFunction.IF, parasHaveNull, RowExpressions.constantNull(), RowExpressions.call("yeardelta", args));
      return res;
    });
    // Exactly two arguments with a null guard. Unlike yeardelta and datedelta, there is no array
    // replacement here.
    this.registerFormula("monthdelta", args -> {
      Preconditions.checkArgument(args.length == 2, "MONTHDELTA expect 2 parameters but found " + args.length);
      RowExpression firstIsNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      RowExpression secondIsNull = StdFunction.call(StdFunction.ISNULL, args[1]);
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR, firstIsNull, secondIsNull);
      return StdFunction.call(StdFunction.IF, parasHaveNull, RowExpressions.constantNull(), RowExpressions.call("monthdelta", args));
    });
    // Same shape as yeardelta, with the named call spelled "DATEDELTA" in upper case.
    this.registerFormula("datedelta", args -> {
      RowExpression res;
      Preconditions.checkArgument(args.length == 2, "DATEDELTA expect 2 parameters but found " + args.length);
      if (DataTypes.isArray(args[0].getType())) {
        args[0] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
      }
      RowExpression firstIsNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      RowExpression secondIsNull = StdFunction.call(StdFunction.ISNULL, args[1]);
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR, firstIsNull, secondIsNull);
      res = StdFunction.call(StdFunction.IF, parasHaveNull, RowExpressions.constantNull(), RowExpressions.call("DATEDELTA", args));
      return res;
    });
    // The unit in slot 2 must be a non-null constant expression, or the whole result is null. Each
    // date is cast to a nullable date, with arrays and nulls replaced by today.
    this.registerFormula("datedif", args -> {
      Preconditions.checkArgument(args.length == 3, "DATEDIF expect 3 parameters but found " + args.length);
      if (!DataTypes.isNull(args[2].getType()) && args[2] instanceof ConstantExpression) {
        for (int i = 0; i < args.length - 1; i++) {
          if (args[i].getType().isArray()) {
            args[i] = RowExpressions.constantDate(new Date(System.currentTimeMillis()));
          }
          args[i] = StdFunction.call(StdFunction.NVL, DataTypes.isDateTime(args[i].getType()) ? args[i] : cast(args[i], DataTypes.NULLABLE_DATE), RowExpressions.constantDate(new Date(System.currentTimeMillis())));
        }
        return StdFunction.call(StdFunction.DATEDIFF, args);
      } else {
        return RowExpressions.constantNull();
      }
    });
    // Exactly four arguments; any array argument is replaced by the constant 0.
    this.registerFormula("weekdate", args -> {
      Preconditions.checkArgument(args.length == 4, "WEEKDATE expect 4 parameters but found " + args.length);
      for (int i = 0; i < args.length; i++) {
        if (args[i].getType().isArray()) {
          args[i] = RowExpressions.constant(0);
        }
      }
      return RowExpressions.call("weekdate", args);
    });
    // Two or three arguments. The method flag becomes true only when its string form upper-cases
    // to "TRUE", so "true" counts and "1" does not.
    this.registerFormula("days360", args -> {
      Preconditions.checkArgument(args.length == 2 || args.length == 3, "WEEKDATE expect 2 or 3 parameters but found " + args.length);
      if (args.length == 3) {
        RowExpression isTrue = eq(RowExpressions.call("upper", (cast(args[2], DataTypes.NULLABLE_STRING))), RowExpressions.constant("TRUE"));
        return RowExpressions.call("days360", args[0], args[1], isTrue);
      }
      return RowExpressions.call("days360", args);
    });
    // Fewer than three arguments, or any array argument, gives null. Every argument is cast to a
    // nullable int.
    this.registerFormula("lunar", args -> {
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

    // Exactly three arguments. The unit must be a non-null constant expression, and a null in
    // either date gives null.
    this.registerFormula("datesubdate", args -> {
      RowExpression res;
      Preconditions.checkArgument(args.length == 3, "datesubdate expect 3 parameters but found " + args.length);
      RowExpression firstIsNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      RowExpression secondIsNull = StdFunction.call(StdFunction.ISNULL, args[1]);
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR, firstIsNull, secondIsNull);
      if (!DataTypes.isNull(args[2].getType()) && args[2] instanceof ConstantExpression) {
        res = StdFunction.call(StdFunction.IF, parasHaveNull, RowExpressions.constantNull(), RowExpressions.call("datesubdate", args));
        return res;
      } else {
        return RowExpressions.constantNull();
      }
    });
    // Exactly three arguments; a null year, month or day gives null.
    this.registerFormula("date", args -> {
      RowExpression res;
      Preconditions.checkArgument(args.length == 3, "DATE expect 3 parameters but found " + args.length);
      RowExpression yearIsNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      RowExpression monthIsNull = StdFunction.call(StdFunction.ISNULL, args[1]);
      RowExpression dayIsNull = StdFunction.call(StdFunction.ISNULL, args[2]);
      RowExpression parasHaveNull = StdFunction.call(StdFunction.OR, yearIsNull, monthIsNull, dayIsNull);
      res = StdFunction.call(StdFunction.IF, parasHaveNull, RowExpressions.constantNull(), RowExpressions.call("date", args));
      return res;
    });
    // Exactly three arguments, passed unchanged.
    this.registerFormula("time", args -> {
      Preconditions.checkArgument(args.length == 3, "TIME expect 3 parameters but found " + args.length);
      return RowExpressions.call("time", args);
    });
    // No arguments gives PI. One argument gives that value cast to INT times PI, so pi(2) is 2π,
    // and a null argument gives null.
    this.registerFormula("pi", args -> {
      Preconditions.checkArgument(args.length <= 1, "pi number of formula parameters is incorrect");
      if (args.length == 0) {
        return StdFunction.call(StdFunction.PI);
      }
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), StdFunction.call(StdFunction.MULTIPLY, cast(args[0], DataTypes.INT), StdFunction.call(StdFunction.PI)));
    });
    // Exactly one argument, with no cast or null guard.
    this.registerFormula("sqrt", args -> {
      Preconditions.checkArgument(args.length == 1, "SQRT expect 1 parameter but found " + args.length);
      return StdFunction.call(StdFunction.SQRT, args);
    });
    // Exactly one argument. Bools become a nullable double; other types reach FLOOR unchanged.
    this.registerFormula("floor", args -> {
      Preconditions.checkArgument(args.length == 1, "FLOOR expect 1 parameters but found " + args.length);
      if (DataTypes.isBool(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
      }
      return StdFunction.call(StdFunction.FLOOR, args[0]);
    });
    // Exactly one argument; bools become a nullable double before CEILING.
    this.registerFormula("ceiling", args -> {
      Preconditions.checkArgument(args.length == 1, "CEILING expect 1 parameters but found " + args.length);
      if (DataTypes.isBool(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
      }
      return StdFunction.call(StdFunction.CEILING, args[0]);
    });
    // Exactly one argument, converted to DOUBLE with its nullability kept.
    this.registerFormula("exp", args -> {
      Preconditions.checkArgument(args.length == 1, "EXP expect 1 parameters but found " + args.length);
      return StdFunction.call(StdFunction.EXP, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });

    // FACT（负数）= NULL
    this.registerFormula("fact", args -> {
      // Exactly one argument. A bool becomes a nullable double before the negative test.
      Preconditions.checkArgument(args.length == 1, "FACT expect 1 parameters but found " + args.length);
      if (DataTypes.isBool(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
      }
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.LT, args[0], RowExpressions.constantDouble(0.0)), RowExpressions.constantNull(), StdFunction.call(StdFunction.FACT, args[0]));
    });

    // Exactly one argument. A null gives null; numbers pass unchanged and any other type goes
    // through a nullable double.
    this.registerFormula("abs", args -> {
      Preconditions.checkArgument(args.length == 1, "ABS expect 1 parameters but found " + args.length);
      DataType type = args[0].getType();
      RowExpression isNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      return StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantNull(),
              //非数字类型cast成double
              StdFunction.call(StdFunction.ABS, DataTypes.isNumber(type) ? args[0] : cast(args[0], DataTypes.NULLABLE_DOUBLE)));
    });

    // Uses this.minus and this.lte, so a value at or below 0 gives null. Inside LN a null is
    // replaced by 0.0.
    this.registerFormula("ln", args -> {
      Preconditions.checkArgument(args.length == 1, "LN expect 1 parameters but found " + args.length);
      RowExpression lessOrEqualZero = StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.ISNULL, args[0]),
              lte(minus(args[0], RowExpressions.constantDouble(0.0)), RowExpressions.constant(0)));
      return StdFunction.call(StdFunction.IF, lessOrEqualZero, RowExpressions.constantNull(), StdFunction.call(StdFunction.LN, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), RowExpressions.constantDouble(0.0))));
    });
    // Inputs above 1.0 or below -1.0 give null. Inside ACOS a null value is replaced by 0.0.
    this.registerFormula("acos", args -> {
      Preconditions.checkArgument(args.length == 1, "ACOS number of formula parameters is incorrect");
      RowExpression acos = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.GT, args[0], RowExpressions.constantDouble(1.0)),
              StdFunction.call(StdFunction.LT, args[0], RowExpressions.constantDouble(-1.0))), RowExpressions.constantNull(),
              StdFunction.call(StdFunction.ACOS, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), RowExpressions.constantDouble(0.0))));
      return acos;
    });
    // Same range guard as acos: outside [-1, 1] gives null, and inside ASIN a null is replaced by
    // 0.0.
    this.registerFormula("asin", args -> {
      Preconditions.checkArgument(args.length == 1, "ASIN number of formula parameters is incorrect");
      RowExpression asin = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.GT, args[0], RowExpressions.constantDouble(1.0)),
              StdFunction.call(StdFunction.LT, args[0], RowExpressions.constantDouble(-1.0))), RowExpressions.constantNull(),
              StdFunction.call(StdFunction.ASIN, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), RowExpressions.constantDouble(0.0))));
      return asin;
    });
    // Exactly one argument, converted to DOUBLE with its nullability kept.
    this.registerFormula("atan", args -> {
      Preconditions.checkArgument(args.length == 1, "atan expect 1 parameters but found " + args.length);
      return StdFunction.call(StdFunction.ATAN, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });

    // Exactly two arguments, both converted to DOUBLE. Both being 0.0 gives null; any other pair
    // goes to the named atan2 call.
    this.registerFormula("atan2", args -> {
      Preconditions.checkArgument(args.length == 2, "atan expect 1 parameters but found " + args.length);
      args[0] = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE);
      args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.DOUBLE);
      RowExpression firstArgEqZero = StdFunction.call(StdFunction.EQ, args[0], RowExpressions.constantDouble(0.0));
      RowExpression secondArgEqZero = StdFunction.call(StdFunction.EQ, args[1], RowExpressions.constantDouble(0.0));
      RowExpression leftAndRight = StdFunction.call(StdFunction.AND, firstArgEqZero, secondArgEqZero);
      return StdFunction.call(StdFunction.IF, leftAndRight, RowExpressions.constantNull(), RowExpressions.call("atan2", args));
    });
    // Exactly one argument converted to DOUBLE. Unlike sin and tan, there is no NVL to 0.0 here.
    this.registerFormula("cos", args -> {
      Preconditions.checkArgument(args.length == 1, "cos expect 1 parameters but found " + args.length);
      return StdFunction.call(StdFunction.COS, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });
    // Exactly one argument; null is replaced by 0.0 inside SIN.
    this.registerFormula("sin", args -> {
      Preconditions.checkArgument(args.length == 1, "SIN expect 1 parameters but found " + args.length);
      return StdFunction.call(StdFunction.SIN, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), RowExpressions.constantDouble(0.0)));
    });
    // Exactly one argument; null is replaced by 0.0 inside TAN.
    this.registerFormula("tan", args -> {
      Preconditions.checkArgument(args.length == 1, "TAN expect 1 parameters but found " + args.length);
      return StdFunction.call(StdFunction.TAN, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), RowExpressions.constantDouble(0.0)));
    });
    // Exactly one argument, converted to DOUBLE with its nullability kept.
    this.registerFormula("radians", args -> {
      Preconditions.checkArgument(args.length == 1, "radians expect 1 parameters but found " + args.length);
      return StdFunction.call(StdFunction.RADIANS, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });
    // Arguments are value and an optional base, all cast to nullable double. The checks run in
    // order: a value that is null or at most 0, or a negative base, gives null; a null or zero
    // base gives negative infinity. log(8, 2) reaches LOG(8, 2), while log(5, 0) gives negative
    // infinity.
    this.registerFormula("log", arguments -> {
      Preconditions.checkArgument(arguments.length >= 1,
              "LOG expect more than 1 parameters but found " + arguments.length);
      RowExpression res;
      for (int i = 0; i < arguments.length; i++) {
        arguments[i] = cast(arguments[i], DataTypes.NULLABLE_DOUBLE);
      }
      RowExpression isNull = StdFunction.call(StdFunction.ISNULL, arguments[0]);
      // A null value is read as 0.0 here, so it lands in the at-most-zero case and gives null.
      RowExpression lteZero = lte(StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantDouble(0.0), arguments[0]), RowExpressions.constantDouble(0.0));
      if (arguments.length == 2) {
        RowExpression isNullArg1 = StdFunction.call(StdFunction.ISNULL, arguments[1]);
        isNull = orFunction(isNull, isNullArg1);
        // The base test is strict: a base of exactly 0 passes it and is then caught by baseEqZero
        // below.
        lteZero = orFunction(lteZero, lt(StdFunction.call(StdFunction.IF, isNullArg1, RowExpressions.constantDouble(0.0), arguments[1]), RowExpressions.constantDouble(0.0)));
        RowExpression baseEqZero = eq(arguments[1], RowExpressions.constantDouble(0.0));
        isNull = orFunction(baseEqZero, isNull);
      }
      res = RowExpressions.call(StdFunction.IF, lteZero, RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE),
              RowExpressions.call(StdFunction.IF, isNull, RowExpressions.constantDouble(Double.NEGATIVE_INFINITY), RowExpressions.call(StdFunction.LOG, arguments)));
      // When LOG has a double type, a zero result is replaced by the DOUBLE default constant.
      if (res.getType().isDouble()) {
        res = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, res, RowExpressions.constant(0)), RowExpressions.defaultConstant(DataTypes.DOUBLE), res);
      }
      return res;
    });
    // Exactly two arguments. A double result equal to 0 is replaced by the DOUBLE default
    // constant.
    this.registerFormula("round", (args) -> {
      Preconditions.checkArgument(args.length == 2, "ROUND expect 2 parameters but found " + args.length);
      RowExpression res = StdFunction.call(StdFunction.ROUND, args);
      // 结果为 0 时替换为 DOUBLE 类型的默认常量
      if (res.getType().isDouble()) {
        res = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, res, RowExpressions.constant(0)), RowExpressions.defaultConstant(DataTypes.DOUBLE), res);
      }
      return res;
    });
    // Fewer than three arguments gives null. The condition is coerced to a boolean, and any
    // arguments after the third are ignored.
    this.registerFormula("old_if", args -> {
      if (args.length < 3) {
        return RowExpressions.constantNull();
      }
      args[0] = cast2Boolean(args[0]);
      return StdFunction.call(StdFunction.IF, args[0], args[1], args[2]);
    });
    // Truncates toward zero: non-negative values use FLOOR and negative values use CEILING, so 2.7
    // gives 2 and -2.7 gives -2, cast to LONG. Arrays give 0, bools become INT, and null gives
    // null.
    this.registerFormula("int", args -> {
      if (args.length > 0) {
        if (args[0].getType().isArray()) {
          return RowExpressions.constantLong(0L);
        }
        if (args[0].getType().isBool()) {
          args[0] = cast(args[0], DataTypes.INT);
        }
      }
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constantNull(), cast(StdFunction.call(StdFunction.IF,
              gte(args[0], RowExpressions.constant(0)),
              StdFunction.call(StdFunction.FLOOR, RowExpressions.call("todouble", args)),
              StdFunction.call(StdFunction.CEILING, RowExpressions.call("todouble", args))
      ), DataTypes.LONG));
    });
    // Reads exactly three arguments: text as a nullable string, and start and length as nullable
    // ints, with no null guard of its own.
    this.registerFormula("substring", arguments -> {
      RowExpression res;
      RowExpression text = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.NULLABLE_STRING);
      RowExpression startIndex = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.NULLABLE_INT);
      RowExpression len = StdFunctionUtils.castTypeWithSameAttribute(arguments[2], DataTypes.NULLABLE_INT);
      res = StdFunction.call(StdFunction.SUBSTRING, text, startIndex, len);
      return res;
    });
    // Fewer than three arguments gives null. The part number is shifted down by one, so part 2 is
    // looked up at index 1 of the split array, and a null lookup result becomes "".
    this.registerFormula("splitpart", args -> {
      if (args.length < 3) {
        return RowExpressions.constantNull();
      }
      for (int i = 0; i < args.length; i++) {
        args[i] = castBool2Double(args[i]);
      }
      if (!DataTypes.isString(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_STRING);
      }
      args[1] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[1]), RowExpressions.constant("") , args[1]);
      args[2] = StdFunction.call(StdFunction.MINUS, args[2], RowExpressions.constant(1));
      args[2] = cast(args[2], DataTypes.INT);
      RowExpression result = StdFunction.call(StdFunction.INDEXOFARRAY, StdFunction.call(StdFunction.SPLIT, args[0], args[1]), args[2]);
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, result), RowExpressions.constant(""), result);
    });
    // Only the first argument is used. call lowercases "LOG" to "log", so this reaches the
    // registered log formula with base 10.0 and its guards.
    this.registerFormula("log10", args -> {
      if (args.length == 0) {
        return RowExpressions.constantNull();
      }
      RowExpression res;
      args[0] = castBool2Double(args[0]);
      RowExpression isNull = StdFunction.call(StdFunction.ISNULL, args[0]);
      res = StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantNull(), call("LOG", args[0], RowExpressions.constantDouble(10.0)));
      return res;
    });

    // One argument gives null. All arguments are converted to DOUBLE, and a zero double result
    // becomes the DOUBLE default constant.
    this.registerFormula("mod", (args) -> {
      Preconditions.checkArgument(args.length >= 1, "MOD  number of formula parameters is incorrect");
      if (args.length < 2) {
        return RowExpressions.constantNull();
      }
      for (int i = 0; i < args.length; i++) {
        args[i] = StdFunctionUtils.castTypeWithSameAttribute(args[i], DataTypes.DOUBLE);
      }
      RowExpression res = StdFunction.call(StdFunction.MOD, args);
      if (res.getType().isDouble()) {
        res = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, res, RowExpressions.constant(0)), RowExpressions.defaultConstant(DataTypes.DOUBLE), res);
      }
      return res;
    });
    // Exactly one argument, converted to DOUBLE with its nullability kept.
    this.registerFormula("degrees", args -> {
      Preconditions.checkArgument(args.length == 1, "atan  number of formula parameters is incorrect");
      return StdFunction.call(StdFunction.DEGREES, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });
    // Shares createArray with "array".
    this.registerFormula("list", args -> createArray(args));

    // One argument: a bool becomes LONG, then everything becomes a nullable timestamp. More
    // arguments go through the registered "todate" formula and are then converted to TIMESTAMP.
    this.registerFormula("totimestamp", (args) -> {
      if (args.length == 1) {
        if (args[0].getType().isBool()) {
          args[0] = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG);
        }
        return cast(args[0], DataTypes.NULLABLE_TIMESTAMP);
      }
      return StdFunctionUtils.castTypeWithSameAttribute(call("todate", args), DataTypes.TIMESTAMP);
    });
    // A null literal gives null. One argument is only cast to a nullable timestamp; with a format
    // argument, TOTIMESTAMP is null-guarded on the value.
    this.registerFormula("todate", (args) -> {
      if (DataTypes.isNull(args[0].getType())) {
        return RowExpressions.constantNull();
      }
      if (args.length == 1) {
        return cast(args[0], DataTypes.NULLABLE_TIMESTAMP);
      }
      RowExpression isDateNull = StdFunction.call(StdFunction.ISNULL, args[0]);

      return StdFunction.call(StdFunction.IF, isDateNull, RowExpressions.constantNull(), StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.TOTIMESTAMP, args), DataTypes.TIMESTAMP));
    });

    // Exactly one argument. Datetimes pass through LONG first, so the double holds their long
    // form; other types convert to DOUBLE directly.
    this.registerFormula("customtodouble", (args) -> {
      Preconditions.checkArgument(args.length == 1, "customtodouble  number of formula parameters is incorrect");
      RowExpression real = DataTypes.isDateTime(args[0].getType()) ? StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG) : args[0];
      return StdFunctionUtils.castTypeWithSameAttribute(real, DataTypes.DOUBLE);
    });

    // Reads only the first argument.
    this.registerFormula("casttodouble", (args) -> cast(args[0], DataTypes.NULLABLE_DOUBLE));

    // Hands the whole argument array to RowExpressionAddition without any casts.
    this.registerFormula("__addition", args -> new RowExpressionAddition(args));

    // The three negated text tests delegate to SpiderFunction and do no conversions here.
    this.registerFormula("notbeginwith", SpiderFunction.NOTBEGINWITH::call);
    this.registerFormula("notendwith", SpiderFunction.NOTENDWITH::call);
    this.registerFormula("notcontains", SpiderFunction.NOTCONTAINS::call);
    // The first and last arguments become strings through RowExpressions.cast, not this.cast, so
    // they stay non-nullable when they were non-nullable. Middle arguments pass unchanged to
    // SpiderFunction.OPTIMIZERIFS.
    this.registerFormula("optimizer_ifs",(rowExpressions)-> {
      if (!DataTypes.isString(rowExpressions[0].getType())) {
        rowExpressions[0] = RowExpressions.cast(rowExpressions[0], DataTypes.isNullable(rowExpressions[0].getType()) ? DataTypes.NULLABLE_STRING : DataTypes.STRING);
      }

      if (!DataTypes.isString(rowExpressions[rowExpressions.length - 1].getType())) {
        rowExpressions[rowExpressions.length - 1] = RowExpressions.cast(rowExpressions[rowExpressions.length - 1], DataTypes.isNullable(rowExpressions[rowExpressions.length - 1].getType()) ? DataTypes.NULLABLE_STRING : DataTypes.STRING);
      }
      return SpiderFunction.OPTIMIZERIFS.call(rowExpressions);
    });

  }

  /**
   * Removes the " 00:00:00" suffix from timestamp text that ends with midnight; other timestamps
   * keep their type. Non-timestamp input is returned unchanged.
   */
  RowExpression trimTimestampZero(RowExpression timestamp) {
    if (DataTypes.isTimestamp(timestamp.getType())) {
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ENDWITH, (cast(timestamp, DataTypes.NULLABLE_STRING)), RowExpressions.constant("00:00:00")),
              StdFunction.call(StdFunction.REPLACE, (cast(timestamp, DataTypes.NULLABLE_STRING)), RowExpressions.constant(" 00:00:00"), RowExpressions.constant("")), timestamp);
    } else {
      return timestamp;
    }
  }

  /**
   * Double text ending in ".0" has ".0" removed, so 3.0 becomes "3"; doubles whose text does not
   * end that way stay doubles. Other types are returned unchanged.
   */
  RowExpression trimDoubleZero(RowExpression doubleExp) {
    if (DataTypes.isDouble(doubleExp.getType())) {
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ENDWITH, (cast(doubleExp, DataTypes.NULLABLE_STRING)), RowExpressions.constant(".0")),
              StdFunction.call(StdFunction.REPLACE, (cast(doubleExp, DataTypes.NULLABLE_STRING)), RowExpressions.constant(".0"), RowExpressions.constant("")), doubleExp);
    } else {
      return doubleExp;
    }
  }

  /**
   * Fails when the name is already present, so adding a duplicate name to init breaks
   * construction. The function is wrapped in a LambdaFunction whose apply simply delegates.
   */
  @Override
  public void registerFormula(String formula, Function<RowExpression[], RowExpression> function) {
    Preconditions.checkArgument(!implementor.containsKey(formula), BIStdFunctionTranslator.class.getSimpleName() + "has contained " + formula);
    implementor.put(formula, new LambdaFunction() {
      @Override
      public RowExpression apply(RowExpression[] rowExpressions) {
        return function.apply(rowExpressions);
      }
    });
  }

  /**
   * Fails when the name is already present; otherwise the class is stored as given.
   */
  @Override
  public void registerFormulaClass(String formulaClassName, Class formulaClass) {
    Preconditions.checkArgument(!customNameClassMap.containsKey(formulaClassName), BIStdFunctionTranslator.class.getSimpleName() + "has contained " + formulaClassName);
    customNameClassMap.put(formulaClassName, formulaClass);
  }

  /**
   * Fails for an unknown name. Lookup is exact, with no lowercasing.
   */
  @Override
  public Function<RowExpression[], RowExpression> getFormulaFunction(String formula) {
    Preconditions.checkArgument(implementor.containsKey(formula), BIStdFunctionTranslator.class.getSimpleName() + "has not contained " + formula);
    return implementor.get(formula);
  }

  /**
   * A missing name only logs a warning and does not throw.
   */
  @Override
  public void unregisterFormula(String formula) {
    Function<RowExpression[], RowExpression> remove = implementor.remove(formula);
    if (remove == null) {
      LOGGER.warn("The function want to remove:{} is not in list", formula);
    }
  }

  /**
   * Returns null when nothing is registered under the name.
   */
  @Override
  public Class getCustFormulaForName(String formulaClassName) {
    return customNameClassMap.get(formulaClassName);
  }


  /**
   * Returns whatever SmartLambdaBuilder.build makes of the function and its arguments. Most
   * helpers and operator overrides below route their work through this.
   */
  public final RowExpression lambdaCall(Function<RowExpression[], RowExpression> function, RowExpression... args) {
    return SmartLambdaBuilder.build((SmartLambdaBuilder.SmartLambdaProcess) arguments -> {
      return function.apply(arguments);
    }, args);
  }

  /**
   * Only bools change, to a nullable double; any other type is returned as it is.
   */
  private RowExpression castBool2Double(RowExpression expression) {
    return lambdaCall(args -> {
      if (DataTypes.isBool(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_DOUBLE);
      }
      return args[0];
    }, expression);
  }

  /**
   * Numbers and bools are cast to a nullable double; strings, dates and arrays come back
   * unchanged.
   */
  private RowExpression castNumBool2Double(RowExpression expression) {
    return lambdaCall(args -> {
      if (!DataTypes.isBool(args[0].getType()) && !DataTypes.isNumber(args[0].getType())) {
        return args[0];
      }
      return cast(args[0], DataTypes.NULLABLE_DOUBLE);
    }, expression);
  }

  /**
   * True for any pair of datetime, number and array types among the branches, or when every branch
   * is a null literal. An empty input also gives true, because onlyNull starts true. For example,
   * [number, datetime] gives true and [string, number] gives false.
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
    return hasDateTime && hasNumber || hasDateTime && hasArray || hasArray && hasNumber || onlyNull;
  }

  /**
   * True only when at least one branch is an array and each other branch is an array or a null
   * literal. An empty input gives false.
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
   * Bools pass unchanged; any other type becomes a nullable bool.
   */
  private RowExpression cast2Boolean(RowExpression expression) {
    return lambdaCall(args -> {
      if (!DataTypes.isBool(args[0].getType())) {
        args[0] = cast(args[0], DataTypes.NULLABLE_BOOL);
      }
      return args[0];
    }, expression);
  }

  /**
   * Same coercion as the "not" formula, but for a single expression.
   */
  @Override
  public RowExpression not(RowExpression expression) {
    if (!DataTypes.isBool(expression.getType())) {
      expression = cast(expression, DataTypes.NULLABLE_BOOL);
    }
    return StdFunction.call(StdFunction.NOT, expression);
  }

  @Override
  public RowExpression createArray(RowExpression... args) {
    for (int i = 0; i < args.length; i++) {
      args[i] = castNumBool2Double(args[i]);
    }
    return RowExpressions.call("@createarray", args);
  }

  /**
   * A strategy found for the operand pair takes priority; otherwise a plain ADD is built.
   */
  @Override
  public RowExpression add(RowExpression left, RowExpression right) {
    Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.ADDDIRECT.getStrategy().find(left, right);
    if (formulaStrategy.isPresent()) {
      return formulaStrategy.get().call(left, right);
    }
    return StdFunction.call(StdFunction.ADD, left, right);
  }

  /**
   * A strategy found for the operand pair takes priority; otherwise a plain MINUS is built.
   */
  @Override
  public RowExpression minus(RowExpression left, RowExpression right) {
    Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.MINUSDIRECT.getStrategy().find(left, right);
    if (formulaStrategy.isPresent()) {
      return formulaStrategy.get().call(left, right);
    }
    return StdFunction.call(StdFunction.MINUS, left, right);
  }

  /**
   * Two int operands are both widened to nullable doubles, and bools become doubles. A zero double
   * product is replaced by the DOUBLE default constant.
   */
  @Override
  public RowExpression multiply(RowExpression left, RowExpression right) {
    return lambdaCall(arguments -> {
      if (DataTypes.isInt(arguments[0].getType()) && DataTypes.isInt(arguments[1].getType())) {
        arguments[0] = cast(arguments[0], DataTypes.NULLABLE_DOUBLE);
        arguments[1] = cast(arguments[1], DataTypes.NULLABLE_DOUBLE);
      }
      arguments[0] = castBool2Double(arguments[0]);
      arguments[1] = castBool2Double(arguments[1]);
      RowExpression rowExpression = StdFunction.call(StdFunction.MULTIPLY, arguments[0], arguments[1]);
      if (rowExpression.getType().isDouble()) {
        rowExpression = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)), RowExpressions.defaultConstant(DataTypes.DOUBLE), rowExpression);
      }
      return rowExpression;
    }, left, right);
  }

  /**
   * A divisor equal to 0 gives a typed null double; for example, 6/0 is null. Numbers and bools
   * are divided as doubles, and a zero double quotient becomes the DOUBLE default constant.
   */
  @Override
  public RowExpression divide(RowExpression left, RowExpression right) {
    return lambdaCall(arguments -> {
      RowExpression num1 = castNumBool2Double(arguments[0]);
      RowExpression num2 = castNumBool2Double(arguments[1]);

      RowExpression result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.OR, eq(num2, RowExpressions.constant(0)), StdFunction.call(StdFunction.AND, eq(num1, RowExpressions.constant(0)), eq(num2, RowExpressions.constant(0)))), RowExpressions.constantNull(DataTypes.NULLABLE_DOUBLE), StdFunction.call(StdFunction.DIVIDE, num1, num2));
      if (result.getType().isDouble()) {
        result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, result, RowExpressions.constant(0)), RowExpressions.defaultConstant(DataTypes.DOUBLE), result);
      }
      return result;
    }, left, right);
  }

  /**
   * A divisor of 0 gives null. The sign is then matched to the dividend: if MOD returned 2 for -7
   * and 3, the product 2 × -7 = -14 is negative, so the result is multiplied by -1 to give -2.
   */
  @Override
  public RowExpression mod(RowExpression arg1, RowExpression arg2) {
    return lambdaCall(arguments -> {
      arguments[0] = castBool2Double(arguments[0]);
      arguments[1] = castBool2Double(arguments[1]);
      RowExpression nullExpression = eq(arguments[1], RowExpressions.constant(0));
      RowExpression mod = StdFunction.call(StdFunction.IF, nullExpression, RowExpressions.constantNull(), StdFunction.call(StdFunction.MOD, arguments[0], arguments[1]));
      RowExpression result = RowExpressions.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, mod), RowExpressions.constantNull(), RowExpressions.call(StdFunction.IF, gte(multiply(mod, arguments[0]), RowExpressions.constant(0)), mod, multiply(mod, RowExpressions.constant(-1))));
      return result;
    }, arg1, arg2);
  }

  /**
   * Bools in either position become doubles; there are no null or zero guards here.
   */
  @Override
  public RowExpression power(RowExpression exp1, RowExpression exp2) {
    return StdFunction.call(StdFunction.POWER, castBool2Double(exp1), castBool2Double(exp2));
  }

  /**
   * Two null literals give false. At runtime a null left side gives false and a null right side
   * gives true, so null behaves as the smallest value.
   */
  @Override
  public RowExpression gt(RowExpression x, RowExpression y) {
    return lambdaCall(arguments -> {
      if (DataTypes.isNull(arguments[0].getType())
              && DataTypes.isNull(arguments[1].getType())) {
        return RowExpressions.constant(false);
      }
      for (int i = 0; i < arguments.length; i++) {
        arguments[i] = castBool2Double(arguments[i]);
      }
      RowExpression rightIsNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);

      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]),
              StdFunction.call(StdFunction.IF, rightIsNull, RowExpressions.constant(false), RowExpressions.constant(false)),
              StdFunction.call(StdFunction.IF, rightIsNull, RowExpressions.constant(true), StdFunction.call(StdFunction.GT, arguments[0], arguments[1])));
    }, x, y);
  }

  /**
   * Two null literals give false, and at runtime a null on either side gives false.
   */
  @Override
  public RowExpression lt(RowExpression x, RowExpression y) {
    return lambdaCall(arguments -> {

      if (DataTypes.isNull(arguments[0].getType())
              && DataTypes.isNull(arguments[1].getType())) {
        return RowExpressions.constant(false);
      }
      for (int i = 0; i < arguments.length; i++) {
        arguments[i] = castBool2Double(arguments[i]);
      }
      RowExpression rightIsNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);

      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]),
              RowExpressions.constant(false),
              StdFunction.call(StdFunction.IF, rightIsNull, RowExpressions.constant(false), StdFunction.call(StdFunction.LT, arguments[0], arguments[1])));
    }, x, y);
  }

  /**
   * Two null literals give true. At runtime a null right side gives true, and a null left side
   * gives true only when the right side is also null.
   */
  @Override
  public RowExpression gte(RowExpression x, RowExpression y) {
    return lambdaCall(arguments -> {

      if (DataTypes.isNull(arguments[0].getType())
              && DataTypes.isNull(arguments[1].getType())) {
        return RowExpressions.constant(true);
      }
      for (int i = 0; i < arguments.length; i++) {
        arguments[i] = castBool2Double(arguments[i]);
      }
      RowExpression rightIsNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);

      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]),
              StdFunction.call(StdFunction.IF, rightIsNull, RowExpressions.constant(true), RowExpressions.constant(false)),
              StdFunction.call(StdFunction.IF, rightIsNull, RowExpressions.constant(true), StdFunction.call(StdFunction.GTE, arguments[0], arguments[1])));
    }, x, y);
  }

  /**
   * Two null literals give true, but at runtime a null on either side gives false, unlike gte.
   */
  @Override
  public RowExpression lte(RowExpression x, RowExpression y) {
    return lambdaCall(arguments -> {

      if (DataTypes.isNull(arguments[0].getType())
              && DataTypes.isNull(arguments[1].getType())) {
        return RowExpressions.constant(true);
      }
      for (int i = 0; i < arguments.length; i++) {
        arguments[i] = castBool2Double(arguments[i]);
      }
      RowExpression rightIsNull = StdFunction.call(StdFunction.ISNULL, arguments[1]);
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]),
              RowExpressions.constant(false),
              StdFunction.call(StdFunction.IF, rightIsNull, RowExpressions.constant(false), StdFunction.call(StdFunction.LTE, arguments[0], arguments[1])));
    }, x, y);
  }

  /**
   * A strategy found for the operand pair takes priority; otherwise a plain EQ is built.
   */
  @Override
  public RowExpression eq(RowExpression x, RowExpression y) {
    Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.EQ.getStrategy().find(x, y);
    if (formulaStrategy.isPresent()) {
      return formulaStrategy.get().call(x, y);
    }
    return StdFunction.call(StdFunction.EQ, x, y);
  }

  /**
   * Built as the negation of eq, so any strategy eq picks also applies here.
   */
  @Override
  public RowExpression ne(RowExpression x, RowExpression y) {
    return StdFunction.call(StdFunction.NOT, eq(x, y));
  }

  /**
   * A null on either side gives null; otherwise both sides are coerced to booleans before AND.
   */
  @Override
  public RowExpression and(RowExpression x, RowExpression y) {
    return lambdaCall(arguments -> {
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]), RowExpressions.constantNull(), StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[1]), RowExpressions.constantNull(), StdFunction.call(StdFunction.AND, cast2Boolean(arguments[0]), cast2Boolean(arguments[1]))));
    }, x, y);
  }

  /**
   * A null on either side gives null; otherwise both sides are coerced to booleans before OR.
   */
  @Override
  public RowExpression or(RowExpression x, RowExpression y) {
    return lambdaCall(arguments -> {
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]), RowExpressions.constantNull(), StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[1]), RowExpressions.constantNull(), StdFunction.call(StdFunction.OR, cast2Boolean(arguments[0]), cast2Boolean(arguments[1]))));
    }, x, y);
  }

  /**
   * Nulls are read as true, so a null operand never turns the AND false.
   */
  public RowExpression andFunction(RowExpression exp1, RowExpression exp2) {
    return lambdaCall(arguments -> {
      arguments[0] = cast2Boolean(arguments[0]);
      arguments[1] = cast2Boolean(arguments[1]);
      return StdFunction.call(StdFunction.AND, StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constant(true))
              , StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constant(true)));
    }, exp1, exp2);
  }

  /**
   * Nulls are read as false, so a null operand never turns the OR true.
   */
  public RowExpression orFunction(RowExpression exp1, RowExpression exp2) {
    return lambdaCall((arguments) -> {
      arguments[0] = cast2Boolean(arguments[0]);
      arguments[1] = cast2Boolean(arguments[1]);
      return StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constant(false))
              , StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constant(false)));
    }, exp1, exp2);
  }

  /**
   * Builds NEGATIVE directly, with no casts.
   */
  @Override
  public RowExpression negative(RowExpression rowExpression) {
    return StdFunction.call(StdFunction.NEGATIVE, rowExpression);
  }

  @Override
  public RowExpression positive(RowExpression rowExpression) {
    return RowExpressions.call("@positive", rowExpression);
  }

  /**
   * The target is always made nullable first. Its default constant acts as a type carrier for the
   * strategy lookup; without a strategy, a CAST call is built with the type's string form.
   */
  @Override
  public RowExpression cast(RowExpression src, DataType desType) {
    desType = DataTypes.createNullable(desType);
    Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.CAST.getStrategy().find(src, RowExpressions.defaultConstant(desType));
    if (formulaStrategy.isPresent()) {
      return formulaStrategy.get().call(src, RowExpressions.defaultConstant(desType));
    } else {
      return StdFunction.call(StdFunction.CAST, src, RowExpressions.constant(desType.toString()));
    }
  }

  /**
   * Names are lowercased before lookup. An unknown name logs at info and becomes a plain call that
   * keeps its original spelling, which lets formulas route through each other.
   */
  @Override
  public RowExpression call(String funcName, RowExpression... args) {
    LambdaFunction functionSupplier = implementor.get(funcName.toLowerCase());
    if (functionSupplier == null) {
      LOGGER.info("BiFunction does not contain function : " + funcName + "\ncall a non-standard formula");
      return RowExpressions.call(funcName, args);
    }
    return functionSupplier.lambdaCall(args);
  }

  /**
   * Tells callers which expression class represents AND.
   */
  @Override
  public Class<? extends RowExpression> andClass() {
    return SpiderAnd.class;
  }

  // 需要时统一转为字符串；只含数组和空值时，把空值转为数组类型的空值
  private RowExpression switchCastHelper(boolean needCast2String, boolean needCastNull2Array, RowExpression arg, DataType arrayType) {
    // The string cast wins over the array null, and only null-literal values are replaced by the
    // typed array null.
    if (needCast2String) {
      return cast(arg, DataTypes.NULLABLE_STRING);
    } else if (needCastNull2Array && arg.getType().isNull()) {
      return RowExpressions.constantNull(arrayType);
    } else {
      return arg;
    }
  }

}
