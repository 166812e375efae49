/*
 * Holds one subject's view for a response: its name, three permission-style flags, four nested
 * collection beans, three string lists for ordering and hiding, and parent and fork ids. All
 * thirteen fields take part in equals, hashCode and clone. A field added later must go into all
 * three, or copies and hashed lookups will disagree with equality. Plain fields are copied as they
 * are, while nested beans and lists are passed through BeanCloneUtils before being set on the
 * copy.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.burger.api.response.configuration.doc.DocCollectionResponseBean;
import com.solberix.burger.api.response.configuration.report.ReportCollectionResponseBean;
import com.solberix.burger.api.response.configuration.report.WidgetCollectionResponseBean;
import com.solberix.burger.api.response.configuration.table.TableCollectionResponseBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectItemResponseBean implements Bean {

    private String name;
    private boolean editable;
    private boolean coopAnalysis;
    private boolean creatorAuth;

    private TableCollectionResponseBean tables;
    private ReportCollectionResponseBean reports;
    private DocCollectionResponseBean docs;
    private WidgetCollectionResponseBean widgets;

    /**
     * customOrder and tableCustomOrder are two independent lists, each compared, hashed and cloned
     * on its own, so updating one never touches the other.
     */
    private List<String> customOrder;
    private List<String> tableCustomOrder;

    private List<String> customHide;
    private String parentId;
    private String forkId;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCoopAnalysis() {
        return coopAnalysis;
    }

    public void setCoopAnalysis(boolean coopAnalysis) {
        this.coopAnalysis = coopAnalysis;
    }

    public boolean isCreatorAuth() {
        return creatorAuth;
    }

    public void setCreatorAuth(boolean creatorAuth) {
        this.creatorAuth = creatorAuth;
    }

    public TableCollectionResponseBean getTables() {
        return tables;
    }

    public void setTables(TableCollectionResponseBean tables) {
        this.tables = tables;
    }

    public ReportCollectionResponseBean getReports() {
        return reports;
    }

    public void setReports(ReportCollectionResponseBean reports) {
        this.reports = reports;
    }

    public WidgetCollectionResponseBean getWidgets() {
        return widgets;
    }

    public void setWidgets(WidgetCollectionResponseBean widgets) {
        this.widgets = widgets;
    }

    public List<String> getCustomOrder() {
        return customOrder;
    }

    public void setCustomOrder(List<String> customOrder) {
        this.customOrder = customOrder;
    }

    public List<String> getTableCustomOrder() {
        return tableCustomOrder;
    }

    public void setTableCustomOrder(List<String> tableCustomOrder) {
        this.tableCustomOrder = tableCustomOrder;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getCustomHide() {
        return customHide;
    }

    public void setCustomHide(List<String> customHide) {
        this.customHide = customHide;
    }

    public DocCollectionResponseBean getDocs() {
        return docs;
    }

    public void setDocs(DocCollectionResponseBean docs) {
        this.docs = docs;
    }

    public String getForkId() {
        return forkId;
    }

    public void setForkId(String forkId) {
        this.forkId = forkId;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null or any other type because instanceof fails first, so the casts
        // that follow never throw. The three boolean flags are checked before the name, the nested
        // beans and the lists, and the && chain stops at the first mismatch.
        return obj instanceof SubjectItemResponseBean &&
               AssistUtils.equals(editable,((SubjectItemResponseBean)obj).editable) &&
               AssistUtils.equals(coopAnalysis, ((SubjectItemResponseBean)obj).coopAnalysis) &&
               AssistUtils.equals(creatorAuth, ((SubjectItemResponseBean)obj).creatorAuth) &&
               AssistUtils.equals(name, ((SubjectItemResponseBean)obj).name) &&
               AssistUtils.equals(tables, ((SubjectItemResponseBean)obj).tables) &&
               AssistUtils.equals(reports, ((SubjectItemResponseBean)obj).reports) &&
               AssistUtils.equals(docs, ((SubjectItemResponseBean)obj).docs) &&
               AssistUtils.equals(widgets, ((SubjectItemResponseBean)obj).widgets) &&
               AssistUtils.equals(customOrder, ((SubjectItemResponseBean)obj).customOrder) &&
               AssistUtils.equals(tableCustomOrder, ((SubjectItemResponseBean)obj).tableCustomOrder) &&
               AssistUtils.equals(customHide, ((SubjectItemResponseBean)obj).customHide) &&
               AssistUtils.equals(forkId, ((SubjectItemResponseBean)obj).forkId) &&
               AssistUtils.equals(parentId, ((SubjectItemResponseBean)obj).parentId);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, which keeps equal beans hashing
        // alike. The order here differs from equals, but only the set of fields has to match.
        return AssistUtils.hashCode(name, editable, coopAnalysis, creatorAuth, tables,
                reports, docs, widgets, customOrder, tableCustomOrder, customHide, parentId,
                forkId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectItemResponseBean clone() {
        // Booleans are copied by value and the strings are shared because they are immutable. The
        // four nested beans go through BeanCloneUtils.cloneBean and the three string lists through
        // BeanCloneUtils.clone rather than being assigned as they are.
        SubjectItemResponseBean cloned = new SubjectItemResponseBean();
        cloned.setName(name);
        cloned.setEditable(editable);
        cloned.setCoopAnalysis(coopAnalysis);
        cloned.setCreatorAuth(creatorAuth);
        cloned.setTables(BeanCloneUtils.cloneBean(tables));
        cloned.setReports(BeanCloneUtils.cloneBean(reports));
        cloned.setDocs(BeanCloneUtils.cloneBean(docs));
        cloned.setWidgets(BeanCloneUtils.cloneBean(widgets));
        cloned.setCustomOrder(BeanCloneUtils.clone(customOrder));
        cloned.setTableCustomOrder(BeanCloneUtils.clone(tableCustomOrder));
        cloned.setParentId(parentId);
        cloned.setCustomHide(BeanCloneUtils.clone(customHide));
        cloned.setForkId(forkId);
        return cloned;
    }
}
