/*
 * Evaluates text conditions: membership over comma-separated lists, substring, prefix and suffix
 * tests, and emptiness. Membership goes through processEmptyValue, so an empty target matches. The
 * substring-style tests, and their negations, are false outright for a null source.
 */
package com.fr.dp.condition.executor.judge;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.stable.StringUtils;

import java.util.List;

public class ConditionStringJudge extends AbstractConditionJudge {

    @Override
    public boolean judge(ConditionCompareType conditionCompareType, String thisValue, String otherValue) {
        switch (conditionCompareType) {
            case BELONGS:
                return belongWithEmptyValue(thisValue, otherValue);
            case NOT_BELONGS:
                // The plain negation of BELONGS. An empty target (BELONGS true) makes it false,
                // and a null source with a non-empty target makes it true.
                return !belongWithEmptyValue(thisValue, otherValue);
            case CONTAINS:
                return thisValue != null && contains(thisValue, otherValue);
            case NOT_CONTAINS:
                // Negated tests also require a non-null source, so null is false for both CONTAINS
                // and NOT_CONTAINS. An empty target is a substring, prefix and suffix of every
                // string.
                return thisValue != null && !contains(thisValue, otherValue);
            case STARTS_WITH:
                return thisValue != null && startsWith(thisValue, otherValue);
            case NOT_STARTS_WITH:
                return thisValue != null && !startsWith(thisValue, otherValue);
            case ENDS_WITH:
                return thisValue != null && endsWith(thisValue, otherValue);
            case NOT_ENDS_WITH:
                return thisValue != null && !endsWith(thisValue, otherValue);
            case IS_EMPTY:
                return StringUtils.isEmpty(thisValue) || "null".equalsIgnoreCase(thisValue);
            case NOT_EMPTY:
                return !StringUtils.isEmpty(thisValue) && !"null".equalsIgnoreCase(thisValue);
            default:
                throw new IllegalArgumentException("Unsupported compare type for STRING:" + conditionCompareType.toString());
        }
    }

    private boolean belongWithEmptyValue(String thisValue, String otherValue) {
        return processEmptyValue(thisValue, otherValue, () -> belongs(thisValue, otherValue));
    }

    /**
     * 一组字符串转化的集合, 是否被另一组字符串集合包含
     *
     * @param thisString  逗号分割的字符串
     * @param otherString 逗号分割的字符串
     * @return if this string match other string
     */
    private boolean belongs(String thisString, String otherString) {
        // Every source element must appear in the target list. For example, "a,b" belongs to
        // "a,b,c" but "a,d" does not.
        List<String> thisStringList = com.fr.dp.util.StringUtils.splitByComma(thisString);
        List<String> otherStringList = com.fr.dp.util.StringUtils.splitByComma(otherString);
        // An empty list gets one "" element so an empty source still has something to match. This
        // needs the list returned by splitByComma to accept add.
        if (thisStringList.isEmpty()) {
            thisStringList.add("");
        }
        if (otherStringList.isEmpty()) {
            otherStringList.add("");
        }
        return otherStringList.containsAll(thisStringList);
    }

    private boolean contains(String thisStr, String otherStr) {
        return thisStr.contains(otherStr);
    }

    private boolean startsWith(String thisStr, String otherStr) {
        return thisStr.startsWith(otherStr);
    }

    private boolean endsWith(String thisStr, String otherStr) {
        return thisStr.endsWith(otherStr);
    }

}
