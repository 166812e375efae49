/*
 * Compiles the NUMTO formula function into bytecode that calls numTo, which spells a number in
 * Chinese numerals. The constructor coerces the first argument to double and the optional second
 * argument to bool. generateCall stores the flag in a temporary, evaluates the number, and then
 * either leaves a null string when the number is null or calls numTo. toChinese writes the number
 * in plain decimal form and then either maps each character or reads the whole part through
 * readInteger. readInteger splits that part into four-digit sections that readSection reads and
 * sectionUnit names.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;

import java.math.BigDecimal;
import java.math.BigInteger;

import static io.airlift.bytecode.ParameterizedType.type;

/**
 * NUMTO(number, bool): the number in Chinese numerals. With bool true each digit is written on
 * its own, e.g. 2345 gives "二三四五"; otherwise the number is read out, e.g. 2345 gives
 * "二千三百四十五". A null number gives null; a missing or null bool counts as false.
 */
@FunctionName("numto")
public class NUMTO extends CallFunction {

    /**
     * Indexed by digit value. Index 0 is also the zero written into a gap between non-zero digits.
     */
    private static final char[] DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    /**
     * Indexed by position inside a four-digit section: ones, tens, hundreds, thousands.
     */
    private static final String[] UNITS = {"", "十", "百", "千"};
    /**
     * Indexed by section number, counted from the lowest section. sectionUnit extends the list
     * past its last entry.
     */
    private static final String[] SECTION_UNITS = {"", "万", "亿", "万亿"};
    /**
     * Divisor that splits the whole part into four-digit sections.
     */
    private static final BigInteger SECTION = BigInteger.valueOf(10000);

