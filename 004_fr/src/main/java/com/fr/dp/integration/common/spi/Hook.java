package com.fr.dp.integration.common.spi;

import com.fr.dp.util.Configuration;

import java.util.Map;

/**
 *
 * Hook接口
 *
 */
public interface Hook {
    /**
     * hook的名称
     * @return
     */
    String getName();

    /**
     * hook回调函数
     * @param jobConfiguration
     * @param msg 额外传入参数
     */
    void invoke(Configuration jobConfiguration, Map<String, Number> msg);
}
