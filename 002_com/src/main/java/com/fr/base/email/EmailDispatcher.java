package com.fr.base.email;

import com.fr.base.email.task.EmailTaskAction;
import com.fr.stable.email.bean.Email;
import com.fr.stable.email.bean.EmailAccount;

import javax.mail.MessagingException;

/**
 * Sends emails: with the default account, the account of an id, or a given account. With
 * allowDelay a failed email is queued to be sent again later; the callback learns the outcome.
 */
public interface EmailDispatcher {

    void send(Email email) throws MessagingException;

    void send(Email email, boolean allowDelay) throws MessagingException;

    void send(Email email, boolean allowDelay, EmailTaskAction callBack) throws MessagingException;

    void send(Email email, String accountId) throws MessagingException;

    void send(Email email, String accountId, boolean allowDelay) throws MessagingException;

    void send(Email email, String accountId, boolean allowDelay, EmailTaskAction callBack) throws MessagingException;

    void send(Email email, EmailAccount account) throws MessagingException;

    void send(Email email, EmailAccount account, boolean allowDelay) throws MessagingException;

    void send(Email email, EmailAccount account, boolean allowDelay, EmailTaskAction callBack) throws MessagingException;
}
