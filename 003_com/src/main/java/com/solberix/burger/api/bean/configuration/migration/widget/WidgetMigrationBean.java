/*
 * Bundles everything migrated for one widget: a parent id, an update time, the widget's index
 * entry, its bundle configuration, and a list of attachment migration beans. create sets the first
 * four fields and leaves the attachment list at its empty default until
 * setAttachmentMigrationBeans is called. equals and hashCode use all five fields. clone copies the
 * two nested beans and the list through BeanCloneUtils, while parentId and updateTime are assigned
 * directly.
 */
package com.solberix.burger.api.bean.configuration.migration.widget;

import com.solberix.burger.api.bean.configuration.migration.AttachmentMigrationBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

/**
 * 用于单组件的迁移信息
 */
public class WidgetMigrationBean implements Bean {
    private String parentId;


    private WidgetIndexConfigBean widgetIndexConfigBean;
    private WidgetBundleConfigBean widgetBundleConfigBean;
    private long updateTime;
    /**
     * Collections.emptyList() is immutable, so calling add on the list returned by the getter
     * before any setter call throws UnsupportedOperationException. Supply a new list through the
     * setter instead. The non-null start also means the getter does not return null for beans
     * built by create.
     */
    private List<AttachmentMigrationBean> attachmentMigrationBeans = Collections.emptyList();


    /**
     * There is no attachments parameter, so beans made here keep the empty default list; a caller
     * with attachments must call setAttachmentMigrationBeans afterward.
     */
    public static WidgetMigrationBean create(String parentId, long updateTime,
                                             WidgetIndexConfigBean widgetIndexConfigBean,
                                             WidgetBundleConfigBean widgetBundleConfigBean) {
        WidgetMigrationBean bean = new WidgetMigrationBean();
        bean.setParentId(parentId);
        bean.setUpdateTime(updateTime);
        bean.setWidgetIndexConfigBean(widgetIndexConfigBean);
        bean.setWidgetBundleConfigBean(widgetBundleConfigBean);
        return bean;
    }


    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public WidgetIndexConfigBean getWidgetIndexConfigBean() {
        return widgetIndexConfigBean;
    }

    public void setWidgetIndexConfigBean(WidgetIndexConfigBean widgetIndexConfigBean) {
        this.widgetIndexConfigBean = widgetIndexConfigBean;
    }

    public WidgetBundleConfigBean getWidgetBundleConfigBean() {
        return widgetBundleConfigBean;
    }

    public void setWidgetBundleConfigBean(WidgetBundleConfigBean widgetBundleConfigBean) {
        this.widgetBundleConfigBean = widgetBundleConfigBean;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<AttachmentMigrationBean> getAttachmentMigrationBeans() {
        return attachmentMigrationBeans;
    }

    /**
     * The given list is stored by reference, not copied, so later changes the caller makes to that
     * list show up in this bean. null is also accepted and replaces the empty default.
     */
    public void setAttachmentMigrationBeans(List<AttachmentMigrationBean> attachmentMigrationBeans) {
        this.attachmentMigrationBeans = attachmentMigrationBeans;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WidgetMigrationBean &&
                AssistUtils.equals(updateTime, ((WidgetMigrationBean) o).updateTime) &&
                AssistUtils.equals(parentId, ((WidgetMigrationBean) o).parentId) &&
                AssistUtils.equals(widgetIndexConfigBean, ((WidgetMigrationBean) o).widgetIndexConfigBean) &&
                AssistUtils.equals(widgetBundleConfigBean, ((WidgetMigrationBean) o).widgetBundleConfigBean) &&
                AssistUtils.equals(attachmentMigrationBeans, ((WidgetMigrationBean) o).attachmentMigrationBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(parentId, widgetIndexConfigBean, widgetBundleConfigBean, updateTime, attachmentMigrationBeans);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public WidgetMigrationBean clone() {
        // The nested beans and the attachment list go through BeanCloneUtils instead of being
        // assigned. parentId and updateTime are an immutable string and a primitive, so they are
        // set directly.
        WidgetMigrationBean clone = new WidgetMigrationBean();
        clone.setParentId(this.parentId);
        clone.setWidgetIndexConfigBean(BeanCloneUtils.cloneBean(this.widgetIndexConfigBean));
        clone.setWidgetBundleConfigBean(BeanCloneUtils.cloneBean(this.widgetBundleConfigBean));
        clone.setUpdateTime(this.updateTime);
        clone.setAttachmentMigrationBeans(BeanCloneUtils.cloneBeans(this.attachmentMigrationBeans));
        return clone;
    }


}
