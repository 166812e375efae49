/*
 * Single-instance read access to the platform's sender mail accounts, delegating to EmailCenter.
 */
package com.fr.decision.webservice.v10.email;

import com.fr.base.email.EmailCenter;
import com.fr.stable.email.bean.EmailAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台配置的发件邮箱账号
 */
public class EmailService {

    private static final EmailService INSTANCE = new EmailService();

    private EmailService() {
    }

    public static EmailService getInstance() {
        return INSTANCE;
    }

    public List<EmailAccount> getAllAccount() {
        // The accounts are put into a new list, so adding to or removing from it leaves the
        // configured map unchanged.
        return new ArrayList<>(EmailCenter.EmailConfig.getInstance().getAccounts().values());
    }

    /**
     * @return 默认账号; 没有时为用户名为空的账号
     */
    public EmailAccount getDefaultAccount() {
        return EmailCenter.getAccountManager().getDefaultAccount();
    }
}
