package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic;

import com.lorbenex.polars.formula.simple.Argument;
import com.lorbenex.polars.formula.simple.FormulaString;
import com.lorbenex.polars.formula.simple.InterfaceCalculatorCompiler;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Formula conditions: IF picks its branch from the comparison, a comparison with null is false,
 * and ISNULL/NVL see and replace a null value.
 */
class IFTest {

    public interface Logic {
        @FormulaString("IF(a > b, \"big\", \"small\")")
        Object size(@Argument("a") Long a, @Argument("b") Long b);

        @FormulaString("a > b && b > 0")
        Object both(@Argument("a") Long a, @Argument("b") Long b);

        @FormulaString("ISNULL(a)")
        Object isNull(@Argument("a") Long a);

        @FormulaString("NVL(a, 9)")
        Object nvl(@Argument("a") Long a);
    }

    private final Logic logic = InterfaceCalculatorCompiler.compile(Logic.class);

    @Test
    void branchFollowsComparisonAndNullComparesFalse() {
        assertEquals("big", logic.size(3L, 2L).toString());
        assertEquals("small", logic.size(1L, 2L).toString());
        assertEquals("small", logic.size(null, 2L).toString());
        assertEquals(true, logic.both(3L, 2L));
        assertEquals(false, logic.both(3L, -1L));
    }

    @Test
    void nullIsSeenAndReplaced() {
        assertEquals(true, logic.isNull(null));
        assertEquals(false, logic.isNull(1L));
        assertEquals(9L, logic.nvl(null));
        assertEquals(2L, logic.nvl(2L));
    }
}
