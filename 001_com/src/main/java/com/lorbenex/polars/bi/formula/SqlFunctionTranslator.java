/*
 * Turns BI formula function calls and operators into row expressions built from standard
 * functions, as the single instance of a FunctionTranslator. At class initialization a static map
 * is filled with one builder per lower-case function name. Each builder checks the argument count,
 * casts and null-guards the arguments, and emits StdFunction calls, lambda expressions or named
 * calls. call() looks up that map, and names it does not find become generic calls. The operator
 * overrides coerce operand types, try FormulaStrategies lookups before plain StdFunction calls for
 * cast, add and minus, and build null-aware equality and division; several map builders call back
 * into these operators.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.bi.formula.strategy.FormulaStrategies;
import com.lorbenex.polars.bi.formula.strategy.FormulaStrategy;
import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpressionBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static com.lorbenex.polars.spi.data.type.DataTypes.isBool;
import static com.lorbenex.polars.spi.data.type.DataTypes.isDateTime;
import static com.lorbenex.polars.spi.data.type.DataTypes.isNull;
import static com.lorbenex.polars.spi.data.type.DataTypes.isNullable;
import static com.lorbenex.polars.spi.data.type.DataTypes.isNumber;

/**
 * BI项目的公式转换设计在这里，在这里将BI专有的公式翻译成解析公式支持的函数.
 */
public enum SqlFunctionTranslator implements FunctionTranslator {
  /**
   * 单例.
   */
  INSTANCE;

  /**
   * 翻译器的名字.
   */
  public static final String SQL_TRANSLATOR_NAME = "SqlTranslator".toLowerCase();

  /**
   * Used only by call(), to log function names that have no entry in the map.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SqlFunctionTranslator.class);

  /**
   * Maps a lower-case function name to a builder that turns the translated argument expressions
   * into one expression. The static block below and registerFormula fill it; call and getFormula
   * read it. Many builders overwrite entries of the args array they receive, so a caller should
   * not reuse that array after a call.
   */
  static Map<String, Function<RowExpression[], RowExpression>> implementor = new HashMap<>();

