/*
 * Turns each email send attempt into an EmailMessage log record that carries the session ID and
 * display name, with metrics enabled on the dispatcher.
 */
package com.fr.base.email.impl;

import com.fr.log.message.EmailMessage;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;

/**
 * 邮件发送分发器, 发送结果作为邮件日志记录
 */
@EnableMetrics
public class FREmailDispatcherImpl extends EmailDispatcherImpl {

    @Track
    protected Object doRecord(String account, String title, String receiver, boolean result, String message, String sessionID, String displayName) {
        // The fourth argument is always passed as an empty string.
        return EmailMessage.build(account, title, receiver, "", result, message).withSessionID(sessionID).withDisplayName(displayName);
    }
}
