/*
 * A single StableKey constant typed to MultiTypeEventHolder, for registering multi-type event
 * listeners.
 */
package com.fr.web.socketio;

import com.fr.cbb.websocket.holder.MultiTypeEventHolder;
import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块向推送服务登记多类型事件监听时使用的键
 */
public interface MultiTypeEventKey {

    StableKey<MultiTypeEventHolder> KEY = new BaseStableKey<>();
}
