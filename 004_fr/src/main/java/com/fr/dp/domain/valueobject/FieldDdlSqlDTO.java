/*
 * Pairs the text of a DDL statement with the FieldModifiedDTO.FieldChangeType it carries out, so a
 * caller can tell which kind of field change each statement applies.
 */
package com.fr.dp.domain.valueobject;

/**
 * The DDL statement that applies one field change to a target table.
 */
public class FieldDdlSqlDTO {

    private String sql;

    /**
     * Both fields stay null after the no-argument constructor.
     */
    private FieldModifiedDTO.FieldChangeType changeType;

    public FieldDdlSqlDTO() {
    }

    public FieldDdlSqlDTO(String sql, FieldModifiedDTO.FieldChangeType changeType) {
        this.sql = sql;
        this.changeType = changeType;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public FieldModifiedDTO.FieldChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(FieldModifiedDTO.FieldChangeType changeType) {
        this.changeType = changeType;
    }
}
