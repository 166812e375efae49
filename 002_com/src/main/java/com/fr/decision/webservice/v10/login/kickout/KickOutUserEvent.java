/*
 * A single-constant event type whose payload is a KickOutConfig.
 */
package com.fr.decision.webservice.v10.login.kickout;

import com.fr.event.Event;

/**
 * 要求指定用户下线的事件
 */
public enum KickOutUserEvent implements Event<KickOutConfig> {

    KickOutUser
}
