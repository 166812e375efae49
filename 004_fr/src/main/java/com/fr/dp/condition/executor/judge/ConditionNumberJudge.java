/*
 * Evaluates numeric conditions by parsing text values as double. The ordering tests pass through
 * processEmptyValue. BELONGS checks the source against a comma-separated list of numbers. Any
 * parse failure is rethrown as IllegalArgumentException with the cause's message. Unlike the
 * ordering tests, EQUAL and NOT_EQUAL are false whenever either side is empty.
 */
package com.fr.dp.condition.executor.judge;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.stable.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

public class ConditionNumberJudge extends AbstractConditionJudge {

    @Override
    public boolean judge(ConditionCompareType conditionCompareType, String thisValue, String otherValue) {
        switch (conditionCompareType) {
            case BELONGS:
                // An empty list matches any source. A null source with a non-empty list does not
                // match.
                return belongsWithNull(thisValue, otherValue);
            case NOT_BELONGS:
                return notBelong(thisValue, otherValue);
            case GREATER:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) > 0);
            case GREATER_EQUAL:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) >= 0);
            case LESS:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) < 0);
            case LESS_EQUAL:
                return processEmptyValue(thisValue, otherValue, () -> compare(thisValue, otherValue) <= 0);
            case EQUAL:
                // Equality is numeric, so "1" and "1.0" are equal because both parse to 1.0.
                return StringUtils.isNotEmpty(thisValue) && StringUtils.isNotEmpty(otherValue)
                        && compare(thisValue, otherValue) == 0;
            case NOT_EQUAL:
                return StringUtils.isNotEmpty(thisValue) && StringUtils.isNotEmpty(otherValue)
                        && compare(thisValue, otherValue) != 0;
            case IS_EMPTY:
                return StringUtils.isEmpty(thisValue) || "null".equalsIgnoreCase(thisValue);
            case NOT_EMPTY:
                return !StringUtils.isEmpty(thisValue) && !"null".equalsIgnoreCase(thisValue);
            default:
                throw new IllegalArgumentException("Unsupported compare type for NUMBER:" + conditionCompareType.toString());
        }
    }

    /**
     * Parses the source and each comma-split element as double, then tests membership with
     * List.contains, which uses Double.equals. For example, "2" against "1,2.0,3" gives true.
     */
    private boolean belongs(String thisNum, String otherNum) {
        try {
            double thisNumParse = Double.parseDouble(thisNum);
            List<Double> otherNumList = com.fr.dp.util.StringUtils.splitByComma(otherNum).stream()
                    .map(Double::parseDouble).collect(Collectors.toList());
            return otherNumList.contains(thisNumParse);
        } catch (Exception e) {
            throw new IllegalArgumentException("Parse number error " + e.getMessage());
        }
    }

    private boolean belongsWithNull(String thisValue, String otherValue) {
        return processEmptyValue(thisValue, otherValue, () -> belongs(thisValue, otherValue));
    }

    /**
     * An empty source or an empty list gives false. So on empty input NOT_BELONGS is not the
     * negation of BELONGS: an empty list makes BELONGS true and NOT_BELONGS false.
     */
    private boolean notBelong(String thisNum, String otherNum) {
        if (StringUtils.isEmpty(otherNum) || StringUtils.isEmpty(thisNum)) {
            return false;
        }
        return !belongs(thisNum, otherNum);
    }


    /**
     * Orders numbers, not text. For example, "10" against "9" gives a positive result, where text
     * order would give a negative one. Null or non-numeric input surfaces as
     * IllegalArgumentException.
     */
    public int compare(String thisValue, String otherValue) {
        try {
            double thisDouble = Double.parseDouble(thisValue);
            double otherDouble = Double.parseDouble(otherValue);
            return Double.compare(thisDouble, otherDouble);
        } catch (Exception e) {
            throw new IllegalArgumentException("Parse number error " + e.getMessage());
        }
    }
}
