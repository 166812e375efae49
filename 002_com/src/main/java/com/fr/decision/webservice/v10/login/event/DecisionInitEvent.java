package com.fr.decision.webservice.v10.login.event;

import com.fr.event.Event;

import javax.servlet.http.HttpServletRequest;

/**
 * 平台初始化(添加首个管理员)页面的事件, 参数为请求
 */
public enum DecisionInitEvent implements Event<HttpServletRequest> {

    /**
     * 初始化页面渲染之前
     */
    Before
}
