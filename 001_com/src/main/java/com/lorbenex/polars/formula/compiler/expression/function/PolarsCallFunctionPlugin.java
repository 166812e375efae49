/*
 * Registers a fixed set of formula call-function classes as a plugin and derives the native name
 * under which each one is exposed. getFunctions supplies the class list, and
 * getNativeFunctionNames walks that list, reads each class's @FunctionName annotation and turns
 * its first value into a name prefixed with "bi_". The two methods share no state; the name map is
 * rebuilt from the list on every call. A class is exposed under a native name only when it is both
 * listed in getFunctions and carries a non-empty @FunctionName, since unannotated classes are
 * logged and skipped.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

import com.lorbenex.polars.formula.FormulaPlugin;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.CREATEARRAY;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.ISNULL;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.IntervalNumGroup;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.NVL;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DATE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DATEDELTA;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DATEDIF;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DATESUBDATE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DATETONUMBER;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DAY;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DAYS360;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DAYSOFMONTH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DAYSOFQUARTER;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DAYSOFYEAR;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.DAYVALUE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.HOUR;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.LUNAR;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.MINUTE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.MONTH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.MONTHDELTA;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.NOW;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.SECOND;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.TIME;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.TODATE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.TODAY;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.WEEK;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.WEEKDATE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.WEEKDAY;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.YEAR;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.YEARDELTA;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.AND;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.IF;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.OR;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.SWITCH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.ABS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.ACOS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.ASIN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.ATAN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.ATAN2;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.CEILING;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.COS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.DEGREES;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.EXP;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.FACT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.FLOOR;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.INT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.LN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.LOG;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.LOG10;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.MAX;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.MIN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.MOD;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.PI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.POWER;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.PROMOTION;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.RADIANS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.RAND;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.RANDBETWEEN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.ROUND;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.SIGN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.SIN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.SQRT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.TAN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math.TRUNC;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.BEGINWITH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.CHAR;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.CODE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.CONCATENATE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.CONTAINS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.ENDWITH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.EXACT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.FIND;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.FORMAT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.INDEXOF;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.LEFT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.LEN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.LOWER;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.MID;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.NOTBEGINWITH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.NOTCONTAINS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.NOTENDWITH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.NUMTO;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.PROPER;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.REGEXP;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.REPEAT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.REPLACE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.RIGHT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.SPLIT;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.STARTWITH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.SUBSTITUTE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.TODOUBLE;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.TOINTEGER;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.TRIM;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.UPPER;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsCallFunctionPlugin implements FormulaPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsCallFunctionPlugin.class);

    /**
     * Returns a fresh map from each listed function class to its native name; classes without a
     * usable annotation are left out of the map rather than causing a failure.
     */
    @Override
    public Map<Class<? extends CallFunction>, String> getNativeFunctionNames() {
        // A HashMap keeps no order, so callers cannot rely on the order of getFunctions when
        // iterating this map; each class is a key, so a class listed twice would simply be written
        // again with the same name.
        Map<Class<? extends CallFunction>, String> names = new HashMap<>();
        for (Class<? extends CallFunction> clazz : getFunctions()) {
            // The annotation is read through reflection on the class literal, so it must be
            // retained at runtime for this lookup to find it; only its first value is used even
            // when it declares several names.
            FunctionName functionName = clazz.getAnnotation(FunctionName.class);
            // Both a missing annotation and one with an empty value array are treated the same
            // way: an error is logged and the class gets no entry, while the loop continues with
            // the next class.
            if (functionName == null || functionName.value().length == 0) {
                LOGGER.error("@FunctionName not supplied: {}.class", clazz.getName());
            } else {
                // Only the first declared name becomes the native name; any further values in the
                // annotation are not mapped here.
                String name = functionName.value()[0];
                // String.matches needs the whole name to match, so the trailing ".*" lets any
                // suffix follow, and the check holds only when the name starts with "spider" or
                // "@spider" in any letter case; a name that merely contains "spider" later on is
                // left unchanged.
                if (name.matches("(?i)spider.*|(?i)@spider.*")) {
                    // Removes only the first case-insensitive "spider", so "@SPIDERfoo" becomes
                    // "@foo" and the leading "@" survives until the next step.
                    name = name.replaceFirst("(?i)spider", "");
                }
                // The "bi_" prefix is always added and the first "@" anywhere in the name is
                // dropped: "@SPIDERfoo" ends as "bi_foo", "@cast" as "bi_cast", and a plain "ABS"
                // as "bi_ABS"; distinct classes that reduce to the same text are not detected and
                // get the same native name.
                names.put(clazz, "bi_" + name.replaceFirst("@", ""));
            }
        }
        return names;
    }

    /**
     * Lists every function class this plugin contributes; a new function must be added here to be
     * registered or named by getNativeFunctionNames.
     */
    @Override
    public List<Class<? extends CallFunction>> getFunctions() {
        // The classes are given as literals, so each listed class must be on the classpath at
        // compile time; the list order is the order in which getNativeFunctionNames visits them,
        // and nothing here checks for duplicates.
        return ImmutableList.of(ACOS.class,
                ASIN.class,
                CHAR.class,
                CODE.class,
                COS.class,
                SIN.class,
                TAN.class,
                NOTBEGINWITH.class,
                CONCATENATE.class,
                EXP.class,
                ENDWITH.class,
                MAX.class,
                MIN.class,
                PI.class,
                POWER.class,
                PROMOTION.class,
                RADIANS.class,
                RANDBETWEEN.class,
                ROUND.class,
                SQRT.class,
                NOTENDWITH.class,
                FORMAT.class,
                RAND.class,
                TRUNC.class,
                STARTWITH.class,
                CONTAINS.class,
                NOTCONTAINS.class,
                ISNULL.class,
                ABS.class,
                ATAN.class,
                ATAN2.class,
                CEILING.class,
                DEGREES.class,
                FACT.class,
                FLOOR.class,
                INT.class,
                LN.class,
                LOG.class,
                LOG10.class,
                MOD.class,
                TRIM.class,
                REPEAT.class,
                REPLACE.class,
                UPPER.class,
                LOWER.class,
                EXACT.class,
                FIND.class,
                INDEXOF.class,
                LEFT.class,
                RIGHT.class,
                LEN.class,
                MID.class,
                NUMTO.class,
                SIGN.class,
                NVL.class,
                SPLIT.class,
                IntervalNumGroup.class,

                BEGINWITH.class,
                DATE.class,
                DATEDELTA.class,
                DATEDIF.class,
                DATESUBDATE.class,
                DATETONUMBER.class,
                DAY.class,
                DAYS360.class,
                DAYSOFMONTH.class,
                DAYSOFQUARTER.class,
                DAYSOFYEAR.class,
                DAYVALUE.class,
                HOUR.class,
                LUNAR.class,
                MINUTE.class,
                MONTH.class,
                MONTHDELTA.class,
                NOW.class,
                SECOND.class,
                TIME.class,
                TODATE.class,
                TODAY.class,
                WEEK.class,
                WEEKDATE.class,
                WEEKDAY.class,
                YEAR.class,
                YEARDELTA.class,
                TOINTEGER.class,
                TODOUBLE.class,
                PROPER.class,
                SUBSTITUTE.class,
                REGEXP.class,
                IF.class,
                AND.class,
                OR.class,
                SWITCH.class,
                CREATEARRAY.class
        );
    }
}
