/*
 * Stateless helpers for the web layer. They test for the password placeholder, check character
 * limits, dump bean properties, and render stack traces as text.
 */
package com.fr.decision.webservice.utils;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口层的常用工具
 */
public class WebServiceUtils {

    private WebServiceUtils() {
    }

    /**
     * @return 是否为前端回传的密码占位符(表示未修改)
     */
    public static boolean isDefaultPassword(String password) {
        return DecisionServiceConstants.DEFAULT_PASSWORD.equals(password);
    }

    /**
     * @return 文本是否不符合该类限制
     */
    public static boolean containIllegalChars(CharLimitType type, String text) {
        if (text == null) {
            // Null text counts as legal.
            return false;
        }
        // The pattern must match the whole text, so a single bad character anywhere makes the text
        // illegal.
        return !type.getPattern().matcher(text).matches();
    }

    /**
     * @return 配置对象的各属性值, 以属性名为键
     */
    public static Map<String, Object> getConfigValue(Object config) throws Exception {
        Map<String, Object> result = new LinkedHashMap<>();
        if (config == null) {
            return result;
        }
        // Stopping the introspection at Object.class leaves out getClass, so the class itself is
        // not reported as a property.
        BeanInfo info = Introspector.getBeanInfo(config.getClass(), Object.class);
        for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
            Method getter = descriptor.getReadMethod();
            // Only parameterless getters are invoked. If any getter throws, the whole call fails.
            if (getter != null && getter.getParameterCount() == 0) {
                result.put(descriptor.getName(), getter.invoke(config));
            }
        }
        return result;
    }

    /**
     * @return 异常的完整堆栈文本
     */
    public static String getStackTraceInfo(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // try-with-resources closes the PrintWriter, which flushes its output into the
        // StringWriter before that text is read.
        try (PrintWriter printWriter = new PrintWriter(writer)) {
            e.printStackTrace(printWriter);
        }
        return writer.toString();
    }
}
