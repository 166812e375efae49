/*
 * Registers each standard formula function as an enum constant bound to the class that implements
 * it, and offers lookups in both directions. A constant builds a call expression for its class
 * through RowExpressions.call. getName maps an implementing class back to the constant's name,
 * using a map filled once in the static initializer after all constants exist. Constant evaluation
 * through evalConstant yields empty for every function.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.AddFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.DivideFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.MinusFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.MultiplyFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.NegativeFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.PositiveFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.array.INDEXOFARRAY;
import com.lorbenex.polars.formula.compiler.expression.function.std.array.LENGTHOFARRAY;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.CAST;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.GreaterThanFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.GreaterThanOrEqualFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.IsDistinctFromFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.IsNotDistinctFromFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.LessThanFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.LessThanOrEqualFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.NotEqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.DATEDIFF;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.DAY;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.DAYSOFMONTH;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.DAYSOFQUARTER;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.DAYSOFYEAR;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.HOUR;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.LUNAR;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.MINUTE;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.MONTH;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.QUARTER;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.SECOND;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.TOTIMESTAMP;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.WEEKDAY;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.YEAR;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.AND;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.IF;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.IFS;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.NOT;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.OR;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.ABS;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.ACOS;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.ASIN;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.ATAN;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.ATAN2;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.CEILING;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.COS;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.DEGREES;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.EXP;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.FACT;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.FLOOR;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.LN;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.LOG;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.LOG10;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.MAX;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.MIN;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.MOD;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.PI;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.POWER;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.RADIANS;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.RAND;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.ROUND;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.SIN;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.SQRT;
import com.lorbenex.polars.formula.compiler.expression.function.std.math.TAN;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.ASCII;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.BEGINWITH;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.CHAR;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.CHARLENGTH;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.CONCAT;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.ENDWITH;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.FIND;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.REPEAT;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.REPLACE;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.SPLIT;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.STARTWITH;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.SUBSTRING;
import com.lorbenex.polars.formula.compiler.expression.function.std.text.TRIM;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Constant names are what getName reports for their classes, so renaming a constant changes that
 * name; for example, AddFunction maps to ADD rather than to its class name.
 */
public enum StdFunction {
    /**
     * arithmetic
     */
    ADD(AddFunction.class),
    MINUS(MinusFunction.class),
    MULTIPLY(MultiplyFunction.class),
    DIVIDE(DivideFunction.class),
    NEGATIVE(NegativeFunction.class),
    POSITIVE(PositiveFunction.class),

    /**
     * comparison
     */
    EQ(EqualsFunction.class),
    NEQ(NotEqualsFunction.class),
    GT(GreaterThanFunction.class),
    GTE(GreaterThanOrEqualFunction.class),
    LT(LessThanFunction.class),
    LTE(LessThanOrEqualFunction.class),
    ISDISTINCTFROM(IsDistinctFromFunction.class),
    ISNOTDISTINCTFROM(IsNotDistinctFromFunction.class),

    /**
     * logic
     */
    AND(AND.class),
    IF(IF.class),
    NOT(NOT.class),
    OR(OR.class),
    IFS(IFS.class),

    /**
     * math
     */
    ABS(ABS.class),
    ACOS(ACOS.class),
    ASIN(ASIN.class),
    ATAN(ATAN.class),
    CEILING(CEILING.class),
    COS(COS.class),
    DEGREES(DEGREES.class),
    EXP(EXP.class),
    FACT(FACT.class),
    FLOOR(FLOOR.class),
    LN(LN.class),
    LOG10(LOG10.class),
    LOG(LOG.class),
    POWER(POWER.class),
    RADIANS(RADIANS.class),
    ROUND(ROUND.class),
    SIN(SIN.class),
    SQRT(SQRT.class),
    TAN(TAN.class),
    ATAN2(ATAN2.class),
    MAX(MAX.class),
    MIN(MIN.class),
    PI(PI.class),
    MOD(MOD.class),
    RAND(RAND.class),

