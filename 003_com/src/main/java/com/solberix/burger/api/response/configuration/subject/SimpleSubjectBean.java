/*
 * Carries a summary of a subject for responses. It holds identity and name strings, a creator, an
 * init time and used space, three flags, a position, three item counts, parent and fork ids, and
 * three string lists for custom ordering and hiding. It takes part in Editable through isEditable
 * and setEditable, backed by the editable field. It is built by the implicit no-argument
 * constructor and filled through setters that store values with no checks. equals, hashCode and
 * clone each cover all seventeen fields, so a new field has to be added to all three.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.burger.api.bean.property.Editable;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SimpleSubjectBean implements Bean, Editable {

    private String id;
    private String name;
    private String createBy;
    /**
     * A long whose unit is not fixed here. It stays 0 until setInitTime is called.
     */
    private long initTime;
    /**
     * Starts at 0. In equals it is compared through AssistUtils.equals, not ==, unlike every other
     * primitive field in this class.
     */
    private double usedSpace = 0;
    /**
     * A new bean starts editable, so a caller has to call setEditable(false) to mark it otherwise.
     * clone carries the flag over as it is.
     */
    private boolean editable = true;
    private boolean coopAnalysis = false;  //主题协同分析状态
    /**
     * Starts false, like coopAnalysis above it. Both are plain flags that change only through
     * their setters.
     */
    private boolean creatorAuth = false;
    private String position;
    /**
     * Three counts, each 0 until set. Nothing here checks that they are non-negative or that
     * itemCount agrees with the report and doc counts.
     */
    private int itemCount;
    private int reportItemCount;
    private int docItemCount;
    private String parentId;
    private String forkId;
    /**
     * These three lists may be null. The setters keep the caller's list itself, while clone passes
     * each list through BeanCloneUtils.clone.
     */
    private List<String> customOrder;
    private List<String> tableCustomOrder;
    private List<String> customHide;

    @Override
    public boolean equals(Object obj) {
        // The primitive fields come first, compared with ==, so a mismatch on a cheap field ends
        // the test before any strings or lists are compared through AssistUtils.equals.
        return obj instanceof SimpleSubjectBean &&
                initTime == ((SimpleSubjectBean) obj).initTime &&
                AssistUtils.equals(usedSpace, ((SimpleSubjectBean) obj).usedSpace) &&
                editable == ((SimpleSubjectBean) obj).editable &&
                coopAnalysis == ((SimpleSubjectBean) obj).coopAnalysis &&
                creatorAuth == ((SimpleSubjectBean) obj).creatorAuth &&
                itemCount == ((SimpleSubjectBean) obj).itemCount &&
                reportItemCount == ((SimpleSubjectBean) obj).reportItemCount &&
                docItemCount == ((SimpleSubjectBean) obj).docItemCount &&
                AssistUtils.equals(id, ((SimpleSubjectBean) obj).id) &&
                AssistUtils.equals(name, ((SimpleSubjectBean) obj).name) &&
                AssistUtils.equals(createBy, ((SimpleSubjectBean) obj).createBy) &&
                AssistUtils.equals(position, ((SimpleSubjectBean) obj).position) &&
                AssistUtils.equals(parentId, ((SimpleSubjectBean) obj).parentId) &&
                AssistUtils.equals(customOrder, ((SimpleSubjectBean) obj).customOrder) &&
                AssistUtils.equals(tableCustomOrder, ((SimpleSubjectBean) obj).tableCustomOrder) &&
                AssistUtils.equals(customHide, ((SimpleSubjectBean) obj).customHide) &&
                AssistUtils.equals(forkId, ((SimpleSubjectBean) obj).forkId);
    }

    @Override
    public int hashCode() {
        // Lists the same seventeen fields that equals compares, which keeps the hash consistent
        // with equality. The order here differs from equals, but that does not affect the result.
        return AssistUtils.hashCode(id, name, createBy, initTime, usedSpace, editable,
                coopAnalysis, creatorAuth, position, itemCount, reportItemCount, docItemCount,
                parentId, customOrder, tableCustomOrder, customHide, forkId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleSubjectBean clone() {
        // Strings and primitives are assigned directly, which is enough because strings cannot
        // change. Only the three mutable lists are passed through BeanCloneUtils.clone.
        SimpleSubjectBean simpleSubjectBean = new SimpleSubjectBean();
        simpleSubjectBean.setId(this.id);
        simpleSubjectBean.setName(this.name);
        simpleSubjectBean.setCreateBy(this.createBy);
        simpleSubjectBean.setInitTime(this.initTime);
        simpleSubjectBean.setUsedSpace(this.usedSpace);
        simpleSubjectBean.setEditable(this.editable);
        simpleSubjectBean.setCoopAnalysis(this.coopAnalysis);
        simpleSubjectBean.setCreatorAuth(this.creatorAuth);
        simpleSubjectBean.setPosition(this.position);
        simpleSubjectBean.setItemCount(this.itemCount);
        simpleSubjectBean.setReportItemCount(this.reportItemCount);
        simpleSubjectBean.setDocItemCount(this.docItemCount);
        simpleSubjectBean.setParentId(this.parentId);
        simpleSubjectBean.setForkId(this.forkId);
        simpleSubjectBean.setCustomOrder(BeanCloneUtils.clone(this.customOrder));
        simpleSubjectBean.setTableCustomOrder(BeanCloneUtils.clone(this.tableCustomOrder));
        simpleSubjectBean.setCustomHide(BeanCloneUtils.clone(this.customHide));
        return simpleSubjectBean;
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

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public double getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(double usedSpace) {
        this.usedSpace = usedSpace;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Satisfies Editable by returning the field, which starts true for a new bean.
     */
    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getReportItemCount() {
        return reportItemCount;
    }

    public void setReportItemCount(int reportItemCount) {
        this.reportItemCount = reportItemCount;
    }

    public int getDocItemCount() {
        return docItemCount;
    }

    public void setDocItemCount(int docItemCount) {
        this.docItemCount = docItemCount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getForkId() {
        return forkId;
    }

    public void setForkId(String forkId) {
        this.forkId = forkId;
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

    public List<String> getCustomHide() {
        return customHide;
    }

    public void setCustomHide(List<String> customHide) {
        this.customHide = customHide;
    }
}
