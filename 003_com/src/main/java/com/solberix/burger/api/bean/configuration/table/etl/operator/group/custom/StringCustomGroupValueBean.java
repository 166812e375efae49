/*
 * Describes a grouping of string values into named entries, serialized with type id 3: a useOther
 * setting and a list of CustomGroupValueContent details, each holding the items gathered under one
 * entry. Equality needs the same type id through super.equals plus equal useOther and details,
 * with details compared element by element, in order, and hashCode uses the same values.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class StringCustomGroupValueBean extends CustomGroupValueBean {

    private String useOther;

    private List<CustomGroupValueContent> details;

    public void setUseOther(String useOther) {
        this.useOther = useOther;
    }

    public void setDetails(List<CustomGroupValueContent> details) {
        this.details = details;
    }

    public String getUseOther() {
        return this.useOther;
    }

    public List<CustomGroupValueContent> getDetails() {
        return this.details;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StringCustomGroupValueBean
                && super.equals(obj)
                && AssistUtils.equals(this.useOther, ((StringCustomGroupValueBean) obj).useOther)
                && AssistUtils.equals(this.details, ((StringCustomGroupValueBean) obj).details);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.useOther, this.details);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public StringCustomGroupValueBean clone() {
        StringCustomGroupValueBean bean = new StringCustomGroupValueBean();
        bean.setUseOther(useOther);
        // Details are mutable beans, so the list goes through BeanCloneUtils.cloneBeans, and
        // CustomGroupValueContent.clone passes its own item list through the same helper.
        bean.setDetails(BeanCloneUtils.cloneBeans(details));
        return bean;
    }
}
