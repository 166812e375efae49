/*
 * Prepares one calculated column. The constructor rewrites the formula's #{column} references into
 * numbered $n$ parameters through FormulaColumnParse and keeps the upstream map from column name
 * to type name. checkColumn confirms that every referenced column exists upstream.
 * checkFormulaValidity then type-checks the rewritten formula and, when no type was declared,
 * takes the inferred type. Call checkColumn first: for an unknown column, checkFormulaValidity
 * would pass null to Type.valueOf. getParamKeys and getParamTypes return parallel lists in
 * first-appearance order.
 */
package com.fr.dp.etl.common.addcolumn;

import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.formula.check.DPExpressionCheck;
import com.fr.dp.formula.check.DPExpressionCheckResultModel;
import com.fr.dp.formula.contanst.Type;
import com.fr.locale.InterProviderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AddColumnCalculator {
    private final String formula;
    /**
     * Not final, because it is null when the column declares no preview type and is filled in
     * later by checkFormulaValidity.
     */
    private Type formulaType;
    private final List<String> colNameList;
    private final Map<String, String> colNameMap;
    private final Map<String, String> nameTypeMap;

    public AddColumnCalculator(CalculateColumn calculateColumn, Map<String, String> nameTypeMap) {
        FormulaColumnParse parse = FormulaColumnParse.parse(calculateColumn.getFormula());
        this.formula = parse.getFormula();
        this.formulaType = FormulaTypeUtils.previewFormulaTypeToFormulaType(calculateColumn.getType());
        this.colNameList = parse.getFormulaColNameList();
        this.colNameMap = parse.getFormulaSparkColNameMap();
        this.nameTypeMap = nameTypeMap;
    }

    public String getFormula() {
        return formula;
    }

    public Type getFormulaType() {
        return formulaType;
    }

    public Map<String, String> getColNameMap() {
        return colNameMap;
    }

    public List<String> getParamKeys() {
        return colNameList;
    }

    public List<String> getParamTypes() {
        // Goes from placeholder to column name to upstream type name. For example, "#{a}+#{b}"
        // with a as INT and b as STRING gives ["INT","STRING"]. A column missing upstream yields
        // null in its slot.
        return colNameList.stream().map(colNameMap::get).map(nameTypeMap::get).collect(Collectors.toList());
    }

    /**
     * 当前计算列中引用的字段在上阶中是否有对应的字段
     */
    public void checkColumn() {
        Set<String> columns = nameTypeMap.keySet();
        // Checks against the original column names (the map's values), not against the $n$
        // placeholders.
        if (!columns.containsAll(colNameMap.values())) {
            // The message lists the missing names and every available upstream name, each joined
            // with commas.
            List<String> columnNotExists = colNameMap.values().stream().filter(column -> !columns.contains(column)).collect(Collectors.toList());
            throw FineDPException.asException(ETLErrorCode.COLUMN_NOT_FOUND, InterProviderFactory.getProvider().getLocText("FDL_DataDev_AddCalculateColumn_Check_Column", new String[]{String.join(",", columnNotExists), String.join(",", columns)}));
        }
    }

    /**
     * 当前计算列的Formula是否符合规则
     */
    public void checkFormulaValidity(String columnName) {
        Map<String, Type> formulaColToTypeMap = new HashMap<>();
        // Keyed by placeholder, because the checker sees the rewritten formula, where columns
        // appear only as $n$.
        for (String formulaColName : colNameMap.keySet()) {
            formulaColToTypeMap.put(formulaColName, Type.valueOf(nameTypeMap.get(colNameMap.get(formulaColName))));
        }
        DPExpressionCheckResultModel resultModel = DPExpressionCheck.INSTANCE.check(formula, formulaColToTypeMap);
        if (!resultModel.isValidity()) {
            throw FineDPException.asException(ETLErrorCode.ADD_CALCULATE_COLUMN_CHECK_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_AddCalculateColumn_Check_Formula", new String[]{columnName, resultModel.getErrorMessage()}));
        }
        // A declared type always takes precedence; the type inferred by the checker is used only
        // when none was given.
        if (formulaType == null) {
            formulaType = resultModel.getType();
        }
    }
}
