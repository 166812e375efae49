/*
 * Maps a formula's result type to one of four formula UDF kinds, each carrying a fixed formula
 * name string.
 */
package com.fr.dp.etl.spark.udf.formula;

import com.fr.dp.formula.contanst.Type;

public enum UdfType {
    FORMULA_DOUBLE("FDL_FORMULA_DOUBLE"),
    FORMULA_STRING("FDL_FORMULA_STRING"),
    FORMULA_BOOLEAN("FDL_FORMULA_BOOLEAN"),
    FORMULA_TIMESTAMP("FDL_FORMULA_TIMESTAMP");

    private final String formulaName;

    UdfType(String formulaName) {
        this.formulaName = formulaName;
    }

    public String getFormulaName() {
        return formulaName;
    }

    /**
     * All numeric kinds collapse to FORMULA_DOUBLE, and DATE, TIME and TIMESTAMP collapse to
     * FORMULA_TIMESTAMP; for example, INT gives FDL_FORMULA_DOUBLE. Any other type throws
     * IllegalArgumentException, and a null argument throws NullPointerException at the switch.
     */
    public static UdfType fromFormulaType(Type formulaType) {
        switch (formulaType) {
            case DOUBLE:
            case INT:
            case FLOAT:
            case LONG:
            case DECIMAL:
                return FORMULA_DOUBLE;
            case STRING:
                return FORMULA_STRING;
            case BOOL:
                return FORMULA_BOOLEAN;
            case TIMESTAMP:
            case DATE:
            case TIME:
                return FORMULA_TIMESTAMP;
            default:
                throw new IllegalArgumentException("Unsupported formula type: " + formulaType);
        }
    }
}
