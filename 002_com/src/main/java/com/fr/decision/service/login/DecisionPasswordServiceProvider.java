/*
 * Declares the password policy checks used when passwords change or users log in. The checks
 * compare encoded passwords against the current password and the history, test strength, and
 * manage a per-user block that forces a password change.
 */
package com.fr.decision.service.login;

import com.fr.decision.authority.data.User;
import com.fr.decision.service.context.ServiceContextAware;

import javax.servlet.http.HttpServletRequest;

/**
 * 密码策略服务: 强度、历史密码、定期修改
 */
public interface DecisionPasswordServiceProvider extends ServiceContextAware {

    /**
     * 校验输入的原密码(已编码)与用户当前密码一致
     */
    void checkOldPassword(String encodedOldPassword, User user) throws Exception;

    /**
     * 校验新密码(已编码)不在最近使用过的密码中
     */
    void checkPasswordHistoryList(User user, String encodedNewPassword) throws Exception;

    /**
     * Adds the given encoded old password to the user's stored history.
     */
    void updateUserPasswordHistoryList(User user, String encodedOldPassword) throws Exception;

    void checkPasswordStrength(String password, String username) throws Exception;

    /**
     * @param token 校验不通过时用于后续修改密码的临时凭证
     */
    void checkPasswordStrength(String password, String username, String token) throws Exception;

    /**
     * Fails when the user is still marked as needing a password change; the token plays the same
     * role as in the strength check.
     */
    void checkPasswordNeedUpdate(User user, String token) throws Exception;

    /**
     * @return 距密码到期的提醒信息
     */
    Object getPasswordWaringTime(HttpServletRequest req) throws Exception;

    /**
     * Clears the forced-change mark for the user.
     */
    void unblockPasswordChangeByUser(User user) throws Exception;
}
