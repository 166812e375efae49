/*
 * A column-value request that narrows a column's values by a keyword string on top of the
 * inherited table, field id and field type. The keyword joins the base fields in equals, hashCode
 * and clone.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class AnalysisStringValueRequestBean extends AnalysisColumnValueRequestBean {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AnalysisStringValueRequestBean && super.equals(obj) && AssistUtils.equals(keyword, ((AnalysisStringValueRequestBean) obj).keyword);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), keyword);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AnalysisStringValueRequestBean clone() {
        AnalysisStringValueRequestBean cloneRequestBean = new AnalysisStringValueRequestBean();
        cloneRequestBean.setFieldId(this.getFieldId());
        cloneRequestBean.setFieldType(this.getFieldType());
        cloneRequestBean.setTableBean(BeanCloneUtils.cloneBean(this.getTableBean()));
        // The keyword reference is copied directly, because Java strings are immutable and neither
        // copy can change it through the other. Only the table goes through
        // BeanCloneUtils.cloneBean.
        cloneRequestBean.setKeyword(this.keyword);

        return cloneRequestBean;
    }
}
