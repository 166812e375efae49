package com.fr.web.utils.event;

import com.fr.event.Event;
import com.fr.event.Null;

/**
 * 线程变量的事件
 */
public enum ThreadLocalEvent implements Event<Null> {

    /**
     * 请求处理结束, 线程变量已释放; 监听者可借此清理自己的线程变量
     */
    RELEASE
}
