package com.fr.dp.scheduler.distributed.common.param;

/**
 * 定义参数Scope
 */
public interface ParamScopes {

    /**
     * 嵌入参数Scope
     */
    String EMBED = "EMBED";

    /**
     * 全局参数Scope
     */
    String GLOBAL = "GLOBAL";

    /**
     * 工作范围参数Scope
     */
    String WORK = "WORK";

    /**
     * 入参Scope
     */
    String INCOME = "INCOME";

    /**
     * 动态参数Scope
     */
    String DYNAMIC = "DYNAMIC";

}
