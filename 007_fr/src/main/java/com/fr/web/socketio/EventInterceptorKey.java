/*
 * A single StableKey constant typed to EventInterceptor, for registering event interceptors.
 */
package com.fr.web.socketio;

import com.fr.cbb.websocket.interceptor.EventInterceptor;
import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块向推送服务登记事件拦截器时使用的键
 */
public interface EventInterceptorKey {

    StableKey<EventInterceptor> KEY = new BaseStableKey<>();
}
