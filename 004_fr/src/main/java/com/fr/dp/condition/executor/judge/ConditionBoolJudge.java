/*
 * Decides IS_TRUE and IS_FALSE tests on a text value. It maps the value to the canonical word
 * "true" or "false" and compares that with the wanted word. Any other compare type throws
 * IllegalArgumentException.
 */
package com.fr.dp.condition.executor.judge;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.stable.StringUtils;

public class ConditionBoolJudge implements ConditionJudge {

    @Override
    public boolean judge(ConditionCompareType conditionCompareType, String thisValue, String otherValue) {
        if (conditionCompareType == ConditionCompareType.IS_TRUE) {
            return equal("true", getBoolString(thisValue));
        }
        if (conditionCompareType == ConditionCompareType.IS_FALSE) {
            return equal("false", getBoolString(thisValue));
        }
        throw new IllegalArgumentException("Unsupported compare type for BOOL:" + conditionCompareType.toString());
    }
    /**
     * Maps "1", "true" and "t" to "true", and "0", "false" and "f" to "false", ignoring case for
     * the letters. Null or any other text, such as "yes", becomes "", so both tests are false.
     */
    private String getBoolString(String thisValue) {
        if(thisValue == null) {
            return "";
        }

        if("1".equals(thisValue)) {
            return "true";
        }

        if(thisValue.equalsIgnoreCase("true")) {
            return "true";
        }

        if(thisValue.equalsIgnoreCase("t")) {
            return "true";
        }

        if("0".equals(thisValue)) {
            return "false";
        }

        if(thisValue.equalsIgnoreCase("false")) {
            return "false";
        }

        if(thisValue.equalsIgnoreCase("f")) {
            return "false";
        }

        return "";
    }

    private boolean equal(String thisBoolVal, String otherBoolVal) {
        // An empty side, which comes from an unrecognised value, never matches.
        if (StringUtils.isEmpty(thisBoolVal) || StringUtils.isEmpty(otherBoolVal)) {
            return false;
        }
        return thisBoolVal.equals(otherBoolVal);
    }
}
