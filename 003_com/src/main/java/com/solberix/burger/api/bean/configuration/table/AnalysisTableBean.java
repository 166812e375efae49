/*
 * Describes a business table built on a source table and reports type code 4. On top of that it
 * carries sharing flags, a preview limit, operator ids and groups, a source version and a
 * result-to-name map. It inherits the common fields from AbstractBusinessTableBean and extends
 * equals, hashCode and clone over its own thirteen fields, chaining to the parent for the shared
 * ones. Because BusinessTableBean names it as the default implementation, Jackson reads JSON that
 * has no type property into this class.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.bean.configuration.table.source.SourceVersionBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.List;

public class AnalysisTableBean extends AbstractBusinessTableBean {
    private boolean inheritPermissionAndRelation;
    private ValidStatusBean validStatus;
    private int extractDataSetting; //0 继承父表配置 1 按照我的配置
    /**
     * Serialized under the key previewCalLimit rather than limitType, and starts at 1 when never
     * set.
     */
    @JsonProperty("previewCalLimit")
    private int limitType = 1;
    /**
     * Starts as an empty string, not null, so getShareBy returns non-null until it is set to null.
     */
    private String shareBy = "";
    private boolean shared;
    private boolean shareToMe;


    /**
     * A LinkedHashMap, so iteration follows insertion order; it starts empty rather than null
     * until replaced.
     */
    private LinkedHashMap<String, String> resultToIdentifyNameMap = new LinkedHashMap<>();

    private List<String> operatorIds;

    //父表
    private BusinessTableBean sourceTable;
    private SourceVersionBean sourceVersion;
    private List<OperatorGroupBean> operatorGroups;
    private boolean changeSourceExcel;//链接源表之后，源表的excel数据有没有改变过

    public int getExtractDataSetting() {
        return extractDataSetting;
    }

    public void setExtractDataSetting(int extractDataSetting) {
        this.extractDataSetting = extractDataSetting;
    }

    @Override
    public int getType() {
        // Fixed type code 4, which BusinessTableBeanTypeIdResolver writes as the JSON type id "4".
        return 4;
    }

    public boolean isInheritPermissionAndRelation() {
        return inheritPermissionAndRelation;
    }

    public void setInheritPermissionAndRelation(boolean inheritPermissionAndRelation) {
        this.inheritPermissionAndRelation = inheritPermissionAndRelation;
    }

    public ValidStatusBean getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(ValidStatusBean validStatus) {
        this.validStatus = validStatus;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public String getShareBy() {
        return shareBy;
    }

    public void setShareBy(String shareBy) {
        this.shareBy = shareBy;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isShareToMe() {
        return shareToMe;
    }

    public void setShareToMe(boolean shareToMe) {
        this.shareToMe = shareToMe;
    }

    public LinkedHashMap<String, String> getResultToIdentifyNameMap() {
        return resultToIdentifyNameMap;
    }

    public void setResultToIdentifyNameMap(LinkedHashMap<String, String> resultToIdentifyNameMap) {
        this.resultToIdentifyNameMap = resultToIdentifyNameMap;
    }

    public List<String> getOperatorIds() {
        return operatorIds;
    }

    public void setOperatorIds(List<String> operatorIds) {
        this.operatorIds = operatorIds;
    }

    public BusinessTableBean getSourceTable() {
        return sourceTable;
    }

    public void setSourceTable(BusinessTableBean sourceTable) {
        this.sourceTable = sourceTable;
    }

    public SourceVersionBean getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(SourceVersionBean sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public List<OperatorGroupBean> getOperatorGroups() {
        return operatorGroups;
    }

    public void setOperatorGroups(List<OperatorGroupBean> operatorGroups) {
        this.operatorGroups = operatorGroups;
    }

    public boolean isChangeSourceExcel() {
        return changeSourceExcel;
    }

    public void setChangeSourceExcel(boolean changeSourceExcel) {
        this.changeSourceExcel = changeSourceExcel;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields compare with == and object fields through AssistUtils.equals, except
        // validStatus, which is compared by identity; super.equals covers the fifteen inherited
        // fields.
        return (o instanceof AnalysisTableBean)
                && super.equals(o)
                && this.inheritPermissionAndRelation == ((AnalysisTableBean) o).inheritPermissionAndRelation
                && this.extractDataSetting == ((AnalysisTableBean) o).extractDataSetting
                && this.limitType == ((AnalysisTableBean) o).limitType
                && this.shared == ((AnalysisTableBean) o).shared
                && this.shareToMe == ((AnalysisTableBean) o).shareToMe
                && this.changeSourceExcel == ((AnalysisTableBean) o).changeSourceExcel
                && this.validStatus == ((AnalysisTableBean) o).validStatus
                && AssistUtils.equals(this.shareBy, ((AnalysisTableBean) o).shareBy)
                && AssistUtils.equals(this.resultToIdentifyNameMap, ((AnalysisTableBean) o).resultToIdentifyNameMap)
                && AssistUtils.equals(this.operatorIds, ((AnalysisTableBean) o).operatorIds)
                && AssistUtils.equals(this.sourceTable, ((AnalysisTableBean) o).sourceTable)
                && AssistUtils.equals(this.sourceVersion, ((AnalysisTableBean) o).sourceVersion)
                && AssistUtils.equals(this.operatorGroups, ((AnalysisTableBean) o).operatorGroups);
    }

    @Override
    public int hashCode() {
        // Folds the parent hash in as the first value, followed by all thirteen fields of this
        // class.
        return AssistUtils.hashCode(super.hashCode(), inheritPermissionAndRelation, validStatus,
                extractDataSetting, limitType, shareBy, shared, shareToMe, resultToIdentifyNameMap, operatorIds,
                sourceTable, sourceVersion, operatorGroups, changeSourceExcel);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AnalysisTableBean clone() {
        // cloneValueTo fills the inherited fields first; the lines after it set only this class's
        // fields.
        AnalysisTableBean bean = new AnalysisTableBean();
        this.cloneValueTo(bean);
        bean.setLimitType(limitType);
        bean.setInheritPermissionAndRelation(inheritPermissionAndRelation);
        // validStatus and operatorIds are assigned by reference, so the clone shares those objects
        // with the original and a change through either shows in both. This also keeps the
        // identity check on validStatus true between a bean and its clone.
        bean.setValidStatus(validStatus);
        bean.setExtractDataSetting(extractDataSetting);
        bean.setShared(shared);
        bean.setShareBy(shareBy);
        bean.setShareToMe(shareToMe);
        // The map, source table, source version and operator groups are passed through
        // BeanCloneUtils instead of being assigned directly.
        bean.setResultToIdentifyNameMap(BeanCloneUtils.clone(resultToIdentifyNameMap));
        bean.setOperatorIds(operatorIds);
        bean.setSourceTable(BeanCloneUtils.cloneBean(sourceTable));
        bean.setSourceVersion(BeanCloneUtils.cloneBean(sourceVersion));
        bean.setOperatorGroups(BeanCloneUtils.cloneBeans(operatorGroups));
        bean.setChangeSourceExcel(changeSourceExcel);
        return bean;
    }
}
