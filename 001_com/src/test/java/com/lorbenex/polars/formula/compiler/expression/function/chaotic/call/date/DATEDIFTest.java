/*
 * Compiles annotated interfaces with InterfaceCalculatorCompiler. Each method's FormulaString is
 * compiled against the parameters its Argument annotations name, and calling the method evaluates
 * the formula. Clock instead gets a prebuilt NOW expression through compileSingleExpression for
 * its SingleRowExpression method. BadUnit must fail at compile time, not at call time.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.simple.Argument;
import com.lorbenex.polars.formula.simple.FormulaString;
import com.lorbenex.polars.formula.simple.InterfaceCalculatorCompiler;
import com.lorbenex.polars.formula.simple.SingleRowExpression;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Formula date functions: DATEDIF counts whole days (partial days dropped) or calendar months
 * (days ignored), either way round; YEAR and MONTH read the fields; an unknown unit is refused
 * when the formula is compiled; NOW reads the clock each time it is evaluated.
 */
class DATEDIFTest {

    public interface Dates {
        @FormulaString("DATEDIF(a, b, \"D\")")
        Object days(@Argument("a") Timestamp a, @Argument("b") Timestamp b);

        @FormulaString("DATEDIF(a, b, \"M\")")
        Object months(@Argument("a") Timestamp a, @Argument("b") Timestamp b);

        @FormulaString("YEAR(a)")
        Object year(@Argument("a") Timestamp a);

        @FormulaString("MONTH(a)")
        Object month(@Argument("a") Timestamp a);
    }

    public interface Clock {
        @SingleRowExpression
        Object now();
    }

    /**
     * The unit "d" differs from the accepted "D" only in case, so the test shows units are matched
     * case-sensitively.
     */
    public interface BadUnit {
        @FormulaString("DATEDIF(a, b, \"d\")")
        Object days(@Argument("a") Timestamp a, @Argument("b") Timestamp b);
    }

    @Test
    void differencesAndFields() {
        Dates dates = InterfaceCalculatorCompiler.compile(Dates.class);
        Timestamp first = Timestamp.valueOf("2020-11-28 10:00:00");
        Timestamp second = Timestamp.valueOf("2020-12-01 09:00:00");

        // From 2020-11-28 10:00 to 2020-12-01 09:00 is 2 days and 23 hours; the partial day is
        // dropped, leaving 2.
        assertEquals(2, dates.days(first, second));
        // Swapping the arguments still gives a positive 2.
        assertEquals(2, dates.days(second, first));
        // November 2020 to February 2021 is 3 calendar months; the day of month, 28 against 1, is
        // not counted.
        assertEquals(3, dates.months(first, Timestamp.valueOf("2021-02-01 00:00:00")));
        // YEAR and MONTH are read through Number, so the test does not depend on which boxed type
        // they return.
        assertEquals(2020, ((Number) dates.year(first)).intValue());
        assertEquals(11, ((Number) dates.month(first)).intValue());
    }

    @Test
    void unknownUnitIsRefused() {
        // The compile error may be wrapped, so the loop walks to the innermost cause before the
        // type is checked.
        Throwable e = assertThrows(RuntimeException.class, () -> InterfaceCalculatorCompiler.compile(BadUnit.class));
        while (e.getCause() != null) {
            e = e.getCause();
        }
        assertInstanceOf(UnsupportedOperationException.class, e);
    }

    @Test
    void nowIsTheTimeOfEachEvaluation() throws InterruptedException {
        Clock clock = InterfaceCalculatorCompiler.compileSingleExpression(Clock.class, new NOW(new RowExpression[0]));
        // The 50 ms pause after compiling means a time captured at compile time would fall before
        // the reading of before.
        Thread.sleep(50);
        long before = System.currentTimeMillis();

        long now = ((Number) clock.now()).longValue();
        // The message shows both timestamps when the check fails.
        assertTrue(now >= before, now + " < " + before);
    }
}
