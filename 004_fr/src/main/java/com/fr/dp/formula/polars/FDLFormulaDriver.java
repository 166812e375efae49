/*
 * Single enum instance that switches the library's global formula settings to this package's
 * function translator and back. start selects the FDL translator name, registers an
 * FDLFunctionTranslator under it if none is present, limits call plugins to BiFunctionPlugin and
 * sets the duplicated-formula check. reset restores the translator that was active when the enum
 * was initialized, along with the default functions. register swaps in any translator under a
 * given name, which reset later unregisters.
 */
package com.fr.dp.formula.polars;

import com.lorbenex.polars.formula.BiFunctionPlugin;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunctions;
import com.lorbenex.polars.utils.Constants;
import com.fr.dp.formula.polars.function.FDLFunctionTranslator;

import java.util.Arrays;

/**
 * 维护初始化启动逻辑
 */
public enum FDLFormulaDriver {
    DRIVER;

    /**
     * Translator name read from FormulaProperties when the enum is initialized; reset restores it.
     */
    private String defaultTranslator;
    private String FDLTranslatorName;

    FDLFormulaDriver() {
        // save the default
        defaultTranslator = FormulaProperties.getFormulaTranslator();
        FDLTranslatorName = FDLFunctionTranslator.FDL_TRANSLATOR_NAME;
    }

    /**
     * register FDLFunctionTranslator
     */
    public void start() {
        FormulaProperties.setFormulaTranslator(FDLTranslatorName);
        // An existing registration under this name is kept, so repeated start calls do not replace
        // it.
        if (!FunctionTranslatorRegistry.contains(FDLTranslatorName)) {
            FunctionTranslatorRegistry.register(FDLTranslatorName, new FDLFunctionTranslator());
        }
        CallFunctions.resetPlugins(Arrays.asList(BiFunctionPlugin.class));
        FormulaProperties.setFormulaDuplicatedCheck(Constants.FORMULA_DUPLICATED_CHECK);
    }

    public AbsFunctionTranslator getTranslator() {
        FunctionTranslator translator = FunctionTranslatorRegistry.getTranslator(FormulaProperties.getFormulaTranslator());
        // If the active translator is not an AbsFunctionTranslator, each call returns a new
        // FDLFunctionTranslator rather than a registered one.
        if(translator instanceof AbsFunctionTranslator){
            return (AbsFunctionTranslator) translator;
        } else {
            return new FDLFunctionTranslator();
        }
    }

    /**
     * register FunctionTranslator
     * @param translatorName  translatorName
     * @param functionTranslator translator
     */
    public void register(String translatorName, FunctionTranslator functionTranslator) {
        FormulaProperties.setFormulaTranslator(translatorName);
        // Remembered so that reset unregisters this name instead of the FDL default.
        this.FDLTranslatorName = translatorName;
        if (!FunctionTranslatorRegistry.contains(translatorName)) {
            FunctionTranslatorRegistry.register(translatorName, functionTranslator);
        }
    }

    /**
     * init plugin class and duplicated check
     */
    public void init(){
        // Same plugin and duplicated-check setup as start, but the translator is left unchanged.
        CallFunctions.resetPlugins(Arrays.asList(BiFunctionPlugin.class));
        FormulaProperties.setFormulaDuplicatedCheck(Constants.FORMULA_DUPLICATED_CHECK);
    }

    public void reset() {
        FormulaProperties.setFormulaTranslator(defaultTranslator);
        // Unregisters whichever name start or register set last, then sets the field back to the
        // FDL default name.
        FunctionTranslatorRegistry.unregister(FDLTranslatorName);
        FDLTranslatorName = FDLFunctionTranslator.FDL_TRANSLATOR_NAME;
        CallFunctions.resetDefaultFunctions();
    }
}
