/*
 * Base bean for filters that combine a list of child filters; equality and hashing cover the
 * subclass's filter type, the id and the children, and copyTo fills a clone that a subclass
 * creates.
 */
package com.solberix.burger.api.bean.configuration.auth.filter;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public abstract class AbstractAuthCombineFilterBean implements AuthFilterBean<List<AuthFilterBean>> {
    private String id;
    /**
     * 过滤器数据
     */
    private List<AuthFilterBean> filterValue;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public List<AuthFilterBean> getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(List<AuthFilterBean> filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public boolean equals(Object o) {
        // Because the type comes from getFilterType, two subclasses with different filter types
        // but the same id and children are unequal.
        return o instanceof AbstractAuthCombineFilterBean
                && AssistUtils.equals(getFilterType(), ((AbstractAuthCombineFilterBean) o).getFilterType())
                && AssistUtils.equals(id, ((AbstractAuthCombineFilterBean) o).id)
                && AssistUtils.equals(filterValue, ((AbstractAuthCombineFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, filterValue, getFilterType());
    }

    @Override
    public abstract AbstractAuthCombineFilterBean clone();

    protected void copyTo(AbstractAuthCombineFilterBean clone) {
        clone.setId(id);
        // The id is shared as is, while the child list passes through BeanCloneUtils.cloneBeans.
        clone.setFilterValue(BeanCloneUtils.cloneBeans(filterValue));
    }
}
