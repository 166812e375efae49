/*
 * Lets Spring MVC handler parameters marked with the path-variable annotation receive the URI
 * template variable of that name, passed through the platform's CJK decoder.
 */
package com.fr.startup.web;

import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.core.MethodParameter;
import com.fr.third.springframework.web.bind.support.WebDataBinderFactory;
import com.fr.third.springframework.web.context.request.NativeWebRequest;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.method.support.HandlerMethodArgumentResolver;
import com.fr.third.springframework.web.method.support.ModelAndViewContainer;
import com.fr.third.springframework.web.servlet.HandlerMapping;

import java.util.Map;

/**
 * 取 {@link FinePathVariable} 标注的路径变量, 并还原前端以 cjkEncode 编码的特殊字符
 */
public class FinePathVariableMethodArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Only annotated parameters are taken; any other parameter is left to the remaining
        // resolvers.
        return parameter.hasParameterAnnotation(FinePathVariable.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
                                  WebDataBinderFactory binderFactory) {
        // An empty annotation value falls back to the Java parameter name, so the value can be
        // omitted when the two names match.
        String name = parameter.getParameterAnnotation(FinePathVariable.class).value();
        if (StringUtils.isEmpty(name)) {
            name = parameter.getParameterName();
        }
        // Spring's handler mapping stores the matched template variables under this request
        // attribute. When the attribute is absent, the result is null rather than an exception.
        Map<String, String> variables = (Map<String, String>) webRequest.getAttribute(
                HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        return variables == null ? null : CodeUtils.cjkDecode(variables.get(name));
    }
}
