/*
 * Carries two row counts, updateRows and totalRows, as boxed Long values. Because they are boxed,
 * either may be null, and the no-argument constructor leaves both null, so callers that unbox them
 * must check for null first.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.org.apache.commons.lang3.builder.ToStringBuilder;

public class TableUpdateCountBean implements Bean {
    private Long updateRows;
    private Long totalRows;

    public TableUpdateCountBean() {
    }

    public TableUpdateCountBean(Long updateRows, Long totalRows) {
        this.updateRows = updateRows;
        this.totalRows = totalRows;
    }

    public Long getUpdateRows() {
        return this.updateRows;
    }

    public void setUpdateRows(Long updateRows) {
        this.updateRows = updateRows;
    }

    public Long getTotalRows() {
        return this.totalRows;
    }

    public void setTotalRows(Long totalRows) {
        this.totalRows = totalRows;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableUpdateCountBean && AssistUtils.equals(this.updateRows, ((TableUpdateCountBean) obj).updateRows) && AssistUtils.equals(this.totalRows, ((TableUpdateCountBean) obj).totalRows);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.updateRows, this.totalRows});
    }

    @Override
    public String toString() {
        // Fields are appended by name, so a new field must be appended here as well to appear in
        // the text.
        return (new ToStringBuilder(this)).append("updateRows", this.updateRows).append("totalRows", this.totalRows).toString();
    }

    @Override
    public TableUpdateCountBean clone() {
        // Long values are immutable, so sharing them keeps the clone independent of the original.
        TableUpdateCountBean bean = new TableUpdateCountBean();
        bean.setUpdateRows(this.updateRows);
        bean.setTotalRows(this.totalRows);
        return bean;
    }
}
