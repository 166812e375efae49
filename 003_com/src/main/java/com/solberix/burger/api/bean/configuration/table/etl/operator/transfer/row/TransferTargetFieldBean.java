/*
 * Describes one target of a row-to-column transfer: the source field it reads and an int summary
 * type. Both fields are immutable values, so clone copies them by assignment. equals and hashCode
 * use the same pair.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.transfer.row;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TransferTargetFieldBean implements Bean {
    private String sourceFieldName;
    /**
     * Defaults to 0 when never set, and is copied and compared as a plain int.
     */
    private int summaryType;

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }

    @Override
    public boolean equals(Object o) {
        // summaryType is checked first, so beans that differ in that int return false before the
        // names are compared.
        return o instanceof TransferTargetFieldBean
                && AssistUtils.equals(summaryType, ((TransferTargetFieldBean) o).summaryType)
                && AssistUtils.equals(sourceFieldName, ((TransferTargetFieldBean) o).sourceFieldName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sourceFieldName, summaryType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TransferTargetFieldBean clone() {
        TransferTargetFieldBean clone = new TransferTargetFieldBean();
        clone.setSourceFieldName(sourceFieldName);
        clone.setSummaryType(summaryType);
        return clone;
    }
}
