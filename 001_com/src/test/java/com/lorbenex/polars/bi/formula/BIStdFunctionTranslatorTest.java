/*
 * Builds a one-argument BI formula call over a nullable double variable named a and compiles it
 * into an implementation of a small single-method interface. The test then calls that method with
 * a number and with null. The interface parameter is bound to the variable through the name in its
 * Argument annotation, so the two names must match.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.simple.Argument;
import com.lorbenex.polars.formula.simple.InterfaceCalculatorCompiler;
import com.lorbenex.polars.formula.simple.SingleRowExpression;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * BI standard formulas: LN gives the natural logarithm of a positive value and null for a null
 * value, and FACT of a null value is null.
 */
class BIStdFunctionTranslatorTest {

    /**
     * Object as the return type lets the test receive whatever boxed value the compiled formula
     * yields, including null.
     */
    public interface Ln {
        @SingleRowExpression
        Object ln(@Argument("a") Double a);
    }

    /**
     * Returns Object because the FACT result is compared to a Long, 120L, while its argument is a
     * Double.
     */
    public interface Fact {
        @SingleRowExpression
        Object fact(@Argument("a") Double a);
    }

    @Test
    void lnOfNullIsNull() {
        // Declared nullable so that null is an accepted input to the compiled expression.
        RowExpression a = new VariableReferenceExpression("a", FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE));
        Ln ln = InterfaceCalculatorCompiler.compileSingleExpression(Ln.class, new BIStdFunctionTranslator().call("ln", a));

        // Math.log(2.0) is boxed to a Double, so the compiled result must be a Double that is
        // exactly equal.
        assertEquals(Math.log(2.0), ln.ln(2.0));
        assertNull(ln.ln(null));
    }

    @Test
    void factOfNullIsNull() {
        RowExpression a = new VariableReferenceExpression("a", FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE));
        Fact fact = InterfaceCalculatorCompiler.compileSingleExpression(Fact.class, new BIStdFunctionTranslator().call("fact", a));

        // 5! = 5·4·3·2·1 = 120. assertEquals(Object, Object) is chosen here, so the boxed result
        // must be a Long for the assertion to pass.
        assertEquals(120L, fact.fact(5.0));
        assertNull(fact.fact(null));
    }
}
