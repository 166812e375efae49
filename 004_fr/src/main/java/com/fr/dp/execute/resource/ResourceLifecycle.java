package com.fr.dp.execute.resource;

public interface ResourceLifecycle {

    /**
     * 资源启动，主动或者被动触发
     * 1\ 主动触发场景：添加定时任务
     * 2\ 被动触发场景：bean 被spring加载完成
     */
    void start();

    /**
     * 资源主动停止。场景：定时任务 或者 bean的销毁
     */
    void stop();
}
