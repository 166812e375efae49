/*
 * Validates a formula string in two stages: FormulaUtils parses it, then FDLPolarsCheckVisitor
 * type-checks the tree against the given column type map. Each outcome is returned as a
 * DPExpressionCheckResultModel rather than thrown.
 */
package com.fr.dp.formula.polars.check;

import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.DPExpressionCheck;
import com.fr.dp.formula.check.DPExpressionCheckResultModel;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.log.DPLogger;
import com.fr.locale.InterProviderFactory;

import java.util.Map;

public class PolarsExpressionCheck implements DPExpressionCheck {


    public PolarsExpressionCheck() {
    }


    @Override
    public DPExpressionCheckResultModel check(String formula, Map<String, Type> formulaTypeMap) {
        AstExpression ast;
        try {
            ast = FormulaUtils.parse(formula);
        } catch (Exception e) {
            // 语法错误
            DPLogger.getLogger().error(e.getMessage(), e);
            // A parse failure is logged with its stack trace and reported with a fixed localized
            // parse-error text, not the parser's own message.
            return DPExpressionCheckResultModel.createError(InterProviderFactory.getProvider().getLocText("FDL_Common_Formula_Parse_Error"));
        }
        try {
            FDLPolarsCheckVisitor fdlPolarsCheckVisitor = new FDLPolarsCheckVisitor(formulaTypeMap);
            CheckType checkType = fdlPolarsCheckVisitor.process(ast);
            // On success, the result carries the inferred type of the whole formula.
            return DPExpressionCheckResultModel.createValidity(checkType.getType());
        } catch (Exception e) {
            // Type errors are returned with the exception's own message, which for visitor
            // failures is the localized text built there. Unlike parse errors, they are not
            // logged.
            return DPExpressionCheckResultModel.createError(e.getMessage());
        }
    }
}
