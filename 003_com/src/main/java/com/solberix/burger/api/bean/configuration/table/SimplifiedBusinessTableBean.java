/*
 * Holds the descriptive settings of one business table as a flat set of fields that Jackson reads
 * and writes through the getters and setters, and gives the object value semantics. Unknown JSON
 * properties are skipped on read, so a payload with extra keys still loads into this type. equals,
 * hashCode and clone all cover the same 29 fields. A field added later must be added to all three,
 * or two tables that differ only in it will compare equal and its value will be dropped on copy.
 * Setters store values as given, and no method checks one field against another.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.response.configuration.table.ItemExtraInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * 简化版本
 * 1. tableId 没有
 * 2. dataManagerSetting没有
 * 3. columnFieldsSetting 没有
 * 4. sourceBeans 没有
 * 5. sources 没有
 * 6. lastUpdateTime 没有
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimplifiedBusinessTableBean implements Bean{

    /**
     * Part of equality like every other field, so two beans with the same name but any other
     * differing value are not equal.
     */
    private String name;
    private String transferName;

    /**
     * Numeric code stored with no range check. It stays 0 when the JSON omits it, and equals
     * compares it by exact value.
     */
    private int type;
    private String createBy;
    /**
     * A primitive long, so a missing JSON value leaves 0 rather than null. equals treats two beans
     * whose times differ by even 1 as different.
     */
    private long initTime;
    /**
     * Written to JSON even when null, so readers always find the comment key. The other fields
     * follow whatever inclusion rule the mapper is set to.
     */
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private String comment;
    /**
     * Enum constant or null. clone hands the same constant to the copy, which is enough because
     * each enum value has exactly one instance.
     */
    private ValidStatusBean validStatus;
    /**
     * The annotation fixes the JSON key to engineType, so renaming this field does not change the
     * wire name.
     */
    @JsonProperty("engineType")
    private String engineType;
    private String parentId;
    private boolean editable;
    /**
     * Stored separately from editable. No code here makes one follow the other, so a bean can be
     * sqlEditable while not editable.
     */
    private boolean sqlEditable;
    private String position;
    private int publishStatus;
    /**
     * The explicit false equals the Java default for a boolean, so a payload without this key
     * leaves it false.
     */
    private boolean coopAnalysis = false;
    private boolean creatorAuth = false;
    private String dbTableName;
    private String connectionName;
    private int moduleType;
    /**
     * Numeric setting with no validation. Any int the JSON carries is kept and takes part in
     * equality.
     */
    private int extractDataSetting;
    private boolean inherit;
    private boolean belongAnalysis;
    /**
     * The setter keeps the given bean itself and the getter returns it as is, so callers share
     * that object. Only clone makes a separate copy of it.
     */
    private ItemExtraInfoBean extraInfo;
    private long configUpdateTime;
    private int activeType;
    /**
     * Plain int code that this class gives no range or meaning.
     */
    private int updateMode;
    //关联
    private int consanguinityLevel;
    /**
     * Kept next to the level above, but nothing in this class ties the two together, so a caller
     * may set one without the other.
     */
    private boolean consanguinityOverLimit;
    //是否可以切换实时
    private boolean canSwitchRealtime;

    private int dbMode;

    public String getName() {
        return name;
    }

    /**
     * Stores the value as given, including null or an empty string, with no trimming or checks.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ValidStatusBean getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(ValidStatusBean validStatus) {
        this.validStatus = validStatus;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isSqlEditable() {
        return sqlEditable;
    }

    public void setSqlEditable(boolean sqlEditable) {
        this.sqlEditable = sqlEditable;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getExtractDataSetting() {
        return extractDataSetting;
    }

    public void setExtractDataSetting(int extractDataSetting) {
        this.extractDataSetting = extractDataSetting;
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

    public boolean isInherit() {
        return inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public boolean isBelongAnalysis() {
        return belongAnalysis;
    }

    public void setBelongAnalysis(boolean belongAnalysis) {
        this.belongAnalysis = belongAnalysis;
    }

    public ItemExtraInfoBean getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ItemExtraInfoBean extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getConfigUpdateTime() {
        return configUpdateTime;
    }

    public void setConfigUpdateTime(long configUpdateTime) {
        this.configUpdateTime = configUpdateTime;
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

    public boolean isCanSwitchRealtime() {
        return canSwitchRealtime;
    }

    public void setCanSwitchRealtime(boolean canSwitchRealtime) {
        this.canSwitchRealtime = canSwitchRealtime;
    }

    public int getDbMode() {
        return dbMode;
    }

    public void setDbMode(int dbMode) {
        this.dbMode = dbMode;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null and for any object that is not this type, since instanceof
        // rejects both. Primitive fields are compared first and reference fields after. The &&
        // chain stops at the first mismatch, so two beans with type 1 and type 2 are rejected
        // before any string is looked at.
        return o instanceof SimplifiedBusinessTableBean &&
                AssistUtils.equals(type, ((SimplifiedBusinessTableBean) o).type) &&
                AssistUtils.equals(initTime, ((SimplifiedBusinessTableBean) o).initTime) &&
                AssistUtils.equals(editable, ((SimplifiedBusinessTableBean) o).editable) &&
                AssistUtils.equals(sqlEditable, ((SimplifiedBusinessTableBean) o).sqlEditable) &&
                AssistUtils.equals(publishStatus, ((SimplifiedBusinessTableBean) o).publishStatus) &&
                AssistUtils.equals(coopAnalysis, ((SimplifiedBusinessTableBean) o).coopAnalysis) &&
                AssistUtils.equals(creatorAuth, ((SimplifiedBusinessTableBean) o).creatorAuth) &&
                AssistUtils.equals(moduleType, ((SimplifiedBusinessTableBean) o).moduleType) &&
                AssistUtils.equals(extractDataSetting, ((SimplifiedBusinessTableBean) o).extractDataSetting) &&
                AssistUtils.equals(inherit, ((SimplifiedBusinessTableBean) o).inherit) &&
                AssistUtils.equals(belongAnalysis, ((SimplifiedBusinessTableBean) o).belongAnalysis) &&
                AssistUtils.equals(configUpdateTime, ((SimplifiedBusinessTableBean) o).configUpdateTime) &&
                AssistUtils.equals(activeType, ((SimplifiedBusinessTableBean) o).activeType) &&
                AssistUtils.equals(updateMode, ((SimplifiedBusinessTableBean) o).updateMode) &&
                AssistUtils.equals(consanguinityLevel, ((SimplifiedBusinessTableBean) o).consanguinityLevel) &&
                AssistUtils.equals(consanguinityOverLimit, ((SimplifiedBusinessTableBean) o).consanguinityOverLimit) &&
                AssistUtils.equals(name, ((SimplifiedBusinessTableBean) o).name) &&
                AssistUtils.equals(transferName, ((SimplifiedBusinessTableBean) o).transferName) &&
                AssistUtils.equals(createBy, ((SimplifiedBusinessTableBean) o).createBy) &&
                AssistUtils.equals(comment, ((SimplifiedBusinessTableBean) o).comment) &&
                AssistUtils.equals(validStatus, ((SimplifiedBusinessTableBean) o).validStatus) &&
                AssistUtils.equals(engineType, ((SimplifiedBusinessTableBean) o).engineType) &&
                AssistUtils.equals(parentId, ((SimplifiedBusinessTableBean) o).parentId) &&
                AssistUtils.equals(position, ((SimplifiedBusinessTableBean) o).position) &&
                AssistUtils.equals(dbTableName, ((SimplifiedBusinessTableBean) o).dbTableName) &&
                AssistUtils.equals(connectionName, ((SimplifiedBusinessTableBean) o).connectionName) &&
                AssistUtils.equals(extraInfo, ((SimplifiedBusinessTableBean) o).extraInfo) &&
                AssistUtils.equals(canSwitchRealtime, ((SimplifiedBusinessTableBean) o).canSwitchRealtime) &&
                AssistUtils.equals(dbMode, ((SimplifiedBusinessTableBean) o).dbMode);
    }
    @Override
    public int hashCode() {
        // Hashes the same 29 fields that equals compares, so beans that are equal always get the
        // same hash. The order differs from equals, which is harmless, but the set of fields must
        // stay the same.
        return AssistUtils.hashCode(name, transferName, type, createBy, initTime, comment, validStatus, engineType, parentId, editable, sqlEditable, position, publishStatus, coopAnalysis, creatorAuth, dbTableName, connectionName, moduleType, extractDataSetting, inherit, belongAnalysis, extraInfo, configUpdateTime, activeType, updateMode, consanguinityLevel, consanguinityOverLimit, canSwitchRealtime, dbMode);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimplifiedBusinessTableBean clone() {
        // Builds the copy from a fresh instance filled through the setters rather than through
        // super.clone, so the class does not rely on Cloneable. Each of the 29 fields is copied
        // one by one.
        SimplifiedBusinessTableBean simplifiedBusinessTableBean = new SimplifiedBusinessTableBean();
        simplifiedBusinessTableBean.setName(name);
        simplifiedBusinessTableBean.setTransferName(transferName);
        simplifiedBusinessTableBean.setType(type);
        simplifiedBusinessTableBean.setCreateBy(createBy);
        simplifiedBusinessTableBean.setInitTime(initTime);
        simplifiedBusinessTableBean.setComment(comment);
        simplifiedBusinessTableBean.setValidStatus(validStatus);
        simplifiedBusinessTableBean.setEngineType(engineType);
        simplifiedBusinessTableBean.setParentId(parentId);
        simplifiedBusinessTableBean.setEditable(editable);
        simplifiedBusinessTableBean.setSqlEditable(sqlEditable);
        simplifiedBusinessTableBean.setPosition(position);
        simplifiedBusinessTableBean.setPublishStatus(publishStatus);
        simplifiedBusinessTableBean.setDbTableName(dbTableName);
        simplifiedBusinessTableBean.setConnectionName(connectionName);
        simplifiedBusinessTableBean.setModuleType(moduleType);
        simplifiedBusinessTableBean.setExtractDataSetting(extractDataSetting);
        simplifiedBusinessTableBean.setCoopAnalysis(coopAnalysis);
        simplifiedBusinessTableBean.setCreatorAuth(creatorAuth);
        simplifiedBusinessTableBean.setInherit(inherit);
        simplifiedBusinessTableBean.setBelongAnalysis(belongAnalysis);
        // Copies the extra info through BeanCloneUtils.cloneBean instead of sharing it. Every
        // other field is a primitive, a String or an enum, which can be shared between original
        // and copy without one changing the other.
        simplifiedBusinessTableBean.setExtraInfo(BeanCloneUtils.cloneBean(extraInfo));
        simplifiedBusinessTableBean.setConfigUpdateTime(configUpdateTime);
        simplifiedBusinessTableBean.setActiveType(activeType);
        simplifiedBusinessTableBean.setUpdateMode(updateMode);
        simplifiedBusinessTableBean.setConsanguinityLevel(consanguinityLevel);
        simplifiedBusinessTableBean.setConsanguinityOverLimit(consanguinityOverLimit);
        simplifiedBusinessTableBean.setCanSwitchRealtime(canSwitchRealtime);
        simplifiedBusinessTableBean.setDbMode(dbMode);
        return simplifiedBusinessTableBean;
    }
}
