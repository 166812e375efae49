/*
 * Compiles the Math and Ints interfaces from their formula strings and checks the values returned.
 * MOD, ROUND, TRUNC, POWER and division return Double even for Long arguments, while INT returns
 * Long. Division by zero must give a value, not an error.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.simple.Argument;
import com.lorbenex.polars.formula.simple.FormulaString;
import com.lorbenex.polars.formula.simple.InterfaceCalculatorCompiler;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Formula math functions: MOD takes the divisor's sign, ROUND rounds halves away from zero, and
 * division by zero gives infinity rather than an error.
 */
class MODTest {

    public interface Math {
        @FormulaString("MOD(a, b)")
        Object mod(@Argument("a") Long a, @Argument("b") Long b);

        @FormulaString("ROUND(x, 1)")
        Object round(@Argument("x") Double x);

        @FormulaString("TRUNC(x, 2)")
        Object trunc(@Argument("x") Double x);

        @FormulaString("POWER(a, b)")
        Object power(@Argument("a") Long a, @Argument("b") Long b);

        @FormulaString("a / b")
        Object divide(@Argument("a") Long a, @Argument("b") Long b);
    }

    public interface Ints {
        @FormulaString("IF(INT(s) < 0, INT(t), 0)")
        Object pick(@Argument("s") String s, @Argument("t") String t);
    }

    private final Math math = InterfaceCalculatorCompiler.compile(Math.class);

    @Test
    void modTakesTheDivisorsSign() {
        assertEquals(-1.0, math.mod(7L, -3L));
        assertEquals(1.0, math.mod(-7L, 3L));
        assertEquals(1.0, math.mod(7L, 3L));
    }

    @Test
    void roundingAndDivision() {
        // 2.25 is exact in binary, so it is a true half; rounding to one decimal goes away from
        // zero on both signs, giving 2.3 and -2.3.
        assertEquals(2.3, math.round(2.25));
        assertEquals(-2.3, math.round(-2.25));
        // 1.0E18 has no fractional part, so rounding to one decimal must return it unchanged.
        assertEquals(1.0E18, math.round(1.0E18));
        assertEquals(1024.0, math.power(2L, 10L));
        assertEquals(3.5, math.divide(7L, 2L));
        // 7 / 2 gives 3.5, so division is done in floating point, and 7 / 0 gives positive
        // infinity instead of throwing.
        assertEquals(Double.POSITIVE_INFINITY, math.divide(7L, 0L));
    }

    @Test
    void intOfTwoStringsRoundsDown() {
        Ints ints = InterfaceCalculatorCompiler.compile(Ints.class);
        // INT("-1") is -1, which is below 0, so IF takes INT("-12.9"); rounding down moves toward
        // negative infinity, giving -13 rather than -12.
        assertEquals(-13L, ints.pick("-1", "-12.9"));
    }

    @Test
    void truncKeepsTheDigitsOfAPlainDecimal() {
        // 0.29 has no exact binary form, and 0.29 * 100 evaluates to 28.999999999999996 in double
        // arithmetic, so truncating that product would give 0.28 instead of 0.29.
        assertEquals(0.29, math.trunc(0.29));
    }
}
