/*
 * Describes one subject for migration. It holds the subject's type, id, name, parent id, creator
 * and creation time, the ids of its sub-subjects, its child table, widget, report and doc items,
 * the display order, hidden items and positions of its children, a public link and a watermark
 * flag. create sets every field except the position list, which keeps its empty default until
 * setChildItemPositionList is called. equals and hashCode cover all sixteen fields. clone copies
 * strings and primitives directly and passes each list and the public link through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.migration.subject;

import com.solberix.burger.api.bean.configuration.item.DocItemBean;
import com.solberix.burger.api.bean.configuration.item.ReportItemBean;
import com.solberix.burger.api.bean.configuration.item.SimpleItemBean;
import com.solberix.burger.api.bean.configuration.item.TableItemBean;
import com.solberix.burger.api.bean.configuration.item.WidgetItemBean;
import com.solberix.burger.api.bean.configuration.migration.subject.measure.ConcernPositionBean;
import com.solberix.burger.api.response.configuration.report.PublicLinkBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class SingleSubjectMigrationBean implements Bean {
    private int type;
    private String id;
    private String name;
    private String pid;
    private String creatorId;
    private long initTime;
    /**
     * Every list starts as Collections.emptyList(), which is immutable, so adding to one on a
     * fresh bean throws UnsupportedOperationException and callers must replace lists through
     * setters. Because of these defaults, the getters return an empty list rather than null unless
     * a setter stores null.
     */
    private List<String> subSubjects = Collections.emptyList();
    private List<TableItemBean> childTableItems = Collections.emptyList();
    private List<WidgetItemBean> childWidgetItems = Collections.emptyList();
    private List<ReportItemBean> childReportItems = Collections.emptyList();
    private List<DocItemBean> childDocItems = Collections.emptyList();
    private List<SimpleItemBean> childItemOrder = Collections.emptyList();
    private List<SimpleItemBean> childItemHideList = Collections.emptyList();
    private List<ConcernPositionBean> childItemPositionList = Collections.emptyList();
    private PublicLinkBean publicLink;
    /**
     * Unlike the flag in ReportIndexConfigBean, this one starts false.
     */
    private boolean watermark;

    /**
     * Positional factory with fifteen arguments, so argument order matters. Several neighbouring
     * parameters share a type: swapping childItemOrder and childItemList would still compile but
     * would set the order and the hidden items the wrong way round. The lists passed in are stored
     * as given, not copied here.
     */
    public static SingleSubjectMigrationBean create(
            int type,
            String id,
            String name,
            String pid,
            String creatorId,
            long initTime,
            List<String> subSubjects,
            List<TableItemBean> childTableItems,
            List<WidgetItemBean> childWidgetItems,
            List<ReportItemBean> childReportItems,
            List<DocItemBean> childDocItems,
            List<SimpleItemBean> childItemOrder,
            // becomes the hidden item list
            List<SimpleItemBean> childItemList,
            PublicLinkBean publicLink,
            boolean watermark) {
        SingleSubjectMigrationBean bean = new SingleSubjectMigrationBean();
        bean.setType(type);
        bean.setId(id);
        bean.setName(name);
        bean.setPid(pid);
        bean.setCreatorId(creatorId);
        bean.setInitTime(initTime);
        bean.setSubSubjects(subSubjects);
        bean.setChildTableItems(childTableItems);
        bean.setChildWidgetItems(childWidgetItems);
        bean.setChildReportItems(childReportItems);
        bean.setChildDocItems(childDocItems);
        bean.setChildItemOrder(childItemOrder);
        bean.setChildItemHideList(childItemList);
        bean.setPublicLink(publicLink);
        bean.setWatermark(watermark);
        return bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    /**
     * Holds plain String entries, unlike the other lists, which hold item beans.
     */
    public List<String> getSubSubjects() {
        return subSubjects;
    }

    public void setSubSubjects(List<String> subSubjects) {
        this.subSubjects = subSubjects;
    }

    /**
     * Each list getter returns the stored reference itself, so a caller that mutates a mutable
     * list set earlier changes this bean too.
     */
    public List<TableItemBean> getChildTableItems() {
        return childTableItems;
    }

    public void setChildTableItems(List<TableItemBean> childTableItems) {
        this.childTableItems = childTableItems;
    }

    public List<WidgetItemBean> getChildWidgetItems() {
        return childWidgetItems;
    }

    public void setChildWidgetItems(List<WidgetItemBean> childWidgetItems) {
        this.childWidgetItems = childWidgetItems;
    }

    public List<ReportItemBean> getChildReportItems() {
        return childReportItems;
    }

    public void setChildReportItems(List<ReportItemBean> childReportItems) {
        this.childReportItems = childReportItems;
    }

    public List<DocItemBean> getChildDocItems() {
        return childDocItems;
    }

    public void setChildDocItems(List<DocItemBean> childDocItems) {
        this.childDocItems = childDocItems;
    }

    public List<SimpleItemBean> getChildItemOrder() {
        return childItemOrder;
    }

    public void setChildItemOrder(List<SimpleItemBean> childItemOrder) {
        this.childItemOrder = childItemOrder;
    }

    public List<SimpleItemBean> getChildItemHideList() {
        return childItemHideList;
    }

    public void setChildItemHideList(List<SimpleItemBean> childItemHideList) {
        this.childItemHideList = childItemHideList;
    }

    public List<ConcernPositionBean> getChildItemPositionList() {
        return childItemPositionList;
    }

    public void setChildItemPositionList(List<ConcernPositionBean> childItemPositionList) {
        this.childItemPositionList = childItemPositionList;
    }

    public PublicLinkBean getPublicLink() {
        return publicLink;
    }

    public void setPublicLink(PublicLinkBean publicLink) {
        this.publicLink = publicLink;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    @Override
    public boolean equals(Object o) {
        // type and initTime are primitives and are compared with ==. The other fields go through
        // AssistUtils.equals, with watermark boxed first.
        return o instanceof SingleSubjectMigrationBean
                && this.type == ((SingleSubjectMigrationBean) o).type
                && this.initTime == ((SingleSubjectMigrationBean) o).initTime
                && AssistUtils.equals(this.id, ((SingleSubjectMigrationBean) o).id)
                && AssistUtils.equals(this.name, ((SingleSubjectMigrationBean) o).name)
                && AssistUtils.equals(this.pid, ((SingleSubjectMigrationBean) o).pid)
                && AssistUtils.equals(this.creatorId, ((SingleSubjectMigrationBean) o).creatorId)
                && AssistUtils.equals(this.subSubjects, ((SingleSubjectMigrationBean) o).subSubjects)
                && AssistUtils.equals(this.childTableItems, ((SingleSubjectMigrationBean) o).childTableItems)
                && AssistUtils.equals(this.childWidgetItems, ((SingleSubjectMigrationBean) o).childWidgetItems)
                && AssistUtils.equals(this.childReportItems, ((SingleSubjectMigrationBean) o).childReportItems)
                && AssistUtils.equals(this.childDocItems, ((SingleSubjectMigrationBean) o).childDocItems)
                && AssistUtils.equals(this.childItemOrder, ((SingleSubjectMigrationBean) o).childItemOrder)
                && AssistUtils.equals(this.childItemHideList, ((SingleSubjectMigrationBean) o).childItemHideList)
                && AssistUtils.equals(this.childItemPositionList, ((SingleSubjectMigrationBean) o).childItemPositionList)
                && AssistUtils.equals(this.publicLink, ((SingleSubjectMigrationBean) o).publicLink)
                && AssistUtils.equals(this.watermark, ((SingleSubjectMigrationBean) o).watermark)
                ;
    }

    @Override
    public int hashCode() {
        // Lists the same sixteen fields as equals; a field added to one method must be added to
        // the other so that equal beans hash alike.
        return AssistUtils.hashCode(type, id, name, pid, creatorId, initTime, subSubjects, childTableItems, childWidgetItems, childReportItems, childDocItems, childItemOrder, childItemHideList, childItemPositionList, publicLink, watermark);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SingleSubjectMigrationBean clone() {
        SingleSubjectMigrationBean clone = new SingleSubjectMigrationBean();
        clone.setType(type);
        clone.setId(id);
        clone.setName(name);
        clone.setPid(pid);
        clone.setCreatorId(creatorId);
        clone.setInitTime(initTime);
        // subSubjects holds Strings rather than Bean instances, so it goes through
        // BeanCloneUtils.clone instead of the cloneBeans used for the item lists below.
        clone.setSubSubjects(BeanCloneUtils.clone(subSubjects));
        // Each setter touches only its own field, so the order of these calls, which differs from
        // the field order, has no effect on the result.
        clone.setChildTableItems(BeanCloneUtils.cloneBeans(childTableItems));
        clone.setChildReportItems(BeanCloneUtils.cloneBeans(childReportItems));
        clone.setChildDocItems(BeanCloneUtils.cloneBeans(childDocItems));
        clone.setChildWidgetItems(BeanCloneUtils.cloneBeans(childWidgetItems));
        clone.setChildItemHideList(BeanCloneUtils.cloneBeans(childItemHideList));
        clone.setChildItemOrder(BeanCloneUtils.cloneBeans(childItemOrder));
        clone.setChildItemPositionList(BeanCloneUtils.cloneBeans(childItemPositionList));
        clone.setPublicLink(BeanCloneUtils.cloneBean(publicLink));
        clone.setWatermark(watermark);
        return clone;
    }
}
