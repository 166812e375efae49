/*
 * Declares two callbacks that receive a LogInOutResultInfo after a login and after a logout, plus
 * the constants XML_TAG and CURRENT_LEVEL.
 */
package com.fr.decision.fun;

import com.fr.decision.webservice.login.LogInOutResultInfo;
import com.fr.stable.fun.mark.Mutable;

/**
 * 插件接口: 用户登录、登出后执行的动作
 */
public interface PSLogInOutEventProvider extends Mutable {

    String XML_TAG = "PSLogInOutEventProvider";

    int CURRENT_LEVEL = 1;

    /**
     * 登录之后
     */
    void loginAction(LogInOutResultInfo result);

    /**
     * 登出之后
     */
    void logoutAction(LogInOutResultInfo result);
}
