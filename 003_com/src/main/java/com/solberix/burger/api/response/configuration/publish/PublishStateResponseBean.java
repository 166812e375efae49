/*
 * Holds one publish-state record as a mutable bean. It carries an apply id and apply time,
 * display, department-post and role names, an item's id, type and shown name, a publish status
 * code, a consanguinity level with an over-limit flag, an engine type and a publish task id.
 * Callers fill it through its setters. equals, hashCode and clone each cover the same thirteen
 * fields, so a field added here must be added to all three or a clone will stop comparing equal to
 * its source.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PublishStateResponseBean implements Bean {
    private String applyId;
    private int itemType;
    private long applyTime;
    private String displayName;
    private String depPostNames;
    private String roleNames;
    private String itemId;
    private String itemShowName;
    /**
     * Status and level are plain ints with no range check: any value a setter receives is kept and
     * compared exactly as given.
     */
    private int publishStatus;
    private int consanguinityLevel;
    /**
     * The flag is stored on its own and is not computed from consanguinityLevel, so the two can
     * hold any combination a caller sets.
     */
    private boolean consanguinityOverLimit;
    private String engineType;
    private String publishTaskId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDepPostNames() {
        return depPostNames;
    }

    public void setDepPostNames(String depPostNames) {
        this.depPostNames = depPostNames;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemShowName() {
        return itemShowName;
    }

    public void setItemShowName(String itemShowName) {
        this.itemShowName = itemShowName;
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

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    @Override
    public boolean equals(Object o) {
        // The five primitive fields are tested first, so two beans whose itemType differs (1
        // against 2, say) return false before any String is compared. A null argument fails the
        // instanceof test and also returns false.
        return o instanceof PublishStateResponseBean
                && AssistUtils.equals(this.itemType, ((PublishStateResponseBean) o).itemType)
                && AssistUtils.equals(this.applyTime, ((PublishStateResponseBean) o).applyTime)
                && AssistUtils.equals(this.publishStatus, ((PublishStateResponseBean) o).publishStatus)
                && AssistUtils.equals(this.consanguinityLevel, ((PublishStateResponseBean) o).consanguinityLevel)
                && AssistUtils.equals(this.consanguinityOverLimit, ((PublishStateResponseBean) o).consanguinityOverLimit)
                && AssistUtils.equals(this.applyId, ((PublishStateResponseBean) o).applyId)
                && AssistUtils.equals(this.displayName, ((PublishStateResponseBean) o).displayName)
                && AssistUtils.equals(this.depPostNames, ((PublishStateResponseBean) o).depPostNames)
                && AssistUtils.equals(this.roleNames, ((PublishStateResponseBean) o).roleNames)
                && AssistUtils.equals(this.itemId, ((PublishStateResponseBean) o).itemId)
                && AssistUtils.equals(this.itemShowName, ((PublishStateResponseBean) o).itemShowName)
                && AssistUtils.equals(this.engineType, ((PublishStateResponseBean) o).engineType)
                && AssistUtils.equals(this.publishTaskId, ((PublishStateResponseBean) o).publishTaskId);
    }

    @Override
    public int hashCode() {
        // The array lists the same thirteen fields that equals compares, which keeps equal beans
        // hashing alike. The int, long and boolean fields are autoboxed to fit into the Object
        // array.
        return AssistUtils.hashCode(new Object[]{applyId, itemType, applyTime, displayName, depPostNames, roleNames, itemId,
                itemShowName, publishStatus, consanguinityLevel, consanguinityOverLimit, engineType, publishTaskId});
    }

    @Override
    public PublishStateResponseBean clone() {
        // Builds the copy through the setters, one independent field per call, so the order of the
        // calls has no effect. Strings are immutable, so sharing them with the source cannot
        // couple the two beans.
        PublishStateResponseBean bean = new PublishStateResponseBean();
        bean.setApplyId(applyId);
        bean.setItemType(itemType);
        bean.setApplyTime(applyTime);
        bean.setDisplayName(displayName);
        bean.setRoleNames(roleNames);
        bean.setDepPostNames(depPostNames);
        bean.setItemId(itemId);
        bean.setItemShowName(itemShowName);
        bean.setPublishStatus(publishStatus);
        bean.setConsanguinityLevel(consanguinityLevel);
        bean.setConsanguinityOverLimit(consanguinityOverLimit);
        bean.setEngineType(engineType);
        bean.setPublishTaskId(publishTaskId);
        return bean;
    }

    @Override
    public String toString() {
        // The text form comes entirely from AssistUtils applied to this bean.
        return AssistUtils.toString(this);
    }
}
