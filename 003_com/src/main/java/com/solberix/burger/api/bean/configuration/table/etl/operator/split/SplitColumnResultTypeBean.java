/*
 * Holds the result setting of a column split as two ints, a result type and a fixed result value,
 * which equality, hashing and copying all use.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.split;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SplitColumnResultTypeBean implements Bean {

    /**
     * 结果
     */
    private int resultType;

    /**
     * 固定结果值
     */
    private int number;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object obj) {
        // Both ints must match. Since they are primitives and never null, two fresh instances
        // holding 0 and 0 are equal.
        return obj instanceof SplitColumnResultTypeBean && AssistUtils.equals(resultType, ((SplitColumnResultTypeBean) obj).resultType) && AssistUtils.equals(number, ((SplitColumnResultTypeBean) obj).number);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(resultType, number);
    }

    @Override
    public String toString(){
        return AssistUtils.toString(this);
    }

    @Override
    public SplitColumnResultTypeBean clone() {
        // The copy holds only primitives, so later changes to either bean do not reach the other.
        SplitColumnResultTypeBean splitColumnResultTypeBean = new SplitColumnResultTypeBean();
        splitColumnResultTypeBean.setResultType(resultType);
        splitColumnResultTypeBean.setNumber(number);
        return splitColumnResultTypeBean;
    }
}
