package com.fr.decision.basic;

/**
 * 单点登录(同一用户只允许一处在线)时, 新旧登录的取舍
 */
public enum SingleLoginMode {

    /**
     * 先登录者优先: 已有在线登录时拒绝新的登录
     */
    FORMER_FIRST,

    /**
     * 后登录者优先: 新的登录把已有的登录踢下线
     */
    LATER_FIRST
}
