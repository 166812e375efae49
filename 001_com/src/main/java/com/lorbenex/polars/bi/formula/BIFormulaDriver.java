/*
 * Sets up and tears down the process-wide formula environment for BI through a single enum
 * instance. init loads the BI function plugin, applies the duplicate-check setting and adds three
 * BI translators to the shared registry under their names; start runs it and must be called before
 * use. reset restores the translator captured when the enum was first loaded and drops the BI
 * translator from the registry.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.formula.BiFunctionPlugin;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunctions;
import com.lorbenex.polars.utils.Constants;

import java.util.Arrays;

public enum BIFormulaDriver {
    DRIVER;

    /**
     * Captured once when the enum is initialised, so reset returns to the translator configured
     * then, not whatever was set later.
     */
    private String defaultTranslator = FormulaProperties.getFormulaTranslator();
    private String BITranslatorName = BIFunctionTranslator.BI_TRANSLATOR_NAME;
    /**
     * 运行前需要调用此方法初使化
     */
    public void start() {

        init();
    }

    /**
     * Returns the currently configured translator only if it offers the registry operations;
     * otherwise it returns a fresh BIFunctionTranslator that is not registered.
     */
    public AbsFunctionTranslator getTranslator() {
        FunctionTranslator translator = FunctionTranslatorRegistry.getTranslator(FormulaProperties.getFormulaTranslator());
        if(translator instanceof  AbsFunctionTranslator){
            return (AbsFunctionTranslator) translator;
        }
        return new BIFunctionTranslator();
    }

    /**
     * Keeps the first translator registered under a name, and a later call with the same name is
     * ignored.
     */
    public void register(String name, FunctionTranslator translator) {
        if (!FunctionTranslatorRegistry.contains(name)) {
            FunctionTranslatorRegistry.register(name, translator);
        }
    }

    public void init() {
        // Replaces the active function plugins with the BI plugin alone.
        CallFunctions.resetPlugins(Arrays.asList(BiFunctionPlugin.class));
        FormulaProperties.setFormulaDuplicatedCheck(Constants.FORMULA_DUPLICATED_CHECK);
        register(BIFunctionTranslator.BI_TRANSLATOR_NAME, new BIFunctionTranslator());
        register(BIFunctionTranslatorV2.BI_TRANSLATOR_NAME, new BIFunctionTranslatorV2());
        register(BIStdFunctionTranslator.BI_STD_TRANSLATOR_NAME, new BIStdFunctionTranslator());
    }


    public void reset() {
        FormulaProperties.setFormulaTranslator(defaultTranslator);
        FunctionTranslatorRegistry.unregister(BITranslatorName);
        BITranslatorName = BIFunctionTranslator.BI_TRANSLATOR_NAME;
        CallFunctions.resetDefaultFunctions();
    }

    /**
     * Returns the configured translator name, which need not be a BI one.
     */
    public String getBITranslatorName() {
        return FormulaProperties.getFormulaTranslator();
    }
}
