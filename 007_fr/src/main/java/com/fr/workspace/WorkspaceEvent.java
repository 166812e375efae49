package com.fr.workspace;

import com.fr.event.Event;

/**
 * 工作空间事件, 参数为相关的工作空间
 */
public enum WorkspaceEvent implements Event<Workspace> {

    /**
     * 连接远程工作空间之前
     */
    BeforeCheck,

    /**
     * 与远程工作空间失去连接
     */
    LostConnect,

    /**
     * 切换工作空间之前
     */
    BeforeSwitch,

    /**
     * 切换工作空间之后
     */
    AfterSwitch
}
