/*
 * Generated calculators implement eval: they read paras by index and write one result to picker.
 */
package com.fr.dp.formula.polars;

import com.fr.dp.formula.polars.pick.Picker;

public interface ExpressionFormulaInterface {


    void eval(PolarsExpressionValue[] paras, Picker picker);
}
