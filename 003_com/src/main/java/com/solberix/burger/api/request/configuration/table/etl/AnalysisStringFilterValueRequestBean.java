/*
 * A column-value request that adds string filter options and a lastEnableResultFilter flag to the
 * table, field id and field type of its base class. Equality and hashing first defer to the base
 * fields and then compare the two extras. Clone copies all five fields.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class AnalysisStringFilterValueRequestBean extends AnalysisColumnValueRequestBean {
    private StringFilterValueRequestItem options;

    /**
     * This is a primitive, so it is false when a request leaves it unset. That default still takes
     * part in equals and hashCode.
     */
    private boolean lastEnableResultFilter;


    public StringFilterValueRequestItem getOptions() {
        return options;
    }

    public void setOptions(StringFilterValueRequestItem options) {
        this.options = options;
    }

    public boolean isLastEnableResultFilter() {
        return lastEnableResultFilter;
    }

    public void setLastEnableResultFilter(boolean lastEnableResultFilter) {
        this.lastEnableResultFilter = lastEnableResultFilter;
    }


    @Override
    public boolean equals(Object obj) {
        return obj instanceof AnalysisStringFilterValueRequestBean && super.equals(obj) && AssistUtils.equals(options, ((AnalysisStringFilterValueRequestBean) obj).options) && AssistUtils.equals(lastEnableResultFilter, ((AnalysisStringFilterValueRequestBean) obj).lastEnableResultFilter);
    }

    @Override
    public int hashCode() {
        // Folds the base hash together with the two extra fields, which are the same fields
        // compared in equals, so equal requests hash alike.
        return AssistUtils.hashCode(super.hashCode(), options, lastEnableResultFilter);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AnalysisStringFilterValueRequestBean clone() {
        AnalysisStringFilterValueRequestBean cloneRequestBean = new AnalysisStringFilterValueRequestBean();
        cloneRequestBean.setFieldId(this.getFieldId());
        cloneRequestBean.setFieldType(this.getFieldType());
        cloneRequestBean.setTableBean(BeanCloneUtils.cloneBean(this.getTableBean()));
        // Options goes through BeanCloneUtils.cloneBean like the table does. The boolean flag and
        // the inherited id and type are copied directly.
        cloneRequestBean.setOptions(BeanCloneUtils.cloneBean(options));
        cloneRequestBean.setLastEnableResultFilter(this.isLastEnableResultFilter());
        return cloneRequestBean;
    }
}
