/*
 * Finds parameter names in text and fills template text with parameter values. In plain text, each
 * ${...} body is located by brace matching and parsed as a formula; a text that is itself a
 * formula is parsed whole. Names come from the parse tree, are kept once in order of first use,
 * and become Parameter objects without values. Rendering puts the given values into a new
 * Calculator and hands the text to TemplateUtils.
 */
package com.fr.base;

import com.fr.log.FineLoggerFactory;
import com.fr.parser.FormulaParser;
import com.fr.script.Calculator;
import com.fr.stable.script.Expression;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询语句等文本中参数的分析与计算; 参数写在 ${...} 中, 括号内是公式
 */
public final class ParameterHelper {

    private static final String START = "${";

    private ParameterHelper() {
    }

    /**
     * 找出文本用到的参数
     *
     * @param text      文本
     * @param isFormula 为 true 时整个文本是一个公式, 否则只分析其中 ${...} 里的公式
     * @return 按出现顺序的参数, 不重复
     */
    public static Parameter[] analyze4Parameters(String text, boolean isFormula) {
        Set<String> names = new LinkedHashSet<>();
        if (text != null) {
            if (isFormula) {
                collectNames(text, names);
            } else {
                int from = 0;
                int at;
                // Scanning resumes after each closing brace. An unclosed ${ stops the scan, and
                // the names found before it are kept.
                while ((at = text.indexOf(START, from)) >= 0) {
                    int close = findEnd(text, at + START.length());
                    if (close < 0) {
                        break;
                    }
                    collectNames(text.substring(at + START.length(), close), names);
                    from = close + 1;
                }
            }
        }
        // The returned parameters carry names only; their values are null.
        Parameter[] parameters = new Parameter[names.size()];
        int i = 0;
        for (String name : names) {
            parameters[i++] = new Parameter(name);
        }
        return parameters;
    }

    /**
     * 用当前环境和给定参数的值计算文本中的 ${...}
     *
     * @return 计算后的文本; 计算出错时原样返回
     */
    public static String analyzeCurrentContextTableData4Templatee(String text, Parameter[] parameters) {
        Calculator calculator = Calculator.createCalculator();
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                // Null entries and parameters without a name are skipped.
                if (parameter != null && parameter.getName() != null) {
                    calculator.set(parameter.getName(), parameter.getValue());
                }
            }
        }
        return TemplateUtils.renderTpl(calculator, text);
    }

    @SuppressWarnings("unchecked")
    private static void collectNames(String formula, Set<String> names) {
        String statement = formula.trim();
        // An empty body, such as ${}, adds nothing.
        if (statement.isEmpty()) {
            return;
        }
        Expression expression;
        try {
            expression = FormulaParser.parse(statement);
        } catch (Exception e) {
            // A body that fails to parse is logged at debug level and adds no names, so one bad
            // ${...} does not stop the rest.
            FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            return;
        }
        if (expression == null) {
            return;
        }
        List list = new ArrayList();
        expression.trav4HuntBIL(list);
        for (Object item : list) {
            if (item instanceof String) {
                // A leading $ is stripped, so $a and a count as the same name. true, false and
                // null, in any case, are not parameters.
                String name = ((String) item).startsWith("$") ? ((String) item).substring(1) : (String) item;
                if (!name.isEmpty() && !isConstant(name)) {
                    names.add(name);
                }
            }
        }
    }

    private static boolean isConstant(String name) {
        return "true".equalsIgnoreCase(name) || "false".equalsIgnoreCase(name) || "null".equalsIgnoreCase(name);
    }

    /**
     * 与 from 处开始的 ${ 配对的 } 的位置, 计入嵌套的括号, 跳过引号中的内容; 没有时为 -1
     */
    private static int findEnd(String text, int from) {
        // Example: in "${IF(a, {1}, "}")}", the inner { raises the depth and its } lowers it
        // again, the quoted } is ignored, and the final } is returned.
        int depth = 0;
        boolean quoted = false;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '{') {
                depth++;
            } else if (!quoted && c == '}') {
                if (depth == 0) {
                    return i;
                }
                depth--;
            }
        }
        return -1;
    }
}
