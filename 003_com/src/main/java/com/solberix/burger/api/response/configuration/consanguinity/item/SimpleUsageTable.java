/*
 * Mutable data holder for a table entry with no nested items: strings, timestamps, boolean flags
 * and several int codes whose values this class never interprets or range-checks. equals, hashCode
 * and clone each cover all seventeen fields. Every field is a String or a primitive, so a clone
 * shares no mutable state with its source.
 */
package com.solberix.burger.api.response.configuration.consanguinity.item;

import com.fr.stable.AssistUtils;

public class SimpleUsageTable implements SimpleUsageBean {
    private String name;
    /**
     * Held as a raw int; the setter accepts any value, and equals compares it exactly. The same
     * applies to status, moduleType, extractDataSetting, publishStatus and consanguinityLevel.
     */
    private int    type;
    private String createBy;
    private long   createTime;
    private String position;
    /**
     * 默认为false
     */
    private boolean available;
    /**
     * Carries no documented default, unlike available, but as a boolean field it likewise starts
     * as false.
     */
    private boolean manageable;
    private String  transferName;
    private int status;
    private int moduleType;

    private String parentId;
    private String engineType;
    private long   lastUpdateTime;
    private int  extractDataSetting;
    private int publishStatus;
    private int consanguinityLevel;
    /**
     * Stored independently of consanguinityLevel; setting either one does not change the other,
     * and nothing here checks that they agree.
     */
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

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isManageable() {
        return manageable;
    }

    public void setManageable(boolean manageable) {
        this.manageable = manageable;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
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

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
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

    /**
     * Runs the eleven primitive comparisons first and the six string comparisons after, stopping
     * at the first mismatch. Null or any other type fails the instanceof test and returns false.
     * Example: two tables equal in everything except consanguinityOverLimit, true versus false,
     * are unequal.
     */
    public boolean equals(Object o) {

        return (o instanceof SimpleUsageTable) &&
                AssistUtils.equals(this.type,((SimpleUsageTable) o).type) &&
                AssistUtils.equals(this.createTime,((SimpleUsageTable) o).createTime) &&
                AssistUtils.equals(this.available,((SimpleUsageTable) o).available) &&
                AssistUtils.equals(this.manageable,((SimpleUsageTable) o).manageable) &&
                AssistUtils.equals(this.status,((SimpleUsageTable) o).status) &&
                AssistUtils.equals(this.moduleType,((SimpleUsageTable) o).moduleType) &&
                AssistUtils.equals(this.lastUpdateTime,((SimpleUsageTable) o).lastUpdateTime) &&
                AssistUtils.equals(this.extractDataSetting,((SimpleUsageTable) o).extractDataSetting) &&
                AssistUtils.equals(this.publishStatus,((SimpleUsageTable) o).publishStatus) &&
                AssistUtils.equals(this.consanguinityLevel,((SimpleUsageTable) o).consanguinityLevel) &&
                AssistUtils.equals(this.consanguinityOverLimit,((SimpleUsageTable) o).consanguinityOverLimit) &&
                AssistUtils.equals(this.name,((SimpleUsageTable) o).name) &&
                AssistUtils.equals(this.createBy,((SimpleUsageTable) o).createBy) &&
                AssistUtils.equals(this.position,((SimpleUsageTable) o).position) &&
                AssistUtils.equals(this.transferName,((SimpleUsageTable) o).transferName) &&
                AssistUtils.equals(this.parentId,((SimpleUsageTable) o).parentId) &&
                AssistUtils.equals(this.engineType,((SimpleUsageTable) o).engineType);
    }

    /**
     * Covers exactly the seventeen fields that equals compares, so equal tables get equal hashes.
     * Mutating any field while the table is in a HashSet, or is a HashMap key, changes its hash.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                name,
                type,
                createBy,
                createTime,
                position,
                available,
                manageable,
                transferName,
                status,
                moduleType,
                parentId,
                engineType,
                lastUpdateTime,
                extractDataSetting,
                publishStatus,
                consanguinityLevel,
                consanguinityOverLimit
        );
    }

    /**
     * Delegates with the whole instance rather than with a field list.
     */
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies all seventeen fields into a fresh instance one setter at a time, without super.clone.
     * Example: if the original has consanguinityLevel 3 and the copy is then set to 5, the
     * original still reads 3. Likewise, setName on the copy leaves the original's name untouched,
     * because strings are immutable and only references are copied. A new field must be added here
     * as well as to equals and hashCode.
     */
    @Override
    public SimpleUsageTable clone(){
        SimpleUsageTable bean = new SimpleUsageTable();
        bean.setType(type);
        bean.setAvailable(available);
        bean.setStatus(status);
        bean.setName(name);
        bean.setCreateBy(createBy);
        bean.setPosition(position);
        bean.setTransferName(transferName);
        bean.setCreateTime(createTime);
        bean.setManageable(manageable);
        bean.setParentId(parentId);
        bean.setModuleType(moduleType);
        bean.setEngineType(engineType);
        bean.setLastUpdateTime(lastUpdateTime);
        bean.setExtractDataSetting(extractDataSetting);
        bean.setPublishStatus(publishStatus);
        bean.setConsanguinityLevel(consanguinityLevel);
        bean.setConsanguinityOverLimit(consanguinityOverLimit);
        return bean;
    }
}
