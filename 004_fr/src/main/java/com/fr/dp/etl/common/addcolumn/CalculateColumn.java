/*
 * Serializable, mutable description of a formula column: its name, the formula text and a
 * PreviewFormulaType result type.
 */
package com.fr.dp.etl.common.addcolumn;

import com.fr.dp.config.domain.entities.bean.PreviewFormulaType;

import java.io.Serializable;

/**
 * A column added by a formula: its name, the formula, and the result type chosen for it.
 */
public class CalculateColumn implements Serializable {

    /**
     * Fixed serialization id, which keeps previously serialized instances readable.
     */
    private static final long serialVersionUID = -921583309140317268L;

    private String columnName;

    private String formula;

    private PreviewFormulaType type;

    public CalculateColumn() {
    }

    public CalculateColumn(String columnName, String formula, PreviewFormulaType type) {
        this.columnName = columnName;
        this.formula = formula;
        this.type = type;
    }

    /**
     * Shallow copy: a new object holding the same three references. A later setter call on either
     * object does not affect the other, but the type value itself is shared.
     */
    public CalculateColumn copy() {
        return new CalculateColumn(columnName, formula, type);
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public PreviewFormulaType getType() {
        return type;
    }

    public void setType(PreviewFormulaType type) {
        this.type = type;
    }
}
