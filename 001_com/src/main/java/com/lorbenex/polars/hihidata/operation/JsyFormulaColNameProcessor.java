/*
 * Wraps a column name in a ${A_...} placeholder, so "price" becomes "${A_price}"; main uses it for
 * the jsy engine.
 */
package com.lorbenex.polars.hihidata.operation;

import com.lorbenex.polars.operation.FormulaColNameProcessor;

public class JsyFormulaColNameProcessor implements FormulaColNameProcessor {
    @Override
    public String processColName(String colName) {
        return String.format("${A_%s}",colName);
    }
}
