/*
 * Process-wide singleton holding one DepTreeScene, created with the class, so every caller of
 * depTreeScene gets the same cache.
 */
package com.fr.decision.monitor.cache;

import com.fr.decision.authority.cache.DepTreeScene;

/**
 * 平台数据缓存的入口
 */
public class DecisionCacheController {

    private static final DecisionCacheController INSTANCE = new DecisionCacheController();

    private final DepTreeScene depTreeScene = new DepTreeScene();

    public static DecisionCacheController getInstance() {
        return INSTANCE;
    }

    /**
     * @return 部门职位树的缓存
     */
    public DepTreeScene depTreeScene() {
        return depTreeScene;
    }
}
