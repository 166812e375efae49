package com.fr.base.param;

/**
 * 参数值的来源
 */
public enum ParameterSource {

    /**
     * 来自请求地址或请求参数
     */
    URL_SOURCE
}
