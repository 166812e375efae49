/*
 * Runs the password policy checks against the personnel store and a state-hub key-value service.
 * The old-password and history checks compare encoded strings: the history lives in the user's
 * extra properties as separator-joined values and is rewritten whole on update. A failed strength
 * check with a token puts the user name and token into the password-change block store.
 * checkPasswordNeedUpdate then renews the token and fails on each later call until
 * unblockPasswordChangeByUser deletes the entry.
 */
package com.fr.decision.service.login.impl;

import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PasswordHistoryListKey;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.service.login.DecisionPasswordServiceProvider;
import com.fr.decision.webservice.exception.login.OldPwdErrorException;
import com.fr.decision.webservice.exception.login.PasswordSameException;
import com.fr.decision.webservice.utils.DecisionServiceConstants;
import com.fr.decision.webservice.v10.password.strategy.check.PasswordStrengthLimitBox;
import com.fr.general.ComparatorUtils;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.kv.PlatformScaffoldKV;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.store.StateHubManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;

/**
 * 平台的密码策略服务: 原密码与历史密码校验、密码强度校验.
 * 登录时密码强度不足的用户记入待修改密码列表, 修改密码后移出
 */
public class DecisionPasswordServiceProviderImpl implements DecisionPasswordServiceProvider {

    /**
     * Splits each stored history value into separate encoded passwords.
     */
    private static final String HISTORY_SEPARATOR = "-_-";

    private ServiceContext serviceContext;

    @Override
    public void setServiceContext(@NotNull ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    @NotNull
    @Override
    public List<Class<? extends ServiceContextAware>> dependsOn() {
        return new ArrayList<>();
    }

    @Override
    public void checkOldPassword(String encodedOldPassword, User user) throws Exception {
        // Only encoded forms are compared, so the caller must encode with the same scheme used for
        // the stored password.
        if (!ComparatorUtils.equals(encodedOldPassword, user.getPassword())) {
            throw new OldPwdErrorException();
        }
    }

    @Override
    public void checkPasswordHistoryList(User user, String encodedNewPassword) throws Exception {
        // Any exact match anywhere in the stored history rejects the new password; this method
        // sets no limit on how far back it looks.
        if (getPasswordHistoryList(user).contains(encodedNewPassword)) {
            throw new PasswordSameException();
        }
    }

    @Override
    public void updateUserPasswordHistoryList(User user, String encodedOldPassword) throws Exception {
        // The full history is read, the old password is appended, and the whole list is written
        // back under the history key; this method never trims it.
        List<String> history = getPasswordHistoryList(user);
        history.add(encodedOldPassword);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController()
                .updatePasswordHistoryList(user.getId(), PasswordHistoryListKey.KEY, history);
    }

    @Override
    public void checkPasswordStrength(String password, String username) throws Exception {
        // Fails without touching the block store, unlike the overload that takes a token.
        if (!PasswordStrengthLimitBox.checkPasswordStrength(password, username)) {
            throw new Exception("password strength is not enough");
        }
    }

    @Override
    public void checkPasswordStrength(String password, String username, String token) throws Exception {
        if (!PasswordStrengthLimitBox.checkPasswordStrength(password, username)) {
            // The user name and token are recorded before the exception, so later
            // checkPasswordNeedUpdate calls keep failing until the user is unblocked.
            passwordChangeBlock().put(username, token);
            throw new Exception("password strength is not enough");
        }
    }

    @Override
    public void checkPasswordNeedUpdate(User user, String token) throws Exception {
        // Any stored value counts as blocked. The token is then replaced with the new one, so the
        // latest token is the one kept.
        if (passwordChangeBlock().get(user.getUserName()) != null) {
            passwordChangeBlock().put(user.getUserName(), token);
            throw new Exception("password needs to be changed");
        }
    }

    /**
     * 没有配置密码到期时间, 无到期提醒
     */
    @Override
    public Object getPasswordWaringTime(HttpServletRequest req) throws Exception {
        // Always returns null, so no expiry reminder is produced.
        return null;
    }

    @Override
    public void unblockPasswordChangeByUser(User user) throws Exception {
        // Removes the entry keyed by user name, ending the loop in checkPasswordNeedUpdate.
        passwordChangeBlock().delete(user.getUserName());
    }

    private List<String> getPasswordHistoryList(User user) throws Exception {
        // Fetches the user's extra properties with the history key's name; if several match, their
        // entries are joined in result order.
        List<ExtraProperty> properties = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider()
                .getUserController().findUserExtraProperty(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("name", PasswordHistoryListKey.KEY.getKey()))
                        .addRestriction(RestrictionFactory.eq("relatedId", user.getId())));
        List<String> history = new ArrayList<>();
        for (ExtraProperty property : properties) {
            // Empty values are skipped; a value of "a-_-b" adds "a" and "b".
            if (StringUtils.isNotEmpty(property.getValue())) {
                history.addAll(Arrays.asList(property.getValue().split(HISTORY_SEPARATOR)));
            }
        }
        return history;
    }

    private static PlatformScaffoldKV passwordChangeBlock() {
        // The key-value service is looked up on each call rather than held in a field.
        return StateHubManager.applyForService(DecisionServiceConstants.PASSWORD_CHANGE_BLOCK_SERVICE);
    }
}
