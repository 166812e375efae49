/*
 * Serializable request to add a table. It gathers the task's operator steps, the schema and name
 * of the new table, the package and user ids, the task's creation time, and the node's position.
 * Every setter returns this, so a caller can fill in the whole request in one chain. No check
 * happens here, so any reference left unset stays null and startTimes stays 0.
 */
package com.solberix.api.fdl.service.bean.request;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.solberix.api.fdl.common.bean.fdl.FDLNodePositionBean;
import com.solberix.api.fdl.common.bean.fdl.FDLNodeStep;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class AddTableRequestBean implements Serializable {
    /**
     * Changing this UID makes previously serialized requests fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -8103351963490907157L;
    /**
     * 任务各个操作
     */
    private List<FDLNodeStep> operators;
    /**
     * 要新增的表的schema和name
     */
    private DBTableBean table;
    private String packageId;
    private String userId;
    /**
     * 任务的创建时间
     */
    private long startTimes;
    /**
     * 节点信息
     */
    private FDLNodePositionBean position;

    public List<FDLNodeStep> getOperators() {
        return operators;
    }

    /**
     * Stores the caller's list itself without copying it, so later edits to that list show up
     * here.
     */
    public AddTableRequestBean setOperators(List<FDLNodeStep> operators) {
        this.operators = operators;
        return this;
    }

    public DBTableBean getTable() {
        return table;
    }

    public AddTableRequestBean setTable(DBTableBean table) {
        this.table = table;
        return this;
    }

    public String getPackageId() {
        return packageId;
    }

    public AddTableRequestBean setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public AddTableRequestBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public FDLNodePositionBean getPosition() {
        return position;
    }

    public AddTableRequestBean setPosition(FDLNodePositionBean position) {
        this.position = position;
        return this;
    }

    public long getStartTimes() {
        return startTimes;
    }

    /**
     * Stores the raw long as given; this class applies no unit or range check.
     */
    public AddTableRequestBean setStartTimes(long startTimes) {
        this.startTimes = startTimes;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The primitive startTimes is boxed and compared first, and then each of the five
        // reference fields must also match. The operators list is compared in order, so the same
        // steps arranged differently make the two requests unequal.
        return o instanceof AddTableRequestBean
                && AssistUtils.equals(this.startTimes, ((AddTableRequestBean) o).startTimes)
                && AssistUtils.equals(this.operators, ((AddTableRequestBean) o).operators)
                && AssistUtils.equals(this.table, ((AddTableRequestBean) o).table)
                && AssistUtils.equals(this.packageId, ((AddTableRequestBean) o).packageId)
                && AssistUtils.equals(this.userId, ((AddTableRequestBean) o).userId)
                && AssistUtils.equals(this.position, ((AddTableRequestBean) o).position);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal requests give equal hashes as
        // the hashCode contract requires. The fields are listed in a different order here than in
        // equals, which is harmless because only the set of fields matters.
        return AssistUtils.hashCode(operators, table, packageId, userId, startTimes, position);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
