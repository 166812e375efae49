/*
 * Gathers everything a migration carries into one bean: lists of pack, subject, report, widget,
 * document, table and relation migration beans, a map from user id to name, subject measures and
 * subject publish records. Every field starts as an immutable empty collection, and the setters
 * replace those defaults by reference. equals and hashCode take all ten fields into account. clone
 * builds a new instance whose nine lists go through BeanCloneUtils.cloneBeans and whose map goes
 * through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.migration;

import com.solberix.burger.api.bean.configuration.migration.doc.DocMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.pack.PackageMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.relation.RelationMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.report.ReportMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.subject.SubjectMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.subject.SubjectPublishRecordBean;
import com.solberix.burger.api.bean.configuration.migration.subject.measure.SubjectMeasureMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.table.TableMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.widget.WidgetMigrationBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MigrationBIResourceBean implements Bean {
    /**
     * This default, like the other empty-collection defaults below, rejects add with
     * UnsupportedOperationException. A caller must therefore set a real list before filling one
     * through its getter.
     */
    private List<PackageMigrationBean> packMigrationBeans = Collections.EMPTY_LIST;
    private List<SubjectMigrationBean> subjectMigrationBeans = Collections.EMPTY_LIST;
    private List<ReportMigrationBean> reportMigrationBeans = Collections.EMPTY_LIST;
    private List<WidgetMigrationBean> widgetMigrationBeans = Collections.EMPTY_LIST;
    private List<DocMigrationBean> docMigrationBeans = Collections.EMPTY_LIST;
    private List<TableMigrationBean> tableMigrationBeans = Collections.EMPTY_LIST;
    private List<RelationMigrationBean> relationMigrationBeans = Collections.EMPTY_LIST;
    /**
     * Defaults to an immutable empty map. Calling getUserIdNameMap().put on a bean that was never
     * given a map throws, so replace it with setUserIdNameMap first.
     */
    private Map<String, String> userIdNameMap = Collections.emptyMap();
    private List<SubjectMeasureMigrationBean> subjectMeasureList = Collections.emptyList();
    private List<SubjectPublishRecordBean> publishRecords = Collections.emptyList();

    /**
     * Returns the stored list itself. A caller who modifies it changes this bean and its equals
     * and hashCode results.
     */
    public List<PackageMigrationBean> getPackMigrationBeans() {
        return packMigrationBeans;
    }

    /**
     * Keeps the caller's reference. Passing null replaces the empty default with null, and that
     * null is then handed as-is to equals, hashCode and clone.
     */
    public void setPackMigrationBeans(List<PackageMigrationBean> packMigrationBeans) {
        this.packMigrationBeans = packMigrationBeans;
    }

    public List<SubjectMigrationBean> getSubjectMigrationBeans() {
        return subjectMigrationBeans;
    }

    public void setSubjectMigrationBeans(List<SubjectMigrationBean> subjectMigrationBeans) {
        this.subjectMigrationBeans = subjectMigrationBeans;
    }

    public List<ReportMigrationBean> getReportMigrationBeans() {
        return reportMigrationBeans;
    }

    public void setReportMigrationBeans(List<ReportMigrationBean> reportMigrationBeans) {
        this.reportMigrationBeans = reportMigrationBeans;
    }

    public List<WidgetMigrationBean> getWidgetMigrationBeans() {
        return widgetMigrationBeans;
    }

    public void setWidgetMigrationBeans(List<WidgetMigrationBean> widgetMigrationBeans) {
        this.widgetMigrationBeans = widgetMigrationBeans;
    }

    public List<DocMigrationBean> getDocMigrationBeans() {
        return docMigrationBeans;
    }

    public void setDocMigrationBeans(List<DocMigrationBean> docMigrationBeans) {
        this.docMigrationBeans = docMigrationBeans;
    }

    public List<TableMigrationBean> getTableMigrationBeans() {
        return tableMigrationBeans;
    }

    public void setTableMigrationBeans(List<TableMigrationBean> tableMigrationBeans) {
        this.tableMigrationBeans = tableMigrationBeans;
    }

    public List<RelationMigrationBean> getRelationMigrationBeans() {
        return relationMigrationBeans;
    }

    public void setRelationMigrationBeans(List<RelationMigrationBean> relationMigrationBeans) {
        this.relationMigrationBeans = relationMigrationBeans;
    }

    public Map<String, String> getUserIdNameMap() {
        return userIdNameMap;
    }

    public void setUserIdNameMap(Map<String, String> userIdNameMap) {
        this.userIdNameMap = userIdNameMap;
    }

    public List<SubjectMeasureMigrationBean> getSubjectMeasureList() {
        return subjectMeasureList;
    }

    public void setSubjectMeasureList(List<SubjectMeasureMigrationBean> subjectMeasureList) {
        this.subjectMeasureList = subjectMeasureList;
    }

    public List<SubjectPublishRecordBean> getPublishRecords() {
        return publishRecords;
    }

    public void setPublishRecords(List<SubjectPublishRecordBean> publishRecords) {
        this.publishRecords = publishRecords;
    }

    /**
     * Compares all ten fields in declaration order. A new field must join this chain, hashCode and
     * clone together; otherwise beans that differ only in that field compare equal or lose it when
     * copied.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof MigrationBIResourceBean
                && AssistUtils.equals(this.packMigrationBeans, ((MigrationBIResourceBean) obj).packMigrationBeans)
                && AssistUtils.equals(this.subjectMigrationBeans, ((MigrationBIResourceBean) obj).subjectMigrationBeans)
                && AssistUtils.equals(this.reportMigrationBeans, ((MigrationBIResourceBean) obj).reportMigrationBeans)
                && AssistUtils.equals(this.widgetMigrationBeans, ((MigrationBIResourceBean) obj).widgetMigrationBeans)
                && AssistUtils.equals(this.docMigrationBeans, ((MigrationBIResourceBean) obj).docMigrationBeans)
                && AssistUtils.equals(this.tableMigrationBeans, ((MigrationBIResourceBean) obj).tableMigrationBeans)
                && AssistUtils.equals(this.relationMigrationBeans, ((MigrationBIResourceBean) obj).relationMigrationBeans)
                && AssistUtils.equals(this.userIdNameMap, ((MigrationBIResourceBean) obj).userIdNameMap)
                && AssistUtils.equals(this.subjectMeasureList, ((MigrationBIResourceBean) obj).subjectMeasureList)
                && AssistUtils.equals(this.publishRecords, ((MigrationBIResourceBean) obj).publishRecords);
    }

    /**
     * Uses the same ten fields as equals, which keeps the two methods aligned. Keep both field
     * lists in step when editing either.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(packMigrationBeans, subjectMigrationBeans, reportMigrationBeans
                , widgetMigrationBeans, docMigrationBeans, tableMigrationBeans, relationMigrationBeans, userIdNameMap, subjectMeasureList, publishRecords);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The widget list is set before the report list, which differs from the field order. This has
     * no effect, since each setter touches only its own field.
     */
    @Override
    public MigrationBIResourceBean clone() {
        MigrationBIResourceBean biResourceBean = new MigrationBIResourceBean();
        biResourceBean.setPackMigrationBeans(BeanCloneUtils.cloneBeans(packMigrationBeans));
        biResourceBean.setSubjectMigrationBeans(BeanCloneUtils.cloneBeans(subjectMigrationBeans));
        biResourceBean.setWidgetMigrationBeans(BeanCloneUtils.cloneBeans(widgetMigrationBeans));
        biResourceBean.setReportMigrationBeans(BeanCloneUtils.cloneBeans(reportMigrationBeans));
        biResourceBean.setDocMigrationBeans(BeanCloneUtils.cloneBeans(docMigrationBeans));
        biResourceBean.setTableMigrationBeans(BeanCloneUtils.cloneBeans(tableMigrationBeans));
        biResourceBean.setRelationMigrationBeans(BeanCloneUtils.cloneBeans(relationMigrationBeans));
        // The user id to name map holds only strings, so it goes through the plain clone helper.
        // The other fields go through cloneBeans, which is given lists of Bean elements.
        biResourceBean.setUserIdNameMap(BeanCloneUtils.clone(userIdNameMap));
        biResourceBean.setSubjectMeasureList(BeanCloneUtils.cloneBeans(subjectMeasureList));
        biResourceBean.setPublishRecords(BeanCloneUtils.cloneBeans(publishRecords));
        return biResourceBean;
    }
}
