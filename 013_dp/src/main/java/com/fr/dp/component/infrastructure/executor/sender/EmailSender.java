/*
 * Adapts an EmailNotice to the MessageSender contract, and sendMessage delegates straight to the
 * notice's send.
 */
package com.fr.dp.component.infrastructure.executor.sender;

import com.fr.dp.notice.EmailNotice;

public class EmailSender implements MessageSender {

    private EmailNotice notice;

    public EmailSender(EmailNotice notice) {
        this.notice = notice;
    }

    @Override
    public void sendMessage() {
        notice.send();
    }
}
