package com.fr.decision.webservice.v10.authority.event;

import com.fr.event.Event;

/**
 * 权限被修改后发出的事件
 */
public enum AuthorityChangeEvent implements Event<AuthorityEventInfo> {

    /**
     * 修改了一个载体的权限
     */
    SINGLE
}
