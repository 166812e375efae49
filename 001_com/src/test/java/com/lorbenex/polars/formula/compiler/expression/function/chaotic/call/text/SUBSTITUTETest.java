/*
 * Compiles the Text interface's formula strings through InterfaceCalculatorCompiler, plus two
 * expression trees, SPLIT and INDEXOF, through compileSingleExpression. It calls them with
 * strings, longs and nulls. Text results are returned as Object, so str turns them into String
 * before comparing, while letting null through unchanged. The SPLIT and INDEXOF results are read
 * as DataColumn or checked for null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.simple.Argument;
import com.lorbenex.polars.formula.simple.FormulaString;
import com.lorbenex.polars.formula.simple.InterfaceCalculatorCompiler;
import com.lorbenex.polars.formula.simple.SingleRowExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Formula text functions as a formula column evaluates them: positions are 1-based, a missing
 * match is 0, SUBSTITUTE's count picks the one occurrence to replace, and null text counts as
 * empty in SUBSTITUTE and CONCATENATE but stays null in LEFT. SPLIT takes a null text or
 * delimiter as empty. INDEXOF of a null array is null.
 */
class SUBSTITUTETest {

    public interface Text {
        @FormulaString("SUBSTITUTE(s, \"a\", \"x\")")
        Object all(@Argument("s") String s);

        @FormulaString("SUBSTITUTE(s, \"a\", \"x\", n)")
        Object nth(@Argument("s") String s, @Argument("n") Long n);

        @FormulaString("FIND(\"c\", s)")
        Object find(@Argument("s") String s);

        @FormulaString("MID(s, 2, 3)")
        Object mid(@Argument("s") String s);

        @FormulaString("LEFT(s, n)")
        Object left(@Argument("s") String s, @Argument("n") Long n);

        @FormulaString("CONCATENATE(s, \"-\", n)")
        Object concat(@Argument("s") String s, @Argument("n") Long n);
    }

    public interface Split {
        @SingleRowExpression
        Object split(@Argument("s") String s, @Argument("d") String d);
    }

    public interface Element {
        @SingleRowExpression
        Object element(@Argument("i") Long i);
    }

    private final Text text = InterfaceCalculatorCompiler.compile(Text.class);

    /**
     * Keeps null as null, so a null result does not become the text "null".
     */
    private static String str(Object value) {
        return value == null ? null : value.toString();
    }

    @Test
    void substituteReplacesAllOrTheNthOccurrence() {
        assertEquals("bxnxnx", str(text.all("banana")));
        // "banana" has three "a"s; count 2 replaces only the second one, -2 does the same, a null
        // count replaces all three, and 9 is past the last occurrence, so nothing changes.
        assertEquals("banxna", str(text.nth("banana", 2L)));
        assertEquals("banxna", str(text.nth("banana", -2L)));
        assertEquals("bxnxnx", str(text.nth("banana", null)));
        assertEquals("banana", str(text.nth("banana", 9L)));
        // A null text counts as empty, so SUBSTITUTE returns "" instead of null.
        assertEquals("", str(text.all(null)));
    }

    @Test
    void positionsAreOneBased() {
        // The first "c" in "abcdc" is at 1-based position 3, and the later "c" is not counted;
        // "abd" has no "c", giving 0.
        assertEquals(3, text.find("abcdc"));
        assertEquals(0, text.find("abd"));
        // MID from position 2 for 3 characters of "abcdef" gives "bcd".
        assertEquals("bcd", str(text.mid("abcdef")));
        assertEquals("ab", str(text.left("abcdef", 2L)));
        // A null count for LEFT yields one character, "a".
        assertEquals("a", str(text.left("abc", null)));
        assertNull(text.left(null, 2L));
        assertEquals("a-3", str(text.concat("a", 3L)));
        // The null text becomes empty, leaving just "-" and the number 3.
        assertEquals("-3", str(text.concat(null, 3L)));
    }

    @Test
    void splitOfANullTextOrDelimiterHoldsNoWordNull() {
        Split split = InterfaceCalculatorCompiler.compileSingleExpression(Split.class, new SPLIT(
                new VariableReferenceExpression("s", DataTypes.NULLABLE_STRING), new VariableReferenceExpression("d", DataTypes.NULLABLE_STRING)));

        // A null text is split as empty text, giving one piece that holds the empty string.
        DataColumn pieces = (DataColumn) split.split(null, ",");
        assertEquals(1, pieces.rowSize());
        assertEquals("", pieces.getString(0));
        // A null delimiter is taken as empty, so each of the 6 characters of "anullb" becomes its
        // own piece; had it become the text "null", the result would be only the 2 pieces "a" and
        // "b".
        pieces = (DataColumn) split.split("anullb", null);
        assertEquals(6, pieces.rowSize());
        assertEquals("a", pieces.getString(0));
    }

    @Test
    void indexOfANullArrayIsNull() {
        // The array constant has a null value, so INDEXOF must return null for index 0 instead of
        // reading an element.
        Element element = InterfaceCalculatorCompiler.compileSingleExpression(Element.class, new INDEXOF(
                new ConstantExpression(null, DataTypes.createNullable(DataTypes.createArray(DataTypes.STRING))),
                new VariableReferenceExpression("i", DataTypes.NULLABLE_LONG)));

        assertNull(element.element(0L));
    }
}
