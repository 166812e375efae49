/*
 * Abstract base for requests about one column of an analysis table, holding the table, a field id
 * and an integer field type. The subclasses call super.equals and super.hashCode, so these three
 * fields take part in each of their comparisons. Jackson reads and writes the table under the JSON
 * name "table".
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.burger.api.bean.configuration.table.AnalysisTableBean;
import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public abstract class AnalysisColumnValueRequestBean implements Bean{
    @JsonProperty("table")
    private AnalysisTableBean tableBean;
    private String fieldId;
    private int fieldType;

    public AnalysisTableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(AnalysisTableBean tableBean) {
        this.tableBean = tableBean;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public boolean equals(Object obj) {
        // Two requests match when field type, table and field id all match under
        // AssistUtils.equals. The instanceof test admits any subclass instance, so each subclass
        // adds its own type check before calling this.
        return obj instanceof AnalysisColumnValueRequestBean && AssistUtils.equals(fieldType, ((AnalysisColumnValueRequestBean) obj).fieldType) && AssistUtils.equals(tableBean, ((AnalysisColumnValueRequestBean) obj).tableBean) && AssistUtils.equals(fieldId, ((AnalysisColumnValueRequestBean) obj).fieldId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableBean, fieldId, fieldType);
    }

    @Override
    public abstract Bean clone();
}
