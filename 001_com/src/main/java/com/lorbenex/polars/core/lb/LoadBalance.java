package com.lorbenex.polars.core.lb;

import java.util.Map;

/**
 * @Title: LoadBalance
 * @Description: 负载均衡 接口
 */
public interface LoadBalance {

    /**
     * Picks one worker node, with session parameters passed as string key/value pairs.
     */
    NodeStatusInfoView choose(Map<String, String> context);
}
