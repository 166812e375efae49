package com.fr.dp.integration.core.util;

/**
 * 公共常量
 **/
public class CommonConstant {

    /**
     * 负载均衡资源标记
     */
    public static String LOAD_BALANCE_RESOURCE_MARK = "loadBalanceResourceMark";
}
