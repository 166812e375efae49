/*
 * Decides whether a formula gives the same result every time it is calculated. It parses the
 * formula, rejects any reported dependence, and searches the parse tree for calls to volatile
 * functions.
 */
package com.fr.base;

import com.fr.parser.FormulaParser;
import com.fr.parser.FunctionCall;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 公式的性质
 */
public final class FormulaUtils {

    /**
     * 每次计算结果都可能不同的函数
     */
    private static final Set<String> VOLATILE_FUNCTIONS = new HashSet<>(Arrays.asList("NOW", "TODAY", "RAND", "RANDBETWEEN", "UUID"));

    private FormulaUtils() {
    }

    /**
     * 稳定的公式: 不依赖参数和单元格, 也不调用每次结果不同的函数, 因而每次计算结果相同
     *
     * @param content 公式, 开头的 "=" 可有可无
     * @return 是否稳定; 公式无法解析时为 false
     */
    public static boolean stableFormula(String content) {
        if (content == null) {
            return false;
        }
        // Surrounding spaces and one leading "=" are removed, so "=1+2" and " 1+2" are checked
        // alike; a formula that is only "=" is not stable.
        String statement = content.trim();
        if (statement.startsWith("=")) {
            statement = statement.substring(1);
        }
        if (statement.trim().isEmpty()) {
            return false;
        }
        Expression expression;
        try {
            // Any parse failure counts as not stable instead of throwing.
            expression = FormulaParser.parse(statement);
        } catch (Exception e) {
            return false;
        }
        // A formula that refers to anything, according to getDependenceByFormula, can change with
        // its inputs.
        if (expression == null || BaseScriptUtils.getDependenceByFormula(statement).length > 0) {
            return false;
        }
        // A one-element array lets the anonymous visitor record a hit, because captured locals
        // must be effectively final.
        final boolean[] volatileCall = {false};
        expression.traversal4Tiny(new TinyHunter() {
            @Override
            public void hunter4Tiny(Tiny tiny) {
                // Names are matched in upper case with Locale.ROOT, so "now()" is caught just like
                // "NOW()"; calls with no name are skipped.
                if (tiny instanceof FunctionCall && ((FunctionCall) tiny).getName() != null
                        && VOLATILE_FUNCTIONS.contains(((FunctionCall) tiny).getName().toUpperCase(Locale.ROOT))) {
                    volatileCall[0] = true;
                }
            }
        });
        // Example: "=TODAY()" parses, but the visitor finds TODAY, so the result is false.
        return !volatileCall[0];
    }
}
