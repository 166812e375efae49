/*
 * Checks the login service against a started platform: refused credentials, token refresh for a
 * login with validity -1, and how the admin password is stored. Each login goes through the
 * helper, which builds a request bean with a plain password and passes request and response
 * objects from PlatformModules.web. PlatformModules.start runs first, and the id it returns is
 * later used to load the stored admin user.
 */
package com.fr.decision.service.login.impl;

import com.fr.decision.PlatformModules;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.privilege.encrpt.SHA256PasswordValidator;
import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.exception.login.UserLoginException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Login and session: a wrong password and an unknown user are refused; a login that is not remembered (validity
 * -1) refreshes its token with the login timeout (GET /refresh/token) and the new token is a valid login; the admin's
 * password is stored as its SHA-256 hash, not in clear.
 */
class DecisionLoginServiceProviderImplTest {

    @Test
    void refusesBadCredentialsAndRefreshesAnUnrememberedLogin() throws Exception {
        String adminId = PlatformModules.start();
        DecisionLoginServiceProvider login = PlatformModules.service(DecisionLoginServiceProvider.class);

        // A wrong password only has to throw some exception, while an unknown user must fail with
        // UserLoginException in particular.
        assertThrows(Exception.class, () -> login(login, PlatformModules.ADMIN, "wrong"));
        assertThrows(UserLoginException.class, () -> login(login, "nobody", "x"));

        String token = login(login, PlatformModules.ADMIN, PlatformModules.ADMIN_PASSWORD).getAccessToken();
        Response refreshed = login.refreshToken(token);
        // The error message is passed as the assertion message, so a failed refresh reports the
        // service's own text.
        assertNull(refreshed.getErrorCode(), refreshed.getErrorMsg());
        String newToken = ((LoginResponseInfoBean) refreshed.getData()).getAccessToken();
        // The refreshed token must be accepted as a PC login and must resolve to the admin's name.
        assertEquals(PlatformModules.ADMIN, login.loginStatusValid(newToken, TerminalHandler.PC).getUsername());

        User admin = AuthorityContext.getInstance().getUserController().getById(adminId);
        // The stored value must differ from the clear password and must equal the SHA-256 encoding
        // of username, password and that user's own salt.
        assertNotEquals(PlatformModules.ADMIN_PASSWORD, admin.getPassword());
        assertEquals(new SHA256PasswordValidator().encode(PlatformModules.ADMIN, PlatformModules.ADMIN_PASSWORD, admin.getSalt()), admin.getPassword());
    }

    private static LoginResponseInfoBean login(DecisionLoginServiceProvider login, String username, String password) throws Exception {
        LoginRequestInfoBean bean = new LoginRequestInfoBean();
        bean.setUsername(username);
        bean.setPassword(password);
        // The password in the bean is marked as plain, not encrypted.
        bean.setEncrypted(false);
        // Validity -1 is the not-remembered login, whose refresh uses the login timeout.
        bean.setValidity(-1);
        LoginResponseInfoBean response = login.login(PlatformModules.web(HttpServletRequest.class), PlatformModules.web(HttpServletResponse.class), bean);
        // Every login made here must return a response; a refused one throws instead.
        assertNotNull(response);
        return response;
    }
}
