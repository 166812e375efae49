/*
 * A single StableKey constant typed to Interceptor, for registering connect interceptors.
 */
package com.fr.web.socketio;

import com.fr.cbb.websocket.interceptor.Interceptor;
import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块向推送服务登记连接拦截器时使用的键
 */
public interface ConnectInterceptorKey {

    StableKey<Interceptor> KEY = new BaseStableKey<>();
}
