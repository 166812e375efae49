/*
 * Bundles a table's update logs, its space information and an engine type code into one response,
 * with the Jackson keys "update", "space" and "engineType". create stores the given list and space
 * bean by reference, so later changes the caller makes show through this bean, while clone routes
 * both through BeanCloneUtils. equals and hashCode cover the same three fields, and any new field
 * belongs in both and in clone.
 */
package com.solberix.burger.api.response.configuration.update;

import com.solberix.burger.api.bean.configuration.update.SpaceResultBean;
import com.solberix.burger.api.bean.configuration.update.setting.TableLastTimeResultBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TableUpdateLableResponseBean implements Bean {

    @JsonProperty("update")
    private List<TableLastTimeResultBean> updateLogs;
    @JsonProperty("space")
    private SpaceResultBean tableSpaceInfo;
    /**
     * engineType is a bare int whose meaning is set outside this class; it is compared and copied
     * as a plain value.
     */
    @JsonProperty("engineType")
    private int engineType;

    /**
     * Stores the references without copying them, so a null list or a null space bean stays null
     * here.
     */
    public static TableUpdateLableResponseBean create(int engineType, SpaceResultBean tableSpaceInfo, List<TableLastTimeResultBean> updateLogs) {
        TableUpdateLableResponseBean clone = new TableUpdateLableResponseBean();
        clone.setEngineType(engineType);
        clone.setTableSpaceInfo(tableSpaceInfo);
        clone.setUpdateLogs(updateLogs);
        return clone;
    }

    public List<TableLastTimeResultBean> getUpdateLogs() {
        return updateLogs;
    }

    public void setUpdateLogs(List<TableLastTimeResultBean> updateLogs) {
        this.updateLogs = updateLogs;
    }

    public SpaceResultBean getTableSpaceInfo() {
        return tableSpaceInfo;
    }

    public void setTableSpaceInfo(SpaceResultBean tableSpaceInfo) {
        this.tableSpaceInfo = tableSpaceInfo;
    }

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof TableUpdateLableResponseBean &&
                AssistUtils.equals(this.engineType, ((TableUpdateLableResponseBean) o).engineType) &&
                AssistUtils.equals(this.updateLogs, ((TableUpdateLableResponseBean) o).updateLogs) &&
                AssistUtils.equals(this.tableSpaceInfo, ((TableUpdateLableResponseBean) o).tableSpaceInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(updateLogs, tableSpaceInfo, engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * engineType is copied directly as a primitive. The space bean and the log list go through
     * BeanCloneUtils, using the single-bean variant for the first and the collection variant for
     * the second.
     */
    @Override
    public TableUpdateLableResponseBean clone() {
        TableUpdateLableResponseBean clone = new TableUpdateLableResponseBean();
        clone.setEngineType(this.engineType);
        clone.setTableSpaceInfo(BeanCloneUtils.cloneBean(tableSpaceInfo));
        clone.setUpdateLogs(BeanCloneUtils.cloneBeans(this.updateLogs));
        return clone;
    }
}
