package com.fr.decision.webservice.v10.login.refresh.impl;

import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.v10.login.validity.LoginValidityType;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Login, token refresh: the requested token timeout must be positive and at most the limit of
 * the client's validity type, so only a remembered login may ask for the long timeout.
 */
class LoginRefreshTokenTimeoutValidatorTest {

    private final LoginRefreshTokenTimeoutValidator validator = new LoginRefreshTokenTimeoutValidator(null);

    private LoginRefreshTokenBean bean(LoginValidityType type, long timeout) {
        LoginClientBean client = new LoginClientBean();
        client.setValidity(type.getValidity());
        LoginRefreshTokenBean bean = new LoginRefreshTokenBean();
        bean.setAlreadyExistClientBean(client);
        bean.setTokenTimeout(timeout);
        return bean;
    }

    @Test
    void timeoutMustLieWithinTheValidityLimit() {
        long shortLimit = LoginValidityType.UNREMEMBERED_PASSWORD.tokenTimeOut();
        long longLimit = LoginValidityType.REMEMBERED_PASSWORD.tokenTimeOut();

        assertFalse(validator.invalid(bean(LoginValidityType.UNREMEMBERED_PASSWORD, shortLimit)));
        assertTrue(validator.invalid(bean(LoginValidityType.UNREMEMBERED_PASSWORD, shortLimit + 1)));
        assertFalse(validator.invalid(bean(LoginValidityType.REMEMBERED_PASSWORD, longLimit)));
        assertTrue(validator.invalid(bean(LoginValidityType.REMEMBERED_PASSWORD, 0)));
    }
}
