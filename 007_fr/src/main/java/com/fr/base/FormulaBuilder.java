package com.fr.base;

/**
 * 公式的创建者, 由 {@link BaseFormula#createFormulaBuilder()} 取得
 */
public class FormulaBuilder {
}
