/*
 * Holds one column-split setting: the source field, an int split type, the split method, the
 * result setting and the names given to the new columns. Equality and hashing cover all five
 * values. clone builds a new bean, sets the string and int directly, and passes the method, the
 * result setting and the name list through BeanCloneUtils helpers.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.split;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class SplitColumnValueBean implements Bean {

    /**
     * 添加的父字段
     */
    private String sourceFieldName;
    /**
     * 拆分类型
     */
    private int splitType;
    /**
     * 拆分方法
     */
    private SplitColumnMethodBean method;
    /**
     * 拆分结果
     */
    private SplitColumnResultTypeBean resultType;
    /**
     * 拆分结果新的名字数组
     */
    private List<String> splitResultNames = new ArrayList<>();

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

    public int getSplitType() {
        return splitType;
    }

    public void setSplitType(int splitType) {
        this.splitType = splitType;
    }

    public SplitColumnMethodBean getMethod() {
        return method;
    }

    public void setMethod(SplitColumnMethodBean method) {
        this.method = method;
    }

    public SplitColumnResultTypeBean getResultType() {
        return resultType;
    }

    public void setResultType(SplitColumnResultTypeBean resultType) {
        this.resultType = resultType;
    }

    public List<String> getSplitResultNames() {
        return splitResultNames;
    }

    public void setSplitResultNames(List<String> splitResultNames) {
        this.splitResultNames = splitResultNames;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the split type first, then the source field, the method, the result setting and
        // the name list. hashCode below uses the same five values, so equal beans hash alike.
        return obj instanceof SplitColumnValueBean && AssistUtils.equals(splitType, ((SplitColumnValueBean) obj).splitType) && AssistUtils.equals(sourceFieldName, ((SplitColumnValueBean) obj).sourceFieldName)
               && AssistUtils.equals(method, ((SplitColumnValueBean) obj).method) && AssistUtils.equals(resultType, ((SplitColumnValueBean) obj).resultType) && AssistUtils.equals(splitResultNames, ((SplitColumnValueBean) obj).splitResultNames);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sourceFieldName, splitType, method, resultType, splitResultNames);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SplitColumnValueBean clone() {
        SplitColumnValueBean splitColumnValueBean = new SplitColumnValueBean();
        splitColumnValueBean.setSourceFieldName(sourceFieldName);
        splitColumnValueBean.setSplitType(splitType);
        splitColumnValueBean.setMethod(BeanCloneUtils.cloneBean(method));
        splitColumnValueBean.setResultType(BeanCloneUtils.cloneBean(resultType));
        // The names go through the general clone helper rather than cloneBean, as they are strings
        // rather than beans.
        splitColumnValueBean.setSplitResultNames(BeanCloneUtils.clone(splitResultNames));
        return splitColumnValueBean;
    }
}
