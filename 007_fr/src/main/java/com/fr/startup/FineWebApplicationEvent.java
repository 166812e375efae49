package com.fr.startup;

import com.fr.event.Event;
import com.fr.event.Null;

/**
 * Web应用的启动事件
 */
public enum FineWebApplicationEvent implements Event<Null> {
    /**
     * 模块启动完成且Spring上下文刷新之后
     */
    AFTER_RUN
}
