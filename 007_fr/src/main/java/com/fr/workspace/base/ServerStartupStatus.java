package com.fr.workspace.base;

import com.fr.event.Event;
import com.fr.event.Null;

/**
 * 服务器启动状态事件
 */
public enum ServerStartupStatus implements Event<Null> {
    /**
     * 服务器启动完成
     */
    PREPARED
}
