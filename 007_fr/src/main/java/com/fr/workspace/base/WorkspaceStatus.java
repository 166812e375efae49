package com.fr.workspace.base;

import com.fr.event.Event;
import com.fr.event.Null;

/**
 * 工作空间状态事件
 */
public enum WorkspaceStatus implements Event<Null> {
    /**
     * 工作空间已就绪，所有模块启动完成
     */
    Prepared
}
