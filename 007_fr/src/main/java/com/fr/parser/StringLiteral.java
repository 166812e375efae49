/*
 * Holds a string literal: evaluation returns the raw text, while printing rebuilds a double-quoted
 * form with backslash escapes.
 */
package com.fr.parser;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;

import java.util.List;

/**
 * 字符串字面量
 */
public class StringLiteral implements Expression, Tiny {

    private final String value;

    public StringLiteral(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Object eval(CalculatorProvider calculator) {
        return value;
    }

    @Override
    public void trav4HuntBIL(List list) {
        // a literal refers to nothing
    }

    @Override
    public void traversal4Tiny(TinyHunter hunter) {
        hunter.hunter4Tiny(this);
    }

    @Override
    public String exString(CalculatorProvider calculator) {
        return toString();
    }

    @Override
    public String toString() {
        // Backslashes are doubled before quotes are escaped; in the reverse order, the backslash
        // added before each quote would be doubled as well. For example, a"b prints as "a\"b".
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
