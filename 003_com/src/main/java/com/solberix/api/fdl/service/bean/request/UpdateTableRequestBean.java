/*
 * Serializable request for an update task, holding the requesting user's id, the task name, and
 * the list of FDLUpdateTableBean entries to update. Each setter returns this, so all three values
 * can be set in one chain. Nothing is validated here, and any field left unset stays null.
 */
package com.solberix.api.fdl.service.bean.request;

import com.solberix.api.fdl.common.bean.fdl.FDLUpdateTableBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class UpdateTableRequestBean implements Serializable {
    /**
     * Changing this UID makes previously serialized requests fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2416262412798669602L;
    private String userId;
    private String updateTaskName;
    private List<FDLUpdateTableBean> tables;

    public String getUserId() {
        return userId;
    }

    public UpdateTableRequestBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUpdateTaskName() {
        return updateTaskName;
    }

    public UpdateTableRequestBean setUpdateTaskName(String updateTaskName) {
        this.updateTaskName = updateTaskName;
        return this;
    }

    public List<FDLUpdateTableBean> getTables() {
        return tables;
    }

    /**
     * Stores the caller's list itself without copying it, so later edits to that list show up
     * here.
     */
    public UpdateTableRequestBean setTables(List<FDLUpdateTableBean> tables) {
        this.tables = tables;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The user id, the task name and the tables must all match. Because tables is compared as
        // a list, the same entries in a different order make the two requests unequal.
        return o instanceof UpdateTableRequestBean
                && AssistUtils.equals(this.userId, ((UpdateTableRequestBean) o).userId)
                && AssistUtils.equals(this.updateTaskName, ((UpdateTableRequestBean) o).updateTaskName)
                && AssistUtils.equals(this.tables, ((UpdateTableRequestBean) o).tables);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal requests give equal hashes.
        return AssistUtils.hashCode(userId, updateTaskName, tables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
