/*
 * Works out the result type of a user formula. Every opresult reference in the formula becomes a
 * string parameter, and the request's own parameters are added after them. The formula is rendered
 * with a sample value for each parameter and then parsed. Each column the parse refers to must
 * appear among the request's column types. The parsed formula and those types go to
 * DPExpressionCheck, whose message, validity and type form the ResultTypeBean.
 */
package com.fr.dp.node.application.services.impl;

import com.fr.dp.config.domain.entities.bean.PreviewFormulaType;
import com.fr.dp.etl.common.addcolumn.FormulaColumnParse;
import com.fr.dp.etl.common.addcolumn.FormulaTypeUtils;
import com.fr.dp.formula.check.DPExpressionCheck;
import com.fr.dp.formula.check.DPExpressionCheckResultModel;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.node.application.services.DPFormulaService;
import com.fr.dp.node.domain.entities.valueobject.FormulaRequestBean;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.param.StaticParameter;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@Service
public class DPFormulaServiceImpl implements DPFormulaService {
    private static final String OP_RESULT = "opresult";
    /**
     * Matches ${name.opresult}, where name has no dot or closing brace and may be empty; for
     * ${work1.opresult} group 1 is work1. A three-part reference such as ${w.n.opresult} never
     * matches here.
     */
    private static final Pattern OP_RESULT_PATTERN = Pattern.compile("\\$\\{([^}\\.]*?)\\." + OP_RESULT + "}");
    /**
     * Matches ${work.node.opresult} with two non-empty, dot-free parts. ${w.n.opresult} gives
     * groups w and n and the parameter name w.n.opresult.
     */
    private static final Pattern NODE_OP_RESULT_PATTERN = Pattern.compile("\\$\\{([^}\\.]+)\\.([^}\\.]+)\\." + OP_RESULT + "}");

    @Override
    public ResultTypeBean getFormulaType(FormulaRequestBean formulaRequestBean) {
        String formula = formulaRequestBean.getFormula();
        // A blank formula is rejected at once with a localised message, validity false and no
        // type.
        if (StringUtils.isEmpty(formula.trim())) {
            return new ResultTypeBean(InterProviderFactory.getProvider().getLocText("FDL_DataDev_AddCalculateColumn_Formula_Not_Null"), false, null);
        }
        ArrayList<FormulaRequestBean.FormulaColumnBean> opResultParams = new ArrayList<>();
        Matcher workMatcher = OP_RESULT_PATTERN.matcher(formula);
        while (workMatcher.find()) {
            String matched = workMatcher.group(1);
            FormulaRequestBean.FormulaColumnBean formulaColumnBean = new FormulaRequestBean.FormulaColumnBean();
            // Rebuilds the full reference name, so ${work1.opresult} becomes a STRING parameter
            // called work1.opresult.
            formulaColumnBean.setName(String.join(".", matched, OP_RESULT));
            formulaColumnBean.setType(PreviewFormulaType.STRING);
            opResultParams.add(formulaColumnBean);
        }
        Matcher workJobMatcher = NODE_OP_RESULT_PATTERN.matcher(formula);
        while (workJobMatcher.find()) {
            String workName = workJobMatcher.group(1);
            String nodeName = workJobMatcher.group(2);
            FormulaRequestBean.FormulaColumnBean formulaColumnBean = new FormulaRequestBean.FormulaColumnBean();
            formulaColumnBean.setName(String.join(".", workName, nodeName, OP_RESULT));
            formulaColumnBean.setType(PreviewFormulaType.STRING);
            opResultParams.add(formulaColumnBean);
        }
        opResultParams.addAll(formulaRequestBean.getParamTypes());
        List<DPParam> dpParams = getDPParam(opResultParams);
        FormulaColumnParse parse = FormulaColumnParse.parse(ParamRenderUtil.renderParam(formula, dpParams));
        // Maps each column name to its formula type. Collectors.toMap throws IllegalStateException
        // if two columns share a name.
        Map<String, Type> columnTypeMap = formulaRequestBean.getColumnTypes().stream()
                .collect(Collectors.toMap(FormulaRequestBean.FormulaColumnBean::getName, bean -> FormulaTypeUtils.previewFormulaTypeToFormulaType(bean.getType())));
        // The parse map's values are column names. Any that are missing from the request's column
        // types are reported together, joined by commas, with validity false.
        List<String> columnNotFounds = parse.getFormulaSparkColNameMap().values().stream()
                .filter(column -> !columnTypeMap.containsKey(column)).collect(Collectors.toList());
        if (!columnNotFounds.isEmpty()) {
            return new ResultTypeBean(InterProviderFactory.getProvider().getLocText("FDL_DataDev_AddCalculateColumn_Column_Not_Found", String.join(",", columnNotFounds)), false, null);
        }
        Map<String, Type> formulaTypeMap = new HashMap<>();
        // Re-keys the column types by the parse map's keys, so the check gets types under those
        // keys rather than under column names.
        for (Map.Entry<String, String> entry : parse.getFormulaSparkColNameMap().entrySet()) {
            formulaTypeMap.put(entry.getKey(), columnTypeMap.get(entry.getValue()));
        }
        DPExpressionCheckResultModel check = DPExpressionCheck.INSTANCE.check(parse.getFormula(), formulaTypeMap);
        return new ResultTypeBean(check.getErrorMessage(), check.isValidity(), FormulaTypeUtils.formulaTypeToPreviewFormulaType(check.getType()));
    }

    /**
     * Gives each parameter a sample value of its type: 1 for INT, LONG and DOUBLE, NOW() for DATE,
     * true for BOOLEAN, and a quoted empty string for any other type, including the STRING
     * opresult parameters.
     */
    private List<DPParam> getDPParam(List<FormulaRequestBean.FormulaColumnBean> paramTypeMap) {
        List<DPParam> dpParams = new ArrayList<>();
        for (FormulaRequestBean.FormulaColumnBean paramBean : paramTypeMap) {
            PreviewFormulaType type = paramBean.getType();
            StaticParameter parameter;
                switch (type) {
                    case INT:
                    case LONG:
                    case DOUBLE:
                        parameter = StaticParameter.of(paramBean.getName(), "1");
                        break;
                    case DATE:
                        parameter = StaticParameter.of(paramBean.getName(), "NOW()");
                        break;
                    case BOOLEAN:
                        parameter = StaticParameter.of(paramBean.getName(), "true");
                        break;
                    default:
                        parameter = StaticParameter.of(paramBean.getName(), "\"\"");
                }
            dpParams.add(parameter);
        }
        return dpParams;
    }
}
