/*
 * Pairs a business table, read from the JSON key "table", with a limit-info bean. Equality and
 * hashing cover both nested beans. The copy is shallow: it points at the same two nested objects
 * as the source.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.burger.api.bean.configuration.table.page.ConfLimitInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class StructureTablePreviewBean implements Bean {
    /**
     * Serialized under "table" rather than the field name.
     */
    @JsonProperty("table")
    private BusinessTableBean businessTableBean;

    private ConfLimitInfoBean limit;

    public BusinessTableBean getBusinessTableBean() {
        return businessTableBean;
    }

    public void setBusinessTableBean(BusinessTableBean businessTableBean) {
        this.businessTableBean = businessTableBean;
    }

    public ConfLimitInfoBean getLimit() {
        return limit;
    }

    public void setLimit(ConfLimitInfoBean limit) {
        this.limit = limit;
    }

    @Override
    public boolean equals(Object o) {
        return  o instanceof StructureTablePreviewBean &&
                AssistUtils.equals(this.businessTableBean, ((StructureTablePreviewBean) o).businessTableBean)
                && AssistUtils.equals(this.limit, ((StructureTablePreviewBean) o).limit);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(businessTableBean, limit);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public StructureTablePreviewBean clone() {
        StructureTablePreviewBean bean = new StructureTablePreviewBean();
        bean.setBusinessTableBean(this.businessTableBean);
        bean.setLimit(this.limit);
        return bean;
    }
}