  static {
    // Enum constants are initialized before this static block runs, so INSTANCE already exists
    // here and its operator methods (cast, gte, lt, minus, eq, call) can be used inside the
    // builders.
    SqlFunctionTranslator sqlFunctionTranslator = SqlFunctionTranslator.INSTANCE;
    // Both if and old_if map to the standard IF and pass their arguments through unchanged.
    implementor.put("if", args -> StdFunction.call(StdFunction.IF, args));
    implementor.put("old_if", args -> StdFunction.call(StdFunction.IF, args));
    // int(x) = if(x>=0, floor(x), ceiling(x))
    implementor.put("int", args -> {
      checkArgument(args.length == 1, "expect 1 parameters but found " + args.length);
      // A boolean argument is first cast to INT, so the comparison with 0 and FLOOR/CEILING below
      // receive a number.
      if (args.length > 0 && args[0].getType().isBool()) {
        args[0] = sqlFunctionTranslator.cast(args[0], DataTypes.INT);
      }
      // Truncates toward zero. int(2.7) takes the x>=0 branch and gives FLOOR = 2, while int(-2.7)
      // takes CEILING and gives -2. The same args array feeds both FLOOR and CEILING.
      return StdFunction.call(StdFunction.IF, sqlFunctionTranslator.gte(args[0], RowExpressions.constant(0)), StdFunction.call(StdFunction.FLOOR, args), StdFunction.call(StdFunction.CEILING, args));
    });
    implementor.put("isnull", args -> {
      checkArgument(args.length == 1, "expect 1 parameters but found " + args.length);
      return StdFunction.call(StdFunction.ISNULL, args);
    });
    implementor.put("ceiling", args -> {
      checkArgument(args.length == 1, "expect 1 parameters but found " + args.length);
      return StdFunction.call(StdFunction.CEILING, args);
    });
    // floor, round, sqrt, code, trim and fact forward their arguments unchanged, and no argument
    // count is checked here.
    implementor.put("floor", args -> StdFunction.call(StdFunction.FLOOR, args));
    implementor.put("indexofarray", args -> {
      // indexofarray 在UE中和SQL公式中都是以1开始的，而在后台执行算子的时候都是以0开始的。
      checkArgument(args.length == 2, "indexofarray expect 2 parameters but found " + args.length);
      // The shifted index replaces args[1] in the caller's array. A position of 1 becomes MINUS(1,
      // 1), which is 0.
      args[1] = StdFunction.call(StdFunction.MINUS, args[1], RowExpressions.constant(1));
      return StdFunction.call(StdFunction.INDEXOFARRAY, args);
    });
    implementor.put("round", args -> StdFunction.call(StdFunction.ROUND, args));
    implementor.put("sqrt", args -> StdFunction.call(StdFunction.SQRT, args));
    implementor.put("abs", args -> {
      checkArgument(args.length == 1, "ABS expect 1 parameters but found " + args.length);
      // A numeric argument goes to ABS as is. Anything else is cast to DOUBLE, or to
      // NULLABLE_DOUBLE when it is nullable, so a nullable string column reaches ABS as
      // NULLABLE_DOUBLE.
      DataType type = args[0].getType();
      return StdFunction.call(StdFunction.ABS, isNumber(type) ? args[0] :
        sqlFunctionTranslator.cast(args[0], isNullable(type) ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE));
    });
    implementor.put("find", args -> {
      checkArgument(args.length >= 2, "FIND  number of formula parameters is incorrect");
      // Used only on the two-argument path below.
      RowExpression[] newArgs = new RowExpression[3];
      // The searched text and the search text are both cast to STRING with
      // castTypeWithSameAttribute, and null is replaced by "", so FIND never receives null in its
      // first two positions.
      args[0] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(
        args[0], DataTypes.STRING), RowExpressions.constant(""));
      args[1] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(
        args[1], DataTypes.STRING), RowExpressions.constant(""));
      // With two arguments a start position of 1 is appended: find(a, b) becomes FIND(a', b', 1).
      // With three or more, the rewritten args array is passed on, and the arguments from the
      // third onward are left untouched.
      if (args.length == 2) {
        newArgs[0] = args[0];
        newArgs[1] = args[1];
        newArgs[2] = RowExpressions.constant(1);
        return StdFunction.call(StdFunction.FIND, newArgs);
      } else {
        return StdFunction.call(StdFunction.FIND, args);
      }
    });
    implementor.put("code", args -> StdFunction.call(StdFunction.ASCII, args));
    implementor.put("startwith", args -> {
      checkArgument(args.length == 2, "STARTWITH  number of formula parameters is incorrect");
      // Unlike find, startwith and endwith only replace null with "" and do not cast the arguments
      // to STRING.
      args[0] = StdFunction.call(StdFunction.NVL, args[0], RowExpressions.constant(""));
      args[1] = StdFunction.call(StdFunction.NVL, args[1], RowExpressions.constant(""));
      return StdFunction.call(StdFunction.STARTWITH, args);
    });
    implementor.put("endwith", args -> {
      checkArgument(args.length == 2, "ENDWITH  number of formula parameters is incorrect");
      args[0] = StdFunction.call(StdFunction.NVL, args[0], RowExpressions.constant(""));
      args[1] = StdFunction.call(StdFunction.NVL, args[1], RowExpressions.constant(""));
      return StdFunction.call(StdFunction.ENDWITH, args);
    });
    implementor.put("trim", args -> StdFunction.call(StdFunction.TRIM, args));
    implementor.put("exp", args -> {
      checkArgument(args.length == 1, "exp  number of formula parameters is incorrect");
      // The single argument is cast to DOUBLE before EXP. log10 below passes its argument without
      // any cast.
      return StdFunction.call(StdFunction.EXP, StdFunctionUtils.castTypeWithSameAttribute(
        args[0], DataTypes.DOUBLE));
    });
    implementor.put("log10", args -> {
      checkArgument(args.length == 1, "LOG10  number of formula parameters is incorrect");
      return StdFunction.call(StdFunction.LOG10, args[0]);
    });
    implementor.put("mod", args -> {
      checkArgument(args.length >= 1, "MOD  number of formula parameters is incorrect");
      // Zero arguments are rejected by the check above. A single argument yields a null constant
      // instead of a MOD call.
      if (args.length < 2) {
        return RowExpressions.constantNull();
      }
      // MOD is built with RowExpressions.call here. The type of the result decides whether the
      // zero rewrite below applies.
      RowExpression rowExpression = RowExpressions.call(StdFunction.MOD, args);
      // When the MOD result is DOUBLE, a value equal to 0 is replaced by
      // RowExpressions.defaultConstant(DOUBLE). multiply and divide apply the same rewrite.
      if (rowExpression.getType().isDouble()) {
        rowExpression = StdFunction.call(StdFunction.IF,
          StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)),
          RowExpressions.defaultConstant(DataTypes.DOUBLE), rowExpression);
      }
      return rowExpression;
    });
    implementor.put("fact", args -> StdFunction.call(StdFunction.FACT, args));
    implementor.put("daysofmonth", args -> {
      if (args.length == 0) {
        // With no argument, the current date is read once, when the formula is translated, and is
        // embedded as a date constant. Every later evaluation of the expression sees that same
        // date.
        return StdFunction.call(StdFunction.DAYSOFMONTH, RowExpressions.constantDate(new java.sql.Date(System.currentTimeMillis())));
      }
      checkArgument(args.length == 1, "DAYSOFMONTH  number of formula parameters is incorrect");
      DataType type = args[0].getType();
      // Arguments that are not date/time types are cast to NULLABLE_DATE before DAYSOFMONTH.
      return StdFunction.call(StdFunction.DAYSOFMONTH, isDateTime(type) ? args[0] : sqlFunctionTranslator.cast(args[0], DataTypes.NULLABLE_DATE));
    });
    implementor.put("daysofyear", args -> {
      if (args.length == 0) {
        return StdFunction.call(StdFunction.DAYSOFYEAR, RowExpressions.constantDate(new java.sql.Date(System.currentTimeMillis())));
      }
      checkArgument(args.length == 1, "DAYSOFYEAR  number of formula parameters is incorrect");
      // daysofyear differs from its neighbours: a numeric argument is cast to LONG and then to
      // INT, and any non-numeric argument, dates included, passes through without a cast.
      return StdFunction.call(StdFunction.DAYSOFYEAR, isNumber(args[0].getType()) ?
        StdFunctionUtils.castTypeWithSameAttribute(StdFunctionUtils.castTypeWithSameAttribute(
          args[0], DataTypes.LONG), DataTypes.INT) : args[0]);
    });
    implementor.put("daysofquarter", args -> {
      if (args.length == 0) {
        return StdFunction.call(StdFunction.DAYSOFQUARTER, RowExpressions.constantDate(new java.sql.Date(System.currentTimeMillis())));
      }
      checkArgument(args.length == 1, "DAYSOFQUARTER  number of formula parameters is incorrect");
      DataType type = args[0].getType();
      // Same handling as daysofmonth: no argument means the translation-time date, and a non-date
      // argument becomes NULLABLE_DATE.
      return StdFunction.call(StdFunction.DAYSOFQUARTER, isDateTime(type) ? args[0] : sqlFunctionTranslator.cast(args[0], DataTypes.NULLABLE_DATE));
    });
    implementor.put("quarter", args -> {
      checkArgument(args.length == 1, "QUARTER  number of formula parameters is incorrect");
      // "@extract_quarter" is built by name. A non-date/time argument is cast to DATE first with
      // castTypeWithSameAttribute.
      if (isDateTime(args[0].getType())) {
        return RowExpressions.call("@extract_quarter", args[0]);
      } else {
        return RowExpressions.call("@extract_quarter", StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DATE));
      }
    });
    implementor.put("weekday", args -> {
      checkArgument(args.length == 1, "weekday  number of formula parameters is incorrect");
      // A date/time argument goes to WEEKDAY unchanged. Any other type is cast to LONG and then to
      // DATE.
      return StdFunction.call(StdFunction.WEEKDAY, isDateTime(args[0].getType()) ? args[0] :
        StdFunctionUtils.castTypeWithSameAttribute(StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG), DataTypes.DATE));
    });
    implementor.put("char", args -> {
      checkArgument(args.length == 1, "CHAR  number of formula parameters is incorrect");
      // The argument is cast to INT before CHAR.
      return StdFunction.call(StdFunction.CHAR, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.INT));
    });
    implementor.put("repeat", args -> {
      checkArgument(args.length == 1 || args.length == 2, "REPEAT  number of formula parameters is incorrect");
      if (args.length == 1) {
        // With one argument, repeat only converts that argument to STRING, or to NULLABLE_STRING
        // when it is nullable; no REPEAT call is made.
        return sqlFunctionTranslator.cast(args[0], isNullable(args[0].getType()) ? DataTypes.NULLABLE_STRING : DataTypes.STRING);
      }
      // The count is cast to INT and sent through this translator's call("abs"), that is, the abs
      // entry above, so a negative count becomes positive: repeat("ab", -2) uses a count of 2. If
      // abs were removed from the map, call would fall back to a generic named call.
      return StdFunction.call(StdFunction.REPEAT, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.STRING), sqlFunctionTranslator.call("abs", StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.INT)));

    });
    implementor.put("cos", args -> {
      checkArgument(args.length == 1, "cos  number of formula parameters is incorrect");
      // cos, atan, degrees and radians only cast their argument to DOUBLE; they have no range or
      // null guard.
      return StdFunction.call(StdFunction.COS, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });
    implementor.put("acos", args -> {
      checkArgument(args.length == 1, "ACOS  number of formula parameters is incorrect");
      // The argument becomes lambda parameter 0. The body refers to it through arg(0) in two range
      // tests and in ACOS, instead of repeating the argument expression.
      LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(args[0]);
      // Inputs outside [-1, 1] give a null constant. acos(1.5) makes the GT test true and yields
      // null, while acos(0.5) reaches ACOS on the DOUBLE-cast value.
      RowExpression result = StdFunction.call(StdFunction.IF,
        StdFunction.call(StdFunction.OR,
          StdFunction.call(StdFunction.GT, lambdaExpressionBuilder.arg(0), RowExpressions.constantDouble(1.0)),
          StdFunction.call(StdFunction.LT, lambdaExpressionBuilder.arg(0), RowExpressions.constantDouble(-1.0))
        ),
        RowExpressions.constantNull(),
        StdFunction.call(StdFunction.ACOS, StdFunctionUtils.castTypeWithSameAttribute(
          lambdaExpressionBuilder.arg(0), DataTypes.DOUBLE)));
      lambdaExpressionBuilder.setBody(result);
      return lambdaExpressionBuilder.build();
    });
    implementor.put("asin", args -> {
      checkArgument(args.length == 1, "ASIN  number of formula parameters is incorrect");
      LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(args[0]);
      // Same structure as acos: values above 1 or below -1 yield null, and other values reach ASIN
      // after a cast to DOUBLE.
      RowExpression result = StdFunction.call(StdFunction.IF,
        StdFunction.call(StdFunction.OR,
          StdFunction.call(StdFunction.GT, lambdaExpressionBuilder.arg(0), RowExpressions.constantDouble(1.0)),
          StdFunction.call(StdFunction.LT, lambdaExpressionBuilder.arg(0), RowExpressions.constantDouble(-1.0))
        ),
        RowExpressions.constantNull(),
        StdFunction.call(StdFunction.ASIN, StdFunctionUtils.castTypeWithSameAttribute(
          lambdaExpressionBuilder.arg(0), DataTypes.DOUBLE)));
      lambdaExpressionBuilder.setBody(result);
      return lambdaExpressionBuilder.build();
    });
    implementor.put("atan", args -> {
      checkArgument(args.length == 1, "atan  number of formula parameters is incorrect");
      return StdFunction.call(StdFunction.ATAN, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });
    implementor.put("degrees", args -> {
      checkArgument(args.length == 1, "degrees  number of formula parameters is incorrect");
      return StdFunction.call(StdFunction.DEGREES, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });
    implementor.put("ln", args -> {
      checkArgument(args.length == 1, "LN  number of formula parameters is incorrect");
      LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(args[0]);
      // Yields null when arg - 0.0 < 0, that is, for negative input; zero passes the test and
      // reaches LN. The subtraction goes through this translator's minus, so a boolean argument is
      // cast to INT and a MINUS strategy may build the expression.
      RowExpression result = StdFunction.call(StdFunction.IF, sqlFunctionTranslator.lt(sqlFunctionTranslator.minus(
        lambdaExpressionBuilder.arg(0), RowExpressions.constantDouble(0.0)), RowExpressions.constant(0)),
        RowExpressions.constantNull(),
        StdFunction.call(StdFunction.LN, StdFunctionUtils.castTypeWithSameAttribute(
          lambdaExpressionBuilder.arg(0), DataTypes.DOUBLE)));
      lambdaExpressionBuilder.setBody(result);
      return lambdaExpressionBuilder.build();
    });
    implementor.put("radians", args -> {
      checkArgument(args.length == 1, "radians  number of formula parameters is incorrect");
      return StdFunction.call(StdFunction.RADIANS, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE));
    });
    implementor.put("sin", args -> {
      checkArgument(args.length == 1, "SIN  number of formula parameters is incorrect");
      LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(args[0]);
      // Only null is guarded: a null argument gives a null constant, and everything else reaches
      // SIN as DOUBLE. No domain check is needed for SIN.
      RowExpression result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(0)),
        RowExpressions.constantNull(),
        StdFunction.call(StdFunction.SIN, StdFunctionUtils.castTypeWithSameAttribute(
          lambdaExpressionBuilder.arg(0), DataTypes.DOUBLE)));
      lambdaExpressionBuilder.setBody(result);
      return lambdaExpressionBuilder.build();
    });
    implementor.put("tan", args -> {
      checkArgument(args.length == 1, "TAN  number of formula parameters is incorrect");
      LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(args[0]);
      // Same null-only guard as sin, applied to TAN.
      RowExpression result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(0)),
        RowExpressions.constantNull(),
        StdFunction.call(StdFunction.TAN, StdFunctionUtils.castTypeWithSameAttribute(
          lambdaExpressionBuilder.arg(0), DataTypes.DOUBLE)));
      lambdaExpressionBuilder.setBody(result);
    return lambdaExpressionBuilder.build();
    });
    // All arguments go to CONCAT unchanged, with no count or type check.
    implementor.put("concatenate", arg -> StdFunction.call(StdFunction.CONCAT, arg));
    implementor.put("isnull", arg -> StdFunction.call(StdFunction.ISNULL, arg));
    implementor.put("mid", args -> {
      checkArgument(args.length == 3, "mid  number of formula parameters is incorrect");
      // A boolean first argument is cast to NULLABLE_INT. mid itself is emitted as a call by name.
      if (DataTypes.isBool(args[0].getType())) {
        args[0] = sqlFunctionTranslator.cast(args[0], DataTypes.NULLABLE_INT);
      }
      return RowExpressions.call("mid", args);
    });
    implementor.put("indexof", args -> {
      // No argument count is checked, and args[0] is read first. For an array, the second argument
      // is cast to INT and INDEXOFARRAY is called directly, without the minus-one shift that the
      // indexofarray entry applies. For other types, the first argument is cast to STRING with
      // null replaced by "", and indexof is emitted by name.
      if (args[0].getType().isArray()) {
        args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.INT);
        return StdFunction.call(StdFunction.INDEXOFARRAY, args);
      } else {
        args[0] = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(
          args[0], DataTypes.STRING), RowExpressions.constant(""));
        return RowExpressions.call("indexof", args);
      }
    });
    implementor.put("switch", args -> {
      checkArgument(args.length >= 3, "switch  number of formula parameters is incorrect");
      // args[0] is the value being switched on, and the arguments after it come in (case, result)
      // pairs. An odd length means pairs only, and an even length means the last argument is the
      // default.
      int len = args.length;
      List<RowExpression> newArgs = new ArrayList<>();
      if (len % 2 == 1) {
        for (int i = 1; i < len; i += 2) {
          // INSTANCE.eq is null-aware, so a null case matches a null value rather than yielding
          // null.
          newArgs.add(INSTANCE.eq(args[0], args[i]));
          newArgs.add(args[i + 1]);
        }
      } else {
        for (int i = 1; i < len - 1; i += 2) {
          newArgs.add(INSTANCE.eq(args[0], args[i]));
          newArgs.add(args[i + 1]);
        }
        newArgs.add(args[len - 1]);
      }
      // Example: switch(x, 1, "a", 2, "b", "z") has 6 arguments, an even number. The loop runs for
      // i = 1 and 3 and adds eq(x,1), "a", eq(x,2), "b"; then "z" is appended, giving
      // @ifs(eq(x,1), "a", eq(x,2), "b", "z").
      return RowExpressions.call("@ifs", newArgs.toArray(new RowExpression[0]));
    });
    implementor.put("left", args -> {
      checkArgument(args.length >= 1, "left  number of formula parameters is incorrect");
      // When no second argument is given, a single character is taken.
      RowExpression end = RowExpressions.constant(1);
      if (args.length > 1) {
        end = args[1];
      }
      // Null text yields "", not null. Otherwise the text is cast to STRING and SUBSTRING starts
      // at position 1 with the count cast to INT: left("hello", 3) gives SUBSTRING("hello", 1, 3),
      // which is "hel".
      return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constant(""),
        StdFunction.call(StdFunction.SUBSTRING, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.STRING),
          RowExpressions.constant(1), StdFunctionUtils.castTypeWithSameAttribute(end, DataTypes.INT)));
    });
    implementor.put("right", args -> {
      checkArgument(args.length >= 1, "right  number of formula parameters is incorrect");
      // 默认长度为1
      RowExpression numChars = RowExpressions.constant(1);
      // The length is measured on the STRING form of args[0].
      RowExpression charLength = StdFunction.call(StdFunction.CHARLENGTH, StdFunctionUtils.castTypeWithSameAttribute(
        args[0], DataTypes.STRING));
      if (args.length > 1) {
        numChars = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.INT);
      }
      // The start is NVL(length, 0) - NVL(count, 0) + 1, cast to INT. right("hello", 2) gives 5 -
      // 2 + 1 = 4, so SUBSTRING("hello", 4, 2) is "lo". Null text yields "".
      return StdFunction.call(
        StdFunction.IF,
        StdFunction.call(StdFunction.ISNULL, args[0]), RowExpressions.constant(""),
        StdFunction.call(StdFunction.SUBSTRING, StdFunctionUtils
            .castTypeWithSameAttribute(args[0], DataTypes.STRING), StdFunctionUtils.castTypeWithSameAttribute(
          StdFunction.call(StdFunction.ADD,
            StdFunction.call(StdFunction.MINUS, StdFunction.call(StdFunction.NVL, charLength, RowExpressions.constant(0)),
              StdFunction.call(StdFunction.NVL, numChars, RowExpressions.constant(0))),
            RowExpressions.constant(1)),
          DataTypes.INT), numChars));
    });
    implementor.put("totimestamp", args -> {
      // No argument count is checked, and only args[0] is used.
      RowExpression src = args[0];
      DataType desType = DataTypes.TIMESTAMP;
      // The target becomes nullable TIMESTAMP when the source is nullable or of null type, the
      // same promotion innerCast applies.
      if ((isNullable(src.getType())) || isNull(src.getType())) {
        desType = DataTypes.createNullable(desType);
      }
      // The strategy lookup receives a default constant of the target type, so a strategy can be
      // matched on both the source and the target type.
      Optional<FormulaStrategy> formulaStrategy =
        FormulaStrategies.CAST.getStrategy().find(src, RowExpressions.defaultConstant(desType));
      if (formulaStrategy.isPresent()) {
        return formulaStrategy.get().call(src, RowExpressions.defaultConstant(desType));
      }
      // Fallback: a plain CAST whose second operand is the target type's name as a string
      // constant.
      return StdFunction.call(StdFunction.CAST, src, RowExpressions.constant(desType.toString()));
    });
    implementor.put("tostring", args -> {
      checkArgument(args.length == 1, "tostring  number of formula parameters is incorrect");
      DataType desType = DataTypes.STRING;
      // tostring repeats the innerCast steps with STRING as the target: nullable promotion,
      // strategy lookup, then a CAST fallback.
      if ((isNullable(args[0].getType())) || isNull(args[0].getType())) {
        desType = DataTypes.createNullable(desType);
      }
      Optional<FormulaStrategy> formulaStrategy =
        FormulaStrategies.CAST.getStrategy().find(args[0], RowExpressions.defaultConstant(desType));
      if (formulaStrategy.isPresent()) {
        return formulaStrategy.get().call(args[0], RowExpressions.defaultConstant(desType));
      }

      return StdFunction.call(StdFunction.CAST, args[0], RowExpressions.constant(desType.toString()));
    });
    implementor.put("datedif", args -> {
      checkArgument(args.length == 3, "expect 3 parameters but found " + args.length);
      // When the third argument has null type, the whole result is a null constant and the date
      // arguments are ignored.
      if (DataTypes.isNull(args[2].getType())) {
        return RowExpressions.constantNull();
      } else {
        // The loop stops before the last index, so only args[0] and args[1] are converted; the
        // third argument reaches DATEDIFF unchanged.
        for (int i = 0; i < args.length - 1; i++) {
          // A non-date argument is cast to NULLABLE_DATE, and a null value is replaced by the date
          // read at translation time.
          args[i] = StdFunction.call(StdFunction.NVL, isDateTime(args[i].getType()) ?
              args[i] : sqlFunctionTranslator.cast(args[i], DataTypes.NULLABLE_DATE),
            RowExpressions.constantDate(new java.sql.Date(System.currentTimeMillis())));
        }
      }
      return StdFunction.call(StdFunction.DATEDIFF, args);
    });
    implementor.put("customtodouble", args -> {
      checkArgument(args.length == 1, "customtodouble  number of formula parameters is incorrect");
      RowExpression real = isDateTime(args[0].getType()) ? StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG) : args[0];
      return StdFunctionUtils.castTypeWithSameAttribute(real, DataTypes.DOUBLE);
    });
    implementor.put("todouble", args -> {
      checkArgument(args.length == 1, "todouble  number of formula parameters is incorrect");
      DataType type = args[0].getType();
      DataType desType = DataTypes.DOUBLE;
      if ((isNullable(type) || isNull(type))) {
        desType = DataTypes.createNullable(desType);
      }
      Optional<FormulaStrategy> formulaStrategy =
        FormulaStrategies.CAST.getStrategy().find(args[0], RowExpressions.defaultConstant(desType));
      if (formulaStrategy.isPresent()) {
        return formulaStrategy.get().call(args[0], RowExpressions.defaultConstant(desType));
      }
      return StdFunction.call(StdFunction.CAST, args[0], RowExpressions.constant(desType.toString()));
    });
    implementor.put("max", args -> {
      checkArgument(args.length > 0, "max  number of formula parameters is incorrect, 至少需要一个参数");
      // Every argument becomes a lambda parameter, so the null tests and the final max refer to
      // the same parameters.
      LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(args);
      RowExpression[] argsNullCall = new RowExpression[args.length];
      for (int i = 0; i < args.length; i++) {
        argsNullCall[i] = StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(i));
      }
      // If any argument is null the result is null: max(1, null, 3) gives OR(false, true, false),
      // which is true, and yields null. Otherwise max is built by name with RowExpressions.call,
      // not through this map, so it does not recurse into this entry.
      RowExpression result = StdFunction.call(
        StdFunction.IF,
        StdFunction.call(StdFunction.OR, argsNullCall),
        RowExpressions.constantNull(),
        RowExpressions.call("max", lambdaExpressionBuilder.getArgs().toArray(new RowExpression[0])));
      lambdaExpressionBuilder.setBody(result);
      return lambdaExpressionBuilder.build();
    });
    implementor.put("min", args -> {
      checkArgument(args.length > 0, "min  number of formula parameters is incorrect, 至少需要一个参数");
      LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(args);
      RowExpression[] argsNullCall = new RowExpression[args.length];
      for (int i = 0; i < args.length; i++) {
        argsNullCall[i] = StdFunction.call(StdFunction.ISNULL, lambdaExpressionBuilder.arg(i));
      }
      // min mirrors max: any null argument gives null, and otherwise min is built by name over the
      // lambda parameters.
      RowExpression result = StdFunction.call(
        StdFunction.IF,
        StdFunction.call(StdFunction.OR, argsNullCall),
        RowExpressions.constantNull(),
        RowExpressions.call("min", lambdaExpressionBuilder.getArgs().toArray(new RowExpression[0])));
      lambdaExpressionBuilder.setBody(result);
      return lambdaExpressionBuilder.build();
    });
    implementor.put("and", args -> {
      // The array holds the converted arguments, one per input, in the same order.
      RowExpression[] argsNullCall = new RowExpression[args.length];
      for (int i = 0; i < args.length; i++) {
        RowExpression arg = args[i];
        // A non-boolean argument is cast to BOOL, or to NULLABLE_BOOL when it is nullable, through
        // the static innerCast. The AND takes any number of arguments, unlike the binary and()
        // override.
        if (!isBool(arg.getType())) {
          argsNullCall[i] = innerCast(arg, isNullable(arg.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
        } else {
          argsNullCall[i] = arg;
        }
      }
      return StdFunction.call(StdFunction.AND, argsNullCall);
    });
    implementor.put("or", args -> {
      RowExpression[] argsNullCall = new RowExpression[args.length];
      for (int i = 0; i < args.length; i++) {
        RowExpression arg = args[i];
        // Same conversion as the and entry, followed by an OR over all the arguments.
        if (!isBool(arg.getType())) {
          argsNullCall[i] = innerCast(arg, isNullable(arg.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
        } else {
          argsNullCall[i] = arg;
        }
      }
      return StdFunction.call(StdFunction.OR, argsNullCall);
    });
  }

  /**
   * 注册一个公式，如果注册的公式和Function中已有的冲突则会报错{@link com.lorbenex.polars.report.common.base.Preconditions#checkArgument(boolean, String)}
   *
   * @param formula  公式名称
   * @param function 函数表达式.
   */
  public static void registerFormula(String formula, Function<RowExpression[], RowExpression> function) {
    // A name that is already present is rejected, so built-in entries cannot be replaced. Keys are
    // compared exactly, while call() lowercases names before the lookup, so call() can reach only
    // lower-case names registered here.
    Preconditions.checkArgument(!implementor.containsKey(formula), BIFunctionTranslator.class.getSimpleName() + "has contained " + formula);
    // The given function is wrapped in a LambdaFunction whose apply simply delegates to it.
    implementor.put(formula, new LambdaFunction() {
      @Override
      public RowExpression apply(RowExpression[] rowExpressions) {
        return function.apply(rowExpressions);
      }
    });
  }

  /**
   * 根据公式名称获取公式表达式.
   *
   * @param formula 公式名称.
   * @return 公式表达式
   */
  public static Function<RowExpression[], RowExpression> getFormula(String formula) {
    // Matches the name exactly as given and fails through checkArgument when it is absent, instead
    // of returning null.
    Preconditions.checkArgument(implementor.containsKey(formula), SqlFunctionTranslator.class.getSimpleName() + "has not contained " + formula);
    return implementor.get(formula);
  }

  /**
   * Each side that is not boolean is cast to BOOL, or NULLABLE_BOOL when it is nullable, before
   * the two-operand AND.
   */
  @Override
  public RowExpression and(RowExpression left, RowExpression right) {
    if (!isBool(left.getType())) {
      left = this.cast(left, isNullable(left.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
    }
    if (!isBool(right.getType())) {
      right = this.cast(right, isNullable(right.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
    }
    return StdFunction.call(StdFunction.AND, left, right);
  }

  /**
   * Same operand conversion as and(), followed by OR.
   */
  @Override
  public RowExpression or(RowExpression left, RowExpression right) {
    if (!isBool(left.getType())) {
      left = this.cast(left, isNullable(left.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
    }
    if (!isBool(right.getType())) {
      right = this.cast(right, isNullable(right.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
    }
    return StdFunction.call(StdFunction.OR, left, right);
  }

  /**
   * A non-boolean operand is converted as in and() before NOT.
   */
  @Override
  public RowExpression not(RowExpression expression) {
    if (!isBool(expression.getType())) {
      expression = this.cast(expression, isNullable(expression.getType()) ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL);
    }
    return StdFunction.call(StdFunction.NOT, expression);
  }

  @Override
  public RowExpression eq(RowExpression left, RowExpression right) {
    // 日期与数字比较时，需要将数字一侧转为long型.
    if (DataTypesHelper.isDateWithNumber(left.getType(), right.getType())) {
      if (isNumber(left.getType())) {
        left = StdFunctionUtils.castTypeWithSameAttribute(left, DataTypes.LONG);
      } else {
        right = StdFunctionUtils.castTypeWithSameAttribute(right, DataTypes.LONG);
      }
    }
    // After the date/number cast, both sides become lambda parameters, because the body below
    // refers to each of them up to three times.
    LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(left, right);
    left = lambdaExpressionBuilder.arg(0);
    right = lambdaExpressionBuilder.arg(1);
    RowExpression result;
    // These branches decide on static types. Both sides of null type give the constant true, and a
    // single null-type side reduces to ISNULL of the other side.
    if (isNull(left.getType()) && isNull(right.getType())) {
      result = RowExpressions.constant(true);
    } else if (isNull(left.getType())) {
      result = StdFunction.call(StdFunction.ISNULL, right);
    } else if (isNull(right.getType())) {
      result = StdFunction.call(StdFunction.ISNULL, left);
    } else {
      // The comparison at run time is null-safe: null against null is true, null against a value
      // is false, and otherwise EQ is used. eq(null, 5) therefore yields false rather than null.
      result = StdFunction.call(StdFunction.IF,
        StdFunction.call(StdFunction.ISNULL, left),
        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, right), RowExpressions.constant(true), RowExpressions.constant(false)),
        StdFunction.call(StdFunction.IF,
          StdFunction.call(StdFunction.ISNULL, right),
          RowExpressions.constant(false),
          StdFunction.call(StdFunction.EQ, left, right)));
    }
    lambdaExpressionBuilder.setBody(result);
    return lambdaExpressionBuilder.build();
  }

  /**
   * Because ne negates eq, null against null gives false and null against 5 gives true.
   */
  @Override
  public RowExpression ne(RowExpression left, RowExpression right) {
    return StdFunction.call(StdFunction.NOT, eq(left, right));
  }

  /**
   * gt, gte, lt and lte forward both operands unchanged, with none of the boolean, date or null
   * handling that eq applies.
   */
  @Override
  public RowExpression gt(RowExpression left, RowExpression right) {
    return StdFunction.call(StdFunction.GT, left, right);
  }

  @Override
  public RowExpression gte(RowExpression left, RowExpression right) {
    return StdFunction.call(StdFunction.GTE, left, right);
  }

  @Override
  public RowExpression lt(RowExpression left, RowExpression right) {
    return StdFunction.call(StdFunction.LT, left, right);
  }

  @Override
  public RowExpression lte(RowExpression left, RowExpression right) {
    return StdFunction.call(StdFunction.LTE, left, right);
  }

  /**
   * Boolean operands become INT, so true + 1 is 1 + 1 = 2. A strategy matched on both operands
   * takes precedence over plain ADD.
   */
  @Override
  public RowExpression add(RowExpression left, RowExpression right) {
    if (left.getType().isBool()) {
      left = this.cast(left, DataTypes.INT);
    }
    if (right.getType().isBool()) {
      right = this.cast(right, DataTypes.INT);
    }
    Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.ADD.getStrategy().find(left, right);
    if (formulaStrategy.isPresent()) {
      return formulaStrategy.get().call(left, right);
    }
    return StdFunction.call(StdFunction.ADD, left, right);
  }

  /**
   * Same steps as add(): booleans become INT, a MINUS strategy is tried first, and plain MINUS is
   * the fallback.
   */
  @Override
  public RowExpression minus(RowExpression left, RowExpression right) {
    if (left.getType().isBool()) {
      left = this.cast(left, DataTypes.INT);
    }
    if (right.getType().isBool()) {
      right = this.cast(right, DataTypes.INT);
    }
    Optional<FormulaStrategy> formulaStrategy = FormulaStrategies.MINUS.getStrategy().find(left, right);
    if (formulaStrategy.isPresent()) {
      return formulaStrategy.get().call(left, right);
    }
    return StdFunction.call(StdFunction.MINUS, left, right);
  }

  @Override
  public RowExpression divide(RowExpression left, RowExpression right) {
    // Both operands become lambda parameters, because the body below uses each of them more than
    // once.
    LambdaExpressionBuilder lambdaExpressionBuilder = new LambdaExpressionBuilder(left, right);
    left = lambdaExpressionBuilder.arg(0);
    right = lambdaExpressionBuilder.arg(1);
    // The left operand is cast to DOUBLE unless it already is, so the quotient is computed on a
    // double: 7 / 2 gives 3.5.
    if (!left.getType().isDouble()) {
      left = this.cast(left, DataTypes.DOUBLE);
    }
    // Only a boolean divisor is converted, to INT; other divisor types are kept.
    if (right.getType().isBool()) {
      right = this.cast(right, DataTypes.INT);
    }
    // A null on either side gives null, and a divisor equal to 0 also gives null, so DIVIDE never
    // runs with a zero divisor. The zero test uses the null-safe eq, and the outer test uses this
    // translator's or().
    RowExpression result = StdFunction.call(StdFunction.IF,
      or(StdFunction.call(StdFunction.ISNULL, left), StdFunction.call(StdFunction.ISNULL, right)),
      RowExpressions.constantNull(),
      StdFunction.call(StdFunction.IF,
        eq(right, RowExpressions.constant(0)),
        RowExpressions.constantNull(),
        StdFunction.call(StdFunction.DIVIDE, left, right)));
    // A DOUBLE quotient equal to 0 is replaced by RowExpressions.defaultConstant(DOUBLE), the same
    // rewrite used by mod and multiply.
    if (result.getType().isDouble()) {
      result = StdFunction.call(StdFunction.IF,
        StdFunction.call(StdFunction.EQ, result, RowExpressions.constant(0)),
        RowExpressions.defaultConstant(DataTypes.DOUBLE), result);
    }
    lambdaExpressionBuilder.setBody(result);
    return lambdaExpressionBuilder.build();
  }

  /**
   * power and negative forward their operands with no type handling.
   */
  @Override
  public RowExpression power(RowExpression left, RowExpression right) {
    return StdFunction.call(StdFunction.POWER, left, right);
  }

  @Override
  public RowExpression negative(RowExpression rowExpression) {
    return StdFunction.call(StdFunction.NEGATIVE, rowExpression);
  }

  @Override
  public RowExpression positive(RowExpression rowExpression) {
    return RowExpressions.call("@positive", rowExpression);
  }

  /**
   * Boolean operands become INT first, as in add(). A DOUBLE product equal to 0 is replaced by the
   * default DOUBLE constant.
   */
  @Override
  public RowExpression multiply(RowExpression left, RowExpression right) {
    if (left.getType().isBool()) {
      left = this.cast(left, DataTypes.INT);
    }
    if (right.getType().isBool()) {
      right = this.cast(right, DataTypes.INT);
    }
    RowExpression rowExpression = StdFunction.call(StdFunction.MULTIPLY, left, right);
    if (rowExpression.getType().isDouble()) {
      rowExpression = StdFunction.call(StdFunction.IF,
        StdFunction.call(StdFunction.EQ, rowExpression, RowExpressions.constant(0)),
        RowExpressions.defaultConstant(DataTypes.DOUBLE), rowExpression);
    }
    return rowExpression;
  }

  /**
   * Delegates to innerCast, so the instance method and the static builders share one conversion
   * path.
   */
  @Override
  public RowExpression cast(RowExpression src, DataType desType) {
    return innerCast(src, desType);
  }

  /**
   * The and/or builders in the static block call this directly. A nullable or null-type source
   * makes the target nullable: casting a nullable string to INT targets NULLABLE_INT. A CAST
   * strategy is tried first, with a plain CAST by type name as the fallback.
   */
  private static RowExpression innerCast(RowExpression src, DataType desType) {
    if ((isNullable(src.getType())) || isNull(src.getType())) {
      desType = DataTypes.createNullable(desType);
    }
    Optional<FormulaStrategy> formulaStrategy =
      FormulaStrategies.CAST.getStrategy().find(src, RowExpressions.defaultConstant(desType));
    if (formulaStrategy.isPresent()) {
      return formulaStrategy.get().call(src, RowExpressions.defaultConstant(desType));
    }
    return StdFunction.call(StdFunction.CAST, src, RowExpressions.constant(desType.toString()));
  }

  /**
   * The name is lowercased before the lookup, so "IF" and "if" both reach the if builder. An
   * unknown name is logged at info level and emitted as a generic call that keeps its original
   * spelling, with the arguments unchanged.
   */
  @Override
  public RowExpression call(String funcName, RowExpression... args) {
    Function<RowExpression[], RowExpression> functionSupplier = implementor.get(funcName.toLowerCase());
    if (functionSupplier == null) {
      LOGGER.info("BiFunction does not contain function : " + funcName + "\n"
        + "call a non-standard formula");
      return RowExpressions.call(funcName, args);
    }
    return functionSupplier.apply(args);
  }
}
