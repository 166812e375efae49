/*
 * Holds the settings for user-defined string grouping: the source field, a useOther flag stored as
 * a string, and a list of CustomGroupValueContent details. It is the nested value of
 * AddStringCustomGroupValueBean. Equality and hashing cover all three fields, and clone passes the
 * details list through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.group;

import com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom.CustomGroupValueContent;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class StringCustomGroupValueBean implements Bean {

    /**
     * Kept as a String rather than a boolean, so equals treats "true" and "TRUE" as different
     * values.
     */
    private String useOther;
    private String field;
    private List<CustomGroupValueContent> details;

    public String getUseOther() {
        return useOther;
    }

    public void setUseOther(String useOther) {
        this.useOther = useOther;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public List<CustomGroupValueContent> getDetails() {
        return details;
    }

    public void setDetails(List<CustomGroupValueContent> details) {
        this.details = details;
    }

    @Override
    public boolean equals(Object other) {
        // useOther, field and the whole details list must all match for two settings beans to be
        // equal.
        return other instanceof StringCustomGroupValueBean
                && AssistUtils.equals(this.useOther, ((StringCustomGroupValueBean) other).useOther)
                && AssistUtils.equals(this.field, ((StringCustomGroupValueBean) other).field)
                && AssistUtils.equals(this.details, ((StringCustomGroupValueBean) other).details);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, in the same order as the other beans
        // do.
        return AssistUtils.hashCode(useOther, field, details);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public StringCustomGroupValueBean clone() {
        // The two string fields can be assigned directly because they are immutable. The details
        // list, the only collection here, is passed through BeanCloneUtils.cloneBeans.
        StringCustomGroupValueBean bean = new StringCustomGroupValueBean();
        bean.setField(field);
        bean.setUseOther(this.useOther);
        bean.setDetails(BeanCloneUtils.cloneBeans(details));
        return bean;
    }
}
