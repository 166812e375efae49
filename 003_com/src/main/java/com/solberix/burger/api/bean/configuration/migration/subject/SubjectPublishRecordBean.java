/*
 * Links a subject id to a publish record id and a list of simple items. equals and hashCode use
 * all three fields. clone copies the two ids directly and passes the items through
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.migration.subject;

import com.solberix.burger.api.bean.configuration.item.SimpleItemBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectPublishRecordBean implements Bean {

    private String subjectId;
    private String publishRecordId;
    /**
     * Unlike the list fields in the other migration beans, this one has no default and is null
     * until setItems runs, so callers reading getItems on a fresh bean must handle null.
     */
    private List<SimpleItemBean> items;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPublishRecordId() {
        return publishRecordId;
    }

    public void setPublishRecordId(String publishRecordId) {
        this.publishRecordId = publishRecordId;
    }

    public List<SimpleItemBean> getItems() {
        return items;
    }

    public void setItems(List<SimpleItemBean> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectPublishRecordBean
                && AssistUtils.equals(this.subjectId, ((SubjectPublishRecordBean) o).subjectId)
                && AssistUtils.equals(this.publishRecordId, ((SubjectPublishRecordBean) o).publishRecordId)
                && AssistUtils.equals(this.items, ((SubjectPublishRecordBean) o).items);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectId, publishRecordId, items);
    }

    @Override
    public SubjectPublishRecordBean clone() {
        SubjectPublishRecordBean bean = new SubjectPublishRecordBean();
        bean.setSubjectId(subjectId);
        bean.setPublishRecordId(publishRecordId);
        // The ids are immutable Strings, so only the item list goes through BeanCloneUtils.
        bean.setItems(BeanCloneUtils.cloneBeans(items));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
