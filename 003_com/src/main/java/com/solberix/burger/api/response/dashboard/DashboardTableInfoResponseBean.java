/*
 * Describes one dashboard table for a response. It covers the table's names, type and parent, its
 * creator and sharing state, and its engine and extraction settings. It also holds timestamps,
 * position and module, the business fields with their labels, and a consanguinity level with an
 * over-limit flag. The bean is filled through setters and read through getters, and only
 * engineType and fieldLabels carry explicit JSON names. equals, hashCode and clone each handle all
 * twenty-one properties, so a new property must be added to all three, or beans holding different
 * values could compare equal and a clone could drop it.
 */
package com.solberix.burger.api.response.dashboard;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.field.label.FieldLabelBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DashboardTableInfoResponseBean implements Bean {

    private String name;
    private String transferName;
    private int type;
    private boolean editable;
    /**
     * A Boolean object rather than a primitive, so it stays null when no value was set, unlike
     * editable and shared, which start false.
     */
    private Boolean dataAnalysis;
    private String parentId;
    private String createBy;
    @JsonProperty("engineType")
    private String engineType;
    private List<BusinessFieldBean> fields;
    /**
     * Serialized under the key fieldsLabel, which differs from the Java field name.
     */
    @JsonProperty("fieldsLabel")
    private List<FieldLabelBean> fieldLabels;
    /**
     * Starts as an empty string rather than null, so a new bean's shareBy is non-null until
     * setShareBy is given null.
     */
    private String shareBy = "";
    private boolean shared;
    /**
     * Both times are plain long numbers that start at zero and are copied and compared as given,
     * without conversion.
     */
    private long initTime;
    private long lastUpdateTime;
    /**
     * Public, unlike the other fields, so it can be written without setExtractDataSetting; equals,
     * hashCode and clone read the field itself.
     */
    public int extractDataSetting;

    /**
     * position is a String and moduleType an int; both are stored and copied as given, without
     * checks.
     */
    private String position;
    private int moduleType;
    private int activeType;
    private int updateMode;

    /**
     * consanguinityLevel and consanguinityOverLimit are stored independently; nothing here keeps
     * the flag in step with the level.
     */
    private int consanguinityLevel;
    private boolean consanguinityOverLimit;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns the same field as getDataAnalysis further down. Both give null when no value was
     * set, so unboxing the result into a boolean would throw a NullPointerException.
     */
    public Boolean isDataAnalysis() {
        return dataAnalysis;
    }

    public void setDataAnalysis(Boolean dataAnalysis) {
        this.dataAnalysis = dataAnalysis;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public List<FieldLabelBean> getFieldLabels() {
        return fieldLabels;
    }

    public void setFieldLabels(List<FieldLabelBean> fieldLabels) {
        this.fieldLabels = fieldLabels;
    }

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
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

    /**
     * A second accessor for dataAnalysis, with the get prefix; setDataAnalysis is the single
     * setter for both accessors.
     */
    public Boolean getDataAnalysis() {
        return dataAnalysis;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getExtractDataSetting() {
        return extractDataSetting;
    }

    public void setExtractDataSetting(int extractDataSetting) {
        this.extractDataSetting = extractDataSetting;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public int getConsanguinityLevel() {
        return consanguinityLevel;
    }

    public void setConsanguinityLevel(int consanguinityLevel) {
        this.consanguinityLevel = consanguinityLevel;
    }

    public boolean isConsanguinityOverLimit() {
        return consanguinityOverLimit;
    }

    public void setConsanguinityOverLimit(boolean consanguinityOverLimit) {
        this.consanguinityOverLimit = consanguinityOverLimit;
    }

    @Override
    public boolean equals(Object o) {
        // The eleven primitive properties are compared first and the strings and lists after them,
        // so the && chain rejects mismatched primitives before reaching the list comparisons. Null
        // or a different class fails the instanceof test.
        return o instanceof DashboardTableInfoResponseBean
                && AssistUtils.equals(type, ((DashboardTableInfoResponseBean) o).type)
                && AssistUtils.equals(editable, ((DashboardTableInfoResponseBean) o).editable)
                && AssistUtils.equals(shared, ((DashboardTableInfoResponseBean) o).shared)
                && AssistUtils.equals(initTime, ((DashboardTableInfoResponseBean) o).initTime)
                && AssistUtils.equals(lastUpdateTime, ((DashboardTableInfoResponseBean) o).lastUpdateTime)
                && AssistUtils.equals(extractDataSetting, ((DashboardTableInfoResponseBean) o).extractDataSetting)
                && AssistUtils.equals(moduleType, ((DashboardTableInfoResponseBean) o).moduleType)
                && AssistUtils.equals(activeType, ((DashboardTableInfoResponseBean) o).activeType)
                && AssistUtils.equals(updateMode, ((DashboardTableInfoResponseBean) o).updateMode)
                && AssistUtils.equals(consanguinityLevel, ((DashboardTableInfoResponseBean) o).consanguinityLevel)
                && AssistUtils.equals(consanguinityOverLimit, ((DashboardTableInfoResponseBean) o).consanguinityOverLimit)
                && AssistUtils.equals(name, ((DashboardTableInfoResponseBean) o).name)
                && AssistUtils.equals(transferName, ((DashboardTableInfoResponseBean) o).transferName)
                && AssistUtils.equals(dataAnalysis, ((DashboardTableInfoResponseBean) o).dataAnalysis)
                && AssistUtils.equals(parentId, ((DashboardTableInfoResponseBean) o).parentId)
                && AssistUtils.equals(createBy, ((DashboardTableInfoResponseBean) o).createBy)
                && AssistUtils.equals(engineType, ((DashboardTableInfoResponseBean) o).engineType)
                && AssistUtils.equals(fields, ((DashboardTableInfoResponseBean) o).fields)
                && AssistUtils.equals(fieldLabels, ((DashboardTableInfoResponseBean) o).fieldLabels)
                && AssistUtils.equals(shareBy, ((DashboardTableInfoResponseBean) o).shareBy)
                && AssistUtils.equals(position, ((DashboardTableInfoResponseBean) o).position);
    }

    @Override
    public int hashCode() {
        // Takes the same twenty-one properties as equals, so equal beans get equal hash codes; the
        // order differs from equals, but that does not break the consistency.
        return AssistUtils.hashCode(name, transferName, type, editable,
                dataAnalysis, parentId, createBy, engineType,
                fields, fieldLabels, shareBy, shared,
                initTime, lastUpdateTime, extractDataSetting, position,
                moduleType, activeType, updateMode, consanguinityLevel, consanguinityOverLimit
        );
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DashboardTableInfoResponseBean clone() {
        // Built with the no-argument constructor, so shareBy first holds the empty-string default
        // and is then overwritten by setShareBy with this bean's value.
        DashboardTableInfoResponseBean bean = new DashboardTableInfoResponseBean();
        bean.setName(name);
        bean.setTransferName(transferName);
        bean.setType(type);
        bean.setEditable(editable);
        bean.setDataAnalysis(dataAnalysis);
        bean.setParentId(parentId);
        bean.setCreateBy(createBy);
        bean.setEngineType(engineType);
        // The two lists pass through BeanCloneUtils.cloneBeans; every other property is a
        // primitive, a Boolean or a String and is assigned directly.
        bean.setFields(BeanCloneUtils.cloneBeans(fields));
        bean.setFieldLabels(BeanCloneUtils.cloneBeans(fieldLabels));
        bean.setShared(shared);
        bean.setShareBy(shareBy);
        bean.setInitTime(initTime);
        bean.setLastUpdateTime(lastUpdateTime);
        bean.setExtractDataSetting(extractDataSetting);
        bean.setPosition(position);
        bean.setModuleType(moduleType);
        bean.setActiveType(activeType);
        bean.setUpdateMode(updateMode);
        bean.setConsanguinityLevel(consanguinityLevel);
        bean.setConsanguinityOverLimit(consanguinityOverLimit);
        return bean;
    }
}
