/*
 * A single StableKey constant typed to DisconnectHolder, for registering disconnection listeners.
 */
package com.fr.web.socketio;

import com.fr.cbb.websocket.holder.DisconnectHolder;
import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块向推送服务登记断开连接监听时使用的键
 */
public interface DisconnectKey {

    StableKey<DisconnectHolder> KEY = new BaseStableKey<>();
}
