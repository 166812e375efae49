/*
 * Judge for value types that have no dedicated judge. It supports only EQUAL and NOT_EQUAL, by
 * exact text match, and rejects every other compare type.
 */
package com.fr.dp.condition.executor.judge;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.stable.StringUtils;

/**
 * unknow type for 条件比较 now only can do this
 **/
public class ConditionOtherJudge implements ConditionJudge{


    @Override
    public boolean judge(ConditionCompareType conditionCompareType, String thisValue, String otherValue) {
        // A null source gives false before the type is checked. That covers NOT_EQUAL too, and
        // even unsupported types give false rather than throw.
        if (thisValue == null) {
            return false;
        }
        if (conditionCompareType == ConditionCompareType.EQUAL) {
            return StringUtils.isNotEmpty(otherValue) && equal(thisValue, otherValue);
        }
        if (conditionCompareType == ConditionCompareType.NOT_EQUAL) {
            // An empty target counts as not equal.
            return StringUtils.isEmpty(otherValue) || !equal(thisValue, otherValue);
        }
        throw new IllegalArgumentException("Unsupported compare type for OTHER:" + conditionCompareType.toString());
    }

    private boolean equal(String thisValue, String otherValue) {
        return StringUtils.equals(thisValue, otherValue);
    }
}
