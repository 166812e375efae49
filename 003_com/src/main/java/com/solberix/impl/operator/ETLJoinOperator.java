/*
 * Describes a join step: the right side is given either as a deprecated BaseCriteria or as a list
 * of ETL operators, and a MultiJoinInfo holds the join settings. Each constructor sets only one of
 * the two right-side fields and leaves the other null, so consumers must check which one is
 * present, and equals and hashCode include both forms.
 */
package com.solberix.impl.operator;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.impl.operator.join.MultiJoinInfo;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ETLJoinOperator implements ETLOperator {

    private String name;

    @Deprecated
    private BaseCriteria rightCriteria;

    /**
     * Operators that build the right-hand input, set by the non-deprecated constructor; it stays
     * null when the deprecated constructor is used.
     */
    private List<ETLOperator> rightEtlOperationList;

    /**
     * Set by both constructors, so it is the one right-side-independent setting every join
     * carries.
     */
    private MultiJoinInfo multiJoinInfo;

    @Deprecated
    public ETLJoinOperator(String name, BaseCriteria rightCriteria, MultiJoinInfo multiJoinInfo) {
        this.name = name;
        this.rightCriteria = rightCriteria;
        this.multiJoinInfo = multiJoinInfo;
    }

    public ETLJoinOperator(String name, List<ETLOperator> rightEtlOperationList, MultiJoinInfo multiJoinInfo) {
        this.name = name;
        this.rightEtlOperationList = rightEtlOperationList;
        this.multiJoinInfo = multiJoinInfo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.JOIN;
    }

    @Deprecated
    public BaseCriteria getRightCriteria() {
        return rightCriteria;
    }

    public MultiJoinInfo getMultiJoinInfo() {
        return multiJoinInfo;
    }

    public List<ETLOperator> getRightEtlOperationList() {
        return rightEtlOperationList;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLJoinOperator && AssistUtils.equals(this.name, ((ETLJoinOperator) obj).name) && AssistUtils.equals(this.rightCriteria, ((ETLJoinOperator) obj).rightCriteria) && AssistUtils.equals(this.rightEtlOperationList, ((ETLJoinOperator) obj).rightEtlOperationList) && AssistUtils.equals(this.multiJoinInfo, ((ETLJoinOperator) obj).multiJoinInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.rightCriteria, this.rightEtlOperationList, this.multiJoinInfo});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
