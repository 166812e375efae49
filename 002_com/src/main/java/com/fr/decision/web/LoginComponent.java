/*
 * Singleton key for the login page component: the private constructor leaves KEY as the only
 * instance, so callers compare against and register with LoginComponent.KEY.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;

/**
 * 登录页面的组件
 */
public class LoginComponent extends AssembleComponent {

    public static final LoginComponent KEY = new LoginComponent();

    private LoginComponent() {
    }
}
