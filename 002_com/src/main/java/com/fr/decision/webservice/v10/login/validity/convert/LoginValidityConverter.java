package com.fr.decision.webservice.v10.login.validity.convert;

/**
 * 从登录方法的参数中取出登录有效期
 */
public interface LoginValidityConverter {

    /**
     * @param argument 标注的参数
     * @return 登录有效期, 取值见 LoginValidityType
     */
    int convert(Object argument);
}
