/*
 * Serializable request carrying a table and the FDLNodeStep operators to apply when refreshing it.
 * Unlike AddTableRequestBean, it holds no user, package, creation time or position. Both setters
 * return this, so the request can be built in one chained expression.
 */
package com.solberix.api.fdl.service.bean.request;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.solberix.api.fdl.common.bean.fdl.FDLNodeStep;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class RefreshTableRequestBean implements Serializable {
    private static final long serialVersionUID = -2797285340616708981L;
    /**
     * The setter stores the caller's list itself without copying it, so later changes to that list
     * show up through getOperators, equals and hashCode.
     */
    private List<FDLNodeStep> operators;
    private DBTableBean table;

    public DBTableBean getTable() {
        return table;
    }

    public RefreshTableRequestBean setTable(DBTableBean table) {
        this.table = table;
        return this;
    }

    public List<FDLNodeStep> getOperators() {
        return operators;
    }

    public RefreshTableRequestBean setOperators(List<FDLNodeStep> operators) {
        this.operators = operators;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Both the operators and the table must match, and the operators list is compared in
        // order.
        return o instanceof RefreshTableRequestBean
                && AssistUtils.equals(this.operators, ((RefreshTableRequestBean) o).operators)
                && AssistUtils.equals(this.table, ((RefreshTableRequestBean) o).table);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return AssistUtils.hashCode(operators, table);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
