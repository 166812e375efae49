/*
 * Delivers an SMS by handing the tCode value and a parameter map to an SMSMessageNotice. The of
 * factory fills all three fields. The implicit no-argument constructor leaves them null, so
 * sendMessage fails with NullPointerException unless the setters were called first.
 */
package com.fr.dp.component.infrastructure.executor.sender;

import com.fr.dp.notice.SMSMessageNotice;

import java.util.Map;

public class SMSMessageSender implements MessageSender {
    private SMSMessageNotice notice;

    private String tCode;

    private Map<String, String> params;

    @Override
    public void sendMessage() throws Exception {
        notice.send(tCode, params);
    }

    /**
     * Preferred way to build a sender: of(notice, code, params) followed by sendMessage() calls
     * notice.send(code, params).
     */
    public static SMSMessageSender of(SMSMessageNotice notice, String tCode, Map<String, String> params) {
        SMSMessageSender sender = new SMSMessageSender();
        sender.setNotice(notice);
        sender.setParams(params);
        sender.settCode(tCode);
        return sender;
    }

    public SMSMessageNotice getNotice() {
        return notice;
    }

    public void setNotice(SMSMessageNotice notice) {
        this.notice = notice;
    }

    public String gettCode() {
        return tCode;
    }

    public void settCode(String tCode) {
        this.tCode = tCode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
