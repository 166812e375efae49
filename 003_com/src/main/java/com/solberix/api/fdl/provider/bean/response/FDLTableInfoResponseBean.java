/*
 * Result that FDLProvider.getTableInfo returns: the FDLNodeStep operators found for a table, plus
 * an int status. Both setters return this, so a provider can fill in the response and return it in
 * one chained expression.
 */
package com.solberix.api.fdl.provider.bean.response;

import com.solberix.api.fdl.common.bean.fdl.FDLNodeStep;
import com.fr.stable.AssistUtils;

import java.util.List;

public class FDLTableInfoResponseBean {
    private List<FDLNodeStep> operators;
    /**
     * Its codes are not defined in this class, and it stays 0 unless setStatus is called.
     */
    private int status;

    public List<FDLNodeStep> getOperators() {
        return operators;
    }

    public FDLTableInfoResponseBean setOperators(List<FDLNodeStep> operators) {
        this.operators = operators;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public FDLTableInfoResponseBean setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The int status is compared first. The operators lists must then match element by element
        // and in the same order.
        return o instanceof FDLTableInfoResponseBean
                && AssistUtils.equals(this.status, ((FDLTableInfoResponseBean) o).status)
                && AssistUtils.equals(this.operators, ((FDLTableInfoResponseBean) o).operators);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return AssistUtils.hashCode(operators, status);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
