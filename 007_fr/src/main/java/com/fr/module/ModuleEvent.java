package com.fr.module;

import com.fr.event.Event;

/**
 * 模块事件
 */
public enum ModuleEvent implements Event<String> {
    /**
     * 主要模块开始启动，参数为模块名
     */
    MajorModuleStarting
}