    /**
     * text
     */
    ASCII(ASCII.class),
    ENDWITH(ENDWITH.class),
    /**
     * BEGINWITH and STARTWITH are separate constants bound to separate classes, so each class maps
     * back to its own name.
     */
    BEGINWITH(BEGINWITH.class),
    FIND(FIND.class),
    STARTWITH(STARTWITH.class),
    TRIM(TRIM.class),
    REPEAT(REPEAT.class),
    REPLACE(REPLACE.class),
    CHAR(CHAR.class),
    CONCAT(CONCAT.class),
    SUBSTRING(SUBSTRING.class),
    CHARLENGTH(CHARLENGTH.class),
    SPLIT(SPLIT.class),


    /**
     * date
     */
    LUNAR(LUNAR.class),
    DATEDIFF(DATEDIFF.class),
    DAYSOFMONTH(DAYSOFMONTH.class),
    DAYSOFQUARTER(DAYSOFQUARTER.class),
    DAYSOFYEAR(DAYSOFYEAR.class),
    WEEKDAY(WEEKDAY.class),
    YEAR(YEAR.class),
    QUARTER(QUARTER.class),
    MONTH(MONTH.class),
    DAY(DAY.class),
    HOUR(HOUR.class),
    MINUTE(MINUTE.class),
    SECOND(SECOND.class),
    TOTIMESTAMP(TOTIMESTAMP.class),

    /**
     * general
     */
    NVL(NVL.class),
    ISNULL(ISNULL.class),
    ISNOTNULL(ISNOTNULL.class),

    /**
     * cast
     */
    CAST(CAST.class),

    /**
     * in
     */
    IN(IN.class),

    /**
     * array function
     */
    LENGTHOFARRAY(LENGTHOFARRAY.class),
    /**
     * The last constant ends with a semicolon, so new constants go before it, and their position
     * sets the order in which values() fills nameClassMap.
     */
    INDEXOFARRAY(INDEXOFARRAY.class);


    /**
     * Reverse index from implementing class to constant name. It is declared after the constants
     * and before the static block, so it already exists when that block runs. Keys are exact
     * classes, so a subclass of a listed class is not found.
     */
    private static final Map<Class<? extends CallFunction>, String> nameClassMap = new HashMap<>();


    static {
        // Enum constants are constructed before any later static initializer, so every funcClass
        // is set by the time this loop runs. If two constants ever named the same class, the later
        // one in declaration order would overwrite the earlier entry.
        for (StdFunction s : StdFunction.values()) {
            nameClassMap.put(s.getFuncClass(), s.name());
        }
    }

    /**
     * The implementing class for this constant, assigned only in the constructor.
     */
    private Class<? extends CallFunction> funcClass;

    StdFunction(Class<? extends CallFunction> funcClass) {
        this.funcClass = funcClass;
    }

    /**
     * Static form of call(RowExpression...): both pass the constant's class and the arguments to
     * RowExpressions.call, so StdFunction.call(NVL, a, b) and NVL.call(a, b) build the same
     * expression. RowExpressions.call accepts the wider PolarsScalarFunction bound on stdClass.
     */
    public static RowExpression call(StdFunction stdFunction, RowExpression... args) {
        Class<? extends PolarsScalarFunction> stdClass = stdFunction.getFuncClass();
        return RowExpressions.call(stdClass, args);
    }

    /**
     * Returns the constant name for an implementing class; for example, getName(AddFunction.class)
     * gives "ADD". A class bound to no constant, or a null argument, gives null, because
     * HashMap.get returns null for a missing key.
     */
    public static String getName(Class<? extends CallFunction> funcClass) {
        return nameClassMap.get(funcClass);
    }

    /**
     * For each constant this is the class literal passed to its constructor, so it is not null.
     */
    public Class<? extends CallFunction> getFuncClass() {
        return this.funcClass;
    }

    /**
     * StdFunctionUtils uses this to build CAST calls, handing the arguments array to
     * RowExpressions.call.
     */
    public RowExpression call(RowExpression... args) {
        return RowExpressions.call(this.getFuncClass(), args);
    }

    /**
     * The switch has only a default branch, so every constant returns Optional.empty() and no
     * constant folding happens through this method.
     */
    public Optional<ConstantExpression> evalConstant(ConstantExpression... args) {
        switch (this) {
            default:
                return Optional.empty();
        }
    }
}
