package com.fr.store.access;

/**
 * 使用状态服务器连接做的一件事
 *
 * @param <T> 结果类型
 */
public interface AccessActionCallback<T> {

    T doInServer(ResourceHolder holder);
}
