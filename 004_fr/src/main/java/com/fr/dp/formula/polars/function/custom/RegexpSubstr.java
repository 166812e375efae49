/*
 * Implements REGEXP_SUBSTR, which returns the text of the matchIndex-th regex match in a source
 * string, or null. The constructor converts the arguments. In the five-argument form it also turns
 * the fifth argument's mode letters into Pattern flag bits at compile time. generateCall then
 * pushes the source, pattern, start index, match index and flags, and calls the static subStr,
 * which does the matching at run time through RegexpUtils.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@FunctionName("REGEXP_SUBSTR")
public class RegexpSubstr extends CallFunction {

    public RegexpSubstr(RowExpression[] rowExpressions) {
        super(rowExpressions);
        this.returnType = DataTypes.STRING;
        rowExpressions[0] = RowExpressions.castString(rowExpressions[0]);
        rowExpressions[1] = RowExpressions.castString(rowExpressions[1]);
        // Only the five-argument form is converted further; with any other count, generateCall
        // ignores everything after the pattern.
        if (rowExpressions.length == 5) {
            rowExpressions[2] = RowExpressions.castInt(rowExpressions[2]);
            rowExpressions[3] = RowExpressions.castInt(rowExpressions[3]);
            // The mode is read once from the expression's toString text, so it is fixed at compile
            // time rather than evaluated per row.
            int flag = parsePatternFlag(rowExpressions[4].toString());
            rowExpressions[4] = RowExpressions.constant(flag);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode source = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode pattern = rowExpressionCompiler.compile(arguments[1], context);
        // Defaults are start position 1, the first match and no flags; they are replaced only when
        // exactly five arguments are given.
        BytecodeNode startIndex = rowExpressionCompiler.compile(RowExpressions.constant(1), context);
        BytecodeNode matchIndex = rowExpressionCompiler.compile(RowExpressions.constant(1), context);
        BytecodeNode flag = rowExpressionCompiler.compile(RowExpressions.constant(0), context);
        if(arguments.length == 5) {
            startIndex = rowExpressionCompiler.compile(arguments[2], context);
            matchIndex = rowExpressionCompiler.compile(arguments[3], context);
            flag = rowExpressionCompiler.compile(arguments[4], context);
        }
        return new BytecodeBlock()
                .append(source)
                .append(pattern)
                .append(startIndex)
                .append(matchIndex)
                .append(flag)
                .invokeStatic(getClass(), "subStr", UTF8String.class, UTF8String.class, UTF8String.class, int.class, int.class, int.class);
    }

    public static UTF8String subStr(UTF8String source, UTF8String pattern, int startIndex, int matchIndex, int flag) {
        // A null source or pattern yields null before any regex is compiled.
        if (source == null || pattern == null) {
            return null;
        }
        // The matcher runs only over the part of source selected by startIndex, so matches are
        // counted from there.
        Matcher matcher = RegexpUtils.getMatcher(source.substring(startIndex, source.getStringLen() - startIndex + 1), pattern, flag);
        // Matches are counted from 1: when the matched text is "a1b22c333" with pattern "[0-9]+"
        // and matchIndex 2, the loop skips "1" and returns "22". A matchIndex below 1 or above the
        // match count falls through to null.
        int currentIndex = 1;
        while (matcher.find()) {
            if (currentIndex == matchIndex) {
                return UTF8String.fromString(matcher.group());
            }
            currentIndex++;
        }
        return null;
    }

    // Maps match-mode letters to java.util.regex.Pattern flags.
    private static int parsePatternFlag(String mode) {
        int flag = 0;
        if (mode != null) {
            // Letters apply left to right, so 'c' clears a case-insensitive flag set earlier: "ic"
            // gives 0, while "ci" gives CASE_INSENSITIVE. Unknown letters are skipped, and a null
            // mode gives 0.
            for (char ch : mode.toCharArray()) {
                switch (ch) {
                    case 'c':
                        flag &= ~(Pattern.CASE_INSENSITIVE);
                        break;
                    case 'i':
                        flag |= Pattern.CASE_INSENSITIVE;
                        break;
                    case 'm':
                        flag |= Pattern.MULTILINE;
                        break;
                    case 'n':
                        flag |= Pattern.DOTALL;
                        break;
                    case 'u':
                        flag |= Pattern.UNIX_LINES;
                        break;
                    default:
                        break;
                }
            }
        }
        return flag;
    }
}
