/*
 * Base for tag items: holds the filter that each item can carry, and gives filter-based equality,
 * hashing and a cloneValueTo helper. A subclass's clone builds a new instance, hands it to
 * cloneValueTo to carry the filter over, then sets its own fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.tag;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.filter.FilterBean;
import com.fr.stable.AssistUtils;

public abstract class AbstractTagItemBean implements TagItemBean {
    private FilterBean filter;

    @Override
    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the filter; subclasses add their own type check and fields on top.
        return o instanceof AbstractTagItemBean
                && AssistUtils.equals(filter, ((AbstractTagItemBean) o).filter);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(filter);
    }

    @Override
    public abstract Bean clone();

    protected AbstractTagItemBean cloneValueTo(AbstractTagItemBean clone){
        clone.setFilter(BeanCloneUtils.cloneBean(filter));
        return clone;
    }
}
