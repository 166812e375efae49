/*
 * Checks how formula conditions treat null by compiling interfaces through
 * InterfaceCalculatorCompiler. Logic is compiled from formula strings, while Either and Pick are
 * compiled from expression trees passed to compileSingleExpression. OR is built two ways:
 * StdFunction.OR lets null OR false stay null, while the builtin OrFunction and AndFunction
 * replace a null operand with false and true respectively. IF is likewise tried both as the IF
 * class and as StdFunction.IF. The bool helper builds the nullable boolean variable references
 * these trees read, so each can be called with Boolean arguments that may be null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.AndFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.OrFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.RAND;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.simple.Argument;
import com.lorbenex.polars.formula.simple.FormulaString;
import com.lorbenex.polars.formula.simple.InterfaceCalculatorCompiler;
import com.lorbenex.polars.formula.simple.SingleRowExpression;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Formula conditions: IF picks its branch from the comparison, a comparison with null is false,
 * ISNULL/NVL see and replace a null value, and OR of null and false is null. The builtin OR and
 * AND count a null operand as false and true, and a null IF condition takes the else value.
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

    public interface Either {
        @SingleRowExpression
        Object either(@Argument("a") Boolean a, @Argument("b") Boolean b);
    }

    public interface Pick {
        @SingleRowExpression
        Object pick(@Argument("a") Boolean a);
    }

    /**
     * JUnit 5 creates a new test instance for each test method by default, so Logic is compiled
     * again for every test that uses it.
     */
    private final Logic logic = InterfaceCalculatorCompiler.compile(Logic.class);

    @Test
    void branchFollowsComparisonAndNullComparesFalse() {
        assertEquals("big", logic.size(3L, 2L).toString());
        assertEquals("small", logic.size(1L, 2L).toString());
        // null > 2 counts as false, so IF takes the else branch and returns "small".
        assertEquals("small", logic.size(null, 2L).toString());
        assertEquals(true, logic.both(3L, 2L));
        // 3 > 2 holds but -1 > 0 does not, so the && is false.
        assertEquals(false, logic.both(3L, -1L));
    }

    @Test
    void nullIsSeenAndReplaced() {
        assertEquals(true, logic.isNull(null));
        assertEquals(false, logic.isNull(1L));
        // NVL replaces null with the constant 9, which comes back as a Long; a non-null argument
        // is returned as given.
        assertEquals(9L, logic.nvl(null));
        assertEquals(2L, logic.nvl(2L));
    }

    @Test
    void orOfNullAndFalseIsNull() {
        RowExpression a = new VariableReferenceExpression("a", FieldTypes.createSimplicity(DataTypes.NULLABLE_BOOL));
        RowExpression b = new VariableReferenceExpression("b", FieldTypes.createSimplicity(DataTypes.NULLABLE_BOOL));
        Either or = InterfaceCalculatorCompiler.compileSingleExpression(Either.class, StdFunction.OR.call(a, b));

        // null OR false stays null, while null OR true is true because one true operand decides
        // the result.
        assertNull(or.either(null, false));
        assertEquals(true, or.either(null, true));
    }

    @Test
    void nullOperandOfBuiltinOrCountsAsFalse() {
        // Unlike the test above, this builds OrFunction directly rather than going through
        // StdFunction.OR.
        Either or = InterfaceCalculatorCompiler.compileSingleExpression(Either.class, new OrFunction(bool("a"), bool("b")));

        assertEquals(true, or.either(null, true));
        // With null taken as false, false OR false gives false; with the other operand true, the
        // result is true.
        assertEquals(false, or.either(null, false));
        assertEquals(true, or.either(true, null));
        assertEquals(false, or.either(false, null));
    }

    @Test
    void nullOperandOfBuiltinAndCountsAsTrue() {
        Either and = InterfaceCalculatorCompiler.compileSingleExpression(Either.class, new AndFunction(bool("a"), bool("b")));

        // With null taken as true, the result equals the other operand: true AND false is false,
        // true AND true is true.
        assertEquals(false, and.either(null, false));
        assertEquals(true, and.either(null, true));
        assertEquals(false, and.either(false, null));
        assertEquals(true, and.either(true, null));
    }

    @Test
    void nullConditionTakesTheElseValue() {
        Pick pick = InterfaceCalculatorCompiler.compileSingleExpression(Pick.class,
                new IF(bool("a"), RowExpressions.constantDouble(2.0), new RAND(new RowExpression[0])));

        Object value = pick.pick(null);
        assertTrue(value instanceof Double && (Double) value < 1.0, String.valueOf(value));
        // The same check through StdFunction.IF and StdFunction.RAND, so both ways of building IF
        // must send a null condition to the else value.
        Pick std = InterfaceCalculatorCompiler.compileSingleExpression(Pick.class,
                StdFunction.IF.call(bool("a"), RowExpressions.constantDouble(2.0), StdFunction.RAND.call()));
        value = std.pick(null);
        assertTrue(value instanceof Double && (Double) value < 1.0, String.valueOf(value));
    }

    /**
     * Builds a reference to a nullable boolean variable, so the compiled method can be called with
     * null.
     */
    private static RowExpression bool(String name) {
        return new VariableReferenceExpression(name, FieldTypes.createSimplicity(DataTypes.NULLABLE_BOOL));
    }
}
