package com.lorbenex.polars.formula.simple;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Formula compile and evaluation: a formula on an interface method is parsed, typed and compiled to
 * bytecode. Arithmetic runs on doubles and a null operand counts as 0; a name that is no argument
 * of the method is refused at compile time.
 */
class InterfaceCalculatorCompilerTest {

    public interface Formulas {
        @FormulaString("(arg1 + arg2)/2")
        Object avg(@Argument("arg1") Long arg1, @Argument("arg2") Long arg2);

        @FormulaString("arg1 * arg2")
        Object multiply(@Argument("arg1") Long arg1, @Argument("arg2") Long arg2);
    }

    public interface UnknownName {
        @FormulaString("arg1 + other")
        Object add(@Argument("arg1") Long arg1);
    }

    @Test
    void compiledFormulaEvaluatesArguments() {
        Formulas formulas = InterfaceCalculatorCompiler.compile(Formulas.class);

        assertEquals(3.0, formulas.avg(1L, 5L));
        assertEquals(12.0, formulas.multiply(3L, 4L));
        assertEquals(0.0, formulas.multiply(3L, null));
        assertEquals(1.5, formulas.avg(3L, null));
    }

    @Test
    void variableThatIsNoArgumentIsRefused() {
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> InterfaceCalculatorCompiler.compile(UnknownName.class));
        assertEquals("找不到变量: other", e.getMessage());
    }
}
