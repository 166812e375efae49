package com.fr.dp.gateway.core.handler;

/**
 * A config needs exactly one MAIN and one MONITOR handler. PRE and POST may have any number,
 * including none.
 */
public enum HandlerTypeGroup {

    /**
     * 前处理handler
     * 鉴权、验签，都在此处处理
     */
    PRE,
    /**
     * 后处理handler
     * 可能存在脱敏、加密等处理
     */
    POST,
    /**
     * 主要处理逻辑handler
     * 如数据返回，就在此处处理
     */
    MAIN,
    /**
     * 监控handler
     */
    MONITOR
}
