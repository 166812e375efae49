/*
 * Writes the result of handler methods that return the platform JSON type straight to the
 * response, marking the request handled so that no view is rendered.
 */
package com.fr.startup.web;

import com.fr.json.JSON;
import com.fr.third.springframework.core.MethodParameter;
import com.fr.third.springframework.web.context.request.NativeWebRequest;
import com.fr.third.springframework.web.method.support.HandlerMethodReturnValueHandler;
import com.fr.third.springframework.web.method.support.ModelAndViewContainer;

import javax.servlet.http.HttpServletResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 写出返回类型为 {@link JSON} 的方法的结果; 请求带合法的 callback 参数时按 JSONP 写为 callback(json)
 */
public class JSONPMethodProcessor implements HandlerMethodReturnValueHandler {

    private static final String CALLBACK = "callback";

    /**
     * A callback must start with a letter, underscore or dollar sign and may continue with up to
     * 127 letters, digits, underscores, dollars or dots, so 128 characters at most. For example,
     * jQuery.cb matches and alert(1) does not.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$.]{0,127}");

    @Override
    public boolean supportsReturnType(MethodParameter returnType) {
        return JSON.class.isAssignableFrom(returnType.getParameterType());
    }

    @Override
    public void handleReturnValue(Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest) throws Exception {
        mavContainer.setRequestHandled(true);
        HttpServletResponse response = webRequest.getNativeResponse(HttpServletResponse.class);
        // A null result is written as the JSON literal null; otherwise toString supplies the JSON
        // text.
        String json = returnValue == null ? "null" : returnValue.toString();
        String callback = webRequest.getParameter(CALLBACK);
        String body;
        // A missing or non-matching callback falls back to plain JSON rather than failing. With
        // callback=cb and result {}, the body is cb({}).
        if (callback != null && CALLBACK_NAME.matcher(callback).matches()) {
            response.setContentType("application/javascript;charset=UTF-8");
            body = callback + "(" + json + ")";
        } else {
            response.setContentType("application/json;charset=UTF-8");
            body = json;
        }
        response.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        response.getOutputStream().flush();
    }
}
