package com.fr.cache;

/**
 * 缓存事件的监听，各方法默认什么也不做
 */
public class CacheEventAdapter {

    /**
     * 一项被删除或因容量被淘汰
     */
    public void notifyElementRemoved(FRCache cache, Unity unity) throws CacheException {
    }

    /**
     * 一项过期
     */
    public void notifyElementExpired(FRCache cache, Unity unity) {
    }

    /**
     * 缓存销毁前，此时缓存中的项仍在
     */
    public void dispose() {
    }
}
