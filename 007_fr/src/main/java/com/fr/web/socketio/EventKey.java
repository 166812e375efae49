/*
 * A single StableKey constant typed to EventHolder, for registering event listeners.
 */
package com.fr.web.socketio;

import com.fr.cbb.websocket.holder.EventHolder;
import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块向推送服务登记事件监听时使用的键
 */
public interface EventKey {

    StableKey<EventHolder> KEY = new BaseStableKey<>();
}
