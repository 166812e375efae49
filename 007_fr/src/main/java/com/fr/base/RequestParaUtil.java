/*
 * Renders request-parameter templates in text through TemplateUtils only when the security setting
 * allows it; otherwise it logs at debug level and returns the text unchanged.
 */
package com.fr.base;

import com.fr.log.FineLoggerFactory;
import com.fr.security.SecurityConfig;
import com.fr.stable.script.CalculatorProvider;

public class RequestParaUtil {
    public static String renderTemplate(CalculatorProvider calculator, String text) {
        // 检查报表设计是否允许使用Request参数
        boolean enableRenderReqPara = SecurityConfig.getInstance().isEnableRenderReqPara();

        if (!enableRenderReqPara) {
            FineLoggerFactory.getLogger().debug("not allowed Request Parameter template render.");
        }

        return enableRenderReqPara ? TemplateUtils.renderTpl(calculator, text) : text;
    }
}
