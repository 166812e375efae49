package com.fr.decision.sync;

/**
 * 关闭用户同步(转为手动维护)的进度
 */
public enum SyncUserCloseStatus {

    /**
     * 失败
     */
    FAIL,

    /**
     * 进行中
     */
    DOING,

    /**
     * 已完成
     */
    DONE
}
