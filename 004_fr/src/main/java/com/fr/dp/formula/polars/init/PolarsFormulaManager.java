/*
 * Holds one shared function translator and, in init, sets up the formula engine. In independent
 * deployment, init sets text sorting, the first day of the week and the IFS parameter limit, and
 * turns off the duplicate column name check. It then registers custom functions with the
 * translator and replaces or adds functions in the call-function namespace. The translator exists
 * from construction but holds the custom formulas only once init has run, so init must come before
 * any use of getFunctionTranslator.
 */
package com.fr.dp.formula.polars.init;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunctions;
import com.fr.config.ServerPreferenceConfig;
import com.fr.dp.formula.polars.custom.FDLCustomFormula;
import com.fr.dp.formula.polars.function.Cast2Timestamp4FDL;
import com.fr.dp.formula.polars.function.FDLFunctionTranslator;
import com.fr.dp.formula.polars.function.custom.ATAN2;
import com.fr.dp.formula.polars.function.custom.AbstractFDLFunction;
import com.fr.dp.formula.polars.function.custom.FORMAT;
import com.fr.dp.formula.polars.function.custom.RegexpFind;
import com.fr.dp.formula.polars.function.custom.RegexpReplace;
import com.fr.dp.formula.polars.function.custom.TODATE;
import com.fr.dp.formula.polars.function.offstd.DATEDELTA;
import com.fr.dp.formula.polars.function.offstd.HOURDELTA;
import com.fr.dp.formula.polars.function.offstd.MINUTEDELTA;
import com.fr.dp.formula.polars.function.offstd.MONTHDELTA;
import com.fr.dp.formula.polars.function.offstd.SECONDDELTA;
import com.fr.dp.formula.polars.function.offstd.YEARDELTA;
import com.fr.dp.util.DeployUtil;
import com.fr.script.AbstractFunction;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * polars平台重写部分公式时的管理类
 */
public enum PolarsFormulaManager {
    INSTANCE;

    private final FDLFunctionTranslator functionTranslator = new FDLFunctionTranslator();

    public void init() {

        if (DeployUtil.isIndependence()) {
            FormulaProperties.TEXT_SORT_RULE = "chars";
            // Only ordinal 0 changes the setting, to Sunday. Any other configured day leaves
            // FIRST_DAY_OF_WEEK at whatever FormulaProperties already holds.
            int ordinal = ServerPreferenceConfig.getInstance().getFirstDayOfWeek().ordinal(); // 0 周日 1 周一 2 周二---
            if (ordinal == 0) {
                FormulaProperties.FIRST_DAY_OF_WEEK = DayOfWeek.SUNDAY;
            }
            FormulaProperties.POLARS_IFS_PARA_LIMIT = 300;
            //关闭公式列名重复校验
            FormulaProperties.FORMULA_DUPLICATED_CHECK = false;
        }

        //FDL函数
        Map<String, AbstractFDLFunction> fdlFunction = new HashMap<>();
        fdlFunction.put("format", new FORMAT());
        fdlFunction.put("todate", new TODATE());
        //兼容BI函数
        Map<String, AbstractFunction> function = new HashMap<>();
        function.put("atan2", new ATAN2());

        //FDL转换器
        fdlFunction.forEach((key, value) -> {
            // Each call under a registered name builds a new FDLCustomFormula around the same
            // shared function instance. It passes the arguments as a fixed-size list backed by the
            // array, plus that function's result type function.
            functionTranslator.registerFormula(key, (args) -> new FDLCustomFormula(value, Arrays.asList(args), value.getResultTypeFunction()));
            functionTranslator.registerFormulaClass(value.getClass().getName(), value.getClass());
        });

        //兼容BI的转换器
        function.forEach((key, value) -> {
            // BI-compatible functions are wrapped the same way but without a result type function,
            // which is the only difference from the FDL loop above.
            functionTranslator.registerFormula(key, (args) -> new FDLCustomFormula(value, Arrays.asList(args)));
            functionTranslator.registerFormulaClass(value.getClass().getName(), value.getClass());
        });
        //重写一些标准函数，并注册新增函数
        CallFunctions.getCallFunctionNamespaceManager().replaceFunction(YEARDELTA.class);
        CallFunctions.getCallFunctionNamespaceManager().replaceFunction(MONTHDELTA.class);
        CallFunctions.getCallFunctionNamespaceManager().replaceFunction(DATEDELTA.class);
        CallFunctions.getCallFunctionNamespaceManager().replaceFunction(HOURDELTA.class);
        CallFunctions.getCallFunctionNamespaceManager().replaceFunction(MINUTEDELTA.class);
        CallFunctions.getCallFunctionNamespaceManager().replaceFunction(SECONDDELTA.class);
        CallFunctions.getCallFunctionNamespaceManager().replaceFunction(Cast2Timestamp4FDL.class);
        CallFunctions.getCallFunctionNamespaceManager().addFunction(RegexpFind.class);
        CallFunctions.getCallFunctionNamespaceManager().addFunction(RegexpReplace.class);
    }

    public FunctionTranslator getFunctionTranslator() {
        return functionTranslator;
    }

}
