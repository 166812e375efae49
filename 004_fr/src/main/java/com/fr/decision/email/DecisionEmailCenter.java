/*
 * Turns a DecisionEmailProvider into an Email and hands it to the EmailCenter dispatcher. The
 * dispatcher call that takes an account id is used when the provider gives one. Each of the
 * provider's address lists is joined with commas into a single field.
 */
package com.fr.decision.email;

import com.fr.base.email.EmailCenter;
import com.fr.stable.StringUtils;
import com.fr.stable.email.bean.Email;

/**
 * 发送平台邮件
 */
public class DecisionEmailCenter {

    private DecisionEmailCenter() {
    }

    /**
     * 用邮件指定的账号发送, 没有指定账号时用默认账号
     *
     * @throws IllegalArgumentException 没有有效的收件人
     */
    public static void send(DecisionEmailProvider email) throws Exception {
        // Only the To list is checked; empty Cc and Bcc lists simply join to an empty string.
        if (email.getToAddresses().isEmpty()) {
            throw new IllegalArgumentException("no valid receiver");
        }
        Email mail = Email.build()
                .toAddress(String.join(",", email.getToAddresses()))
                .carbonCopyAddress(String.join(",", email.getCarbonCopyAddresses()))
                .blindCarbonCopyAddress(String.join(",", email.getBlindCarbonCopyAddresses()))
                .subject(email.getSubject())
                .bodyContent(email.getBodyContent());
        // An empty account id goes through the dispatcher's default account.
        if (StringUtils.isEmpty(email.getEmailAccountId())) {
            EmailCenter.getDispatcher().send(mail);
        } else {
            EmailCenter.getDispatcher().send(mail, email.getEmailAccountId());
        }
    }
}
