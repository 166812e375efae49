/*
 * Gives JavaMail the user name and password fixed at construction each time a mail session asks
 * this authenticator for credentials, such as for an SMTP login.
 */
package com.fr.base;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 发送邮件时向邮件服务器提供用户名和密码
 */
public class MailAuthenticator extends Authenticator {

    private final String user;
    private final String password;

    public MailAuthenticator(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }
}
