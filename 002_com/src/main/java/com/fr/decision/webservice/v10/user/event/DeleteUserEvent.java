/*
 * Single-constant event key typed to User; listeners registered on DELETE receive the user being
 * removed.
 */
package com.fr.decision.webservice.v10.user.event;

import com.fr.decision.authority.data.User;
import com.fr.event.Event;

/**
 * 删除用户之前发出的事件, 参数为被删除的用户
 */
public enum DeleteUserEvent implements Event<User> {
    DELETE
}
