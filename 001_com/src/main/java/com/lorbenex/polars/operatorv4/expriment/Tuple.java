/*
 * Holds the row index variable name and the column array names that generated code indexes as
 * column[row].
 */
package com.lorbenex.polars.operatorv4.expriment;

import java.util.List;

public final class Tuple {
    String rowVariable;
    List<String> columnVariables;

    public Tuple(String rowVariable, List<String> columnVariables) {
        this.rowVariable = rowVariable;
        this.columnVariables = columnVariables;
    }

}
