/*
 * Describes one summary setting: a source string, an int summary type, a list of group field ids
 * and a list of CumulativeSortItemBean sort entries, all set through plain setters with no checks.
 * Equality and hashing cover all four fields, and clone builds a new bean field by field.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.summary;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.cumulative.CumulativeSortItemBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SummaryItemBean implements Bean {
    private String origin;
    /**
     * Stored as a bare int with no range check, so an unset bean reports 0.
     */
    private int summaryType;
    private List<String> groupFieldIds;
    private List<CumulativeSortItemBean> sortFields;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }

    public List<String> getGroupFieldIds() {
        return groupFieldIds;
    }

    public void setGroupFieldIds(List<String> groupFieldIds) {
        this.groupFieldIds = groupFieldIds;
    }

    public List<CumulativeSortItemBean> getSortFields() {
        return sortFields;
    }

    public void setSortFields(List<CumulativeSortItemBean> sortFields) {
        this.sortFields = sortFields;
    }

    /**
     * Compares the int first, then the three references; hashCode uses the same four fields, so
     * equal beans give equal hashes.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SummaryItemBean &&
                AssistUtils.equals(summaryType, ((SummaryItemBean) o).summaryType) &&
                AssistUtils.equals(origin, ((SummaryItemBean) o).origin) &&
                AssistUtils.equals(groupFieldIds, ((SummaryItemBean) o).groupFieldIds) &&
                AssistUtils.equals(sortFields, ((SummaryItemBean) o).sortFields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(origin, summaryType, groupFieldIds, sortFields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Strings are immutable, so origin can be shared; the two lists are passed through
     * BeanCloneUtils.clone instead of being assigned directly.
     */
    public SummaryItemBean clone() {
        SummaryItemBean temp = new SummaryItemBean();
        temp.setOrigin(origin);
        temp.setSummaryType(summaryType);
        temp.setGroupFieldIds(BeanCloneUtils.clone(groupFieldIds));
        temp.setSortFields(BeanCloneUtils.clone(sortFields));
        return temp;
    }
}
