/*
 * Builds a SPLIT_TEXT over a constant text and two one-character constant delimiters. It checks
 * only that the expression's type is an array of STRING.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The split function with constant single-character delimiters.
 */
class SPLIT_TEXTTest {

    @Test
    void constantSingleCharacterDelimitersAreAccepted() {
        // Text "a,b;c" with delimiters "," and ";". Nothing is evaluated, so the test fails only
        // if building the call or asking its type goes wrong.
        SPLIT_TEXT split = new SPLIT_TEXT(RowExpressions.constant("a,b;c"), RowExpressions.constant(","), RowExpressions.constant(";"));
        assertEquals(DataTypes.createArray(DataTypes.STRING), split.getType());
    }
}
