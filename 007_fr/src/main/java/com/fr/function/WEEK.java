/*
 * Returns the week of the year for a date, taking the first day of the week from global
 * preferences. run checks whether the last argument is F1 or F7, in any letter case. If so it
 * strips that argument and uses 1 or 7 as the minimum number of days the first week must contain;
 * otherwise the minimum is 7. The remaining arguments go to TODATE.arguments2Date to build the
 * date. A GregorianCalendar configured with both settings then reports WEEK_OF_YEAR.
 */
package com.fr.function;

import com.fr.config.FinalPreferenceConfig;
import com.fr.script.AbstractFunction;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.script.Function;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * WEEK()
 * WEEK(date)
 * WEEK(date,...,minimalDays)
 * 返回日期是本年的第几周。
 * 一周的第一天取自全局配置。
 * 最后一个参数为 F1 或 F7 时，表示第一周最少包含的天数，默认为7。
 */
public class WEEK extends AbstractFunction {

    /**
     * 返回结果
     *
     * @param obj 日期所在周的参数
     * @return 日期所在周
     */
    public Object run(Object[] obj) {
        MinimalDaysInFirstWeek minimalDaysInFirstWeek = getMinimalDaysInFirstWeek(obj);

        Object[] use = obj;
        if (minimalDaysInFirstWeek != null) {
            // Drops only the trailing F1 or F7 marker, so it is not passed on as a date argument.
            use = Arrays.copyOfRange(obj, 0, obj.length -1);
        }

        Date date = TODATE.arguments2Date(use);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(FinalPreferenceConfig.getInstance().getFirstDayOfWeek().getCalendarDay());
        // With 7, January days before the first full week belong to the last week of the previous
        // year, so the result can be 52 or 53. With 1, the week holding January 1 is week 1, and
        // late December days in that same week also report 1.
        calendar.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek == null ? 7 :
                minimalDaysInFirstWeek.getVal());
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    private MinimalDaysInFirstWeek getMinimalDaysInFirstWeek(Object[] obj) {
        //ps:不确定value的类型，在这里要判断一下是否是字符串。
        int len = obj.length;
        MinimalDaysInFirstWeek minimalDaysInFirstWeek = null;
        if (len > 0) {
            // Only a trailing String can be the marker. A non-string, or a string other than F1 or
            // F7, stays among the date arguments and makes this return null, as an empty argument
            // array does.
            Object object = obj[len - 1];
            if (object instanceof String) {
                minimalDaysInFirstWeek = MinimalDaysInFirstWeek.match((String) object);
            }
        }

        return minimalDaysInFirstWeek;
    }

    public Function.Type getType() {
        return Function.DATETIME;
    }
    
    @Override
    public List<FunctionRule> getFunctionRules() {
        return Arrays.asList(
                FunctionRuleFactory.createFunctionRule(false, true, Collections.emptyList()),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.DATE)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.NUMBER)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.DATE, FunctionParameterType.STRING)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.DATE, FunctionParameterType.STRING, FunctionParameterType.STRING)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.DATE, FunctionParameterType.STRING, FunctionParameterType.STRING, FunctionParameterType.STRING)));
    }

    @Override
    public FunctionParameterType getReturnType() {
        return FunctionParameterType.NUMBER;
    }

    private enum MinimalDaysInFirstWeek {
        F1("F1", 1),
        F7("F7", 7);

        private String key;
        private int val;

        MinimalDaysInFirstWeek(String key, int val) {
            this.key = key;
            this.val = val;
        }

        /**
         * Compares each constant's key without regard to case, so "f1" finds F1; no match returns
         * null.
         */
        public static MinimalDaysInFirstWeek match(String key) {
            for (MinimalDaysInFirstWeek value : values()) {
                if (StringUtils.equalsIgnoreCase(value.getKey(), key)) {
                    return value;
                }
            }

            return null;
        }

        public String getKey() {
            return key;
        }

        public int getVal() {
            return val;
        }
    }

}
