/*
 * Carries the outcome of running field DDL: the SQL text, a list of per-row FieldDdlRowResultDTO
 * results and the SqlFieldBean list of intended column changes. The constructor and setters keep
 * the caller's list references as given, so the getters return those same lists.
 */
package com.fr.dp.domain.valueobject;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

import java.util.List;

public class FieldDdlExecuteResultDTO {
    private String sqlText;
    private List<FieldDdlRowResultDTO> results;
    //准备进行的字段变更
    private List<SqlFieldBean> targetColumns;

    /**
     * Performs no null or size checks, and nothing here ties results to targetColumns by count or
     * order.
     */
    public FieldDdlExecuteResultDTO(String sqlText, List<FieldDdlRowResultDTO> results, List<SqlFieldBean> targetColumns) {
        this.sqlText = sqlText;
        this.results = results;
        this.targetColumns = targetColumns;
    }

    public String getSqlText() {
        return sqlText;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }

    public List<FieldDdlRowResultDTO> getResults() {
        return results;
    }

    public void setResults(List<FieldDdlRowResultDTO> results) {
        this.results = results;
    }
    public List<SqlFieldBean> getTargetColumns() {
        return targetColumns;
    }

    public void setTargetColumns(List<SqlFieldBean> targetColumns) {
        this.targetColumns = targetColumns;
    }
}
