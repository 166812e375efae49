/*
 * The rewrite is a single left-to-right scan. On every call a rename table is built from the
 * old-function registry, keyed by the upper-cased old name, so matching ignores case. The scan
 * copies quoted runs whole and looks each identifier up in the table. Every other character is
 * copied unchanged.
 */
package com.solberix.direct.update;

import com.solberix.constant.Type;
import com.solberix.expression.api.old.OldFunctionManager;
import com.solberix.expression.impl.function.custom.support.AbstractBIFunction;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Brings a formula up to the function names the direct dialect knows: a call of a function under
 * an old name (see OldFunctionManager) is renamed to the function's current name. Quoted text and
 * the formula's parameters are left as they are.
 */
public class DirectFormulaUpdater {

    private DirectFormulaUpdater() {
    }

    public static String update(String formula, Map<String, Type> paraTypes) {
        if (formula == null || formula.isEmpty()) {
            return formula;
        }
        // Entries whose current name equals the old one, ignoring case, are left out, so every
        // rename changes the text.
        Map<String, String> renames = new HashMap<>();
        for (Map.Entry<String, AbstractBIFunction> entry : OldFunctionManager.INSTANCE.getOldBIFunction().entrySet()) {
            String newName = entry.getValue().getName();
            if (newName != null && !newName.equalsIgnoreCase(entry.getKey())) {
                renames.put(entry.getKey().toUpperCase(Locale.ROOT), newName);
            }
        }
        if (renames.isEmpty()) {
            return formula;
        }
        StringBuilder result = new StringBuilder(formula.length());
        int length = formula.length();
        int i = 0;
        while (i < length) {
            char c = formula.charAt(i);
            // Text in either kind of quote is copied verbatim up to its closing quote, so a name
            // inside a string literal is never renamed.
            if (c == '"' || c == '\'') {
                int end = skipQuoted(formula, i);
                result.append(formula, i, end);
                i = end;
            } else if (Character.isLetter(c) || c == '_') {
                int end = i + 1;
                while (end < length && (Character.isLetterOrDigit(formula.charAt(end)) || formula.charAt(end) == '_')) {
                    end++;
                }
                String word = formula.substring(i, end);
                String newName = renames.get(word.toUpperCase(Locale.ROOT));
                // Blanks before the parenthesis are skipped. With a rename OLDF to NEWF, oldf (a)
                // becomes NEWF (a) while oldf + 1 stays as it is. A parameter named exactly oldf
                // also stays, even when called, and that parameter check is case-sensitive.
                boolean call = nextNonBlank(formula, end) == '(';
                boolean parameter = paraTypes != null && paraTypes.containsKey(word);
                result.append(newName != null && call && !parameter ? newName : word);
                i = end;
            } else {
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    /**
     * The index after the closing quote; a doubled or escaped quote does not close the text.
     */
    private static int skipQuoted(String formula, int start) {
        char quote = formula.charAt(start);
        int i = start + 1;
        while (i < formula.length()) {
            char c = formula.charAt(i);
            if (c == '\\') {
                i += 2;
                continue;
            }
            if (c == quote) {
                if (i + 1 < formula.length() && formula.charAt(i + 1) == quote) {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        return formula.length();
    }

    private static char nextNonBlank(String formula, int from) {
        for (int i = from; i < formula.length(); i++) {
            if (!Character.isWhitespace(formula.charAt(i))) {
                return formula.charAt(i);
            }
        }
        // 0 marks the end of the text and never equals '('.
        return 0;
    }
}
