/*
 * A single StableKey constant typed to ConnectHolder, for registering connection listeners.
 */
package com.fr.web.socketio;

import com.fr.cbb.websocket.holder.ConnectHolder;
import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块向推送服务登记连接监听时使用的键
 */
public interface ConnectKey {

    StableKey<ConnectHolder> KEY = new BaseStableKey<>();
}