    public NUMTO(RowExpression[] arguments) {
        super(arguments);
        // Any count other than one or two throws before either argument is cast.
        Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2,
                "NUMTO expect 1 or 2 parameters but found " + arguments.length);
        this.arguments[0] = RowExpressions.castDouble(this.arguments[0]);
        if (this.arguments.length == 2) {
            this.arguments[1] = RowExpressions.castBool(this.arguments[1]);
        }
        // The result is nullable because a null number gives null.
        this.returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Starts false, so a missing or null second argument leaves digit-by-digit reading off.
        Variable digitByDigit = context.getScope().createTempVariable(boolean.class);
        BytecodeBlock ret = new BytecodeBlock().append(digitByDigit.set(io.airlift.bytecode.expression.BytecodeExpressions.constantFalse()));
        // The flag is evaluated first and kept in a variable. Once the number is pushed, only the
        // double is on the stack, and the flag can be loaded right after it as numTo's second
        // argument.
        if (arguments.length == 2) {
            // When the flag is null, its pushed placeholder is popped and the variable stays
            // false. Otherwise the value is stored in the variable.
            ret.append(rowExpressionCompiler.compile(arguments[1], context))
                    .append(new IfStatement().condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(arguments[1].getPrimitiveType()))
                            .ifFalse(new BytecodeBlock().putVariable(digitByDigit)));
        }
        // A null number is popped and replaced by a null UTF8String, so numTo is not called. A
        // non-null number is followed by the flag and passed to numTo.
        ret.append(rowExpressionCompiler.compile(arguments[0], context))
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class))
                        .ifFalse(new BytecodeBlock()
                                .append(digitByDigit)
                                .invokeStatic(type(NUMTO.class), "numTo", type(UTF8String.class), type(double.class), type(boolean.class))));
        return ret;
    }

    @UsedByGeneratedCode
    public static UTF8String numTo(double value, boolean digitByDigit) {
        return UTF8String.fromString(toChinese(value, digitByDigit));
    }

    /**
     * NaN and infinities are written as Java writes them.
     */
    public static String toChinese(double value, boolean digitByDigit) {
        // NaN and the infinities have no BigDecimal form, so they skip that path, where
        // BigDecimal.valueOf would throw.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // Gives plain notation with no exponent and no trailing zeros. For example, 1.5E10 gives
        // "15000000000" and 1.0 gives "1".
        String plain = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        if (digitByDigit) {
            StringBuilder builder = new StringBuilder(plain.length());
            for (int i = 0; i < plain.length(); i++) {
                char c = plain.charAt(i);
                if (c == '-') {
                    builder.append('负');
                } else if (c == '.') {
                    builder.append('点');
                } else {
                    // Anything reaching here is a digit, since the plain form holds only digits,
                    // at most one leading minus and at most one point.
                    builder.append(DIGITS[c - '0']);
                }
            }
            return builder.toString();
        }
        StringBuilder builder = new StringBuilder();
        // The sign is written as 负 and stripped so that BigInteger parses an unsigned whole part.
        if (plain.startsWith("-")) {
            builder.append('负');
            plain = plain.substring(1);
        }
        int point = plain.indexOf('.');
        String integer = point < 0 ? plain : plain.substring(0, point);
        builder.append(readInteger(new BigInteger(integer)));
        // The fraction is read digit by digit with no units, so 12.05 gives 十二点零五.
        if (point >= 0) {
            builder.append('点');
            for (int i = point + 1; i < plain.length(); i++) {
                builder.append(DIGITS[plain.charAt(i) - '0']);
            }
        }
        return builder.toString();
    }

    /**
     * Reads a whole number in sections of four digits; a run of zeros inside is read as one "零",
     * and a leading "一十" as "十".
     */
    private static String readInteger(BigInteger value) {
        // Zero produces no non-zero section, so the loop would leave the text empty. It is
        // answered here instead.
        if (value.signum() == 0) {
            return String.valueOf(DIGITS[0]);
        }
        StringBuilder result = new StringBuilder();
        int section = 0;
        boolean needZero = false;
        while (value.signum() > 0) {
            // Sections are taken from the lowest upward, and each section's text is inserted at
            // the front of the result.
            BigInteger[] parts = value.divideAndRemainder(SECTION);
            int part = parts[1].intValue();
            value = parts[0];
            if (part != 0) {
                String text = readSection(part) + sectionUnit(section);
                // needZero was set by the section below. For 10005, the lowest section 5 sets it,
                // the next section becomes 一万零, and the result is 一万零五.
                if (needZero) {
                    text = text + DIGITS[0];
                }
                result.insert(0, text);
                // a section below 1000 that has a higher section in front is preceded by a zero
                needZero = part < 1000;
            } else {
                // An all-zero section asks for a zero only when a lower non-zero section has
                // already been written, so 10000 gives 一万 with no trailing zero.
                needZero = result.length() > 0;
            }
            section++;
        }
        String text = result.toString();
        // For example, 15 is read as 一十五 and becomes 十五, and 150000 becomes 十五万.
        if (text.startsWith("一十")) {
            text = text.substring(1);
        }
        return text;
    }

    private static String sectionUnit(int section) {
        // For example, section 4 gives sectionUnit(2) plus 亿, that is 亿亿, and section 5 gives 万亿亿.
        if (section < SECTION_UNITS.length) {
            return SECTION_UNITS[section];
        }
        // beyond 万亿 the units repeat on top of 亿亿
        return sectionUnit(section - 2) + "亿";
    }

    private static String readSection(int part) {
        StringBuilder builder = new StringBuilder();
        // zero marks a gap that follows a non-zero digit. A single zero is written before the next
        // non-zero digit, and never at the start or end of a section: 1005 gives 一千零五, and 1050
        // gives 一千零五十.
        boolean zero = false;
        for (int unit = 3; unit >= 0; unit--) {
            // The digit at the given position, counted from the ones; for 1050 and unit 1, 1050 /
            // 10 % 10 = 5.
            int digit = part / pow10(unit) % 10;
            if (digit == 0) {
                zero = builder.length() > 0;
            } else {
                if (zero) {
                    builder.append(DIGITS[0]);
                    zero = false;
                }
                builder.append(DIGITS[digit]).append(UNITS[unit]);
            }
        }
        return builder.toString();
    }

    private static int pow10(int n) {
        int result = 1;
        for (int i = 0; i < n; i++) {
            result *= 10;
        }
        return result;
    }
}
