package com.solberix.selector.api.model;

/**
 * 导入完整性
 */
public enum ImportIntegrity {
    /**
     * 都不完整
     */
    SOME_SOME,
    /**
     * 前面完整后面不完整(比如，左连出) 有all
     */
    SOM_ALL,
    /**
     * 前面不完整后面完整(比如，右连出) 有all
     */
    ALL_SOME,
    /**
     * 都完整(比如，内连出) 全部有all 他真正的名字应该是value all
     */
    ALL_ALL;
}
