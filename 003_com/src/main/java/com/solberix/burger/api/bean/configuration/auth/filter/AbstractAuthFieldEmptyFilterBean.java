/*
 * Field filter whose value is a list of objects; equality, hashing and copying each extend the
 * field-level versions with that list.
 */
package com.solberix.burger.api.bean.configuration.auth.filter;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public abstract class AbstractAuthFieldEmptyFilterBean extends AbstractAuthFieldFilterBean<List<Object>> {
    /**
     * 过滤器数据
     */
    private List<Object> filterValue;

    @Override
    public List<Object> getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(List<Object> filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public boolean equals(Object o) {
        // Inherited field data is compared first; the list counts only when those match.
        return o instanceof AbstractAuthFieldEmptyFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AbstractAuthFieldEmptyFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public abstract AbstractAuthFieldEmptyFilterBean clone();

    protected void copyTo(AbstractAuthFieldEmptyFilterBean clone) {
        // The list and the inherited fields are separate, so setting the list before super.copyTo
        // doesn't change the outcome.
        clone.setFilterValue(BeanCloneUtils.clone(filterValue));
        super.copyTo(clone);
    }
}
