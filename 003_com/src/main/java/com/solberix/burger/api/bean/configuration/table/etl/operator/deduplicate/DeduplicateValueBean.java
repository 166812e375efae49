/*
 * Holds the settings for deduplication: a list of field names and a list of SortBeanItem entries.
 * Both lists start empty rather than null, and equality and hashing use both. The clone method
 * builds a new bean and fills its lists through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.deduplicate;

import com.solberix.burger.api.bean.configuration.table.etl.operator.sort.SortBeanItem;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class DeduplicateValueBean implements Bean {

    private List<String> fieldNames;
    private List<SortBeanItem> sortBeanItems;

    {
        // The instance initializer runs before any constructor body. Every new bean, including the
        // one clone creates, therefore begins with two empty ArrayLists. A setter called with null
        // can still make either list null afterwards.
        fieldNames = new ArrayList<>();
        sortBeanItems = new ArrayList<>();
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public List<SortBeanItem> getSortBeanItems() {
        return sortBeanItems;
    }

    public void setSortBeanItems(List<SortBeanItem> sortBeanItems) {
        this.sortBeanItems = sortBeanItems;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeduplicateValueBean &&
                AssistUtils.equals(fieldNames, ((DeduplicateValueBean) obj).fieldNames) &&
                AssistUtils.equals(sortBeanItems, ((DeduplicateValueBean) obj).sortBeanItems);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldNames, sortBeanItems);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The fieldNames list goes through BeanCloneUtils.clone and sortBeanItems through cloneBeans.
     * Both results replace the empty lists that the initializer gave the new bean.
     */
    @Override
    public DeduplicateValueBean clone() {
        DeduplicateValueBean clone = new DeduplicateValueBean();
        clone.setFieldNames(BeanCloneUtils.clone(fieldNames));
        clone.setSortBeanItems(BeanCloneUtils.cloneBeans(sortBeanItems));
        return clone;
    }
}
