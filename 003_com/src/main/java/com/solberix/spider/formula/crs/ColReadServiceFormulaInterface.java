/*
 * Evaluates one row from the input services and writes the formula result to the picker.
 */
package com.solberix.spider.formula.crs;

import com.solberix.api.model.ColReadService;
import com.solberix.expression.impl.polars.Picker;

public interface ColReadServiceFormulaInterface {
    void eval(ColReadService[] paras, int rowNumber, Picker picker);
}
