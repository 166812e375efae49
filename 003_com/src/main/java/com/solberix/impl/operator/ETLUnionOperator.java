/*
 * Describes a union step: a UnionEtlMeta with the union settings plus the right-hand inputs, held
 * as a deprecated list of BaseCriteria and, when the four-argument constructor is used, a list of
 * select-table operators. The three-argument constructor leaves rightSelectList null, so readers
 * of getRightSelectList must handle null. All four fields enter equals and hashCode.
 */
package com.solberix.impl.operator;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ETLUnionOperator implements ETLOperator {

    private String name;

    @Deprecated
    private List<BaseCriteria> rightCriteriaList;

    /**
     * Each entry is a full ETLSelectTableOperator, so its name and directToSpider flag travel with
     * the table criteria into this operator's equality.
     */
    private List<ETLSelectTableOperator> rightSelectList;

    private UnionEtlMeta unionInfo;

    public ETLUnionOperator(String name, List<BaseCriteria> rightCriteriaList, UnionEtlMeta unionInfo) {
        this.name = name;
        this.rightCriteriaList = rightCriteriaList;
        this.unionInfo = unionInfo;
    }

    public ETLUnionOperator(String name, List<BaseCriteria> rightCriteriaList, List<ETLSelectTableOperator> rightSelectList, UnionEtlMeta unionInfo) {
        this.name = name;
        this.rightCriteriaList = rightCriteriaList;
        this.rightSelectList = rightSelectList;
        this.unionInfo = unionInfo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.UNION;
    }

    /**
     * Still public and filled by both constructors even though the field it returns is marked
     * deprecated.
     */
    public List<BaseCriteria> getRightCriteriaList() {
        return rightCriteriaList;
    }

    public UnionEtlMeta getUnionInfo() {
        return unionInfo;
    }

    public List<ETLSelectTableOperator> getRightSelectList() {
        return rightSelectList;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLUnionOperator && AssistUtils.equals(this.name, ((ETLUnionOperator) obj).name) && AssistUtils.equals(this.rightCriteriaList, ((ETLUnionOperator) obj).rightCriteriaList) && AssistUtils.equals(this.rightSelectList, ((ETLUnionOperator) obj).rightSelectList) && AssistUtils.equals(this.unionInfo, ((ETLUnionOperator) obj).unionInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.rightCriteriaList, this.rightSelectList, this.unionInfo});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
