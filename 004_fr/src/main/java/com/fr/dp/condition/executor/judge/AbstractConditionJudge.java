package com.fr.dp.condition.executor.judge;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.util.StringUtils;

import java.util.function.Supplier;

public abstract class AbstractConditionJudge implements ConditionJudge {

    public abstract boolean judge(ConditionCompareType conditionCompareType, String thisValue, String otherValue);

    /**
     * 判断是否是比较的人为空值 相等的话直接返回成功 否则需要做比较
     *
     * @param thisValue   result value
     * @param otherValue  dest value
     * @param doCompareFn do compare
     * @return if match
     */
    protected boolean processEmptyValue(String thisValue, String otherValue, Supplier<Boolean> doCompareFn) {
        // An empty target means no filter was set, so any value matches, even a null one.
        if(StringUtils.isEmpty(otherValue)) {
            return true;
        }
        // A null source fails only once a target exists, so the supplied comparison never sees a
        // null source.
        if (thisValue == null) {
            return false;
        }
        return doCompareFn.get();
    }
}
