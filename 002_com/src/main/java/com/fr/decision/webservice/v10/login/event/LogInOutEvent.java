/*
 * Login and logout events, each carrying a LogInOutResultInfo payload.
 */
package com.fr.decision.webservice.v10.login.event;

import com.fr.decision.webservice.login.LogInOutResultInfo;
import com.fr.event.Event;

/**
 * 登录、登出事件
 */
public enum LogInOutEvent implements Event<LogInOutResultInfo> {

    LOGIN,

    LOGOUT
}
