/*
 * Bundles everything migrated for one document: its parent id, index, bundle and share settings, a
 * public link, an update time and a list of attachments. When the whole bean is cloned, each
 * nested settings bean passes through BeanCloneUtils, while the parent id and update time are
 * copied directly. Equality and hashing cover the same seven fields, so two beans match only when
 * every part matches.
 */
package com.solberix.burger.api.bean.configuration.migration.doc;

import com.solberix.burger.api.bean.configuration.migration.AttachmentMigrationBean;
import com.solberix.burger.api.response.configuration.report.PublicLinkBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class DocMigrationBean implements Bean {
    private String parentId;
    private DocIndexConfigBean docIndexConfigBean;
    private DocBundleConfigBean docBundleConfigBean;
    private DocShareConfigBean docShareConfigBean;
    private PublicLinkBean docLinkBean;
    private long updateTime;
    /**
     * Starts as the JDK's shared immutable empty list, so adding to the list the getter returns
     * before any setter call throws UnsupportedOperationException; the setter can still replace it
     * with any list or with null.
     */
    private List<AttachmentMigrationBean> attachmentMigrationBeans = Collections.emptyList();

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public DocIndexConfigBean getDocIndexConfigBean() {
        return docIndexConfigBean;
    }

    public void setDocIndexConfigBean(DocIndexConfigBean docIndexConfigBean) {
        this.docIndexConfigBean = docIndexConfigBean;
    }

    public DocBundleConfigBean getDocBundleConfigBean() {
        return docBundleConfigBean;
    }

    public void setDocBundleConfigBean(DocBundleConfigBean docBundleConfigBean) {
        this.docBundleConfigBean = docBundleConfigBean;
    }

    public DocShareConfigBean getDocShareConfigBean() {
        return docShareConfigBean;
    }

    public void setDocShareConfigBean(DocShareConfigBean docShareConfigBean) {
        this.docShareConfigBean = docShareConfigBean;
    }

    public PublicLinkBean getDocLinkBean() {
        return docLinkBean;
    }

    public void setDocLinkBean(PublicLinkBean docLinkBean) {
        this.docLinkBean = docLinkBean;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes through it affect this bean's
     * equality and hash code.
     */
    public List<AttachmentMigrationBean> getAttachmentMigrationBeans() {
        return attachmentMigrationBeans;
    }

    public void setAttachmentMigrationBeans(List<AttachmentMigrationBean> attachmentMigrationBeans) {
        this.attachmentMigrationBeans = attachmentMigrationBeans;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or other-typed argument fails instanceof and yields false; because &&
        // short-circuits, the long comparison runs first and a differing update time skips all the
        // nested bean comparisons.
        return obj instanceof DocMigrationBean &&
                AssistUtils.equals(this.updateTime, ((DocMigrationBean) obj).updateTime) &&
                AssistUtils.equals(this.parentId, ((DocMigrationBean) obj).parentId) &&
                AssistUtils.equals(this.docIndexConfigBean, ((DocMigrationBean) obj).docIndexConfigBean) &&
                AssistUtils.equals(this.docBundleConfigBean, ((DocMigrationBean) obj).docBundleConfigBean) &&
                AssistUtils.equals(this.docShareConfigBean, ((DocMigrationBean) obj).docShareConfigBean) &&
                AssistUtils.equals(this.docLinkBean, ((DocMigrationBean) obj).docLinkBean) &&
                AssistUtils.equals(this.attachmentMigrationBeans, ((DocMigrationBean) obj).attachmentMigrationBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(parentId, docIndexConfigBean, docBundleConfigBean, docShareConfigBean,
                docLinkBean, updateTime, attachmentMigrationBeans);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DocMigrationBean clone() {
        // Builds a fresh instance and fills it field by field: the parent id string and updateTime
        // are assigned, the four settings beans go through cloneBean and the attachment list
        // through cloneBeans, so none of the nested parts is assigned from this bean's references
        // here.
        DocMigrationBean migrationBean = new DocMigrationBean();
        migrationBean.setParentId(this.parentId);
        migrationBean.setDocIndexConfigBean(BeanCloneUtils.cloneBean(this.docIndexConfigBean));
        migrationBean.setDocBundleConfigBean(BeanCloneUtils.cloneBean(this.docBundleConfigBean));
        migrationBean.setDocShareConfigBean(BeanCloneUtils.cloneBean(this.docShareConfigBean));
        migrationBean.setDocLinkBean(BeanCloneUtils.cloneBean(this.docLinkBean));
        migrationBean.setUpdateTime(this.updateTime);
        migrationBean.setAttachmentMigrationBeans(BeanCloneUtils.cloneBeans(this.attachmentMigrationBeans));
        return migrationBean;
    }
}
