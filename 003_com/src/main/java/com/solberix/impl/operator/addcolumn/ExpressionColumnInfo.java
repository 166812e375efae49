/*
 * Stores the formula text and its parameter-to-field map for an added computed column, reported as
 * type EXPRESSION; the class itself evaluates nothing and only exposes the two values.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;

import java.util.Map;

/**
 * A column computed by a formula; the key map binds the formula's parameters to field names.
 */
public class ExpressionColumnInfo implements ColumnInfo {

    private String formula;
    /**
     * Held as the caller's map, not a copy; equality compares the formula and this map, so two
     * infos with the same formula but different bindings differ.
     */
    private Map<String, String> keyMap;

    public ExpressionColumnInfo(String formula, Map<String, String> keyMap) {
        this.formula = formula;
        this.keyMap = keyMap;
    }

    public String getFormula() {
        return formula;
    }

    public Map<String, String> getKeyMap() {
        return keyMap;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.EXPRESSION;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExpressionColumnInfo
                && AssistUtils.equals(formula, ((ExpressionColumnInfo) o).formula)
                && AssistUtils.equals(keyMap, ((ExpressionColumnInfo) o).keyMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(formula, keyMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
