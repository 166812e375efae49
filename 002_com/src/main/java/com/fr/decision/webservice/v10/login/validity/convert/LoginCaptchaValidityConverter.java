/*
 * Casts the annotated argument to LoginCaptchaBean and returns its validity; any other argument
 * type throws ClassCastException.
 */
package com.fr.decision.webservice.v10.login.validity.convert;

import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;

/**
 * 验证码登录请求中的有效期
 */
public class LoginCaptchaValidityConverter implements LoginValidityConverter {

    @Override
    public int convert(Object argument) {
        return ((LoginCaptchaBean) argument).getValidity();
    }
}
