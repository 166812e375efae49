/*
 * Replaces ${name} placeholders in text with parameter values, either as raw strings or as formula
 * literals. Placeholder names are collected from the text after SQL comments are cleared, in
 * first-seen order and without duplicates. Parameters are grouped by name, and the first one with
 * each name is used. When the thread's ParamContext asks for validation, any placeholder without a
 * parameter raises a parse error; otherwise such placeholders stay in the text unchanged.
 */
package com.fr.dp.param;

import com.fr.cert.token.lang.Collections;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

public class ParamRenderUtil {

    public static String renderParam(String content, List<DPParam> params) {
        return renderParam(content, params, DPParam::parse);
    }

    public static String renderFormulaParam(String content, List<DPParam> params) {
        return renderParam(content, params, DPParam::parseFormula);
    }

    public static String renderParam(String content, List<DPParam> params,
            BiFunction<DPParam, String, String> parseFunction) {
        // Null text or an empty parameter list returns the text unchanged and skips validation
        // altogether.
        if (content == null || Collections.isEmpty(params)) {
            return content;
        }
        Map<String, List<DPParam>> paramNameMap = params.stream().collect(Collectors.groupingBy(DPParam::getName));
        // Placeholders are found in the comment-cleared text, but replacement runs on the original
        // text. With the parse functions shown, a placeholder that appears only inside a comment
        // is neither validated nor replaced, while one also found outside a comment is replaced
        // everywhere, comments included.
        Set<String> contentParams = getContentParams(StringUtils.clearSqlComments(content));
        if (ParamContext.isValidateParam()) {
            validateParam(contentParams, paramNameMap.keySet());
            return processParamsAfterValidation(content, contentParams, paramNameMap, parseFunction);
        }
        return processParamsWithoutValidation(content, contentParams, paramNameMap, parseFunction);
    }

    private static String processParamsAfterValidation(String content, Set<String> contentParams, 
            Map<String, List<DPParam>> paramNameMap, BiFunction<DPParam, String, String> parseFunction) {
        for (String param : contentParams) {
            // Validation has already ensured that a group exists for each name, so get does not
            // return null here. If two parameters share the name a, only the first in list order
            // is applied.
            content = parseFunction.apply(paramNameMap.get(param).get(0), content);
        }
        return content;
    }

    private static String processParamsWithoutValidation(String content, Set<String> contentParams, 
            Map<String, List<DPParam>> paramNameMap, BiFunction<DPParam, String, String> parseFunction) {
        for (String param : contentParams) {
            List<DPParam> params = paramNameMap.get(param);
            if (params != null) {
                content = parseFunction.apply(params.get(0), content);
            }
        }
        return content;
    }

    private static Set<String> getContentParams(String content) {
        Set<String> contentParams = new LinkedHashSet<>();
        Matcher matcher = StringUtils.PARAM_SYMBOL.matcher(content);
        while (matcher.find()) {
            contentParams.add(matcher.group(1));
        }
        return contentParams;
    }

    private static void validateParam(Set<String> contentParams, Set<String> paramNames) {
        List<String> undefinedParam = new ArrayList<>();
        for (String contentParam : contentParams) {
            if (!paramNames.contains(contentParam)) {
                undefinedParam.add(contentParam);
            }
        }
        if (!undefinedParam.isEmpty()) {
            throw FineDPException.asException(CommonErrorCode.PARAM_PARSE_ERROR,
                    String.format("Can't parse params [%s]", String.join(",", undefinedParam)));
        }
    }
}
