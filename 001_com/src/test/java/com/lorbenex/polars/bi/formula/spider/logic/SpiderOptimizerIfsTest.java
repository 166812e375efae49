/*
 * Compiles two logic expressions into single-method interfaces and calls them once per input
 * value. The first is a SpiderOptimizerIfs built from a key variable, an array of member keys, a
 * group name and an "others" name. The second is a SpiderIF whose condition is a nullable boolean
 * variable. Each interface parameter is tied to its variable through the name in its Argument
 * annotation.
 */
package com.lorbenex.polars.bi.formula.spider.logic;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.simple.Argument;
import com.lorbenex.polars.formula.simple.InterfaceCalculatorCompiler;
import com.lorbenex.polars.formula.simple.SingleRowExpression;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Custom string groups: a key listed in a group gives the group's name, and with a null "others"
 * name a key that no group lists gives null. IF takes a null condition as false.
 */
class SpiderOptimizerIfsTest {

    public interface Group {
        @SingleRowExpression
        Object group(@Argument("city") String city);
    }

    public interface Pick {
        @SingleRowExpression
        Object pick(@Argument("a") Boolean a);
    }

    @Test
    void nullOthersNameGivesNullForUngroupedKey() {
        // Member keys of the single group, built as a string column and wrapped below as an array
        // constant.
        VarLengthDataColumnBuilder members = new VarLengthDataColumnBuilder(DataTypes.STRING);
        members.writeUTF8String(UTF8String.fromString("a"));
        members.writeUTF8String(UTF8String.fromString("b"));
        // Arguments in order: the key to look up, the group's members, the group's name "ab", and
        // the others name, here a typed null constant.
        SpiderOptimizerIfs ifs = new SpiderOptimizerIfs(
                new VariableReferenceExpression("city", FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING)),
                new ConstantExpression(members.build(), DataTypes.createArray(DataTypes.STRING)),
                RowExpressions.constant("ab"),
                new ConstantExpression(null, DataTypes.STRING));
        Group group = InterfaceCalculatorCompiler.compileSingleExpression(Group.class, ifs);

        // The result is compared through toString, so its exact string class does not matter; "b"
        // is a member, so the group's name comes back.
        assertEquals("ab", group.group("b").toString());
        // "c" is in no group, so the null others name is what comes back.
        assertNull(group.group("c"));
    }

    @Test
    void nullConditionOfIfTakesTheElseValue() {
        // The then-value is the constant 2.0 and the else-value is RAND. A result below 1.0
        // therefore shows the else branch ran, and 2.0 would show the then branch.
        Pick pick = InterfaceCalculatorCompiler.compileSingleExpression(Pick.class, new SpiderIF(
                new VariableReferenceExpression("a", FieldTypes.createSimplicity(DataTypes.NULLABLE_BOOL)),
                RowExpressions.constantDouble(2.0), StdFunction.RAND.call()));

        // A null condition, which by the rule under test counts as false.
        Object value = pick.pick(null);
        // The message shows the actual value whenever it is not a Double under 1.0.
        assertTrue(value instanceof Double && (Double) value < 1.0, String.valueOf(value));
    }
}
