/*
 * Single-constant event key typed to User; listeners registered on ADD receive that user as the
 * parameter.
 */
package com.fr.decision.webservice.v10.user.event;

import com.fr.decision.authority.data.User;
import com.fr.event.Event;

/**
 * 初始化平台管理员时发出的事件, 参数为管理员用户
 */
public enum AdminInitEvent implements Event<User> {

    ADD
}
