package com.fr.general.web;

import java.util.Locale;

/**
 * 与业务相关的请求参数。
 *
 */
public interface BusinessParameter {

    /**
     * 请求参数名称
     * @return  请求参数名称
     */
    String name();

    /**
     * 参数描述
     * @param locale 当前locale
     * @return  参数描述
     */
    String description(Locale locale);

    /**
     * 参数类型
     * @return  参数类型
     */
    Class<?> type();

    /**
     * 判断参数正确性
     * @param value 要判断的参数值
     * @return  参数是否正确
     */
    boolean checkValid(String value);

}
