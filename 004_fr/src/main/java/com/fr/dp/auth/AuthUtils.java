/*
 * Static helpers that find the current user from an HTTP request and convert between user ids and
 * usernames through the platform UserService. Request lookups read the token from the header and
 * fall back to the cookie, then map it to a username through the current token processor. The
 * id/name converters log failures and return their input unchanged. The admin lookups log the
 * failure and throw a FineDPException.
 */
package com.fr.dp.auth;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.security.TokenProcessorManager;

import javax.servlet.http.HttpServletRequest;

public class AuthUtils {


    public static String getUserIdFromRequest(HttpServletRequest request) throws Exception {
        String token = TokenResource.HEADER.getToken(request);
        // An empty header token falls back to the cookie token; failures in token parsing or user
        // lookup reach the caller, since the method declares Exception.
        if (StringUtils.isEmpty(token)) {
            token = TokenResource.COOKIE.getToken(request);
        }
        String username = TokenProcessorManager.getCurrentProcessor().getUsername(token);
        return UserService.getInstance().getCurrentUserId(username);
    }

    public static User getUserFromRequest(HttpServletRequest request) throws Exception {
        String token = TokenResource.HEADER.getToken(request);
        if (StringUtils.isEmpty(token)) {
            token = TokenResource.COOKIE.getToken(request);
        }
        String username = TokenProcessorManager.getCurrentProcessor().getUsername(token);
        return UserService.getInstance().getUserByUserName(username);
    }

    /**
     * 根据用户id获取用户名
     */
    public static String getUserNameById(String userId) {
        try {
            return UserService.getInstance().getUser(userId).getUsername();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Any failure, including a missing user whose getUsername call throws, returns the id
            // itself, e.g. getUserNameById("u1") yields "u1".
            return userId;
        }
    }

    public static String getUserIdByUserName(String userName) {
        try {
            return UserService.getInstance().getUserByUserName(userName).getId();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // As above, a failed lookup hands back the given name, so a caller may get a username
            // where it expected an id.
            return userName;
        }
    }

    public static String getFirstAdminUserName() {
        try {
            // An empty admin list makes get(0) throw, and that failure is reported as
            // GET_FIRST_ADMIN_USER_NAME.
            return UserService.getInstance().getAdminUserNameList().get(0);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(FDLAuthorityErrorCode.GET_FIRST_ADMIN_USER_NAME);
        }
    }

    public static String getFirstAdminUserId() {
        try {
            return UserService.getInstance().getAdminUserIdList().get(0);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(FDLAuthorityErrorCode.GET_FIRST_ADMIN_USER_NAME);
        }
    }
}
