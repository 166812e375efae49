/*
 * Evaluates date comparisons between two text values. The values are ordered by the timestamps
 * TimeUtil parses from them, with a fallback to Chinese-locale Collator text order when parsing
 * throws. The ordering tests go through processEmptyValue, so an empty target matches everything
 * and a null source matches nothing, all before any parse.
 */
package com.fr.dp.condition.executor.judge;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.util.TimeUtil;
import com.fr.stable.StringUtils;

import java.text.Collator;
import java.util.Locale;

public class ConditionDateJudge extends AbstractConditionJudge {

    @Override
    public boolean judge(ConditionCompareType conditionCompareType, String thisValue, String otherValue) {
        switch (conditionCompareType) {
            case DATE_BEFORE:
            case LESS:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) < 0);
            case DATE_AFTER:
            case GREATER:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) > 0);
            case GREATER_EQUAL:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) >= 0);
            case LESS_EQUAL:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) <= 0);
            case EQUAL:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) == 0);
            case NOT_EQUAL:
                // NOT_EQUAL is written out because it does not use the empty rule. A null source
                // or an empty target counts as different, so the result is true.
                return thisValue == null || StringUtils.isEmpty(otherValue) || compare(thisValue, otherValue) != 0;
            case IS_EMPTY:
                // The literal text "null", in any case, counts as empty alongside null and "".
                return StringUtils.isEmpty(thisValue) || "null".equalsIgnoreCase(thisValue);
            case NOT_EMPTY:
                return !StringUtils.isEmpty(thisValue) && !"null".equalsIgnoreCase(thisValue);
            default:
                throw new IllegalArgumentException("Unsupported compare type for DATE:" + conditionCompareType.toString());
        }
    }

    public int compare(String thisValue, String otherValue) {
        try {
            long thisDate = TimeUtil.getTimestamp(thisValue);
            long otherDate = TimeUtil.getTimestamp(otherValue);
            return Long.compare(thisDate, otherDate);
        } catch (IllegalArgumentException ex) {
            Collator lookup = Collator.getInstance(Locale.CHINESE);
            return lookup.compare(thisValue, otherValue);

        }
    }
}
