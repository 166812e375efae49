/*
 * Hook run by DPLogger on a log call's first string argument; its return value replaces that
 * argument.
 */
package com.fr.dp.log;

/**
 * 对日志进行拦截并返回替换内容
 */

public interface DPLoggerInterceptor {

    String preHandle(String logContent);

}
