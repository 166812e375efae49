/*
 * Casts the annotated argument to LoginRequestInfoBean and returns its validity; any other
 * argument type throws ClassCastException.
 */
package com.fr.decision.webservice.v10.login.validity.convert;

import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;

/**
 * 账号密码登录请求中的有效期
 */
public class LoginRequestInfoValidityConverter implements LoginValidityConverter {

    @Override
    public int convert(Object argument) {
        return ((LoginRequestInfoBean) argument).getValidity();
    }
}
